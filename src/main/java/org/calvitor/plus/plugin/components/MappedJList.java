/*
 * Extends a list with a parallel list of row maps, where entry i of data belongs to model element
 * i. The add, remove and clearList methods change both lists together, so selected indexes can be
 * turned back into their source maps.
 */
package org.calvitor.plus.plugin.components;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JList;

/*
 *         MappedJList
 *         
 * listにコレクションデータをマップされた連想配列を保持して、接続させる拡張コンポーネント
 */
@SuppressWarnings("rawtypes")
public class MappedJList extends JList {
	private ArrayList<Map> data = new ArrayList<Map>();
	/**
	 * Field initializers run after super(new DefaultListModel()), so this cast gets the model
	 * passed to the constructor.
	 */
	private DefaultListModel model = (DefaultListModel) getModel();
	
	public MappedJList() {
		super(new DefaultListModel());
	}
	
	@SuppressWarnings("unchecked")
	public void add(Object obj, Map rowdata) {
		model.addElement(obj);

		data.add(rowdata);
	}

	@SuppressWarnings("unchecked")
	public void add(int index, Object obj, Map rowdata) {
		model.add(index, obj);

		data.add(index, rowdata);
	}

	public Map getSelectedData() {
		Map ret = null;
		int index = getSelectedIndex();
		if (index >= 0 && index < model.size()) {
			ret = (data.get(index));
		}
		return ret;
	}
	
	public Map[] getSelectedDatas() {
		// The maps come back in the ascending order of getSelectedIndices. With no selection, the
		// result is an empty array.
		int[] indices = getSelectedIndices();
		int len = indices.length;
		Map[] ret = new Map[len];
		for (int i=0; i<len; i++) {
			ret[i] = data.get(indices[i]);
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
		return model.size();
	}
	
	public void clearList() {
		model.clear();
		data.clear();
	}

	/**
	 * Swing removes child components, such as the renderer pane on a look-and-feel update, through
	 * this method. It goes to Container's remove(int), not to the item removal below.
	 */
	@Override
	public void remove(Component comp) {
		int index = Arrays.asList(getComponents()).indexOf(comp);
		if (index >= 0) {
			super.remove(index);
		}
	}

	@Override
	public void remove(int index) {
		// An index outside the model is ignored, so neither list changes.
		if (index >= 0 && index < model.size()) {
			model.remove(index);
			data.remove(index);
		}
	}
	
	
	
	
	
}
