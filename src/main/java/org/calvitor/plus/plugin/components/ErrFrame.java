/*
 * Shows a small error window that stays on top and can't be resized. The message sits in a panel
 * across the top, and Detail and Close buttons sit along the bottom. Detail opens a message dialog
 * holding the detail text.
 */
package org.calvitor.plus.plugin.components;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class ErrFrame extends JFrame {
	ErrFrame me;
	private static final long serialVersionUID = 1L;

	/**
	 * Builds and shows the frame at once, so constructing one is enough to display it. The label
	 * shows msg.
	 */
	public ErrFrame(Component parent, String msg, String detail) {
		setTitle("calviTor+ Error");
		setResizable(false);
		setAlwaysOnTop(true);

		JPanel panel_2 = new JPanel();
		getContentPane().add(panel_2, BorderLayout.NORTH);
		GridBagLayout gbl_panel_2 = new GridBagLayout();
		// Only the middle column gets a weight, so all extra width goes to the message, while the
		// outer 10-pixel columns act as side margins.
		gbl_panel_2.columnWeights = new double[]{0.0, 1.0, 0.0};
		gbl_panel_2.columnWidths = new int[]{10, 50, 10};
		// A single 91-pixel row leaves room for the bottom button panel inside the fixed 150-pixel
		// frame height.
		gbl_panel_2.rowHeights = new int[]{91};
		panel_2.setLayout(gbl_panel_2);


		JLabel lblMessage = new JLabel(msg);
		GridBagConstraints gbc_lblMessage = new GridBagConstraints();
		gbc_lblMessage.fill = GridBagConstraints.BOTH;
		gbc_lblMessage.insets = new Insets(0, 0, 0, 5);
		gbc_lblMessage.gridx = 1;
		gbc_lblMessage.gridy = 0;
		panel_2.add(lblMessage, gbc_lblMessage);

		JPanel panel_3 = new JPanel();
		getContentPane().add(panel_3, BorderLayout.SOUTH);

		JButton btnClose = new JButton("Close");
		btnClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			}
		});

		JButton btnDetail = new JButton("Detail");
		btnDetail.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JOptionPane.showMessageDialog(me, detail);
			}
		});

		panel_3.add(btnDetail);
		panel_3.add(btnClose);

		// The size is fixed before setLocationRelativeTo, so centering on the parent uses the
		// final dimensions, and showing the frame comes last.
		setSize(256, 150);
		setLocationRelativeTo(parent);
		setVisible(true);
	}

}
