/*
 * Runs one step of the register frame off the event thread: a schema check on the chosen file, a
 * load of the selectable channel lists, or registration of the model. The constructor's
 * EnumProccess value picks the branch in both doInBackground() and done(). doInBackground() sets
 * the flags isError and isSchemaSafe, the status workstatus and the model number insertmodelno,
 * and done() reads them on the event thread after the work ends. Progress strings sent with
 * publish() reach the frame's status label through process(). A SwingWorker runs only once, so
 * each step needs a new worker.
 */
package org.calvitor.plus.plugin.frame.directregister;

import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import org.calvitor.plus.httptalker.FileController;
import org.calvitor.plus.httptalker.CalviTorPlusTalker;
import org.calvitor.plus.httptalker.ResultStatus;
import org.calvitor.plus.httptalker.model.ModelDto;
import org.calvitor.plus.httptalker.model.ModelFileDto;
import org.calvitor.plus.httptalker.tools.RegisterProgressAdapter;

public class RegisterFrameWorker extends SwingWorker<String, String> {
	
	RegisterFrame frame;
	/**
	 * Taken from frame.bgclass in init(); it holds the current file, the selected model and the
	 * channel lists the steps read and write.
	 */
	RegisterFrameBG bgclass;
	private CalviTorPlusTalker webtalker;
	private String insertmodelno;
	
	public enum EnumProccess{
		REGISTER,FILE_LOAD,CHANNEL_DATA_LOAD,CHECK_SCHEMA
	}
	private EnumProccess curProccess;
	
	/**
	 * Set when doInBackground() starts and cleared by finallizeBackGround() at the end of done();
	 * a call that finds it set returns null at once.
	 */
	private boolean isDoingBG=false;
	private boolean isSchemaSafe=false;
	private boolean isError=false;
	private ResultStatus workstatus;
	/**
	 * Model file details passed to getModelTitle() and FileInfoDialog after a schema check passes.
	 */
	private ModelFileDto dto=null;
	
	public RegisterFrameWorker(RegisterFrame frame,EnumProccess proccess){
		init(frame,proccess,dto);
	}
	public RegisterFrameWorker(RegisterFrame frame,EnumProccess proccess,ModelFileDto dto){
		init(frame,proccess,dto);
	}
	/**
	 * The frame must already have its bgclass and plugin, because both are read here once and kept
	 * for the whole run.
	 */
	private void init(RegisterFrame frame,EnumProccess proccess,ModelFileDto dto){
		this.bgclass=frame.bgclass;
		this.frame=frame;
		this.curProccess=proccess;
		this.dto=dto;
		this.webtalker=frame.getPlugin().getWebtalker();
	}

	@Override
	protected String doInBackground() throws Exception {
		if(isDoingBG)return null;
		isDoingBG=true;
		isSchemaSafe=false;
		isError=false;
		// A fresh status each run; during REGISTER, processerror() may replace it with the
		// talker's error status.
		workstatus=new ResultStatus(webtalker);
		
		if(curProccess==EnumProccess.CHECK_SCHEMA){
			String checkResult=this.checkSchema();
			// A blank result counts as a pass, so "  " sets isSchemaSafe just as null does.
			if(checkResult!=null && !"".equals(checkResult.trim())){
				isError=true;
				// The message is shown by done() on the event thread.
				return checkResult;
			}else{
				isSchemaSafe=true;
			}
		}else if(curProccess==EnumProccess.FILE_LOAD){
			
		}else if(curProccess==EnumProccess.CHANNEL_DATA_LOAD){
			this.channelLoad();
		}else if(curProccess==EnumProccess.REGISTER){
			// The adapter is installed before register() so the talker's stage callbacks publish
			// progress during the upload. processerror() sets isError even when register() returns
			// null, so done() still reports the failure.
			this.webtalker.setRegisterProgressAdapter(new RegisterProgressAdapter(){
				@Override
				public void process1st() {
					RegisterFrameWorker.this.publish("[1/3] translate file");	
				}
				@Override
				public void process2nd() {
					RegisterFrameWorker.this.publish("[2/3] insert tag info");
				}
				@Override
				public void process3rd() {
					RegisterFrameWorker.this.publish("[3/3] make thumbnail");
				}
				@Override
				public void processsucess() {
				}
				@Override
				public void processerror(ResultStatus status) {
					workstatus=status;
					isError=true;
				}
			});
			String regResult=this.register();
			// Unlike the schema check, this test does not trim, so any non-empty message counts as
			// an error.
			if(regResult!=null && !"".equals(regResult)){
				isError=true;
				// The message is shown by done() on the event thread.
				return regResult;
			}
		}
		return null;
	}
	@Override
	protected void process(List<String> chunks) {
		// Several publish() calls may arrive in one batch; each is set in turn, so the label ends
		// on the newest stage.
		for(String str : chunks){
			frame.lblStatus.setText(str);
		}
	}
	
