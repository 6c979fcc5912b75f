/*
 * Asks for a task name in a modal dialog and reports through isCanceled and getText whether a name
 * was chosen and what it is. actionPerformed handles OK, Cancel and Enter in the text field. An
 * empty name, or one another task already uses, keeps the dialog open with a message; any other
 * name hides it. canceled starts true, so closing the window counts as cancel.
 */
package jp.co.melrodex.celldesigner.simulation.controlpanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import jp.co.melrodex.celldesigner.simulation.sedml.databean.SmlTask;

/**
 * Modal dialog asking for a task name. OK accepts a name that is not empty and not the name of
 * another task of the list; Cancel or closing the dialog leaves it canceled.
 */
public class TaskNameInputDialog extends JDialog implements ActionListener {

	private ArrayList listOfTasks;
	private JTextField txtName = new JTextField(20);
	private JButton btnOk = new JButton("OK");
	private JButton btnCancel = new JButton("Cancel");
	/**
	 * Only a name that passes every check sets this false, so closing the window by its frame
	 * leaves it true.
	 */
	private boolean canceled = true;
	/**
	 * The name given through setText; the duplicate check lets this name through, so a task may
	 * keep its own name.
	 */
	private String initialText;

	public TaskNameInputDialog(ArrayList listOfTasks) {
		setModal(true);
		setTitle("Task name");
		this.listOfTasks = listOfTasks;
		JPanel pnlName = new JPanel();
		pnlName.add(new JLabel("Task name:"));
		pnlName.add(txtName);
		JPanel pnlButton = new JPanel();
		pnlButton.add(btnOk);
		pnlButton.add(btnCancel);
		getContentPane().add(pnlName, BorderLayout.CENTER);
		getContentPane().add(pnlButton, BorderLayout.SOUTH);
		btnOk.addActionListener(this);
		btnCancel.addActionListener(this);
		txtName.addActionListener(this);
		pack();
		setLocationRelativeTo(null);
	}

	public void setText(String text) {
		initialText = text;
		txtName.setText(text);
	}

	public String getText() {
		return txtName.getText();
	}

	public boolean isCanceled() {
		return canceled;
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == btnCancel) {
			canceled = true;
			setVisible(false);
			return;
		}
		// Enter in the field arrives here as well as OK. The name is trimmed before checking, so "
		// " counts as empty, though getText still returns the untrimmed text.
		String name = txtName.getText().trim();
		if (name.equals("")) {
			JOptionPane.showMessageDialog(this, "Please input the task name.");
			return;
		}
		for (int i = 0; listOfTasks != null && i < listOfTasks.size(); i++) {
			String other = ((SmlTask) listOfTasks.get(i)).getName();
			// Example: with initial text "t1", keeping "t1" passes even though a task has that
			// name; typing "t2" when another task is named "t2" is refused.
			if (name.equals(other) && !name.equals(initialText)) {
				JOptionPane.showMessageDialog(this, "The task name \"" + name + "\" is already used.");
				return;
			}
		}
		canceled = false;
		setVisible(false);
	}
}
