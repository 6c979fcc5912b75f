/*
 * Sets up to two scans, each with a species (by name) or a parameter label as its target, plus
 * from, to and interval, and starts a batch run on Execute. The box, combo and field arrays are
 * indexed by scan number, 0 or 1. getParameterScan copies what is entered into the shared
 * ParameterScan. On Execute, the entries of each checked scan are validated first. The number of
 * checked scans, and whether change amount is on, then choose one of four batch calls on the
 * control panel.
 */
package jp.co.melrodex.celldesigner.simulation.controlpanel;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import jp.garsaza.sbml.util.SBMLPanelLists;

import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.Species;

/**
 * Parameter scan tab: up to two scanned values, each a species' initial value (by species name)
 * or a parameter ("reactionId:parameterId", or the id of a global parameter), from, to and the
 * interval (the step between values). Execute runs the one- or two-parameter scan, with change amount when
 * that is switched on.
 */
public class TabParameterScan extends JPanel implements ActionListener {

	/**
	 * These are the kind combos' items; the first makes the target list species names, and any
	 * other makes it the parameter labels.
	 */
	private static final String[] KINDS = { "initial value", "parameter value" };

	private ControlPanelMainWindow controlPanel;
	private ParameterScan parameterScan;
	private ArrayList speciesNames = new ArrayList();
	private ArrayList parameterNames = new ArrayList();
	private JCheckBox[] chkScan = { new JCheckBox("Scan 1"), new JCheckBox("Scan 2") };
	private JComboBox[] cmbKind = { new JComboBox(KINDS), new JComboBox(KINDS) };
	private JComboBox[] cmbTarget = { new JComboBox(), new JComboBox() };
	private JTextField[] txtFrom = { new JTextField(6), new JTextField(6) };
	private JTextField[] txtTo = { new JTextField(6), new JTextField(6) };
	private JTextField[] txtInterval = { new JTextField(6), new JTextField(6) };
	private JButton btnExecute = new JButton("Execute");

	public TabParameterScan(ControlPanelMainWindow controlPanel, ParameterScan parameterScan, SBMLPanelLists sbmlPanelLists) {
		this.controlPanel = controlPanel;
		this.parameterScan = parameterScan;
		ListOf species = sbmlPanelLists.getSBaseListPanel(3).getSBaseList();
		for (int i = 0; i < species.size(); i++) {
			Species s = (Species) species.get(i);
			// Uses the name, or the id when the name is empty, in model order, so a combo index
			// matches the species' position.
			speciesNames.add(s.getName() == null || s.getName().equals("") ? s.getId() : s.getName());
		}
		// Only the labels are kept; the second list is a fresh one that is not stored.
		TabParameters.listParameters(sbmlPanelLists, parameterNames, new ArrayList());
		setLayout(new GridLayout(0, 1));
		for (int i = 0; i < 2; i++) {
			JPanel row = new JPanel();
			row.add(chkScan[i]);
			row.add(cmbKind[i]);
			row.add(cmbTarget[i]);
			row.add(new JLabel("from"));
			row.add(txtFrom[i]);
			row.add(new JLabel("to"));
			row.add(txtTo[i]);
			row.add(new JLabel("interval"));
			row.add(txtInterval[i]);
			add(row);
			// The kind is set before the targets are filled so the list matches it. The saved
			// target is chosen after the fill, since removeAllItems clears the choice. The kind
			// listener is added last, so these set-up calls do not refill the list.
			cmbKind[i].setSelectedItem(parameterScan.getKindOfParameter(i));
			fillTargets(i);
			if (parameterScan.getTarget(i) != null) {
				cmbTarget[i].setSelectedItem(parameterScan.getTarget(i));
			}
			chkScan[i].setSelected(parameterScan.doScanParameter(i));
			txtFrom[i].setText(parameterScan.getFrom(i));
			txtTo[i].setText(parameterScan.getTo(i));
			txtInterval[i].setText(parameterScan.getInterval(i));
			cmbKind[i].addActionListener(this);
		}
		JPanel buttons = new JPanel();
		buttons.add(btnExecute);
		add(buttons);
		btnExecute.addActionListener(this);
	}

	private void fillTargets(int i) {
		cmbTarget[i].removeAllItems();
		ArrayList names = KINDS[0].equals(cmbKind[i].getSelectedItem()) ? speciesNames : parameterNames;
		for (int k = 0; k < names.size(); k++) {
			cmbTarget[i].addItem(names.get(k));
		}
	}

	/** The settings as entered now. */
	public ParameterScan getParameterScan() {
		for (int i = 0; i < 2; i++) {
			// Each call overwrites both scans, checked or not, with trimmed text; the target is
			// null when the combo is empty.
			parameterScan.setParameter(i, chkScan[i].isSelected(), (String) cmbKind[i].getSelectedItem(),
					(String) cmbTarget[i].getSelectedItem(), txtFrom[i].getText().trim(), txtTo[i].getText().trim(),
					txtInterval[i].getText().trim());
		}
		return parameterScan;
	}

	public boolean isCheckScan1() {
		return chkScan[0].isSelected();
	}

	public boolean isCheckScan2() {
		return chkScan[1].isSelected();
	}

	/** Index of the chosen target of scan param among the targets of kind (species in model order). */
	public int getSelectedIndexCombo(int param, String kind) {
		// Reads the combo as it is filled now; kind is not used.
		return cmbTarget[param].getSelectedIndex();
	}

	public void actionPerformed(ActionEvent e) {
		for (int i = 0; i < 2; i++) {
			if (e.getSource() == cmbKind[i]) {
				fillTargets(i);
				return;
			}
		}
		ParameterScan scan = getParameterScan();
		try {
			for (int i = 0; i < 2; i++) {
				if (scan.doScanParameter(i)) {
					Double.parseDouble(scan.getFrom(i));
					Double.parseDouble(scan.getTo(i));
					// From and to only need to parse. A missing target or an interval of zero or
					// below is raised as NumberFormatException, so all bad input shares one
					// message.
					if (Double.parseDouble(scan.getInterval(i)) <= 0 || scan.getTarget(i) == null) {
						throw new NumberFormatException();
					}
				}
			}
		} catch (NumberFormatException ex) {
			JOptionPane.showMessageDialog(this, "Please input a target, from, to and a positive interval for each scan.");
			return;
		}
		ChangeAmount amount = (ChangeAmount) controlPanel.getSimulationInfo().getSimulationInfo(1);
		try {
			// Both scans checked runs the two-parameter batch, one checked runs the one-parameter
			// batch, and none runs nothing; each has a change-amount variant chosen by the shared
			// ChangeAmount.
			if (scan.doScanParameter(0) && scan.doScanParameter(1)) {
				if (amount.doChangeAmount()) {
					controlPanel.calcChangeAmount2ParameterScanBatch();
				} else {
					controlPanel.calc2ParameterScanBatch();
				}
			} else if (scan.doScanParameter(0) || scan.doScanParameter(1)) {
				if (amount.doChangeAmount()) {
					controlPanel.calcChangeAmount1ParameterScanBatch();
				} else {
					controlPanel.calc1ParameterScanBatch();
				}
			}
		} catch (Exception ex) {
			// Any exception from the run is shown as an error dialog with its message.
			JOptionPane.showMessageDialog(this, "Simulation Failed: \n" + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
	}
}
