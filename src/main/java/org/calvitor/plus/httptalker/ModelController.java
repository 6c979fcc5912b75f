/*
 * Runs the model operations of the talker against the server. Each method reads an endpoint URL
 * from the owning talker's props, builds a map of string parameters and posts it through the
 * shared HttpSimpleTalker, which gives back the decoded JSON reply as a map. update and delete
 * first call checkModelExist for the model and for any previous model, and only then post. update
 * also checks each channel against chCtrl and each shared user against userCtrl's cached user
 * list, so UserDetector.loadAllUsersAsMap needs to have run before it. Outcomes reach the caller
 * as a ResultStatus code or as a null or non-null reply map.
 */
package org.calvitor.plus.httptalker;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import net.arnx.jsonic.JSON;

import org.calvitor.plus.httptalker.model.ChannelDto;
import org.calvitor.plus.httptalker.model.ModelDto;
import org.calvitor.plus.httptalker.model.ModelUserDto;
import org.calvitor.plus.httptalker.tools.HttpSimpleTalker;

/** <ja>モデル群を管理するクラス</ja> 
 *  <en>Operates models</en>*/
class ModelController {
	
	/**
	 * Raw list that callers keep here through getUserModels and setUserModels; no method in this
	 * class reads it or fills it.
	 */
	private ArrayList userModels;

	/**
	 * The owning talker; it supplies the URLs (props), the session token, userCtrl and chCtrl.
	 */
	CalviTorPlusTalker plustalker;

	// ///////////////////////////////////////
	// 　Construct 構築
	// ///////////////////////////////////////
	ModelController( CalviTorPlusTalker talker ) {
		plustalker = talker;
	}

	// ///////////////////////////////////////
	// 　取得
	// ///////////////////////////////////////
	@SuppressWarnings("rawtypes")
	ArrayList<Map> getMyModelList( ResultStatus status ) {

		// Stays null when there is no reply or the reply has no "data" key. A "data" value that is
		// not a list throws ClassCastException. status is set to OK only when error[0] is left
		// null or empty; otherwise it keeps whatever code the caller gave it.
		ArrayList<Map> ret = null;
		String url = plustalker.props.getUrlDataFetch();

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", "mymodels");
		params.put("token", plustalker.token);
		final String millis = String.valueOf(System.currentTimeMillis());
		params.put("datetime", millis);

		HttpSimpleTalker talker = HttpSimpleTalker.get();
		// A one-element array that serves as an out-parameter, so the talker can write an error
		// message into slot 0.
		String[] error = new String[1];

		// 文字列でのレスポンス
		@SuppressWarnings("rawtypes")
		Map res = talker.getPostResponseJSON(url, params, error);
		if (res != null && res.containsKey("data"))
			ret = (ArrayList) res.get("data");

		// エラー処理
		if (error[0] == null
				|| "".equals(error[0]))
			status.statuscode = ResultStatus.resultStatusEnum.OK;

		return ret;
	}

	ArrayList getUserModels() {
		return userModels;
	}

	void setUserModels(ArrayList userModels) {
		this.userModels = userModels;
	}

	/**
	 * Posts the three names that uploadFile requires to be non-blank in its reply, plus the user
	 * id, to the update-tag URL. It returns the reply map as it is, and any error text in the slot
	 * is not read.
	 */
	Map updateTag(final String insertmodelno, final String insertfilename,
			final String tempfilename, final String userid) {
		HttpSimpleTalker talker = HttpSimpleTalker.get();
		final String url = plustalker.props.getUrlUpdateTag();

		Map<String, String> params = new HashMap<String, String>();
		params.put("insertmodelno", insertmodelno);
		params.put("insertfilename", insertfilename);
		params.put("tempfilename", tempfilename);
		params.put("hiduserid", userid);
		final String[] error = new String[1];
		return talker.getPostResponseJSON(url, params, error);
	}

	/**
	 * Sends the model number as "modelid" and the file name as "modelname" to the thumbnail URL,
	 * and returns the raw reply.
	 */
	Map makePng(final String insertmodelno, final String insertfilename) {
		HttpSimpleTalker talker = HttpSimpleTalker.get();
		final String url = plustalker.props.getUrlThumbnailTranslate();
		Map<String, String> params = new HashMap<String, String>();
		params.put("modelid", insertmodelno);
		params.put("modelname", insertfilename);
		final String[] error = new String[1];
		return talker.getPostResponseJSON(url, params, error);
	}

