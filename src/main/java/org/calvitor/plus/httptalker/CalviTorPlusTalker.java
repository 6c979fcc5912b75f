package org.calvitor.plus.httptalker;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.swing.JOptionPane;

import org.calvitor.plus.httptalker.ResultStatus.resultStatusEnum;
import org.calvitor.plus.httptalker.model.ChannelDto;
import org.calvitor.plus.httptalker.model.ModelDto;
import org.calvitor.plus.httptalker.model.ModelUserDto;
import org.calvitor.plus.httptalker.tools.HttpSimpleTalker;
import org.calvitor.plus.httptalker.tools.RegisterProgressAdapter;
import org.calvitor.plus.httptalker.tools.Utils;

public class CalviTorPlusTalker {
	UserDetector userCtrl = new UserDetector(this);
	ModelController modelCtrl = new ModelController(this);
	private FileController fileCtrl = new FileController(this);
	ChannelController chCtrl = new ChannelController(this);
	CalviTorPlusProps props = null;
	Component messagebase = null;
	RegisterProgressAdapter adapter = new RegisterProgressAdapter();
	String token = null;


	/**
	 * Registration step reached by the current registration; read and set by registerModel,
	 * uploadFile, updateTag and makeThumbnail.
	 */
	private int registerProgess = 0; // 0:start 1:uploaded file, allocated no 2:updated tag
	String insertmodelno;
	String insertFileName;
	String tempFileName;

	/**
	 * <p>Constructor</p>
	 * @param messagebase messagebase component to use message dialog
	 */
	public CalviTorPlusTalker(Component messagebase){
		this.messagebase = messagebase;
		// The shutdown hook holds this talker so its token can be dealt with when the JVM exits.
		Runtime.getRuntime().addShutdownHook(new TokenCloser(this));
	}

	/**
	 *  <p>This will log in to the calviTor+ service.
	 *  This operation will be needed as the first step when you use calviTor API.</p>
	 * @param username username to login calviTor+ service
	 * @param password password to login calviTor+ service
	 * @return login result status.
	 */
	public ResultStatus login(String username, String password){
		// Step 0: get properties and check connection
		if(fetchConfig() == false) return new ResultStatus(this, resultStatusEnum.SERVER_UNCONNECT);
		// The password is handed on as a char array; the String passed in is still held by the
		// caller.
		char[] pwd = password.toCharArray();
		if(userCtrl.login(username, pwd)) return new ResultStatus(this, resultStatusEnum.OK);
		else return new ResultStatus(this, resultStatusEnum.LOGIN_FAILED);
	}

	/**
	 *  This can be used to check property servers's alive
	 * @return true: alive false: dead
	 */
	public boolean fetchConfig(){
		// Any exception while reading the properties is swallowed and reported as false, which
		// every caller maps to SERVER_UNCONNECT.
		try{
			props = CalviTorPlusProps.get();
			return props.isPropServerAlive();
		}catch(Exception e){}
		return false;
	}

    /**
     *  This can be used to delete user token
     * @return true: if token is deleted successfully.
     */
	public boolean deleteToken(){
		return userCtrl.deleteToken();
	}

    /**
     <p>Check logined status or logined account info which is set before.<br>
    This inspect only information in memory.<br>
    You should execute getMyModelList to check server status</p>
    @return true if a token is set in this talker.
    */
    public boolean isLogined(){
    	// A token that is only whitespace counts as not logged in. Only memory is inspected; the
    	// server is not asked.
    	if(token==null || "".equals(token.trim())) return false;
    	return true;
    }

	@SuppressWarnings("rawtypes")
	public ArrayList<Map> getModelUsersAsMap(String modelid){
		return userCtrl.loadModelUsersAsMap(modelid);
	}

	@SuppressWarnings("rawtypes")
	public ArrayList<Map> getAllUsersAsMap(){
		// All users are loaded from the server once; later calls return the cached list until
		// allusersMap is cleared.
		if(userCtrl.allusersMap == null) userCtrl.loadAllUsersAsMap();
		return userCtrl.allusersOutMap;
	}

