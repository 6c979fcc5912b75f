/*
 * A read-only, single-selection MappedJTable whose columns are fixed when it is built. Each column
 * gets a width, a data key and a type; the type picks a right-aligned renderer for numbers or a
 * button renderer. Selection changes, clicks and cell text go to the listener set by setListener,
 * with rows turned into model indices. With no listener, events are dropped and buttons draw
 * disabled. setData and addRow fill rows through the parent class with the stored titles and data
 * keys.
 */
package org.calvitor.plus.plugin.components;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/*
 *         SimplifiedJTable
 *
 * MappedJTable with fixed columns (title, width, data key, cell type) that hands its events and
 * cell drawing to a SimplifiedJTableListener.
 */
@SuppressWarnings({ "rawtypes" })
public class SimplifiedJTable extends MappedJTable {
	private static final long serialVersionUID = 1L;

	public enum EnumColType {
		LABEL_STRING, LABEL_NUMBER, BUTTON
	}

	// colnames, datacols and coltypes are indexed by model column and read again on every click
	// and paint.
	private String[] colnames;
	private String[] datacols;
	private EnumColType[] coltypes;
	// May stay null; every use below checks it first.
	private SimplifiedJTableListener listener;

	/** A table without sorting. */
	public SimplifiedJTable(String[] colnames, int[] colsizes, String[] datacols, EnumColType[] types) {
		// A null sortable means no row sorter is installed, so view and model row indices stay
		// equal.
		this(colnames, colsizes, datacols, types, null);
	}

	/** sortable[i] tells whether column i sorts; entries past the last column are not used. */
	public SimplifiedJTable(String[] colnames, int[] colsizes, String[] datacols, EnumColType[] types,
			boolean[] sortable) {
		super();
		this.colnames = colnames;
		this.datacols = datacols;
		this.coltypes = types;
		// The model starts with no rows and takes its columns from colnames, so colsizes, datacols
		// and types need at least as many entries.
		setModel(new DefaultTableModel(colnames, 0));
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		getTableHeader().setReorderingAllowed(false);

		TableRowSorter<TableModel> sorter = null;
		if (sortable != null) {
			sorter = new TableRowSorter<TableModel>(getModel());
			setRowSorter(sorter);
		}
		DefaultTableCellRenderer numberRenderer = new DefaultTableCellRenderer();
		numberRenderer.setHorizontalAlignment(SwingConstants.RIGHT);
		for (int i = 0; i < colnames.length; i++) {
			TableColumn column = getColumnModel().getColumn(i);
			column.setPreferredWidth(colsizes[i]);
			if (types[i] == EnumColType.LABEL_NUMBER) {
				column.setCellRenderer(numberRenderer);
			} else if (types[i] == EnumColType.BUTTON) {
				column.setCellRenderer(new ButtonRenderer());
			}
			if (sorter != null) {
				// Columns beyond the end of sortable cannot sort: sortable {true} with three
				// columns sorts only column 0.
				sorter.setSortable(i, i < sortable.length && sortable[i]);
				if (types[i] == EnumColType.LABEL_NUMBER) {
					// Number columns sort by value, not as text, so "9" comes before "10", while
					// plain string order would put "10" first.
					sorter.setComparator(i, (a, b) -> compareNumbers(a.toString(), b.toString()));
				}
			}
		}

		// Passes the selected view row, or -1 once the selection is cleared, not a model row.
		getSelectionModel().addListSelectionListener(e -> {
			if (listener != null) {
				listener.valueChanged(e, getSelectedRow());
			}
		});
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				int vrow = rowAtPoint(e.getPoint());
				int vcol = columnAtPoint(e.getPoint());
				if (listener == null || vrow < 0 || vcol < 0) {
					return;
				}
				// A sorter may reorder rows, so view indices are converted; the listener,
				// getDataAt and colnames all work by model index.
				int row = convertRowIndexToModel(vrow);
				int col = convertColumnIndexToModel(vcol);
				// A button column fires on each click, but only when isButtonEnabled agrees, the
				// same test the renderer uses to grey the button. Other columns react only to a
				// double click.
				if (coltypes[col] == EnumColType.BUTTON) {
					if (listener.isButtonEnabled(SimplifiedJTable.this, row, col, getDataAt(row), colnames[col],
							datacols[col])) {
						listener.buttonClicked(e, row, col);
					}
				} else if (e.getClickCount() == 2) {
					listener.mouseDblClicked(e, row, col);
				}
			}
		});
	}

	// " 2.50" and "2.5" compare as equal after trimming. If either side fails to parse, the
	// untrimmed strings are compared as text.
	private static int compareNumbers(String a, String b) {
		try {
			return new BigDecimal(a.trim()).compareTo(new BigDecimal(b.trim()));
		} catch (NumberFormatException e) {
			return a.compareTo(b);
		}
	}

	public void setListener(SimplifiedJTableListener listener) {
		this.listener = listener;
	}

	public void setData(ArrayList data) {
		setData(data, colnames, datacols);
	}

	public void addRow(Map data) {
		addRow(data, colnames, datacols);
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		// Editing is off for every cell, button columns included.
		return false;
	}

	@Override
	public Object drawCellData(MappedJTable table, int rowindex, int colindex, Map rowdata, String column,
			String datacolumn) {
		// With no listener, nothing is offered to replace the cell's own value.
		return listener == null ? null
				: listener.drawCellData(this, rowindex, colindex, rowdata, column, datacolumn);
	}

	/** Draws a button labelled with the cell text, or the column title when there is none. */
	private class ButtonRenderer extends JButton implements TableCellRenderer {
		private static final long serialVersionUID = 1L;

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int vrow, int vcol) {
			// The renderer receives view indices; converting them keeps the enabled test on the
			// same model row the click handler checks.
			int row = convertRowIndexToModel(vrow);
			int col = convertColumnIndexToModel(vcol);
			setText(value != null ? value.toString() : colnames[col]);
			// Recomputed each time the cell is drawn, so the button follows both the table's
			// enabled flag and the listener's current answer.
			setEnabled(table.isEnabled() && listener != null
					&& listener.isButtonEnabled(SimplifiedJTable.this, row, col, getDataAt(row), colnames[col],
							datacols[col]));
			// The one button instance is reconfigured and returned for every cell.
			return this;
		}
	}
}
