/*
 * Abstract table that fills its DefaultTableModel from maps and keeps each source map in
 * linkedData at the same row index. Each cell comes from the subclass's drawCellData. When that
 * returns null, the cell takes the map's value under the matching data column key. setData clears
 * the table and then adds each map through addRow. Every method casts getModel() to
 * DefaultTableModel, so the table needs that model type.
 */
package org.calvitor.plus.plugin.components;

import java.util.ArrayList;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/*
 *         MappedJTable
 * 
 * tableにコレクションデータをマップされた連想配列を保持して、接続させる拡張コンポーネント
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public abstract class MappedJTable extends JTable {
  interface MappedJTableListener {
  };

  private static final long serialVersionUID = -1150799211910917001L;

  private ArrayList<Map> linkedData = new ArrayList<Map>();

  public void setData(ArrayList data, String columns[], String datacolumns[]) {
    if (data == null) return;

    int datasize = data.size();
    clearTable();
    for (int i = 0; i < datasize; i++) {
      Map row = (Map) data.get(i);
      addRow(row, columns, datacolumns);
    }
  }

  public void addRow(Map data, String columns[], String datacolumns[]) {
    // The row width comes from datacolumns, so columns must be at least as long.
    int columnCount = datacolumns.length;
    DefaultTableModel tableModel = (DefaultTableModel) getModel();
    Object[] rowdata = new String[columnCount];
    for (int i = 0; i < columnCount; i++) {
      // The row index passed is linkedData.size(), the index the new row will get because the map
      // is appended only afterward. For example, with 3 rows present the new row gets index 3.
      Object cellobj = drawCellData(this, linkedData.size(), i, data, columns[i], datacolumns[i]);
      if (cellobj != null) {
        rowdata[i] = cellobj;
      } else {
        rowdata[i] = (String) data.get(datacolumns[i]);
      }
    }
    tableModel.addRow(rowdata);
    linkedData.add(data);
  }

  public abstract Object drawCellData(MappedJTable table, int rowindex, int colindex, Map rowdata,
      String column, String datacolumn);

  public void removeRow(int row) {
    DefaultTableModel tableModel = (DefaultTableModel) getModel();
    tableModel.removeRow(row);
    linkedData.remove(row);
  }

  public void clearTable() {
    DefaultTableModel tableModel = (DefaultTableModel) getModel();
    // Row 0 is removed repeatedly until the model is empty, and then the maps are cleared to
    // match.
    while (tableModel.getRowCount() > 0) {
      tableModel.removeRow(0);
    }
    linkedData.clear();
  }

  public Map getSelectedData() {
    Map ret = null;
    int row = getSelectedRow();
    if (row >= 0) {
      ret = linkedData.get(row);
    }
    return ret;
  }

  public Map getDataAt(int row) {
    Map ret = null;
    if (linkedData != null && linkedData.size() > row) {
      ret = linkedData.get(row);
    }
    return ret;
  }

  // The live list is returned, so changes to it change the row-to-map mapping.
  public ArrayList getDatas() {
    return linkedData;
  }
}