	/**
	 * <p>This will return model list associated to matched configured user.</p>
	 * This will be used when "My Model List" is needed.;
	 * @return ArrayList of Map as result or null as cannot come to server.
	 */
	@SuppressWarnings("rawtypes")
	public ArrayList<Map> getMyModelListAsMap(ResultStatus status){
		// A null status is replaced with a local one, so a caller passing null gets only the
		// return value and no status code.
		if(status == null) status = new ResultStatus(this);
		if(fetchConfig() == false){
			status.statuscode = resultStatusEnum.SERVER_UNCONNECT;
			return null;
		}
		if(isLogined() == false){
			status.statuscode = resultStatusEnum.NO_LOGIN_INFO;
			return null;
		}
		return modelCtrl.getMyModelList(status);
	}

	public ArrayList<ModelDto> getMyModelList(ResultStatus status){
		if(status == null) status = new ResultStatus(this);
		if(fetchConfig() == false){
			status.statuscode = resultStatusEnum.SERVER_UNCONNECT;
			return null;
		}
		if(isLogined() == false){
			status.statuscode = resultStatusEnum.NO_LOGIN_INFO;
			return null;
		}
		ArrayList<ModelDto> models = new ArrayList<ModelDto>();
		// Connection and login are checked again inside getMyModelListAsMap; a non-OK status
		// returns null, while a null list with OK status returns an empty list.
		ArrayList<Map> resmaps = getMyModelListAsMap(status);
		if (status.getStatusCode() != resultStatusEnum.OK) return null;
		if(resmaps!=null){
			int len = resmaps.size();
			for(int i=0; i<len; i++){
				@SuppressWarnings("rawtypes")
				Map datarow = resmaps.get(i);
				ModelDto retrow = new ModelDto(datarow);
				models.add(retrow);
			}
			return models;
		}else return models;
	}

	/**
	 * This method register original model with selected channels and users.
	 * @param modelfilepath filepath or directory path which you upload to servers.
	 * @param modelinfo configured model information.
	 * @return created model number. Please use the modelno to other calling like update a model.
	 */
	public String registerModel(ModelDto modelinfo, String modelfilepath, ResultStatus status){
		if(status == null) status = new ResultStatus(this);
		// Step 1: parameter check
		if(modelinfo.getModeltitle() == null || modelinfo.getModeltitle().isEmpty() ||
		   modelinfo.getCreator() == null || modelinfo.getCreator().isEmpty()){
			status.statuscode = resultStatusEnum.INVALID_PARAMATER;
			return null;
		}
		// Check previous ModelId is exist
		if(modelinfo.getPrevid() != null && !"".equals(modelinfo.getPrevid()) &&
		   !modelCtrl.checkModelExist(modelinfo.getPrevid())){
			status.statuscode = resultStatusEnum.INVALID_MODEL_OWNER;
			return null;
		}

		// Every given channel and share user must be known
		if(modelinfo.getChannels() != null){
			ArrayList<ChannelDto> channels = modelinfo.getChannels();
			int len = channels.size();
			for(int i=0; i<len; i++) {
				ChannelDto chdto = channels.get(i);
				ChannelDto exist = chCtrl.getChannelDtoByID(chdto.getChannelId());
				if(exist == null){
					status.statuscode = resultStatusEnum.INVALID_PARAMATER;
					return null;
				}
			}
		}
		if(modelinfo.getShareUsers() != null){
			ArrayList<ModelUserDto> users = modelinfo.getShareUsers();
			int len = users.size();
			for(int i=0; i<len; i++) {
				ModelUserDto udto = users.get(i);
				@SuppressWarnings("rawtypes")
				Map exist = userCtrl.getUsersMapById(udto.getUserId());
				if(exist == null){
					status.statuscode = resultStatusEnum.INVALID_PARAMATER;
					return null;
				}
			}
		}
		// Step 2: first time registration and upload calviTor models file.
		registerProgess = 0;
		adapter.process1st();
		@SuppressWarnings("rawtypes")
		Map resUpfile = uploadFile(modelinfo, modelfilepath, status);
		// Any non-OK code from a step, including SERVER_UNCONNECT or NO_LOGIN_INFO, is folded into
		// FAIL_FUNCTION before the adapter is told, so callers of registerModel only ever see
		// FAIL_FUNCTION for a failure after validation.
		if(status!=null && status.getStatusCode() != resultStatusEnum.OK){
			status.statuscode = resultStatusEnum.FAIL_FUNCTION;
			adapter.processerror(status);
			return null;
		}
		// A null map can come back with an OK status only if the step sets no code, so this second
		// check is kept separately from the status check above.
		if(resUpfile==null){
			status.statuscode = resultStatusEnum.FAIL_FUNCTION;
			adapter.processerror(status);
			return null;
		}
		registerProgess = 1;
		// Step 3: Update fixed tag and update temporary object IDs to object IDs
		adapter.process2nd();
		@SuppressWarnings("rawtypes")
		Map resUpTag =  updateTag(status);
		if(status!=null && status.getStatusCode() != resultStatusEnum.OK){
			status.statuscode = resultStatusEnum.FAIL_FUNCTION;
			adapter.processerror(status);
			return null;
		}
		if(resUpTag==null){
			status.statuscode = resultStatusEnum.FAIL_FUNCTION;
			adapter.processerror(status);
			return null;
		}
		registerProgess = 2;
		// Step 4: Create thumbnail image png file.
		adapter.process3rd();
		@SuppressWarnings("rawtypes")
		Map resThumb = makeThumbnail(status);
		if(status!=null && status.getStatusCode() != resultStatusEnum.OK){
			status.statuscode = resultStatusEnum.FAIL_FUNCTION;
			adapter.processerror(status);
			return null;
		}
		if(resThumb==null){
			status.statuscode = resultStatusEnum.FAIL_FUNCTION;
			adapter.processerror(status);
			return null;
		}
		status.statuscode = resultStatusEnum.OK;
		adapter.processsucess();
		// insertmodelno is the field written by uploadFile; it is returned only after all three
		// steps report OK.
		return insertmodelno;
	}