	/**
	 * If status is null, a local ResultStatus is made, and its code never reaches the caller, who
	 * sees only the null return. A missing local file gives INVALID_PARAMATER before any network
	 * call. Only the file's name, not its path, goes into model_filename.
	 */
	@SuppressWarnings("rawtypes")
	Map uploadFile(final ModelDto modelinfo, final String modelfilepath,
			ResultStatus status) {
		if (status == null)
			status = new ResultStatus( plustalker );

		final File file = new File(modelfilepath);
		String filename = "";
		if (file.exists()) {
			filename = file.getName();
		} else {
			status.statuscode = ResultStatus.resultStatusEnum.INVALID_PARAMATER;
			return null;
		}
		final Map<String, String> uploadparams = new HashMap<String, String>();
		// The logged-in user id is sent twice, under two parameter names.
		uploadparams.put("hiduserid", plustalker.userCtrl.userID);
		uploadparams.put("inmm_hidloginuser", plustalker.userCtrl.userID);
		uploadparams.put("inmmref_title", modelinfo.getModeltitle());
		uploadparams.put("inmmref_owner", modelinfo.getCreator());
		uploadparams.put("model_filename", filename);
		uploadparams.put("inmm_hidprevid", modelinfo.getPrevid());
		uploadparams.put("inmmref_comment", modelinfo.getComment());
		uploadparams.put("inmm_hidreference", modelinfo.getReference());
		uploadparams.put("inmmref_copyright", modelinfo.getCopyright());
		uploadparams.put("inmm_hidchannelid", modelinfo.getChannelidString());

		// ファイル転送API
		Map res = null;
		try {
			HttpSimpleTalker talker = HttpSimpleTalker.get();
			String url = plustalker.props.getUrlUploadSBML();
			// Java passes this reference by value, so the callee cannot replace the variable, and
			// it stays null here.
			Exception err = null;
			res = talker
					.uploadFileContents(url, uploadparams, modelfilepath, err);
		} catch (IOException e) {
			status.statuscode = ResultStatus.resultStatusEnum.UNEXPECTED_ERROR;
			return null;
		}
		String insertmodelno = null;
		String insertFileName = null;
		String tempFileName = null;

		if (res != null) {
			// A reply counts as accepted when "err" is absent, empty or the string "0". For
			// example {"err":"0", ...} goes on to the field checks, while {"err":"1"} gives
			// FAIL_FUNCTION.
			if ( res.get("err") == null
					|| "".equals(res.get("err").toString())
					|| "0".equals(res.get("err").toString())) {
				// A key absent from a success reply gives null, which the check below fails.
				insertmodelno = Objects.toString(res.get("insertmodelno"), null); // クエリー実行で返ってきたモデルナンバー。
				insertFileName = Objects.toString(res.get("insertfilename"), null); // クエリー実行で返ってきたインサートファイルネーム
				tempFileName = Objects.toString(res.get("tempfilename"), null); // クエリー実行で返ってきた一時ファイルネーム
				// Each of the three values must be non-blank after trim. For example, an
				// insertfilename of "  " gives FAIL_FUNCTION even though the server accepted the
				// upload.
				if (insertmodelno == null || "".equals(insertmodelno.trim())
						|| insertFileName == null
						|| "".equals(insertFileName.trim())
						|| tempFileName == null
						|| "".equals(tempFileName.trim())) {
					status.statuscode = ResultStatus.resultStatusEnum.FAIL_FUNCTION;
					return null;
				} else {
					// The whole reply is returned so that the caller can pass its insertmodelno,
					// insertfilename and tempfilename on to updateTag or makePng.
					return res;
				}
			} else {
				status.statuscode = ResultStatus.resultStatusEnum.FAIL_FUNCTION;
				return null;
			}
		} else {
			status.statuscode = ResultStatus.resultStatusEnum.FAIL_FUNCTION;
			return null;
		}
	}

	/**
	 * Sends a "modelexist" query and returns true only when the first data row's "modelcnt" parses
	 * to more than 0. For example "2" gives true, "0" gives false, and a reply with no data gives
	 * false. modelcnt is cast to String, so a numeric JSON value throws ClassCastException and a
	 * non-numeric string throws NumberFormatException. update catches these; delete lets them
	 * propagate.
	 */
	@SuppressWarnings("rawtypes")
	boolean checkModelExist(String modelid) {
		HttpSimpleTalker talker = HttpSimpleTalker.get();
		final String url = plustalker.props.getUrlDataFetch();
		HashMap<String, String> modelexistparams = new HashMap<String, String>();
		modelexistparams.put("type", "modelexist");
		modelexistparams.put("modelid", modelid);
		modelexistparams.put("token", plustalker.token);
		final String millis = String.valueOf(System.currentTimeMillis());
		modelexistparams.put("datetime", millis);

		String[] error = new String[1];
		Map resMapExists = talker.getPostResponseJSON(url, modelexistparams,
				error);

		// Starts as true, so any missing piece of the reply ends in a false return.
		boolean modelNotFound = true;
		if (resMapExists != null && resMapExists.get("data") != null) {
			final ArrayList<Map> retexist = (ArrayList) resMapExists
					.get("data");
			if (retexist != null
					&& retexist.size() > 0
					&& retexist.get(0).get("modelcnt") != null
					&& Integer.valueOf((String) retexist.get(0).get("modelcnt"))
							.intValue() > 0) {
				modelNotFound = false;
			}
		}
		return !modelNotFound;
	}

