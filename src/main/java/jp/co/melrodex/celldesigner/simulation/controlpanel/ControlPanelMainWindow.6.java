package jp.co.melrodex.celldesigner.simulation.controlpanel;

import com.ibm.icu.text.SimpleDateFormat;
import com.ibm.icu.util.Calendar;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeListener;
import javax.swing.tree.DefaultMutableTreeNode;

import jp.co.melrodex.celldesigner.simulation.SBMLResults;
import jp.co.melrodex.celldesigner.simulation.sedml.databean.SmlModel;
import jp.co.melrodex.celldesigner.simulation.sedml.databean.SmlPaint;
import jp.co.melrodex.celldesigner.simulation.sedml.databean.SmlPlot2D;
import jp.co.melrodex.celldesigner.simulation.sedml.databean.SmlSimCondition;
import jp.co.melrodex.celldesigner.simulation.sedml.databean.SmlTask;
import jp.co.melrodex.celldesigner.simulation.sedml.util.SmlUtil;
import jp.garsaza.celldesigner.util.PoliteFileDialog;
import jp.garsaza.sbml.util.SBMLPanelLists;

/**
 * Dialog that edits the simulation tasks of a SED-ML condition (the "_sed.xml" file), switches
 * between them through the task tree and saves conditions and results. Exactly one task is the
 * editing task at a time.
 */
public class ControlPanelMainWindow extends JDialog implements ActionListener, SBaseEditorListener, ChangeListener, Runnable {

	private JPanel treePanel = null; // task tree panel
	private TaskTree taskList = null;

	private SmlSimCondition smlSimCondition;

	private SmlSimCondition cloneSmlSimCondition;

	private ArrayList listOfTasks = null;
	// SmlTask
	private SmlTask editingTask = null;
	private TaskNameInputDialog taskNameInputDialog = null;

	/** model path */
	private String modelPath = "";
	/** model name */
	private String modelName = "";

	boolean sedFileIsExist = false;

	private TabChangeAmount tabChangeAmount = null;
	private TabResult tabResult = null;
	private JTabbedPane tabPane = null;

	private JCheckBox exeCheck;
	private JCheckBox exeReverseCheck;
	private SBMLPanelLists sbmlPanelLists;

	private JSpinner spnSpan = null;
	private JSpinner spnStep = null;
	JSpinner errorToleranceSpinner = null;
	private JRadioButton rbSoslib = null;
	private JRadioButton rbCopasi = null;
	private JRadioButton rbSimulationCore = null;

	// draw split
	private JSplitPane splitMainWindow = null;

	private SimulationInfo simulationInfo = null;

	private TimeSpan timeSpan = null;

	private ParameterScan paramaterScan = null;
	private ErrorTolerance errorTolerance = null;
	private Solver solver = null;
	private String thisModelPath = null;

	public boolean isXMLLoad = false;
	public SpeciesColorSet speciesColorSet;
	public SpeciesVisible speciesVisible;


	private ArrayList listOfResult;
	private SimulationResultPanel srp;
	private ArrayList listOfOriginSpecies;

	private ArrayList listOfOriginReactions;

	private ArrayList listOfOriginGlobalParameters;

	private boolean isBeforeExecParamScan;
	private double beforeEndTime;

	private double beforeMaxRange;
	private void setTabResult() {

		if (this.listOfResult == null) {
			this.listOfResult = new ArrayList();
		}

		tabResult.reload(this.listOfResult);

		// Button control
		tabResult.setShowButton(false);
		// All three controls are reset first so that a previous task's state never carries over.
		// Zero or one result leaves them all off.
		tabResult.setWritingButton(false);
		tabResult.setOverlayMode(false);
		if (this.listOfResult.size() > 1) {
			tabResult.setShowButton(true);
			// With both scan parameters active the writing button is enabled. With exactly one,
			// results are overlaid.
			if (paramaterScan.doScanParameter[0] && paramaterScan.doScanParameter[1]) {
				tabResult.setWritingButton(true);
			} else if (paramaterScan.doScanParameter[0] || paramaterScan.doScanParameter[1]) {
				tabResult.setOverlayMode(true);
			}
		}
	}


