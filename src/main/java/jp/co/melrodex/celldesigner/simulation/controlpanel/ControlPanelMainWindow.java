package jp.co.melrodex.celldesigner.simulation.controlpanel;

import com.ibm.icu.text.SimpleDateFormat;
import com.ibm.icu.util.Calendar;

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
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultMutableTreeNode;

import jp.co.melrodex.celldesigner.simulation.SBMLResults;
import jp.co.melrodex.celldesigner.simulation.TimeCourse;
import jp.co.melrodex.celldesigner.simulation.sedml.databean.SmlModel;
import jp.co.melrodex.celldesigner.simulation.sedml.databean.SmlPaint;
import jp.co.melrodex.celldesigner.simulation.sedml.databean.SmlPlot2D;
import jp.co.melrodex.celldesigner.simulation.sedml.databean.SmlSimCondition;
import jp.co.melrodex.celldesigner.simulation.sedml.databean.SmlTask;
import jp.co.melrodex.celldesigner.simulation.sedml.util.SmlUtil;
import jp.co.melrodex.celldesigner.simulation.util.MyProgressBar;
import jp.co.melrodex.celldesigner.simulation.util.SimulationProperties;
import jp.co.melrodex.celldesigner.simulation.util.StringTool;
import jp.fric.io.util.FilePather;
import jp.garsaza.celldesigner.Application;
import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.MainWindowAccess;
import jp.garsaza.celldesigner.SBEventRecorder;
import jp.garsaza.celldesigner.SBMLFiler;
import jp.garsaza.celldesigner.SBModelFrame;
import jp.garsaza.celldesigner.copasi.ExecuteCopasi;
import jp.garsaza.celldesigner.simulation.ExecuteSolver;
import jp.garsaza.celldesigner.simulationcore.ExecuteSimulationCore;
import jp.garsaza.celldesigner.soslib.SOSlib;
import jp.garsaza.celldesigner.soslib.SOSlibException;
import jp.garsaza.celldesigner.util.CelldUtil;
import jp.garsaza.celldesigner.util.PoliteFileDialog;
import jp.garsaza.sbml.SIdFormatException;
import jp.garsaza.sbml.SpecInfo;
import jp.garsaza.sbml.util.LibSBMLUtil;
import jp.garsaza.sbml.util.ListPanel;
import jp.garsaza.sbml.util.SBMLPanelLists;
import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.Parameter;
import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.SBMLDocument;
import org.sbml.libsbml.SBMLReader;
import org.sbml.libsbml.SBMLWriter;
import org.sbml.libsbml.Species;

/**
 * Acts as its own ActionListener for the Save Condition button, the scatter check boxes and the
 * solver radio buttons, as a ChangeListener for the tab pane and the three spinners, as an
 * SBaseEditorListener for edits in the species and parameter tabs, and as the Runnable behind the
 * blinking Results tab title.
 */
public class ControlPanelMainWindow extends JDialog implements ActionListener, SBaseEditorListener, ChangeListener, Runnable {

	//
	// tab panel of the control panel
	//
    private TabSpecies tabSpecies = null;
    private TabParameters tabParameters = null;
    private TabChangeAmount tabChangeAmount = null;
    private TabParameterScan tabParameterScan = null;
    private TabParameterScanInteractive tabParameterScanInteractive = null;
    private TabPlotSetting tabPlotSetting = null;
    private TabResult tabResult = null;
    private JTabbedPane tabPane = null;
    /**
     * "Scatter" check box; Reverse is shown only while it is ticked, and a task's saved Y and time
     * ranges are applied only while it is unticked.
     */
    private JCheckBox exeCheck;
    /**
     * Holds the model's list panels; index 3 is read as the species list and index 6 as the
     * reaction list throughout this class.
     */
    private SBMLPanelLists sbmlPanelLists;
    /**
     * End-time spinner; its value is read as a Double, and the change-amount batches take the span
     * from changeAmount instead.
     */
    private JSpinner spnSpan = null;
    private JRadioButton rbCopasi = null;
    private JRadioButton rbSimulationCore = null;
	// draw split
    private JSplitPane splitMainWindow = null;
    /**
     * These three storage parts are handed to the tabs when the tabs are built; once
     * createStorageClasses rebinds them to a loaded task's slots, processTableReload must rebuild
     * the tabs so that they hold the new objects.
     */
    private ChangeAmount changeAmount = null;
    private ParameterScan paramaterScan = null;
    private InteractiveSimulation interactiveSimulation = null;
    /**
     * Colour and visibility of each plotted line, carried from one result panel to the next so
     * that a rerun keeps its colours; null lets the next panel choose fresh ones.
     */
    public SpeciesColorSet speciesColorSet;
    public SpeciesVisible speciesVisible;
    /**
     * Results of the last run: one entry for a plain or change-amount run, one per scanned value
     * for a scan, and one per value pair for a two-variable scan.
     */
    private ArrayList listOfResult;
    /**
     * Result panel on show; null until something is drawn, which Save Image and Print check before
     * they open their dialog.
     */
    private SimulationResultPanel srp;
    /**
     * Clones of the model's species taken when the dialog opens; a size of zero makes the first
     * plain run plot parameters instead of species and leaves the change-amount tab's enabled
     * state alone.
     */
    private ArrayList listOfOriginSpecies;
    /**
     * SpeciesData wrappers in species list order; a scan target's combo index is used as an index
     * into this list when building solver arguments.
     */
    protected ArrayList listOfSpeciesData;
    /**
     * When true, the next draw drops the saved line colours and, in calcAndDrawResultImage, resets
     * the kind check boxes to species only.
     */
    private boolean isBeforeExecParamScan;
    /**
     * End time and Y maximum at the last draw; a new draw compares against them to decide whether
     * the saved range spinners still fit.
     */
    private double beforeEndTime;
    private double beforeMaxRange;

	private JSpinner spnStep = null;

	/**
	 * Progress bar shared by every run; each run path sets its text and activity and clears both
	 * when it ends or fails.
	 */
	private MyProgressBar progressBar;

	private String EXECUTING = "executing...";
	
	/**
	 * Replaced by each writeXML with the document of the current model window after its level and
	 * version are reset.
	 */
	private SBMLDocument sbmlDocument = new SBMLDocument();
	
	private SBModelFrame sbframe;
	
	/**
	 * Level and version of the model when the dialog opened; writeXML converts the document back
	 * to them before each write.
	 */
	private SpecInfo spec;
	
	private MainWindowAccess access;
	
	/**
	 * Holds a base-ten exponent, not the tolerance itself: -6 is sent to the solver and stored as
	 * 1.0E-6.
	 */
	JSpinner errorToleranceSpinner = null;
	
	private JLabel picLabel = null;
	
	private JSplitPane splitBackGroundPanel = null;
	private JPanel treePanel = null;
	
	private JButton saveCondition = null;
	
	/**
	 * Task tree; row 0 is the root and row n is the task at index n-1, which is why selections use
	 * the task index plus one.
	 */
	private TaskTree taskList = null;
	/**
	 * The SED condition being edited; task switches write the editing task into it, and each save
	 * replaces it with a clone of the saved copy.
	 */
	private SmlSimCondition smlSimCondition;
	/**
	 * Copy that Save Condition updates and writes to disk before smlSimCondition is replaced by a
	 * clone of it.
	 */
	private SmlSimCondition cloneSmlSimCondition;
	private ArrayList listOfTasks = null;
	// SmlTask
	private SmlTask editingTask = null;
	
	/** model path */
	private String modelPath = "";
	/** model name */
	private String modelName = "";
	
	/**
	 * When true, Save Condition writes to thisModelPath without asking for a file; Save Condition
	 * As clears it to force the file dialog.
	 */
	boolean sedFileIsExist = false;
	private JCheckBox exeReverseCheck;
	private JRadioButton rbSoslib = null;
	private SimulationInfo simulationInfo = null;
	private TimeSpan timeSpan = null;
	private ErrorTolerance errorTolerance = null;
	private Solver solver = null;
	/**
	 * Path of the condition file last opened or saved, reused by Save Condition.
	 */
	private String thisModelPath = null;
	/**
	 * Set after a condition file is opened or saved.
	 */
	public boolean isXMLLoad=false; 
	/** Thread that makes the result tab title blink */
	private Thread runner;
	/**
	 * Flipped on each blink step and set true when the blink thread ends.
	 */
	private boolean blinkMode;
	
	/**
	 * Whether the editing task's model carries SED changes, as set by
	 * setChangedFlgWhileTaskChanged.
	 */
	private boolean isChanged = false;
	private TaskNameInputDialog taskNameInputDialog = null;

	/**
	 * Clones of the model's reactions and global parameters taken when the dialog opens;
	 * backupSimData merges a loaded file's reactions into the first list by id.
	 */
	private ArrayList listOfOriginReactions;

	private ArrayList listOfOriginGlobalParameters;