	/**
	 * Runs its checks in order: required fields, then that the model exists, then the previous
	 * model if one is given, then channels, then shared users. Only after all of them pass does it
	 * post the model data, and then the user rows. Each failed check returns at once with its
	 * code, and any exception becomes UNEXPECTED_ERROR.
	 */
	@SuppressWarnings("unchecked")
	ResultStatus update(ModelDto dto) {
		ResultStatus ret = new ResultStatus( plustalker );

		// Model id, title and creator must each be non-null and non-empty.
		if (dto.getModelId() == null || dto.getModelId().isEmpty()
				|| dto.getModeltitle() == null
				|| dto.getModeltitle().isEmpty()
				|| dto.getCreator() == null || dto.getCreator().isEmpty()) {
			ret.statuscode = ResultStatus.resultStatusEnum.INVALID_PARAMATER;
			return ret;
		}
		try {
			// 更新するモデルがpluswebにまだ登録されていない
			if (checkModelExist(dto.getModelId()) == false) {
				ret.statuscode = ResultStatus.resultStatusEnum.INVALID_MODEL_OWNER;
				return ret;
			}

			// 前のモデルがPlusWebに登録済みか
			if (dto.getPrevid() != null
						&& "".equals(dto.getPrevid()) == false
						&& checkModelExist(dto.getPrevid()) == false) {
				ret.statuscode = ResultStatus.resultStatusEnum.INVALID_MODEL_OWNER;
				return ret;
			}

			// チャンネルが自分のものである事を検証
			ChannelDto chdto;
			ChannelDto exist;
			// Each channel id must resolve through chCtrl; the first unknown one gives
			// INVALID_PARAMATER before anything is sent.
			if (dto.getChannels() != null) {
				ArrayList<ChannelDto> channels = dto.getChannels();
				int len = channels.size();
				for (int i = 0; i < len; i++) {
					chdto = channels.get(i);
					exist = plustalker.chCtrl.getChannelDtoByID(chdto
							.getChannelId());
					if (exist == null) {
						ret.statuscode = ResultStatus.resultStatusEnum.INVALID_PARAMATER;
						return ret;
					}
				}
			}

			// 共有しているユーザーが登録済みの他ユーザーである事を検証
			ModelUserDto udto;
			Map existUser;
			if (dto.getShareUsers() != null) {
				ArrayList<ModelUserDto> users = dto.getShareUsers();
				int len = users.size();
				for (int i = 0; i < len; i++) {
					udto = users.get(i);
					// Looks the user up in userCtrl's trimmed list of all users.
					existUser = plustalker.userCtrl.getUsersMapById(udto.getUserId());
					if (existUser == null) {
						ret.statuscode = ResultStatus.resultStatusEnum.INVALID_PARAMATER;
						return ret;
					}
				}
			}

			// ファイルをPlusWebサーバーに登録
			String url = CalviTorPlusProps.get().getUrlDataUpdate();
			// The model fields are encoded into one JSON string and sent as the single "json" form
			// field, together with type "model".
			final Map<String, String> jsonparams = new HashMap<String, String>();
			jsonparams.put("modelid", dto.getModelId());
			jsonparams.put("userid", plustalker.userCtrl.userID);
			jsonparams.put("creator", dto.getCreator());
			jsonparams.put("filepath", dto.getFilepath());
			jsonparams.put("comment", dto.getComment());
			jsonparams.put("reference", dto.getReference());
			jsonparams.put("copyright", dto.getCopyright());
			jsonparams.put("modeltitle", dto.getModeltitle());
			jsonparams.put("privilegetype", dto.getPrivilegetype());
			jsonparams.put("channelid", dto.getChannelidString());
			jsonparams.put("previd", dto.getPrevid());
			String jsonString = JSON.encode(jsonparams);

			final Map<String, String> params = new HashMap<String, String>();
			params.put("type", "model");
			params.put("json", jsonString);
			final String millis = String.valueOf(System.currentTimeMillis());
			params.put("datetime", millis);

			String[] error = new String[1];

			HttpSimpleTalker talker = HttpSimpleTalker.get();
			Map res = talker.getPostResponseJSON(url, params, error);

			// Only a null reply counts as failure here; the content of a non-null reply is not
			// checked.
			if (res == null) {
				ret.statuscode = ResultStatus.resultStatusEnum.FAIL_FUNCTION;
				return ret;
			}

			// 共有するユーザーをセット

			ModelUserDto row;
			ArrayList<Map> updRows;
			Map rowMap;
			ArrayList<ModelUserDto> modelusers = dto.getShareUsers();

			// User rows are sent only when at least one shared user exists; with a null or empty
			// list, no second request is made.
			if (modelusers != null && modelusers.size() > 0) {
				updRows = new ArrayList<Map>();
				for (int i = 0; i < modelusers.size(); i++) {
					row = modelusers.get(i);

					rowMap = new HashMap();
					rowMap.put("modelid", dto.getModelId());

					// A row with a blank user id, privilege "9" and a user name equal to the
					// logged-in name is taken to be the current user, and gets userCtrl.userID.
					// getPrivilegeType is read only when the id is blank; if it is null there, the
					// exception ends as UNEXPECTED_ERROR.
					if ((row.getUserId() == null || "".equals(row.getUserId()))
							&& row.getPrivilegeType().equals("9")
							&& row.getUserName()
									.equals(plustalker.userCtrl.userName)) {
						rowMap.put("userid", plustalker.userCtrl.userID);
					} else {
						rowMap.put("userid", row.getUserId());
					}
					rowMap.put("privilegetype", row.getPrivilegeType());
					updRows.add(rowMap);
				}

				final String userJsonString = JSON.encode(updRows);
				// The same params map is reused, so the user request also carries type, json and
				// datetime, with userjson added.
				params.put("userjson", userJsonString);
				final String userUrl = CalviTorPlusProps.get()
						.getUrlModelUpdate();
				final Map userRes = talker.getPostResponseJSON(userUrl, params, error);
				if ( userRes == null ) {
					ret.statuscode = ResultStatus.resultStatusEnum.FAIL_FUNCTION;
					return ret;
				}
			}

			ret.statuscode = ResultStatus.resultStatusEnum.OK;

		} catch (Exception e) {
			e.printStackTrace();
			ret.statuscode = ResultStatus.resultStatusEnum.UNEXPECTED_ERROR;
		}

		return ret;
	}

