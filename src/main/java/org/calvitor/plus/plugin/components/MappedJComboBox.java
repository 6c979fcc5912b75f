/*
 * Extends a combo box with a parallel list of row maps, where entry i of data belongs to item i.
 * Calls must go through these add and remove methods so both lists stay in step, letting callers
 * fetch the map behind the selected item.
 */
package org.calvitor.plus.plugin.components;

import java.util.ArrayList;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/* 
 *         MappedJComboBox
 * 
 * comboboxに追加されたコレクションデータをマップされた連想配列を保持して、接続させる拡張コンポーネント
 */
@SuppressWarnings("rawtypes")
public class MappedJComboBox extends JComboBox {
	private ArrayList<Map> data = new ArrayList<Map>();
	DefaultComboBoxModel model = null;
	
	public MappedJComboBox() {
		super(new DefaultComboBoxModel());
		model = (DefaultComboBoxModel) getModel();
	}
	
	@Override
	@Deprecated
	@SuppressWarnings("unchecked")
	public void removeAll() {
		super.removeAll();
		data.clear();
	}
		
	@Override
	@Deprecated
	public void addItem(Object obj) {
		// A null map is stored so that later items keep matching indexes.
		addItem(obj, null);
	}
	
	@SuppressWarnings("unchecked")
	public void addItem(Object obj, Map rowdata) {
		super.addItem(obj);
		data.add(rowdata);
	}

	@SuppressWarnings("unchecked")
	public void addItem(int index, Object obj, Map rowdata) {
		// The model insert runs first, so an out-of-range index throws there before data is
		// changed.
		insertItemAt(obj, index);
		data.add(index, rowdata);
	}

	public Map getSelectedData() {
		Map ret = null;
		int index = getSelectedIndex();
		// When nothing is selected the index is -1, and the method returns null. It also returns
		// null if the lists have drifted apart.
		if (index >= 0 && index < model.getSize() 
				&& index < data.size()) {
					ret = data.get(index);
		}
		return ret;
	}

	public Map getDataAt(int index) {
		if (index >= 0 && index < data.size()) {
			return (data.get(index));
		}
		return null;
	}
	
	public int getListSize() {
		return model.getSize();
	}

	@Override
	public void removeAllItems() {
		super.removeAllItems();
		data.clear();
	}
}