	/**
	 * This method uploads the model file and allocates a model number.
	 * @param modelfilepath filepath or directory path which you upload to servers.
	 * @param modelinfo configured model information.
	 * @return server response map, or null on failure before or during the upload.
	 */
	@SuppressWarnings("rawtypes")
	Map uploadFile(ModelDto modelinfo, String modelfilepath, ResultStatus status){
		if(status == null) status = new ResultStatus(this);
		// Step 1: parameter check
		if(fetchConfig() == false){
			status.statuscode = resultStatusEnum.SERVER_UNCONNECT;
			return null;
		}
		if(isLogined() == false){
			status.statuscode = resultStatusEnum.NO_LOGIN_INFO;
			return null;
		}
		if(modelinfo.getModeltitle() == null || modelinfo.getModeltitle().isEmpty() ||
		   modelinfo.getCreator() == null || modelinfo.getCreator().isEmpty()){
			status.statuscode = resultStatusEnum.INVALID_PARAMATER;
			return null;
		}
		// Step 2: first time registration and upload calviTor models file.
		registerProgess = 0;
		modelinfo.setUserId(userCtrl.userID);
		Map res = modelCtrl.uploadFile(modelinfo, modelfilepath, status);
		// An "err" value that is absent, empty or "0" counts as success; any other value fails the
		// upload. The three result fields must all be present and non-blank, otherwise the step
		// fails and registerProgess stays 0, which blocks updateTag.
		if(res==null) status.statuscode = resultStatusEnum.FAIL_FUNCTION;
		else if(res.get("err") == null || "".equals(res.get("err").toString()) ||
				"0".equals(res.get("err").toString())){
			// insertmodelno, insertFileName and tempFileName are kept on this instance for
			// updateTag and makeThumbnail, so one talker can carry only one registration in
			// progress at a time.
			insertmodelno = Objects.toString(res.get("insertmodelno"), null);
			insertFileName = Objects.toString(res.get("insertfilename"), null);
			tempFileName = Objects.toString(res.get("tempfilename"), null);
			if(insertmodelno != null && !"".equals(insertmodelno.trim()) &&
					insertFileName != null && !"".equals(insertFileName.trim()) &&
					tempFileName != null && !"".equals(tempFileName.trim())){
				status.statuscode = resultStatusEnum.OK;
				registerProgess = 1;
			}else{
				status.statuscode = resultStatusEnum.FAIL_FUNCTION;
			}
		}else status.statuscode = resultStatusEnum.FAIL_FUNCTION;
		return res;
	}

