package org.calvitor.plus.plugin.components;

import java.awt.event.MouseEvent;
import java.util.Map;

import javax.swing.event.ListSelectionEvent;

/**
 * Callbacks of a SimplifiedJTable. valueChanged gets the selected view row; the mouse callbacks
 * and the cell callbacks get model rows (the index used by getDataAt and removeRow).
 */
@SuppressWarnings("rawtypes")
public interface SimplifiedJTableListener {
	void valueChanged(ListSelectionEvent e, int row);

	void buttonClicked(MouseEvent e, int row, int col);

	void mouseDblClicked(MouseEvent e, int row, int col);

	/** A non-null return is shown in the cell instead of rowData.get(columnDataTitle). */
	String drawCellData(SimplifiedJTable source, int row, int col, Map rowData, String columnTitle,
			String columnDataTitle);

	/**
	 * Asked both when a button is drawn and before buttonClicked. A click on a button drawn
	 * disabled is therefore not passed on.
	 */
	boolean isButtonEnabled(SimplifiedJTable source, int row, int col, Map rowData, String columnTitle,
			String columnDataTitle);
}
