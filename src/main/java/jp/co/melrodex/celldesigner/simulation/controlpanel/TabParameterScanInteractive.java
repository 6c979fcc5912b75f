/*
 * Builds a row {id, name, min, max, current} for each species and each parameter, in lists held by
 * InteractiveSimulation, and shows the rows of the chosen kind as sliders. The constructor clears
 * and refills both lists from the model, with a default range from 0 to twice the value. Each
 * slider's listener writes into its own row array, so range and current value persist in the
 * shared lists. When a drag ends, the listener writes the value into the libSBML model, refreshes
 * the Species and Parameters tabs and has the control panel simulate and draw again. getValue and
 * setValue choose species or parameter by the radio button, so the shown rows must be of the
 * selected kind.
 */
package jp.co.melrodex.celldesigner.simulation.controlpanel;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jp.garsaza.sbml.util.SBMLPanelLists;

import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.Parameter;
import org.sbml.libsbml.Species;

/**
 * Interactive simulation tab: a slider per species initial quantity ("initial value") or per
 * parameter ("parameter value"), each between its min and max. Letting a slider go sets the
 * value in the model, shows it in the Species or Parameters tab and runs the simulation again.
 * Rows are {id, name, min, max, current}.
 */
public class TabParameterScanInteractive extends JPanel implements ActionListener {

	/**
	 * Slider positions run from 0 to STEPS, and position p stands for min + (max - min) * p /
	 * STEPS.
	 */
	private static final int STEPS = 100;

	private InteractiveSimulation interactiveSimulation;
	private ControlPanelMainWindow controlPanel;
	private TabSpecies tabSpecies;
	private TabParameters tabParameters;
	private Model model;
	private JRadioButton rbInitial = new JRadioButton("initial value", true);
	private JRadioButton rbParameter = new JRadioButton("parameter value");
	private JPanel sliders = new JPanel(new GridLayout(0, 1));
	/**
	 * The list last shown; its row arrays are the same objects held in InteractiveSimulation, so
	 * writing into them updates the stored rows.
	 */
	private ArrayList shownRows;

	public TabParameterScanInteractive(InteractiveSimulation interactiveSimulation, SBMLPanelLists sbmlPanelLists,
			ControlPanelMainWindow controlPanel, TabSpecies tabSpecies, TabParameters tabParameters, boolean initialize) {
		super(new BorderLayout());
		this.interactiveSimulation = interactiveSimulation;
		this.controlPanel = controlPanel;
		this.tabSpecies = tabSpecies;
		this.tabParameters = tabParameters;
		ListOf species = sbmlPanelLists.getSBaseListPanel(3).getSBaseList();
		model = species.getModel();
		ArrayList initial = interactiveSimulation.getInteractiveParameterList("initial value");
		initial.clear();
		for (int i = 0; i < species.size(); i++) {
			Species s = (Species) species.get(i);
			initial.add(row(s.getId(), s.getName(), s.isSetInitialAmount() ? s.getInitialAmount() : s.getInitialConcentration()));
		}
		ArrayList parameters = interactiveSimulation.getInteractiveParameterList("parameter value");
		parameters.clear();
		ArrayList labels = new ArrayList();
		ArrayList list = new ArrayList();
		// labels and list come back paired by index: labels.get(i) is the id used for list.get(i),
		// either a global parameter id or "reactionId:parameterId".
		TabParameters.listParameters(sbmlPanelLists, labels, list);
		for (int i = 0; i < list.size(); i++) {
			Parameter p = (Parameter) list.get(i);
			parameters.add(row((String) labels.get(i), p.getName(), p.getValue()));
		}
		ButtonGroup group = new ButtonGroup();
		group.add(rbInitial);
		group.add(rbParameter);
		JPanel top = new JPanel();
		top.add(rbInitial);
		top.add(rbParameter);
		add(top, BorderLayout.NORTH);
		add(new JScrollPane(sliders), BorderLayout.CENTER);
		rbInitial.addActionListener(this);
		rbParameter.addActionListener(this);
		setrbInitialSelected(!"parameter value".equals(interactiveSimulation.getKindOfParameter()));
	}

	private String[] row(String id, String name, double value) {
		// For example, value 3.5 gives min "0.0", max "7.0" and current "3.5"; a value of 0 or
		// below gets max "1.0".
		return new String[] { id, name == null || name.equals("") ? id : name, "0.0",
				String.valueOf(value > 0 ? value * 2 : 1.0), String.valueOf(value) };
	}

	public boolean isrbInitialSelected() {
		return rbInitial.isSelected();
	}

	public void setrbInitialSelected(boolean initial) {
		(initial ? rbInitial : rbParameter).setSelected(true);
		interactiveSimulation.setKindOfParameter(initial ? "initial value" : "parameter value");
		showSliders();
	}

