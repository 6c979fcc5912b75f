/*
 * Carries the outcome code of an operation and can turn it into message text. getMessage uses
 * server-supplied error text when it is non-blank; otherwise it maps the code to a message string
 * held in the talker's props, which are taken at construction.
 */
package org.calvitor.plus.httptalker;

/** <ja>結果のステータスを返すクラス</ja> 
 *  <en>Status of the result</en>*/
public class ResultStatus {

	/** <ja>列挙型のエラーコード</ja> 
	 *  <en>Enum of the status </en>*/
	public static enum resultStatusEnum {
		SERVER_UNCONNECT,
		LOGIN_FAILED,
		NO_LOGIN_INFO,
		FILE_FORMAT_UNMATCH,
		UNEXPECTED_ERROR,
		FAIL_FUNCTION,
		SERVER_RETURNED_FAIL,
		OUT_OF_ORDER,
		CHANNEL_NAME_DUPLICATED,
		INVALID_MODEL_OWNER,
		INVALID_CHANNEL_OWNER,
		INVALID_PARAMATER,
		OK
	};

	/**
	 * Null until some code sets it; getMessage then returns null unless recievedError is set.
	 */
	resultStatusEnum statuscode = null;
	/**
	 * When non-blank after trim, this text is returned by getMessage in place of any code-based
	 * message.
	 */
	String recievedError = null;

	private CalviTorPlusProps props = null;

	
	/** <ja>コンストラクタ</ja> 
	 *  <en>Construct</en>*/
	public ResultStatus(CalviTorPlusTalker talker) {
		props = talker.props;
	}

	ResultStatus(CalviTorPlusTalker talker, resultStatusEnum status) {
		props = talker.props;
		statuscode = status;
	}

	/** ステータスコードを返す */
	public resultStatusEnum getStatusCode() {
		return statuscode;
	}

	/** エラーメッセージを返す */
	public String getMessage() {
		String ret = null;
		if (recievedError != null && !"".equals(recievedError.trim()))
			return recievedError;
		if (statuscode != null) {
			// UNEXPECTED_ERROR, SERVER_RETURNED_FAIL, INVALID_CHANNEL_OWNER and INVALID_PARAMATER
			// have no branch of their own and fall through to msg_UNEXPECTED_ERROR.
			if (statuscode == resultStatusEnum.OK)
				ret = props.msg_OK;
			else if (statuscode == resultStatusEnum.SERVER_UNCONNECT)
				ret = props.msg_SERVER_UNCONNECT;
			else if (statuscode == resultStatusEnum.LOGIN_FAILED)
				ret = props.msg_LOGIN_FAILED;
			else if (statuscode == resultStatusEnum.NO_LOGIN_INFO)
				ret = props.msg_NO_LOGIN_INFO;
			else if (statuscode == resultStatusEnum.FILE_FORMAT_UNMATCH)
				ret = props.msg_FORMAT_UNMATCH;
			else if (statuscode == resultStatusEnum.FAIL_FUNCTION)
				ret = props.msg_FAIL_FUNCTION;
			else if (statuscode == resultStatusEnum.OUT_OF_ORDER)
				ret = props.msg_OUT_OF_ORDER;
			else if (statuscode == resultStatusEnum.INVALID_MODEL_OWNER)
				ret = props.msg_INVALID_OWNER;
			else if (statuscode == resultStatusEnum.CHANNEL_NAME_DUPLICATED)
				ret = props.msg_CHANNEL_NAME_DUPLICATED;
			else
				ret = props.msg_UNEXPECTED_ERROR;
		}
		return ret;
	}

}