	/**
	 * This method updates the tag of the uploaded model file.
	 * @param status receives the result status.
	 * @return server response map, or null on failure.
	 */
	@SuppressWarnings("rawtypes")
	Map updateTag(ResultStatus status){
		if(status == null) status = new ResultStatus(this);
		// Step 1: parameter check
		if(fetchConfig() == false){
			status.statuscode = resultStatusEnum.SERVER_UNCONNECT;
			return null;
		}
		if(isLogined() == false){
			status.statuscode = resultStatusEnum.NO_LOGIN_INFO;
			return null;
		}
		if(registerProgess!=1){
			status.statuscode = resultStatusEnum.OUT_OF_ORDER;
			return null;
		}
		Map res = modelCtrl.updateTag(insertmodelno, insertFileName, tempFileName, userCtrl.userID);
		if(res==null) status.statuscode = resultStatusEnum.FAIL_FUNCTION;
		else if(res.get("err")!=null && !"".equals(res.get("err"))){
			String errorStr = res.get("err").toString();
			if(errorStr == null || "".equals(errorStr.trim()) || "0".equals(errorStr.trim())){
				status.statuscode = resultStatusEnum.OK;
				registerProgess = 2;
			}else status.statuscode = resultStatusEnum.FAIL_FUNCTION;
		}

		return res;
	}

	/**
	 * This method creates the thumbnail png of the uploaded model.
	 * @param status receives the result status.
	 * @return server response map, or null on failure.
	 */
	@SuppressWarnings("rawtypes")
	Map makeThumbnail(ResultStatus status){
		if(status == null) status = new ResultStatus(this);
		if(fetchConfig() == false){
			status.statuscode = resultStatusEnum.SERVER_UNCONNECT;
			return null;
		}
		if(isLogined() == false){
			status.statuscode = resultStatusEnum.NO_LOGIN_INFO;
			return null;
		}
		if(registerProgess!=2){
			status.statuscode = resultStatusEnum.OUT_OF_ORDER;
			return null;
		}
		Map res = modelCtrl.makePng(insertmodelno, insertFileName);
		// Unlike uploadFile, any non-empty "err", including "0", is treated as a failure for the
		// thumbnail step.
		if(res==null || res.get("err")!=null && !"".equals(res.get("err")))
			status.statuscode = resultStatusEnum.FAIL_FUNCTION;
		else status.statuscode = resultStatusEnum.OK;

		return res;
	}

	/**
	 * This method update model information.
	 * @param dto model information to update.
	 * @return result status.
	 */
	public ResultStatus updateModel(ModelDto dto){
		if(fetchConfig() == false) return new ResultStatus(this, resultStatusEnum.SERVER_UNCONNECT);
		if(isLogined() == false) return new ResultStatus(this, resultStatusEnum.NO_LOGIN_INFO);
		return modelCtrl.update(dto);
	}

	/**
	 * This delete model information.
	 * @param modelid model id to delete.
	 * @return result status.
	 */
	public ResultStatus deleteModelByID(String modelid){
		if(fetchConfig() == false) return new ResultStatus(this, resultStatusEnum.SERVER_UNCONNECT);
		if(isLogined() == false) return new ResultStatus(this, resultStatusEnum.NO_LOGIN_INFO);
		// Only the model id is filled in; the rest of the dto is built from null.
		ModelDto modelinfo  = new ModelDto(null);
		modelinfo.setModelId(modelid);
		return modelCtrl.delete(modelinfo);
	}

	/**
	 * Return my channel names
	 * @param status receives the result status.
	 */
	public ArrayList<ChannelDto> getMyChannels(ResultStatus status){
		// This overload and several below have no null guard for status, so a null status throws
		// NullPointerException on the first failing check.
		if(fetchConfig() == false){
			status.statuscode = resultStatusEnum.SERVER_UNCONNECT;
			return null;
		}
		if(isLogined() == false){
			status.statuscode = resultStatusEnum.NO_LOGIN_INFO;
			return null;
		}
		// Channels are fetched from the server only when none are cached yet; an empty cache also
		// triggers a load. A non-blank string from loadChannels is treated as an error message.
		if(chCtrl.allchannels == null || chCtrl.allchannels.size()==0){
			String ret = chCtrl.loadChannels();
			if(ret!=null && !"".equals(ret.trim())){
				status.statuscode = resultStatusEnum.FAIL_FUNCTION;
				return null;
			}
		}
		status.statuscode = resultStatusEnum.OK;
		return chCtrl.editablechannels;
	}

