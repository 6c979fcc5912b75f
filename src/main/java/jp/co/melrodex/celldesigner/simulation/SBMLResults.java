package jp.co.melrodex.celldesigner.simulation;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

/**
 * Results of one simulation: the time points and the time courses of species, fluxes, parameters
 * and compartments.
 * <p>
 * outputFile writes one tab-separated table per kind, each after a line "#species", "#fluxes",
 * "#parameters" or "#compartments" and a header line "time" followed by the names; a blank line
 * ends each table. getOutputFileFromSedXml reads such a file back.
 */
public class SBMLResults {

	private static final String[] KINDS = { "species", "fluxes", "parameters", "compartments" };

	private int timepoints;

	private double[] time;

	/** species, fluxes, parameters, compartments; null when absent */
	private TimeCourse[] courses = new TimeCourse[4];

	private String parameterInfo;

	/** result file these results are kept in, or null */
	private String path;

	private boolean visible = true;

	public SBMLResults(int timepoints, double[] time) {
		this.timepoints = timepoints;
		this.time = time;
	}

	public int getTimepoints() {
		return timepoints;
	}

	public void setTimepoints(int timepoints) {
		this.timepoints = timepoints;
	}

	public double[] getTime() {
		return time;
	}

	public void setTime(double[] time) {
		this.time = time;
	}

	public TimeCourse getSpecies() {
		return courses[0];
	}

	public void setSpecies(TimeCourse species) {
		courses[0] = species;
	}

	public TimeCourse getFluxes() {
		return courses[1];
	}

	public void setFluxes(TimeCourse fluxes) {
		courses[1] = fluxes;
	}

	public TimeCourse getParameters() {
		return courses[2];
	}

	public void setParameters(TimeCourse parameters) {
		courses[2] = parameters;
	}

	public TimeCourse getCompartments() {
		return courses[3];
	}

	public void setCompartments(TimeCourse compartments) {
		courses[3] = compartments;
	}

	public String getParameterInfo() {
		return parameterInfo;
	}

	public void setParameterInfo(String parameterInfo) {
		this.parameterInfo = parameterInfo;
	}

	public String getPath() {
		return path;
	}

	public boolean isVisible() {
		return visible;
	}

	/**
	 * Writes all time courses to a file
	 * 
	 * @param fileName path of the file
	 * @throws IOException when the file cannot be written
	 */
	public void outputFile(String fileName) throws IOException {
		PrintWriter out = new PrintWriter(new FileWriter(fileName));
		try {
			for (int i = 0; i < KINDS.length; i++) {
				writeTable(out, KINDS[i], courses[i]);
			}
		} finally {
			out.close();
		}
		if (out.checkError()) {
			throw new IOException("cannot write " + fileName);
		}
	}

	/**
	 * Prints the species time course to the standard output
	 */
	public void printSpeciesConcentration() {
		PrintWriter out = new PrintWriter(System.out);
		writeTable(out, KINDS[0], courses[0]);
		out.flush();
	}

	private void writeTable(PrintWriter out, String kind, TimeCourse tc) {
		if (tc == null) {
			return;
		}
		out.println("#" + kind);
		out.print("time");
		for (int k = 0; k < tc.num_val; k++) {
			out.print("\t" + tc.names[k]);
		}
		out.println();
		for (int t = 0; t < tc.timepoints; t++) {
			out.print(time[t]);
			for (int k = 0; k < tc.num_val; k++) {
				out.print("\t" + tc.values[t][k]);
			}
			out.println();
		}
		out.println();
	}

	/**
	 * Reads the time courses from a file written by outputFile
	 * 
	 * @param fileName path of the file
	 * @throws IOException when the file cannot be read or is not such a table
	 */
	public void getOutputFileFromSedXml(String fileName) throws IOException {
		BufferedReader in = new BufferedReader(new FileReader(fileName));
		try {
			String line;
			while ((line = in.readLine()) != null) {
				if (!line.startsWith("#")) {
					continue;
				}
				int kind = java.util.Arrays.asList(KINDS).indexOf(line.substring(1));
				String header = in.readLine();
				if (kind < 0 || header == null) {
					throw new IOException("not a result table: " + fileName);
				}
				String[] names = header.split("\t", -1);
				ArrayList<double[]> rows = new ArrayList<double[]>();
				while ((line = in.readLine()) != null && line.length() > 0) {
					String[] cells = line.split("\t", -1);
					double[] row = new double[cells.length];
					for (int k = 0; k < cells.length; k++) {
						row[k] = Double.parseDouble(cells[k]);
					}
					rows.add(row);
				}
				TimeCourse tc = new TimeCourse(rows.size(), names.length - 1);
				tc.setNames(java.util.Arrays.copyOfRange(names, 1, names.length));
				time = new double[rows.size()];
				for (int t = 0; t < rows.size(); t++) {
					time[t] = rows.get(t)[0];
					System.arraycopy(rows.get(t), 1, tc.values[t], 0, tc.num_val);
				}
				timepoints = rows.size();
				courses[kind] = tc;
			}
		} catch (NumberFormatException e) {
			throw new IOException("not a result table: " + fileName, e);
		} finally {
			in.close();
		}
	}
}
