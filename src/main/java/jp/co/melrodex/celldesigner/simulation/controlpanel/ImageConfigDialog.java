/*
 * Shows a modal dialog for the width and height of the graph image, plus the file format when
 * saving. On OK it paints the control panel's graph component into an image of that size, then
 * either sends it to a printer through a print dialog or writes it to a file picked by the user.
 * The constructor builds, shows and blocks on the dialog, so all work happens in actionPerformed
 * before the constructor returns.
 */
package jp.co.melrodex.celldesigner.simulation.controlpanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import jp.garsaza.celldesigner.util.PoliteFileDialog;

/**
 * Asks for the size (and for saving the format) of the graph image, then saves it to a file or
 * prints it.
 */
public class ImageConfigDialog extends JDialog implements ActionListener {

	private ControlPanelMainWindow controlPanel;
	private boolean isPrint;
	private JSpinner width;
	private JSpinner height;
	/**
	 * Offered only when saving; the chosen entry is passed to ImageIO as the format name and, with
	 * a leading dot, to the file dialog as the extension.
	 */
	private JComboBox format = new JComboBox(new String[] { "png", "jpg", "bmp" });
	private JButton ok = new JButton("OK");
	private JButton cancel = new JButton("Cancel");

	public ImageConfigDialog(ControlPanelMainWindow controlPanel, boolean isPrint) {
		super(controlPanel, isPrint ? "Print Image" : "Save Image", true);
		this.controlPanel = controlPanel;
		this.isPrint = isPrint;
		Component graph = controlPanel.getSrp().timeSeriesPanel;
		// Starts at the graph's current size but never below 100, so a graph that has not been
		// laid out yet (width 0) gives 100; the spinner allows 10 to 10000 in steps of 10.
		width = new JSpinner(new SpinnerNumberModel(Math.max(graph.getWidth(), 100), 10, 10000, 10));
		height = new JSpinner(new SpinnerNumberModel(Math.max(graph.getHeight(), 100), 10, 10000, 10));
		JPanel fields = new JPanel(new GridLayout(0, 2));
		fields.add(new JLabel("Width"));
		fields.add(width);
		fields.add(new JLabel("Height"));
		fields.add(height);
		if (!isPrint) {
			fields.add(new JLabel("Format"));
			fields.add(format);
		}
		JPanel buttons = new JPanel();
		buttons.add(ok);
		buttons.add(cancel);
		ok.addActionListener(this);
		cancel.addActionListener(this);
		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(controlPanel);
		// The dialog is modal, so this call blocks until it is hidden in actionPerformed.
		setVisible(true);
	}

	/** The graph drawn at the chosen size. */
	private BufferedImage createImage() {
		Component graph = controlPanel.getSrp().timeSeriesPanel;
		int w = ((Number) width.getValue()).intValue();
		int h = ((Number) height.getValue()).intValue();
		java.awt.Dimension size = graph.getSize();
		// The graph paints itself from its own size, so it is resized to the chosen size for the
		// paint and put back afterwards so the window layout is not changed.
		graph.setSize(w, h);
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		graph.paint(g);
		g.dispose();
		graph.setSize(size);
		return image;
	}

	public void actionPerformed(ActionEvent e) {
		setVisible(false);
		if (e.getSource() != ok) {
			return;
		}
		// Built before the print or save branch, so both output the same image.
		final BufferedImage image = createImage();
		try {
			if (isPrint) {
				PrinterJob job = PrinterJob.getPrinterJob();
				job.setPrintable(new Printable() {
					public int print(Graphics g, PageFormat pf, int page) {
						if (page > 0) {
							return NO_SUCH_PAGE;
						}
						// Shrinks the image to fit the printable area but never enlarges it: an
						// image 936 wide on a 468 wide area gives 0.5.
						double scale = Math.min(1.0, Math.min(pf.getImageableWidth() / image.getWidth(), pf.getImageableHeight() / image.getHeight()));
						Graphics2D g2 = (Graphics2D) g;
						g2.translate(pf.getImageableX(), pf.getImageableY());
						g2.scale(scale, scale);
						g2.drawImage(image, 0, 0, null);
						return PAGE_EXISTS;
					}
				});
				// A cancelled print dialog returns false and nothing is printed.
				if (job.printDialog()) {
					job.print();
				}
			} else {
				String type = (String) format.getSelectedItem();
				String path = PoliteFileDialog.getSelectedFilePath("Save Image", "." + type, JFileChooser.SAVE_DIALOG);
				// A null path skips writing.
				if (path != null) {
					ImageIO.write(image, type, new File(path));
				}
			}
		} catch (Exception ex) {
			// Any failure while printing or writing is shown to the user.
			JOptionPane.showMessageDialog(controlPanel, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
		dispose();
	}
}
