/*
 * Keeps a client-side cache of channels fetched from a server, and sends channel updates and
 * deletes to it over HTTP POST. Each outcome is reported through ResultStatus codes. loadChannels
 * fills three caches (all, editable, addable), each held both as the raw response maps and as
 * ChannelDto objects built from them. After a successful save, update patches both forms of all
 * three caches in place. The lookup and name-duplicate methods read these caches, so loadChannels
 * has to run first. Every request carries the talker's session token, and write requests put their
 * JSON-encoded payload under the json parameter.
 */
package org.calvitor.plus.httptalker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.arnx.jsonic.JSON;

import org.calvitor.plus.httptalker.ResultStatus.resultStatusEnum;
import org.calvitor.plus.httptalker.model.ChannelDto;
import org.calvitor.plus.httptalker.tools.HttpSimpleTalker;

public class ChannelController {
	CalviTorPlusTalker plustalker;

	/**
	 * Each map list holds the raw rows of one fetch type (allchannel, editablechannel or
	 * addablechannel), and the paired DTO list holds the same rows as ChannelDto. loadChannels
	 * replaces both lists of a pair together, and renewChannels updates both halves of a pair.
	 */
	ArrayList<Map> allchannelsmap;
	ArrayList<ChannelDto> allchannels;
	ArrayList<Map> editablechannelsmap;
	ArrayList<ChannelDto> editablechannels;
	ArrayList<Map> addablechannelsmap;
	ArrayList<ChannelDto> addablechannels;

	ChannelController(CalviTorPlusTalker talker){
		plustalker = talker;
	}
	
	/**
	 * Creates or updates a channel on the server and returns the id of the saved row. A null or
	 * empty return signals failure, and the reason is left in status. If status is null, a local
	 * ResultStatus is created in its place.
	 */
	String update(ChannelDto channel, ResultStatus status) {
		String ret = "";
		if(status == null){
			status = new ResultStatus(plustalker);
		}
		
		try {
			// An empty name is rejected before any request is sent.
			if(channel.getName() == null || channel.getName().isEmpty()){
				status.statuscode = resultStatusEnum.INVALID_PARAMATER;
				return null;
			}
			// A blank id means a new channel. A non-blank id must first be confirmed by the
			// server, otherwise the call ends with INVALID_CHANNEL_OWNER.
			if (channel.getChannelId() != null && !"".equals(channel.getChannelId())) {
				//when channel has id, check existence of channel
				if (checkChannelExist(channel.getChannelId()) == false) {
					status.statuscode = resultStatusEnum.INVALID_CHANNEL_OWNER;
					return null;
				}
			}
			HttpSimpleTalker talker = HttpSimpleTalker.get();
			String url = plustalker.props.getUrlDataUpdate();
			
			// Null fields, such as the id of a new channel, are still put into the map before it
			// is passed to JSON.encode.
			Map<String, String> jsonparams = new HashMap();
			jsonparams.put("id", channel.getChannelId());
			jsonparams.put("name", channel.getName());
			jsonparams.put("comment", channel.getComment());
			jsonparams.put("publish", channel.getPublish());
			jsonparams.put("addmodel", channel.getAddmodel());

			String jsonString = JSON.encode(jsonparams);
			Map<String, String> params = new HashMap();
			params.put("type", "channel");
			params.put("token", plustalker.token);
			params.put("json", jsonString);

			Map<String, String> response = new HashMap();

			// The raw body arrives in response under the key result. A false return or a missing
			// result key means the request itself failed.
			boolean res = talker.getPostResponseString(url, params, response);
			if (res == false || response == null) {
				status.statuscode = resultStatusEnum.FAIL_FUNCTION;
				return ret;
			}else{
				if (!response.containsKey("result")) {
					status.statuscode = resultStatusEnum.FAIL_FUNCTION;
					return ret;
				}
				String result = response.get("result");
				Map jResult = (Map) JSON.decode(result);
				// An err value other than null, "0" or "" is a server-side failure, and the value
				// is copied into status.recievedError.
				if (jResult.get("err") != null && "0".equals(jResult.get("err")) == false && "".equals(jResult.get("err")) == false) {
					
					status.statuscode = resultStatusEnum.FAIL_FUNCTION;
					status.recievedError = (String) jResult.get("err");
					return null;
				} else {
					// An affect count of zero means nothing was written, and this is reported as a
					// name clash. The count is compared as text, so 0 and "0" both match. For
					// example, affect 0 gives CHANNEL_NAME_DUPLICATED, while affect 1 goes on to
					// read newrow.
					if (jResult.get("affect") != null && "0".equals(String.valueOf(jResult.get("affect"))) == true) {
						status.statuscode = resultStatusEnum.CHANNEL_NAME_DUPLICATED;
						return null;
					} else {
						// The server returns the saved row as newrow. Without it, the call returns
						// the empty string and leaves statuscode as it was.
						Map row = (Map) jResult.get("newrow");
						if(row != null){
							status.statuscode = resultStatusEnum.OK;
							ret = (String) row.get("id");
							ChannelDto updatedChannel = new ChannelDto(row);

							// Patches all three caches so that later lookups see the new values
							// without another loadChannels.
							renewChannels(updatedChannel,allchannelsmap,allchannels);
							renewChannels(updatedChannel,editablechannelsmap,editablechannels);
							renewChannels(updatedChannel,addablechannelsmap,addablechannels);
						}
						return ret;
					}
				}
			}
		} catch (Exception e) {
			// Any exception, including a result body that does not decode to a map, becomes
			// UNEXPECTED_ERROR with an empty-string return.
			e.printStackTrace();
			status.statuscode = resultStatusEnum.UNEXPECTED_ERROR;
			return ret;
		}
	}	