	/**
	 * Return my channel names as map which can be add to model create/update dataset.
	 * @param status receives the result status.
	 */
	public ArrayList<Map> getMyChannelsAsMap(ResultStatus status){
		return getMyChannelsAsMap(status, false);
	}

	/**
	 * Return my channel names as map which can be add to model create/update dataset.
	 * @param status receives the result status.
	 * @param reload reload from server.
	 */
	public ArrayList<Map> getMyChannelsAsMap(ResultStatus status, boolean reload){
		if(status == null) status = new ResultStatus(this);
		if(fetchConfig() == false){
			status.statuscode = resultStatusEnum.SERVER_UNCONNECT;
			return null;
		}
		if(isLogined() == false){
			status.statuscode = resultStatusEnum.NO_LOGIN_INFO;
			return null;
		}
		// reload forces a fresh fetch even when channels are already cached.
		if(chCtrl.allchannels == null || chCtrl.allchannels.size()==0 || reload){
			String ret = chCtrl.loadChannels();
			if(ret!=null && !"".equals(ret.trim())){
				status.statuscode = resultStatusEnum.FAIL_FUNCTION;
				return null;
			}
		}
		status.statuscode = resultStatusEnum.OK;
		return chCtrl.editablechannelsmap;
	}

	/**
	 * getModelChannels
	 * @param modelid
	 */
	public ArrayList<Map> getModelChannelsAsMap(String modelid, ResultStatus status){
		if(fetchConfig() == false){
			status.statuscode = resultStatusEnum.SERVER_UNCONNECT;
			return null;
		}
		if(isLogined() == false){
			status.statuscode = resultStatusEnum.NO_LOGIN_INFO;
			return null;
		}
		if(!modelCtrl.checkModelExist(modelid)){
			status.statuscode = resultStatusEnum.INVALID_MODEL_OWNER;
			return null;
		}
		return chCtrl.getModelChannelsAsMap(modelid, status);
	}

	/**
	 * This will return my channel names which current user can select.
	 * @param status receives the result status.
	 */
	public ArrayList<ChannelDto> getSelectableChannels(ResultStatus status){
		return getSelectableChannels(status, false);
	}

	/**
	 * This will return my channel names which current user can select.
	 * @param status receives the result status.
	 * @param reload reload channel list from server.
	 */
	public ArrayList<ChannelDto> getSelectableChannels(ResultStatus status, boolean reload){
		if(status == null) status = new ResultStatus(this);
		if(fetchConfig() == false){
			status.statuscode = resultStatusEnum.SERVER_UNCONNECT;
			return null;
		}
		if(isLogined() == false){
			status.statuscode = resultStatusEnum.NO_LOGIN_INFO;
			return null;
		}
		if(reload || chCtrl.allchannels == null || chCtrl.allchannels.size()==0){
			String ret = chCtrl.loadChannels();
			if(ret!=null && !"".equals(ret.trim())){
				status.statuscode = resultStatusEnum.FAIL_FUNCTION;
				return null;
			}
		}
		status.statuscode = resultStatusEnum.OK;
		return chCtrl.addablechannels;
	}

	/**
	 * This will return my channel names as Map array which current user can select.
	 * @param status receives the result status.
	 */
	public ArrayList<Map> getSelectableChannelsAsMap(ResultStatus status){
		return getSelectableChannelsAsMap(status, false);
	}

	/**
	 * This will return my channel names as Map array which current user can select.
	 * @param status receives the result status.
	 * @param reload reload channel list from server.
	 */
	public ArrayList<Map> getSelectableChannelsAsMap(ResultStatus status, boolean reload){
		if(fetchConfig() == false){
			status.statuscode = resultStatusEnum.SERVER_UNCONNECT;
			return null;
		}
		if(isLogined() == false){
			status.statuscode = resultStatusEnum.NO_LOGIN_INFO;
			return null;
		}
		if(reload || chCtrl.allchannels == null || chCtrl.allchannels.size()==0){
			String ret = chCtrl.loadChannels();
			if(ret!=null && !"".equals(ret.trim())){
				status.statuscode = resultStatusEnum.FAIL_FUNCTION;
				return null;
			}
		}
		status.statuscode = resultStatusEnum.OK;
		return chCtrl.addablechannelsmap;
	}


