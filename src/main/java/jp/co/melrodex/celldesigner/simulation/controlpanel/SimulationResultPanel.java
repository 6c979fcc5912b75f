/*
 * Draws simulation results on timeSeriesPanel, an anonymous JPanel whose paint calls drawGraph
 * with its current size. setData stores the results and calls prepare, which gives each id a
 * colour, records the species ids and builds one check box per id. On every paint, series picks
 * which columns of which results are drawn from the kind boxes, the per-id visibility and the
 * overlay mask. Spinner changes only repaint, while kind box and scale changes also refit the y
 * maximum through getMaxRangeNow; showViewer builds the Swing panel that holds the graph and these
 * controls.
 */
package jp.co.melrodex.celldesigner.simulation.controlpanel;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jp.co.melrodex.celldesigner.simulation.SBMLResults;
import jp.co.melrodex.celldesigner.simulation.TimeCourse;
import jp.garsaza.sbml.util.SBMLPanelLists;

/**
 * Graph of simulation results: one line per id of the checked kinds (species, compartments,
 * parameters, fluxes) against time, or, in scatter mode, each visible species against the first
 * one (reverse swaps the axes). The spinners set the y range and the time shown; the scale list
 * draws the values raw or as log10.
 */
public class SimulationResultPanel implements ActionListener, ChangeListener {

	/**
	 * Colours given to ids that have none yet, cycled in order; the eleventh new colour wraps back
	 * to red.
	 */
	private static final Color[] PALETTE = { Color.RED, Color.BLUE, new Color(0, 150, 0), Color.MAGENTA,
			Color.ORANGE, Color.CYAN.darker(), Color.PINK.darker(), Color.GRAY, new Color(128, 64, 0), Color.BLACK };
	private static final String[] SCALES = { "raw", "log10" };

	private SBMLResults allResults;
	private ArrayList listOfResult;
	private Boolean[] visibleResults;
	private Boolean[] overlayedSpecies;
	private SpeciesColorSet speciesColorSet;
	private SpeciesVisible speciesVisible;

	private JCheckBox chkSpecies = new JCheckBox("Species");
	private JCheckBox chkCompartment = new JCheckBox("Compartments");
	private JCheckBox chkParameter = new JCheckBox("Parameters");
	private JCheckBox chkFlux = new JCheckBox("Fluxes");
	/**
	 * The y range spinners are unbounded; the time spinner, which sets the right end of the time
	 * axis, cannot go below 0.
	 */
	private JSpinner maxRangeSpinner = new JSpinner(new SpinnerNumberModel(1.0, null, null, 0.1));
	private JSpinner minRangeSpinner = new JSpinner(new SpinnerNumberModel(0.0, null, null, 0.1));
	private JSpinner timeIntervalSpinner = new JSpinner(new SpinnerNumberModel(1.0, 0.0, null, 1.0));
	private JComboBox scaleList = new JComboBox(SCALES);
	private JPanel lineList = new JPanel();

	/**
	 * Species ids of the result that drives the graph, in column order; drawGraph matches its
	 * indexes with lineVisibleList.
	 */
	private List speciesList = new ArrayList();
	/**
	 * Filled by callers through getLineVisibleList; entry k belongs to speciesList entry k, and an
	 * index with no entry counts as visible in scatter mode.
	 */
	private List lineVisibleList = new ArrayList();
	private boolean scatter = false;
	private boolean reverse = false;

