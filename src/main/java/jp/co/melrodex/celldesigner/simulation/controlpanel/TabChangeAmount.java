/*
 * Edits, for each species, the amounts to set at chosen times before the end time, and keeps them
 * in a shared ChangeAmount. Rows follow the model's species list by index. Columns 0 and 1 always
 * show the species name and its current initial quantity, and each column from 2 on is a time
 * header whose cells the user fills in. setLblChangeAmount rebuilds the table from the
 * ChangeAmount and then store writes the table back, so the two stay in step. Each add or remove
 * of a time goes through getChangeAmount, edits the header and the amount rows, and rebuilds the
 * table.
 */
package jp.co.melrodex.celldesigner.simulation.controlpanel;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import jp.garsaza.sbml.util.SBMLPanelLists;

import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.Species;

/**
 * Change amount tab: one row per species (name, initial quantity, then the amount it is set to
 * at each change time, one column per time). The table's cells are kept in the ChangeAmount.
 */
public class TabChangeAmount extends JPanel implements ActionListener {

	private ControlPanelMainWindow controlPanel;
	private ChangeAmount changeAmount;
	private ListOf listOfSpecies;
	private JCheckBox chkChangeAmount = new JCheckBox("Change amount");
	private JLabel lblSpan = new JLabel();
	private JTextField txtTime = new JTextField(6);
	private JButton btnAdd = new JButton("Add time");
	private JButton btnRemove = new JButton("Remove time");
	/**
	 * Only the time columns, index 2 on, can be edited; the name and initial quantity come from
	 * the model.
	 */
	private DefaultTableModel model = new DefaultTableModel() {
		public boolean isCellEditable(int r, int c) {
			return c >= 2;
		}
	};
	private JTable table = new JTable(model);

	public TabChangeAmount(ControlPanelMainWindow controlPanel, ChangeAmount changeAmount, SBMLPanelLists sbmlPanelLists,
			TabSpecies tabSpecies, TabPlotSetting tabPlotSetting) {
		super(new BorderLayout());
		this.controlPanel = controlPanel;
		this.changeAmount = changeAmount;
		// Its entries are read as Species, and their order fixes the row order of the table and of
		// getSpeciesList.
		listOfSpecies = sbmlPanelLists.getSBaseListPanel(3).getSBaseList();
		table.setCellSelectionEnabled(true);
		// two rows, so that the buttons show at the width the panel opens with
		JPanel top = new JPanel(new GridLayout(0, 1));
		JPanel row = new JPanel();
		row.add(chkChangeAmount);
		row.add(lblSpan);
		top.add(row);
		row = new JPanel();
		row.add(new JLabel("Time:"));
		row.add(txtTime);
		row.add(btnAdd);
		row.add(btnRemove);
		top.add(row);
		add(top, BorderLayout.NORTH);
		add(new JScrollPane(table), BorderLayout.CENTER);
		// The box must hold the saved state before setLblChangeAmount runs, because its store call
		// writes the box state back into the ChangeAmount.
		chkChangeAmount.setSelected(changeAmount.doChangeAmount());
		chkChangeAmount.addActionListener(this);
		btnAdd.addActionListener(this);
		btnRemove.addActionListener(this);
		setLabelChangeAmount(controlPanel.getSpan());
		setLblChangeAmount();
		setEnableStatusOnComponents();
	}

	/** Shows the headers and amounts of the ChangeAmount, with the species' current initial quantities. */
	public void setLblChangeAmount() {
		ArrayList header = changeAmount.getHeaderName();
		// A header with fewer than two names, such as an empty one, falls back to the two fixed
		// columns with no times.
		if (header.size() < 2) {
			header = new ArrayList();
			header.add("Species");
			header.add("Initial");
		}
		String[][] amounts = changeAmount.getAmounts();
		Object[][] data = new Object[(int) listOfSpecies.size()][header.size()];
		for (int i = 0; i < data.length; i++) {
			Species s = (Species) listOfSpecies.get(i);
			// Saved amounts are matched to species by row index, and a cell is copied only where
			// the header and the saved row both reach column k; for example, header [Species,
			// Initial, 5, 10] with a saved row of length 3 copies column 2 and leaves column 3
			// null.
			for (int k = 2; amounts != null && i < amounts.length && k < header.size() && k < amounts[i].length; k++) {
				data[i][k] = amounts[i][k];
			}
			data[i][0] = name(s);
			// This is the initial amount when set, else the initial concentration, read afresh on
			// each rebuild so the column follows the model.
			data[i][1] = String.valueOf(s.isSetInitialAmount() ? s.getInitialAmount() : s.getInitialConcentration());
		}
		model.setDataVector(data, header.toArray());
		store();
	}

