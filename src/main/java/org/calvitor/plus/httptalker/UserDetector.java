/*
 * Keeps the talker's login state and its cached user lists. login posts the user name and a digest
 * of the password, then stores the returned token on the talker and the user row here; deleteToken
 * posts a kill request with that token. loadAllUsersAsMap fills the raw and trimmed lists of
 * selectable users. getUsersMapById searches the trimmed list, and ModelController.update relies
 * on that search. loadModelUsersAsMap fetches one model's users and loads the full list when it is
 * still empty.
 */
package org.calvitor.plus.httptalker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.calvitor.plus.httptalker.model.UserDto;
import org.calvitor.plus.httptalker.tools.HttpSimpleTalker;
import org.calvitor.plus.httptalker.tools.Utils;

/** <ja>ユーザー認識を行うクラス
* <en>Detects user
*/
public class UserDetector {

	String userID; // 数字のIDのみの時とメアドの時がある。
	/**
	 * Holds the password digest from a successful login, never the plain password.
	 */
	String pwd;
	String userName; // メアドと限らない

	UserDto loginuser = null;

	/**
	 * Raw user rows from the server; null until loadAllUsersAsMap runs.
	 */
	ArrayList<Map> allusersMap = null;
	/**
	 * Trimmed copies of allusersMap's rows made by cutInfoUser, in the same order.
	 */
	ArrayList<Map> allusersOutMap = null;

	private Map userMap;
	/**
	 * Set true only by a successful login, and reset at the start of every login.
	 */
	private boolean isLogined = false;
	
	CalviTorPlusTalker plustalker;

	// ///////////////////////////////////////
	// 　Construct 構築
	// ///////////////////////////////////////
	UserDetector(CalviTorPlusTalker talker) {
		plustalker = talker;
	}

	// ///////////////////////////////////////
	// 　ログイン処理
	// ///////////////////////////////////////
	boolean isLogined() {
		return isLogined;
	}

	@SuppressWarnings("rawtypes")
	boolean login(final String username, final char[] password) {
		// All login state is cleared first, so a failed attempt leaves the talker logged out with
		// a null token.
		userMap = null;
		plustalker.token = null;
		userID = null;
		pwd = null;
		isLogined = false;
		loginuser = null;
		final String url = plustalker.props.getUrlGetToken();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		final String pwd = String.valueOf(password);

		// Only the digest is sent; the plain text never goes into the request.
		final String pwdHashStr = Utils.get().createDigest(pwd);
			
		params.put("pass", pwdHashStr);
		final String millis = String.valueOf(System.currentTimeMillis());
		params.put("datetime", millis);
		final String [] error = new String[1];
	
		HttpSimpleTalker talker = HttpSimpleTalker.get();
		Map res = talker.getPostResponseJSON(url, params, error);

		// Success needs no "err" key at all, together with both "user" and "token". For example, a
		// reply with token and user but "err":"" still fails.
		if (res != null && res.get("err") == null && res.get("user") != null && res.get("token") != null) {
			plustalker.token = (String) res.get("token");
			userMap = (Map) res.get("user");
			userName = username;
			this.pwd = pwdHashStr;

			userID = (String) userMap.get("userid");
			loginuser = new UserDto(userMap);
			isLogined = true;
		}

		return isLogined;
	}

	@SuppressWarnings({ "static-access", "rawtypes" })
	boolean deleteToken() {
	
		if (plustalker.token == null || "".equals(plustalker.token))
			return false;

		final String url = plustalker.props.getUrlGetToken();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("killswitch", "1");
		params.put("token", plustalker.token);
		final String millis = String.valueOf(System.currentTimeMillis());
		params.put("datetime", millis);

		final String [] error = new String[1];
		HttpSimpleTalker talker = HttpSimpleTalker.get();
		Map res = talker.getPostResponseJSON(url, params, error);

		if (res == null)
			return false;
		else if (res.get("err") != null)
			return false;

		return true;

	}

	@SuppressWarnings("rawtypes")
	ArrayList<Map> loadModelUsersAsMap(final String modelid) {
		ArrayList<Map> ret = new ArrayList<Map>();

		if (modelid == null || "".equals(modelid.trim()))
			return ret; // 空リスト
			
		try {
			// モデルが登録済みかどうか
			if (plustalker.modelCtrl.checkModelExist(modelid) == false) {				
				return null;
			}

			// リストを取得
			String url;
			Map resMapmodelusers;
			url = CalviTorPlusProps.get().getUrlDataFetch();

			HttpSimpleTalker talker = HttpSimpleTalker.get();
			final HashMap<String, String> modelusersparams = new HashMap<String, String>();

			modelusersparams.put("type", "modeluser");
			modelusersparams.put("modelid", modelid);
			final String millis = String.valueOf(System.currentTimeMillis());
			modelusersparams.put("datetime", millis);

			String[] error = new String[1];

			resMapmodelusers = talker.getPostResponseJSON(url, modelusersparams, error);
			if (resMapmodelusers != null && resMapmodelusers.get("data") != null)
				ret = (ArrayList) resMapmodelusers.get("data");

			// When the server returns no rows, one row for the current user is added: modelid,
			// userid = userID, privilegetype "9", username = userName. This is the shape that
			// update treats as the current user.
			if (ret.size() == 0) {
				Map row = new HashMap();
				row.put("modelid", modelid);
				row.put("userid", userID);
				row.put("privilegetype", "9");
				row.put("username", userName);
				ret.add(row);
			}

			// Loads the full user list lazily, only when it is absent or empty.
			if ( allusersMap == null || allusersMap.size()==0 )
				loadAllUsersAsMap();
	
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	@SuppressWarnings("rawtypes")
	Map cutInfoUser(Map userrow) {
		if (userrow == null)
			return null;
		Map ret = new HashMap();
		ret.put("userid", userrow.get("userid"));
		ret.put("username", userrow.get("username"));
		ret.put("type", userrow.get("type"));
		ret.put("isgroup", userrow.get("isgroup"));
		ret.put("displayname", userrow.get("displayname"));
		return ret;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	void loadAllUsersAsMap() {
		// Both lists are reset to empty first, so a failed fetch leaves empty lists rather than
		// null.
		allusersMap = new ArrayList<Map>();
		allusersOutMap = new ArrayList<Map>();
		
		try {
			String url;
			String millis;
			Map resMap;

			// 選択可能なユーザーリストを取得
			url = CalviTorPlusProps.get().getUrlDataFetch();
			HttpSimpleTalker talker = HttpSimpleTalker.get();

			millis = String.valueOf(System.currentTimeMillis());

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("datetime", millis);
			params.put("type", "selectableusers");

			String[] error = new String[1];

			resMap = talker.getPostResponseJSON(url, params, error);

			if ( resMap!=null && resMap.get("data") != null )
				allusersMap = (ArrayList) resMap.get("data");
			
			Map row, outRow;
			int len = allusersMap.size();
			for ( int i=0; i< len; i++ ) {
				row = allusersMap.get(i);
				outRow = cutInfoUser( row );
				allusersOutMap.add(outRow);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the trimmed list, not the raw rows.
	 */
	public ArrayList<Map> getAllusersMap() {
		return allusersOutMap;
	}

	@SuppressWarnings("rawtypes")
	Map getUsersMapById(final String userid) {
		if (userid == null)
			return null;
		
		int len = allusersOutMap.size();
		Map row;
		for ( int i=0; i < len; i++ ) {
			row = allusersOutMap.get(i);
			if ( row!= null && row.get("userid")!=null && row.get("userid").equals(userid))
				return row;
		}

		return null;
	}

}
