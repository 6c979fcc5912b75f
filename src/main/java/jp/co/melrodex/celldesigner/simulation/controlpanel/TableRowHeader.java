package jp.co.melrodex.celldesigner.simulation.controlpanel;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

/** Row header of a result table: one label per row (the time points), as high as the rows. */
public class TableRowHeader extends JList {

	public TableRowHeader(JTable table, Vector rowLabels) {
		super(rowLabels);
		// The row height is copied once; later changes to the table's row height are not followed.
		setFixedCellHeight(table.getRowHeight());
		// Every label is 80 pixels wide, whatever its text.
		setFixedCellWidth(80);
		setCellRenderer(new ListCellRenderer() {
			public Component getListCellRendererComponent(JList list, Object value, int index,
					boolean isSelected, boolean cellHasFocus) {
				// A new header-styled label per cell. isSelected is not used, so selected rows are
				// not highlighted.
				JLabel label = new JLabel(String.valueOf(value));
				label.setOpaque(true);
				label.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
				label.setBackground(UIManager.getColor("TableHeader.background"));
				return label;
			}
		});
	}
}