	private String name(Species s) {
		return s.getName() == null || s.getName().equals("") ? s.getId() : s.getName();
	}

	/** Keeps the table's content in the ChangeAmount. */
	private void store() {
		ArrayList header = new ArrayList();
		for (int k = 0; k < model.getColumnCount(); k++) {
			header.add(model.getColumnName(k));
		}
		changeAmount.setHeaderName(header);
		changeAmount.setAmounts(getTblDataStorage());
		changeAmount.setSpeciesList(getSpeciesList());
		changeAmount.setDoChangeAmount(chkChangeAmount.isSelected());
		changeAmount.setStep(controlPanel.getStep());
	}

	public ChangeAmount getChangeAmount() {
		// Commits a cell that is still being edited, so the value being typed is in the table
		// model before store reads it.
		if (table.isEditing()) {
			table.getCellEditor().stopCellEditing();
		}
		store();
		return changeAmount;
	}

	public void setLabelChangeAmount(String span) {
		lblSpan.setText("End time: " + span);
		changeAmount.setSpan(span);
	}

	public void setEnableStatusOnComponents() {
		boolean on = chkChangeAmount.isSelected();
		table.setEnabled(on);
		txtTime.setEnabled(on);
		btnAdd.setEnabled(on);
		btnRemove.setEnabled(on);
	}

	public ArrayList getSpeciesList() {
		ArrayList list = new ArrayList();
		for (int i = 0; i < listOfSpecies.size(); i++) {
			list.add(((Species) listOfSpecies.get(i)).getId());
		}
		return list;
	}

	public boolean isChkChangeAmount() {
		return chkChangeAmount.isSelected();
	}

	public String[][] getTblDataStorage() {
		String[][] data = new String[model.getRowCount()][model.getColumnCount()];
		for (int i = 0; i < data.length; i++) {
			for (int k = 0; k < data[i].length; k++) {
				Object cell = model.getValueAt(i, k);
				data[i][k] = cell == null ? null : String.valueOf(cell);
			}
		}
		return data;
	}

	public JTable getMainTableObj() {
		return table;
	}

	public void actionPerformed(ActionEvent e) {
		// The check box only toggles the controls and saves; the rest of the method handles Add
		// time and Remove time.
		if (e.getSource() == chkChangeAmount) {
			setEnableStatusOnComponents();
			store();
			return;
		}
		double time;
		try {
			time = Double.parseDouble(txtTime.getText().trim());
		} catch (NumberFormatException ex) {
			JOptionPane.showMessageDialog(this, "Please input a number as the time.");
			return;
		}
		// Commits edits and syncs the ChangeAmount, so the header and amounts read next match the
		// table.
		getChangeAmount();
		ArrayList header = changeAmount.getHeaderName();
		int column = -1;
		int insert = header.size();
		// Walking down from the last time, column ends as the index of an equal time and insert as
		// the lowest index whose time is greater, which keeps times ascending. For example, times
		// 2, 5 and 8 in columns 2 to 4 with time 6 give insert 4 and column -1, so Add yields 2,
		// 5, 6, 8.
		for (int k = header.size() - 1; k >= 2; k--) {
			double t = Double.parseDouble((String) header.get(k));
			if (t == time) {
				column = k;
			}
			if (t > time) {
				insert = k;
			}
		}
		String[][] amounts = changeAmount.getAmounts();
		if (e.getSource() == btnAdd) {
			// Equality is numeric, so "6" and "6.0" count as the same time.
			if (column >= 0 || time <= 0 || time >= Double.parseDouble(changeAmount.getSpan())) {
				JOptionPane.showMessageDialog(this, "The time must be new, above 0 and below the end time.");
				return;
			}
			// The header keeps the trimmed text as typed, and each amount row gets an empty cell
			// at the same index so the columns stay aligned.
			header.add(insert, txtTime.getText().trim());
			for (int i = 0; i < amounts.length; i++) {
				ArrayList row = new ArrayList(java.util.Arrays.asList(amounts[i]));
				row.add(insert, null);
				amounts[i] = (String[]) row.toArray(new String[0]);
			}
		} else if (column >= 0) {
			header.remove(column);
			for (int i = 0; i < amounts.length; i++) {
				ArrayList row = new ArrayList(java.util.Arrays.asList(amounts[i]));
				row.remove(column);
				amounts[i] = (String[]) row.toArray(new String[0]);
			}
		}
		changeAmount.setHeaderName(header);
		changeAmount.setAmounts(amounts);
		setLblChangeAmount();
	}
}