	public String updateChannel(ChannelDto channel, ResultStatus status){
		if(status == null) status = new ResultStatus(this);
		// Step 1: parameter check
		if(fetchConfig() == false){
			status.statuscode = resultStatusEnum.SERVER_UNCONNECT;
			return null;
		}
		if(isLogined() == false){
			status.statuscode = resultStatusEnum.NO_LOGIN_INFO;
			return null;
		}
		if(channel==null){
			status.statuscode = resultStatusEnum.INVALID_PARAMATER;
			return null;
		}
		// A non-blank channel id must parse as an int; a null or empty id is passed on, so update
		// can treat it as a new channel.
		if(channel.getChannelId()!=null && !"".equals(channel.getChannelId())){
			try{
				Integer.parseInt(channel.getChannelId());
			}catch(NumberFormatException e){
				status.statuscode = resultStatusEnum.INVALID_PARAMATER;
				return null;
			}
		}
		return chCtrl.update(channel, status);
	}

	/**
	 * This will delete a channel.
	 * @param channelID channel id to delete.
	 * @return result status.
	 */
	public ResultStatus deleteChannel(String channelID){
		if(fetchConfig() == false) return new ResultStatus(this, resultStatusEnum.SERVER_UNCONNECT);
		if(isLogined() == false) return new ResultStatus(this, resultStatusEnum.NO_LOGIN_INFO);
		return chCtrl.delete(channelID);
	}

	/**
	 * inspect channel name is duplicated or not.
	 * @param channelName
	 * @param escapeChannelid - escape this channel id
	 * @param status
	 * @return true - duplicated false - no
	 */
	public boolean isChannelNameDublicated(String channelName, String escapeChannelid, ResultStatus status){
		return isChannelNameDublicated(channelName, escapeChannelid, false, status);
	}

	/**
	 * inspect channel name is duplicated or not.
	 * @param channelName
	 * @param escapeChannelid - escape this channel id
	 * @param reload reload datalist
	 * @param status
	 * @return true - duplicated false - no
	 */
	public boolean isChannelNameDublicated(String channelName, String escapeChannelid, boolean reload, ResultStatus status){
		if(fetchConfig() == false){
			status.statuscode = resultStatusEnum.SERVER_UNCONNECT;
			return false;
		}
		if(isLogined() == false){
			status.statuscode = resultStatusEnum.NO_LOGIN_INFO;
			return false;
		}
		// Without reload the check runs against whatever channel list is cached, which may be
		// empty if channels were never loaded.
		if(reload){
			String ret = chCtrl.loadChannels();
			if(ret!=null && !"".equals(ret.trim())){
				status.statuscode = resultStatusEnum.FAIL_FUNCTION;
				return false;
			}
		}
		// When neither check fails, the status is left untouched.
		return chCtrl.isChannelDuplicated(channelName, escapeChannelid);
	}

	/**
	 * Returns channel result. Channels are loaded automatically when not loaded yet.
	 * @param channelID
	 * @param status
	 */
	public ChannelDto getChannelDtoByID(String channelID, ResultStatus status){
		return getChannelDtoByID(channelID, false, status);
	}

	/**
	 * Returns channel result. Channels are loaded automatically when not loaded yet.
	 * @param channelID
	 * @param reload
	 * @param status
	 */
	public ChannelDto getChannelDtoByID(String channelID, boolean reload, ResultStatus status){
		if(fetchConfig() == false){
			status.statuscode = resultStatusEnum.SERVER_UNCONNECT;
			return null;
		}
		if(isLogined() == false){
			status.statuscode = resultStatusEnum.NO_LOGIN_INFO;
			return null;
		}
		// Unlike the other channel getters, this one loads only when addablechannels is null, so
		// an empty cached list is not reloaded.
		if(reload || chCtrl.addablechannels == null){
			String ret = chCtrl.loadChannels();
			if(ret!=null && !"".equals(ret.trim())){
				status.statuscode = resultStatusEnum.FAIL_FUNCTION;
				return null;
			}
		}
		status.statuscode = resultStatusEnum.OK;
		return chCtrl.getChannelDtoByID(channelID);
	}


