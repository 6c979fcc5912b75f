package jp.co.melrodex.celldesigner.simulation.controlpanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jp.co.melrodex.celldesigner.simulation.SBMLResults;
import jp.co.melrodex.celldesigner.simulation.sedml.databean.SmlModel;
import jp.co.melrodex.celldesigner.simulation.sedml.databean.SmlSimCondition;
import jp.co.melrodex.celldesigner.simulation.sedml.databean.SmlTask;
import jp.co.melrodex.celldesigner.simulation.sedml.util.SmlUtil;
import jp.co.melrodex.celldesigner.simulation.util.MyProgressBar;
import jp.fric.io.util.FilePather;
import jp.garsaza.celldesigner.Application;
import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.MainWindowAccess;
import jp.garsaza.celldesigner.SBModelFrame;
import jp.garsaza.sbml.util.SBMLPanelLists;

public class ControlPanelMainWindow extends JDialog 
						implements ActionListener, SBaseEditorListener, ChangeListener, Runnable{
	
	private JSplitPane splitBackGroundPanel = null;
	private JPanel treePanel = null;
	
	private JButton saveCondition = null;
	
	private TaskTree taskList = null;
	private SmlSimCondition smlSimCondition;
	private SmlSimCondition cloneSmlSimCondition;
	private ArrayList listOfTasks = null;
	private SmlTask editingTask = null;
	
	private String modelPath = "";
	private String modelName = "";
	
	boolean sedFileIsExist = false;
	
	private TabParameters tabParameters = null;
	private TabChangeAmount tabChangeAmount = null;
	private TabParameterScanInteractive tabTabScanInteractive = null;
	private TabResult tabResult = null;
	
	private JTabbedPane tabPane = null;
	
	private JCheckBox exeCheck;
	private JCheckBox exeReverseCheck;

	
	private SBMLPanelLists sbmlPanelLists;
	private MainWindowAccess access;
	private JSpinner spnSpan = null;
	private JSpinner spnStep = null;
	JSpinner errorToleranceSpinner = null;
	private JRadioButton rbSoslib = null;
	private JRadioButton rbCopasi = null;
	private JSplitPane splitMainWindow = null;
	private SimulationInfo simulationInfo = null;
	private TimeSpan timeSpan = null;
	private ChangeAmount changeAmount = null;
	private ParameterScan paramaterScan = null;
	private InteractiveSimulation interactiveSimulation = null;
	private ErrorTolerance errorTolerance = null;
	private Solver solver = null;
	private String thisModelPath = null;
	public boolean isXMLLoad=false; 

	public SpeciesColorSet speciesColorSet;
	public SpeciesVisible speciesVisible;
	
	private ArrayList listOfResult;
	private SimulationResultPanel srp;
	/** Thread that makes the result tab title blink */
	private Thread runner;
	private boolean blinkMode;
	
	private ArrayList listOfOriginSpecies;
	
	
	private MyProgressBar progressBar;
	
	
	private boolean isChanged = false;

	public void stateChanged(ChangeEvent e) {
		
		String tabId = String.valueOf(tabPane.getSelectedIndex());
		
		//Each tab's menu process 
		//ChangeAmount
		if (tabChangeAmount != null) {
			setChangeAmountMenu(tabId.equals("2"));
		}
		if(tabId.equals("5")) {
			stopBlink();
		}
		
		if (tabChangeAmount != null) {
			tabChangeAmount.setLabelChangeAmount(String.valueOf(spnSpan.getValue()));
		}
		
		//setErrorTolerance
		if (e.getSource() == errorToleranceSpinner) {
			// The spinner holds a power of ten, not the tolerance itself. A value of 3 stores
			// 1000.0, and negative values give fractions such as 10 to the -3.
			double rTolerance = Math.pow(10, ((Number)errorToleranceSpinner.getValue()).intValue());
			errorTolerance.setRelativeTolerance(String.valueOf(rTolerance));
		}
		
		// While the change-amount tab (index 2) is shown, COPASI cannot be chosen. On any other
		// tab it is re-enabled only when Application.hasCopasiJava is set.
		if(tabChangeAmount != null && tabId.equals("2")) {
			
			//ChangeAmount
			rbCopasi.setEnabled(false);
			tabChangeAmount.setLblChangeAmount();
			tabChangeAmount.setEnableStatusOnComponents();
			
			changeAmount.setSpeciesList(tabChangeAmount.getSpeciesList());			
			changeAmount.setDoChangeAmount(tabChangeAmount.isChkChangeAmount());
			changeAmount.setAmounts(tabChangeAmount.getTblDataStorage());
			
		}else {
			
			
			//Default System event
			if(Application.hasCopasiJava) {
				rbCopasi.setEnabled(true);
			}
			
			//Parameter tab InteractiveScan
			if(tabId.equals("4")) {
				tabTabScanInteractive.setSpLblSlider(true);
			}
			
			//TimeSpan
			else if (e.getSource() == spnSpan) {
				timeSpan.setSpan(String.valueOf(spnSpan.getValue()));
				
			} else if (e.getSource() == spnStep) {
				timeSpan.setStep(String.valueOf(spnStep.getValue()));
			}
			
		}
		
		
	}
	
	private void menuSaveActionPerformed(ActionEvent e){
		processSave("save");
	}
	
	private void menuSaveAsActionPerformed(ActionEvent e){
	    
		processSave("saveAs");

	}

	private void menuSaveConditionAsActionPerformed(ActionEvent e){
	    
		processSaveConditionAs(); 
	}
	
	private void menuSaveImageActionPerformed(ActionEvent e){
		
		// Saving needs a drawn result panel. Before the first run there is nothing to save.
		if(srp == null){
			JOptionPane.showMessageDialog(this, "There is no save image. ",  "warning.", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		
		new ImageConfigDialog(this, false);
	}	
	
	public SBMLPanelLists getSBMLPanelLists() {
		return sbmlPanelLists;
	}

	private void menuCloseActionPerformed(ActionEvent e){
		
		confirmExit(this);
		
	}
	
	private void menuPrintActionPerformed(ActionEvent e){
		
		if(srp == null){
			JOptionPane.showMessageDialog(this, "There is no print image. ",  "warning.", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		
		new ImageConfigDialog(this, true);
		
	}	

	private void menuCopyActionPerformed(ActionEvent e){
		
		JTable table = tabChangeAmount.getMainTableObj();
		int [] cols = table.getSelectedColumns();
		int [] rows = table.getSelectedRows();
		
		String s = "";
		String strCopy = "";
		
		for (int n=0; n<rows.length; n++) {
			for(int z = 0; z< cols.length; z++) {
				s = (String)table.getValueAt(rows[n], cols[z]);
				
				if (s == null) {
					s = "";
				}
				strCopy += s + "\t";		
			}
			strCopy += "\n";
		}
		
		copyStringToClipboard(strCopy);
	}	

	private void menuPasteActionPerformed(ActionEvent e){
		
		// This local shadows the field. Pasted values go into the ChangeAmount held by
		// tabChangeAmount.
		ChangeAmount changeAmount = tabChangeAmount.getChangeAmount();
		
		
		JTable table = tabChangeAmount.getMainTableObj();
		int r = table.getSelectedRow();
		int c = table.getSelectedColumn();
		
		// Columns 0 and 1 never receive pasted data. A column of -1, meaning no selection, also
		// returns here.
		if (c < 2) {
			return;
		}
		
		String buf = getStringFromClipboard("");
		if (buf == null) {
			return;
		}
		
		int[] selectColmns = table.getSelectedColumns();
		int[] selectRows = table.getSelectedRows();
		
		int col;
		int row;
		int nMaxRow;
		int nMaxCol;

		
		// With a single selected cell, the paste may run to the last row and column of the table.
		// With a larger selection, it is clipped to the selection's size.
		if (selectColmns.length < 2 && selectRows.length < 2) {
			col = c;
			row = r;
			nMaxRow = table.getRowCount() - row;
			nMaxCol = table.getColumnCount() - col;
		} else {
			col = selectColmns[0];
			row = selectRows[0];
			nMaxRow = selectRows.length;
			nMaxCol = selectColmns.length;
		}
		
		// StringTokenizer drops blank lines, so nCopyRow counts only non-empty clipboard lines.
		StringTokenizer copyRow = new StringTokenizer(buf, "\n");
		int nCopyRow = copyRow.countTokens();
		StringBuffer replaceBuf = new StringBuffer("");
		String data = "";
		for(int j = 0; j < nCopyRow; j++){
			String lowData = (String)copyRow.nextToken();
			boolean endflg = true;
			int i = 0;
			int l = 0;
			// empty cells are written as "null" so that the tokenizer keeps them
			String nullString = null;
			while(endflg){
				if((i = lowData.indexOf("\t", l)) != -1){
					data = lowData.substring(l, i);
					if(data.equals("")){
						// Appending a null String writes the four letters "null", which the write
						// loop turns back into "".
						replaceBuf.append(nullString);
					}else{
						replaceBuf.append(data);
					}
					replaceBuf.append("\t");
					l = i + 1;
				}else{
					// A trailing empty field after the last tab gets the same "null" marker, so
					// the row keeps its full column count.
					if(lowData.substring(l, lowData.length()).equals("")){
						replaceBuf.append(nullString);
					}else{
						replaceBuf.append(lowData.substring(l, lowData.length()));
					}
					endflg = false;
					replaceBuf.append("\n");
				}
			}
		}
		buf = replaceBuf.toString();
		copyRow = new StringTokenizer(buf, "\n");
		StringTokenizer copyCol = new StringTokenizer(copyRow.nextToken(), "\t");
		int nCopyCol = copyCol.countTokens();
		int nLoop, nLoopRowCount = 0;
		// When the clipboard is as wide as the selection, the block is repeated down the selected
		// rows. For example, 2 copied rows and 6 selected rows give passes at n = 0, 2 and 4.
		// Otherwise it is pasted once.
		if (nCopyCol == selectColmns.length) {
			nLoop = selectRows.length;
		} else {
			nLoop = 1;
		}
		
		for(int n = 0; n < nLoop; n += nCopyRow){
			
			StringTokenizer copyList = new StringTokenizer(buf, "\n");
			
			int nRow = row;
			String strItem;
			int nCount = 0;
			if (n < selectRows.length) {
				while (copyList.hasMoreTokens()) {
					int nColmun = col;
					if (nMaxRow <= nCount) {
						break;
					}
					

					StringTokenizer copyData = new StringTokenizer(copyList.nextToken(), "\t");
					int ncolCount = 0;
					while (copyData.hasMoreElements() && nMaxCol > ncolCount) {
					
						strItem = (String) copyData.nextToken();
					
						// A cell whose real text is "null" is also pasted as empty.
						if (strItem != null && strItem.equals("null")) {
							strItem = "";
						}
						// nLoopRowCount runs across all passes, so the total rows written never
						// exceed nMaxRow, even when the last repeat overruns the selection.
						if (nMaxRow > nLoopRowCount) {
							// Table row and column indices are used directly as indices into
							// amounts.
							changeAmount.amounts[nRow][nColmun] = strItem;
							
							nColmun++;
							ncolCount++;
						}
					}
					nCount++;
					nLoopRowCount++;
					nRow++;
				}
				row = row + nCopyRow;
			}
			
		}
		tabChangeAmount.setLblChangeAmount();
		
	}	
	
	private void menuImportActionPerformed(ActionEvent e){
	    importAction();
	}
		
	private void menuExportActionPerformed(ActionEvent e){
		exportAction();
	}
	
	private void menuRunActionPerformed(ActionEvent e){
	
		calcAndDrawResultImage();
	    
	}
	
	/**
	 * With an existing SimulationInfo, the six parts are read back from slots 0 to 5. This order
	 * must match setSimulationInfo and the slot 2 read in backupSimData.
	 */
	private void createStorageClasses() {
		
		if(simulationInfo==null){
			//Create as temp storage class when selected New SmlSimCondition 
			simulationInfo = new SimulationInfo(this);
			timeSpan = new TimeSpan();
			changeAmount = new ChangeAmount();
			paramaterScan = new ParameterScan();
			interactiveSimulation = new InteractiveSimulation();
			errorTolerance = new ErrorTolerance();
			solver = new Solver();
			
		} else {
			//When selected the old SmlSimCondition
			timeSpan = (TimeSpan) simulationInfo.getSimulationInfo(0);
			changeAmount = (ChangeAmount) simulationInfo.getSimulationInfo(1);
			paramaterScan = (ParameterScan) simulationInfo.getSimulationInfo(2);
			interactiveSimulation = (InteractiveSimulation) simulationInfo.getSimulationInfo(3);
			errorTolerance = (ErrorTolerance) simulationInfo.getSimulationInfo(4);
			solver = (Solver) simulationInfo.getSimulationInfo(5);

		}
	}
	
	private void setSimulationInfo() {
		simulationInfo.setSimulationInfo(timeSpan, 0);
		simulationInfo.setSimulationInfo(changeAmount, 1);
		simulationInfo.setSimulationInfo(paramaterScan, 2);
		simulationInfo.setSimulationInfo(interactiveSimulation, 3);
		simulationInfo.setSimulationInfo(errorTolerance, 4);
		simulationInfo.setSimulationInfo(solver, 5);
		
	}
	
	public static void copyStringToClipboard(String str) {
		StringSelection ss = new StringSelection(str);
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(ss, ss);
	}
	
	/**
	 * Returns null when the clipboard is empty, holds no text flavor, or the read fails.
	 */
	public static String getStringFromClipboard(Object requestor) {
		Clipboard c = Toolkit.getDefaultToolkit().getSystemClipboard();
		Transferable t = c.getContents(requestor);
		
		if (t == null) return null;
		try {
			return (String)t.getTransferData(DataFlavor.stringFlavor);
		} catch (IOException e) {
			return null;
		} catch (UnsupportedFlavorException e) {
			return null;
		}
	}

	public SimulationResultPanel getSrp() {
		return srp;
	}

	public TimeSpan getTimeSpan() {
		return timeSpan;
	}

	public String getSpan(){
		return String.valueOf(spnSpan.getValue());
	}
	
	
	public String getStep(){
		return String.valueOf(spnStep.getValue());
	}

	public void setSpeciesColorSet(SpeciesColorSet speciesColorSet) {
		this.speciesColorSet = speciesColorSet;
	}

	public void setSpeciesVisible(SpeciesVisible speciesVisible) {
		this.speciesVisible = speciesVisible;
	}
	protected void processWindowEvent(WindowEvent e){
		if(e.getID() == WindowEvent.WINDOW_CLOSING){
			
			int answer = JOptionPane.showConfirmDialog(this, "Are you sure you want to close the ControlPanel?",
					  "Confirm Exit", JOptionPane.YES_NO_OPTION);
			// OK_OPTION and YES_OPTION share the same value, so this is the Yes answer. On No the
			// dialog stays open and is not removed from the main window's list.
			if(answer == JOptionPane.OK_OPTION){
				tabResult.setCloseOverlaySetting();
				dispose();
				MainWindow mainwindow = (MainWindow)access;
				mainwindow.removeListOfCP(this);
			}
		}					    
	}

	public boolean isOverlayMode() {
		return tabResult.isOverlayMode();
	}

	/**
	 * Assumes a menu bar with at least three menus. Menus 1 and 2 are only usable on the
	 * change-amount tab.
	 */
	public void setChangeAmountMenu(boolean enable) {
		
		JMenuBar menuBar = this.getJMenuBar();
		
		menuBar.getMenu(1).setEnabled(enable);
		menuBar.getMenu(2).setEnabled(enable);
		
	}

	/**
	 * Toggles the last tab's title colour every 500 ms until interrupted. stateChanged stops it
	 * when tab 5 is selected, so the result tab is expected to be the last tab.
	 */
	public void run() {
		try {
			while (!Thread.interrupted()) {
				blinkMode = !blinkMode;
				if(tabPane.getForegroundAt(tabPane.getTabCount()-1).equals(Color.YELLOW)){
					tabPane.setForegroundAt(tabPane.getTabCount()-1, Color.BLACK);
				}else{
					tabPane.setForegroundAt(tabPane.getTabCount()-1, Color.YELLOW);
				}
				Thread.sleep(500);
			}
			
		} catch (InterruptedException e) {
			
		}
		blinkMode = true;
		repaint();
	}

	/**
	 * Only one blink thread runs at a time. A second call while it runs does nothing.
	 */
	private void startBlink() {
		if (runner == null) {
			runner = new Thread(this);
			runner.start();
		}
	}
	
	/**
	 * Resets the colour here, since the thread may stop while the title is yellow.
	 */
	private void stopBlink() {
		if (runner != null) {
			runner.interrupt();
			runner = null;
			tabPane.setForegroundAt(tabPane.getTabCount()-1, Color.BLACK);
		}
	}

	public TabResult getTabResult() {
		return tabResult;
	}

	public boolean is2paramScan(){
		
		// True only when both scan parameters are switched on.
		if(paramaterScan.doScanParameter[0] && paramaterScan.doScanParameter[1]){
			return true;
		}
		
		return false;
	}

	public void paintImmediately() {
		progressBar.paintImmediately(progressBar.getVisibleRect());
	}

	public boolean isChanged() {
		return isChanged;
	}

	public void setChanged(boolean isChanged) {
		this.isChanged = isChanged;
	}

	public TabParameters getTabParameters() {
		return tabParameters;
	}

	public SimulationInfo getSimulationInfo() {
		return simulationInfo;
	}

	public ArrayList getListOfResult() {
		return listOfResult;
	}

	public void setListOfResult(ArrayList list) {
		listOfResult = list;
	}

	public JCheckBox getExeCheck() {
		return exeCheck;
	}

	public JCheckBox getExeReverseCheck() {
		return exeReverseCheck;
	}
	
	private void backupSimData() {
		
		listOfResult = simulationInfo.getListOfResults();
		
		speciesColorSet = simulationInfo.getSpeciesColorSet();
		speciesVisible = simulationInfo.getSpeciesVisible();
		
		// A null origin list leaves the species list from the previous load in place.
		if(simulationInfo.getListOfOriginSpecies() != null){
			listOfOriginSpecies = simulationInfo.getListOfOriginSpecies();
		}
		
		if(simulationInfo.getListOfOriginReactions() != null) {
			margeListOfOriginReactions(simulationInfo.getListOfOriginReactions());	
		}
		paramaterScan = (ParameterScan) simulationInfo.listOfInfo[2];
        
	}
	
	private JSplitPane getSplitBackGroundPanel() {
		JSplitPane splitBackGroundPanel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, 
				true);
		splitBackGroundPanel.setBorder(BorderFactory.createEmptyBorder());
		splitBackGroundPanel.setDividerSize(5);
		// Divider at 0 with resize weight 0 starts the task tree collapsed and gives extra width
		// to the right side.
		splitBackGroundPanel.setDividerLocation(0);
        splitBackGroundPanel.setResizeWeight(0.0d);

        splitBackGroundPanel.setOneTouchExpandable(true);
        return splitBackGroundPanel;
	}
	
	private void resetModelPathName() {
		SBModelFrame frame = access.getCurrentModel();
		modelPath = frame.getPath().getPath();
		modelName = frame.getSBModel().getModelName();
	}
	
	/**
	 * simulationInfo is replaced before parsing. Because it is then non-null, the later
	 * createStorageClasses call reads its slots instead of creating empty parts.
	 */
	private void openFile(File file) throws Exception {
		
		simulationInfo = new SimulationInfo(this);
		simulationInfo.setSbmlPanelLists(sbmlPanelLists);
		
		smlSimCondition = SmlUtil.getValueFromXmlFile(file);
		cloneSmlSimCondition = smlSimCondition.clone();
	}
	
	/**
	 * Used when a loaded file has no tasks. The single default task becomes the one being edited.
	 */
	private void createDefaultTask() {
		smlSimCondition = new SmlSimCondition();
		listOfTasks = new ArrayList();
		SmlTask defaultTask = new SmlTask();
		defaultTask.setId("t1");
		defaultTask.setName("expt1");
		defaultTask.setModelReference("m1");
		defaultTask.setSimulationReference("s1");
		listOfTasks.add(defaultTask);
		editingTask = defaultTask;
		smlSimCondition.setListOfTasks(listOfTasks);
	}
	
	private void createTaskTreePanel() {
		treePanel = new JPanel();
		treePanel.setLayout(new BorderLayout());
		
		taskList = new TaskTree();
		
		taskList.createRootNode(listOfTasks);
		taskList.setSelectionRow(1);
		taskList.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent event) {
				selectTaskTreeAction(event);
			}
		});
		taskList.setBackgroundColor(treePanel.getBackground());
		
        JPanel pnlTree = new JPanel(); 
        pnlTree.add(taskList);
		treePanel.add(pnlTree, BorderLayout.WEST);
		
		saveCondition = getSaveCondition();
		JPanel pnlSCBtn = new JPanel();
		pnlSCBtn.add(saveCondition);
        treePanel.add(pnlSCBtn, BorderLayout.SOUTH);
        
        
	}
	
	private void initSpanAndErrTolerancePanel() {
		
		//Set Span
		timeSpan.setSpan(String.valueOf(spnSpan.getValue()));
		//Set Step
		timeSpan.setStep(String.valueOf(spnStep.getValue()));
		
		//Set Error Tolerance
		double rTolerance = Math.pow(10, ((Number)errorToleranceSpinner.getValue()).intValue());
		errorTolerance.setRelativeTolerance(String.valueOf(rTolerance));
		
		// Set Solver
		if (rbSoslib.isSelected()) {
			solver.setSolverName("SOSlib");
			// listOfOriginSpecies must be non-null here. Tab 2 is enabled only for SOSlib and only
			// when species exist.
			if(listOfOriginSpecies.size()>0){
				tabPane.setEnabledAt(2, true);
			}
		} else {
			  solver.setSolverName("COPASI");
			  if(listOfOriginSpecies.size()>0){
				  tabPane.setEnabledAt(2, false);
			  }
		}
	}
	
	private void openFile() {
		
		String[] suffices = { "xml" };
		String description = "XML files";
		FilePather fp = new FilePather();

		File file = fp.getUserSelection(this, 1, suffices, description, null);

		if (file != null) {
			try {
				openFile(file);
				
				// Only the first model of the condition file is read.
				SmlModel smlModel = (SmlModel) smlSimCondition.getListOfModels().get(0);
				String modelSource = smlModel.getSource();
				MainWindow multiwindow = (MainWindow)access.getMyFrame();
				
				multiwindow.getCurrentModel();
				File modelFile = multiwindow.getCurrentModel().getPath();
				
				System.out.println("source: " + modelSource);
				System.out.println(modelFile.getAbsolutePath());
				
				String message = "This Sed xml is for the model file "+ modelFile.getAbsolutePath()+". \n" +
						"Are you sure you want to open the file?";
				int answer = JOptionPane.showConfirmDialog(this, message,
				  "Confirm Open Condition File", JOptionPane.YES_NO_OPTION);
				if(answer == JOptionPane.NO_OPTION){
					return;
				}
				isXMLLoad=true;
			}catch(Exception e){
				JOptionPane.showMessageDialog(this, e.getMessage());
				return;
			}
			listOfTasks = smlSimCondition.getListOfTasks();
			if (listOfTasks == null || listOfTasks.size() <= 0) {
				// if task list is not exist, create task and other components.
				createDefaultTask();
			} else {
				// if task list is exist, set selected first task.
				editingTask = (SmlTask)listOfTasks.get(0);
			}
			// Order matters here. The loaded condition must reach simulationInfo before the parts
			// are pulled from it, written back and backed up, and before results are drawn.
			simulationInfo.updateSmlInfo(smlSimCondition, editingTask);
			createStorageClasses();
			setSimulationInfo();
			backupSimData();
			setTabResult();

            SetDrawAreaInit();
            SetDrawArea();
            createTaskTreePanel();
            splitBackGroundPanel.setLeftComponent(treePanel);
            processTableReload(true);
            setSimulationInfoFromFile();
			setChangedFlgWhileTaskChanged();
			getTabParameters().resetParameters();
			
			// Remembered for later saves, and sedFileIsExist marks that a condition file is open.
			thisModelPath = file.getPath();
			
			sedFileIsExist = true;
			String openMessage = "Open simulation condition successful.";
			JOptionPane.showMessageDialog(null, openMessage, "Information", JOptionPane.INFORMATION_MESSAGE);
		}
	}
	
	/** Draws the single result, or the first visible one when there are several */
	private void SetDrawArea(){

        SBMLResults result = null;
        
        //Make initial Image
        if(listOfResult == null)
        	return;
        
        if(listOfResult.size() == 1){
        	DrawResultImageFromTaskResultList((SBMLResults)listOfResult.get(0),smlSimCondition);

        } else if(listOfResult.size() >1){

        	for(int i=0;i<listOfResult.size();i++){
        		result = (SBMLResults)listOfResult.get(i);
        		if(result.isVisible()) {

        			DrawResultImageFromTaskResultList(result,smlSimCondition);
        			tabResult.setRowSelect(i);
        			break;
        		}
        	}
        }
    }
	

	/**
	 * The right side of splitMainWindow must be a JTabbedPane with at least two tabs. Tab 0 is
	 * cleared and tab 1 gets a fresh two-tab pane with blank titles.
	 */
	private void SetDrawAreaInit(){
        JTabbedPane tabpane = new JTabbedPane();
        tabpane.addTab("", new JPanel());
        tabpane.addTab("", new JScrollPane());
        ((JTabbedPane)(splitMainWindow.getRightComponent())).setComponentAt(0, new JPanel());
        ((JTabbedPane)(splitMainWindow.getRightComponent())).setComponentAt(1, tabpane);
	}

}