	@Override
	protected void done() {
		boolean skipFinalize=false;
		String message=null;
		try{
			// get() gives the message returned by doInBackground() (null when the step succeeded);
			// an exception thrown in the background lands in the catch instead.
			message=get();
		}catch(Exception e){
			e.printStackTrace();
			isError=true;
			JOptionPane.showMessageDialog(frame, "unexpected error occurred.");
		}

		frame.getContentPane().setCursor(frame.bgclass.bkcur);
		if(curProccess==EnumProccess.CHECK_SCHEMA){
			if(isSchemaSafe){
				// The title is derived from the checked path; it fills both bgclass and the title
				// field, and the label shows the file name.
				String title=this.webtalker.getFileController().getModelTitle(bgclass.getCurPath(), dto);
				bgclass.setCurFileNameOrg(title);
				frame.txtModelTitle.setText(title);
				frame.lblFilename.setText(bgclass.getCurFile().getName());
				if(!frame.getPlugin().isRunAsPlugin()){
					FileInfoDialog.showDialog(frame, frame.getPlugin(), dto);
				}
			}else{
				if(message!=null){
					JOptionPane.showMessageDialog(frame, message);
				}
				// A failed check clears the current file, so a later REGISTER cannot pick up the
				// rejected file.
				bgclass.setCurFile(null);
				bgclass.setCurPath(null);
				bgclass.setCurFileNameOrg(null);
				frame.txtModelTitle.setText("");
				frame.lblFilename.setText("");
			}
			frame.getPlugin().clearInitialFile();
		}else if(curProccess==EnumProccess.FILE_LOAD){
		}else if(curProccess==EnumProccess.CHANNEL_DATA_LOAD){
		}else if(curProccess==EnumProccess.REGISTER){
			if(isError){
				if(message!=null){
					JOptionPane.showMessageDialog(frame, message);
				}
				// An error shown from register()'s message leaves workstatus without a status code
				// unless processerror replaced it, so no second dialog appears.
				if(workstatus!=null && workstatus.getStatusCode()!=null){
					JOptionPane.showMessageDialog(frame, "error occuerd. \n"+workstatus.getMessage());				
				}
			}else{
				int confirm=JOptionPane.showConfirmDialog(frame, "Update successfully.\nDo you want to open calviTor+ page?", "success",JOptionPane.YES_NO_OPTION);
				if(confirm==JOptionPane.YES_OPTION){
					this.webtalker.openBrowser(frame, insertmodelno);
				}
			}
			// Runs on success and on failure alike: the selection is dropped and bgclass reset. As
			// a plugin the frame is hidden; standalone, the file fields are reset instead.
			bgclass.setSelectedModelID(null);
			bgclass.init();
			if(frame.getPlugin().isRunAsPlugin()){
				frame.setVisible(false);
			}else{
				bgclass.initfile();
			}
			bgclass.editbtnEnabled(true);
			bgclass.btnEnable();
		}else{
		}
		if(!skipFinalize){
			finallizeBackGround();
		}
	}
	private void finallizeBackGround(){
		frame.lblStatus.setText("");
		isDoingBG=false;
	}
	
	private String checkSchema(){
		String ret=null;
		try{
			// The last dot-separated piece is the extension, compared without case: "model.XML"
			// passes, while "model" splits to ["model"] and gets the not-XML message.
			String[] strs=bgclass.getCurPath().split("\\.");
			if(strs.length>0&&"xml".equals(strs[strs.length-1].toLowerCase())){
				publish("checking SBML format");
				// A null format means the file is not SBML; otherwise the format found is passed
				// on to the CellDesigner check.
				FileController.enumSBMLFormat sbmlFromat=this.webtalker.getFileController().sbmlValidate(bgclass.getCurPath());
				if(sbmlFromat!=null){
					publish("checking CellDesigner format");
					if(!this.webtalker.getFileController().cellDesignerValidate(bgclass.getCurPath(), sbmlFromat)){
						ret="Fail to detect schema.";
						ret+="\ncalviTor+ cannot understand this model.";
					}
				}else{
					ret="This File is not SBML.";
					ret+="\nPlease Select CellDesgner SBML model.";				
				}
			}else{
				ret="This file is not XML.";
				ret+="\nPlease Select CellDesgner SBML model.";				
			}
		}catch(Exception e){
			e.printStackTrace();
			// An exception without a message (e.g. a NullPointerException) still fails the check.
			ret=e.getMessage()!=null?e.getMessage():e.toString();
		}
		return ret;
	}
	private String register(){
		// Cleared first so the number reflects this run only.
		insertmodelno=null;
		ModelDto dto=new ModelDto(null);
		dto.setModeltitle(frame.txtModelTitle.getText());
		dto.setCreator(frame.txtCreator.getText());
		dto.setFilepath(bgclass.getCurFile().getName());
		String selModelId=bgclass.getSelectedModelID();
		// A blank or null selected ID leaves previd unset.
		if(selModelId!=null && !"".equals(selModelId.trim())){
			dto.setPrevid(selModelId);
		}
		if(bgclass.updatingModel!=null){
			dto.setComment(bgclass.updatingModel.getComment());
			dto.setReference(bgclass.updatingModel.getReference());
			dto.setCopyright(bgclass.updatingModel.getCopyright());
			dto.setChannels(bgclass.updatingModel.getChannels());			
		}
		ResultStatus status=new ResultStatus(webtalker);
		// The returned number is what done() opens in the browser on success.
		insertmodelno=this.webtalker.registerModel(dto,bgclass.getCurPath(),status);
		// Any code other than OK turns the status message into the worker's result, which done()
		// shows in a dialog.
		if(status.getStatusCode()!=ResultStatus.resultStatusEnum.OK){
			return status.getMessage();
		}
		return null;
	}
	private String channelLoad(){
		// The lists are replaced by the talker's own cached lists, so they are not emptied here.
		ResultStatus status=new ResultStatus(webtalker);
		bgclass.addableChannelsMap=this.webtalker.getSelectableChannelsAsMap(status);
		bgclass.addableChannels=this.webtalker.getSelectableChannels(status);
		return "";
	}
	

}