	/** Takes the rows (with their ranges) of one kind and shows them. */
	public void setDefineRangeValue(String[][] table, boolean isInitialValue) {
		ArrayList list = interactiveSimulation.getInteractiveParameterList(isInitialValue ? "initial value" : "parameter value");
		// Rows are replaced only when the count matches the current list; otherwise the old rows
		// are kept and still shown.
		if (table != null && table.length == list.size()) {
			list.clear();
			for (int i = 0; i < table.length; i++) {
				list.add(table[i]);
			}
		}
		(isInitialValue ? rbInitial : rbParameter).setSelected(true);
		showSliders();
	}

	/** Shows the sliders again with the model's current values when refresh is set. */
	public void setSpLblSlider(boolean refresh) {
		// Column 4 is refreshed from the model only when refresh is set, and each lookup follows
		// the radio button.
		for (int i = 0; refresh && shownRows != null && i < shownRows.size(); i++) {
			String[] row = (String[]) shownRows.get(i);
			row[4] = String.valueOf(getValue(row[0]));
		}
		showSliders();
	}

	private double getValue(String id) {
		// An id with a colon names a kinetic law parameter, with the reaction id before the colon
		// and the parameter id after; for example, "r1:k" reads parameter k of reaction r1.
		int colon = id.indexOf(':');
		if (rbInitial.isSelected()) {
			Species s = model.getSpecies(id);
			return s.isSetInitialAmount() ? s.getInitialAmount() : s.getInitialConcentration();
		} else if (colon < 0) {
			return model.getParameter(id).getValue();
		}
		return model.getReaction(id.substring(0, colon)).getKineticLaw().getParameter(id.substring(colon + 1)).getValue();
	}

	private void setValue(String id, double value) {
		int colon = id.indexOf(':');
		if (rbInitial.isSelected()) {
			Species s = model.getSpecies(id);
			// Keeps the species' existing form: the amount when its initial amount is set, else
			// the concentration, which matches getValue.
			if (s.isSetInitialAmount()) {
				s.setInitialAmount(value);
			} else {
				s.setInitialConcentration(value);
			}
		} else if (colon < 0) {
			model.getParameter(id).setValue(value);
		} else {
			model.getReaction(id.substring(0, colon)).getKineticLaw().getParameter(id.substring(colon + 1)).setValue(value);
		}
	}

	private void showSliders() {
		sliders.removeAll();
		shownRows = interactiveSimulation.getInteractiveParameterList(rbInitial.isSelected() ? "initial value" : "parameter value");
		for (int i = 0; i < shownRows.size(); i++) {
			final String[] row = (String[]) shownRows.get(i);
			final JTextField min = new JTextField(row[2], 5);
			final JTextField max = new JTextField(row[3], 5);
			final JLabel current = new JLabel(row[4]);
			final JSlider slider = new JSlider(0, STEPS, position(row));
			slider.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					try {
						// Min and max are read again on each move; text that does not parse is put
						// back to the last good values.
						row[2] = String.valueOf(Double.parseDouble(min.getText().trim()));
						row[3] = String.valueOf(Double.parseDouble(max.getText().trim()));
					} catch (NumberFormatException ex) {
						min.setText(row[2]);
						max.setText(row[3]);
					}
					double lo = Double.parseDouble(row[2]);
					double hi = Double.parseDouble(row[3]);
					// For example, min 0, max 7 and position 50 give a current value of 3.5.
					row[4] = String.valueOf(lo + (hi - lo) * slider.getValue() / STEPS);
					current.setText(row[4]);
					// While dragging, only the label changes; the model is written and the
					// simulation rerun once, on release.
					if (!slider.getValueIsAdjusting()) {
						setValue(row[0], Double.parseDouble(row[4]));
						tabSpecies.resetSpecies();
						tabParameters.resetParameters();
						controlPanel.calcAndDrawResultImage();
					}
				}
			});
			JPanel line = new JPanel();
			line.add(new JLabel(row[1]));
			line.add(min);
			line.add(slider);
			line.add(max);
			line.add(current);
			sliders.add(line);
		}
		// Needed after removeAll and add, so the new lines are laid out and drawn.
		sliders.revalidate();
		sliders.repaint();
	}

	private int position(String[] row) {
		try {
			double lo = Double.parseDouble(row[2]);
			double hi = Double.parseDouble(row[3]);
			// Inverts the slider mapping: current 3.5 in a range of 0 to 7 gives 50. A max not
			// above min, or text that does not parse, gives 0.
			return hi > lo ? (int) Math.round((Double.parseDouble(row[4]) - lo) / (hi - lo) * STEPS) : 0;
		} catch (RuntimeException e) {
			return 0;
		}
	}

	public void actionPerformed(ActionEvent e) {
		// Both radio buttons come here; passing the state stores the kind and shows its sliders.
		setrbInitialSelected(rbInitial.isSelected());
	}
}