	/**
	 * The changed flag follows whether the model referenced by the editing task has any changes.
	 * If no model id matches, neither the flag nor the frame is touched.
	 */
	public void setChangedFlgWhileTaskChanged() {
		if (smlSimCondition == null || editingTask == null) {
			return;
		}
		ArrayList modelList = smlSimCondition.getListOfModels();
		for (int i = 0; i < modelList.size(); i++) {
			if (((SmlModel) modelList.get(i)).getId().equals(editingTask.getModelReference())) {
				SmlModel smlModel = (SmlModel) modelList.get(i);
				if (smlModel.getListOfChanges().size() > 0) {
					this.setChanged(true);
				} else {
					this.setChanged(false);
				}
				this.getSbframe().setChangedInControlPanel();
				break;
			}
		}
	}

	/**
	 * Process save as.
	 */
	private void processSaveConditionAs() {
		sedFileIsExist = false;
		processSaveCondition();
	}

	/**
	 * Process save condition.
	 */
	private void processSaveCondition() {
		String path;

		simulationInfo.setSpeciesColorSet(speciesColorSet);
		simulationInfo.setSpeciesVisible(speciesVisible);
		simulationInfo.setListOfResults(listOfResult);
		simulationInfo.setSbmlPanelLists(sbmlPanelLists);

		simulationInfo.setListOfOriginSpecies(listOfOriginSpecies);
		simulationInfo.setListOfOriginReactions(listOfOriginReactions);
		simulationInfo.setListOfOriginGlobalParameters(listOfOriginGlobalParameters);

		if (sedFileIsExist == false) {
			path = PoliteFileDialog.getSelectedFilePath("Select file", "_sed.xml", JFileChooser.SAVE_DIALOG);
		} else {
			path = this.thisModelPath;
		}
		if (path == null) {

			return;
		}

		// The trimmed path is the base for "_sed.xml", for the "_Result" folder and for
		// thisModelPath, so later plain saves reuse it unchanged.
		path = SmlUtil.SubString(path, ".xml");
		path = SmlUtil.SubString(path, "_sed");

		File outputFile = new File(path + "_sed.xml");

		// The clone is made once and then kept. Every later save updates this copy, and
		// smlSimCondition is replaced by a fresh clone of it below.
		if (this.cloneSmlSimCondition == null) {
			cloneSmlSimCondition = smlSimCondition.clone();
		}

		listOfTasks = smlSimCondition.getListOfTasks();
		String newModelId = SmlUtil.getNewModelId(smlSimCondition);
		String newSimulationId = SmlUtil.getNewSimulationId(smlSimCondition);

		SmlTask smlNewTask = new SmlTask();
		smlNewTask.setId(editingTask.getId());
		smlNewTask.setName(editingTask.getName());
		smlNewTask.setModelReference(newModelId);
		smlNewTask.setSimulationReference(newSimulationId);
		String newTaskName = null;

		// The prompt appears only on a plain save to the path saved before. Save As clears
		// sedFileIsExist first, so it never asks here.
		if (outputFile.exists() && sedFileIsExist == true) {
			int answer = JOptionPane.showConfirmDialog(this,
					"Are you sure you want to overwrite the task?", "Confirm Overwrite", JOptionPane.YES_NO_OPTION);

			// Any answer other than No, including closing the dialog, keeps the current task id
			// and overwrites that task. No keeps the same file but stores the condition under a
			// new task id and name.
			if (answer == JOptionPane.NO_OPTION) {
				// save under a new task instead of overwriting
				taskNameInputDialog = new TaskNameInputDialog(smlSimCondition.getListOfTasks());
				taskNameInputDialog.setText(SmlUtil.getNewTaskName(smlSimCondition));
				taskNameInputDialog.setVisible(true);

				// Cancelling returns before anything is written or replaced.
				if (taskNameInputDialog.isCanceled()) {
					return;
				}
				newTaskName = taskNameInputDialog.getText().trim();
				smlNewTask.setId(SmlUtil.getNewTaskId(smlSimCondition));
				smlNewTask.setName(newTaskName);
			}
		}

		ArrayList list = null;
		// Results shown in the result tab take precedence. The window's own list is used only when
		// the tab has none.
		if (tabResult.getListOfResult() == null || tabResult.getListOfResult().isEmpty()) {
			list = this.listOfResult;
		} else {
			list = tabResult.getListOfResult();
		}

		// Model name and path are refreshed first so the updated condition records the current
		// model.
		this.resetModelPathName();

		SmlUtil.updateSmlSimCondition(cloneSmlSimCondition, smlNewTask, simulationInfo, modelName, modelPath, list, path);

		smlSimCondition = cloneSmlSimCondition.clone();
		// Row 0 of the tree is the root, so the task at child index n sits in row n + 1. Removing
		// and re-adding at the same index keeps its position.
		int indexOfTask = taskList.removeNode(smlNewTask);
		taskList.addNode(smlNewTask, indexOfTask);
		taskList.setSelectionRow(indexOfTask + 1);

		editingTask = smlNewTask;
		try {
			// Result files are written before the XML. If either step fails, smlSimCondition, the
			// tree and editingTask already hold the new task, but sedFileIsExist and thisModelPath
			// stay as they were.
			if (list != null && list.size() > 0) {
				fileOutPutMethod(path, smlNewTask.getId(), list);
			}
			SmlUtil.savetoXmlFile(outputFile, smlSimCondition);
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(this, "Can not save data to file.");
			return;
		}

		String saveMessage = "";
		if (listOfResult != null) {
			saveMessage = "Saved simulation condition (_sed.xml) and results (_result/) files.";
		} else {
			saveMessage = "Saved simulation condition (_sed.xml) ";
		}

		this.isXMLLoad = true;
		this.sedFileIsExist = true;
		this.thisModelPath = path;
		JOptionPane.showMessageDialog(null, saveMessage, "Information", JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Writes one file per result to <path>_Result/<taskId>_result/result<parameterInfo>.txt. Any
	 * failure reaches the caller only as a plain Exception.
	 */
	private void fileOutPutMethod(String outputPath, String taskId, ArrayList list) throws Exception {

		try {
			boolean bCreateTemp = false;
			File folder = new File(outputPath + "_Result");

			if (!folder.exists()) {
				folder.mkdir();
			}

			String pathFolder = outputPath + "_Result" + File.separator + taskId + "_result";
			File file = new File(pathFolder);
			String tempFolder = null;

			// An existing task folder is not written into directly. A new timestamped sibling is
			// filled first and then takes the old folder's place, so the old results are deleted
			// only after every file was written.
			if (!file.exists()) {
				file.mkdir();
			} else {
				// write into a temporary folder, then replace the existing one
				tempFolder = getTempFolder(outputPath, taskId, true);
				bCreateTemp = true;
			}

			for (int i = 0; i < list.size(); i++) {
				SBMLResults resoutinfo = (SBMLResults) list.get(i);
				// Results that carry a path are first read through getOutputFileFromSedXml before
				// they are written out.
				if (resoutinfo.getPath() != null && !resoutinfo.getPath().equals("")) {
					resoutinfo.getOutputFileFromSedXml(resoutinfo.getPath());
				}
				if (bCreateTemp) {
					resoutinfo.outputFile(tempFolder + File.separator + "result" + resoutinfo.getParameterInfo() + ".txt");
				} else {
					resoutinfo.outputFile(pathFolder + File.separator + "result" + resoutinfo.getParameterInfo() + ".txt");
				}
			}

			if (bCreateTemp) {
				File filedelTarget = new File(pathFolder);
				SmlUtil.deleteDir(filedelTarget);
				File fileRenameTarget = new File(tempFolder);
				fileRenameTarget.renameTo(filedelTarget);
			}

		} catch (Exception e) {
			throw new Exception();
		}
	}

	/**
	 * Builds <taskId>_result.<yyyyMMddHHmmssSSS> next to the task folder. If that name is taken,
	 * it calls itself again until the timestamp yields a free name. The folder is created only
	 * when bCreateTemp is true.
	 */
	public String getTempFolder(String outputPath, String taskId, boolean bCreateTemp) {

		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String tempStr = sdf.format(cal.getTime());

		String tempFolder = outputPath + "_Result" + File.separator + taskId + "_result" + "." + tempStr;
		File folder = new File(tempFolder);

		if (folder.exists()) {
			return getTempFolder(outputPath, taskId, bCreateTemp);
		} else {
			if (bCreateTemp) {
				folder.mkdir();
			}
		}

		return tempFolder;
	}

	/**
	 * Switches the editing task to the one clicked in the task tree.
	 * @param event
	 */
	private void selectTaskTreeAction(MouseEvent event) {

		// Multiple selections, and a tree with a single task, leave the editing task as it is.
		if (taskList.getSelectionCount() != 1) {
			return;
		}
		if (this.taskList.getRootNode().getChildCount() == 1) {
			return;
		}
		this.resetModelPathName();

		int selRow = taskList.getRowForLocation(event.getX(), event.getY());

		int cnt = taskList.getRootNode().getChildCount();
		// A click on the root or outside the task rows falls back to the first task (row 1).
		if (selRow <= 0 || selRow > cnt) {
			selRow = 1;
		}

		taskList.setSelectionRow(selRow);
		if (selRow > 0) {
			DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) taskList.getRootNode().getChildAt(selRow - 1);
			SmlTask selectedTask = ((SmlTask) ((TaskTree.MyTreeLeafObject) selectedNode.getUserObject()).getObj());
			// Tasks are compared by name, so clicking the current task does nothing.
			if (selectedTask.getName().equals(editingTask.getName())) {
				return;
			} else {

				try {
					// Text typed into the spinners but not yet committed is pushed first so it is
					// stored with the outgoing task. On a parse failure the last committed value
					// is used.
					errorToleranceSpinner.commitEdit();
					spnSpan.commitEdit();
					spnStep.commitEdit();
				} catch (Exception e) {
				}

				ArrayList listResults = null;
				if (tabResult.getListOfResult() == null || tabResult.getListOfResult().isEmpty()) {
					listResults = this.listOfResult;
				} else {
					listResults = tabResult.getListOfResult();
				}
				// The outgoing task must be written back before editingTask is reassigned, or its
				// edits are lost.
				SmlUtil.updateSmlSimCondition(smlSimCondition, editingTask, simulationInfo, modelName, modelPath, listResults, null);
				editingTask = selectedTask;

				this.processInitialize();

				simulationInfo.updateSmlInfo(smlSimCondition, editingTask);

				this.SetDrawAreaInit();

				listOfResult = new ArrayList();

				if (simulationInfo.getListOfResults() != null) {
					listOfResult.addAll(simulationInfo.getListOfResults());
				}

				setTabResult();

				// srp is cleared so that only SetDrawArea can set it again. If the new task has no
				// results, the scatter check boxes are reset.
				srp = null;
				if (simulationInfo.getListOfResults() != null && simulationInfo.getListOfResults().size() > 0) {
					this.SetDrawArea();
				}

				if (srp == null) {
					exeCheck.setSelected(false);
					exeReverseCheck.setSelected(false);
					exeReverseCheck.setVisible(false);
				}

				this.createStorageClasses();
				this.setSimulationInfo();
				processTableReload(true);

				//set simulation data
				spnSpan.setValue(Double.parseDouble(this.getTimeSpan().getSpan()));
				spnStep.setValue(Double.parseDouble(this.getTimeSpan().getStep()));
				double rt = Double.parseDouble(errorTolerance.getRelativeTolerance());
				// The spinner holds the decimal exponent of the relative tolerance: 1e-6 gives -6.
				// The int cast truncates toward zero, so 5e-7 (log10 ≈ -6.3) also gives -6.
				int loadedValue = (int) Math.log10(rt);
				errorToleranceSpinner.setValue(loadedValue);

				//set solver
				if (("SOSlib").equals(solver.getSolverName())) {
					rbSoslib.setSelected(true);
				} else if (("COPASI").equals(solver.getSolverName())) {
					rbCopasi.setSelected(true);
					if (tabChangeAmount != null) tabPane.setEnabledAt(2, false);
				} else if (("SimulationCore").equals(solver.getSolverName())) {
					rbSimulationCore.setSelected(true);
					if (tabChangeAmount != null) tabPane.setEnabledAt(2, false);
				} else {
					rbSoslib.setSelected(true);
				}

				this.setChangedFlgWhileTaskChanged();
				this.getTabParameters().resetParameters();
			}
		}
	}

	private JButton getSaveCondition() {
		JButton saveCondition = new JButton("Save Condition");
		saveCondition.addActionListener(this);

		return saveCondition;
	}

	public void synchronizeListOfOriginSBases() {
		simulationInfo.setListOfOriginSpecies(listOfOriginSpecies);
		simulationInfo.setListOfOriginReactions(listOfOriginReactions);
		simulationInfo.setListOfOriginGlobalParameters(listOfOriginGlobalParameters);

	}

	public void DrawResultImageFromTaskResultList(SBMLResults results, SmlSimCondition smlSimCondition) {
		stopBlink();
		boolean selectedSpecies = false;
		boolean selectedCompartments = false;
		boolean selectedParameters = false;
		boolean selectedFluxes = false;
		HashMap speciesVisibleMap = new HashMap();
		HashMap speciesColorSetMap = new HashMap();
		int selectedValue = 0;

		boolean exeCheckFlg = false;
		boolean exeReverseCheckFlg = false;

		double Ymax = 0;
		double minRange = 0;
		double Xperscreen = 0;

		exeCheck.setSelected(exeCheckFlg);
		exeReverseCheck.setSelected(exeReverseCheckFlg);

		SmlPlot2D plot2dTarget = null;
		if (smlSimCondition != null && smlSimCondition.getListOfOutputs() != null) {
			int size = smlSimCondition.getListOfOutputs().size();
			editingTask.getName();
			for (int i = 0; i < size; i++) {
				// Every output is cast to SmlPlot2D. The first one whose taskref equals the
				// editing task's id supplies the saved graph settings.
				plot2dTarget = (SmlPlot2D) smlSimCondition.getListOfOutputs().get(i);
				if (plot2dTarget.getTaskref().equals(editingTask.getId()) == true) {
					Ymax = plot2dTarget.getGraphInfo().getYmax();
					minRange = plot2dTarget.getGraphInfo().getO();
					Xperscreen = plot2dTarget.getGraphInfo().getXperscreen();

					// Any concentration setting other than "raw" selects view value 1.
					if (!plot2dTarget.getGraphInfo().getConcentration().equals("raw")) {
						selectedValue = 1;
					}
					selectedSpecies = plot2dTarget.getGraphInfo().isSpecies();
					selectedCompartments = plot2dTarget.getGraphInfo().isCompartments();
					selectedParameters = plot2dTarget.getGraphInfo().isParameters();
					selectedFluxes = plot2dTarget.getGraphInfo().isFluxes();

					exeCheckFlg = plot2dTarget.getGraphInfo().isShow();

					// A saved reverse flag is honoured only when the scatter view is shown.
					if (exeCheckFlg) {
						exeReverseCheckFlg = plot2dTarget.getGraphInfo().isReverse();
					}

					for (int j = 0; j < plot2dTarget.getGraphInfo().getSpeciesPaintSize(); j++) {
						SmlPaint paint = (SmlPaint) plot2dTarget.getGraphInfo().getSpeciesPaint().get(j);
						speciesVisibleMap.put(paint.getId(), paint.getVisible());
						// Species colours are keyed by name but visibility by id. The other kinds
						// use the id for both.
						speciesColorSetMap.put(paint.getName(), paint.getColor());
					}

					for (int j = 0; j < plot2dTarget.getGraphInfo().getParameteresSize(); j++) {
						SmlPaint paint = (SmlPaint) plot2dTarget.getGraphInfo().getParameteresPaint().get(j);
						speciesVisibleMap.put(paint.getId(), paint.getVisible());
						speciesColorSetMap.put(paint.getId(), paint.getColor());
					}

					for (int j = 0; j < plot2dTarget.getGraphInfo().getFluxesPaintSize(); j++) {
						SmlPaint paint = (SmlPaint) plot2dTarget.getGraphInfo().getFluxesPaint().get(j);
						speciesVisibleMap.put(paint.getId(), paint.getVisible());
						speciesColorSetMap.put(paint.getId(), paint.getColor());
					}

					for (int j = 0; j < plot2dTarget.getGraphInfo().getCompartmentsSize(); j++) {
						SmlPaint paint = (SmlPaint) plot2dTarget.getGraphInfo().getCompartmentsPaint().get(j);
						speciesVisibleMap.put(paint.getId(), paint.getVisible());
						speciesColorSetMap.put(paint.getId(), paint.getColor());
					}

					break;
				}
			}
		}

		srp = new SimulationResultPanel(this, sbmlPanelLists);
		// All categories are selected while the viewer is built, then narrowed to the saved
		// selection after setData.
		srp.setCheckSpeciesSelected(true);
		srp.setCheckCompartmentSelected(true);
		srp.setCheckParameterSelected(true);
		srp.setCheckFluxSelected(true);

		// In overlay mode, or on the first draw after a parameter scan, earlier colours and
		// visibility are dropped so setData starts fresh.
		if (tabResult.isOverlayMode() || this.isBeforeExecParamScan) {
			this.speciesColorSet = null;
			this.speciesVisible = null;
			this.isBeforeExecParamScan = false;
		}

		try {
			if (results.getPath() != null && !results.getPath().equals("")) {
				results.getOutputFileFromSedXml(results.getPath());
			}
		} catch (Exception ex) {
			// If reading the results fails, srp has already been replaced but the viewer is left
			// unchanged.
			return;
		}

		srp.setData(results, speciesColorSet, speciesVisible);

		if (!speciesVisibleMap.isEmpty()) {
			srp.getSpeciesVisible().setSpeciesVisible(speciesVisibleMap);
		}
		if (!speciesColorSetMap.isEmpty()) {
			srp.getSpeciesColorSet().setSpeciesColors(speciesColorSetMap);
		}

		// Replacing the right-hand component can move the divider, so its position is restored.
		int divLocation = splitMainWindow.getDividerLocation();
		((JTabbedPane) splitMainWindow.getRightComponent()).setComponentAt(0, srp.showViewer());
		splitMainWindow.setDividerLocation(divLocation);

		createAllResultTab();

		speciesColorSet = srp.getSpeciesColorSet();
		speciesVisible = srp.getSpeciesVisible();

		srp.setCheckSpeciesSelected(selectedSpecies);
		srp.setCheckCompartmentSelected(selectedCompartments);
		srp.setCheckParameterSelected(selectedParameters);
		srp.setCheckFluxSelected(selectedFluxes);

		srp.checkBoxAction(null);

		// The cast assumes the span spinner holds a Double.
		beforeEndTime = ((double) (spnSpan.getValue()));
		beforeMaxRange = srp.getMaxRangeNow();

		exeCheck.setSelected(exeCheckFlg);
		exeReverseCheck.setSelected(exeReverseCheckFlg);

		srp.updateSpinnerPositon(exeCheck.isSelected());
		srp.timeSeriesPanel.repaint();

		ExecuteScatterAndReverseCheckBoxEvent(selectedValue);

		// Saved Y range, minimum and time interval apply only outside the scatter view.
		if (!exeCheck.isSelected()) {
			srp.setMaxRangeSpinner(Ymax);
			srp.setMinRangeSpinner(minRange);
			srp.setTimeIntervalSpinner(Xperscreen);
		}
	}

	private void ExecuteScatterAndReverseCheckBoxEvent(int selectedValue) {
		if (exeCheck.isSelected()) {
			// The visibility list is rebuilt in species list order, and only while the species
			// category is selected.
			srp.getLineVisibleList().clear();
			if (srp.getCheckSpeciesSelected()) {
				for (int i = 0; i < srp.getSpeciesList().size(); i++) {
					String selectedId = (String) srp.getSpeciesList().get(i);
					boolean isVisible = srp.getSpeciesVisible().isVisible(selectedId);
					srp.getLineVisibleList().add(isVisible);
				}
			}
			this.showScatterAction();
			if (exeReverseCheck.isSelected()) {
				this.showReverseScatterAction();
			}
		} else {
			srp.setSelectValue(selectedValue, true);
		}
	}

	private void menuSaveConditionActionPerformed(ActionEvent e) {
		processSaveCondition();
	}

	private void taskRenameActionPerformed(ActionEvent e) {
		String taskName = editingTask.getName();
		taskNameInputDialog = new TaskNameInputDialog(smlSimCondition.getListOfTasks());
		taskNameInputDialog.setText(taskName);
		taskNameInputDialog.setVisible(true);

		if (taskNameInputDialog.isCanceled()) {
			return;
		}

		editingTask.setName(taskNameInputDialog.getText());
		this.treePanel.repaint();
	}

	public void setSimulationInfoFromFile() {
		if (simulationInfo != null) {
			spnSpan.setValue(Double.parseDouble(timeSpan.getSpan()));
			spnStep.setValue(Double.parseDouble(timeSpan.getStep()));
			// Same exponent encoding as on task selection: the spinner gets the truncated log10 of
			// the relative tolerance.
			errorToleranceSpinner.setValue((int) Math.log10(Double.parseDouble(errorTolerance.getRelativeTolerance())));
			if (("SOSlib").equals(solver.getSolverName())) {
				rbSoslib.setSelected(true);
			} else if (("COPASI").equals(solver.getSolverName())) {
				rbCopasi.setSelected(true);
				if (tabChangeAmount != null) tabPane.setEnabledAt(2, false);
			} else if (("SimulationCore").equals(solver.getSolverName())) {
				rbSimulationCore.setSelected(true);
				if (tabChangeAmount != null) tabPane.setEnabledAt(2, false);
			} else {
				rbSoslib.setSelected(true);
			}
		}
	}

}