	public void setRegisterProgressAdapter(RegisterProgressAdapter adapter ){
		this.adapter = adapter;
	}

	public ModelDto getOtherModelinfo(ModelDto dto, ResultStatus status){
		if(fetchConfig() == false){
			status.statuscode = resultStatusEnum.SERVER_UNCONNECT;
			return null;
		}
		if(isLogined() == false){
			status.statuscode = resultStatusEnum.NO_LOGIN_INFO;
			return null;
		}
		// The result is a clone of dto, so the caller's object is not changed; share users and
		// channels are replaced with lists read from the server.
		ModelDto ret = dto.clone();
		@SuppressWarnings("rawtypes")
		ArrayList<Map> modelusers = userCtrl.loadModelUsersAsMap(dto.getModelId());
		ArrayList<ModelUserDto> shareUsers = new ArrayList<ModelUserDto>();
		if(modelusers!=null){
			int len = modelusers.size();
			for(int i=0; i<len; i++){
				@SuppressWarnings("rawtypes")
				Map row = modelusers.get(i);
				ModelUserDto shareUser = new ModelUserDto(row);
				shareUsers.add(shareUser);
			}
		}
		ret.setShareUsers(shareUsers);
		// status is passed on, so its final code comes from the channel lookup, not from the user
		// lookup above.
		ArrayList<Map> channels = chCtrl.getModelChannelsAsMap(dto.getModelId(), status);
		ArrayList<ChannelDto> addchannels = new ArrayList<ChannelDto>();
		if(channels!=null){
			int len = channels.size();
			for(int i=0; i<len; i++){
				@SuppressWarnings("rawtypes")
				Map row = channels.get(i);
				ChannelDto channel = new ChannelDto(row);
				addchannels.add(channel);
			}
		}
		ret.setChannels(addchannels);
		return ret;
	}

	/**
	 * <p>This will open browser to registered model when success.<br>
	 * When the url cannot be fetched, a message dialog is displayed.</p>
	 * @param frame parent of the message dialog; messagebase is used when null
	 * @param modelno
	 */
	public void openBrowser(Component frame, String modelno){
		// Nothing is shown when the property server is down; the method just returns.
		if(fetchConfig() == false) return;
		if(frame == null) frame = messagebase;

		Map<String, String> uploadparams = new HashMap<String, String>();
		uploadparams.put("shortswitch", "1");
		uploadparams.put("longparam", "modelid="+modelno);
		// The current time in milliseconds is sent with each short-url request.
		String millis = String.valueOf(System.currentTimeMillis());
		uploadparams.put("datetime", millis);
		String[] error = new String[1];
		HttpSimpleTalker talker = HttpSimpleTalker.get();

		String url = props.getUrlShortUrl();
		@SuppressWarnings("rawtypes")
		Map res = talker.getPostResponseJSON(url, uploadparams, error);
		if(res==null) JOptionPane.showMessageDialog(frame, "Fail to get url.");
		else if(res.get("err")==null && res.get("param") != null){
			String openUrl = props.getTargetroot()+res.get("param");
			Utils.get().openBrowser(openUrl);
		}else if(res.get("err")!=null && res.get("param") != null){
			String openUrl = props.getTargetroot()+"?para="+res.get("param");
			Utils.get().openBrowser(openUrl);
		}else JOptionPane.showMessageDialog(frame, "Fail to get url.");
	}

	/**
	 * This will open the model register page in the browser.
	 * @param frame
	 */
	public void openRegisterPage(Component frame){
		// props is set only by fetchConfig, so the config is fetched first; nothing opens when the
		// property server is down. frame is not used.
		if(fetchConfig() == false) return;
		String url = props.getUrlRegsterPage();
		Utils.get().openBrowser(url);
	}

	public FileController getFileController(){
		return this.fileCtrl;
	}

	public String getUserName(){
		if(fetchConfig() == false) return null;
		return userCtrl.userName;
	}

	public boolean isChannelEnabled(){
		if(fetchConfig() == false) return false;
		return props.isChannelEnabled();
	}

	public boolean isPropertyServerAlive(){
		// Unlike the other accessors this does not refresh props; before the first fetchConfig
		// no server is known to be alive.
		return props != null && props.isPropServerAlive();
	}

}
