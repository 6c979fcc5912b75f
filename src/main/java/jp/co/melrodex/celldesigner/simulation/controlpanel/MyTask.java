package jp.co.melrodex.celldesigner.simulation.controlpanel;

/**
 * Animates the progress bar of the control panel while a simulation runs; the panel stops the
 * thread when the run ends.
 */
public class MyTask implements Runnable {

	private ControlPanelMainWindow controlPanel;

	public MyTask(ControlPanelMainWindow controlPanel) {
		this.controlPanel = controlPanel;
	}

	public void run() {
		try {
			while (true) {
				// Repaints every 100 ms until interrupted, which is the only way out of the loop.
				controlPanel.paintImmediately();
				Thread.sleep(100);
			}
		} catch (InterruptedException e) {
			// run ended
		}
	}
}