	/**
	 * Brings one cached pair in line with updatedChannel. A row with the same id is updated in
	 * place (name, comment, publish, addmodel), and if there is none, the channel is appended. The
	 * DTO list is matched by getChannelId and the map list by its id key, so each half is searched
	 * on its own.
	 */
	private void renewChannels(ChannelDto updatedChannel, ArrayList<Map> mapList, ArrayList<ChannelDto> dtoList) {
		// A channel without an id cannot be matched, so neither list is touched.
		if(updatedChannel.getChannelId() == null || updatedChannel.getChannelId().trim().equals("")){
			return;
		}
			
		{
			ChannelDto selectedDto = null;
			for (int i = 0;i < dtoList.size(); i++) {
				ChannelDto row = dtoList.get(i);
				if (updatedChannel.getChannelId().equals(row.getChannelId())) {
					selectedDto = row;
					break;
				}
			}
			if (selectedDto != null) {
				selectedDto.setName(updatedChannel.getName());
				selectedDto.setComment(updatedChannel.getComment());
				selectedDto.setPublish(updatedChannel.getPublish());
				selectedDto.setAddmodel(updatedChannel.getAddmodel());
			} else {
				dtoList.add(updatedChannel);
			}
		}

		{
			Map selectedMap = null;
			for (int i = 0; i < mapList.size(); i++) {
				Map row = mapList.get(i);
				if (updatedChannel.getChannelId().equals(row.get("id"))) {
					selectedMap = row;
					break;
				}
			}
			if (selectedMap != null) {
				selectedMap.put("name",updatedChannel.getName());
				selectedMap.put("comment",updatedChannel.getComment());
				selectedMap.put("publish",updatedChannel.getPublish());
				selectedMap.put("addmodel",updatedChannel.getAddmodel());
			} else {
				// New rows go in through getMap so that the map list keeps holding map entries.
				mapList.add(updatedChannel.getMap());
			}
		}
	
	}
		
