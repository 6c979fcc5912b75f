/*
 * Runs one model-manager job on a SwingWorker thread so the window stays responsive: loading the
 * list, deleting a model or downloading one. doInBackground picks the job from the process passed
 * to the constructor and reads its inputs from the frame's ListFrameBG. Each job returns null or
 * an empty string on success and an error message otherwise. done then runs on the event thread:
 * it restores the saved cursor and shows any error. After a delete or download it reloads the
 * list, which starts a new LIST_LOAD worker.
 */
package org.calvitor.plus.plugin.frame.modelmanager;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.calvitor.plus.httptalker.CalviTorPlusTalker;
import org.calvitor.plus.httptalker.ResultStatus;
import org.calvitor.plus.httptalker.model.ModelDto;
import org.calvitor.plus.plugin.frame.directregister.RegisterFrame;

public class ListFrameWorker extends SwingWorker<String, String> {
	ListFrame frame ;
	ListFrameBG bgclass ;
	
	private CalviTorPlusTalker webtalker;
	
	public enum EnumProccess {
		LIST_LOAD, DOWNLOAD,DELETE
	};
	private EnumProccess curProccess ;
	/**
	 * Per-worker flags written in doInBackground and read in done, which SwingWorker runs only
	 * after doInBackground has returned.
	 */
	private boolean isDoingBG = false;
	private boolean isError = false;
	/**
	 * Error message of the job, shown in done() on the event thread.
	 */
	private String errMsg = null;

	public ListFrameWorker (ListFrame frame,EnumProccess process){
		this.bgclass = frame.bgclass;
		this.frame = frame;
		this.curProccess = process;
		this.webtalker = frame.getPlugin().getWebtalker();
	}
	
	@Override
	protected String doInBackground() throws Exception {
		if (isDoingBG){
			return null;
		}
		
		isDoingBG = true;
		isError = false;
		
		if (curProccess == EnumProccess.LIST_LOAD) {
			String ldResult = loadMyModels();
			if (ldResult != null && !"".equals(ldResult)) {
				isError = true;
				errMsg = ldResult;
			}
		}
		else if (curProccess == EnumProccess.DELETE) {
			String delResult = this.delete();
			if (delResult != null && !"".equals(delResult)) {
				isError = true;
				errMsg = delResult;
			}
		}
		else if (curProccess == EnumProccess.DOWNLOAD) {
			String dlResult = this.downLoad();
			if (dlResult != null && !"".equals(dlResult)) {
				isError = true;
				errMsg = dlResult;
			}
		}
		return null;
	}
	
	/**
	 * An OK status returns null; any other status returns its message as the error text.
	 */
	private String downLoad(){
		String ret = null;
	    ResultStatus resstatus = webtalker.getFileController().download(frame, bgclass.selectedModel.getModelId(), bgclass.downloadPath);
		if (resstatus.getStatusCode() != ResultStatus.resultStatusEnum.OK){
			ret = resstatus.getMessage();
		}
		return ret;
	}

	/**
	 * The table is re-enabled here only for LIST_LOAD. After a delete or download, init starts a
	 * LIST_LOAD worker whose done turns the table back on.
	 */
	@Override
	protected void done() {
		boolean skipFinalize = false;
		frame.getContentPane().setCursor(frame.bgclass.bkcur);
		if (isError){
			JOptionPane.showMessageDialog(frame, errMsg);
		}
		if (curProccess == EnumProccess.LIST_LOAD) {
			frame.tblModel.setEnabled(true);
		}
		else if (curProccess == EnumProccess.DELETE) {
			if (!isError){
				JOptionPane.showMessageDialog(frame, "Delete successfully."); 
			}
			bgclass.init();

			// The register window keeps its own model list, so that list is refreshed, and its
			// original model is cleared when it is the one just deleted.
			RegisterFrame regfrm = frame.getPlugin() == null ? null:frame.getPlugin().getDirectFrame();
			if (regfrm != null ){
				regfrm.bgclass.getMyModels();
				if (bgclass.deletingModelId != null && bgclass.deletingModelId.equals(regfrm.bgclass.getSelectedModelID())){
					regfrm.bgclass.clearOrgModel();
				}
			}
		}
		else if (curProccess == EnumProccess.DOWNLOAD) {
			if (!isError){
				JOptionPane.showMessageDialog(frame, "Download successfully."); 
			}
			bgclass.init();
		}
		if (!skipFinalize){finallizeBackGround();}
	}

	private void finallizeBackGround(){
		frame.lblStatus.setText("");
		isDoingBG = false;
	}

	
	/**
	 * The table data and myModels are filled from the same list in the same order, which keeps the
	 * row mapping in ListFrameBG valid. A non-OK status returns null, so the list stays empty with
	 * no error dialog.
	 */
	private String loadMyModels(){
		String ret = null;
		try {
			// The selection, the table and myModels are cleared before the request, so they stay
			// empty if the request fails. Both are changed on the event thread, which paints and
			// reads them.
			SwingUtilities.invokeAndWait(() -> {
				frame.tblModel.clearSelection();
				frame.tblModel.clearTable();
				bgclass.myModels.clear();
			});
			ResultStatus status = new ResultStatus(webtalker);
			ArrayList<Map> models = webtalker.getMyModelListAsMap(status);
			if (status != null && status.getStatusCode() == ResultStatus.resultStatusEnum.OK ){
				SwingUtilities.invokeAndWait(() -> {
					int len = models.size();
					for (int i = 0; i < len; i++){
						Map row = models.get(i);
						ModelDto model = new ModelDto(row);
						bgclass.myModels.add(model);
					}
		            frame.tblModel.setData(models);
				});
			}
		} catch (InvocationTargetException e) {
			// Exceptions thrown inside the invokeAndWait blocks arrive wrapped, so the cause's
			// message is used.
			ret = e.getCause().getMessage();
		} catch (Exception e) {
			// The exception message becomes the error text that done shows.
			ret =e.getMessage();
		}
		return ret;
	}

	
	/**
	 * Uses the id that ListFrameBG stored before this worker was started.
	 */
	private String delete(){
		String ret = null;
	    ResultStatus status = webtalker.deleteModelByID(bgclass.deletingModelId);
	    if (status.getStatusCode() != ResultStatus.resultStatusEnum.OK){
	    	ret = status.getMessage();
	    }
	    
	    return ret;
	}
	
}
