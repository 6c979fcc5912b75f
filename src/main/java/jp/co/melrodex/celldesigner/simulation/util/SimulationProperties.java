package jp.co.melrodex.celldesigner.simulation.util;

import java.io.File;
import java.util.Properties;

/**
 * Settings of the simulation runs: where the model handed to the solver is written
 * ("input_path", "input_file_name"). Defaults to the temporary folder; a system property of the
 * same name overrides each key.
 */
public class SimulationProperties {

	private static SimulationProperties instance;

	private final Properties properties = new Properties();

	private SimulationProperties() {
		// The temporary folder is stored as an absolute path, so the default does not depend on
		// the working directory.
		properties.setProperty("input_path", new File(System.getProperty("java.io.tmpdir")).getAbsolutePath());
		properties.setProperty("input_file_name", "simulation_input.xml");
	}

	/**
	 * Synchronized so that two threads calling this first at the same time cannot build two
	 * instances.
	 */
	public static synchronized SimulationProperties getInstance() {
		if (instance == null) {
			instance = new SimulationProperties();
		}
		return instance;
	}

	public String getInitParameter(String key) {
		// The system property is read on every call, so setting one at any time overrides the
		// default from then on.
		return System.getProperty(key, properties.getProperty(key));
	}
}
