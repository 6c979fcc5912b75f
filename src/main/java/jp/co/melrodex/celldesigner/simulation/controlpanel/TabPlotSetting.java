package jp.co.melrodex.celldesigner.simulation.controlpanel;

import javax.swing.JPanel;

/** Plot settings tab handed to the change amount tab; the control panel has no such tab yet (null). */
public class TabPlotSetting extends JPanel {
}