	  /**
	   * Deletes a channel by id and returns a new ResultStatus: FAIL_FUNCTION on a transport or
	   * server error, UNEXPECTED_ERROR on an exception, and OK otherwise. The cached channel lists
	   * are left as they are.
	   */
	  ResultStatus delete(String channelID) {
	    ResultStatus ret = null;
	    try {
	      HttpSimpleTalker talker = HttpSimpleTalker.get();
	      String url = CalviTorPlusProps.get().getUrlDataDelete();
	      
	      Map<String, String> jsonparams = new HashMap();
	      jsonparams.put("id", channelID);

	      String jsonString = JSON.encode(jsonparams);
	      Map<String, String> params = new HashMap();
	      params.put("type", "channel");
	      params.put("token", plustalker.token);
	      params.put("json", jsonString);

	      Map<String, String> response = new HashMap();

	      boolean res = talker.getPostResponseString(url, params, response);
	      if (res == false || !response.containsKey("result")) {
	        ret = new ResultStatus(plustalker, resultStatusEnum.FAIL_FUNCTION);
	      } else {
	        // The same "err" rule as update: present and neither "0" nor "" is a failure.
	        Map jResult = (Map) JSON.decode(response.get("result"));
	        if (jResult.get("err") != null && "0".equals(jResult.get("err")) == false && "".equals(jResult.get("err")) == false) {
	          ret = new ResultStatus(plustalker, resultStatusEnum.FAIL_FUNCTION);
	          ret.recievedError = (String) jResult.get("err");
	        } else {
	          ret = new ResultStatus(plustalker, resultStatusEnum.OK);
	        }
	      }
	    } catch (Exception e) {
	      e.printStackTrace();
	      ret = new ResultStatus(plustalker, resultStatusEnum.UNEXPECTED_ERROR);
	    }
	    return ret;
	  }
	  
	/**
	 * Refreshes the three channel caches from one fetch URL with a single params map, changing
	 * only the type between requests. Returns null on success or the exception message on failure.
	 * A response without data leaves that cache unchanged.
	 */
	String loadChannels() {
		String ret = null;
		try {
			String url = CalviTorPlusProps.get().getUrlDataFetch();

			HashMap<String, String> params = new HashMap<String, String>();
			String millis = String.valueOf(System.currentTimeMillis());
			params.put("datetime", millis);
			params.put("token", plustalker.token);

			HttpSimpleTalker talker = HttpSimpleTalker.get();
			String[] errors = null;
			// The token and datetime set above stay in the map, so all three requests share them
			// and only type differs.
			params.put("type", "allchannel");
			
			Map resMap = talker.getPostResponseJSON(url, params, errors);
			if(resMap != null && resMap.get("data") != null){
				// data is read as a list of row maps, and translateChannels builds one ChannelDto
				// from each row.
				allchannelsmap = (ArrayList<Map>)resMap.get("data");
				allchannels = translateChannels(allchannelsmap);
			}
			
			params.put("type", "editablechannel");
			resMap = talker.getPostResponseJSON(url, params, errors);
			if(resMap != null && resMap.get("data") != null){
				editablechannelsmap = (ArrayList<Map>)resMap.get("data");
				editablechannels = translateChannels(editablechannelsmap);
			}
			params.put("type", "addablechannel");
			resMap = talker.getPostResponseJSON(url, params, errors);
			if(resMap != null && resMap.get("data") != null){
				addablechannelsmap = (ArrayList<Map>)resMap.get("data");
				addablechannels = translateChannels(addablechannelsmap);
			}
		}catch(Exception e){
			ret = e.getMessage();
		}
		return ret;
	}

	/**
	 * Fetches the channels linked to one model as raw maps. Returns null when the response lacks a
	 * data key, and status is still set to OK in that case.
	 */
	public ArrayList<Map> getModelChannelsAsMap(String modelid, ResultStatus status){
		if(status == null){
			status = new ResultStatus(plustalker);
		}
		ArrayList<Map> ret = null;
		try {
			String url = CalviTorPlusProps.get().getUrlDataFetch();

			HashMap<String, String> params = new HashMap<String, String>();
			String millis = String.valueOf(System.currentTimeMillis());
			params.put("token", plustalker.token);
			params.put("modelid", modelid);
			params.put("datetime", millis);
			params.put("type", "modelchannel");

			HttpSimpleTalker talker = HttpSimpleTalker.get();
			String[] errors = null;
			Map resMap = talker.getPostResponseJSON(url, params, errors);
			if(resMap != null && resMap.containsKey("data")){
				ret = (ArrayList<Map>) resMap.get("data");
			}
			status.statuscode = resultStatusEnum.OK;

		} catch (Exception e) {
			e.printStackTrace();
			status.statuscode = resultStatusEnum.UNEXPECTED_ERROR;
			status.recievedError = e.getMessage();
		}
		
		return ret;
	}
	

