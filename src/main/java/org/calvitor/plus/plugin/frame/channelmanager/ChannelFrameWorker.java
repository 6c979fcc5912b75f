/*
 * Runs one channel operation (saving the form as a channel, deleting a channel, or loading the
 * user's channel list) off the event thread and then updates the owning ChannelFrame. The
 * constructor fixes which operation runs. doInBackground calls the matching private helper, which
 * returns null on success or an error text, and records the outcome in isSuccess and errMsg.
 * done() then runs on the event thread: it restores the cursor, shows any error, refreshes the
 * frame's background helper for the operation and clears the status label. The helpers read the
 * frame's form fields and write frame.bgclass.channels, which done() hands on through
 * setChannels().
 */
package org.calvitor.plus.plugin.frame.channelmanager;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import org.calvitor.plus.httptalker.CalviTorPlusTalker;
import org.calvitor.plus.httptalker.ResultStatus;
import org.calvitor.plus.httptalker.model.ChannelDto;

public class ChannelFrameWorker extends SwingWorker<String,String> 
{
	//multi thread
	public static enum EnumProccess {UPDATE, DELETE, LIST_LOAD};
	/**
	 * Set only in doInBackground, when a helper reports no error; done() uses it to choose whether
	 * to show the success message.
	 */
	boolean isSuccess = false;
	/**
	 * Error message of the job, shown in done() on the event thread.
	 */
	String errMsg = null;
	ChannelFrame frame;
	CalviTorPlusTalker webtalker;
	/**
	 * Fixed at construction; selects both the helper called in doInBackground and the refresh
	 * branch taken in done().
	 */
	private EnumProccess curProccess;
	private boolean isDoingBG;

    public ChannelFrameWorker(ChannelFrame frame, EnumProccess process) {
    	this.bgclass = frame.bgclass;
    	this.frame = frame;
    	this.curProccess = process;
    	// Fetched once from the frame's plugin and shared by all three helpers.
    	this.webtalker = frame.getPlugin().getWebtalker();
    }
    
    ChannelFrameBG bgclass;
    @Override
    protected String doInBackground() throws Exception 
    {
    	if (isDoingBG)
    		return null;    	

    	isDoingBG = true;
    	
        if (curProccess == EnumProccess.UPDATE){
    		String updResult = update();
    		// UPDATE counts a result that is blank after trimming as success, so "  " succeeds
    		// here, while LIST_LOAD and DELETE accept only null or exactly "".
    		if (updResult == null || "".equals(updResult.trim()))
    		{
    			isSuccess = true;
    		}
    		else {
    			errMsg = updResult;
    		}
        }
        else if (curProccess == EnumProccess.LIST_LOAD) {
    		String ldResult = loadMyChannels();
    		if (ldResult == null || "".equals(ldResult))
    		{
    			isSuccess = true;
    		}
    		else {
    			errMsg = ldResult;
    		}
        }
        else if (curProccess == EnumProccess.DELETE){
    		String delResult = delete();
    		if (delResult == null || "".equals(delResult))
    		{
    			isSuccess = true;
    		}
    		else {
    			errMsg = delResult;
    		}
        }

    	// The return value carries nothing; the outcome reaches done() through isSuccess and
    	// errMsg, which SwingWorker calls only after doInBackground finishes.
    	return null;
    }
    @Override
    protected void done() 
    {
    	boolean skipFinalize =  false;
    	frame.getContentPane().setCursor (frame.bgclass.bkcur);
    	// Each branch sets exactly one of isSuccess and errMsg, so for UPDATE and DELETE at most
    	// one of the error and success dialogs appears.
    	if (errMsg != null)
    		JOptionPane.showMessageDialog(frame, errMsg);
    	
        if (curProccess == EnumProccess.LIST_LOAD){
        	// Runs whether or not the load failed, pushing whatever map loadMyChannels stored into
        	// the UI.
        	frame.bgclass.setChannels();
        	frame.bgclass.rdoEnable();
        }
        else if (curProccess == EnumProccess.UPDATE){
        	if (isSuccess)
        		JOptionPane.showMessageDialog(frame, "Update successfully.");
        	// Controls are re-enabled and the form re-initialised after both success and failure.
        	bgclass.allEnable(true);
        	bgclass.init();
        }
        else if (curProccess == EnumProccess.DELETE){
        	if (isSuccess)
        		JOptionPane.showMessageDialog(frame, "Delete successfully.");
        	bgclass.allEnable(true);
        	bgclass.init();
        }
        
        if (!skipFinalize)
        	finallizeBackGround();
    }

    private void finallizeBackGround()
    {
    	frame.lblStatus.setText("");
    	isDoingBG = false;
    }	
    
    private String update()
    {
    	String ret = null;
    	try 
    	{
    		// A new channel is sent with an empty id; an existing one takes its id from
    		// lblChannelid. The combo indices are sent as text, so selecting index 1 sends "1".
    		ChannelDto chdto = new ChannelDto(null);
    		if (frame.rdbtnCreateNewChannel.isSelected())
    			chdto.setChannelId("");
    		else 
    			chdto.setChannelId(frame.lblChannelid.getText());
    		chdto.setName(frame.txtChName.getText());
    		chdto.setComment(frame.txtComment.getText());
    		chdto.setPublish (String.valueOf(frame.cboAccess.getSelectedIndex()));
    		chdto.setAddmodel(String.valueOf(frame.cboShare.getSelectedIndex()));

    		// updateChannel fills this status; any code other than OK turns its message into the
    		// error result.
    		ResultStatus status = new ResultStatus(webtalker);
    		webtalker.updateChannel(chdto, status);	
    		if (status.getStatusCode() != ResultStatus.resultStatusEnum.OK)
    		{
    			ret = status.getMessage();
    		}
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        	ret = e.getMessage();
        }

    	return ret;
    }
    private String delete()
    {
    	String ret = null;
    	try 
    	{
    		ResultStatus result =
    			webtalker.deleteChannel(frame.lblChannelid.getText());
    		if (result.getStatusCode() != ResultStatus.resultStatusEnum.OK)
            {
            	ret = result.getMessage();
            }
        }
        catch (Exception e)
        {
        	// Falls back to toString when the exception has no message, so a failure still yields
        	// non-null text and is not counted as success.
        	ret = e.getMessage() != null ? e.getMessage() : e.toString();
        }
    	return ret;
    }
    private String loadMyChannels()
    {
    	String ret = null;
        try 
        {
        	ResultStatus status = new ResultStatus(webtalker);
        	// Written on the worker thread and read on the event thread once done() calls
        	// setChannels.
        	frame.bgclass.channels =
        			webtalker.getMyChannelsAsMap(status, true);
        	if (status.getStatusCode() != ResultStatus.resultStatusEnum.OK) {
        		ret = status.getMessage();
        	}
        }
        catch (Exception e) {
        	e.printStackTrace();
        	ret = e.getMessage();
        }
        return ret;
    }

    
}
