package jp.co.melrodex.celldesigner.simulation;

/**
 * Time course of one kind of model values (species, fluxes, parameters or compartments).
 * Row t holds the values at time point t, column k the values of series k.
 */
public class TimeCourse {

	/** number of time points (rows) */
	int timepoints;

	/** number of series (columns) */
	int num_val;

	/** series names, one per column */
	String[] names;

	/** values[t][k]: series k at time point t */
	double[][] values;

	public TimeCourse(int timepoints, int num_val) {
		this.timepoints = timepoints;
		this.num_val = num_val;
		// Names start as nulls until setNames; setNames takes any array, but writers read names[k]
		// for every k below num_val.
		this.names = new String[num_val];
		this.values = new double[timepoints][num_val];
	}

	public int getTimepoints() {
		return timepoints;
	}

	public int getNum_val() {
		return num_val;
	}

	public void setNames(String[] names) {
		this.names = names;
	}

	public double getValue(int t, int k) {
		return values[t][k];
	}

	public void setValues(int t, int k, double v) {
		values[t][k] = v;
	}

	public double[][] getValues() {
		return values;
	}

	public void setValues(double[][] values) {
		this.values = values;
	}

	/** The values as table rows, one per time point, num_val columns */
	public Object[][] getValuesToObject() {
		// Boxed for Swing tables, which take objects; changing the result leaves values unchanged.
		Object[][] rows = new Object[timepoints][num_val];
		for (int t = 0; t < timepoints; t++) {
			for (int k = 0; k < num_val; k++) {
				rows[t][k] = Double.valueOf(values[t][k]);
			}
		}
		return rows;
	}

	/** The names as table column headers */
	public Object[] getNamesToObject() {
		// A copy, so callers changing the array do not rename the series.
		return names.clone();
	}
}
