/*
 * Drives the model-manager window. It keeps the user's model list, the selected model, the pending
 * delete id and the download path, and it answers table selection, double-click, cell-button and
 * menu actions. Each long operation follows the same order: disable the table, save the current
 * cursor in bkcur, show the wait cursor and a status text, then start a ListFrameWorker. That
 * worker reads these fields through the frame's bgclass. When it finishes it restores the cursor
 * from bkcur, and after a delete or download it calls init again so the list is reloaded.
 */
package org.calvitor.plus.plugin.frame.modelmanager;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.calvitor.plus.httptalker.CalviTorPlusTalker;
import org.calvitor.plus.httptalker.model.ModelDto;
import org.calvitor.plus.plugin.PlusRegPlugin;
import org.calvitor.plus.plugin.frame.ITopFrameAction;
import org.calvitor.plus.plugin.frame.directregister.InfoFrame;

public class ListFrameBG implements ITopFrameAction {

	private ListFrame frame;
	
	private PlusRegPlugin plugin;
	private CalviTorPlusTalker webtalker ;
	
	/**
	 * Cursor saved before each worker starts; the worker's done puts it back, so it has to be set
	 * before execute is called.
	 */
	Cursor bkcur = null;
	
	/**
	 * Filled by the worker in the same order as the table data, so a model-side row index from the
	 * table picks the matching entry.
	 */
	List<ModelDto> myModels = new ArrayList<ModelDto>();
	/**
	 * Holds no data until a row is selected. The download dialog takes its default file name from
	 * it, and the download worker takes its model id from it.
	 */
	ModelDto selectedModel = new ModelDto(null);
	ModelDto updatingModel = null;
	/**
	 * Set just before a DELETE worker starts. The worker sends it to the server, then compares it
	 * with the register frame's selected model id.
	 */
	String deletingModelId = "";
	String selectedModelID;
	/**
	 * Absolute target path, always ending in .xml, set before a DOWNLOAD worker starts.
	 */
	String downloadPath; 

	/**
	 * The web talker is taken from the plugin once here, while the plugin reference itself is
	 * fetched lazily by getPlugin.
	 */
	ListFrameBG(ListFrame frame) {
		this.frame = frame;
		this.webtalker = frame.getPlugin().getWebtalker();
	}
	
	private PlusRegPlugin getPlugin(){
		if (plugin == null){
			plugin = frame.getPlugin();
		}
		return plugin;
	}
	
	/**
	 * Runs when the window opens and again after each delete or download, so it drops the old
	 * selection before the list is reloaded.
	 */
	public void init() {
		selectedModel = new ModelDto(null);  
		updatingModel = null;

		String username=webtalker.getUserName();
		frame.lblTitle.setText("Manage "+username+"'s Models");
        frame.lblStatus.setText("");

        setMyModels();
        frame.setVisible(true);
	}
	
	
	public void setMyModels(){
		frame.tblModel.setEnabled(false);
		this.bkcur = frame.getContentPane().getCursor();
		frame.getContentPane().setCursor(new Cursor(Cursor.WAIT_CURSOR));
		frame.lblStatus.setText("data loading...");
		
	    new ListFrameWorker(frame,ListFrameWorker.EnumProccess.LIST_LOAD).execute();
	}

	/**
	 * Row is a view index. The ID comes from column 0 of the view, while convertRowIndexToModel
	 * maps the row into myModels; a sorted view row 0 that shows model row 3 selects
	 * myModels.get(3). A negative row means nothing is selected, which turns off the delete and
	 * download buttons.
	 */
	public void modelListValueChanged(ListSelectionEvent e, int row) {
        // Skips the intermediate events fired while the selection is still changing.
        if (e.getValueIsAdjusting()){
        	return;
        }
        
        if (row >= 0){
        	selectedModelID = (String)frame.tblModel.getValueAt(row, 0);
        	int modelrow = frame.tblModel.convertRowIndexToModel(row);
        	selectedModel = myModels.get(modelrow);
        	frame.btnDelModel.setEnabled(true);
        	frame.btnDownLoad.setEnabled(true);
        }
        else{
        	frame.btnDelModel.setEnabled(false);
        	frame.btnDownLoad.setEnabled(false);
        }		
	}

	/**
	 * Opens the info window for selectedModel, as last set by the selection listener, rather than
	 * for the clicked row itself.
	 */
	public void tableDblClick(MouseEvent e, int row, int col) {
		if (row >= 0){
		    InfoFrame info = new InfoFrame(frame,getPlugin());
		    info.bgclass.init(selectedModel);
		    info.setVisible(true);
		}
	}

