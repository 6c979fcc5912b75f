/*
 * Starts the whole application once per class through its main method, with a temporary home
 * directory that holds saved window geometry and a model file. The tests then drive the one shared
 * main window, which they reach through MainWindow.getLastInstance. They therefore share its open
 * models and its undo history: the layout test works on the first model's first element, and the
 * SBW test adds a model window that lastModelId reads.
 */
package jp.garsaza.celldesigner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.JMenu;

import org.junit.BeforeClass;
import org.junit.Test;

import edu.caltech.sbw.SBWCall;

import jp.fric.graphics.draw.GElement;
import jp.garsaza.celldesigner.plugin.OtherPlugin;

public class ApplicationTest {
	/**
	 * Smallest model text the tests load: SBML level 2 version 4 with one compartment c and the
	 * given model id. It is used both as a file and as the SBW call argument.
	 */
	static String sbml(String id) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<sbml xmlns=\"http://www.sbml.org/sbml/level2/version4\" level=\"2\" version=\"4\">"
				+ "<model id=\"" + id + "\"><listOfCompartments><compartment id=\"c\"/></listOfCompartments></model></sbml>\n";
	}

	/**
	 * Reads the id from the newest model frame; Vector.lastElement throws if no model is open.
	 */
	static String lastModelId() {
		Vector models = MainWindow.getLastInstance().getModels();
		return ((SBModelFrame) models.lastElement()).getSBModel().getModel().getId();
	}

	/** Starts the tool as a user does, with a model file and saved window geometry. */
	@BeforeClass
	public static void start() throws Exception {
		// The home directory and its preference file must exist, and user.home must point to them,
		// before main runs, because the window bounds checked later come from these four values.
		File home = Files.createTempDirectory("home").toFile();
		new File(home, ".garsaza").mkdirs();
		Files.writeString(new File(home, ".garsaza/preference.properties").toPath(),
				"window.x=100\nwindow.y=50\nwindow.width=800\nwindow.height=600\n");
		System.setProperty("user.home", home.getPath());
		System.setProperty("sbw.port", "18102");
		File model = new File(home, "m1.xml");
		Files.writeString(model.toPath(), sbml("m1"));
		Application.main(new String[] { model.getPath() });
	}

	@Test
	public void opensTheModelInAWindowPlacedFromThePreferences() {
		MainWindow w = MainWindow.getLastInstance();
		assertTrue(w.isShowing());
		// x, y, width and height from the preference file: 100, 50, 800, 600.
		assertEquals(new Rectangle(100, 50, 800, 600), w.getBounds());
		assertEquals("m1", ((SBModelFrame) w.getModels().firstElement()).getSBModel().getModel().getId());
		assertEquals("Recorder", w.getJMenuBar().getMenu(2).getItem(0).getText());
	}

	@Test
	public void editUndoAndRedoACircularLayout() {
		MainWindow w = MainWindow.getLastInstance();
		GElement e = (GElement) w.getCurrentModel().getSBModel().getGStructure().getElements().firstElement();
		// A known starting position makes the check that the layout moved the element meaningful,
		// and gives undo a distinct state to return to.
		e.setBounds(500, 400, 90, 60);
		// Cloned so that the snapshot stays fixed if getBounds returns the live rectangle.
		Rectangle2D before = (Rectangle2D) e.getBounds().clone();
		assertTrue(new OtherPlugin().doCircularLayout());
		Rectangle2D laidOut = (Rectangle2D) e.getBounds().clone();
		assertNotEquals(before, laidOut);
		JMenu edit = w.getJMenuBar().getMenu(1);
		// The Edit menu's first item undoes and its second item redoes, as the asserts after each
		// click show.
		edit.getItem(0).doClick();
		assertEquals(before, e.getBounds());
		edit.getItem(1).doClick();
		assertEquals(laidOut, e.getBounds());
	}

	@Test
	public void sbwAnalysisLoadsAModelIntoANewWindow() throws Exception {
		int before = MainWindow.getLastInstance().getModels().size();
		// Calls doAnalysis of the analysis service in the celldesigner module over SBW with model
		// text; the reply is "OK\n" and the model opens as one more window.
		assertEquals("OK\n", SBWCall.call("celldesigner", "analysis", "doAnalysis", sbml("sbw1")));
		assertEquals(before + 1, MainWindow.getLastInstance().getModels().size());
		assertEquals("sbw1", lastModelId());
	}
}