	/**
	 * A control panel on the main window's current model window: tabs 0 Species, 1 Parameters,
	 * 2 Change amount, 3 Parameter Scan, 4 Interactive Simulation, 5 Results; graph and tables on
	 * the right; the task tree, collapsed, on the left; one default task.
	 */
	public ControlPanelMainWindow(MainWindowAccess access) {
		// The title names the file of the model window that is current when the dialog opens, and
		// that window stays bound to the dialog as sbframe.
		super(access.getMyFrame(), "Control Panel: " + access.getCurrentModel().getFilename());
		this.access = access;
		sbframe = access.getCurrentModel();
		SBMLDocument document = sbframe.getSBModel().getSBMLDocument();
		// Kept so that writeXML can convert the model back to the level and version it had on
		// opening, whatever later conversions did.
		spec = new SpecInfo((int) document.getLevel(), (int) document.getVersion());
		sbmlPanelLists = new SBMLPanelLists(sbframe.getSBModel().getModel());
		// The clones are taken before any tab can edit the model, so they keep the values the
		// model had on opening.
		listOfOriginSpecies = new ArrayList();
		listOfOriginReactions = new ArrayList();
		listOfOriginGlobalParameters = new ArrayList();
		for (int i = 0; i < document.getModel().getNumSpecies(); i++) {
			listOfOriginSpecies.add(document.getModel().getSpecies(i).cloneObject());
		}
		for (int i = 0; i < document.getModel().getNumReactions(); i++) {
			listOfOriginReactions.add(document.getModel().getReaction(i).cloneObject());
		}
		for (int i = 0; i < document.getModel().getNumParameters(); i++) {
			listOfOriginGlobalParameters.add(document.getModel().getParameter(i).cloneObject());
		}
		// Species data must be built before the tabs and the scan argument code index into it.
		setSpeciesData(sbmlPanelLists.getSBaseListPanel(3).getSBaseList());
		// The order matters: createDefaultTask makes smlSimCondition and the first task,
		// createStorageClasses finds simulationInfo null and makes fresh parts, setSimulationInfo
		// puts those parts into slots 0 to 5, and the synchronisation call needs simulationInfo to
		// exist.
		createDefaultTask();
		createStorageClasses();
		setSimulationInfo();
		simulationInfo.setSbmlPanelLists(sbmlPanelLists);
		synchronizeListOfOriginSBases();

		// the tabs read the end time and points
		spnSpan = new JSpinner(new SpinnerNumberModel(100.0, 0.0, 1.0e9, 10.0));
		// Points run from 1 to 1e6 and the end time from 0 to 1e9; the tolerance spinner runs over
		// exponents from -20 to 0 and starts at -6.
		spnStep = new JSpinner(new SpinnerNumberModel(100.0, 1.0, 1.0e6, 10.0));
		errorToleranceSpinner = new JSpinner(new SpinnerNumberModel(-6, -20, 0, 1));
		((JSpinner.DefaultEditor) spnSpan.getEditor()).getTextField().setColumns(6);
		((JSpinner.DefaultEditor) spnStep.getEditor()).getTextField().setColumns(6);
		((JSpinner.DefaultEditor) errorToleranceSpinner.getEditor()).getTextField().setColumns(3);
		// Tabs are added in a fixed order, and stateChanged, setEnabledAt(2, ...) and the blink
		// thread rely on these indices: 2 is Change amount, 4 Interactive Simulation and the last,
		// 5, is Results.
		tabPane = new JTabbedPane();
		// The species tab is built first because the change-amount and interactive tabs take it as
		// an argument.
		tabSpecies = new TabSpecies(sbmlPanelLists, this);
		tabSpecies.addSBaseEditorListener(this);
		// The change-amount tab is given the changeAmount part that createStorageClasses just
		// made, and the species tab gets a link back to it.
		tabChangeAmount = new TabChangeAmount(this, changeAmount, sbmlPanelLists, tabSpecies, tabPlotSetting);
		tabSpecies.setTabChangeAmount(tabChangeAmount);
		tabParameters = new TabParameters(sbmlPanelLists, this);
		tabParameters.addSBaseEditorListener(this);
		tabParameterScan = new TabParameterScan(this, paramaterScan, sbmlPanelLists);
		tabParameterScanInteractive = new TabParameterScanInteractive(interactiveSimulation, sbmlPanelLists, this, tabSpecies, tabParameters, true);
		tabResult = new TabResult(this);
		tabPane.add(tabSpecies, "Species");
		tabPane.add(tabParameters, "Parameters");
		tabPane.add(tabChangeAmount, "Change amount");
		tabPane.add(tabParameterScan, "Parameter Scan");
		tabPane.add(tabParameterScanInteractive, "Interactive Simulation");
		tabPane.add(tabResult, "Results");

		rbSoslib = new JRadioButton("SOSlib", true);
		rbCopasi = new JRadioButton("COPASI");
		rbSimulationCore = new JRadioButton("SimulationCore");
		// COPASI can be picked only when Application.hasCopasiJava is set; stateChanged re-enables
		// the button under the same test.
		rbCopasi.setEnabled(Application.hasCopasiJava);
		ButtonGroup solvers = new ButtonGroup();
		exeCheck = new JCheckBox("Scatter");
		exeReverseCheck = new JCheckBox("Reverse");
		// Reverse stays hidden until Scatter is ticked; actionPerformed ties its visibility to
		// Scatter.
		exeReverseCheck.setVisible(false);
		progressBar = new MyProgressBar();
		picLabel = new JLabel();
		JButton run = new JButton("Run");
		// The Run button skips menuAction and calls the run handler directly, so it behaves like
		// Simulation > Run.
		run.addActionListener(e -> menuRunActionPerformed(e));
		JPanel settings = new JPanel();
		settings.add(new JLabel("End time"));
		settings.add(spnSpan);
		settings.add(new JLabel("Points"));
		settings.add(spnStep);
		settings.add(new JLabel("Tolerance 1e"));
		settings.add(errorToleranceSpinner);
		// The three radio buttons share one ButtonGroup, so at most one is selected; each reports
		// to actionPerformed, which copies the choice into the solver part.
		JRadioButton[] radios = { rbSoslib, rbCopasi, rbSimulationCore };
		for (int i = 0; i < radios.length; i++) {
			solvers.add(radios[i]);
			settings.add(radios[i]);
			radios[i].addActionListener(this);
		}
		settings.add(run);
		JPanel view = new JPanel();
		view.add(progressBar);
		view.add(exeCheck);
		view.add(exeReverseCheck);
		exeCheck.addActionListener(this);
		exeReverseCheck.addActionListener(this);

		JTabbedPane views = new JTabbedPane();
		views.addTab("Graph", picLabel);
		views.addTab("Table", new JPanel());
		// The right side is a tab pane with Graph at index 0 and Table at index 1; the draw
		// methods swap the components at exactly these indices.
		splitMainWindow = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, tabPane, views);
		// 430 pixels go to the editing tabs on the left.
		splitMainWindow.setDividerLocation(430);
		JPanel right = new JPanel(new BorderLayout());
		right.add(settings, BorderLayout.NORTH);
		right.add(view, BorderLayout.SOUTH);
		right.add(splitMainWindow, BorderLayout.CENTER);
		// The tree panel is built after the default task exists, since it lists listOfTasks.
		createTaskTreePanel();
		// The background split starts with its divider at 0, so the task tree is collapsed until
		// the user opens it.
		splitBackGroundPanel = getSplitBackGroundPanel();
		splitBackGroundPanel.setLeftComponent(treePanel);
		splitBackGroundPanel.setRightComponent(right);
		getContentPane().add(splitBackGroundPanel);
		// The menu bar must be set before setChangeAmountMenu, which reads menus 1 and 2 from
		// getJMenuBar.
		setJMenuBar(createMenuBar());
		// Copies the spinner defaults and the selected solver into timeSpan, errorTolerance and
		// solver, so the storage parts match the controls before any run or save.
		initSpanAndErrTolerancePanel();
		setChangeAmountMenu(false);
		// Listeners are attached last, so the tab adds and spinner setup above fire no
		// stateChanged against half-built parts.
		tabPane.addChangeListener(this);
		spnSpan.addChangeListener(this);
		spnStep.addChangeListener(this);
		errorToleranceSpinner.addChangeListener(this);
		setSize(1100, 650);
		setLocationRelativeTo(access.getMyFrame());
	}

	/** File (0), Edit (1: copy and paste of change amounts), CSV (2: their import and export), Simulation (3). */
	private JMenuBar createMenuBar() {
		JMenuBar bar = new JMenuBar();
		// The first string of each row is the menu title and the rest are its items; menu order
		// matters because setChangeAmountMenu enables menus 1 (Edit) and 2 (CSV) by index.
		String[][] items = { { "File", "Save", "Save As...", "Open Condition...", "Save Condition", "Save Condition As...", "Save Image...", "Print...", "Close" },
				{ "Edit", "Copy", "Paste" }, { "CSV", "Import...", "Export..." }, { "Simulation", "Run", "Rename Task..." } };
		for (int i = 0; i < items.length; i++) {
			JMenu menu = new JMenu(items[i][0]);
			for (int k = 1; k < items[i].length; k++) {
				JMenuItem item = new JMenuItem(items[i][k]);
				// The item label doubles as its action command, which menuAction matches as text,
				// so renaming an item means changing both places.
				item.setActionCommand(items[i][k]);
				item.addActionListener(e -> menuAction(e));
				menu.add(item);
			}
			bar.add(menu);
		}
		return bar;
	}

	private void menuAction(ActionEvent e) {
		// Dispatches on the command text; a command that matches none of these is ignored.
		String c = e.getActionCommand();
		if (c.equals("Save")) menuSaveActionPerformed(e);
		else if (c.equals("Save As...")) menuSaveAsActionPerformed(e);
		else if (c.equals("Open Condition...")) openFile();
		else if (c.equals("Save Condition")) menuSaveConditionActionPerformed(e);
		else if (c.equals("Save Condition As...")) menuSaveConditionAsActionPerformed(e);
		else if (c.equals("Save Image...")) menuSaveImageActionPerformed(e);
		else if (c.equals("Print...")) menuPrintActionPerformed(e);
		else if (c.equals("Close")) menuCloseActionPerformed(e);
		else if (c.equals("Copy")) menuCopyActionPerformed(e);
		else if (c.equals("Paste")) menuPasteActionPerformed(e);
		else if (c.equals("Import...")) menuImportActionPerformed(e);
		else if (c.equals("Export...")) menuExportActionPerformed(e);
		else if (c.equals("Run")) menuRunActionPerformed(e);
		else if (c.equals("Rename Task...")) taskRenameActionPerformed(e);
	}


    /**
     * Rebuilds every editing tab against the current list panels and storage parts; initialize is
     * true after a file load or task switch and false for an in-place reload.
     */
    public void processTableReload(boolean initialize){
        ListOf lstSBase = sbmlPanelLists.getSBaseListPanel(3).getSBaseList();
        setSpeciesData(lstSBase);

        // The selected tab is remembered so that a non-initialising reload can return to it.
        int index = tabPane.getSelectedIndex();
        tabPane.remove(tabSpecies);
        tabPane.remove(tabParameters);
        tabPane.remove(tabChangeAmount);
        tabPane.remove(tabParameterScan);
        tabPane.remove(tabParameterScanInteractive);
        tabPane.remove(tabResult);
        // Column models are carried over so column widths and order survive the rebuild; the
        // Results tab object itself is reused.
        TableColumnModel tm = tabSpecies.getColmunModel();
        tabSpecies = new TabSpecies(sbmlPanelLists, this);
        tabSpecies.setColmunModel(tm);
        tabSpecies.addSBaseEditorListener(this);
        tabPane.add(tabSpecies, "Species", 0);
        tabChangeAmount = new TabChangeAmount(this, changeAmount, sbmlPanelLists, tabSpecies, tabPlotSetting);
        tabSpecies.setTabChangeAmount(tabChangeAmount);
        tm = tabParameters.getColmunModel();
        tabParameters = new TabParameters(sbmlPanelLists, this);
        tabParameters.setColmunModel(tm);
        tabParameters.addSBaseEditorListener(this);
        tabPane.add(tabParameters, "Parameters", 1);
        tabPane.add(tabChangeAmount, "Change amount", 2);
        tabParameterScan = new TabParameterScan(this, paramaterScan, sbmlPanelLists);
        tabPane.add(tabParameterScan, "Parameter Scan", 3);
        // The radio choice and both interactive range tables are read from the old tab and
        // interactiveSimulation before the new tab replaces them.
        boolean isrbInitialSelected = this.tabParameterScanInteractive.isrbInitialSelected();
        String[][] tblDataStorageSpecies = null;
        String[][] tblDataStorageReactions = null;
    	// Range tables of both kinds are captured now, since building the new interactive tab may
    	// change what interactiveSimulation returns.
    	tblDataStorageSpecies = interactiveSimulation.getTblDataStorage(interactiveSimulation.getInteractiveParameterList("initial value"));
    	tblDataStorageReactions = interactiveSimulation.getTblDataStorage(interactiveSimulation.getInteractiveParameterList("parameter value"));
        // The initialize flag is passed on, so the new tab is built differently after a load or
        // task switch.
        tabParameterScanInteractive = new TabParameterScanInteractive(interactiveSimulation, sbmlPanelLists, this, tabSpecies, tabParameters, initialize);
        tabPane.add(tabParameterScanInteractive, "Interactive Simulation", 4);
        tabPane.add(tabResult, "Results", 5);
        tabPane.repaint();
        // After a load only the parameter ranges captured before the rebuild are put back, and the
        // first tab is shown.
        if (initialize){
        	tabParameterScanInteractive.setDefineRangeValue(tblDataStorageReactions,false);
            tabPane.setSelectedIndex(0);
        }else{
        	// Each saved table is combined with the one read after the rebuild and restored; the
        	// kind whose radio was selected is restored last, then the radio and the former tab
        	// selection are put back.
        	if (isrbInitialSelected){
        		tblDataStorageReactions = interactiveSimulation.getTblDataStorage(tblDataStorageReactions,interactiveSimulation.getTblDataStorage(interactiveSimulation.getInteractiveParameterList("parameter value")));
        		tabParameterScanInteractive.setDefineRangeValue(tblDataStorageReactions,false);
        		tblDataStorageSpecies = interactiveSimulation.getTblDataStorage(tblDataStorageSpecies,interactiveSimulation.getTblDataStorage(interactiveSimulation.getInteractiveParameterList("initial value")));
        		tabParameterScanInteractive.setDefineRangeValue(tblDataStorageSpecies,true);
        	}else{
        		tblDataStorageSpecies = interactiveSimulation.getTblDataStorage(tblDataStorageSpecies,interactiveSimulation.getTblDataStorage(interactiveSimulation.getInteractiveParameterList("initial value")));
        		tabParameterScanInteractive.setDefineRangeValue(tblDataStorageSpecies,true);
        		tblDataStorageReactions = interactiveSimulation.getTblDataStorage(tblDataStorageReactions,interactiveSimulation.getTblDataStorage(interactiveSimulation.getInteractiveParameterList("parameter value")));
        		tabParameterScanInteractive.setDefineRangeValue(tblDataStorageReactions,false);
        	}
        	tabParameterScanInteractive.setrbInitialSelected(isrbInitialSelected);
        	tabPane.setSelectedIndex(index);
        }
    }
    /**
     * Reads a CSV in the layout exportAction writes: "Span,<end time>", "Step,<points>", a header
     * line, then one row per species. The file is rejected unless span, step, each species name
     * (column 0) and initial value (column 1) match the current table; the other columns are
     * collected in replaceData and copied into changeAmount only after every row has passed, so a
     * rejected file leaves the table as it was.
     */
    private void importAction(){
        String path = PoliteFileDialog.getSelectedFilePath("Select file", ".csv", JFileChooser.OPEN_DIALOG);
        if(path==null)return;

        BufferedReader in = null;
        try{
            FileReader reader = new FileReader(path);
            in = new BufferedReader(reader);
            // The first token of each of the first two lines is a label and is skipped; values are
            // compared as numbers, so "100" in the file matches a span of "100.0".
            String line = in.readLine();
            StringTokenizer token = new StringTokenizer(line, ",");
            token.nextToken();
            String span = token.nextToken();
            double dspan = Double.parseDouble(span);
            double span2 = Double.parseDouble(changeAmount.getSpan());
            if (dspan != span2){
                JOptionPane.showMessageDialog(null, "Couldn't adjust [End Time] values between this simulation setting and the imported file",
                "WARN", JOptionPane.ERROR_MESSAGE);
                return;
            }
            // Points are checked like the span, and a mismatch aborts before any row is read.
            line = in.readLine();
            token = new StringTokenizer(line, ",");
            token.nextToken();
            String step = token.nextToken();
            double dstep = Double.parseDouble(step);
            double step2 = Double.parseDouble(changeAmount.getStep());
            if (dstep != step2){
                JOptionPane.showMessageDialog(null, "Couldn't adjust [Num. of Points] values between this simulation setting and the imported file",
                "WARN", JOptionPane.ERROR_MESSAGE);
                return;
            }
            // The header row is read and thrown away; columns are matched by position, not by
            // header text.
            line = in.readLine();
            String[][] data = changeAmount.getAmounts();
            // Sized like the current table, so a file with more species rows or columns than the
            // table throws an index error, which ends in the "Illegal file format." message.
            String[][] replaceData = new String[data.length][data[0].length];
            int lineCount = 0;
            // lineCount is the table row that each file row is checked against, so rows must come
            // in the table's order.
            while((line = in.readLine()) != null){
                int l=0, i=0;
                boolean endflg = true;
                ArrayList rowData = new ArrayList();
                boolean includeComma = false;
                StringBuffer buf = new StringBuffer();
                // Split the line on commas, rejoining quoted fields that contain commas
                while(endflg){
                    // Splits on commas while rejoining a quoted field: for A,"x,y",3 the field "x
                    // opens buf, y" closes it, the quotes are stripped and x,y is stored, then 3
                    // is taken as the last field.
                    if((i = line.indexOf(",",l)) != -1){
                        String s2=line.substring(l,i);
                        // A quote in a field that is not already inside a quoted field starts a
                        // quoted field.
                        if ((s2.indexOf("\"") != -1) && (!includeComma)) {
                            includeComma = true;
                            buf.append(s2);
                            l = i + 1;
                            continue;
                        }
                        // A quote in the last character while inside a quoted field closes it; the
                        // first and last characters of the joined text, the quotes, are dropped.
                        if ((s2.indexOf("\"") == s2.length() - 1) && includeComma) {
                            buf.append(","+s2);
                            includeComma = false;
                            s2 = buf.toString();
                            s2 = s2.substring(1, s2.length() - 1);
                            buf = new StringBuffer();
						}
                        else if (includeComma) {
                            buf.append(","+s2);
                            l = i + 1;
                            continue;
						}
                        // Reached for plain fields and for a quoted field that has just closed.
                        rowData.add(s2);
                        l = i + 1;
                    }else{
                        // No comma left, so the rest of the line is the last field; an empty rest
                        // adds an empty field.
                        String s2 = line.substring(l,line.length());
                        // a quoted last field closes here
                        if (includeComma) {
                            s2 = buf.append(","+s2).toString();
                            s2 = s2.substring(1, s2.length() - 1);
                        }
                        rowData.add(s2);
                        endflg = false;
                    }
                }
                for (i = 0; i < rowData.size(); i++) {
                    String s2 = (String)rowData.get(i);
                    // The text "null" in a cell is read as an empty cell.
                    if(s2.equals("null"))s2="";
                    // Column 0 must hold the same species name as the table row, compared exactly.
                    if (i ==0) {
                        String speciesName = data[lineCount][i];
                        if(!speciesName.equals(s2)){
                            JOptionPane.showMessageDialog(null, "Couldn't adjust [SpeciesNames] between this model and the imported file",
                            "WARN", JOptionPane.ERROR_MESSAGE);
                            return;
                        }
                    }else if (i ==1) {
                        // Column 1 must hold the same initial value, compared as doubles, so "1"
                        // and "1.0" match; text that is not a number throws and ends in the format
                        // message.
                        String initialValue = data[lineCount][i];
                        double ini = Double.parseDouble(initialValue);
                        double ss = Double.parseDouble(s2);
                        if(ini != ss){
                            JOptionPane.showMessageDialog(null, "Couldn't adjust [InitialValue] between this model and the imported file",
                            "WARN", JOptionPane.ERROR_MESSAGE);
                            return;
                        }
                    }
                    // Every column, including the two checked ones, is copied into the staged row.
                    replaceData[lineCount][i] = s2;
                }
                ++lineCount;
            }
            // Copied only after the whole file passed, so the shared amounts array is never left
            // half-updated.
            for (int i = 0; i < replaceData.length; ++i) {
                for (int k = 0; k < replaceData[0].length; ++k) {
                    changeAmount.amounts[i][k] = replaceData[i][k];
                }
            }
            in.close();
            reader.close();
            tabChangeAmount.setLblChangeAmount();
        }catch(Exception e){
            e.printStackTrace();
            // Any parse, index or read error lands here; the table is untouched because the copy
            // above had not run.
            JOptionPane.showMessageDialog(null, "Illegal file format.", "WARN", JOptionPane.ERROR_MESSAGE);
        }finally{
            try{
                if(in != null)in.close();
            }catch(IOException e){
            }
        }
    }
    /**
     * Writes the change-amount table in the layout importAction reads; write errors are printed
     * and the user is not told.
     */
    private void exportAction(){
        String path = PoliteFileDialog.getSelectedFilePath("Select file", ".csv", JFileChooser.SAVE_DIALOG);
        if(path==null)return;

        try{
            String comma = ",";
            File file = new File(path);
            // FileWriter below truncates an existing file, so the file is fully replaced.
            if(!file.exists()){
                file.createNewFile();
            }
            BufferedWriter bw = new BufferedWriter(new FileWriter(file));
            // The span and step come from changeAmount, the same values importAction compares
            // against.
            bw.write("Span"+comma+changeAmount.getSpan());
            bw.newLine();
            bw.write("Step"+comma+changeAmount.getStep());
            bw.newLine();
            // Header names are joined with commas, with no comma after the last one.
            for(int i=0;i<changeAmount.getHeaderName().size();i++){
                String header = (String)changeAmount.getHeaderName().get(i);
                bw.write(header);
                if(i+1 < changeAmount.getHeaderName().size())bw.write(comma);
            }
            bw.newLine();
            String[][] data = changeAmount.getAmounts();
            for(int i=0;i<data.length;i++){
                for(int k=0;k<data[0].length;k++){
                    String param = data[i][k];
                    // Null cells are written empty; importAction keeps an empty cell empty.
                    if(param == null){
                        param = "";
                    }else if(param.indexOf(comma) != -1){
                        // Cells holding a comma are quoted, so x,y is written as "x,y" and read
                        // back as one field.
                        param = "\"" + param + "\"";
                    }
                    bw.write(param);
                    if(k+1 < data[0].length)bw.write(comma);
                }
                bw.newLine();
            }
            bw.flush();
            bw.close();
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Plain run: remembers the old panel's kind check boxes and range spinners, runs the solver
     * picked by the radio buttons, builds a new result panel, and puts the remembered settings
     * back, adjusted when the end time or the data's maximum changed.
     */
    public void calcAndDrawResultImage(){
        boolean selectedSpecies = true;
        boolean selectedCompartments = false;
        boolean selectedParameters = false;
        boolean selectedFluxes = false;
        // A value of -1 marks that no range was taken from an earlier panel, which keeps the
        // restore step below from running.
        double maxRange = -1;
        double minV = -1;
        double maxV = -1;
        double timV = -1;
        String scal = "";
        // A model with no species starts with parameters plotted instead.
        if (listOfOriginSpecies.size() == 0){
            selectedSpecies = false;
            selectedParameters = true;
        }
        SBMLResults results = null;

        try {
            // Runs synchronously with the progress bar; SOSlib is used when neither COPASI nor
            // SimulationCore is selected.
            results = solveODE2(rbCopasi.isSelected(), rbSimulationCore.isSelected());
        } catch (SOSlibException e) {
        	// On failure the previous graph and results stay as they were.
        	JOptionPane.showMessageDialog(null,
				    "Simulation Failed: \n" + e.getMessage(), "Error",
				    JOptionPane.ERROR_MESSAGE);
        	return;
        }
        // Settings of the previous panel win over the defaults above.
        if (srp != null) {
            selectedSpecies = srp.getCheckSpeciesSelected();
            selectedCompartments = srp.getCheckCompartmentSelected();
            selectedParameters = srp.getCheckParameterSelected();
            selectedFluxes = srp.getCheckFluxSelected();
            // Ranges are taken only when some kind was checked.
            if (selectedSpecies || selectedCompartments || selectedParameters || selectedFluxes) {
                minV = srp.getMinRangeSpinner();
                maxV = srp.getMaxRangeSpinner();
                timV = srp.getTimeIntervalSpinner();
                scal = srp.getScaleListSelected();
            }
            // After a scan the kinds are reset to species only.
            if (isBeforeExecParamScan && srp.getListOfResult() != null) {
                selectedSpecies = true;
                selectedCompartments = false;
                selectedParameters = false;
                selectedFluxes = false;
            }
        }
        // The new panel starts with all four kinds checked while its data is set; the remembered
        // choices are applied after the viewer is in place.
        srp = new SimulationResultPanel(this, sbmlPanelLists);
        srp.setCheckSpeciesSelected(true);
        srp.setCheckCompartmentSelected(true);
        srp.setCheckParameterSelected(true);
        srp.setCheckFluxSelected(true);
        // In overlay mode colours are dropped so the new panel picks its own.
        if (tabResult.isOverlayMode() || (isBeforeExecParamScan && srp.getListOfResult() != null)) {
            speciesColorSet = null;
            speciesVisible = null;
        }
        srp.setData(results, speciesColorSet, speciesVisible);
        // The divider is read and set again around the graph swap so that it stays where the user
        // left it.
        int divLocation = splitMainWindow.getDividerLocation();
        ((JTabbedPane)splitMainWindow.getRightComponent())
            .setComponentAt(0,srp.showViewer());
        splitMainWindow.setDividerLocation(divLocation);
        createAllResultTab();
        speciesColorSet = srp.getSpeciesColorSet();
        speciesVisible = srp.getSpeciesVisible();
        // A plain run replaces all earlier results, including a scan's, with this single one, and
        // the Results tab leaves overlay mode.
        listOfResult = new ArrayList();
        listOfResult.add(srp.getAllResults());
        tabResult.setWritingButton(false);
        tabResult.setOverlayMode(false);
        tabResult.reload(listOfResult);
        // The remembered kind choices are applied, then checkBoxAction(null) redraws the panel
        // with them.
        srp.setCheckSpeciesSelected(selectedSpecies);
        srp.setCheckCompartmentSelected(selectedCompartments);
        srp.setCheckParameterSelected(selectedParameters);
        srp.setCheckFluxSelected(selectedFluxes);
        srp.checkBoxAction(null);
        maxRange = srp.getMaxRangeNow();
        // minV is at least 0 only when ranges were taken from an earlier panel; a new maximum
        // replaces the old one, and a changed end time becomes the time interval, so raising the
        // end time from 100 to 200 shows 0 to 200.
        if (minV >= 0){
            srp.setScaleList(scal);
            srp.setMinRangeSpinner(minV);
            srp.setMaxRangeSpinner(maxV);
            srp.setTimeIntervalSpinner(timV);
            if (beforeMaxRange != maxRange) srp.setMaxRangeSpinner(maxRange);
            if (beforeEndTime != ((Double)spnSpan.getValue()).doubleValue())srp.setTimeIntervalSpinner(((Double)spnSpan.getValue()).doubleValue());
        }
        // Stored for the comparisons the next draw makes.
        beforeEndTime = ((Double)spnSpan.getValue()).doubleValue();
        beforeMaxRange = maxRange;
        // Places the change-point buttons for the current scatter state.
        srp.updateSpinnerPositon(exeCheck.isSelected());
    }

    /**
     * Draws the given results, or runs the selected solver first when results is null; only a
     * fresh run replaces listOfResult and reloads the Results tab. The four flags say which kinds
     * to show once the new panel is drawn.
     */
    public void calcAndDrawLoadResultImage(SBMLResults results, boolean selectedSpecies, boolean selectedCompartments, boolean selectedParameters, boolean selectedFluxes){
        // Drawing a result counts as having seen it, so the Results tab stops blinking.
        stopBlink();

        double maxRange = -1;
        double minV = -1;
        double maxV = -1;
        double timV = -1;
        String scal = "";
        // Ranges are kept only when the caller asks for at least one kind.
        if (srp != null) {
        	if (selectedSpecies || selectedCompartments || selectedParameters || selectedFluxes) {
                minV = srp.getMinRangeSpinner();
                maxV = srp.getMaxRangeSpinner();
                timV = srp.getTimeIntervalSpinner();
                scal = srp.getScaleListSelected();
            }
        }
        // The panel is replaced before the solver runs, so a failed run leaves srp as an empty
        // panel.
        srp = new SimulationResultPanel(this, sbmlPanelLists);
        boolean updateTable = false;
        // The MyTask thread runs only while the solver does; the finally block interrupts it on
        // success and failure alike.
        Thread progressThread = new Thread(new MyTask(this));
        // Null results means this call runs the simulation itself.
        if(results == null){
        	try {
        		progressThread.start();
        		results = solveODE2(rbCopasi.isSelected(), rbSimulationCore.isSelected());
        		updateTable = true;
        	} catch (SOSlibException e) {
        		JOptionPane.showMessageDialog(null,
        			      "Simulation Failed: \n" + e.getMessage(), "Error",
        			      JOptionPane.ERROR_MESSAGE);
        		return;
        	} finally {
        		// The MyTask thread is interrupted even if the solver threw.
        		progressThread.interrupt();
        	}
        }
        // All kinds checked while the data is set, as in calcAndDrawResultImage.
        srp.setCheckSpeciesSelected(true);
        srp.setCheckCompartmentSelected(true);
        srp.setCheckParameterSelected(true);
        srp.setCheckFluxSelected(true);
        try {
        	// Results that carry a path first read their values from the output file it names;
        	// read errors are printed and drawing goes on with what the object already holds.
        	if (results.getPath()!=null && !results.getPath().equals("")) {
                results.getOutputFileFromSedXml(results.getPath());
        	}
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Species ids in list order become the species column names, so tables and the legend show
        // ids rather than names.
        int lstSize = listOfSpeciesData.size();
        String[] species = new String[lstSize];
        for(int i=0;i<listOfSpeciesData.size();i++){
            SpeciesData sp = (SpeciesData)listOfSpeciesData.get(i);
            species[i] = sp.getSpecies().getId();
        }
        TimeCourse s_values = results.getSpecies();
        if (s_values != null){
            s_values.setNames(species);
        }

        // Reaction ids from list panel 6 become the flux column names in the same way.
        ListOf lstReaction = sbmlPanelLists.getSBaseListPanel(6).getSBaseList();
        lstSize = (int)lstReaction.size();
        String[] reactions = new String[lstSize];
        for(int i=0;i<lstSize;i++){
            Reaction reaction = (Reaction)lstReaction.get(i);
            reactions[i] = reaction.getId();
        }
        TimeCourse f_values = results.getFluxes();
        if (f_values != null){
            f_values.setNames(reactions);
        }
       // Unlike calcAndDrawResultImage, this path clears isBeforeExecParamScan once it has been
       // used.
       if (tabResult.isOverlayMode() || isBeforeExecParamScan) {
            speciesColorSet = null;
            speciesVisible = null;
            isBeforeExecParamScan = false;
        }
        srp.setData(results, speciesColorSet, speciesVisible);
        int divLocation = splitMainWindow.getDividerLocation();
        ((JTabbedPane)splitMainWindow.getRightComponent())
            .setComponentAt(0,srp.showViewer());
        splitMainWindow.setDividerLocation(divLocation);
        createAllResultTab();
        speciesColorSet = srp.getSpeciesColorSet();
        speciesVisible = srp.getSpeciesVisible();
        // When the caller passed results in, listOfResult and the Results tab are left for the
        // caller to manage.
        if (updateTable){
        	listOfResult = new ArrayList();
        	listOfResult.add(srp.getAllResults());
            tabResult.setOverlayMode(false);
            tabResult.reload(listOfResult);
        }
        // Remembered kinds and ranges are put back exactly as in calcAndDrawResultImage.
        srp.setCheckSpeciesSelected(selectedSpecies);
        srp.setCheckCompartmentSelected(selectedCompartments);
        srp.setCheckParameterSelected(selectedParameters);
        srp.setCheckFluxSelected(selectedFluxes);
        srp.checkBoxAction(null);
        maxRange = srp.getMaxRangeNow();
        if (minV >= 0){
            srp.setScaleList(scal);
            srp.setMinRangeSpinner(minV);
            srp.setMaxRangeSpinner(maxV);
            srp.setTimeIntervalSpinner(timV);
            if (beforeMaxRange != maxRange) srp.setMaxRangeSpinner(maxRange);
            if (beforeEndTime != ((Double)spnSpan.getValue()).doubleValue())srp.setTimeIntervalSpinner(((Double)spnSpan.getValue()).doubleValue());
        }
        beforeEndTime = ((Double)spnSpan.getValue()).doubleValue();
        beforeMaxRange = maxRange;
        srp.updateSpinnerPositon(exeCheck.isSelected());
    }

	/**
	 * Builds the Table view: one tab each for species, fluxes, parameters and compartments, every
	 * table with time values as row labels and a corner label. A kind that is null or has no
	 * values gets an empty table, so all four tabs are always present.
	 */
	private void createAllResultTab() {
		JTabbedPane tab = new JTabbedPane();

		// Reads the panel's combined results, so srp must already hold the data being shown.
		SBMLResults result = srp.getAllResults();

		// Species
		TimeCourse species = result.getSpecies();
		// Column selection is allowed so whole columns can be selected.
		JTable tableSpecies = new JTable();
		tableSpecies.setColumnSelectionAllowed(true);
		// With data, auto-resize is turned off so each column keeps its width and the table
		// scrolls sideways.
		if (species != null && species.getNum_val() > 0) {
			DefaultTableModel modelSpecies = new DefaultTableModel(species
					.getValuesToObject(), species.getNamesToObject());
			tableSpecies.setModel(modelSpecies);
			tableSpecies.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		}
		// The row header lists the time of each row from result.getTime().
		JScrollPane scrollSpecies = new JScrollPane();
		scrollSpecies.setRowHeaderView(new TableRowHeader(tableSpecies,
				getResultTableRowHeader(result.getTime())));
		scrollSpecies.setCorner(ScrollPaneConstants.UPPER_LEFT_CORNER,
				new CornerHeader(tableSpecies, getCornerHeader()));
		// The table is added to the viewport after the headers are set.
		scrollSpecies.getViewport().add(tableSpecies);
		JPanel speciesPanel = new JPanel(new BorderLayout());
		speciesPanel.add(scrollSpecies, BorderLayout.CENTER);
		tab.addTab("species", speciesPanel);

		// Fluxes
		TimeCourse fluxes = result.getFluxes();
		JTable tableFluxes = new JTable();
		tableFluxes.setColumnSelectionAllowed(true);
		if (fluxes != null && fluxes.getNum_val() > 0) {
			DefaultTableModel modelFluxes = new DefaultTableModel(fluxes
					.getValuesToObject(), fluxes.getNamesToObject());
			tableFluxes.setModel(modelFluxes);
			tableFluxes.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		}
		JScrollPane scrollFluxes = new JScrollPane();
		scrollFluxes.setRowHeaderView(new TableRowHeader(tableFluxes,
				getResultTableRowHeader(result.getTime())));
		scrollFluxes.setCorner(ScrollPaneConstants.UPPER_LEFT_CORNER,
				new CornerHeader(tableFluxes, getCornerHeader()));
		scrollFluxes.getViewport().add(tableFluxes);
		JPanel fluxesPanel = new JPanel(new BorderLayout());
		fluxesPanel.add(scrollFluxes, BorderLayout.CENTER);
		tab.addTab("fluxes", fluxesPanel);

		// Parameters
		TimeCourse parameters = result.getParameters();
		JTable tableParameters = new JTable();
		tableParameters.setColumnSelectionAllowed(true);
		if (parameters != null && parameters.getNum_val() > 0) {
			DefaultTableModel modelParameters = new DefaultTableModel(
					parameters.getValuesToObject(), parameters
							.getNamesToObject());
			tableParameters.setModel(modelParameters);
			tableParameters.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		}
		JScrollPane scrollParameters = new JScrollPane();
		scrollParameters.setRowHeaderView(new TableRowHeader(tableParameters,
				getResultTableRowHeader(result.getTime())));
		scrollParameters.setCorner(ScrollPaneConstants.UPPER_LEFT_CORNER,
				new CornerHeader(tableParameters, getCornerHeader()));
		scrollParameters.getViewport().add(tableParameters);
		JPanel parametersPanel = new JPanel(new BorderLayout());
		parametersPanel.add(scrollParameters, BorderLayout.CENTER);
		tab.addTab("parameters", parametersPanel);

		// Compartments
		TimeCourse compartments = result.getCompartments();
		JTable tableCompartments = new JTable();
		tableCompartments.setColumnSelectionAllowed(true);
		if (compartments != null && compartments.getNum_val() > 0) {
			DefaultTableModel modelCompartments = new DefaultTableModel(
					compartments.getValuesToObject(), compartments
							.getNamesToObject());
			tableCompartments.setModel(modelCompartments);
			tableCompartments.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		}
		JScrollPane scrollCompartments = new JScrollPane();
		scrollCompartments.setRowHeaderView(new TableRowHeader(
				tableCompartments, getResultTableRowHeader(result.getTime())));
		scrollCompartments.setCorner(ScrollPaneConstants.UPPER_LEFT_CORNER,
				new CornerHeader(tableCompartments, getCornerHeader()));
		scrollCompartments.getViewport().add(tableCompartments);
		JPanel compartmentsPanel = new JPanel(new BorderLayout());
		compartmentsPanel.add(scrollCompartments, BorderLayout.CENTER);
		tab.addTab("compartments", compartmentsPanel);

		((JTabbedPane) splitMainWindow.getRightComponent()).setComponentAt(1,
				tab);
	}

	/**
	 * Text in the upper-left corner above the time column.
	 */
	public String getCornerHeader() {
		return " time / names ";
	}

	/**
	 * Converts each time to its Double.toString form, so {0.0, 0.5} gives "0.0" and "0.5".
	 */
	private Vector getResultTableRowHeader(double[] time) {
		Vector listOfHeader = new Vector();
		for (int i = 0; i < time.length; i++) {
			listOfHeader.add(Double.toString(time[i]));
		}
		return listOfHeader;
	}

	/**
	 * Redraws from the stored listOfResult with per-result visibility and per-species overlay
	 * flags, without running the solver; isSpeciesColorReset drops the remembered colours first.
	 */
	public void calcAndDrawLoadResultImage(Boolean[] listOfVisibleResults,
			Boolean[] listOfOverlayedSpecies, boolean selectedSpecies,
			boolean selectedCompartments, boolean selectedParameters,
			boolean selectedFluxes, boolean isSpeciesColorReset) {
		double maxRange = -1.0;
		double minV = -1.0;
		double maxV = -1.0;
		double timV = -1.0;
		String scal = "";

		// Ranges are taken from the old panel only when some kind is requested.
		if (srp != null && (selectedSpecies || selectedCompartments || selectedParameters || selectedFluxes)) {
			minV = srp.getMinRangeSpinner();
			maxV = srp.getMaxRangeSpinner();
			timV = srp.getTimeIntervalSpinner();
			scal = srp.getScaleListSelected();
		}
		// The new panel starts with all kinds checked, as in the other draw methods.
		srp = new SimulationResultPanel(this, sbmlPanelLists);
		srp.setCheckSpeciesSelected(true);
		srp.setCheckCompartmentSelected(true);
		srp.setCheckParameterSelected(true);
		srp.setCheckFluxSelected(true);

		// 種色リセットがおされた場合
		if (isSpeciesColorReset) {
			this.speciesColorSet = null;
			this.speciesVisible = null;
		}

		// This overload of setData takes the whole result list with the two flag arrays instead of
		// a single result.
		srp.setData(listOfVisibleResults, listOfOverlayedSpecies, listOfResult,
				speciesColorSet, speciesVisible);

		srp.setCheckSpeciesSelected(selectedSpecies);
		srp.setCheckCompartmentSelected(selectedCompartments);
		srp.setCheckParameterSelected(selectedParameters);
		srp.setCheckFluxSelected(selectedFluxes);

		// Unlike the single-result draws, the kinds are applied before the viewer is swapped in.
		srp.checkBoxAction(null);
		int divLocation = splitMainWindow.getDividerLocation();
		((JTabbedPane) splitMainWindow.getRightComponent()).setComponentAt(0,
				srp.showViewer());
		splitMainWindow.setDividerLocation(divLocation);
		createAllResultTab();

		// 種色を保存しておく
		speciesColorSet = srp.getSpeciesColorSet();
		speciesVisible = srp.getSpeciesVisible();

		// Ranges are restored with the same end-time and maximum rules as the single-result draws.
		maxRange = srp.getMaxRangeNow();
		if (minV >= 0.0) {
			srp.setScaleList(scal);
			srp.setMinRangeSpinner(minV);
			srp.setMaxRangeSpinner(maxV);
			srp.setTimeIntervalSpinner(timV);
			if (beforeMaxRange != maxRange)
				srp.setMaxRangeSpinner(maxRange);
			if (beforeEndTime != ((Double) spnSpan.getValue()).doubleValue())
				srp.setTimeIntervalSpinner(((Double) spnSpan.getValue())
						.doubleValue());
		}
		beforeEndTime = ((Double) spnSpan.getValue()).doubleValue();
		beforeMaxRange = maxRange;

		/** 変化点表示ボタン(□▲)の位置設定 */
		srp.updateSpinnerPositon(exeCheck.isSelected());
	}

	/**
	 * Combines a one-variable scan with change amounts: for each scanned value it runs the
	 * change-amount segments, joins them into one result labelled "target = value" and collects
	 * it; afterwards the model's initial values and the scanned parameter are put back. Scan 1 is
	 * used when checked, otherwise scan 2, and nothing runs when neither is checked.
	 */
	@SuppressWarnings("unchecked")
	public void calcChangeAmount1ParameterScanBatch() throws SOSlibException {
		// The model species from list panel 3 receive the initial values for every segment.
		ListOf lstSBase = sbmlPanelLists.getSBaseListPanel(3).getSBaseList();
		ChangeAmount amount = tabChangeAmount.getChangeAmount();

		ArrayList listOfHeader = amount.getHeaderName();
		// 変化種数
		ArrayList listOfSpecies = amount.getSpeciesList();
		String[][] tblDataStorage = amount.getAmounts();
		String span = amount.getSpan();
		String step = String.valueOf(spnStep.getValue());
		// scale is passed to convertNumberFormat to round span arithmetic.
		int scale = StringTool.getScale(Double.parseDouble(span), Double
				.parseDouble(step));
		// range is the time between output points: an end time of 100 with 100 points gives 1.0.
		double range = Double.parseDouble(span) / Double.parseDouble(step);
		// 計算開始時間
		String startSpan = "0";
		// 計算終了時間
		String endSpan = "";

		// listOfResult is reset now, so earlier results are gone even if the scan fails.
		listOfResult = new ArrayList();
		// 情報抽出
		String target = "";
		double from = 0d;
		double to = 0d;
		double interval = 0d;

		ParameterScan scan = tabParameterScan.getParameterScan();
		// Scan 1 has priority when both boxes are ticked.
		if (tabParameterScan.isCheckScan1()) {
			from = Double.parseDouble(scan.getFrom(0));
			to = Double.parseDouble(scan.getTo(0));
			interval = Double
					.parseDouble(scan.getInterval(0));
			target = scan.getTarget(0);
		} else if (tabParameterScan.isCheckScan2()) {
			from = Double.parseDouble(scan.getFrom(1));
			to = Double.parseDouble(scan.getTo(1));
			interval = Double
					.parseDouble(scan.getInterval(1));
			target = scan.getTarget(1);
		} else {
			return;
		}

		// The direction follows from and to: from 5 to 1 counts down.
		boolean incremented = true;
		if (from > to) {
			incremented = false;
		}

		// Rounds each next scanned value, computed from the start value and interval.
		int scale1 = StringTool.getScale(from, interval);
		// The target is read as the plain scan reads it: a species by its row in the tab, or a
		// parameter as the Parameters tab lists it (a global id, or "reactionId:parameterId").
		int param = tabParameterScan.isCheckScan1() ? 0 : 1;
		// -1 when the target is not a species, which matches no row in the species loop below.
		int speciesIndex = getScanSpeciesIndex(scan, param);
		Parameter parameter = getScanParameter(scan, param);
		double parameterValue = parameter == null ? 0d : parameter.getValue();
		// Species and reaction name arrays are reused for every scanned value.
		listOfResult = new ArrayList();
		String[] specieNames = new String[listOfSpecies.size()];
		ListOf lstReaction = sbmlPanelLists.getSBaseListPanel(6).getSBaseList();
		String[] reactions = new String[(int) lstReaction.size()];

		// The progress thread starts once for the whole scan and is stopped after the last value
		// or on a solver failure.
		Thread progressThread = new Thread(new MyTask(this));

		progressBar.setDrawString(EXECUTING);
		progressBar.setActive(true);
		progressThread.start();
		// One pass per scanned value; it ends in the step code at the bottom once the value passes
		// to.
		while (true) {
			ArrayList stackOfResult = new ArrayList();

			// The span and step are read again for each value, and each pass starts at time 0.
			span = amount.getSpan();
			step = String.valueOf(spnStep.getValue());
			startSpan = "0";
			endSpan = "";

			// The scanned species starts at the current scan value and the rest at their Initial
			// column.
			for (int k = 0; k < listOfSpecies.size(); k++) {
				// Relies on the species SBase list being in the same order as the change table
				// rows, since k indexes both. Each run starts from the Initial column (column 1),
				// with only the scanned species changed.
				Species specie = (Species) lstSBase.get(k);
				double initial = k == speciesIndex ? from : Double.parseDouble(tblDataStorage[k][1]);
				if (specie.isSetInitialAmount()) { // using initialamount
					specie.setInitialAmount(initial);
				} else { // using initialconcentration
					specie.setInitialConcentration(initial);
				}
				specieNames[k] = specie.getName();
			}
			// The scanned parameter takes the current value before any segment is written.
			if (parameter != null) {
				// 値の設定をおこなう
				parameter.setValue(from);
			}
			// Reaction ids are gathered for flux column names.
			for (int i = 0; i < lstReaction.size(); i++) {
				Reaction reaction = (Reaction) lstReaction.get(i);
				reactions[i] = reaction.getId();
			}
			// 変化点の個数分ループを回す
			for (int i = 2; i < listOfHeader.size(); i++) {
				// Column headers from index 2 on are change times, written as numbers, such as
				// "30".
				String header = (String) listOfHeader.get(i);
				// A column counts as a change point when any species has a value there.
				boolean flg = false;
				// その時間での変化点があるかチェック
				for (int k = 0; k < listOfSpecies.size(); k++) {
					// The first non-empty cell in the column marks it and sets endSpan to the
					// column's header time.
					String data = tblDataStorage[k][i];
					if (data != null && !data.equals("")) {
						flg = true;
						endSpan = header;
						break;
					}
				}
				// その時間での変化点があった場合
				if (flg) {
					// 計算開始時間を拾ってくる
					// 計算終了時間は設定値
					// 計算終了時間-計算開始時間が表示範囲となる
					double dspan = Double.parseDouble(StringTool.convertNumberFormat(
							Double.parseDouble(endSpan) -  Double.parseDouble(startSpan),scale));
					// シュミレーションの実行
					SBMLResults beforeResults = null;
					// The four-argument solveODE2 writes "<start>to<end>.xml" and calls SOSlib
					// directly, whatever solver is selected; dspan / range keeps the point
					// spacing, so a segment from 0 to 30 with range 1.0 asks for 30 points.
					try {
						beforeResults = solveODE2(Double.toString(dspan),
								StringTool.convertNumberFormat(Double
										.toString(dspan / range), scale),
								startSpan, endSpan);
					} catch (SOSlibException e) {
						// A failed segment ends the whole scan: progress is cleared and the error
						// goes to the caller.
						progressThread.stop();
						progressBar.setDrawString("");
						progressBar.setActive(false);
						progressBar.setDrawStart(0);
						paintImmediately();
						repaint();
						throw e;
					}
					// The segment label "0to30" is kept on the segment result.
					beforeResults.setParameterInfo(startSpan + "to" + endSpan);

					// Segments are stacked in time order for joining below.
					stackOfResult.add(beforeResults);
					// The next segment starts at this change time.
					startSpan = endSpan;

					// 濃度の設定を行う
					for (int k = 0; k < listOfSpecies.size(); k++) {
						// A value set in this column becomes the species' new initial value and
						// replaces the segment's last point, so the graph shows the jump; an empty
						// cell carries the last computed value into the next segment.
						Species specie = (Species) lstSBase.get(k);
						String initialQuantity = tblDataStorage[k][i];
						if (initialQuantity != null
								&& !initialQuantity.equals("")) {
							if (specie.isSetInitialAmount()) { // using
								// initialamount
								specie.setInitialAmount(Double
										.parseDouble(initialQuantity));
							} else { // using initialconcentration
								specie.setInitialConcentration(Double
										.parseDouble(initialQuantity));
							}
							// Row getTimepoints() - 1 is the last point of the segment.
							TimeCourse species = beforeResults.getSpecies();
							species.setValues(species.getTimepoints() - 1, k,
									Double.parseDouble(initialQuantity));
						} else {
							TimeCourse species = beforeResults.getSpecies();
							double resultValue = species.getValue(beforeResults
									.getTimepoints() - 1, k);
							if (specie.isSetInitialAmount()) { // using
								// initialamount
								specie.setInitialAmount(resultValue);
							} else { // using initialconcentration
								specie.setInitialConcentration(resultValue);
							}
						}
					}

				}
			}

			// The tail from the last change time to the end time runs unless they are equal,
			// compared as text.
			if (!span.equals(startSpan)) {
				endSpan = span;
				double dspan = Double.parseDouble(StringTool.convertNumberFormat(
						Double.parseDouble(span) - Double.parseDouble(startSpan), scale));
				// The tail segment is not wrapped in a try, so its failure reaches the caller
				// without the progress reset done above.
				SBMLResults beforeResults = solveODE2(Double.toString(dspan),
						StringTool.convertNumberFormat(Double
								.toString(dspan / range), scale), startSpan,
						endSpan);
				beforeResults.setParameterInfo(startSpan + "to" + endSpan);
				stackOfResult.add(beforeResults);
			}

			// Each segment after the first begins with the point the previous one ended on, so one
			// point per joint is dropped: segments of 31 and 71 points give 101.
			int resultCount = 0;
			for (int i = 0; i < stackOfResult.size(); i++) {
				SBMLResults results = (SBMLResults) stackOfResult.get(i);
				resultCount += results.getTimepoints();
				// 開始地点以外はオーバーラップが計算点にあるので1つ引く
				if (i != 0) {
					// Accounts for the repeated first point of each later segment.
					resultCount--;
				}
			}
			// Fluxes are sized from the current reaction list.
			ListOf listOfReaction = sbmlPanelLists.getSBaseListPanel(6)
					.getSBaseList();
			// Arrays have one column more than there are species or reactions.
			SBMLResults newResults = new SBMLResults(resultCount, new double[resultCount]);
			TimeCourse newSpecies = new TimeCourse(resultCount, listOfSpecies.size());
			double[][] speciesvalues = new double[resultCount][listOfSpecies.size() + 1];
			newSpecies.setValues(speciesvalues);
			newResults.setSpecies(newSpecies);
			TimeCourse newFluxes = new TimeCourse(resultCount, (int) listOfReaction.size());
			double[][] fluxesvalues = new double[resultCount][(int) listOfReaction.size() + 1];
			newFluxes.setValues(fluxesvalues);
			newResults.setFluxes(newFluxes);
			
			// index runs over the joined points across all segments.
			int index = 0;
			double[] timePoint = new double[resultCount];
			timePoint[0] = 0d;
			// The joined result copies species and flux values segment by segment.
			for (int i = 0; i < stackOfResult.size(); i++) {
				SBMLResults results = (SBMLResults) stackOfResult.get(i);
				TimeCourse species = results.getSpecies();
				double[][] speciedata = species.getValues();
				TimeCourse fluxes = results.getFluxes();
				double[][] fluxData = fluxes.getValues();
				
				// Later segments start at their second point, skipping the repeat.
				int k = 0;
				if (i != 0) {
					k++;
				}
				for (; k < results.getTimepoints(); k++) {
					// Times are rebuilt as range * index, so with range 1.0 the joined points fall
					// at 0, 1, 2 and so on, whatever times the segments reported.
					speciesvalues[index][0] = range * index;
					fluxesvalues[index][0] = range * index;
					timePoint[index] = range * index;
					for (int j = 0; j < listOfSpecies.size(); j++) {
						speciesvalues[index][j] = speciedata[k][j];
					}
					for (int j = 0; j < listOfReaction.size(); j++) {
						fluxesvalues[index][j] = fluxData[k][j];
					}
					index++;
				}
			}
			
			// Sets the point count to the value already held.
			newResults.setTimepoints(newResults.getTimepoints());
			newResults.setTime(timePoint);
			// Labels the joined result by the value this pass used, such as "k1 = 0.5".
			newResults.setParameterInfo(target + " = " + from);
			// A local parameter target "R1:k1" becomes "R1_k1 = 0.5"; fileOutPutMethod puts this
			// label into file names.
			newResults.setParameterInfo(newResults.getParameterInfo().replace(':', '_'));
			// 計算種名登録
			newSpecies.setNames(specieNames);
			newFluxes.setNames(reactions);
			listOfResult.add(newResults);

			// Steps the value and stops once it passes to: from 1 to 2 by 0.5 runs 1.0, 1.5 and
			// 2.0, then 2.5 ends the loop.
			if (incremented) {
				from += interval;
				from = Double.parseDouble(StringTool.convertNumberFormat(from,
						scale1));
				// The value that passes to is not run.
				if (from > to) {
					break;
				}
			} else {
				from -= interval;
				from = Double.parseDouble(StringTool.convertNumberFormat(from,
						scale1));
				if (from < to) {
					break;
				}
			}
		}
		// The loop wrote initial quantities into the model species, so column 1 values are put
		// back once all runs finish, and the scanned parameter gets its value from before the scan.
		for (int i = 0; i < listOfSpecies.size(); i++) {
			// Species are restored from column 1 in the same order as the runs used.
			Species specie = (Species) lstSBase.get(i);
			String initialQuantity = tblDataStorage[i][1];
			if (specie.isSetInitialAmount()) { // using initialamount
				specie.setInitialAmount(Double.parseDouble(initialQuantity));
			} else { // using initialconcentration
				specie.setInitialConcentration(Double
						.parseDouble(initialQuantity));
			}
		}
		// The scanned parameter gets back the value it had before the scan.
		if (parameter != null) {
			parameter.setValue(parameterValue);
		}
		// Progress is cleared only after the model has been put back.
		progressThread.stop();
		progressBar.setDrawString("");
		progressBar.setActive(false);
		progressBar.setDrawStart(0);
		paintImmediately();
		repaint();

		// A single-variable scan is shown as an overlay of all its runs.
		tabResult.setWritingButton(false);
		tabResult.setShowButton(true);
		// Overlay mode is on for this scan, so later draws drop the saved colours.
		tabResult.setOverlayMode(true);
		tabResult.reload(listOfResult);
		JOptionPane.showMessageDialog(null,
				"The simulation was completed.", "Information",
				JOptionPane.INFORMATION_MESSAGE);

		// The Results tab title blinks until that tab is selected.
		startBlink();
	}

	/**
	 * Batch program of "Change Amount"+ two-variable parameter scan
	 */
	public void calcChangeAmount2ParameterScanBatch()
	throws SOSlibException
	{
		// Two-variable version of the change-amount scan: the outer loop steps scan 1 and the
		// inner loop steps scan 2 from its start for each outer value, so 0 to 1 by 0.5 against 10
		// to 20 by 10 gives 3 × 2 = 6 joined results, each labelled "a = 0.0 , b = 10.0" and so
		// on. Each pass runs the same change-amount segments as the one-variable method.
		ListOf lstSBase = this.sbmlPanelLists.getSBaseListPanel(3).getSBaseList();
		
		ChangeAmount amount = tabChangeAmount.getChangeAmount();
		ArrayList listOfHeader  = amount.getHeaderName();
		ArrayList listOfSpecies = amount.getSpeciesList();	
		String[][] tblDataStorage = amount.getAmounts();
		
		String span = amount.getSpan();
		String step = String.valueOf(this.spnStep.getValue());
		
		int scale = StringTool.getScale(Double.parseDouble(span),Double.parseDouble(step));		
		
		double range = Double.parseDouble(span) / Double.parseDouble(step);
		
		String startSpan = "0";
		String endSpan = "";
		
		this.listOfResult = new ArrayList();
		
		ParameterScan scan = this.tabParameterScan.getParameterScan();
		
		String target1 = "";
		double from1 = 0.0;
		double to1 = 0.0;
		double interval1 = 0.0;
		
		String target2 = "";
		double from2 = 0.0;
		double to2 = 0.0;
		double interval2 = 0.0;
		
		// Both scans are read with no check that they are ticked, so this method expects a
		// two-variable setup.
		from1 = Double.parseDouble(scan.getFrom(0));
		to1 = Double.parseDouble(scan.getTo(0));
		interval1 = Double.parseDouble(scan.getInterval(0));
		target1 = scan.getTarget(0);
		
		// Each scan steps in its own direction, chosen from its own from and to.
		boolean incremented1 = true;
		
		if(from1 > to1){
			incremented1 = false;
		}
		
		int scale1 = StringTool.getScale(from1,interval1);
		
		// The start of scan 2 is read again at the top of each outer pass.
		from2 = Double.parseDouble(scan.getFrom(1));
		to2 = Double.parseDouble(scan.getTo(1));
		interval2 = Double.parseDouble(scan.getInterval(1));
		target2 = scan.getTarget(1);
		
		boolean incremented2 = true;
		
		if(from2 > to2){
			incremented2 = false;
		}
		int scale2 = StringTool.getScale(from2,interval2);
		
		// Each target is read as the plain scan reads it: a species by its row in the tab, or a
		// parameter as the Parameters tab lists it (a global id, or "reactionId:parameterId").
		int speciesIndex1 = getScanSpeciesIndex(scan, 0);
		// If both scans point at one species, scan 1 wins in the species loop below.
		int speciesIndex2 = getScanSpeciesIndex(scan, 1);
		Parameter parameter1 = getScanParameter(scan, 0);
		Parameter parameter2 = getScanParameter(scan, 1);
		// Original values of both scanned parameters, put back after the scan.
		double parameterValue1 = parameter1 == null ? 0.0 : parameter1.getValue();
		double parameterValue2 = parameter2 == null ? 0.0 : parameter2.getValue();
		
		this.listOfResult = new ArrayList();
		
		String[] specieNames = new String[listOfSpecies.size()];
		
		ListOf lstReaction = this.sbmlPanelLists.getSBaseListPanel(6).getSBaseList();
		String[] reactions = new String[(int) lstReaction.size()];
		
		
		// One progress thread covers every run of the scan.
		Thread progressThread = new Thread(new MyTask(this));		     
		this.progressBar.setDrawString(EXECUTING);
		this.progressBar.setActive(true);
		progressThread.start();

		
		// Outer loop over the values of scan 1.
		for (;;) {
			// Scan 2 restarts at its from value for each scan 1 value.
			from2 = Double.parseDouble(scan.getFrom(1));
			to2 = Double.parseDouble(scan.getTo(1));
			interval2 = Double.parseDouble(scan.getInterval(1));
			target2 = scan.getTarget(1);

			// Inner loop over the values of scan 2; each pass makes one joined result.
			for (;;) {
					
					// Segments of this value pair only.
					ArrayList stackOfResult = new ArrayList();
					
					span = amount.getSpan();
					step = String.valueOf(this.spnStep.getValue());
					
					startSpan = "0";
					endSpan = "";
					
					// Index k is used for listOfSpecies, lstSBase and the rows of tblDataStorage
					// alike, so all three must list the species in the same order. Each run
					// starts from the Initial column (column 1), with only the scanned species
					// changed.
					for (int k = 0; k < listOfSpecies.size(); k++) {
						Species specie = (Species) lstSBase.get(k);
						// Scan 1's species takes from1, scan 2's species takes from2, and all
						// others start from column 1.
						double initial = k == speciesIndex1 ? from1 : k == speciesIndex2 ? from2
								: Double.parseDouble(tblDataStorage[k][1]);
						if(specie.isSetInitialAmount()){
							specie.setInitialAmount(initial);		
						} else {
							specie.setInitialConcentration(initial);								
						}
						specieNames[k] = specie.getName();						
					}
					// Both scanned parameters are set for this value pair before any segment is
					// written.
					if(parameter1 != null){
						parameter1.setValue(from1);
					}
					if(parameter2 != null){
						parameter2.setValue(from2);
					}
					
					for (int i = 0; i < lstReaction.size(); i++) {
						Reaction reaction = (Reaction) lstReaction.get(i);
						reactions[i] = reaction.getId();						
					}
					
					 // Change-time columns start at index 2, as in the one-variable method.
					 for (int i = 2; i < listOfHeader.size(); i++) {
						String header = (String) listOfHeader.get(i);
						
						boolean flg = false;
						for (int k = 0; k < listOfSpecies.size(); k++) {
							String data = tblDataStorage[k][i];
							if (data != null && !data.equals("")) {
								flg = true;
								endSpan = header;
								break;
							}
						}
						
						if(flg) {
							
							// Segment length rounded with scale.
							double dspan = Double.parseDouble(StringTool
									.convertNumberFormat(Double
											.parseDouble(endSpan)
											- Double.parseDouble(startSpan),scale));
					
							// Segments always run through SOSlib.
							SBMLResults beforeResults = null;
							try {
								beforeResults = solveODE2(
										Double.toString(dspan), StringTool
												.convertNumberFormat(Double
														.toString(dspan/range),scale), 
														startSpan,endSpan);
								
							} catch (SOSlibException e) {		 	
								// Stop the progress thread and clear the bar before rethrowing so
								// the dialog is not left showing "executing...".
								progressThread.stop();
								progressBar.setDrawString("");
								progressBar.setActive(false);
								progressBar.setDrawStart(0);
								this.paintImmediately();
								this.repaint();
								throw e;
							}
							
							// Each segment is labelled "<start>to<end>".
							beforeResults.setParameterInfo(startSpan+"to"+endSpan);
							
							
							stackOfResult.add(beforeResults);
							// The next segment starts at this change time.
							startSpan = endSpan;
							// Set values jump and empty cells carry the last computed value
							// forward, as in the one-variable method.
							for (int k = 0; k < listOfSpecies.size(); k++) {
								Species specie = (Species) lstSBase.get(k);
								String initialQuantity = tblDataStorage[k][i];		
								if (initialQuantity != null
										&& !initialQuantity.equals("")) {								 	
								 	if(specie.isSetInitialAmount()){
										specie.setInitialAmount(Double
												.parseDouble(initialQuantity));
								 	} else {
										specie.setInitialConcentration(Double
											.parseDouble(initialQuantity));								 		
								 	}
									// The segment's last point is overwritten with the new value.
									TimeCourse species = beforeResults.getSpecies();
									species.setValues(species.getTimepoints()-1,k,
											Double.parseDouble(initialQuantity));
								} else {
									// The last computed value becomes the next initial value.
									TimeCourse species = beforeResults.getSpecies();
									double resultValue = species.getValue(
											beforeResults.getTimepoints()-1,k);
								 	if(specie.isSetInitialAmount()){
										specie.setInitialAmount(resultValue);
								 	} else {
										specie.setInitialConcentration(resultValue);								 		
								 	}
								}
							}

						}
					}
				
				// last step
				if (!span.equals(startSpan)) {
					// The tail runs from the last change time to the end time unless the two are
					// equal as text.
					endSpan = span;
					double dspan = Double.parseDouble(StringTool
							.convertNumberFormat(Double
									.parseDouble(span)
									- Double.parseDouble(startSpan),scale));
					
					SBMLResults beforeResults = solveODE2(
							Double.toString(dspan), StringTool
									.convertNumberFormat(Double
											.toString(dspan/range),scale), 
											startSpan,endSpan);
					
					beforeResults.setParameterInfo(startSpan+"to"+endSpan);					
					stackOfResult.add(beforeResults);					
				}
				
				
				// One shared point per joint is dropped, as in the one-variable method.
				int resultCount = 0;
			
				for (int i = 0;i < stackOfResult.size(); i++) {
						
							SBMLResults results = (SBMLResults)stackOfResult.get(i);
							
							resultCount += results.getTimepoints();
							if(i!=0){
								resultCount --;	                    	
							}								
				}
	            
				ListOf listOfReaction = sbmlPanelLists
										.getSBaseListPanel(6)
										.getSBaseList();
				
				// Arrays have one column beyond the species and reaction counts.
				SBMLResults newResults = new SBMLResults(resultCount,new double[resultCount]);
				TimeCourse newSpecies = new TimeCourse(resultCount,listOfSpecies.size());
				double[][] speciesvalues = new double[resultCount][listOfSpecies.size()+1];
				newSpecies.setValues(speciesvalues);
				
				newResults.setSpecies(newSpecies);

				TimeCourse newFluxes = new TimeCourse(resultCount,(int)listOfReaction.size());
				double[][] fluxesvalues = new double[resultCount][(int)listOfReaction.size()+1];
				newFluxes.setValues(fluxesvalues);
				
				newResults.setFluxes(newFluxes);
				
				// Joined point index across segments.
				int index = 0;
	            double[] timePoint = new double[resultCount];
	            timePoint[0] = 0;
	            
				// The copy skips the repeated first point of each later segment.
				for (int i = 0; i < stackOfResult.size(); i++) {
					SBMLResults results = (SBMLResults)stackOfResult.get(i);
					TimeCourse species = results.getSpecies();
					double[][] speciedata = species.getValues();
					TimeCourse fluxes = results.getFluxes();
					double[][] fluxData = fluxes.getValues();
					
					// skip the first point of later segments, it repeats the previous segment's last point
					int k=0;
					if(i!=0){
						k++;
					}
					// Times are range * index.
					for (; k < results.getTimepoints(); k++) {
						speciesvalues[index][0] = (range * index );
						fluxesvalues[index][0] = (range * index );
						timePoint[index] = range * index;
						for (int j = 0; j < listOfSpecies.size(); j++) {
							speciesvalues[index][j] = speciedata[k][j];
						}
						for (int j = 0; j < listOfReaction.size(); j++) {
							fluxesvalues[index][j] = fluxData[k][j];
						}
						index++;
					}
				}
				// Sets the point count to the value already held.
				newResults.setTimepoints(newResults.getTimepoints());
				newResults.setTime(timePoint);
				// The label holds both values; ':' becomes '_' for file naming.
				newResults.setParameterInfo(target1+" = "+from1+" , "+target2+" = "+from2);
				newResults.setParameterInfo(newResults.getParameterInfo().replace(':','_'));
				newSpecies.setNames(specieNames);
				newFluxes.setNames(reactions);
				
				this.listOfResult.add(newResults);				

				// Steps scan 2; leaving its range ends the inner loop only.
				if(incremented2){
					from2 = Double.parseDouble(
							StringTool.convertNumberFormat((from2 + interval2),scale2));
					if(from2 > to2){
						break;
					}
				} else {
					from2 = Double.parseDouble(
							StringTool.convertNumberFormat((from2 - interval2),scale2));
					if(from2 < to2){
						break;
					}
				}
			
			}
			
			// Steps scan 1; leaving its range ends the whole scan.
			if(incremented1){
				from1 = Double.parseDouble(
						StringTool.convertNumberFormat((from1 + interval1),scale1));
				if(from1 > to1){
					break;
				}
			} else {
				from1 = Double.parseDouble(
						StringTool.convertNumberFormat((from1 - interval1),scale1));
				if(from1 < to1){
					break;
				}				
			}			
		}
		
		// restore the initial quantities from the first column, and the scanned parameters
		for (int i = 0; i < listOfSpecies.size(); i++) {
			// All species go back to their column 1 values.
			Species specie = (Species) lstSBase.get(i);
			String initialQuantity = tblDataStorage[i][1];
		 	if(specie.isSetInitialAmount()){
				specie.setInitialAmount(Double
						.parseDouble(initialQuantity));
		 	} else {
				specie.setInitialConcentration(Double
					.parseDouble(initialQuantity));								 		
		 	}
			
		}
		// Both scanned parameters get back their values from before the scan.
		if(parameter1 != null){
			parameter1.setValue(parameterValue1);
		}
		if(parameter2 != null){
			parameter2.setValue(parameterValue2);
		}

		// Progress is cleared after the model is restored.
		progressThread.stop();

		progressBar.setDrawString("");
		progressBar.setActive(false);
		progressBar.setDrawStart(0);
		this.paintImmediately();
		this.repaint();

		// Two-variable results enable the writing button and are not overlaid.
		this.tabResult.setShowButton(true);
		this.tabResult.setWritingButton(true);
		this.tabResult.setOverlayMode(false);
		this.tabResult.reload(this.listOfResult);
		JOptionPane.showMessageDialog(null,"The simulation was completed.","Information",JOptionPane.INFORMATION_MESSAGE);
		this.startBlink();

	}
	
	
	
	/**
	 * Batch program of 1-variable-parameter scan
	 */
	public void calc1ParameterScanBatch()
	throws SOSlibException
	{
		
		// The solver runs the whole scan in one call and returns one result per scanned value;
		// this method only labels them, stepping a value from from by interval toward to, and
		// lists them in the Results tab as an overlay.
		Object[] listOfResults =  this.solveODE3(
				this.rbCopasi.isSelected(),this.rbSimulationCore.isSelected());
		
		// The scan settings are read again here only to build the labels.
		ParameterScan scan = this.tabParameterScan.getParameterScan();
		
		String target = "";
		double from = 0.0;
		double to = 0.0;
		double interval = 0.0;
		
		// Scan 1 has priority; if neither is flagged, the labels use an empty target and start at
		// 0.0.
		if (scan.doScanParameter(0)) {
			target = scan.getTarget(0);
			from = Double.parseDouble(scan.getFrom(0));
			to = Double.parseDouble(scan.getTo(0));
			interval = Double.parseDouble(scan.getInterval(0));
		} else if (scan.doScanParameter(1)) {
			target = scan.getTarget(1);
			from = Double.parseDouble(scan.getFrom(1));
			to = Double.parseDouble(scan.getTo(1));
			interval = Double.parseDouble(scan.getInterval(1));
		}	

		// The label direction follows from and to, as the solver's scan does.
		boolean incremented = true;
		if(from >to){
			incremented = false;
		}
		
		// Earlier results are replaced by this scan's.
		this.listOfResult = new ArrayList();

		// start walks the scanned values in step with the result order.
		double start = from;
		int scale = StringTool.getScale(start,interval);

		// Labels assume the solver returns results in scan order, starting at from.
		for (int i = 0; i < listOfResults.length; i++) {
			SBMLResults result = (SBMLResults)listOfResults[i];
			// The label is "target = value", with ':' turned into '_' for file naming.
			result.setParameterInfo(target+" = "+start);
			result.setParameterInfo(result.getParameterInfo().replace(':','_'));
			
			// The next label value is rounded with scale, so 0.1 + 0.2 is stored as a rounded
			// value.
			if(incremented) {
				start = Double.parseDouble(
						StringTool.convertNumberFormat((start + interval),scale));				
			} else {
				start = Double.parseDouble(
						StringTool.convertNumberFormat((start - interval),scale));								
			}
			// The labelled results go to the Results tab list in solver order.
			this.listOfResult.add(result);
		}
			
		
		// Writing stays off and the runs are overlaid.
		this.tabResult.setWritingButton(false);
		this.tabResult.setShowButton(true);
		this.tabResult.setOverlayMode(true);
		this.tabResult.reload(this.listOfResult);
		JOptionPane.showMessageDialog(null,"Simulation was completed.\nPlease go to [Results] tab to see the results.","Information",JOptionPane.INFORMATION_MESSAGE);
		this.startBlink();
		
		
	}
	
	
	
	/**
	 * Batch program of 2-variable-parameter scan
	 */
	public void calc2ParameterScanBatch()
	throws SOSlibException
	{
	
		
		// The solver runs the whole two-variable scan and returns an array per scan 1 value, each
		// holding one result per scan 2 value; this method labels them in that nested order and
		// lists them flat in listOfResult.
		Object[] listOfResults =  this.solveODE4(
				this.rbCopasi.isSelected(),this.rbSimulationCore.isSelected());
		
		ParameterScan scan = this.tabParameterScan.getParameterScan();
		
		String target1 = "";
		double from1 = 0.0;
		double to1 = 0.0;
		double interval1 = 0.0;
		
		String target2 = "";
		double from2 = 0.0;
		double to2 = 0.0;
		double interval2 = 0.0;
		
		// Both scans are read here to build the labels.
		from1 = Double.parseDouble(scan.getFrom(0));
		to1 = Double.parseDouble(scan.getTo(0));
		interval1 = Double.parseDouble(scan.getInterval(0));
		target1 = scan.getTarget(0);
		
		boolean incremented1 = true;
		if(from1 >to1){
			incremented1 = false;
		}		
		int scale1 = StringTool.getScale(from1,interval1);
		
		from2 = Double.parseDouble(scan.getFrom(1));
		to2 = Double.parseDouble(scan.getTo(1));
		interval2 = Double.parseDouble(scan.getInterval(1));
		target2 = scan.getTarget(1);
		
		boolean incremented2 = true;
		if(from2 >to2){
			incremented2 = false;
		}
		int scale2 = StringTool.getScale(from2,interval2);

		// The flat list follows scan 1 then scan 2 order.
		this.listOfResult = new ArrayList();

		// start follows scan 1 across the outer arrays.
		double start = from1;
		
		// One outer entry per scan 1 value.
		for (int i = 0; i < listOfResults.length; i++) {
			Object[] array = (Object[])listOfResults[i];

			// Scan 2 labels restart at from2 for each scan 1 value.
			double start2 = from2;
			
			// One inner entry per scan 2 value.
			for (int k = 0; k < array.length; k++) {
				SBMLResults result = (SBMLResults)array[k];
	
				// A label such as "a = 0.0 , b = 10.0", with ':' replaced by '_'.
				result.setParameterInfo(target1+" = "+start+" , "+target2+" = "+start2);
				result.setParameterInfo(result.getParameterInfo().replace(':','_'));
								
				if(incremented2){
					start2 = Double.parseDouble(
							StringTool.convertNumberFormat((start2 + interval2),scale2));				
				} else {
					start2 = Double.parseDouble(
							StringTool.convertNumberFormat((start2 - interval2),scale2));								
				}

				this.listOfResult.add(result);
				
			}
			
			// Scan 1 is stepped after its inner array is done.
			if(incremented1) {
				start = Double.parseDouble(
						StringTool.convertNumberFormat((start + interval1),scale1));				
			} else {
				start = Double.parseDouble(
						StringTool.convertNumberFormat((start - interval1),scale1));								
			}							
		}
			
		// Two-variable results enable writing and are not overlaid.
		this.tabResult.setWritingButton(true);
		this.tabResult.setShowButton(true);
		this.tabResult.setOverlayMode(false);
		
		this.tabResult.reload(this.listOfResult);
		JOptionPane.showMessageDialog(null,"Simulation was completed.\nPlease go to [Results] tab to see the results.","Information",JOptionPane.INFORMATION_MESSAGE);
		this.startBlink();
	
	}


	/**
	 * Change-amount run without a scan: runs SOSlib segment by segment between the change times in
	 * the table, joins the segments into one result, puts the species' initial values back from
	 * column 1 and draws the joined result. On a solver failure the progress is cleared and the
	 * error goes to the caller.
	 */
	public void calcChangeAmount() throws SOSlibException{
		// Species are reached through listOfSpeciesData here, not through list panel 3.
		ArrayList lstSBase = listOfSpeciesData;
		
		ChangeAmount amount = tabChangeAmount.getChangeAmount();
		
		ArrayList listOfHeader = amount.getHeaderName();
		ArrayList listOfSpecies = amount.getSpeciesList();
		String[][] tblDataStorage = amount.getAmounts();
		
		// The end time comes from changeAmount and the point count from the step spinner.
		String span = amount.getSpan();
		String step = String.valueOf(spnStep.getValue());
		int scale = StringTool.getScale(Double.parseDouble(span),Double.parseDouble(step));
		double range = Double.parseDouble(span)/Double.parseDouble(step);
		
		String startSpan = "0";
		String endSpan = "";
		
		// Holds the segment results until the joined result replaces them.
		listOfResult = new ArrayList();
		
		// The progress thread runs until the joined result is drawn or a segment fails.
		Thread progressThread = new Thread(new MyTask(this));
		progressBar.setDrawString(EXECUTING);
		progressBar.setActive(true);
		
		progressThread.start();
		
		// 1列目、2列目は除外して作業を行う
		for(int i=2;i<listOfHeader.size();i++){
			// The header text of each column from index 2 on is its change time.
			String header = (String)listOfHeader.get(i);
			boolean flg = false;
			// この列に空でないデータがあるかどうかをチェック
			for(int k=0;k<listOfSpecies.size();k++){
				// Any non-empty cell marks the column as a change point.
				String data = tblDataStorage[k][i];
				if(data != null && !data.equals("")){
					flg = true;
					endSpan = header;
					break;
				}
			}
			// この列がすべて空でないなら
			if(flg){
				// Segment length, such as 30 for a change at 30 after a start of 0.
				double dspan = Double.parseDouble(StringTool.convertNumberFormat(Double.parseDouble(endSpan) - Double.parseDouble(startSpan),scale));
				SBMLResults beforeResults = null;
				// Segments always run through SOSlib via the four-argument solveODE2.
				try{
					beforeResults = solveODE2(Double.toString(dspan),
					StringTool.convertNumberFormat(Double.toString(dspan/range),scale),startSpan,endSpan);
				}catch(SOSlibException e){
					// Progress is cleared before the error goes to the caller.
					progressThread.stop();
					progressBar.setDrawString("");
					progressBar.setActive(false);
					progressBar.setDrawStart(0);
					paintImmediately();
					repaint();
					throw e;
				}
				// Each segment is labelled "<start>to<end>".
				beforeResults.setParameterInfo(startSpan + "to" + endSpan);
				listOfResult.add(beforeResults);
					
				
				// The next segment starts at this change time.
				startSpan = endSpan;
				
					// A value set in the column jumps the species and overwrites the segment's
					// last point; an empty cell carries the last computed value forward.
					for(int k=0;k<listOfSpecies.size();k++){
						SpeciesData sd = (SpeciesData)lstSBase.get(k);
						Species sp = sd.getSpecies();
						// Row k of the table must be the species at index k of listOfSpeciesData.
						String initialQuantity = tblDataStorage[k][i];
						// 値が空でなかったら
						if(initialQuantity != null && !initialQuantity.equals("")){
							if(sp.isSetInitialAmount()){
							    sp.setInitialAmount(Double.parseDouble(initialQuantity));
							  }else{
								  sp.setInitialConcentration(Double.parseDouble(initialQuantity));
							  }
							// The segment's last point shows the new value.
							TimeCourse species = beforeResults.getSpecies();
							species.setValues(species.getTimepoints()-1, k, Double.parseDouble(initialQuantity));
						}
						// 空だったら
						else{
							// The last computed value becomes the next initial value.
							TimeCourse species = beforeResults.getSpecies();
							double resultValue = species.getValue(beforeResults.getTimepoints()-1, k);
							if(sp.isSetInitialAmount()){
							  sp.setInitialAmount(resultValue);
							}else{
							  sp.setInitialConcentration(resultValue);
							}							
						}							
				}
				
			}
			
		}
		
		
		// 最後の変更時点から終了時間までの残りを計算する
		if(!span.equals(startSpan)){
			// The tail runs to the end time; unlike the scan versions, its failure also clears the
			// progress.
			endSpan = span;
			
			// Tail length, rounded with scale.
			double dspan = Double.parseDouble(StringTool.convertNumberFormat(Double.parseDouble(span) - Double.parseDouble(startSpan),scale));
			try{
				SBMLResults beforeResults = solveODE2(Double.toString(dspan),
				  StringTool.convertNumberFormat(Double.toString(dspan/range),scale),startSpan,endSpan);
				
				beforeResults.setParameterInfo(startSpan + "to" + endSpan);
				listOfResult.add(beforeResults);
			}catch(SOSlibException e){
				// Tail failures clear progress too.
				progressThread.stop();
				progressBar.setDrawString("");
				progressBar.setActive(false);
				progressBar.setDrawStart(0);
				paintImmediately();
				repaint();
				throw e;
			}
		}
				
		// Segment points are summed, minus one for each joint.
		int resultCount = 0;
        for(int i=0;i<listOfResult.size();i++){
        	SBMLResults results = (SBMLResults)listOfResult.get(i);
        	resultCount += results.getTimepoints();
        	
        	if(i != 0){
        		resultCount--;
        	}
        }
		 
        // Fluxes情報である
        ListOf listOfReaction = sbmlPanelLists.getSBaseListPanel(6).getSBaseList();
		
		// Arrays have one column beyond the species and reaction counts.
		SBMLResults newResults = new SBMLResults(resultCount,new double[resultCount]);
		TimeCourse newSpecies = new TimeCourse(resultCount,listOfSpecies.size());
		double[][] speciesvalues = new double[resultCount][listOfSpecies.size()+1];
		newSpecies.setValues(speciesvalues);
		newResults.setSpecies(newSpecies);
		TimeCourse newFluxes = new TimeCourse(resultCount,(int)listOfReaction.size());
		double[][] fluxesvalues = new double[resultCount][(int)listOfReaction.size()+1];
		newFluxes.setValues(fluxesvalues);
		newResults.setFluxes(newFluxes);
		
		// Joined point index.
		int index = 0;
		double[] timePoint = new double[resultCount];
		timePoint[0] = 0;
        for(int i=0;i<listOfResult.size();i++){
        	SBMLResults results = (SBMLResults)listOfResult.get(i);
        	TimeCourse species = results.getSpecies();
        	double[][] speciedata = species.getValues();
        	TimeCourse fluxes = results.getFluxes();
        	double[][] fluxData = fluxes.getValues();
        	
        	
        	// Later segments start at their second point.
        	int k=0;
        	if(i != 0){
        		k++;
        	}
        	for(;k<results.getTimepoints();k++){
        		// Time is range * index.
        		speciesvalues[index][0] = range*index;
        		fluxesvalues[index][0] = range*index;
        		timePoint[index] = range*index;
                for(int j=0;j<listOfSpecies.size();j++){
                	speciesvalues[index][j] = speciedata[k][j];
                }
                
                for(int j=0;j<listOfReaction.size();j++){
                	fluxesvalues[index][j] = fluxData[k][j];
                }
                index++;
        	}
        }
        
        // 開始時の状態に戻す
        for(int i=0;i<listOfSpecies.size();i++){
			// The model gets back the column 1 values after all segments ran.
			SpeciesData sd = (SpeciesData)lstSBase.get(i);
			Species sp = sd.getSpecies();
			String initialQuantity = tblDataStorage[i][1];
			if(sp.isSetInitialAmount()){
			  sp.setInitialAmount(Double.parseDouble(initialQuantity));
			}else{
				sp.setInitialConcentration(Double.parseDouble(initialQuantity));
			}
        }		
        // The segments are dropped and the joined result becomes the only entry.
        listOfResult = new ArrayList();
        listOfResult.add(newResults);
        // The label covers the whole span, such as "0to100".
        newResults.setParameterInfo("0to" + span);
        newResults.setTimepoints(newResults.getTimepoints());
        newResults.setTime(timePoint);
        
        // Progress is cleared before drawing.
        progressThread.stop();
        progressBar.setDrawString("");
        progressBar.setActive(false);
        progressBar.setDrawStart(0);
        paintImmediately();
        repaint();
		
		// Kind choices of the current panel are kept; the first run shows species only.
		if(this.srp != null){
			calcAndDrawLoadResultImage(newResults,srp.getCheckSpeciesSelected(),srp.getCheckCompartmentSelected(),
					  srp.getCheckParameterSelected(),
					  srp.getCheckFluxSelected()
					);
		}else{
			calcAndDrawLoadResultImage(newResults,true,false,false,false);
		}
		// The joined result is shown as a single run, not overlaid.
		tabResult.setWritingButton(false);
		tabResult.setOverlayMode(false);
		
		tabResult.reload(listOfResult);
		
		// Re-applies a changed end time as the time interval of the new panel.
		if(this.beforeEndTime != ((Double)spnSpan.getValue()).doubleValue()){
			this.srp.setTimeIntervalSpinner((Double)spnSpan.getValue());
		}
		// Records the end time for the next comparison.
		this.beforeEndTime = ((Double)spnSpan.getValue()).doubleValue();
		
	}
	
	/**
	 * Label that was put on the Graph tab when the dialog was built.
	 */
	public JLabel getPicLabel(){
		return this.picLabel;
	}


	/**
	 * changing notification of SBMLDocument
	 */
	@Override
	public void SBaseChanged(int numberOfList) {
		// Asks the list panel behind the edited list to update its dialog, then marks the model
		// window changed.
		ListPanel listPanel = (ListPanel)sbmlPanelLists.getSBaseListPanel(numberOfList);
		listPanel.updateDialog();
		// sbframe is set in the constructor.
		if(sbframe != null){
			sbframe.setChangedInControlPanel();
		}
	}
	
	/**
	 * ウィンドウクローズ時
	 * @param frame
	 */
	private void confirmExit(JDialog frame) {
		// Closing asks for confirmation; the dialog stays open unless the user picks Yes.
		int answer = JOptionPane.showConfirmDialog(
			frame,
			"Are you sure you want to close the ControlPanel?",
			"Confirm Exit",
			JOptionPane.YES_NO_OPTION);
		// On Yes the Results tab closes its overlay settings, the dialog is disposed and removed
		// from the main window's list; access must be a MainWindow.
		if (answer == JOptionPane.YES_OPTION) {
			tabResult.setCloseOverlaySetting();
			frame.dispose();
			((MainWindow)access).removeListOfCP(this);
		}
	}	
	
	/**
	 * Two-variable scan run: both scan blocks are written into the argument array, the chosen
	 * solver runs in mode 2 on its own thread, and this method waits, then returns the solver's
	 * nested result arrays or throws its error message.
	 */
	private Object[] solveODE4(boolean isCopasiSelected,boolean isSimulationCoreSelected)  throws SOSlibException{
		// Writes the model file and fills the base arguments in slots 0 to 4.
		String[] args = initForSolveODE();
		
		ParameterScan scan = tabParameterScan.getParameterScan();
		
		// Scan 1 fills slots 5 to 9 and scan 2 slots 10 to 14.
		this.setParameterScanArgs(args,scan,0);
		this.setParameterScanArgs(args,scan,1);
		
		ExecuteSolver execute = null;
		
		// COPASI first, then SimulationCore, else SOSlib with PARAMETER_SCAN2.
		if(isCopasiSelected){
			execute = new ExecuteCopasi(args,2);
		}else if(isSimulationCoreSelected){
			execute = new ExecuteSimulationCore(args,2);
		}else{
			execute = new ExecuteODESolver(args,ExecuteODESolver.PARAMETER_SCAN2);
		}
		// The solver runs on a new thread while this one waits.
		new Thread(execute).start();
		progressBar.setDrawString(EXECUTING);
		progressBar.setActive(true);
		// The caller is blocked until the solver ends; the progress bar is repainted directly on
		// every poll.
		while(!execute.isEnd()){
			try{
				this.paintImmediately();
				// The solver is checked every 500 ms.
				Thread.sleep(500);
				if(execute.isEnd()){
					break;
				}
			}catch(InterruptedException e){
				e.printStackTrace();
			}
		}
        progressBar.setDrawString("");
        progressBar.setActive(false);
        progressBar.setDrawStart(0);
        paintImmediately();
        repaint();
		
        // Solver errors are raised as SOSlibException, whatever solver ran.
        if(execute.isError()){
        	throw new SOSlibException(execute.getErrorMessage());
        }
		return execute.getListOfResults();
		
	}
	
	/**
	 * Path of the model file the plain and scan runs write and pass to the solver, built from
	 * input_path, the file separator and input_file_name in SimulationProperties.
	 */
	private String getInputFileName(){
	    return SimulationProperties.getInstance().getInitParameter("input_path")
	        + System.getProperty("file.separator")
	        + SimulationProperties.getInstance().getInitParameter("input_file_name");
	}
	
	/**
	 * One-variable scan run: whichever scan is flagged is written into slots 5 to 9, the chosen
	 * solver runs in mode 1, and the call waits for the results array or throws its error.
	 */
	private Object[] solveODE3(boolean isCopasiSelected,boolean isSimulationCoreSelected)  throws SOSlibException{
		String[] args = initForSolveODE();
		
		ParameterScan scan = tabParameterScan.getParameterScan();
		
		// Scan 1 has priority when both are flagged; with neither, slots 5 to 14 stay null.
		if(scan.doScanParameter(0)){
		  this.setParameterScanArgs(args,scan,0);
		}else if(scan.doScanParameter(1)){
	      // Scan 2 is placed at slot 5 too, so the solver always finds a single scan in the first
	      // block.
	      this.setParameterScanArgs(args,scan,1,5);
		}
		
		ExecuteSolver execute = null;
		
		// Solver choice as in the two-variable run, with mode 1 or PARAMETER_SCAN1.
		if(isCopasiSelected){
			execute = new ExecuteCopasi(args,1);
		}else if(isSimulationCoreSelected){
			execute = new ExecuteSimulationCore(args,1);
		}else{
		  execute = new ExecuteODESolver(args,ExecuteODESolver.PARAMETER_SCAN1);
		}
		new Thread(execute).start();
		progressBar.setDrawString(EXECUTING);
		progressBar.setActive(true);
		// Polls every 500 ms, repainting the progress bar, until the solver ends.
		while(!execute.isEnd()){
			try{
				this.paintImmediately();
				Thread.sleep(500);
				if(execute.isEnd()){
					break;
				}
			}catch(InterruptedException e){
				e.printStackTrace();
			}
		}
        progressBar.setDrawString("");
        progressBar.setActive(false);
        progressBar.setDrawStart(0);
        paintImmediately();
        repaint();
	
        if(execute.isError()){
        	throw new SOSlibException(execute.getErrorMessage());
        }
		return execute.getListOfResults();
		
	}
	
	/** The row (model order) of the species whose initial value scan param varies, or -1. */
	private int getScanSpeciesIndex(ParameterScan scan,int param){
		// For "initial value" scans this is the combo index, which is also used as a row in
		// species order.
		return scan.getKindOfParameter(param).equals("initial value")
				? this.tabParameterScan.getSelectedIndexCombo(param,"initial value") : -1;
	}
	
	/** The parameter that scan param varies, found as TabParameters lists them, or null. */
	private Parameter getScanParameter(ParameterScan scan,int param){
		// listParameters fills labels and parameters in parallel, so a label's index is also the
		// index of its Parameter.
		ArrayList labels = new ArrayList();
		ArrayList parameters = new ArrayList();
		TabParameters.listParameters(sbmlPanelLists,labels,parameters);
		// Only "parameter value" scans search; the target must equal a label exactly, such as "k1"
		// or "R1:k1".
		int index = scan.getKindOfParameter(param).equals("parameter value") ? labels.indexOf(scan.getTarget(param)) : -1;
		// A target with no matching label gives null, and the batch then leaves all parameters
		// alone.
		return index < 0 ? null : (Parameter) parameters.get(index);
	}
	
	/**
	 * Puts scan 1 in slots 5 to 9 and scan 2 in slots 10 to 14.
	 */
	private void setParameterScanArgs(String[] args,ParameterScan scan,int param){
	    // 5 + param * 5, so param 0 starts at 5 and param 1 at 10.
	    int indexOfArgs = 5 + param*5;
	    setParameterScanArgs(args,scan,param,indexOfArgs);
	}
	
	/**
	 * Fills five slots from i: reaction id or "", species or parameter id, from, to and interval.
	 * A kind other than the two handled leaves slots i and i+1 unset.
	 */
	private void setParameterScanArgs(String[] args,ParameterScan scan,int param,int i ){
		// For a species scan the reaction slot is empty and the species is found by combo index.
		if(scan.getKindOfParameter(param).equals("initial value")){
			  args[i] = "";
			  // The combo index must be a valid index into listOfSpeciesData.
			  int index = this.tabParameterScan.getSelectedIndexCombo(param,"initial value");
			  SpeciesData sp = (SpeciesData) this.listOfSpeciesData.get(index);
			  args[i+1] = sp.getSpecies().getId();
			}else if(scan.getKindOfParameter(param).equals("parameter value")){
					  // "R1:k1" splits into reaction R1 and local parameter k1; a plain "k1" is a
					  // global parameter with an empty reaction slot.
					  StringTokenizer token = new StringTokenizer(scan.getTarget(param),":");
					  // One token means a global parameter.
					  if(token.countTokens() == 1){
						  args[i] = "";
						  args[i+1] = token.nextToken();
					  }else{
					    args[i] = token.nextToken();
					    args[i+1] = token.nextToken();
					  }
			}
		// From and to are passed on as the text the scan holds.
		args[i+2] = scan.getFrom(param);
		args[i+3] = scan.getTo(param);
		
		double pspan = 0;
		int scale = StringTool.getScale(Double.parseDouble(scan.getTo(param)),Double.parseDouble(scan.getFrom(param)));
		if(Double.parseDouble(scan.getFrom(param)) < Double.parseDouble(scan.getTo(param))){
			 pspan = Double.parseDouble(StringTool.convertNumberFormat(Double.parseDouble(scan.getTo(param)) 
					 - Double.parseDouble(scan.getFrom(param)),scale));
	    }else{
	    	pspan = Double.parseDouble(StringTool.convertNumberFormat(Double.parseDouble(scan.getFrom(param)) 
	    			- Double.parseDouble(scan.getTo(param)),scale));
	    }
		// The interval is the step between scanned values, as the batches that label the runs
		// read it: from 0 to 10 with interval 5 gives 0, 5, 10.
		double pstep = Double.parseDouble(scan.getInterval(param));
		// Sent as String.valueOf of a double, so "5" becomes "5.0".
		args[i+4] = String.valueOf(pstep);
	}
	
	/**
	 * Plain run with the selected solver in mode 0 or NORMAL_SOLVER; waits for the end, logs the
	 * elapsed time, solver, model file, end time and point count, and returns the result or throws
	 * the solver's error.
	 */
	private SBMLResults solveODE2(boolean isCopasiSelected,boolean isSimulationCoreSelected)  throws SOSlibException{
		
		// Writes the current model to the input file and builds the base arguments.
		String[] args = initForSolveODE();
		String fileName = args[1];
		double timeEnd = Double.valueOf(args[2]);
		double numPoints = Double.valueOf(args[3]);
		
		ExecuteSolver execute = null;
		String solver = "";
		// Timing starts before the solver thread starts, so it covers thread start and polling.
		long start = System.currentTimeMillis();
		// COPASI first, then SimulationCore, else SOSlib.
		if(isCopasiSelected){
			execute = new ExecuteCopasi(args,0);
			solver = "COPASI";
		}else if(isSimulationCoreSelected){
			execute = new ExecuteSimulationCore(args,0);
			solver = "SimulationCore";
		}else{
			execute = new ExecuteODESolver(args,ExecuteODESolver.NORMAL_SOLVER);
			solver = "SOSlib";
		}
		// The solver runs on its own thread while this one polls.
		new Thread(execute).start();
		progressBar.setDrawString(EXECUTING);
		progressBar.setActive(true);
		while(!execute.isEnd()){
			try{
				this.paintImmediately();
				Thread.sleep(500);
				if(execute.isEnd()){
					break;
				}
			}catch(InterruptedException e){
				e.printStackTrace();
			}
		}
		// The elapsed time is rounded up to the polling steps of 500 ms.
		long end = System.currentTimeMillis();
		long simTime = end - start;
		SBEventRecorder.addLog("Simulation time: "+simTime + "msec");
		SBEventRecorder.addLog("         solver: " + solver);
		SBEventRecorder.addLog("          model: " + fileName);
		SBEventRecorder.addLog("        timeEnd: " + timeEnd +", numPoints: " + numPoints);
		// Debug builds also print the log lines to standard output.
		if (jp.garsaza.celldesigner.Preference.isDebug) {
			System.out.println("Simulation time: " + simTime + "msec");
			System.out.println("         solver: " + solver);
			System.out.println("          model: " + fileName);
			System.out.println("        timeEnd: " + timeEnd +", numPoints: " + numPoints);
		}
		
        progressBar.setDrawString("");
        progressBar.setActive(false);
        progressBar.setDrawStart(0);
        paintImmediately();
        repaint();
		
        // Solver errors are raised after the progress bar is cleared.
        if(execute.isError()){
        	throw new SOSlibException(execute.getErrorMessage());
        }
		return execute.getResults();
	}
	
	/**
	 * Writes the model to the input file first, so the solver reads the current edits, then fills
	 * slots 0 to 4: slot 1 the file, slot 2 the end time, slot 3 the points and slot 4 the
	 * tolerance.
	 */
	private String[] initForSolveODE(){
		String inputFileName = getInputFileName();
		// Run by every plain and scan run before the solver starts.
		writeXML(new File(inputFileName));
		
		// Fifteen slots leave room for two scan blocks of five after the five base slots.
		String[] args = new String[15];
		args[0] = "dummy";
		args[1] = inputFileName;
		args[2] = String.valueOf(spnSpan.getValue());
		args[3] = String.valueOf(spnStep.getValue());
		// The spinner exponent becomes the tolerance: -6 gives 1.0E-6.
		args[4] = String.valueOf(Math.pow(10, ((Number)errorToleranceSpinner.getValue()).intValue()));
		return args;
	}
	
	/**
	 * Runs one change-amount segment through SOSlib on the calling thread; span is the segment
	 * length, step its point count, and the model file is named after the segment.
	 */
	private SBMLResults solveODE2(String span,String step,String startSpan,String endSpan)  throws SOSlibException{
		
	    // A segment from 0 to 30 writes "0to30.xml" in input_path, so each segment has its own
	    // file.
	    String inputFileName 
	      = SimulationProperties.getInstance().getInitParameter("input_path")
	        + System.getProperty("file.separator")
	        + startSpan + "to" + endSpan + ".xml";
	    
		// The model is written with the initial values the caller just set.
		writeXML(new File(inputFileName));
		
		// Five slots only, since segments never carry scan blocks.
		String[] args = new String[5];
		args[0] = "dummy";
		args[1] = inputFileName;
		args[2] = String.valueOf(span);
		args[3] = String.valueOf(step);
		args[4] = String.valueOf(Math.pow(10, ((Number)errorToleranceSpinner.getValue()).intValue()));
		
		// Calls SOSlib directly, without a worker thread or progress polling.
		return SOSlib.solveOde2(args);
	}
	
	
	/**
	 * Writes the model of this dialog's window to the given file in the level and version it had
	 * on opening, after the model window's save preparation; errors are printed, not raised.
	 */
	private void writeXML(File resultFileName){
		try{
			// writeXML reads access.getCurrentModel, so this dialog's model window is made current
			// first.
			setSelectedModelTab();
		    
			// The document is read fresh at each write, so edits made in the model window since
			// the last run are included.
			sbmlDocument = access.getCurrentModel().getSBModel().getSBMLDocument();
		    // Converted back to the level and version taken when the dialog opened.
		    sbmlDocument.setLevelAndVersion(spec.getLevel(),spec.getVersion());
		    access.getCurrentModel().getSBModel().prepareSave();
		    
		    // Level 1 needs the extra preparation step.
		    if(spec.getLevel() == 1){
		    	access.getCurrentModel().getSBModel().prepareSaveForLevel1();
		    }

		    // The document returned by getNotEnableAnnotationDocument replaces sbmlDocument and is
		    // what gets written.
		    sbmlDocument = LibSBMLUtil.getNotEnableAnnotationDocument(sbmlDocument,spec);
		    access.getCurrentModel().getSBModel().setSBOTerm(sbmlDocument.getModel());
		    // MIRIAM metaids and annotations of the model are reset before writing.
		    CelldUtil.resetMetaidAndAnnotationOfMiriam(access.getCurrentModel().getSBModel());
		    // Names that isAllowedFileName rejects are written through a UTF-8 stream from
		    // writeToString; allowed names use writeSBML with the path.
		    if(!SBMLFiler.isAllowedFileName(resultFileName.getAbsolutePath())){
			    OutputStreamWriter out = null;
			    try {		
	
			      // UTF-8 is set explicitly, so the file does not depend on the platform encoding.
			      out = new OutputStreamWriter(new FileOutputStream(resultFileName.getAbsolutePath()),"UTF-8");
			      SBMLWriter writer = new SBMLWriter();
			      out.write(writer.writeToString(sbmlDocument));
			      out.close();
			      out = null;
			    } catch (Exception e) {
			    	e.printStackTrace();
			    } finally {
			    	if (out != null) out.close();
			    }
		    }else{
		    	// writeSBML writes to the path, and the writer is then deleted.
		    	SBMLWriter writer = new SBMLWriter();
		        writer.writeSBML(sbmlDocument,resultFileName.getAbsolutePath());
		        writer.delete();
		        writer = null;
		    }
		}catch(SIdFormatException sie){
			sie.printStackTrace();
		}catch(IOException ioe){
			ioe.printStackTrace();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	
	
	/***
	 * このApplication Levelで使用するsbmlDocumentの情報を読み込みます。
	 * @param filepath
	 */
	private void readXML(File filepath){
		try{
			
			// Reads the file into sbmlDocument; on failure the old document stays and the error is
			// printed.
			SBMLReader reader = new SBMLReader();
			sbmlDocument = reader.readSBML(filepath.getAbsolutePath());
			
			// Sets the parameter annotations of every reaction after reading.
			LibSBMLUtil.setParameterAnnotation(sbmlDocument.getModel().getListOfReactions());
			
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Handles tab switches and the three spinners: keeps the Edit and CSV menus, the change-amount
	 * labels, timeSpan and errorTolerance in step, and on the Change amount tab copies its table
	 * into changeAmount.
	 */
	public void stateChanged(ChangeEvent e) {
		
		// The tab index is compared as text: "2" Change amount, "4" Interactive Simulation, "5"
		// Results.
		String tabId = String.valueOf(tabPane.getSelectedIndex());
		
		//Each tab's menu process 
		//ChangeAmount
		if (tabChangeAmount != null) {
			// Edit and CSV menus work only on the Change amount tab.
			setChangeAmountMenu(tabId.equals("2"));
		}
		// Selecting Results stops the blinking title.
		if(tabId.equals("5")) {
			stopBlink();
		}
		
		if (tabChangeAmount != null) {
			// Every event updates the change-amount labels with the current end time.
			tabChangeAmount.setLabelChangeAmount(String.valueOf(spnSpan.getValue()));
		}
		
		//setErrorTolerance
		if (e.getSource() == errorToleranceSpinner) {
			// The stored tolerance is the power of ten, such as 1.0E-6.
			double rTolerance = Math.pow(10, ((Number)errorToleranceSpinner.getValue()).intValue());
			errorTolerance.setRelativeTolerance(String.valueOf(rTolerance));
		}
		
		//TimeSpan, whichever tab is shown
		if (e.getSource() == spnSpan) {
			// Span and step reach timeSpan whichever tab is shown, so saved conditions always hold
			// the spinner values.
			timeSpan.setSpan(String.valueOf(spnSpan.getValue()));
		} else if (e.getSource() == spnStep) {
			timeSpan.setStep(String.valueOf(spnStep.getValue()));
		}
		
		// The change-amount settings are copied only while its tab is showing.
		if(tabChangeAmount != null && tabId.equals("2")) {
			
			//ChangeAmount
			rbCopasi.setEnabled(false);
			// COPASI is disabled while the Change amount tab is shown.
			tabChangeAmount.setLblChangeAmount();
			tabChangeAmount.setEnableStatusOnComponents();
			
			// The species list, the on/off flag and the table go into changeAmount, which the runs
			// and saves read.
			changeAmount.setSpeciesList(tabChangeAmount.getSpeciesList());			
			changeAmount.setDoChangeAmount(tabChangeAmount.isChkChangeAmount());
			changeAmount.setAmounts(tabChangeAmount.getTblDataStorage());
			
		}else {
			
			
			//Default System event
			if(Application.hasCopasiJava) {
				// Leaving the tab re-enables COPASI only when its Java binding is present.
				rbCopasi.setEnabled(true);
			}
			
			//Parameter tab InteractiveScan
			if(tabId.equals("4")) {
				// Tab 4 refreshes its slider labels.
				tabParameterScanInteractive.setSpLblSlider(true);
			}
			
		}
		
		
	}
	
	/**
	 * Saves the model to its own file.
	 */
	private void menuSaveActionPerformed(ActionEvent e){
		processSave("save");
	}
	
	/**
	 * Saves the model to a file the user picks.
	 */
	private void menuSaveAsActionPerformed(ActionEvent e){
	    
		processSave("saveAs");

	}

	/**
	 * Saves the condition to a file the user picks.
	 */
	private void menuSaveConditionAsActionPerformed(ActionEvent e){
	    
		processSaveConditionAs(); 
	}
	
	/**
	 * Nothing to save until a result panel exists.
	 */
	private void menuSaveImageActionPerformed(ActionEvent e){
		
		if(srp == null){
			JOptionPane.showMessageDialog(this, "There is no save image. ",  "warning.", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		
		// The second argument is false here for saving and true in menuPrintActionPerformed for
		// printing.
		new ImageConfigDialog(this, false);
	}	
	
	public SBMLPanelLists getSBMLPanelLists() {
		return sbmlPanelLists;
	}

	/**
	 * Uses the same confirmation as the window close button.
	 */
	private void menuCloseActionPerformed(ActionEvent e){
		
		confirmExit(this);
		
	}
	
	/**
	 * Nothing to print until a result panel exists.
	 */
	private void menuPrintActionPerformed(ActionEvent e){
		
		if(srp == null){
			JOptionPane.showMessageDialog(this, "There is no print image. ",  "warning.", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		
		// The print variant of the image dialog.
		new ImageConfigDialog(this, true);
		
	}	

	/**
	 * Copies the selected cells of the change table as rows of tab-ended cells: a 2 × 2 selection
	 * of a, b, c, d gives "a\tb\t\nc\td\t\n"; empty cells are copied as "".
	 */
	private void menuCopyActionPerformed(ActionEvent e){
		
		JTable table = tabChangeAmount.getMainTableObj();
		// Rows and columns are taken separately, so the copy is the cross of both.
		int [] cols = table.getSelectedColumns();
		int [] rows = table.getSelectedRows();
		
		String s = "";
		String strCopy = "";
		
		// Rows in selection order, each ending with a newline.
		for (int n=0; n<rows.length; n++) {
			for(int z = 0; z< cols.length; z++) {
				s = (String)table.getValueAt(rows[n], cols[z]);
				
				if (s == null) {
					s = "";
				}
				// Each cell ends with a tab, the last cell included.
				strCopy += s + "\t";		
			}
			// A newline ends each row.
			strCopy += "\n";
		}
		
		copyStringToClipboard(strCopy);
	}	

	/**
	 * Pastes clipboard text into changeAmount.amounts from the selected cell. With a single cell
	 * selected it fills toward the table's end; with a block selected it stays inside the block
	 * and repeats the clipboard rows down it when the widths match.
	 */
	private void menuPasteActionPerformed(ActionEvent e){
		
		// Writes go straight into this ChangeAmount's amounts array.
		ChangeAmount changeAmount = tabChangeAmount.getChangeAmount();
		
		
		JTable table = tabChangeAmount.getMainTableObj();
		// Anchor cell for a single-cell paste.
		int r = table.getSelectedRow();
		int c = table.getSelectedColumn();
		
		// Columns 0 and 1, name and initial value, are never pasted into.
		if (c < 2) {
			return;
		}
		
		// Null when the clipboard is empty or holds no text.
		String buf = getStringFromClipboard("");
		if (buf == null) {
			return;
		}
		
		// A block selection sets the start and bounds below.
		int[] selectColmns = table.getSelectedColumns();
		int[] selectRows = table.getSelectedRows();
		
		int col;
		int row;
		int nMaxRow;
		int nMaxCol;

		
		// For a single cell the bound is the rest of the table: anchored at row 3 of 10, seven
		// rows can be filled.
		if (selectColmns.length < 2 && selectRows.length < 2) {
			col = c;
			row = r;
			nMaxRow = table.getRowCount() - row;
			nMaxCol = table.getColumnCount() - col;
		} else {
			// For a block the start is its first row and column and the bound is its size.
			col = selectColmns[0];
			row = selectRows[0];
			nMaxRow = selectRows.length;
			nMaxCol = selectColmns.length;
		}
		
		// Clipboard rows are split on newlines; empty text pastes nothing.
		StringTokenizer copyRow = new StringTokenizer(buf, "\n");
		int nCopyRow = copyRow.countTokens();
		if (nCopyRow == 0) {
			return;
		}
		// Rebuilt text in which empty cells read "null", so the tab tokenizer below keeps their
		// position.
		StringBuffer replaceBuf = new StringBuffer("");
		String data = "";
		// Each row is split on tabs by hand, because StringTokenizer would merge empty cells.
		for(int j = 0; j < nCopyRow; j++){
			String lowData = copyRow.nextToken();
			boolean endflg = true;
			int i = 0;
			int l = 0;
			// empty cells are written as "null" so that the tokenizer keeps them
			String nullString = null;
			while(endflg){
				// A tab ends a cell; an empty cell is written as "null".
				if((i = lowData.indexOf("\t", l)) != -1){
					data = lowData.substring(l, i);
					if(data.equals("")){
						replaceBuf.append(nullString);
					}else{
						replaceBuf.append(data);
					}
					replaceBuf.append("\t");
					l = i + 1;
				}else{
					// The text after the last tab is the last cell, possibly empty.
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
		// From here on empty cells are "null" tokens.
		buf = replaceBuf.toString();
		copyRow = new StringTokenizer(buf, "\n");
		// The column count is taken from the first clipboard row only.
		StringTokenizer copyCol = new StringTokenizer(copyRow.nextToken(), "\t");
		int nCopyCol = copyCol.countTokens();
		int nLoop, nLoopRowCount = 0;
		// When the clipboard is exactly as wide as the selection, the rows repeat down every
		// selected row: one copied row of three cells over four selected rows of three columns is
		// written four times.
		if (nCopyCol == selectColmns.length) {
			nLoop = selectRows.length;
		} else {
			nLoop = 1;
		}
		
		// n steps by whole clipboard blocks.
		for(int n = 0; n < nLoop; n += nCopyRow){
			
			// Each pass tokenizes the rebuilt text again from the start.
			StringTokenizer copyList = new StringTokenizer(buf, "\n");
			
			int nRow = row;
			String strItem;
			int nCount = 0;
			// Passes beyond the selected rows write nothing.
			if (n < selectRows.length) {
				while (copyList.hasMoreTokens()) {
					int nColmun = col;
					// Stops a pass at the row bound.
					if (nMaxRow <= nCount) {
						break;
					}
					

					// Cells are written left to right up to the column bound.
					StringTokenizer copyData = new StringTokenizer(copyList.nextToken(), "\t");
					int ncolCount = 0;
					// Extra clipboard cells beyond the bound are dropped.
					while (copyData.hasMoreElements() && nMaxCol > ncolCount) {
					
						strItem = copyData.nextToken();
					
						// The "null" marker becomes an empty cell.
						if (strItem != null && strItem.equals("null")) {
							strItem = "";
						}
						// nLoopRowCount counts rows over all passes, so repeats never go past the
						// row bound.
						if (nMaxRow > nLoopRowCount) {
							changeAmount.amounts[nRow][nColmun] = strItem;
							
							nColmun++;
							ncolCount++;
						}
					}
					// Row counters move on after each clipboard row.
					nCount++;
					nLoopRowCount++;
					nRow++;
				}
				// The next pass starts below the block just written.
				row = row + nCopyRow;
			}
			
		}
		// Refreshes the tab's labels after the paste.
		tabChangeAmount.setLblChangeAmount();
		
	}	
	
	/**
	 * CSV > Import.
	 */
	private void menuImportActionPerformed(ActionEvent e){
	    importAction();
	}
		
	/**
	 * CSV > Export.
	 */
	private void menuExportActionPerformed(ActionEvent e){
		exportAction();
	}
	
	/**
	 * With change amount off, or with another solver, a plain run goes through
	 * calcAndDrawResultImage.
	 */
	private void menuRunActionPerformed(ActionEvent e){
	
		// With change amount switched on (SOSlib only), the run is cut at the change times.
		if (tabChangeAmount.isChkChangeAmount() && rbSoslib.isSelected()) {
			try {
				calcChangeAmount();
			} catch (SOSlibException ex) {
				JOptionPane.showMessageDialog(null, "Simulation Failed: \n" + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			}
			return;
		}
		// Plain run with the selected solver.
		calcAndDrawResultImage();
	    
	}
	
	/**
	 * Binds the six storage fields: new empty parts while simulationInfo is null, otherwise the
	 * parts in its slots 0 to 5, so slot numbers must match setSimulationInfo.
	 */
	private void createStorageClasses() {
		
		// Null only on the first call from the constructor; openFile and task switches always
		// reach the slot-reading branch.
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
	
	/**
	 * Slot order is fixed: 0 timeSpan, 1 changeAmount, 2 paramaterScan, 3 interactiveSimulation, 4
	 * errorTolerance, 5 solver.
	 */
	private void setSimulationInfo() {
		simulationInfo.setSimulationInfo(timeSpan, 0);
		simulationInfo.setSimulationInfo(changeAmount, 1);
		simulationInfo.setSimulationInfo(paramaterScan, 2);
		simulationInfo.setSimulationInfo(interactiveSimulation, 3);
		simulationInfo.setSimulationInfo(errorTolerance, 4);
		simulationInfo.setSimulationInfo(solver, 5);
		
	}
	
	/**
	 * Puts plain text on the system clipboard.
	 */
	public static void copyStringToClipboard(String str) {
		StringSelection ss = new StringSelection(str);
		// The StringSelection is passed as its own owner.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(ss, ss);
	}
	
	/**
	 * Returns the clipboard text, or null when the clipboard is empty, holds no text or cannot be
	 * read.
	 */
	public static String getStringFromClipboard(Object requestor) {
		Clipboard c = Toolkit.getDefaultToolkit().getSystemClipboard();
		Transferable t = c.getContents(requestor);
		
		// An empty clipboard gives null.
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

	/**
	 * End time as text, such as "100.0".
	 */
	public String getSpan(){
		return String.valueOf(spnSpan.getValue());
	}
	
	
	/**
	 * Point count as text, such as "100.0".
	 */
	public String getStep(){
		return String.valueOf(spnStep.getValue());
	}

	public void setSpeciesColorSet(SpeciesColorSet speciesColorSet) {
		this.speciesColorSet = speciesColorSet;
	}

	public void setSpeciesVisible(SpeciesVisible speciesVisible) {
		this.speciesVisible = speciesVisible;
	}
	/**
	 * Window events other than closing are not passed on; closing asks first and closes only on
	 * Yes.
	 */
	protected void processWindowEvent(WindowEvent e){
		if(e.getID() == WindowEvent.WINDOW_CLOSING){
			
			int answer = JOptionPane.showConfirmDialog(this, "Are you sure you want to close the ControlPanel?",
					  "Confirm Exit", JOptionPane.YES_NO_OPTION);
			// OK_OPTION and YES_OPTION are both 0 in JOptionPane, so a Yes answer passes this
			// test.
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
	 * Turns the Edit and CSV menus, indexes 1 and 2, on or off.
	 */
	public void setChangeAmountMenu(boolean enable) {
		
		JMenuBar menuBar = this.getJMenuBar();
		
		// Depends on the menu order set in createMenuBar.
		menuBar.getMenu(1).setEnabled(enable);
		menuBar.getMenu(2).setEnabled(enable);
		
	}

	/**
	 * Blink thread body: swaps the last tab's title between yellow and black every 500 ms until
	 * interrupted.
	 */
	public void run() {
		try {
			// Ends when stopBlink interrupts the thread.
			while (!Thread.interrupted()) {
				blinkMode = !blinkMode;
				// The last tab is Results.
				if(tabPane.getForegroundAt(tabPane.getTabCount()-1).equals(Color.YELLOW)){
					tabPane.setForegroundAt(tabPane.getTabCount()-1, Color.BLACK);
				}else{
					tabPane.setForegroundAt(tabPane.getTabCount()-1, Color.YELLOW);
				}
				Thread.sleep(500);
			}
			
		} catch (InterruptedException e) {
			
		}
		// The final repaint runs after the loop ends.
		blinkMode = true;
		repaint();
	}

	/**
	 * At most one blink thread runs; a call while it is running does nothing.
	 */
	private void startBlink() {
		// runner is null after stopBlink, so a new thread can start.
		if (runner == null) {
			runner = new Thread(this);
			runner.start();
		}
	}
	
	/**
	 * Interrupts the blink thread and sets the title back to black.
	 */
	private void stopBlink() {
		if (runner != null) {
			runner.interrupt();
			runner = null;
			// The title is set to black at once, whatever colour it had.
			tabPane.setForegroundAt(tabPane.getTabCount()-1, Color.BLACK);
		}
	}

	public TabResult getTabResult() {
		return tabResult;
	}

	/**
	 * True only when both scan flags are set.
	 */
	public boolean is2paramScan(){
		
		if(paramaterScan.doScanParameter[0] && paramaterScan.doScanParameter[1]){
			return true;
		}
		
		return false;
	}

	/**
	 * Repaints just the progress bar at once, which lets it update while a run holds the calling
	 * thread.
	 */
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
	
	/**
	 * Takes the loaded task's results, line colours, origin species, origin reactions and scan
	 * part from simulationInfo; it must run after createStorageClasses and before setTabResult,
	 * which reads paramaterScan.
	 */
	private void backupSimData() {
		
		// The loaded results replace the current ones, even when null.
		listOfResult = simulationInfo.getListOfResults();
		
		speciesColorSet = simulationInfo.getSpeciesColorSet();
		speciesVisible = simulationInfo.getSpeciesVisible();
		
		// Origin species are replaced only when the file has them.
		if(simulationInfo.getListOfOriginSpecies() != null){
			listOfOriginSpecies = simulationInfo.getListOfOriginSpecies();
		}
		
		// Saved reactions replace current entries with the same id, and new ids are added.
		if(simulationInfo.getListOfOriginReactions() != null) {
			margeListOfOriginReactions(simulationInfo.getListOfOriginReactions());	
		}
		// Reads slot 2 directly, the same slot createStorageClasses uses.
		paramaterScan = (ParameterScan) simulationInfo.listOfInfo[2];
        
	}
	
	/**
	 * Left pane for the task tree, right pane for the simulation view.
	 */
	private JSplitPane getSplitBackGroundPanel() {
		JSplitPane splitBackGroundPanel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, 
				true);
		splitBackGroundPanel.setBorder(BorderFactory.createEmptyBorder());
		splitBackGroundPanel.setDividerSize(5);
		// Starts at 0, so the tree is hidden until opened.
		splitBackGroundPanel.setDividerLocation(0);
        // Resize weight 0 gives all extra width to the right pane.
        splitBackGroundPanel.setResizeWeight(0.0d);

        // The one-touch arrows open and close the tree.
        splitBackGroundPanel.setOneTouchExpandable(true);
        return splitBackGroundPanel;
	}
	
	/**
	 * Records the current model window's file path and model name, which updateSmlSimCondition
	 * stores in the condition.
	 */
	private void resetModelPathName() {
		SBModelFrame frame = access.getCurrentModel();
		modelPath = frame.getPath().getPath();
		modelName = frame.getSBModel().getModelName();
	}
	
	/**
	 * simulationInfo is replaced once the file is parsed, so a file that cannot be read leaves the
	 * panel as it was. Because it is then non-null, the later createStorageClasses call reads its
	 * slots instead of creating empty parts. It takes the origin values, which a task switch puts
	 * back.
	 */
	private void openFile(File file) throws Exception {
		
		// Parsing comes first, so a parse error throws before any field changes.
		SmlSimCondition condition = SmlUtil.getValueFromXmlFile(file);
		// A new SimulationInfo replaces the old one and gets the list panels and origin lists.
		simulationInfo = new SimulationInfo(this);
		simulationInfo.setSbmlPanelLists(sbmlPanelLists);
		synchronizeListOfOriginSBases();
		
		smlSimCondition = condition;
		// The clone is taken right after parsing, while it still matches the file.
		cloneSmlSimCondition = smlSimCondition.clone();
	}
	
	/**
	 * Makes a condition with one task, id "t1" named "expt1", that references model "m1" and
	 * simulation "s1", and makes it the editing task.
	 */
	private void createDefaultTask() {
		smlSimCondition = new SmlSimCondition();
		listOfTasks = new ArrayList();
		SmlTask defaultTask = new SmlTask();
		// Ids and references are fixed text for the default task.
		defaultTask.setId("t1");
		defaultTask.setName("expt1");
		defaultTask.setModelReference("m1");
		defaultTask.setSimulationReference("s1");
		listOfTasks.add(defaultTask);
		editingTask = defaultTask;
		smlSimCondition.setListOfTasks(listOfTasks);
	}
	
	/**
	 * Builds the left panel: the task tree listing listOfTasks and a Save Condition button under
	 * it.
	 */
	private void createTaskTreePanel() {
		treePanel = new JPanel();
		treePanel.setLayout(new BorderLayout());
		
		taskList = new TaskTree();
		
		// Root node with one child per task, in list order.
		taskList.createRootNode(listOfTasks);
		// Row 1 is the first task.
		taskList.setSelectionRow(1);
		// A mouse press switches tasks through selectTaskTreeAction.
		taskList.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent event) {
				selectTaskTreeAction(event);
			}
		});
		// The tree uses the panel background.
		taskList.setBackgroundColor(treePanel.getBackground());
		
        JPanel pnlTree = new JPanel(); 
        pnlTree.add(taskList);
		treePanel.add(pnlTree, BorderLayout.WEST);
		
		// The button reports to actionPerformed.
		saveCondition = getSaveCondition();
		JPanel pnlSCBtn = new JPanel();
		pnlSCBtn.add(saveCondition);
        treePanel.add(pnlSCBtn, BorderLayout.SOUTH);
        
        
	}
	
	/**
	 * Copies the spinner values and the chosen solver into timeSpan, errorTolerance and solver;
	 * the Change amount tab is enabled only for SOSlib.
	 */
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
			// SOSlib is the default on opening.
			solver.setSolverName("SOSlib");
			// Tab 2 is touched only when the model has species.
			if(listOfOriginSpecies.size()>0){
				tabPane.setEnabledAt(2, true);
			}
		} else {
			  // Any other choice is stored as SimulationCore or COPASI and disables the Change
			  // amount tab.
			  solver.setSolverName(rbSimulationCore.isSelected() ? "SimulationCore" : "COPASI");
			  if(listOfOriginSpecies.size()>0){
				  tabPane.setEnabledAt(2, false);
			  }
		}
	}
	
	/**
	 * Opens a condition file: parses it, asks for confirmation, then loads its first task, its
	 * results and its drawing into the dialog. A No answer or a parse error puts back the previous
	 * condition and SimulationInfo.
	 */
	private void openFile() {
		
		String[] suffices = { "xml" };
		String description = "XML files";
		FilePather fp = new FilePather();

		// FilePather returns null when the user cancels.
		File file = fp.getUserSelection(this, 1, suffices, description, null);

		// Nothing changes when no file is chosen.
		if (file != null) {
			// put back when the user answers No or the condition cannot be used
			SimulationInfo previousInfo = simulationInfo;
			// The previous state is kept so that No or an error can restore it.
			SmlSimCondition previousCondition = smlSimCondition;
			SmlSimCondition previousClone = cloneSmlSimCondition;
			try {
				// openFile(File) replaces simulationInfo, smlSimCondition and the clone.
				openFile(file);
				
				// The first model of the condition is read; a condition with no models throws and
				// is handled as an error.
				SmlModel smlModel = (SmlModel) smlSimCondition.getListOfModels().get(0);
				String modelSource = smlModel.getSource();
				MainWindow multiwindow = (MainWindow)access.getMyFrame();
				
				multiwindow.getCurrentModel();
				// The confirmation shows the current model window's file, not the source named in
				// the condition.
				File modelFile = multiwindow.getCurrentModel().getPath();
				
				System.out.println("source: " + modelSource);
				System.out.println(modelFile.getAbsolutePath());
				
				// Asks before loading a condition over the current model.
				String message = "This Sed xml is for the model file "+ modelFile.getAbsolutePath()+". \n" +
						"Are you sure you want to open the file?";
				int answer = JOptionPane.showConfirmDialog(this, message,
				  "Confirm Open Condition File", JOptionPane.YES_NO_OPTION);
				// Only an explicit No restores; closing the dialog counts as yes.
				if(answer == JOptionPane.NO_OPTION){
					simulationInfo = previousInfo;
					smlSimCondition = previousCondition;
					cloneSmlSimCondition = previousClone;
					return;
				}
				// Reached once the user has agreed.
				isXMLLoad=true;
			}catch(Exception e){
				// Any error restores the previous condition and shows its message.
				simulationInfo = previousInfo;
				smlSimCondition = previousCondition;
				cloneSmlSimCondition = previousClone;
				JOptionPane.showMessageDialog(this, e.getMessage());
				return;
			}
			// A file without tasks gets the default task; otherwise its first task is edited.
			listOfTasks = smlSimCondition.getListOfTasks();
			if (listOfTasks == null || listOfTasks.size() <= 0) {
				// if task list is not exist, create task and other components.
				createDefaultTask();
			} else {
				// if task list is exist, set selected first task.
				editingTask = (SmlTask)listOfTasks.get(0);
			}
			// Fills simulationInfo's slots from the condition for the editing task.
			simulationInfo.updateSmlInfo(smlSimCondition, editingTask);
			// simulationInfo is not null here, so the fields bind to the loaded parts.
			createStorageClasses();
			// Writes those same parts back to their slots.
			setSimulationInfo();
			// Loads results, colours, origin data and the scan part.
			backupSimData();
			// Reloads the Results tab and sets its buttons from the loaded scan.
			setTabResult();

            // Clears the graph and tables, then draws the loaded result if there is one.
            SetDrawAreaInit();
            SetDrawArea();
            // Rebuilds the tree for the loaded tasks and puts it on the left.
            createTaskTreePanel();
            splitBackGroundPanel.setLeftComponent(treePanel);
            // Rebuilds the tabs against the loaded parts.
            processTableReload(true);
            // Sets the spinners and the solver radio from the loaded parts.
            setSimulationInfoFromFile();
			// Marks the model changed when the loaded task's model has SED changes.
			setChangedFlgWhileTaskChanged();
			getTabParameters().resetParameters();
			
			// Later Save Condition writes back to this file.
			thisModelPath = file.getPath();
			
			// Save Condition reuses thisModelPath without asking.
			sedFileIsExist = true;
			String openMessage = "Open simulation condition successful.";
			JOptionPane.showMessageDialog(null, openMessage, "Information", JOptionPane.INFORMATION_MESSAGE);
		}
	}
	
	/** Draws the single result, or the first visible one when there are several */
	private void SetDrawArea(){

        // Several results with none visible draw nothing.
        SBMLResults result = null;
        
        //Make initial Image
        if(listOfResult == null)
        	return;
        
        // A single result is drawn whatever its visibility.
        if(listOfResult.size() == 1){
        	DrawResultImageFromTaskResultList((SBMLResults)listOfResult.get(0),smlSimCondition);

        } else if(listOfResult.size() >1){

        	// The first visible result is drawn and its row is selected in the Results tab.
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
	 * Clears the Graph view and puts empty tabs in the Table view.
	 */
	private void SetDrawAreaInit(){
        // The placeholder tab pane has two untitled tabs.
        JTabbedPane tabpane = new JTabbedPane();
        tabpane.addTab("", new JPanel());
        tabpane.addTab("", new JScrollPane());
        ((JTabbedPane)(splitMainWindow.getRightComponent())).setComponentAt(0, new JPanel());
        ((JTabbedPane)(splitMainWindow.getRightComponent())).setComponentAt(1, tabpane);
	}

	/**
	 * Reloads the Results tab from listOfResult and sets its buttons: a single result turns all
	 * off, two scans turn writing on, one scan turns overlay on, and several results always turn
	 * Show on.
	 */
	private void setTabResult() {

		// An empty list is used when there are no results.
		if (this.listOfResult == null) {
			this.listOfResult = new ArrayList();
		}

		// The list is loaded before the buttons are set.
		tabResult.reload(this.listOfResult);

		// Button control
		tabResult.setShowButton(false);
		tabResult.setWritingButton(false);
		tabResult.setOverlayMode(false);
		// Buttons depend on how many results there are and which scans are flagged.
		if (this.listOfResult.size() > 1) {
			tabResult.setShowButton(true);
			// Both scans flagged means a two-variable scan.
			if (paramaterScan.doScanParameter[0] && paramaterScan.doScanParameter[1]) {
				tabResult.setWritingButton(true);
			} else if (paramaterScan.doScanParameter[0] || paramaterScan.doScanParameter[1]) {
				// One scan flagged means the runs are overlaid.
				tabResult.setOverlayMode(true);
			}
		}
	}


	/**
	 * Finds the model that the editing task references and marks the dialog changed when that
	 * model lists SED changes; no matching model leaves the flag as it was.
	 */
	public void setChangedFlgWhileTaskChanged() {
		// Nothing to check without a condition or an editing task.
		if (smlSimCondition == null || editingTask == null) {
			return;
		}
		// The first model with a matching id is used.
		ArrayList modelList = smlSimCondition.getListOfModels();
		for (int i = 0; i < modelList.size(); i++) {
			// Ids are compared with the task's model reference.
			if (((SmlModel) modelList.get(i)).getId().equals(editingTask.getModelReference())) {
				SmlModel smlModel = (SmlModel) modelList.get(i);
				// Any listed change marks the dialog changed.
				if (smlModel.getListOfChanges().size() > 0) {
					this.setChanged(true);
				} else {
					this.setChanged(false);
				}
				// The model window is told about the change state.
				this.getSbframe().setChangedInControlPanel();
				break;
			}
		}
	}

	/**
	 * Process save as.
	 */
	private void processSaveConditionAs() {
		// Clearing the flag makes processSaveCondition ask for a file.
		sedFileIsExist = false;
		processSaveCondition();
	}

	/**
	 * Process save condition.
	 */
	private void processSaveCondition() {
		// Saves the editing task into a copy of the condition, writes its results under "_Result"
		// and the condition as "_sed.xml", then makes that copy the condition. An existing file
		// prompts to overwrite the task or save under a new task name.
		String path;

		// The current colours, results, list panels and origin lists go into simulationInfo before
		// it is written out.
		simulationInfo.setSpeciesColorSet(speciesColorSet);
		simulationInfo.setSpeciesVisible(speciesVisible);
		simulationInfo.setListOfResults(listOfResult);
		simulationInfo.setSbmlPanelLists(sbmlPanelLists);

		// The origin lists are stored so a loaded file can restore them.
		simulationInfo.setListOfOriginSpecies(listOfOriginSpecies);
		simulationInfo.setListOfOriginReactions(listOfOriginReactions);
		simulationInfo.setListOfOriginGlobalParameters(listOfOriginGlobalParameters);

		// Asks for a file unless a condition file is already known.
		if (sedFileIsExist == false) {
			path = PoliteFileDialog.getSelectedFilePath("Select file", "_sed.xml", JFileChooser.SAVE_DIALOG);
		} else {
			// Known file: the path last opened or saved.
			path = this.thisModelPath;
		}
		if (path == null) {

			return;
		}

		// The path goes through SmlUtil.SubString with ".xml" and then "_sed" before "_sed.xml" is
		// added back.
		path = SmlUtil.SubString(path, ".xml");
		path = SmlUtil.SubString(path, "_sed");

		// The output is the base path plus "_sed.xml".
		File outputFile = new File(path + "_sed.xml");

		// The clone is made from smlSimCondition at each save, so it holds what a task switch
		// wrote there. The save updates this copy, and smlSimCondition is replaced by a fresh
		// clone of it below.
		cloneSmlSimCondition = smlSimCondition.clone();

		// Task list as it was before this save.
		listOfTasks = smlSimCondition.getListOfTasks();
		// New model and simulation ids are taken from the condition, so each save adds fresh ones.
		String newModelId = SmlUtil.getNewModelId(smlSimCondition);
		String newSimulationId = SmlUtil.getNewSimulationId(smlSimCondition);

		// The saved task keeps the editing task's id and name but points at the new ids.
		SmlTask smlNewTask = new SmlTask();
		smlNewTask.setId(editingTask.getId());
		smlNewTask.setName(editingTask.getName());
		smlNewTask.setModelReference(newModelId);
		smlNewTask.setSimulationReference(newSimulationId);
		String newTaskName = null;

		// The overwrite question is asked only for an existing known file.
		if (outputFile.exists() && sedFileIsExist == true) {
			int answer = JOptionPane.showConfirmDialog(this,
					"Are you sure you want to overwrite the task?", "Confirm Overwrite", JOptionPane.YES_NO_OPTION);

			if (answer == JOptionPane.NO_OPTION) {
				// save under a new task instead of overwriting
				taskNameInputDialog = new TaskNameInputDialog(smlSimCondition.getListOfTasks());
				// The new-task dialog suggests a name that getNewTaskName takes from the
				// condition.
				taskNameInputDialog.setText(SmlUtil.getNewTaskName(smlSimCondition));
				taskNameInputDialog.setVisible(true);

				// Cancel stops the save before anything is written.
				if (taskNameInputDialog.isCanceled()) {
					return;
				}
				// The new name is trimmed.
				newTaskName = taskNameInputDialog.getText().trim();
				// A fresh task id is used, so the old task stays in the file.
				smlNewTask.setId(SmlUtil.getNewTaskId(smlSimCondition));
				smlNewTask.setName(newTaskName);
			}
		}

		ArrayList list = null;
		// Results in the Results tab win over listOfResult.
		if (tabResult.getListOfResult() == null || tabResult.getListOfResult().isEmpty()) {
			list = this.listOfResult;
		} else {
			list = tabResult.getListOfResult();
		}

		// Refreshes the model path and name stored with the task.
		this.resetModelPathName();

		// Writes the task, its simulation and its model into the clone, referencing the saved
		// results' folder at path.
		SmlUtil.updateSmlSimCondition(cloneSmlSimCondition, smlNewTask, simulationInfo, modelName, modelPath, list, path);

		// The condition becomes a fresh clone of what is being saved.
		smlSimCondition = cloneSmlSimCondition.clone();
		// The saved task's node is removed and added at the same index, which refreshes the tree.
		int indexOfTask = taskList.removeNode(smlNewTask);
		taskList.addNode(smlNewTask, indexOfTask);
		// Row index + 1, since row 0 is the root.
		taskList.setSelectionRow(indexOfTask + 1);

		// The saved task becomes the editing task.
		editingTask = smlNewTask;
		try {
			// Result files are written only when there are results, and before the condition file.
			if (list != null && list.size() > 0) {
				fileOutPutMethod(path, smlNewTask.getId(), list);
			}
			// The condition is written after the results.
			SmlUtil.savetoXmlFile(outputFile, smlSimCondition);
		} catch (Exception ex) {
			// Any failure in either write shows one general message and skips the success message.
			JOptionPane.showMessageDialog(this, "Can not save data to file.");
			return;
		}

		String saveMessage = "";
		// The message mentions results whenever listOfResult is not null, even when it is empty.
		if (listOfResult != null) {
			saveMessage = "Saved simulation condition (_sed.xml) and results (_result/) files.";
		} else {
			saveMessage = "Saved simulation condition (_sed.xml) ";
		}

		// Later saves write to this path without asking.
		this.isXMLLoad = true;
		this.sedFileIsExist = true;
		this.thisModelPath = path;
		JOptionPane.showMessageDialog(null, saveMessage, "Information", JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Writes each result to "<path>_Result/<taskId>_result/result<label>.txt"; with path "/d/m",
	 * task "t1" and label "k1 = 0.5" the file is "/d/m_Result/t1_result/resultk1 = 0.5.txt". An
	 * existing task folder is replaced by writing to a timestamped folder, deleting the old one
	 * and renaming.
	 */
	private void fileOutPutMethod(String outputPath, String taskId, ArrayList list) throws Exception {

		try {
			boolean bCreateTemp = false;
			// The shared results folder is made when it does not exist.
			File folder = new File(outputPath + "_Result");

			if (!folder.exists()) {
				folder.mkdir();
			}

			// One folder per task.
			String pathFolder = outputPath + "_Result" + File.separator + taskId + "_result";
			File file = new File(pathFolder);
			String tempFolder = null;

			// A new folder is written directly; an existing one goes through the temporary folder.
			if (!file.exists()) {
				file.mkdir();
			} else {
				// write into a temporary folder, then replace the existing one
				tempFolder = getTempFolder(outputPath, taskId, true);
				// Marks the later delete and rename.
				bCreateTemp = true;
			}

			for (int i = 0; i < list.size(); i++) {
				SBMLResults resoutinfo = (SBMLResults) list.get(i);
				// Results with a path first load their values from that file.
				if (resoutinfo.getPath() != null && !resoutinfo.getPath().equals("")) {
					resoutinfo.getOutputFileFromSedXml(resoutinfo.getPath());
				}
				// Writes to the temporary folder when replacing.
				if (bCreateTemp) {
					resoutinfo.outputFile(tempFolder + File.separator + "result" + resoutinfo.getParameterInfo() + ".txt");
				} else {
					resoutinfo.outputFile(pathFolder + File.separator + "result" + resoutinfo.getParameterInfo() + ".txt");
				}
			}

			// The old folder is deleted and the temporary one is renamed to its name.
			if (bCreateTemp) {
				File filedelTarget = new File(pathFolder);
				SmlUtil.deleteDir(filedelTarget);
				File fileRenameTarget = new File(tempFolder);
				fileRenameTarget.renameTo(filedelTarget);
			}

		} catch (Exception e) {
			// Any failure becomes a plain Exception with no message, which the caller turns into
			// its own message.
			throw new Exception();
		}
	}

	/**
	 * Returns a free "<taskId>_result.<timestamp>" folder path beside the task folder, with a
	 * 17-digit millisecond timestamp, and makes the folder when bCreateTemp is set.
	 */
	public String getTempFolder(String outputPath, String taskId, boolean bCreateTemp) {

		Calendar cal = Calendar.getInstance();
		// The pattern runs from year to millisecond.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String tempStr = sdf.format(cal.getTime());

		// Sits in the same "_Result" folder as the task folder, so the rename stays within one
		// folder.
		String tempFolder = outputPath + "_Result" + File.separator + taskId + "_result" + "." + tempStr;
		File folder = new File(tempFolder);

		// On a name clash it calls itself again until the clock gives a free name.
		if (folder.exists()) {
			return getTempFolder(outputPath, taskId, bCreateTemp);
		} else {
			// The folder is made only when asked.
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

		// Only a single selection switches tasks.
		if (taskList.getSelectionCount() != 1) {
			return;
		}
		// With one task there is nothing to switch to.
		if (this.taskList.getRootNode().getChildCount() == 1) {
			return;
		}
		// The path and name are saved with the task being left.
		this.resetModelPathName();

		// The clicked row comes from the mouse position.
		int selRow = taskList.getRowForLocation(event.getX(), event.getY());

		int cnt = taskList.getRootNode().getChildCount();
		// A click on the root or outside the rows selects row 1, the first task.
		if (selRow <= 0 || selRow > cnt) {
			selRow = 1;
		}

		taskList.setSelectionRow(selRow);
		if (selRow > 0) {
			// Row n holds the task at child index n-1.
			DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) taskList.getRootNode().getChildAt(selRow - 1);
			SmlTask selectedTask = ((SmlTask) ((TaskTree.MyTreeLeafObject) selectedNode.getUserObject()).getObj());
			// Tasks are compared by name; clicking the editing task does nothing.
			if (selectedTask.getName().equals(editingTask.getName())) {
				return;
			} else {

				// Commits typed spinner values, so stateChanged copies them into the parts before
				// the task is saved; commit errors are ignored.
				try {
					errorToleranceSpinner.commitEdit();
					spnSpan.commitEdit();
					spnStep.commitEdit();
				} catch (Exception e) {
				}

				// Results in the Results tab win over listOfResult.
				ArrayList listResults = null;
				if (tabResult.getListOfResult() == null || tabResult.getListOfResult().isEmpty()) {
					listResults = this.listOfResult;
				} else {
					listResults = tabResult.getListOfResult();
				}
				// Writes the task being left into smlSimCondition in memory; with a null path no
				// results folder is named.
				SmlUtil.updateSmlSimCondition(smlSimCondition, editingTask, simulationInfo, modelName, modelPath, listResults, null);
				// From here the clicked task is edited.
				editingTask = selectedTask;

				// Clears results and colours of the task left.
				this.processInitialize();

				// Fills simulationInfo from the condition for the new task.
				simulationInfo.updateSmlInfo(smlSimCondition, editingTask);
				// The new task's parts (its parameter scan among them) are taken before
				// setTabResult and SetDrawArea read them.
				this.createStorageClasses();
				// Writes the bound parts back into simulationInfo's slots.
				this.setSimulationInfo();

				// Clears the graph and tables before the new task's results are drawn.
				this.SetDrawAreaInit();

				// A new list, so the loaded list is not shared.
				listOfResult = new ArrayList();

				if (simulationInfo.getListOfResults() != null) {
					listOfResult.addAll(simulationInfo.getListOfResults());
				}

				// Reloads the Results tab and sets its buttons from the new scan part.
				setTabResult();

				// Cleared so that the test below shows whether anything was drawn.
				srp = null;
				if (simulationInfo.getListOfResults() != null && simulationInfo.getListOfResults().size() > 0) {
					this.SetDrawArea();
				}

				// With no result drawn, scatter and reverse are turned off and reverse is hidden.
				if (srp == null) {
					exeCheck.setSelected(false);
					exeReverseCheck.setSelected(false);
					exeReverseCheck.setVisible(false);
				}

				// Rebuilds the tabs against the new task's parts.
				processTableReload(true);

				//set simulation data
				spnSpan.setValue(Double.parseDouble(this.getTimeSpan().getSpan()));
				// Spinner setValue fires stateChanged, which writes the same values back into the
				// parts.
				spnStep.setValue(Double.parseDouble(this.getTimeSpan().getStep()));
				// The stored tolerance is turned back into an exponent: log10(1.0E-6) cast to int
				// gives -6.
				double rt = Double.parseDouble(errorTolerance.getRelativeTolerance());
				int loadedValue = (int) Math.log10(rt);
				errorToleranceSpinner.setValue(loadedValue);

				//set solver
				if (("SOSlib").equals(solver.getSolverName())) {
					// An unknown solver name falls back to SOSlib; COPASI and SimulationCore
					// disable the Change amount tab.
					rbSoslib.setSelected(true);
				} else if (("COPASI").equals(solver.getSolverName())) {
					rbCopasi.setSelected(true);
					// Only COPASI and SimulationCore disable tab 2 here; SOSlib leaves its state
					// as it was.
					if (tabChangeAmount != null) tabPane.setEnabledAt(2, false);
				} else if (("SimulationCore").equals(solver.getSolverName())) {
					rbSimulationCore.setSelected(true);
					if (tabChangeAmount != null) tabPane.setEnabledAt(2, false);
				} else {
					rbSoslib.setSelected(true);
				}

				// Updates the change flag for the new task and resets the parameters tab.
				this.setChangedFlgWhileTaskChanged();
				this.getTabParameters().resetParameters();
			}
		}
	}

	/**
	 * Builds the Save Condition button under the task tree.
	 */
	private JButton getSaveCondition() {
		JButton saveCondition = new JButton("Save Condition");
		// Clicks go to actionPerformed, which saves the condition.
		saveCondition.addActionListener(this);

		return saveCondition;
	}

	/**
	 * Hands the three origin lists to simulationInfo, which must not be null.
	 */
	public void synchronizeListOfOriginSBases() {
		simulationInfo.setListOfOriginSpecies(listOfOriginSpecies);
		simulationInfo.setListOfOriginReactions(listOfOriginReactions);
		simulationInfo.setListOfOriginGlobalParameters(listOfOriginGlobalParameters);

	}

	/**
	 * Draws a loaded task result with the plot settings saved for the editing task: Y max, Y min,
	 * time per screen, raw or other value mode, the checked kinds, scatter and reverse, and each
	 * line's colour and visibility by id. Without a saved plot, all kinds start unchecked and the
	 * ranges are zero.
	 */
	public void DrawResultImageFromTaskResultList(SBMLResults results, SmlSimCondition smlSimCondition) {
		stopBlink();
		boolean selectedSpecies = false;
		boolean selectedCompartments = false;
		boolean selectedParameters = false;
		boolean selectedFluxes = false;
		HashMap speciesVisibleMap = new HashMap();
		HashMap speciesColorSetMap = new HashMap();
		// 0 means raw values; any other saved mode sets it to 1.
		int selectedValue = 0;

		boolean exeCheckFlg = false;
		boolean exeReverseCheckFlg = false;

		double Ymax = 0;
		double minRange = 0;
		double Xperscreen = 0;

		// Scatter and reverse are off while the panel is built.
		exeCheck.setSelected(exeCheckFlg);
		exeReverseCheck.setSelected(exeReverseCheckFlg);

		SmlPlot2D plot2dTarget = null;
		// Only outputs whose taskref matches the editing task's id are used; the first match wins.
		if (smlSimCondition != null && smlSimCondition.getListOfOutputs() != null) {
			int size = smlSimCondition.getListOfOutputs().size();
			editingTask.getName();
			for (int i = 0; i < size; i++) {
				plot2dTarget = (SmlPlot2D) smlSimCondition.getListOfOutputs().get(i);
				if (plot2dTarget.getTaskref().equals(editingTask.getId()) == true) {
					Ymax = plot2dTarget.getGraphInfo().getYmax();
					// The saved Y minimum is read through getO.
					minRange = plot2dTarget.getGraphInfo().getO();
					Xperscreen = plot2dTarget.getGraphInfo().getXperscreen();

					// Any mode other than "raw" selects value 1.
					if (!plot2dTarget.getGraphInfo().getConcentration().equals("raw")) {
						selectedValue = 1;
					}
					selectedSpecies = plot2dTarget.getGraphInfo().isSpecies();
					selectedCompartments = plot2dTarget.getGraphInfo().isCompartments();
					selectedParameters = plot2dTarget.getGraphInfo().isParameters();
					selectedFluxes = plot2dTarget.getGraphInfo().isFluxes();

					// Reverse is read only when scatter was on.
					exeCheckFlg = plot2dTarget.getGraphInfo().isShow();

					if (exeCheckFlg) {
						exeReverseCheckFlg = plot2dTarget.getGraphInfo().isReverse();
					}

					// Colours and visibility of species, parameters, fluxes and compartments go
					// into one map keyed by id, so a repeated id keeps its last entry.
					for (int j = 0; j < plot2dTarget.getGraphInfo().getSpeciesPaintSize(); j++) {
						SmlPaint paint = (SmlPaint) plot2dTarget.getGraphInfo().getSpeciesPaint().get(j);
						speciesVisibleMap.put(paint.getId(), paint.getVisible());
						speciesColorSetMap.put(paint.getId(), paint.getColor());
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

					// The search stops at the first matching output.
					break;
				}
			}
		}

		// The new panel starts with all kinds checked, as in the other draw methods.
		srp = new SimulationResultPanel(this, sbmlPanelLists);
		srp.setCheckSpeciesSelected(true);
		srp.setCheckCompartmentSelected(true);
		srp.setCheckParameterSelected(true);
		srp.setCheckFluxSelected(true);

		// Overlay mode and scan state drop the remembered colours.
		if (tabResult.isOverlayMode() || this.isBeforeExecParamScan) {
			this.speciesColorSet = null;
			this.speciesVisible = null;
			this.isBeforeExecParamScan = false;
		}

		// Results with a path read their values from that file first.
		try {
			if (results.getPath() != null && !results.getPath().equals("")) {
				results.getOutputFileFromSedXml(results.getPath());
			}
		} catch (Exception ex) {
			// If that read fails the method returns before the viewer or tables change.
			return;
		}

		// Saved colours and visibility from the file override what the panel chose.
		srp.setData(results, speciesColorSet, speciesVisible);

		// Empty maps keep the panel's own choices.
		if (!speciesVisibleMap.isEmpty()) {
			srp.getSpeciesVisible().setSpeciesVisible(speciesVisibleMap);
		}
		if (!speciesColorSetMap.isEmpty()) {
			srp.getSpeciesColorSet().setSpeciesColors(speciesColorSetMap);
		}

		// The divider is read and set again around the graph swap.
		int divLocation = splitMainWindow.getDividerLocation();
		((JTabbedPane) splitMainWindow.getRightComponent()).setComponentAt(0, srp.showViewer());
		splitMainWindow.setDividerLocation(divLocation);

		createAllResultTab();

		speciesColorSet = srp.getSpeciesColorSet();
		speciesVisible = srp.getSpeciesVisible();

		// The saved kinds are applied and the panel redraws.
		srp.setCheckSpeciesSelected(selectedSpecies);
		srp.setCheckCompartmentSelected(selectedCompartments);
		srp.setCheckParameterSelected(selectedParameters);
		srp.setCheckFluxSelected(selectedFluxes);

		srp.checkBoxAction(null);

		// Records the end time and maximum for the next draw.
		beforeEndTime = ((double) (spnSpan.getValue()));
		beforeMaxRange = srp.getMaxRangeNow();

		exeCheck.setSelected(exeCheckFlg);
		exeReverseCheck.setSelected(exeReverseCheckFlg);

		// Scatter and reverse are set again before the buttons are placed.
		srp.updateSpinnerPositon(exeCheck.isSelected());
		srp.timeSeriesPanel.repaint();

		// Applies scatter and reverse, or the saved value mode.
		ExecuteScatterAndReverseCheckBoxEvent(selectedValue);

		// Saved ranges apply only when scatter is off.
		if (!exeCheck.isSelected()) {
			srp.setMaxRangeSpinner(Ymax);
			srp.setMinRangeSpinner(minRange);
			srp.setTimeIntervalSpinner(Xperscreen);
		}
	}

	/**
	 * With scatter on, rebuilds each species line's visibility in species list order, then turns
	 * scatter and, if ticked, reverse on; with scatter off, passes the value mode to the panel.
	 */
	private void ExecuteScatterAndReverseCheckBoxEvent(int selectedValue) {
		if (exeCheck.isSelected()) {
			// The line list is rebuilt from species visibility only when species are checked.
			srp.getLineVisibleList().clear();
			if (srp.getCheckSpeciesSelected()) {
				for (int i = 0; i < srp.getSpeciesList().size(); i++) {
					String selectedId = (String) srp.getSpeciesList().get(i);
					// Visibility is looked up by species id.
					boolean isVisible = srp.getSpeciesVisible().isVisible(selectedId);
					srp.getLineVisibleList().add(isVisible);
				}
			}
			this.showScatterAction();
			if (exeReverseCheck.isSelected()) {
				this.showReverseScatterAction();
			}
		} else {
			// selectedValue 0 is raw and 1 the other mode.
			srp.setSelectValue(selectedValue, true);
		}
	}

	/**
	 * File > Save Condition.
	 */
	private void menuSaveConditionActionPerformed(ActionEvent e) {
		processSaveCondition();
	}

	/**
	 * Renames the editing task through a dialog that knows the existing tasks; the task id stays
	 * the same.
	 */
	private void taskRenameActionPerformed(ActionEvent e) {
		String taskName = editingTask.getName();
		// The dialog receives the current task list.
		taskNameInputDialog = new TaskNameInputDialog(smlSimCondition.getListOfTasks());
		taskNameInputDialog.setText(taskName);
		taskNameInputDialog.setVisible(true);

		if (taskNameInputDialog.isCanceled()) {
			return;
		}

		// Only the in-memory name changes, and the tree is repainted.
		editingTask.setName(taskNameInputDialog.getText());
		this.treePanel.repaint();
	}

	/**
	 * Sets the spinners and the solver radio from the loaded parts; an unknown solver name falls
	 * back to SOSlib.
	 */
	public void setSimulationInfoFromFile() {
		if (simulationInfo != null) {
			spnSpan.setValue(Double.parseDouble(timeSpan.getSpan()));
			spnStep.setValue(Double.parseDouble(timeSpan.getStep()));
			// The stored tolerance is turned back into an exponent, 1.0E-6 giving -6.
			errorToleranceSpinner.setValue((int) Math.log10(Double.parseDouble(errorTolerance.getRelativeTolerance())));
			if (("SOSlib").equals(solver.getSolverName())) {
				rbSoslib.setSelected(true);
			} else if (("COPASI").equals(solver.getSolverName())) {
				rbCopasi.setSelected(true);
				// COPASI and SimulationCore disable the Change amount tab.
				if (tabChangeAmount != null) tabPane.setEnabledAt(2, false);
			} else if (("SimulationCore").equals(solver.getSolverName())) {
				rbSimulationCore.setSelected(true);
				if (tabChangeAmount != null) tabPane.setEnabledAt(2, false);
			} else {
				rbSoslib.setSelected(true);
			}
		}
	}

	/** Dispatches the Save Condition button, the scatter check boxes and the solver radio buttons. */
	public void actionPerformed(ActionEvent e) {
		// Sources are compared by identity.
		Object source = e.getSource();
		if (source == saveCondition) {
			processSaveCondition();
		} else if (source == exeCheck || source == exeReverseCheck) {
			// Reverse is visible only while Scatter is ticked.
			exeReverseCheck.setVisible(exeCheck.isSelected());
			if (srp != null) {
				if (exeCheck.isSelected()) {
					ExecuteScatterAndReverseCheckBoxEvent(0);
				} else {
					// Unticking Scatter turns both scatter and reverse off on the panel.
					srp.setScatter(false, false);
				}
			}
		} else if (source == rbSoslib || source == rbCopasi || source == rbSimulationCore) {
			// The stored name follows the radio: COPASI, then SimulationCore, else SOSlib.
			solver.setSolverName(rbCopasi.isSelected() ? "COPASI" : rbSimulationCore.isSelected() ? "SimulationCore" : "SOSlib");
			if (tabChangeAmount != null) {
				// The Change amount tab is usable only with SOSlib.
				tabPane.setEnabledAt(2, rbSoslib.isSelected());
			}
		}
	}

	/** Wraps the species of the list, in its order, as listOfSpeciesData. */
	private void setSpeciesData(ListOf listOfSpecies) {
		// Replaces the list, so indexes follow the given list's order.
		listOfSpeciesData = new ArrayList();
		for (int i = 0; i < listOfSpecies.size(); i++) {
			listOfSpeciesData.add(new SpeciesData((Species) listOfSpecies.get(i)));
		}
	}

	/** Takes the saved origin reactions (libSBML Reaction copies) over those of the same id. */
	private void margeListOfOriginReactions(ArrayList reactions) {
		// An empty list is made when there is none.
		if (listOfOriginReactions == null) {
			listOfOriginReactions = new ArrayList();
		}
		for (int i = 0; i < reactions.size(); i++) {
			Reaction reaction = (Reaction) reactions.get(i);
			int k = 0;
			// Linear search by reaction id.
			while (k < listOfOriginReactions.size() && !((Reaction) listOfOriginReactions.get(k)).getId().equals(reaction.getId())) {
				k++;
			}
			// A reaction already present is replaced in place, and a new one is added at the end.
			if (k < listOfOriginReactions.size()) {
				listOfOriginReactions.set(k, reaction);
			} else {
				listOfOriginReactions.add(reaction);
			}
		}
	}

	/**
	 * Model window bound to this dialog when it was opened.
	 */
	public SBModelFrame getSbframe() {
		return sbframe;
	}

	/** Forgets the results and line colours of the task left, before the next task is loaded. */
	private void processInitialize() {
		// Clears results, colours and scan state before the next task loads.
		listOfResult = null;
		speciesColorSet = null;
		speciesVisible = null;
		isBeforeExecParamScan = false;
	}

	/**
	 * Turns scatter on without reverse and shows the Reverse box.
	 */
	private void showScatterAction() {
		srp.setScatter(true, false);
		exeReverseCheck.setVisible(true);
	}

	/**
	 * Turns scatter and reverse on.
	 */
	private void showReverseScatterAction() {
		srp.setScatter(true, true);
	}

	/** Makes this panel's model window the main window's current one, which writeXML reads. */
	private void setSelectedModelTab() {
		// Does nothing when this dialog's model window is already current.
		if (access.getCurrentModel() != sbframe) {
			try {
				// A vetoed selection is ignored.
				sbframe.setSelected(true);
			} catch (java.beans.PropertyVetoException e) {
			}
		}
	}

	/** "save" writes the model to its file (asking for one when it has none), "saveAs" to a file the user names. */
	private void processSave(String mode) {
		// A model window with no file is treated like Save As.
		File file = sbframe.getPath();
		// "saveAs", or a model with no file, asks for a path; cancelling saves nothing.
		if (mode.equals("saveAs") || file == null) {
			String path = PoliteFileDialog.getSelectedFilePath("Save model", ".xml", JFileChooser.SAVE_DIALOG);
			if (path == null) {
				return;
			}
			file = new File(path);
		}
		// A false result from saveModel shows an error naming the file.
		if (!sbframe.saveModel(file)) {
			JOptionPane.showMessageDialog(this, "Can not save the model to " + file, "Error", JOptionPane.ERROR_MESSAGE);
		}
	}
}