	/**
	 * Builds one ChannelDto per row map in the same order. An empty input gives an empty list.
	 */
	ArrayList<ChannelDto> translateChannels(ArrayList<Map> channelmaplist) {
		ArrayList<ChannelDto> ret = new ArrayList<ChannelDto>();
		int len = channelmaplist.size();
		for (int i = 0; i < len; i++) {
			Map data = channelmaplist.get(i);
			ChannelDto row = new ChannelDto(data);
			ret.add(row);
		}
		return ret;
	}

	/**
	 * Searches the selectable channels supplied by the talker rather than the caches here. Returns
	 * null when the list is null or no id matches.
	 */
	ChannelDto getChannelDtoByID(String channelID) {
		ChannelDto ret = null;
		ResultStatus status = null;
		ArrayList<ChannelDto> channels = plustalker.getSelectableChannels(status);
		if (channels != null) {
			for (int i = 0; i < channels.size(); i++) {
				ChannelDto row = channels.get(i);
				if (channelID.equals(row.getChannelId())) {
					ret = row;
					break;
				}
			}
		}
		return ret;
	}

	/**
	 * Returns the first row in the all-channels cache whose id equals channelID, or null if there
	 * is none.
	 */
	ChannelDto getChannelDtoByIDFromAll(String channelID) {
		ChannelDto ret = null;
		for (int i = 0; i < allchannels.size(); i++) {
			ChannelDto row = allchannels.get(i);
			if (channelID.equals(row.getChannelId())) {
				ret = row;
				break;
			}
		}
		return ret;
	}
	
	/**
	 * Searches the editable channels, the ones this user owns.
	 */
	ChannelDto getChannelDtoByIDFromEdit(String channelID) {
		ChannelDto ret = null;
		for (int i = 0; i < editablechannels.size(); i++) {
			ChannelDto row = editablechannels.get(i);
			if (channelID.equals(row.getChannelId())) {
				ret = row;
				break;
			}
		}
		return ret;
	}
	
 /**
  * True when another channel already has this name. The channel whose id equals escapeChannelid is
  * skipped, so a channel can keep its own name.
  */
 boolean isChannelDuplicated(String channelName, String escapeChannelid){
		int len = allchannels.size();
		for(int i = 0; i < len; i++){
			ChannelDto ch = allchannels.get(i);
			// For example, when checking channel 7 against its own current name, the only match is
			// channel 7, which is skipped, so the result is false.
			if(ch.getName().equals(channelName) && !ch.getChannelId().equals(escapeChannelid)){
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * Asks the server, through a channelexist fetch, whether the channel exists. The answer is
	 * read from modelcnt in the first data row. A missing response, missing data, an empty list or
	 * a missing modelcnt all count as not existing.
	 */
	boolean checkChannelExist(String channelid) {
		HttpSimpleTalker talker = HttpSimpleTalker.get();
		String url = plustalker.props.getUrlDataFetch();
		HashMap<String, String> channelexistparams = new HashMap<String, String>();
		channelexistparams.put("type", "channelexist");
		channelexistparams.put("channelid", channelid);
		channelexistparams.put("token", plustalker.token);
		String millis = String.valueOf(System.currentTimeMillis());
		channelexistparams.put("datetime", millis);
		String[] error = new String[1];
		Map resMapExists = talker.getPostResponseJSON(url, channelexistparams, error);
		boolean channelNotFound = true;
		if (resMapExists != null && resMapExists.get("data") != null) {
			ArrayList<Map> retexist = (ArrayList<Map>) resMapExists.get("data");
			if (retexist != null && retexist.size() > 0 && retexist.get(0).get("modelcnt") != null) {
				// modelcnt arrives as a string: "2" gives 2 > 0, so the channel exists, and "0"
				// means it does not. Non-numeric text throws NumberFormatException to the caller,
				// which update catches as UNEXPECTED_ERROR.
				if (Integer.valueOf((String) retexist.get(0).get("modelcnt")) > 0) {
					channelNotFound = false;
				}
			}
		}
		if (channelNotFound == false) {
			return true;
		} else {
			return false;
		}
	}

}
