/*
 * Runs the model update off the event thread for InfoFrame and reports the result back on it.
 * doInBackground calls update, which gathers the frame's edits through InfoFrameBG.setDto and
 * sends them with the web talker, returning the server message on failure. done then shows success
 * or that message, restores the cursor and controls, and on success reloads the direct register
 * and model list frames and hides the info frame.
 */
package org.calvitor.plus.plugin.frame.directregister;

import java.util.ArrayList;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import org.calvitor.plus.httptalker.CalviTorPlusTalker;
import org.calvitor.plus.httptalker.ResultStatus;
import org.calvitor.plus.httptalker.model.ModelDto;
import org.calvitor.plus.plugin.frame.IChannelEditable;

/**
 * Background proccess for frame.
 * 
 * 
 */
public class InfoFrameWorker extends SwingWorker<String, String> {

	InfoFrame frame;
	InfoFrameBG bgclass;
	IChannelEditable cebase;

	CalviTorPlusTalker webtalker;
	public enum EnumProccess {
		UPDATE
	};

	private EnumProccess curProccess;

	/**
	 * Prevents doInBackground() from running its work twice at the same time.
	 */
	private boolean isDoingBG;
	/**
	 * Set when the server rejects the update or get() throws; it decides which message done()
	 * shows and whether the other frames are refreshed.
	 */
	private boolean isError = false;

	ArrayList<Map> myChannels = null;

	public InfoFrameWorker(InfoFrame frame, EnumProccess process) {
		this.bgclass=frame.bgclass;
		this.frame = frame;
		this.curProccess = process;
		webtalker = frame.getPlugin().getWebtalker();
	}

	@Override
	protected String doInBackground() throws Exception {
		if (isDoingBG) {
			return null;
		}
		isDoingBG = true;

		if (curProccess == EnumProccess.UPDATE) {
			String updResult = update();
			// A non-blank message means failure; null or blank counts as success.
			if (updResult != null && !"".equals(updResult.trim())) {
				isError = true;
				// The message is shown by done() on the event thread.
				return updResult;
			}
		}
		return null;
	}

	@Override
	protected void done() {
		boolean skipFinalize = false;
		String message;
		try {
			// get() returns the message from doInBackground, or throws if that method ended with
			// an exception, which becomes a generic error message.
			message = get();
		} catch (Exception e) {
			e.printStackTrace();
			isError = true;
			message = "unexpected error occurred.";
		}

		frame.getContentPane().setCursor(frame.bgclass.bkcur);
		
		if (this.curProccess == EnumProccess.UPDATE){
			// On an error the frame stays open with the user's edits; nothing is refreshed.
			if (!isError) {
				JOptionPane.showMessageDialog(frame, "Update successfully.");
			} else {
				JOptionPane.showMessageDialog(frame, message);
			}
			bgclass.allEnabled(true);
			if (!isError) {
				//when updated, initialize model
				frame.getPlugin().getDirectFrame().bgclass.init();
				// update model list
				frame.getPlugin().getListframe().bgclass.init();
				frame.setVisible(false);
			}
		}

		if (!skipFinalize) {
			finallizeBackGround();
		}

	}

	private void finallizeBackGround() {
		frame.lblStatus.setText("");
		// Clearing the flag lets doInBackground run its work again.
		isDoingBG = false;
	}


	/*
	 * Background Proccess
	 */

	private String update() {
		bgclass.setDto();
		ModelDto dto = bgclass.modeldto;
		String ret = null;
		ResultStatus res = webtalker.updateModel(dto);
		// Any status other than OK returns the server's message; OK returns null.
		if (res.getStatusCode() != ResultStatus.resultStatusEnum.OK) {
			ret = res.getMessage();
		}
		return ret;
	}

}
