package org.calvitor.plus.httptalker;

/** <ja>ユーザートークンを消去するスレッド</ja> 
 *  <en>Thread to delete user session token </en>*/
class TokenCloser extends Thread {
	
	private CalviTorPlusTalker talker;
	
	/**
	 * Runs on its own thread so the token can be deleted without blocking the caller.
	 */
	public TokenCloser( CalviTorPlusTalker talker ) {
		this.talker = talker;
	}

	/*トークンを消去*/
	public void run() {
		// Does nothing when there is no token; deleteToken also returns early on an empty one.
		if (talker.token != null)
			talker.userCtrl.deleteToken();
	}
}
