/*
 * Drives a ControlPanelMainWindow end to end. Each test copies a model into a temporary folder and
 * opens it in a MainWindow. It then opens the control panel from the menu and sets both spinners
 * to 10, used as end time and number of points. Swing work runs on the event thread through edt;
 * all walks the component tree, and click presses a button by its label. A modal dialog blocks the
 * click that opens it, so answer must be started before that click. Expected values follow s1(t) =
 * s1(0)·e^(-k t).
 */
package jp.co.melrodex.celldesigner.simulation.controlpanel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import jp.co.melrodex.celldesigner.simulation.SBMLResults;
import jp.garsaza.celldesigner.MainWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.SBMLReader;

/**
 * The control panel's jobs on small_model.xml (s1 -> s2 at rate k s1, s1 = 10, k = 0.1), opened
 * from the main window's Simulation menu and driven through its menus, buttons and tabs. Modal
 * dialogs are answered by answer(): a File for a file chooser, an Integer for an option pane, a
 * String for another dialog (typed into its first text field unless empty, then OK).
 */
public class ControlPanelMainWindowTest {

	static {
		// Loads libSBML's native bindings, needed before any Model or SBMLReader call.
		System.loadLibrary("sbmlj");
	}

	/**
	 * A fresh folder for each test, so files saved by one test never meet another.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private MainWindow window;

	private ControlPanelMainWindow cp;

	/**
	 * The libSBML model behind the panel's frame. Reading it shows whether table edits reach the
	 * model and whether scans leave it as it was.
	 */
	private Model model;

	/**
	 * Like Runnable, but may throw checked exceptions, so lambdas run on the event thread can
	 * still fail the test.
	 */
	interface Action {
		void run() throws Exception;
	}

