package jp.co.melrodex.celldesigner.simulation.controlpanel;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;

import jp.co.melrodex.celldesigner.simulation.SBMLResults;
import jp.co.melrodex.celldesigner.simulation.TimeCourse;
import jp.co.melrodex.celldesigner.simulation.util.MyProgressBar;
import jp.co.melrodex.celldesigner.simulation.util.StringTool;
import jp.garsaza.celldesigner.soslib.SOSlibException;
import jp.garsaza.sbml.util.SBMLPanelLists;
import org.sbml.libsbml.KineticLaw;
import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.Parameter;
import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.Species;

public class ControlPanelMainWindow extends JDialog implements ActionListener,
		SBaseEditorListener, ChangeListener, Runnable {

	private TabChangeAmount tabChangeAmount = null;

	private TabParameterScan tabParameterScan = null;

	private TabResult tabResult = null;

	private JCheckBox exeCheck;

	private SBMLPanelLists sbmlPanelLists;

	private JSpinner spnSpan = null;

	private JSpinner spnStep = null;

	private JSplitPane splitMainWindow = null;

	public SpeciesColorSet speciesColorSet;

	public SpeciesVisible speciesVisible;

	private ArrayList listOfResult;

	private SimulationResultPanel srp;

	private double beforeEndTime;

	private double beforeMaxRange;

	private MyProgressBar progressBar;

	private String EXECUTING = "executing...";

	/**
	 * Fills tab 1 of the right pane with per-category tables; tab 0 holds the graph viewer.
	 */
	private void createAllResultTab() {
		JTabbedPane tab = new JTabbedPane();

		SBMLResults result = srp.getAllResults();

		// Species
		TimeCourse species = result.getSpecies();
		JTable tableSpecies = new JTable();
		tableSpecies.setColumnSelectionAllowed(true);
		// With no values the table keeps an empty model but still gets the time row header and
		// corner.
		if (species != null && species.getNum_val() > 0) {
			DefaultTableModel modelSpecies = new DefaultTableModel(species
					.getValuesToObject(), species.getNamesToObject());
			tableSpecies.setModel(modelSpecies);
			tableSpecies.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		}
		JScrollPane scrollSpecies = new JScrollPane();
		scrollSpecies.setRowHeaderView(new TableRowHeader(tableSpecies,
				getResultTableRowHeader(result.getTime())));
		scrollSpecies.setCorner(ScrollPaneConstants.UPPER_LEFT_CORNER,
				new CornerHeader(tableSpecies, getCornerHeader()));
		scrollSpecies.getViewport().add(tableSpecies);
		JPanel speciesPanel = new JPanel(new BorderLayout());
		speciesPanel.add(scrollSpecies, BorderLayout.CENTER);
		tab.addTab("species", speciesPanel);

		// Fluxes
		TimeCourse fluxes = result.getFluxes();
		JTable tableFluxes = new JTable();
		tableFluxes.setColumnSelectionAllowed(true);
		if (fluxes != null && fluxes.getNum_val() > 0) {
			DefaultTableModel modelFluxes = new DefaultTableModel(fluxes
					.getValuesToObject(), fluxes.getNamesToObject());
			tableFluxes.setModel(modelFluxes);
			tableFluxes.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		}
		JScrollPane scrollFluxes = new JScrollPane();
		scrollFluxes.setRowHeaderView(new TableRowHeader(tableFluxes,
				getResultTableRowHeader(result.getTime())));
		scrollFluxes.setCorner(ScrollPaneConstants.UPPER_LEFT_CORNER,
				new CornerHeader(tableFluxes, getCornerHeader()));
		scrollFluxes.getViewport().add(tableFluxes);
		JPanel fluxesPanel = new JPanel(new BorderLayout());
		fluxesPanel.add(scrollFluxes, BorderLayout.CENTER);
		tab.addTab("fluxes", fluxesPanel);

		// Parameters
		TimeCourse parameters = result.getParameters();
		JTable tableParameters = new JTable();
		tableParameters.setColumnSelectionAllowed(true);
		if (parameters != null && parameters.getNum_val() > 0) {
			DefaultTableModel modelParameters = new DefaultTableModel(
					parameters.getValuesToObject(), parameters
							.getNamesToObject());
			tableParameters.setModel(modelParameters);
			tableParameters.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		}
		JScrollPane scrollParameters = new JScrollPane();
		scrollParameters.setRowHeaderView(new TableRowHeader(tableParameters,
				getResultTableRowHeader(result.getTime())));
		scrollParameters.setCorner(ScrollPaneConstants.UPPER_LEFT_CORNER,
				new CornerHeader(tableParameters, getCornerHeader()));
		scrollParameters.getViewport().add(tableParameters);
		JPanel parametersPanel = new JPanel(new BorderLayout());
		parametersPanel.add(scrollParameters, BorderLayout.CENTER);
		tab.addTab("parameters", parametersPanel);

		// Compartments
		TimeCourse compartments = result.getCompartments();
		JTable tableCompartments = new JTable();
		tableCompartments.setColumnSelectionAllowed(true);
		if (compartments != null && compartments.getNum_val() > 0) {
			DefaultTableModel modelCompartments = new DefaultTableModel(
					compartments.getValuesToObject(), compartments
							.getNamesToObject());
			tableCompartments.setModel(modelCompartments);
			tableCompartments.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		}
		JScrollPane scrollCompartments = new JScrollPane();
		scrollCompartments.setRowHeaderView(new TableRowHeader(
				tableCompartments, getResultTableRowHeader(result.getTime())));
		scrollCompartments.setCorner(ScrollPaneConstants.UPPER_LEFT_CORNER,
				new CornerHeader(tableCompartments, getCornerHeader()));
		scrollCompartments.getViewport().add(tableCompartments);
		JPanel compartmentsPanel = new JPanel(new BorderLayout());
		compartmentsPanel.add(scrollCompartments, BorderLayout.CENTER);
		tab.addTab("compartments", compartmentsPanel);

		((JTabbedPane) splitMainWindow.getRightComponent()).setComponentAt(1,
				tab);
	}

	public String getCornerHeader() {
		return " time / names ";
	}

	/**
	 * One row label per time point, as Double.toString gives it, for example 0.5 becomes "0.5".
	 */
	private Vector getResultTableRowHeader(double[] time) {
		Vector listOfHeader = new Vector();
		for (int i = 0; i < time.length; i++) {
			listOfHeader.add(Double.toString(time[i]));
		}
		return listOfHeader;
	}

	public void calcAndDrawLoadResultImage(Boolean[] listOfVisibleResults,
			Boolean[] listOfOverlayedSpecies, boolean selectedSpecies,
			boolean selectedCompartments, boolean selectedParameters,
			boolean selectedFluxes, boolean isSpeciesColorReset) {
		double maxRange = -1.0;
		double minV = -1.0;
		double maxV = -1.0;
		double timV = -1.0;
		String scal = "";

		if (srp != null && (selectedSpecies || selectedCompartments || selectedParameters || selectedFluxes)) {
			minV = srp.getMinRangeSpinner();
			maxV = srp.getMaxRangeSpinner();
			timV = srp.getTimeIntervalSpinner();
			scal = srp.getScaleListSelected();
		}
		srp = new SimulationResultPanel(this, sbmlPanelLists);
		// Every category is on while data is set. The caller's choices are applied only
		// afterwards.
		srp.setCheckSpeciesSelected(true);
		srp.setCheckCompartmentSelected(true);
		srp.setCheckParameterSelected(true);
		srp.setCheckFluxSelected(true);

		// 種色リセットがおされた場合
		if (isSpeciesColorReset) {
			this.speciesColorSet = null;
			this.speciesVisible = null;
		}

		srp.setData(listOfVisibleResults, listOfOverlayedSpecies, listOfResult,
				speciesColorSet, speciesVisible);

		srp.setCheckSpeciesSelected(selectedSpecies);
		srp.setCheckCompartmentSelected(selectedCompartments);
		srp.setCheckParameterSelected(selectedParameters);
		srp.setCheckFluxSelected(selectedFluxes);

		srp.checkBoxAction(null);
		// Replacing the tab component can move the divider, so its position is saved and restored.
		int divLocation = splitMainWindow.getDividerLocation();
		((JTabbedPane) splitMainWindow.getRightComponent()).setComponentAt(0,
				srp.showViewer());
		splitMainWindow.setDividerLocation(divLocation);
		createAllResultTab();

		// 種色を保存しておく
		speciesColorSet = srp.getSpeciesColorSet();
		speciesVisible = srp.getSpeciesVisible();

		maxRange = srp.getMaxRangeNow();
		// minV stays -1 when there was no previous panel or nothing was selected. In that case the
		// new panel keeps its own ranges instead of the previous settings.
		if (minV >= 0.0) {
			srp.setScaleList(scal);
			srp.setMinRangeSpinner(minV);
			srp.setMaxRangeSpinner(maxV);
			srp.setTimeIntervalSpinner(timV);
			// A changed data maximum or end time overrides the saved spinner value, so the axes
			// fit the new run.
			if (beforeMaxRange != maxRange)
				srp.setMaxRangeSpinner(maxRange);
			if (beforeEndTime != ((Double) spnSpan.getValue()).doubleValue())
				srp.setTimeIntervalSpinner(((Double) spnSpan.getValue())
						.doubleValue());
		}
		beforeEndTime = ((Double) spnSpan.getValue()).doubleValue();
		beforeMaxRange = maxRange;

		/** 変化点表示ボタン(□▲)の位置設定 */
		srp.updateSpinnerPositon(exeCheck.isSelected());
	}

	@SuppressWarnings("unchecked")
	public void calcChangeAmount1ParameterScanBatch() throws SOSlibException {
		ListOf lstSBase = sbmlPanelLists.getSBaseListPanel(3).getSBaseList();
		ChangeAmount amount = tabChangeAmount.getChangeAmount();

		ArrayList listOfHeader = amount.getHeaderName();
		// 変化種数
		ArrayList listOfSpecies = amount.getSpeciesList();
		String[][] tblDataStorage = amount.getAmounts();
		String span = amount.getSpan();
		String step = String.valueOf(spnStep.getValue());
		int scale = StringTool.getScale(Double.parseDouble(span), Double
				.parseDouble(step));
		// range is the time between result points. For example, span "100" and step "50" give 2.0,
		// used both for step counts and for the time labels below.
		double range = Double.parseDouble(StringTool.convertNumberFormat(
				Double.parseDouble(span) / Double.parseDouble(step), scale));
		// 計算開始時間
		String startSpan = "0";
		// 計算終了時間
		String endSpan = "";

		listOfResult = new ArrayList();
		// 情報抽出
		String target = "";
		double from = 0d;
		double to = 0d;
		double interval = 0d;

		ParameterScan scan = tabParameterScan.getParameterScan();
		if (tabParameterScan.isCheckScan1()) {
			from = Double.parseDouble(scan.getFrom(0));
			to = Double.parseDouble(scan.getTo(0));
			interval = Double
					.parseDouble(scan.getInterval(0));
			target = scan.getTarget(0);
		} else if (tabParameterScan.isCheckScan2()) {
			from = Double.parseDouble(scan.getFrom(1));
			to = Double.parseDouble(scan.getTo(1));
			interval = Double
					.parseDouble(scan.getInterval(1));
			target = scan.getTarget(1);
		} else {
			// With neither scan checked, nothing runs and the model is left untouched.
			return;
		}

		// Direction comes from the bounds alone; the interval is added or subtracted, so it is
		// read as a magnitude.
		boolean incremented = true;
		if (from > to) {
			incremented = false;
		}

		int scale1 = StringTool.getScale(from, interval);
		listOfResult = new ArrayList();
		String[] specieNames = new String[listOfSpecies.size()];
		ListOf lstReaction = sbmlPanelLists.getSBaseListPanel(6).getSBaseList();
		String[] reactions = new String[(int) lstReaction.size()];

		Thread t2 = new Thread(new MyTask(this));

		progressBar.setDrawString(EXECUTING);
		progressBar.setActive(true);
		t2.start();
		while (true) {
			ArrayList stackOfResult = new ArrayList();

			span = amount.getSpan();
			step = String.valueOf(spnStep.getValue());
			startSpan = "0";
			endSpan = "";

			for (int k = 0; k < listOfSpecies.size(); k++) {
				// Relies on the species SBase list being in the same order as the change table
				// rows, since k indexes both.
				Species specie = (Species) lstSBase.get(k);
				if (specie.getName().equals(target)) {
					// Writes whichever of amount or concentration the species already uses, so the
					// model keeps its unit choice.
					if (specie.isSetInitialAmount()) { // using initialamount
						specie.setInitialAmount(from);
					} else { // using initialconcentration
						specie.setInitialConcentration(from);
					}
				}
				specieNames[k] = specie.getName();
			}

			// Parameter targets take the form "reactionId:parameterId" and change only that
			// kinetic-law parameter. Any other target leaves rid and id empty and is matched by
			// species name above.
			StringTokenizer token = new StringTokenizer(target, ":");
			String rid = "";
			String id = "";
			if (token.countTokens() == 2) {
				rid = token.nextToken();
				id = token.nextToken();
			}
			for (int i = 0; i < lstReaction.size(); i++) {
				Reaction reaction = (Reaction) lstReaction.get(i);
				if (reaction.getId().equals(rid)) {
					KineticLaw law = reaction.getKineticLaw();
					ListOf lstParameter = law.getListOfParameters();
					for (int j = 0; j < lstParameter.size(); j++) {
						Parameter parameter = (Parameter) lstParameter.get(j);
						if (parameter.getId().equals(id)) {
							// 値の設定をおこなう
							parameter.setValue(from);
							break;
						}
					}

				}
				reactions[i] = reaction.getId();
			}
			// 変化点の個数分ループを回す
			for (int i = 2; i < listOfHeader.size(); i++) {
				String header = (String) listOfHeader.get(i);
				boolean flg = false;
				// その時間での変化点があるかチェック
				for (int k = 0; k < listOfSpecies.size(); k++) {
					// One non-empty cell in any species row makes the whole column a cut point for
					// all species.
					String data = tblDataStorage[k][i];
					if (data != null && !data.equals("")) {
						flg = true;
						endSpan = header;
						break;
					}
				}
				// その時間での変化点があった場合
				if (flg) {
					// 計算開始時間を拾ってくる
					// 計算終了時間は設定値
					// 計算終了時間-計算開始時間が表示範囲となる
					double dspan = Double.parseDouble(StringTool.convertNumberFormat(
							Double.parseDouble(endSpan) -  Double.parseDouble(startSpan),scale));
					// シュミレーションの実行
					SBMLResults beforeResults = null;
					try {
						beforeResults = solveODE2(Double.toString(dspan),
								StringTool.convertNumberFormat(Double
										.toString(dspan / range), scale),
								startSpan, endSpan);
					} catch (SOSlibException e) {
						// Stops the progress thread and clears the bar before rethrowing, so the
						// dialog does not stay in the executing state.
						t2.stop();
						progressBar.setDrawString("");
						progressBar.setActive(false);
						progressBar.setDrawStart(0);
						paintImmediately();
						repaint();
						throw e;
					}
					beforeResults.setParameterInfo(startSpan + "to" + endSpan);

					stackOfResult.add(beforeResults);
					startSpan = endSpan;

					// 濃度の設定を行う
					for (int k = 0; k < listOfSpecies.size(); k++) {
						Species specie = (Species) lstSBase.get(k);
						String initialQuantity = tblDataStorage[k][i];
						if (initialQuantity != null
								&& !initialQuantity.equals("")) {
							if (specie.isSetInitialAmount()) { // using
								// initialamount
								specie.setInitialAmount(Double
										.parseDouble(initialQuantity));
							} else { // using initialconcentration
								specie.setInitialConcentration(Double
										.parseDouble(initialQuantity));
							}
							// The table value replaces the segment's last point rather than being
							// added as a new row. Because the next segment's first point is
							// skipped, this is the row shown at the change time.
							TimeCourse species = beforeResults.getSpecies();
							species.setValues(species.getTimepoints() - 1, k,
									Double.parseDouble(initialQuantity));
						} else {
							// With no change for this species, its simulated end value becomes the
							// next segment's start, so the run carries on across the cut.
							TimeCourse species = beforeResults.getSpecies();
							double resultValue = species.getValue(beforeResults
									.getTimepoints() - 1, k);
							if (specie.isSetInitialAmount()) { // using
								// initialamount
								specie.setInitialAmount(resultValue);
							} else { // using initialconcentration
								specie.setInitialConcentration(resultValue);
							}
						}
					}

				}
			}

			// Runs the tail from the last cut to the end. It is skipped when the last cut equals
			// span, compared as text.
			if (!span.equals(startSpan)) {
				endSpan = span;
				double dspan = Double.parseDouble(StringTool.convertNumberFormat(
						Double.parseDouble(span) - Double.parseDouble(startSpan), scale));
				SBMLResults beforeResults = solveODE2(Double.toString(dspan),
						StringTool.convertNumberFormat(Double
								.toString(dspan / range), scale), startSpan,
						endSpan);
				beforeResults.setParameterInfo(startSpan + "to" + endSpan);
				stackOfResult.add(beforeResults);
			}

			// Segments after the first start at the previous segment's end time, so they share one
			// point. For example, segments of 16 and 36 points give 16 + 36 - 1 = 51 rows.
			int resultCount = 0;
			for (int i = 0; i < stackOfResult.size(); i++) {
				SBMLResults results = (SBMLResults) stackOfResult.get(i);
				resultCount += results.getTimepoints();
				// 開始地点以外はオーバーラップが計算点にあるので1つ引く
				if (i != 0) {
					resultCount--;
				}
			}
			ListOf listOfReaction = sbmlPanelLists.getSBaseListPanel(6)
					.getSBaseList();
			SBMLResults newResults = new SBMLResults(resultCount, new double[resultCount]);
			TimeCourse newSpecies = new TimeCourse(resultCount, listOfSpecies.size());
			double[][] speciesvalues = new double[resultCount][listOfSpecies.size() + 1];
			newSpecies.setValues(speciesvalues);
			newResults.setSpecies(newSpecies);
			TimeCourse newFluxes = new TimeCourse(resultCount, (int) listOfReaction.size());
			double[][] fluxesvalues = new double[resultCount][(int) listOfReaction.size() + 1];
			newFluxes.setValues(fluxesvalues);
			newResults.setFluxes(newFluxes);
			
			int index = 0;
			double[] timePoint = new double[resultCount];
			timePoint[0] = 0d;
			for (int i = 0; i < stackOfResult.size(); i++) {
				SBMLResults results = (SBMLResults) stackOfResult.get(i);
				TimeCourse species = results.getSpecies();
				double[][] speciedata = species.getValues();
				TimeCourse fluxes = results.getFluxes();
				double[][] fluxData = fluxes.getValues();
				
				int k = 0;
				// Skipping row 0 of later segments must match the decrement in the count above, or
				// index runs past the arrays.
				if (i != 0) {
					k++;
				}
				for (; k < results.getTimepoints(); k++) {
					speciesvalues[index][0] = range * index;
					fluxesvalues[index][0] = range * index;
					// Time labels are rebuilt as range * index rather than copied from the
					// segments. With range 2.0, row 5 is labeled 10.0.
					timePoint[index] = range * index;
					for (int j = 0; j < listOfSpecies.size(); j++) {
						speciesvalues[index][j] = speciedata[k][j];
					}
					for (int j = 0; j < listOfReaction.size(); j++) {
						fluxesvalues[index][j] = fluxData[k][j];
					}
					index++;
				}
			}
			
			newResults.setTimepoints(newResults.getTimepoints());
			newResults.setTime(timePoint);
			newResults.setParameterInfo(target + " = " + from);
			// For example, "R1:k1 = 0.5" becomes "R1_k1 = 0.5".
			newResults.setParameterInfo(newResults.getParameterInfo().replace(':', '_'));
			// 計算種名登録
			newSpecies.setNames(specieNames);
			newFluxes.setNames(reactions);
			listOfResult.add(newResults);

			if (incremented) {
				from += interval;
				// Rounds after each step so repeated addition does not drift. The loop includes to
				// when a step lands on it exactly.
				from = Double.parseDouble(StringTool.convertNumberFormat(from,
						scale1));
				if (from > to) {
					break;
				}
			} else {
				from -= interval;
				from = Double.parseDouble(StringTool.convertNumberFormat(from,
						scale1));
				if (from < to) {
					break;
				}
			}
		}
		// The loop wrote initial quantities into the model species, so column 1 values are put
		// back once all runs finish.
		for (int i = 0; i < listOfSpecies.size(); i++) {
			Species specie = (Species) lstSBase.get(i);
			String initialQuantity = tblDataStorage[i][1];
			if (specie.isSetInitialAmount()) { // using initialamount
				specie.setInitialAmount(Double.parseDouble(initialQuantity));
			} else { // using initialconcentration
				specie.setInitialConcentration(Double
						.parseDouble(initialQuantity));
			}
		}
		t2.stop();
		progressBar.setDrawString("");
		progressBar.setActive(false);
		progressBar.setDrawStart(0);
		paintImmediately();
		repaint();

		tabResult.setWritingButton(false);
		tabResult.setOverlayMode(true);
		tabResult.reload(listOfResult);
		JOptionPane.showMessageDialog(null,
				"The simulation was completed.", "Information",
				JOptionPane.INFORMATION_MESSAGE);

		startBlink();
	}
}
