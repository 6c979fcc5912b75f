package jp.co.melrodex.celldesigner.simulation.controlpanel;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;

/** Upper left corner of a result table, above the row header, with its title. */
public class CornerHeader extends JLabel {

	public CornerHeader(JTable table, String title) {
		super(title);
		// A JLabel is transparent by default, so the header background would not show without
		// this.
		setOpaque(true);
		setFont(table.getTableHeader().getFont());
		setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		setBackground(UIManager.getColor("TableHeader.background"));
	}
}