	/**
	 * Runs at once when already on the event thread, because invokeAndWait throws there. Otherwise
	 * it waits and rethrows the first checked exception in the calling thread.
	 */
	private static void edt(Action a) throws Exception {
		if (SwingUtilities.isEventDispatchThread()) {
			a.run();
			return;
		}
		// A one-element array lets the lambda hand the exception out, since captured locals must
		// be effectively final.
		Exception[] failure = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				a.run();
			} catch (Exception e) {
				failure[0] = e;
			}
		});
		if (failure[0] != null)
			throw failure[0];
	}

	/**
	 * Depth-first collection of c and every descendant of the given type, in component order;
	 * get(0)-style lookups in the tests rely on this order. A JMenu's items are read through
	 * getMenuComponents because they sit in its popup, not among its own children.
	 */
	private static <T> List<T> all(Component c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(c))
			found.add(type.cast(c));
		Component[] children = c instanceof JMenu ? ((JMenu) c).getMenuComponents()
				: c instanceof Container ? ((Container) c).getComponents() : new Component[0];
		for (Component child : children)
			found.addAll(all(child, type));
		return found;
	}

	/**
	 * Presses the first button or menu item whose text equals text exactly. When the press opens a
	 * modal dialog, edt returns only after that dialog closes.
	 */
	private static void click(Component in, String text) throws Exception {
		for (AbstractButton b : all(in, AbstractButton.class))
			if (text.equals(b.getText())) {
				edt(() -> b.doClick(0));
				return;
			}
		throw new AssertionError("no button " + text);
	}

	/**
	 * A daemon thread applies the replies in order. It retries each one every 50 ms, up to 400
	 * tries (about 20 s), until a fitting modal dialog shows; after that it moves on to the next
	 * reply.
	 */
	private void answer(Object... replies) {
		Thread t = new Thread(() -> {
			try {
				for (Object reply : replies)
					for (int tries = 0; tries < 400 && !apply(reply); tries++)
						Thread.sleep(50);
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		t.setDaemon(true);
		t.start();
	}

	/**
	 * Checks showing modal dialogs and answers the first whose kind fits the reply. Returns false
	 * when none fits yet, so answer keeps polling.
	 */
	private boolean apply(Object reply) throws Exception {
		boolean[] done = { false };
		edt(() -> {
			for (Window w : Window.getWindows()) {
				if (done[0] || !w.isShowing() || !(w instanceof JDialog) || !((JDialog) w).isModal())
					continue;
				List<JFileChooser> choosers = all(w, JFileChooser.class);
				List<JOptionPane> panes = all(w, JOptionPane.class);
				if (reply instanceof File && !choosers.isEmpty()) {
					choosers.get(0).setSelectedFile((File) reply);
					// approveSelection closes the chooser as if its approve button were pressed.
					choosers.get(0).approveSelection();
				} else if (reply instanceof Integer && !panes.isEmpty()) {
					// Setting the value closes the pane's dialog as if that option were chosen; 0
					// equals both YES_OPTION and OK_OPTION.
					panes.get(0).setValue(reply);
				} else if (reply instanceof String && choosers.isEmpty() && panes.isEmpty()) {
					if (!"".equals(reply))
						all(w, JTextField.class).get(0).setText((String) reply);
					// later, so this answer returns before the dialog's OK opens the next one
					for (AbstractButton b : all(w, AbstractButton.class))
						if ("OK".equals(b.getText()))
							SwingUtilities.invokeLater(() -> b.doClick(0));
				} else {
					// This dialog does not fit the reply, so the next window is tried.
					continue;
				}
				done[0] = true;
			}
		});
		return done[0];
	}

	@Before
	public void openPanel() throws Exception {
		// Every test starts with small_model.xml open; one test closes it and opens another model.
		openPanel("/small_model.xml", "small.xml");
	}

	private void openPanel(String resource, String name) throws Exception {
		File file = folder.newFile(name);
		// Working on a copy lets the panel save beside the model inside the temporary folder.
		Files.copy(getClass().getResourceAsStream(resource), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		edt(() -> {
			window = new MainWindow(new String[] { file.getPath() }, false);
			window.setVisible(true);
		});
		// Afterwards the panel is found as a showing ControlPanelMainWindow; if several show, the
		// last one listed wins.
		click(window.getJMenuBar(), "Control Panel...");
		for (Window w : Window.getWindows())
			if (w instanceof ControlPanelMainWindow && w.isShowing())
				cp = (ControlPanelMainWindow) w;
		assertNotNull(cp);
		assertTrue(cp.getSbframe() == window.getCurrentModel());
		model = cp.getSbframe().getSBModel().getModel();
		// First spinner is the end time and second the number of points: 10 and 10 give 11 time
		// points, 0 to 10.
		List<JSpinner> spinners = all(cp, JSpinner.class);
		edt(() -> {
			spinners.get(0).setValue(10.0);
			spinners.get(1).setValue(10.0);
		});
	}

	@After
	public void close() throws Exception {
		// Also called in the middle of a test to switch models before a new openPanel.
		edt(() -> window.dispose());
	}

	/**
	 * Tabs used: 0 species, 1 parameters, 2 change amount, 3 parameter scan, 4 interactive
	 * sliders.
	 */
	private Component tab(int index) {
		return ((JTabbedPane) all(cp, JTabbedPane.class).get(0)).getComponentAt(index);
	}

	/** s1 at the last time point of result i. */
	private double s1End(int i) {
		SBMLResults r = (SBMLResults) cp.getListOfResult().get(i);
		// Column 0 of the species values is s1, the first species.
		return r.getSpecies().getValue(r.getTimepoints() - 1, 0);
	}

	@Test
	public void editRunDrawAndScatter() throws Exception {
		// Column 2 of the species and parameter tables holds the value. Editing it writes straight
		// into the model and prefixes the frame title with "*".
		edt(() -> all(tab(0), JTable.class).get(0).setValueAt("20", 0, 2));
		edt(() -> all(tab(1), JTable.class).get(0).setValueAt("0.2", 0, 2));
		assertEquals(20, model.getSpecies("s1").getInitialAmount(), 0);
		assertEquals(0.2, model.getReaction("re1").getKineticLaw().getParameter("k").getValue(), 0);
		assertTrue(cp.getSbframe().getTitle().startsWith("*"));

		click(cp, "Run");
		// 20·e^(-0.2·10) = 20·e^-2 ≈ 2.707 at time 10.
		assertEquals(20 * Math.exp(-2), s1End(0), 1e-3);
		click(cp, "SimulationCore");
		click(cp, "Run");
		assertEquals(20 * Math.exp(-2), s1End(0), 1e-3);
		// Switching the solver leaves the result unchanged; slot 5 of the simulation info holds
		// the solver.
		assertEquals("SimulationCore", ((Solver) cp.getSimulationInfo().getSimulationInfo(5)).getSolverName());
		// graph in the right pane's first tab, the tables (11 time points) in its second
		JTabbedPane views = (JTabbedPane) all(cp, JTabbedPane.class).stream().filter(p -> "Table".equals(p.getTitleAt(p.getTabCount() - 1))).findFirst().get();
		assertTrue(SwingUtilities.isDescendingFrom(cp.getSrp().timeSeriesPanel, views.getComponentAt(0)));
		assertEquals(11, all(views.getComponentAt(1), JTable.class).get(0).getRowCount());

		// Scatter shows the Reverse check box; pressing Scatter again hides it.
		click(cp, "Scatter");
		assertTrue(cp.getExeReverseCheck().isVisible());
		click(cp, "Reverse");
		click(cp, "Scatter");
		assertFalse(cp.getExeReverseCheck().isVisible());

		// interactive simulation: s1's slider at the top of its range (0 to 2 x 10) runs again
		edt(() -> all(tab(4), JSlider.class).get(0).setValue(all(tab(4), JSlider.class).get(0).getMaximum()));
		assertEquals(20, model.getSpecies("s1").getInitialAmount(), 1e-9);
		edt(() -> all(tab(4), JSlider.class).get(0).setValue(0));
		// At 0 the rerun starts s1 at 0, and the species table shows "0.0".
		assertEquals(0, ((SBMLResults) cp.getListOfResult().get(0)).getSpecies().getValue(0, 0), 1e-9);
		assertEquals("0.0", all(tab(0), JTable.class).get(0).getValueAt(0, 2));
		// After switching the slider to parameter value, it drives k, shown in the parameter
		// table.
		click(tab(4), "parameter value");
		edt(() -> all(tab(4), JSlider.class).get(0).setValue(0));
		assertEquals("0.0", all(tab(1), JTable.class).get(0).getValueAt(0, 2));

		File image = new File(folder.getRoot(), "graph.png");
		// An empty string presses OK on the first dialog without typing; the file then goes to the
		// chooser that follows.
		answer("", image);
		click(cp.getJMenuBar(), "Save Image...");
		// ImageIO.read returns null for a file it cannot decode, so a non-null result means an
		// image was written.
		assertNotNull(ImageIO.read(image));
	}

	@Test
	public void changeAmountClipboardAndCsv() throws Exception {
		edt(() -> tabPane().setSelectedIndex(2));
		edt(() -> {
			// the bar's buttons show at the size the panel opens with
			for (AbstractButton b : all(tab(2), AbstractButton.class))
				assertTrue(b.getText(), b.getY() + b.getHeight() <= b.getParent().getHeight());
		});
		// The time column for 5 is column 2, after name and initial value.
		click(tab(2), "Change amount");
		edt(() -> all(tab(2), JTextField.class).get(0).setText("5"));
		click(tab(2), "Add time");
		JTable table = all(tab(2), JTable.class).get(0);
		ControlPanelMainWindow.copyStringToClipboard("30");
		edt(() -> table.changeSelection(0, 2, false, false));
		click(cp.getJMenuBar(), "Paste");
		assertEquals("30", table.getValueAt(0, 2));
		// Emptied first, so the Copy check passes only if Copy itself put "30" there.
		ControlPanelMainWindow.copyStringToClipboard("");
		edt(() -> table.changeSelection(0, 2, false, false));
		click(cp.getJMenuBar(), "Copy");
		assertEquals("30", ControlPanelMainWindow.getStringFromClipboard(this).trim());

		File csv = new File(folder.getRoot(), "amounts.csv");
		answer(csv);
		click(cp.getJMenuBar(), "Export...");
		// The fourth line of the file is species A: name, initial amount, amount at time 5.
		assertEquals("A,10.0,30", Files.readAllLines(csv.toPath()).get(3));
		// Cleared, so only the import can bring "30" back.
		edt(() -> table.setValueAt(null, 0, 2));
		answer(csv);
		click(cp.getJMenuBar(), "Import...");
		assertEquals("30", table.getValueAt(0, 2));

		// s1 decays from 10 until time 5, is set to 30 there and decays again
		click(cp, "Run");
		assertEquals(1, cp.getListOfResult().size());
		// 10 decays to 10·e^-0.5 by time 5 and is then set to 30; 30·e^(-0.1·5) = 30·e^-0.5 ≈ 18.2
		// at time 10.
		assertEquals(30 * Math.exp(-0.5), s1End(0), 1e-3);
		assertEquals("0to10.0", ((SBMLResults) cp.getListOfResult().get(0)).getParameterInfo());
		// The scheduled change leaves the model's own initial amount at 10.
		assertEquals(10, model.getSpecies("s1").getInitialAmount(), 0);

		// cells holding a comma go out quoted and come back as they were, before other cells and last
		for (String time : new String[] { "8", "9" }) {
			edt(() -> all(tab(2), JTextField.class).get(0).setText(time));
			click(tab(2), "Add time");
		}
		// Tabs split cells and the newline starts the next row. From A at time 5, A gets "1234,5"
		// then two empty cells; B gets two empty cells then "2,5".
		ControlPanelMainWindow.copyStringToClipboard("1234,5\t\t\n\t\t2,5");
		edt(() -> table.changeSelection(0, 2, false, false));
		click(cp.getJMenuBar(), "Paste");
		File commas = new File(folder.getRoot(), "commas.csv");
		answer(commas);
		click(cp.getJMenuBar(), "Export...");
		assertEquals("A,10.0,\"1234,5\",,", Files.readAllLines(commas.toPath()).get(3));
		assertEquals("B,0.0,,,\"2,5\"", Files.readAllLines(commas.toPath()).get(4));
		answer(commas);
		click(cp.getJMenuBar(), "Import...");
		assertEquals("1234,5", table.getValueAt(0, 2));
		// An empty cell comes back as "", not null.
		assertEquals("", table.getValueAt(0, 3));
		assertEquals("2,5", table.getValueAt(1, 4));
	}

	private JTabbedPane tabPane() {
		return all(cp, JTabbedPane.class).get(0);
	}

	/** Scan i of the parameter scan tab: on, kind, target, from, to, interval. */
	private void scan(int i, boolean on, String kind, String target, String from, String to, String interval) throws Exception {
		edt(() -> {
			// Scan i uses the i-th check box, the i-th pair of combo boxes and the i-th triple of
			// text fields, so the tab's layout order is relied on.
			all(tab(3), javax.swing.JCheckBox.class).get(i).setSelected(on);
			List<JComboBox> boxes = all(tab(3), JComboBox.class);
			boxes.get(2 * i).setSelectedItem(kind);
			boxes.get(2 * i + 1).setSelectedItem(target);
			List<JTextField> fields = all(tab(3), JTextField.class);
			fields.get(3 * i).setText(from);
			fields.get(3 * i + 1).setText(to);
			fields.get(3 * i + 2).setText(interval);
		});
	}

	@Test
	public void parameterScansWithAndWithoutChangeAmount() throws Exception {
		// k from 0.1 to 0.3 in steps of 0.1 gives three runs.
		scan(0, true, "parameter value", "re1:k", "0.1", "0.3", "0.1");
		// 0 answers the confirmation pane that Execute opens.
		answer(0);
		click(tab(3), "Execute");
		assertEquals(3, cp.getListOfResult().size());
		assertEquals("re1_k = 0.3", ((SBMLResults) cp.getListOfResult().get(2)).getParameterInfo());
		// Third run, k = 0.3: 10·e^-3 ≈ 0.498.
		assertEquals(10 * Math.exp(-3), s1End(2), 1e-3);
		// the Results tab shows the three overlaid
		assertTrue(cp.getTabResult().isOverlayMode());
		SimulationResultPanel before = cp.getSrp();
		// Show rebuilds the result panel, so getSrp returns a new instance.
		click(cp.getTabResult(), "Show");
		assertTrue(cp.getSrp() != null && cp.getSrp() != before);

		// Crossed with the three k values, A at 10 and 20 gives 3 × 2 = 6 runs; the last pairs k =
		// 0.3 with A = 20.
		scan(1, true, "initial value", "A", "10", "20", "10");
		answer(0);
		click(tab(3), "Execute");
		assertEquals(6, cp.getListOfResult().size());
		assertEquals("re1_k = 0.3 , A = 20.0", ((SBMLResults) cp.getListOfResult().get(5)).getParameterInfo());
		assertEquals(20 * Math.exp(-3), s1End(5), 1e-3);

		// with change amount: s1 set to 30 at time 5
		click(tab(2), "Change amount");
		edt(() -> all(tab(2), JTextField.class).get(0).setText("5"));
		click(tab(2), "Add time");
		edt(() -> all(tab(2), JTable.class).get(0).setValueAt("30", 0, 2));
		answer(0);
		click(tab(3), "Execute");
		assertEquals(6, cp.getListOfResult().size());
		// The last run has k = 0.3, and s1 is set to 30 at time 5: 30·e^(-0.3·5) = 30·e^-1.5.
		assertEquals(30 * Math.exp(-1.5), s1End(5), 1e-3);
		scan(1, false, "initial value", "A", "10", "20", "10");
		answer(0);
		click(tab(3), "Execute");
		// With the second scan off there are three runs again; the second, k = 0.2, ends at
		// 30·e^(-0.2·5) = 30·e^-1.
		assertEquals(3, cp.getListOfResult().size());
		assertEquals(30 * Math.exp(-1), s1End(1), 1e-3);
	}

	/** The species' values at the last time point of result i. */
	private double[] endValues(int i) {
		SBMLResults r = (SBMLResults) cp.getListOfResult().get(i);
		// getNumSpecies returns a long, hence the cast.
		double[] values = new double[(int) model.getNumSpecies()];
		for (int j = 0; j < values.length; j++)
			values[j] = r.getSpecies().getValue(r.getTimepoints() - 1, j);
		return values;
	}

	@Test
	public void scansWithChangeAmountRunAsSingleRunsAndLeaveTheModel() throws Exception {
		// sA (A) -> sB at local R1:k1 = 0.1, sC (C) -> sD (no name) at global kg = 0.05, sB -> sD at R3:k3
		close();
		openPanel("/scan_model.xml", "scan.xml");
		click(tab(2), "Change amount");
		edt(() -> all(tab(2), JTextField.class).get(0).setText("5"));
		click(tab(2), "Add time");
		// The row-0 species is set to 8 at time 5 for every run below.
		edt(() -> all(tab(2), JTable.class).get(0).setValueAt("8", 0, 2));
		JTable species = all(tab(0), JTable.class).get(0);
		JTable parameters = all(tab(1), JTable.class).get(0); // kg, R1:k1, R3:k3

		// one parameter, local: its second run equals a single run with k1 = 0.2
		scan(0, true, "parameter value", "R1:k1", "0.1", "0.2", "0.1");
		answer(0);
		click(tab(3), "Execute");
		double[] scanned = endValues(1);
		// The scan leaves the model's k1 at its own value.
		assertEquals(0.1, model.getReaction("R1").getKineticLaw().getParameter("k1").getValue(), 0);
		// The same value set by hand; a plain Run must then match the scanned run to 1e-9.
		edt(() -> parameters.setValueAt("0.2", 1, 2));
		click(cp, "Run");
		assertArrayEquals(endValues(0), scanned, 1e-9);
		edt(() -> parameters.setValueAt("0.1", 1, 2));

		// two parameters, global kg and sD's initial value: the last run equals a single run with kg = 0.1, sD = 2
		scan(0, true, "parameter value", "kg", "0.05", "0.1", "0.05");
		// kg at 0.05 and 0.1, crossed with sD at 0 and 2, gives four runs; index 3 pairs the two
		// last values.
		scan(1, true, "initial value", "sD", "0", "2", "2");
		answer(0);
		click(tab(3), "Execute");
		scanned = endValues(3);
		assertEquals(0.05, model.getParameter("kg").getValue(), 0);
		assertEquals(0, model.getSpecies("sD").getInitialAmount(), 0);
		edt(() -> {
			// Row 0 of the parameter table is kg; row 3 of the species table is sD.
			parameters.setValueAt("0.1", 0, 2);
			species.setValueAt("2", 3, 2);
		});
		click(cp, "Run");
		assertArrayEquals(endValues(0), scanned, 1e-9);

		// end 50 with 200 points: 201 rows 0.25 apart
		edt(() -> {
			all(cp, JSpinner.class).get(0).setValue(50.0);
			all(cp, JSpinner.class).get(1).setValue(200.0);
		});
		click(cp, "Run");
		SBMLResults run = (SBMLResults) cp.getListOfResult().get(0);
		assertEquals(201, run.getTimepoints());
		assertEquals(50, run.getTime()[200], 1e-9);
	}

	/** Clicks row (1 is the first task) of the task tree. */
	private void selectTask(int row) throws Exception {
		JTree tree = all(cp, JTree.class).get(0);
		edt(() -> {
			java.awt.Rectangle bounds = tree.getRowBounds(row);
			// Only a press is dispatched, with no release or click, two pixels inside the row's
			// bounds.
			tree.dispatchEvent(new java.awt.event.MouseEvent(tree, java.awt.event.MouseEvent.MOUSE_PRESSED, 0, 0, bounds.x + 2, bounds.y + 2, 1, false));
		});
	}

	@Test
	public void conditionTasksModelSaveAndClose() throws Exception {
		click(cp, "Run");
		// an SBML file is no condition: the open fails and leaves the panel as it was
		answer(new File(folder.getRoot(), "small.xml"), 0);
		click(cp.getJMenuBar(), "Open Condition...");
		File sed = new File(folder.getRoot(), "cond_sed.xml");
		answer(sed, 0);
		click(cp, "Save Condition");
		assertTrue(sed.exists());
		// Results are written to a cond_Result folder beside the condition file, one subfolder per
		// task.
		assertTrue(new File(folder.getRoot(), "cond_Result/t1_result/result0to10.0.txt").exists());
		// opened and answered No: the panel keeps its own condition
		answer(sed, JOptionPane.NO_OPTION);
		click(cp.getJMenuBar(), "Open Condition...");

		// saved again after a change: not overwritten, a second task
		edt(() -> all(cp, JSpinner.class).get(0).setValue(20.0));
		edt(() -> all(tab(0), JTable.class).get(0).setValueAt("7", 1, 2));
		click(cp, "Run");
		// No to overwriting, "expt2" typed into the next dialog, then 0 to the last pane; the
		// result lands in t2_result.
		answer(JOptionPane.NO_OPTION, "expt2", 0);
		click(cp, "Save Condition");
		assertTrue(new File(folder.getRoot(), "cond_Result/t2_result/result0to20.0.txt").exists());
		answer("renamed");
		click(cp.getJMenuBar(), "Rename Task...");
		answer(JOptionPane.YES_OPTION, 0);
		click(cp, "Save Condition");
		// An edit left unsaved on the second task.
		edt(() -> all(cp, JSpinner.class).get(0).setValue(30.0));

		// back to the first task, saved: the second keeps its unsaved edit; then the condition opened again
		selectTask(1);
		// Selecting the first task restores its end time of 10 and writes its s2 of 0 back into
		// the model.
		assertEquals(10.0, all(cp, JSpinner.class).get(0).getValue());
		assertEquals(0, model.getSpecies("s2").getInitialAmount(), 0);
		answer(JOptionPane.YES_OPTION, 0);
		click(cp, "Save Condition");
		selectTask(2);
		assertEquals(30.0, all(cp, JSpinner.class).get(0).getValue());
		selectTask(1);
		answer(sed, 0, 0);
		click(cp.getJMenuBar(), "Open Condition...");
		JTree opened = all(cp, JTree.class).get(0);
		// Both tasks come back from the file, the second under its new name.
		assertEquals(2, opened.getModel().getChildCount(opened.getModel().getRoot()));
		assertEquals("renamed", ((javax.swing.tree.DefaultMutableTreeNode) opened.getModel().getChild(opened.getModel().getRoot(), 1)).toString());
		assertEquals(10.0, all(cp, JSpinner.class).get(0).getValue());
		// Only the first task's single result is loaded.
		assertEquals(1, cp.getListOfResult().size());
		selectTask(2);
		// Each task carries its own model values: s2 is 7 in task 2 and 0 in task 1.
		assertEquals(7, model.getSpecies("s2").getInitialAmount(), 0);
		selectTask(1);
		assertEquals(0, model.getSpecies("s2").getInitialAmount(), 0);
		// and saved again
		assertTrue(sed.delete());
		answer(0);
		click(cp, "Save Condition");
		assertTrue(sed.exists());

		File saved = new File(folder.getRoot(), "saved.xml");
		answer(saved);
		click(cp.getJMenuBar(), "Save As...");
		assertEquals(3, new SBMLReader().readSBML(saved.getPath()).getModel().getNumSpecies());
		// After Save As, the frame's path follows the new file.
		assertEquals(saved, cp.getSbframe().getPath());

		// Yes answers the confirmation Close asks for; the panel is then disposed.
		answer(JOptionPane.YES_OPTION);
		click(cp.getJMenuBar(), "Close");
		assertFalse(cp.isDisplayable());
	}
}