	/** The drawing area. */
	public Component timeSeriesPanel = new JPanel() {
		// Draws at the panel's own width and height, which lets ImageConfigDialog render the graph
		// at another size by resizing it first.
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			drawGraph((Graphics2D) g, getWidth(), getHeight());
		}
	};

	public SimulationResultPanel(ControlPanelMainWindow controlPanel, SBMLPanelLists sbmlPanelLists) {
		((JPanel) timeSeriesPanel).setBackground(Color.WHITE);
		timeSeriesPanel.setPreferredSize(new Dimension(500, 350));
		lineList.setLayout(new BoxLayout(lineList, BoxLayout.Y_AXIS));
		JCheckBox[] boxes = { chkSpecies, chkCompartment, chkParameter, chkFlux };
		for (int i = 0; i < boxes.length; i++) {
			// Every kind starts checked; each box change refits the y maximum through
			// actionPerformed.
			boxes[i].setSelected(true);
			boxes[i].addActionListener(this);
		}
		maxRangeSpinner.addChangeListener(this);
		minRangeSpinner.addChangeListener(this);
		timeIntervalSpinner.addChangeListener(this);
		scaleList.addActionListener(this);
	}

	/**
	 * One drawn line: column of one TimeCourse, plotted against the time points of the result it
	 * came from.
	 */
	private class Series {
		String id;
		String label;
		double[] time;
		TimeCourse course;
		int column;
	}

	public boolean getCheckSpeciesSelected() { return chkSpecies.isSelected(); }
	public boolean getCheckCompartmentSelected() { return chkCompartment.isSelected(); }
	public boolean getCheckParameterSelected() { return chkParameter.isSelected(); }
	public boolean getCheckFluxSelected() { return chkFlux.isSelected(); }
	public void setCheckSpeciesSelected(boolean b) { chkSpecies.setSelected(b); }
	public void setCheckCompartmentSelected(boolean b) { chkCompartment.setSelected(b); }
	public void setCheckParameterSelected(boolean b) { chkParameter.setSelected(b); }
	public void setCheckFluxSelected(boolean b) { chkFlux.setSelected(b); }
	public double getMinRangeSpinner() { return ((Number) minRangeSpinner.getValue()).doubleValue(); }
	public double getMaxRangeSpinner() { return ((Number) maxRangeSpinner.getValue()).doubleValue(); }
	public double getTimeIntervalSpinner() { return ((Number) timeIntervalSpinner.getValue()).doubleValue(); }
	public void setMinRangeSpinner(double v) { minRangeSpinner.setValue(v); }
	public void setMaxRangeSpinner(double v) { maxRangeSpinner.setValue(v); }
	public void setTimeIntervalSpinner(double v) { timeIntervalSpinner.setValue(v); }
	public String getScaleListSelected() { return (String) scaleList.getSelectedItem(); }
	public void setScaleList(String scale) { scaleList.setSelectedItem(scale); }
	public Object getListOfResult() { return listOfResult; }
	public SBMLResults getAllResults() { return allResults; }
	public SpeciesColorSet getSpeciesColorSet() { return speciesColorSet; }
	public SpeciesVisible getSpeciesVisible() { return speciesVisible; }
	public List getSpeciesList() { return speciesList; }
	public List getLineVisibleList() { return lineVisibleList; }

	/** Shows one result; colours and visibility not given start fresh. */
	public void setData(SBMLResults results, SpeciesColorSet colorSet, SpeciesVisible visible) {
		// With a null list the other setData does not call prepare, so allResults is set
		// afterwards and prepare runs once with it; prepare reads allResults, so this order is
		// needed.
		setData(new Boolean[] { Boolean.TRUE }, null, null, colorSet, visible);
		allResults = results;
		prepare();
	}

	/**
	 * Shows the results of listOfResult whose visibleResults entry is true on one graph; of each
	 * result only the species whose overlayedSpecies entry is true (all when null).
	 */
	public void setData(Boolean[] visibleResults, Boolean[] overlayedSpecies, ArrayList listOfResult,
			SpeciesColorSet colorSet, SpeciesVisible visible) {
		this.visibleResults = visibleResults;
		this.overlayedSpecies = overlayedSpecies;
		this.listOfResult = listOfResult;
		this.speciesColorSet = colorSet == null ? new SpeciesColorSet() : colorSet;
		this.speciesVisible = visible == null ? new SpeciesVisible() : visible;
		// The first shown result drives the names, colours and time range; when none is shown
		// allResults stays null and the graph stays empty. With a null list allResults is left as
		// it was.
		if (listOfResult != null) {
			allResults = null;
			for (int i = 0; i < listOfResult.size(); i++) {
				if (allResults == null && isShown(i)) {
					allResults = (SBMLResults) listOfResult.get(i);
				}
			}
			prepare();
		}
	}

	private boolean isShown(int i) {
		// A null array shows every result; with {TRUE, FALSE} only index 0 is shown, and indexes
		// past the array are hidden.
		return visibleResults == null || (i < visibleResults.length && Boolean.TRUE.equals(visibleResults[i]));
	}

	/** Gives every id a colour and fills the species list and the line check boxes. */
	private void prepare() {
		speciesList.clear();
		lineList.removeAll();
		HashMap colors = new HashMap();
		// Numbering continues after the colours already stored: with 3 stored, the first new id
		// gets PALETTE[3], magenta.
		int n = speciesColorSet.getSpeciesColors().size();
		TimeCourse[] courses = courses(allResults);
		for (int c = 0; c < courses.length; c++) {
			Object[] names = courses[c] == null ? null : courses[c].getNamesToObject();
			for (int k = 0; names != null && k < names.length; k++) {
				final String id = String.valueOf(names[k]);
				// Only species ids go into speciesList, so its index equals the species column.
				if (c == 0) {
					speciesList.add(id);
				}
				// An id already coloured, by the set or earlier in this loop, keeps that colour,
				// so an id found in two kinds gets one colour.
				if (speciesColorSet.getColor(id) == null && !colors.containsKey(id)) {
					colors.put(id, PALETTE[n++ % PALETTE.length]);
				}
				final JCheckBox box = new JCheckBox(id, speciesVisible.isVisible(id));
				box.setForeground(colors.containsKey(id) ? (Color) colors.get(id) : speciesColorSet.getColor(id));
				box.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						HashMap map = new HashMap();
						// Passes a map with only this id's state.
						map.put(id, Boolean.valueOf(box.isSelected()));
						speciesVisible.setSpeciesVisible(map);
						timeSeriesPanel.repaint();
					}
				});
				lineList.add(box);
			}
		}
		speciesColorSet.setSpeciesColors(colors);
		// Fits the time axis to the last time point and the y maximum to the current lines; these
		// spinner changes also trigger a repaint.
		timeIntervalSpinner.setValue(lastTime());
		maxRangeSpinner.setValue(getMaxRangeNow());
	}

	private TimeCourse[] courses(SBMLResults r) {
		if (r == null) {
			return new TimeCourse[4];
		}
		// This order must match the kinds array in series and the check box order in the
		// constructor, since both are indexed by the same c.
		return new TimeCourse[] { r.getSpecies(), r.getCompartments(), r.getParameters(), r.getFluxes() };
	}

	private double lastTime() {
		double[] time = allResults == null ? null : allResults.getTime();
		// Without time points the axis ends at 1.0.
		return time == null || time.length == 0 ? 1.0 : time[time.length - 1];
	}

	/** The lines drawn now: visible ids of the checked kinds, of every shown result. */
	private List series() {
		List list = new ArrayList();
		boolean[] kinds = { chkSpecies.isSelected(), chkCompartment.isSelected(), chkParameter.isSelected(), chkFlux.isSelected() };
		List results = new ArrayList();
		// With a single result (setData with three arguments) the list is null and only allResults
		// is drawn.
		if (listOfResult == null) {
			results.add(allResults);
		} else {
			for (int i = 0; i < listOfResult.size(); i++) {
				if (isShown(i)) {
					results.add(listOfResult.get(i));
				}
			}
		}
		for (int r = 0; r < results.size(); r++) {
			SBMLResults result = (SBMLResults) results.get(r);
			TimeCourse[] courses = courses(result);
			for (int c = 0; c < courses.length; c++) {
				Object[] names = courses[c] == null ? null : courses[c].getNamesToObject();
				// An unchecked kind stops the loop at once; k is also bounded by getNum_val so a
				// names array longer than the columns does not index past the values.
				for (int k = 0; kinds[c] && names != null && k < names.length && k < courses[c].getNum_val(); k++) {
					String id = String.valueOf(names[k]);
					// The overlay mask applies to species only, by column index; a column past the
					// end of the mask is hidden.
					if (!speciesVisible.isVisible(id) || (c == 0 && overlayedSpecies != null
							&& (k >= overlayedSpecies.length || !Boolean.TRUE.equals(overlayedSpecies[k])))) {
						continue;
					}
					Series s = new Series();
					s.id = id;
					s.label = results.size() > 1 && result.getParameterInfo() != null ? id + " (" + result.getParameterInfo() + ")" : id;
					s.time = result.getTime();
					s.course = courses[c];
					s.column = k;
					list.add(s);
				}
			}
		}
		return list;
	}

	private double value(double v) {
		// In log10 mode 100 becomes 2, while 0 or a negative value becomes NaN, which callers skip
		// or treat as a gap in the line.
		return "log10".equals(getScaleListSelected()) ? (v > 0 ? Math.log10(v) : Double.NaN) : v;
	}

	/** The highest value of the lines drawn now (1 when there is none). */
	public double getMaxRangeNow() {
		// Looks at every time point of every drawn line, not only those up to the time spinner;
		// with no finite value it returns 1.0.
		double max = Double.NEGATIVE_INFINITY;
		List list = series();
		for (int i = 0; i < list.size(); i++) {
			Series s = (Series) list.get(i);
			for (int t = 0; t < s.course.getTimepoints(); t++) {
				double v = value(s.course.getValue(t, s.column));
				if (!Double.isNaN(v)) {
					max = Math.max(max, v);
				}
			}
		}
		return max == Double.NEGATIVE_INFINITY ? 1.0 : max;
	}

	/** Panel with the graph, the kind and line check boxes and the range spinners. */
	public Component showViewer() {
		JPanel viewer = new JPanel(new BorderLayout());
		// A Swing component has one parent, so calling showViewer again moves the graph into the
		// new panel.
		viewer.add(timeSeriesPanel, BorderLayout.CENTER);
		JPanel side = new JPanel(new BorderLayout());
		JPanel kinds = new JPanel(new GridLayout(0, 1));
		kinds.add(chkSpecies);
		kinds.add(chkCompartment);
		kinds.add(chkParameter);
		kinds.add(chkFlux);
		side.add(kinds, BorderLayout.NORTH);
		side.add(new JScrollPane(lineList), BorderLayout.CENTER);
		JPanel ranges = new JPanel(new GridLayout(0, 2));
		ranges.add(new JLabel("Max"));
		ranges.add(maxRangeSpinner);
		ranges.add(new JLabel("Min"));
		ranges.add(minRangeSpinner);
		ranges.add(new JLabel("Time"));
		ranges.add(timeIntervalSpinner);
		ranges.add(new JLabel("Scale"));
		ranges.add(scaleList);
		side.add(ranges, BorderLayout.SOUTH);
		viewer.add(side, BorderLayout.EAST);
		return viewer;
	}

	/** Redraws after a kind was checked or unchecked, with the y range fitted to the lines. */
	public void checkBoxAction(ActionEvent e) {
		// Only the maximum is refitted; the minimum keeps the user's value.
		maxRangeSpinner.setValue(getMaxRangeNow());
		timeSeriesPanel.repaint();
	}

	/** A kind check box or the scale list. */
	public void actionPerformed(ActionEvent e) {
		checkBoxAction(e);
	}

	public void stateChanged(ChangeEvent e) {
		timeSeriesPanel.repaint();
	}

	/** The time spinner means nothing in scatter mode. */
	public void updateSpinnerPositon(boolean scatter) {
		timeIntervalSpinner.setEnabled(!scatter);
	}

	/** Selects the scale (0 raw, 1 log10) and redraws. */
	public void setSelectValue(int value, boolean redraw) {
		// Index 0 is raw, 1 is log10.
		scaleList.setSelectedIndex(value);
		if (redraw) {
			checkBoxAction(null);
		}
	}

	/** Scatter mode draws each species of getLineVisibleList against the first visible one. */
	public void setScatter(boolean scatter, boolean reverse) {
		this.scatter = scatter;
		this.reverse = reverse;
		updateSpinnerPositon(scatter);
		timeSeriesPanel.repaint();
	}

	private void drawGraph(Graphics2D g, int w, int h) {
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// Margins around the plot area: a 500 by 350 panel leaves a plot of 430 by 310.
		int left = 60, right = 10, top = 10, bottom = 30;
		int pw = w - left - right, ph = h - top - bottom;
		// Nothing is drawn without results or when the panel is smaller than its margins.
		if (allResults == null || pw <= 0 || ph <= 0) {
			return;
		}
		double ymin = getMinRangeSpinner(), ymax = getMaxRangeSpinner();
		if (ymax <= ymin) {
			// An empty or inverted range becomes one unit wide: min 5 and max 2 give 5 to 6.
			ymax = ymin + 1;
		}
		double xmin = 0, xmax = getTimeIntervalSpinner();
		List list = series();
		Series xs = null;
		if (scatter) {
			// The x series is the first drawn line whose id is in speciesList and whose
			// lineVisibleList entry is true or missing; with none, scatter mode draws only the
			// frame.
			for (int i = 0; i < list.size() && xs == null; i++) {
				int k = speciesList.indexOf(((Series) list.get(i)).id);
				if (k >= 0 && (k >= lineVisibleList.size() || Boolean.TRUE.equals(lineVisibleList.get(k)))) {
					xs = (Series) list.get(i);
				}
			}
			// Both scatter axes use the y range, so swapping them for reverse needs no refit.
			xmin = ymin;
			xmax = ymax;
		}
		if (xmax <= xmin) {
			xmax = xmin + 1;
		}
		g.setColor(Color.BLACK);
		g.drawRect(left, top, pw, ph);
		g.drawString(String.valueOf((float) ymax), 2, top + 10);
		g.drawString(String.valueOf((float) ymin), 2, top + ph);
		g.drawString(String.valueOf((float) xmin), left, h - 10);
		String label = String.valueOf((float) xmax) + (scatter && xs != null ? "  x: " + xs.id : "");
		g.drawString(label, left + pw - g.getFontMetrics().stringWidth(label), h - 10);
		// One pixel wider and taller than the frame, so lines on the right and bottom edges are
		// not cut off.
		g.setClip(left, top, pw + 1, ph + 1);
		g.setStroke(new BasicStroke(1.5f));
		for (int i = 0; i < list.size(); i++) {
			Series s = (Series) list.get(i);
			// In scatter mode the x series itself and lines of other courses are skipped, because
			// x is read at the same time index t from the x series' course.
			if (scatter && (xs == null || s == xs || s.course != xs.course)) {
				continue;
			}
			Color c = speciesColorSet.getColor(s.id);
			g.setColor(c == null ? Color.BLACK : c);
			int px = 0, py = 0;
			boolean started = false;
			for (int t = 0; t < s.course.getTimepoints(); t++) {
				double x = scatter ? value(xs.course.getValue(t, xs.column)) : s.time[t];
				double y = value(s.course.getValue(t, s.column));
				// Swapped after the scale is applied, so both axes show the same kind of value.
				if (reverse && scatter) {
					double swap = x;
					x = y;
					y = swap;
				}
				// A NaN point breaks the line; the next valid point starts a new segment instead
				// of joining across the gap.
				if (Double.isNaN(x) || Double.isNaN(y)) {
					started = false;
					continue;
				}
				// With x range 0 to 10 and a 430 wide plot, x = 5 maps to 60 + 215 = 275; with y
				// range 0 to 10 and a 310 high plot, y = 5 maps to 10 + 310 - 155 = 165.
				int sx = left + (int) Math.round((x - xmin) / (xmax - xmin) * pw);
				int sy = top + ph - (int) Math.round((y - ymin) / (ymax - ymin) * ph);
				if (started) {
					g.drawLine(px, py, sx, sy);
				}
				px = sx;
				py = sy;
				started = true;
			}
		}
		// Removes the clip so later painting with this Graphics is not cut to the plot area.
		g.setClip(null);
	}
}
