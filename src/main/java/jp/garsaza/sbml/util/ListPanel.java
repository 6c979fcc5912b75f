/*
 * Mirrors one libSBML ListOf in a Swing list. The constructor puts a JList over a DefaultListModel
 * in a scroll pane and fills it. updateDialog rebuilds the rows from the ListOf on each call, so
 * edits to the ListOf show only after the next call.
 */
package jp.garsaza.sbml.util;

import java.awt.BorderLayout;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.SBase;

/** One list of the model (species, reactions ...), shown by id; updateDialog shows its current content. */
public class ListPanel extends JPanel {

	private ListOf sbaseList;
	private DefaultListModel listModel = new DefaultListModel();

	public ListPanel(ListOf sbaseList) {
		super(new BorderLayout());
		this.sbaseList = sbaseList;
		add(new JScrollPane(new JList(listModel)), BorderLayout.CENTER);
		updateDialog();
	}

	public ListOf getSBaseList() {
		return sbaseList;
	}

	public void updateDialog() {
		listModel.clear();
		for (int i = 0; i < sbaseList.size(); i++) {
			SBase sbase = sbaseList.get(i);
			// Elements without an id are listed by element name, so several rows can share a
			// label.
			listModel.addElement(sbase.isSetId() ? sbase.getId() : sbase.getElementName());
		}
	}
}
