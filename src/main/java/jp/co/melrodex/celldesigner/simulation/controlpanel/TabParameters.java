/*
 * Shows the model's parameters in a three-column table and writes a valid edit of the Value column
 * back into the libSBML Parameter. resetParameters fills the table rows and the parameters list
 * together through listParameters, so table row i edits parameters.get(i). tableChanged parses the
 * edited text. It puts the old value back when the text is not a number, and otherwise notifies
 * each registered SBaseEditorListener with a list index taken from the row's label.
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

import org.sbml.libsbml.KineticLaw;
import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.Parameter;
import org.sbml.libsbml.Reaction;

/**
 * Parameters tab: the global parameters (list panel 4) and the local parameters of each
 * reaction (list panel 6, shown "reactionId:parameterId"), editable. An edit sets the parameter
 * and tells the listeners the index of its list.
 */
public class TabParameters extends JPanel implements TableModelListener {

	/**
	 * Parallel to the table rows: index i holds the Parameter shown in row i, so any change to the
	 * rows must change this list in the same order.
	 */
	private ArrayList parameters = new ArrayList();
	private ArrayList listeners = new ArrayList();
	private SBMLPanelLists sbmlPanelLists;
	/**
	 * Only column 2 (Value) can be edited, so tableChanged has to handle edits of that column
	 * alone.
	 */
	private DefaultTableModel model = new DefaultTableModel(new Object[] { "Id", "Name", "Value" }, 0) {
		public boolean isCellEditable(int r, int c) {
			return c == 2;
		}
	};
	private JTable table = new JTable(model);

	public TabParameters(SBMLPanelLists sbmlPanelLists, ControlPanelMainWindow controlPanel) {
		super(new BorderLayout());
		this.sbmlPanelLists = sbmlPanelLists;
		resetParameters();
		model.addTableModelListener(this);
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	/** Reads the parameters and their values from the model again. */
	public void resetParameters() {
		// The listener is detached while the rows are rebuilt, so the delete and insert events of
		// the rebuild do not reach tableChanged.
		model.removeTableModelListener(this);
		model.setRowCount(0);
		parameters.clear();
		ArrayList labels = new ArrayList();
		// labels and parameters grow in step, one entry each per parameter, so labels.get(i) names
		// parameters.get(i).
		listParameters(sbmlPanelLists, labels, parameters);
		for (int i = 0; i < parameters.size(); i++) {
			Parameter p = (Parameter) parameters.get(i);
			// The value is shown as text, e.g. 0.5 becomes "0.5", and tableChanged parses it back
			// with Double.parseDouble.
			model.addRow(new Object[] { labels.get(i), p.getName(), String.valueOf(p.getValue()) });
		}
		model.addTableModelListener(this);
	}

	/**
	 * Appends the global parameters (list panel 4), then the local parameters of each reaction
	 * (list panel 6), to parameters, and their labels ("id", or "reactionId:parameterId") to labels.
	 */
	static void listParameters(SBMLPanelLists sbmlPanelLists, ArrayList labels, ArrayList parameters) {
		// Both lists are appended to, not cleared, so a caller reusing lists must clear them
		// first, as resetParameters does for parameters.
		ListOf globals = sbmlPanelLists.getSBaseListPanel(4).getSBaseList();
		for (int i = 0; i < globals.size(); i++) {
			Parameter p = (Parameter) globals.get(i);
			labels.add(p.getId());
			parameters.add(p);
		}
		ListOf reactions = sbmlPanelLists.getSBaseListPanel(6).getSBaseList();
		for (int i = 0; i < reactions.size(); i++) {
			Reaction r = (Reaction) reactions.get(i);
			KineticLaw law = r.getKineticLaw();
			// The null check sits in the loop condition, so a reaction without a kinetic law adds
			// no rows and getListOfParameters is never called on it.
			for (int j = 0; law != null && j < law.getListOfParameters().size(); j++) {
				Parameter p = (Parameter) law.getListOfParameters().get(j);
				// The colon is what tableChanged later uses to tell a local parameter from a
				// global one; e.g. reaction "re1" with parameter "k1" gives "re1:k1".
				labels.add(r.getId() + ":" + p.getId());
				parameters.add(p);
			}
		}
	}

	public TableColumnModel getColmunModel() {
		return table.getColumnModel();
	}

	/**
	 * Copies only the widths, as preferred widths, for the columns both models have; a null model
	 * leaves the table as it is.
	 */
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

	public void tableChanged(TableModelEvent e) {
		int row = e.getFirstRow();
		// Events with no row (-1) and changes of any column but Value are ignored.
		if (row < 0 || e.getColumn() != 2) {
			return;
		}
		Parameter p = (Parameter) parameters.get(row);
		try {
			// Text such as "abc" throws, and the cell is reset to the current value; that
			// setValueAt runs tableChanged again, which parses and stores the same value.
			p.setValue(Double.parseDouble(String.valueOf(model.getValueAt(row, 2))));
		} catch (NumberFormatException ex) {
			model.setValueAt(String.valueOf(p.getValue()), row, 2);
			return;
		}
		// A label without a colon is a global parameter and reports list 4; a
		// "reactionId:parameterId" label reports list 6.
		int list = String.valueOf(model.getValueAt(row, 0)).indexOf(':') < 0 ? 4 : 6;
		for (int i = 0; i < listeners.size(); i++) {
			((SBaseEditorListener) listeners.get(i)).SBaseChanged(list);
		}
	}
}