	/**
	 * Runs the same existence checks as update, with no try block, so exceptions from
	 * checkModelExist reach the caller.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	ResultStatus delete(ModelDto dto) {
		
		// 結果ステータスをセット
		ResultStatus ret = new ResultStatus( plustalker );
		
		if ( dto.getModelId() == null || dto.getModelId().isEmpty() ) {
			ret.statuscode = ResultStatus.resultStatusEnum.INVALID_PARAMATER;
			return ret;
		}

		// モデルが登録済みかどうか
		boolean modelNotFound = checkModelExist(dto.getModelId()) == false;
		if ( modelNotFound ) {
			ret.statuscode = ResultStatus.resultStatusEnum.INVALID_MODEL_OWNER;
			return ret;
		}
		// 前のモデルがPlusWebに登録済みか
		if ( dto.getPrevid() != null
				&& ( "".equals(dto.getPrevid()) == false )
				&& checkModelExist(dto.getPrevid()) == false ) {
			ret.statuscode = ResultStatus.resultStatusEnum.INVALID_MODEL_OWNER;
			return ret;
		}
			
		// 消去
		HttpSimpleTalker talker = HttpSimpleTalker.get();
		final String url = plustalker.props.getUrlModelDelete();
		final Map<String, String> jsonparams = new HashMap<String, String>();
		jsonparams.put("modelid", dto.getModelId());
		String jsonString = JSON.encode(jsonparams);

		final Map<String, String> params = new HashMap<String, String>();
		params.put("type", "model");
		params.put("json", jsonString);

		final String[] error = new String[1];
	
		Map res = talker.getPostResponseJSON(url, params, error);

		if (res == null)
			ret.statuscode = ResultStatus.resultStatusEnum.FAIL_FUNCTION;
		else if ( res.get("err") != null && "".equals( res.get("err"))==false ) {
			ret.statuscode = ResultStatus.resultStatusEnum.FAIL_FUNCTION;
		} else
			ret.statuscode = ResultStatus.resultStatusEnum.OK;

		return ret;
	}

}
