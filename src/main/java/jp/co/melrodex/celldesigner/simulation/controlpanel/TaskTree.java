package jp.co.melrodex.celldesigner.simulation.controlpanel;

import java.awt.Color;
import java.util.ArrayList;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;

import jp.co.melrodex.celldesigner.simulation.sedml.databean.SmlTask;

/** Tree of the tasks of a condition: a root with one leaf per task, shown by task name. */
public class TaskTree extends JTree {

	/**
	 * Replaced by each createRootNode call; getRootNode returns the current root.
	 */
	private DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode("Tasks");

	/** Leaf content: the task, shown by its current name. */
	public static class MyTreeLeafObject {
		private Object obj;

		public MyTreeLeafObject(Object obj) {
			this.obj = obj;
		}

		public Object getObj() {
			return obj;
		}

		/**
		 * The name is read on every paint, so a renamed task shows its new name once the tree
		 * repaints.
		 */
		public String toString() {
			return ((SmlTask) obj).getName();
		}
	}

	public TaskTree() {
		setModel(new DefaultTreeModel(rootNode));
	}

	public void createRootNode(ArrayList tasks) {
		// A new root and model on each call, so earlier expansion is lost; a null list gives a
		// root without leaves.
		rootNode = new DefaultMutableTreeNode("Tasks");
		for (int i = 0; tasks != null && i < tasks.size(); i++) {
			rootNode.add(new DefaultMutableTreeNode(new MyTreeLeafObject(tasks.get(i))));
		}
		setModel(new DefaultTreeModel(rootNode));
	}

	public DefaultMutableTreeNode getRootNode() {
		return rootNode;
	}

	/** Removes the leaf of the task with the same id; returns its index, or the leaf count if none. */
	public int removeNode(SmlTask task) {
		for (int i = 0; i < rootNode.getChildCount(); i++) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) rootNode.getChildAt(i);
			SmlTask t = (SmlTask) ((MyTreeLeafObject) node.getUserObject()).getObj();
			// Matches by id rather than by object, so a cloned task still finds its leaf.
			if (t.getId().equals(task.getId())) {
				((DefaultTreeModel) getModel()).removeNodeFromParent(node);
				return i;
			}
		}
		// When no leaf matches, the leaf count is returned; used as an index for addNode, it
		// appends at the end.
		return rootNode.getChildCount();
	}

	public void addNode(SmlTask task, int index) {
		((DefaultTreeModel) getModel()).insertNodeInto(new DefaultMutableTreeNode(new MyTreeLeafObject(task)), rootNode, index);
		// Expands the root so the inserted leaf is visible.
		expandRow(0);
	}

	public void setBackgroundColor(Color color) {
		setBackground(color);
		// A new renderer on each call; non-selected cells are filled with the colour.
		DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
		renderer.setBackgroundNonSelectionColor(color);
		setCellRenderer(renderer);
	}
}
