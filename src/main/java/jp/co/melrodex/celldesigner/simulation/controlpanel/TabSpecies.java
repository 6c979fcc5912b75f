/*
 * Shows each species with its initial quantity in an editable column and writes a valid edit back
 * into that libSBML Species. Row i is species i of listOfSpecies, which is taken once at
 * construction, so resetSpecies only refreshes the rows. After a successful edit, the change
 * amount tab is refreshed if one is set, and then each SBaseEditorListener is notified with list
 * 3.
 */
package jp.co.melrodex.celldesigner.simulation.controlpanel;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

import jp.garsaza.sbml.util.SBMLPanelLists;

import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.Species;

/**
 * Species tab: the initial amount (or concentration) of each species of list panel 3, editable.
 * An edit sets the species and tells the listeners (list index 3).
 */
public class TabSpecies extends JPanel implements TableModelListener {

	/**
	 * Taken once in the constructor; table row i shows listOfSpecies.get(i).
	 */
	private ListOf listOfSpecies;
	private ArrayList listeners = new ArrayList();
	private TabChangeAmount tabChangeAmount;
	private DefaultTableModel model = new DefaultTableModel(new Object[] { "Id", "Name", "Initial Quantity" }, 0) {
		public boolean isCellEditable(int r, int c) {
			return c == 2;
		}
	};
	private JTable table = new JTable(model);

	public TabSpecies(SBMLPanelLists sbmlPanelLists, ControlPanelMainWindow controlPanel) {
		super(new BorderLayout());
		listOfSpecies = sbmlPanelLists.getSBaseListPanel(3).getSBaseList();
		resetSpecies();
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	/** Reads the species and their initial quantities from the model again. */
	public void resetSpecies() {
		// Detaching the listener keeps the rebuild's row events out of tableChanged. It is added
		// back at the end, which is also where the constructor first registers it.
		model.removeTableModelListener(this);
		model.setRowCount(0);
		for (int i = 0; i < listOfSpecies.size(); i++) {
			Species s = (Species) listOfSpecies.get(i);
			// A species with an initial amount set shows that amount; otherwise it shows its
			// initial concentration.
			model.addRow(new Object[] { s.getId(), s.getName(),
					String.valueOf(s.isSetInitialAmount() ? s.getInitialAmount() : s.getInitialConcentration()) });
		}
		model.addTableModelListener(this);
	}

	public TableColumnModel getColmunModel() {
		return table.getColumnModel();
	}

	public void setColmunModel(TableColumnModel columnModel) {
		if (columnModel != null) {
			for (int i = 0; i < columnModel.getColumnCount() && i < table.getColumnCount(); i++) {
				table.getColumnModel().getColumn(i).setPreferredWidth(columnModel.getColumn(i).getWidth());
			}
		}
	}

	public void addSBaseEditorListener(SBaseEditorListener listener) {
		listeners.add(listener);
	}

	public void setTabChangeAmount(TabChangeAmount tabChangeAmount) {
		this.tabChangeAmount = tabChangeAmount;
	}

	public void tableChanged(TableModelEvent e) {
		int row = e.getFirstRow();
		if (row < 0 || e.getColumn() != 2) {
			return;
		}
		Species s = (Species) listOfSpecies.get(row);
		try {
			double value = Double.parseDouble(String.valueOf(model.getValueAt(row, 2)));
			// The value goes to the same field the row shows, amount when one is set, else
			// concentration, so an edit does not switch a species between the two.
			if (s.isSetInitialAmount()) {
				s.setInitialAmount(value);
			} else {
				s.setInitialConcentration(value);
			}
		} catch (NumberFormatException ex) {
			// Text that is not a number, e.g. "abc", puts the current value back; this setValueAt
			// runs tableChanged again, which parses and stores that same value.
			model.setValueAt(String.valueOf(s.isSetInitialAmount() ? s.getInitialAmount() : s.getInitialConcentration()), row, 2);
			return;
		}
		// tabChangeAmount is null until setTabChangeAmount is called, and the label is then simply
		// not refreshed.
		if (tabChangeAmount != null) {
			tabChangeAmount.setLblChangeAmount();
		}
		for (int i = 0; i < listeners.size(); i++) {
			((SBaseEditorListener) listeners.get(i)).SBaseChanged(3);
		}
	}
}
