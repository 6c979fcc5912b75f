package jp.garsaza.celldesigner;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The user's preferences: the main window's geometry, kept between runs in
 * ~/.garsaza/preference.properties, and the debug flag.
 */
public class Preference {
	/** Saved location of the main window; null when none is saved. */
	public static Point windowPosition = null;
	/** Saved size of the main window; null when none is saved. */
	public static Dimension windowSize = null;
	/** Saved Frame extended state of the main window. */
	public static int windowState = Frame.NORMAL;
	/**
	 * Saved with the window geometry; a missing key reads as false.
	 */
	public static boolean isDebug = false;

	static File file() {
		return new File(System.getProperty("user.home"), ".garsaza" + File.separator + "preference.properties");
	}

	/** Reads the saved preferences; a missing or unreadable file leaves the defaults. */
	public static void load() {
		Properties p = new Properties();
		// If the file is missing, IOException leaves every field at its current value.
		try (InputStream in = new FileInputStream(file())) {
			p.load(in);
			// Each pair of coordinates is read together. A present x with a missing or non-numeric
			// y throws NumberFormatException, which is caught; fields not reached by then keep
			// their current values.
			if (p.getProperty("window.x") != null)
				windowPosition = new Point(Integer.parseInt(p.getProperty("window.x")), Integer.parseInt(p.getProperty("window.y")));
			if (p.getProperty("window.width") != null)
				windowSize = new Dimension(Integer.parseInt(p.getProperty("window.width")), Integer.parseInt(p.getProperty("window.height")));
			windowState = Integer.parseInt(p.getProperty("window.state", String.valueOf(Frame.NORMAL)));
			isDebug = Boolean.parseBoolean(p.getProperty("debug"));
		} catch (IOException | RuntimeException e) {
		}
	}

	/** Writes the preferences. */
	public static void save() {
		Properties p = new Properties();
		// Without a saved geometry the keys are left out, so the next load keeps position and size
		// null.
		if (windowPosition != null) {
			p.setProperty("window.x", String.valueOf(windowPosition.x));
			p.setProperty("window.y", String.valueOf(windowPosition.y));
		}
		if (windowSize != null) {
			p.setProperty("window.width", String.valueOf(windowSize.width));
			p.setProperty("window.height", String.valueOf(windowSize.height));
		}
		p.setProperty("window.state", String.valueOf(windowState));
		p.setProperty("debug", String.valueOf(isDebug));
		// FileOutputStream does not create ~/.garsaza, so it is made first. A failed write is
		// ignored, like a failed read.
		file().getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file())) {
			p.store(out, null);
		} catch (IOException e) {
		}
	}
}