	/**
	 * Column 4 holds the delete button and column 5 the download button; clicks on other columns
	 * do nothing. Both branches ask for confirmation before starting a worker.
	 */
	public void tableBtnClick(MouseEvent e, int row, int col) {
		if (row < 0 || col < 0) {
			return;
		}
		
		if (col == 4){
			int result = JOptionPane.showConfirmDialog(frame, "Are you shure to delete selected model?", "Confirm Dialog", JOptionPane.YES_NO_OPTION);
			if(result != JOptionPane.YES_OPTION){
				return ;
			}
			
			Map rowdata = frame.tblModel.getDataAt(row);
			// A row without a non-empty modelid gives the worker nothing to delete, so no worker
			// is started.
			if (rowdata == null || rowdata.get("modelid") == null || "".equals(rowdata.get("modelid"))){
				return;
			}
			deletingModelId =(String)rowdata.get("modelid");

			frame.tblModel.setEnabled(false);
			this.bkcur = frame.getContentPane().getCursor();
			frame.getContentPane().setCursor(new Cursor(Cursor.WAIT_CURSOR));
			frame.lblStatus.setText("data deleting...");
			
		    new ListFrameWorker(frame,ListFrameWorker.EnumProccess.DELETE).execute();

		} // end if(col == 4)
		else if (col == 5){
			JFileChooser filechooser = new JFileChooser();
			FileFilter filter = new FileNameExtensionFilter("SBML file", "xml");
			
			filechooser.setAcceptAllFileFilterUsed(false);
			filechooser.addChoosableFileFilter(filter);
			filechooser.setDialogTitle("Download As");
			// Both the default name and the model that gets downloaded come from selectedModel,
			// not from row.
			String defaultFilename = selectedModel.getModeltitle() + ".xml";
			filechooser.setSelectedFile(new File(defaultFilename));
			
			int selected = filechooser.showSaveDialog(frame);
			if (selected != JFileChooser.APPROVE_OPTION) {
				return;
			}

			File file = filechooser.getSelectedFile();

			this.downloadPath = file.getAbsolutePath();
			if (this.downloadPath == null) {
				return;
			}
			// The check ignores case: "model" becomes "model.xml", while "Model.XML" is kept as it
			// is.
			if (!downloadPath.toLowerCase().endsWith(".xml")) {
				this.downloadPath += ".xml";
			}

			// The overwrite question uses the final path, after the extension was added.
			if (new File(this.downloadPath).exists()) {
				int result = JOptionPane.showConfirmDialog(frame, "The same name Already exists. replase this file?", "Confirm Dialog", JOptionPane.YES_NO_OPTION);
				if(result != JOptionPane.YES_OPTION){
					return ;
				}
			}
			frame.tblModel.setEnabled(false);
			this.bkcur = frame.getContentPane().getCursor();
			frame.getContentPane().setCursor(new Cursor(Cursor.WAIT_CURSOR));
			frame.lblStatus.setText("downloading...");
			
		    new ListFrameWorker(frame,ListFrameWorker.EnumProccess.DOWNLOAD).execute();

		} // end if(col == 5)
	}
	
	/**
	 * Deletes the table's currently selected row; with no selection it does nothing.
	 */
	void deleteModelAction(ActionEvent e){
		int row = frame.tblModel.getSelectedRow();
		if (row >= 0){
			deleteModel(row);
		}
		
	}
	
	/**
	 * Same confirm-and-start steps as the column 4 branch of tableBtnClick.
	 */
	void deleteModel(int row){
		int result = JOptionPane.showConfirmDialog(frame, "Are you shure to delete selected model?", "Confirm Dialog", JOptionPane.YES_NO_OPTION);
		if(result != JOptionPane.YES_OPTION){
			return ;
		}

		Map rowdata = frame.tblModel.getDataAt(row);
		if (rowdata == null || rowdata.get("modelid") == null || "".equals(rowdata.get("modelid"))){
			return;
		}
		deletingModelId =(String)rowdata.get("modelid");
		frame.tblModel.setEnabled(false);
		this.bkcur = frame.getContentPane().getCursor();
		frame.getContentPane().setCursor(new Cursor(Cursor.WAIT_CURSOR));
		frame.lblStatus.setText("data deleting...");
		
	    new ListFrameWorker(frame,ListFrameWorker.EnumProccess.DELETE).execute();
		
	}
	
	/**
	 * Same save-dialog steps as the column 5 branch of tableBtnClick.
	 */
	void downloadModel(){
		JFileChooser filechooser = new JFileChooser();
		FileFilter filter = new FileNameExtensionFilter("SBML file", "xml");
		
		filechooser.setAcceptAllFileFilterUsed(false);
		filechooser.addChoosableFileFilter(filter);
		filechooser.setDialogTitle("Download As");
		String defaultFilename = selectedModel.getModeltitle() + ".xml";
		filechooser.setSelectedFile(new File(defaultFilename));
		
		int selected = filechooser.showSaveDialog(frame);
		if (selected != JFileChooser.APPROVE_OPTION) {
			return;
		}

		File file = filechooser.getSelectedFile();

		this.downloadPath = file.getAbsolutePath();
		if (this.downloadPath == null) {
			return;
		}
		if (!downloadPath.toLowerCase().endsWith(".xml")) {
			this.downloadPath += ".xml";
		}

		if (new File(this.downloadPath).exists()) {
			int result = JOptionPane.showConfirmDialog(frame, "The same name Already exists. replase this file?", "Confirm Dialog", JOptionPane.YES_NO_OPTION);
			if(result != JOptionPane.YES_OPTION){
				return ;
			}
		}
		frame.tblModel.setEnabled(false);
		this.bkcur = frame.getContentPane().getCursor();
		frame.getContentPane().setCursor(new Cursor(Cursor.WAIT_CURSOR));
		frame.lblStatus.setText("downloading...");
		
	    new ListFrameWorker(frame,ListFrameWorker.EnumProccess.DOWNLOAD).execute();

	}


}
