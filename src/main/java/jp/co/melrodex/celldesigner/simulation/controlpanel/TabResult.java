/*
 * Lists simulation results with a check box per row and, from two buttons, either draws them
 * through the control panel or writes them to text files. reload replaces the shown list and
 * rebuilds the rows. getListOfResult copies each check box into its result's visible flag.
 * actionPerformed calls it first, so both buttons act on the boxes as they stand at the click. The
 * species, compartment, parameter and flux choices come from the control panel's
 * SimulationResultPanel; when that panel is absent, species alone are on.
 */
package jp.co.melrodex.celldesigner.simulation.controlpanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

import jp.co.melrodex.celldesigner.simulation.SBMLResults;

/**
 * Results tab: one row per result with its "shown" check box. Show draws the checked results
 * (on one graph in overlay mode, else the selected row); Write saves the checked results to a
 * folder; the colour reset box gives the lines fresh colours on the next Show.
 */
public class TabResult extends JPanel implements ActionListener {

	private ControlPanelMainWindow controlPanel;
	/**
	 * Set by reload and null until then; while it is null, getListOfResult returns null and both
	 * buttons do nothing.
	 */
	private ArrayList listOfResult;
	/**
	 * Column 0 reports Boolean so the table renders and edits it as a check box; only that column
	 * is editable, and the result name stays read-only.
	 */
	private DefaultTableModel model = new DefaultTableModel(new Object[] { "Show", "Result" }, 0) {
		public Class getColumnClass(int c) {
			return c == 0 ? Boolean.class : String.class;
		}

		public boolean isCellEditable(int r, int c) {
			return c == 0;
		}
	};
	private JTable table = new JTable(model);
	private JButton btnShow = new JButton("Show");
	private JButton btnWriting = new JButton("Write");
	private JCheckBox chkOverlay = new JCheckBox("Overlay");
	private JCheckBox chkColorReset = new JCheckBox("Reset colors");

	public TabResult(ControlPanelMainWindow controlPanel) {
		super(new BorderLayout());
		this.controlPanel = controlPanel;
		// Single selection, because outside overlay mode Show draws just the one selected result.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		add(new JScrollPane(table), BorderLayout.CENTER);
		JPanel buttons = new JPanel();
		buttons.add(chkOverlay);
		buttons.add(chkColorReset);
		buttons.add(btnShow);
		buttons.add(btnWriting);
		add(buttons, BorderLayout.SOUTH);
		btnShow.addActionListener(this);
		btnWriting.addActionListener(this);
		// Both buttons start disabled and stay so until setShowButton or setWritingButton enables
		// them.
		setShowButton(false);
		setWritingButton(false);
	}

	public boolean isOverlayMode() { return chkOverlay.isSelected(); }
	public void setOverlayMode(boolean overlay) { chkOverlay.setSelected(overlay); }
	public void setShowButton(boolean enable) { btnShow.setEnabled(enable); }
	public void setWritingButton(boolean enable) { btnWriting.setEnabled(enable); }

	/** Overlay mode ends with the window. */
	public void setCloseOverlaySetting() {
		chkOverlay.setSelected(false);
	}

	public void setRowSelect(int row) {
		table.getSelectionModel().setSelectionInterval(row, row);
	}

	public void reload(ArrayList listOfResult) {
		this.listOfResult = listOfResult;
		model.setRowCount(0);
		for (int i = 0; i < listOfResult.size(); i++) {
			SBMLResults result = (SBMLResults) listOfResult.get(i);
			// A result without parameter information is named by its 1-based position, e.g. the
			// third becomes "result3".
			String name = result.getParameterInfo() == null ? "result" + (i + 1) : result.getParameterInfo();
			model.addRow(new Object[] { Boolean.valueOf(result.isVisible()), name });
		}
		// The first row is selected after a reload so Show has a row to draw; an empty list leaves
		// no selection.
		if (listOfResult.size() > 0) {
			setRowSelect(0);
		}
	}

	/** The results, each marked visible as its check box shows. */
	public ArrayList getListOfResult() {
		if (listOfResult == null) {
			return null;
		}
		// Copies only as many flags as both the list and the table have, so entries of a list
		// longer than the rows keep their own flags.
		for (int i = 0; i < listOfResult.size() && i < model.getRowCount(); i++) {
			((SBMLResults) listOfResult.get(i)).setVisible(Boolean.TRUE.equals(model.getValueAt(i, 0)));
		}
		return listOfResult;
	}

	public void actionPerformed(ActionEvent e) {
		ArrayList list = getListOfResult();
		if (list == null || list.isEmpty()) {
			return;
		}
		SimulationResultPanel srp = controlPanel.getSrp();
		// Without a result panel, species are drawn and the other three categories are not.
		boolean species = srp == null || srp.getCheckSpeciesSelected();
		boolean compartments = srp != null && srp.getCheckCompartmentSelected();
		boolean parameters = srp != null && srp.getCheckParameterSelected();
		boolean fluxes = srp != null && srp.getCheckFluxSelected();
		if (e.getSource() == btnShow) {
			if (isOverlayMode()) {
				// visible[i] mirrors result i's check box, so the overlay draws the checked
				// results together on one graph.
				Boolean[] visible = new Boolean[list.size()];
				for (int i = 0; i < visible.length; i++) {
					visible[i] = Boolean.valueOf(((SBMLResults) list.get(i)).isVisible());
				}
				// The colour reset flag is passed only on this overlay path. The box is cleared
				// after either kind of Show, so a reset applies to one drawing.
				controlPanel.calcAndDrawLoadResultImage(visible, null, species, compartments, parameters, fluxes, chkColorReset.isSelected());
			} else {
				// With no row selected, getSelectedRow gives -1 and the first result, index 0, is
				// drawn.
				int row = Math.max(table.getSelectedRow(), 0);
				controlPanel.calcAndDrawLoadResultImage((SBMLResults) list.get(row), species, compartments, parameters, fluxes);
			}
			chkColorReset.setSelected(false);
		} else if (e.getSource() == btnWriting) {
			JFileChooser chooser = new JFileChooser();
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			// Cancelling the folder chooser writes nothing.
			if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
				return;
			}
			try {
				for (int i = 0; i < list.size(); i++) {
					SBMLResults result = (SBMLResults) list.get(i);
					// Only checked results are written, each into the chosen folder as "result"
					// followed by its parameter information and ".txt".
					if (result.isVisible()) {
						result.outputFile(new File(chooser.getSelectedFile(), "result" + result.getParameterInfo() + ".txt").getPath());
					}
				}
			} catch (Exception ex) {
				// The first failing write ends the loop, so the results after it are not written
				// and a single message is shown.
				JOptionPane.showMessageDialog(this, "Can not save data to file.");
			}
		}
	}
}
