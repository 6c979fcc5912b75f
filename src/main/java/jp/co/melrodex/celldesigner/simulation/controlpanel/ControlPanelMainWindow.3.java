package jp.co.melrodex.celldesigner.simulation.controlpanel;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.event.ChangeListener;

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

public class ControlPanelMainWindow 
extends JDialog 
implements ActionListener,SBaseEditorListener, ChangeListener,Runnable
{
	

	//
	// tab panel of the control panel
	//
	private TabChangeAmount tabChangeAmount = null;
	private TabParameterScan tabParameterScan = null;

	private TabResult tabResult = null;


	private SBMLPanelLists sbmlPanelLists;
	
	private javax.swing.JSpinner spnStep = null;

	private JRadioButton rbCopasi = null;
	private JRadioButton rbSimulationCore = null;

	private ArrayList listOfResult;

	private MyProgressBar progressBar;

	private String EXECUTING = "executing...";
	
	
	/**
	 * Batch program of "Change Amount"+ two-variable parameter scan
	 */
	public void calcChangeAmount2ParameterScanBatch()
	throws SOSlibException
	{
		ListOf lstSBase = this.sbmlPanelLists.getSBaseListPanel(3).getSBaseList();
		
		ChangeAmount amount = tabChangeAmount.getChangeAmount();
		ArrayList listOfHeader  = amount.getHeaderName();
		ArrayList listOfSpecies = amount.getSpeciesList();	
		String[][] tblDataStorage = amount.getAmounts();
		
		String span = amount.getSpan();
		String step = String.valueOf(this.spnStep.getValue());
		
		int scale = StringTool.getScale(Double.parseDouble(span),Double.parseDouble(step));		
		
		double range = (Double.parseDouble(StringTool
				.convertNumberFormat(Double.parseDouble(span)
						/ Double.parseDouble(step),scale)));
		
		String startSpan = "0";
		String endSpan = "";
		
		this.listOfResult = new ArrayList();
		
		ParameterScan scan = this.tabParameterScan.getParameterScan();
		
		String target1 = "";
		double from1 = 0.0;
		double to1 = 0.0;
		double interval1 = 0.0;
		
		String target2 = "";
		double from2 = 0.0;
		double to2 = 0.0;
		double interval2 = 0.0;
		
		from1 = Double.parseDouble(scan.getFrom(0));
		to1 = Double.parseDouble(scan.getTo(0));
		interval1 = Double.parseDouble(scan.getInterval(0));
		target1 = scan.getTarget(0);
		
		boolean incremented1 = true;
		
		if(from1 > to1){
			incremented1 = false;
		}
		
		int scale1 = StringTool.getScale(from1,interval1);
		
		from2 = Double.parseDouble(scan.getFrom(1));
		to2 = Double.parseDouble(scan.getTo(1));
		interval2 = Double.parseDouble(scan.getInterval(1));
		target2 = scan.getTarget(1);
		
		boolean incremented2 = true;
		
		if(from2 > to2){
			incremented2 = false;
		}
		int scale2 = StringTool.getScale(from2,interval2);
		
		this.listOfResult = new ArrayList();
		
		String[] specieNames = new String[listOfSpecies.size()];
		
		ListOf lstReaction = this.sbmlPanelLists.getSBaseListPanel(6).getSBaseList();
		String[] reactions = new String[(int) lstReaction.size()];
		
		
		Thread t2 = new Thread(new MyTask(this));		     
		this.progressBar.setDrawString(EXECUTING);
		this.progressBar.setActive(true);
		t2.start();

		
		for (;;) {
			// Parameter 2 restarts from its first value for each value of parameter 1.
			from2 = Double.parseDouble(scan.getFrom(1));
			to2 = Double.parseDouble(scan.getTo(1));
			interval2 = Double.parseDouble(scan.getInterval(1));
			target2 = scan.getTarget(1);

			for (;;) {
					
					ArrayList stackOfResult = new ArrayList();
					
					span = amount.getSpan();
					step = String.valueOf(this.spnStep.getValue());
					
					startSpan = "0";
					endSpan = "";
					
					// Index k is used for listOfSpecies, lstSBase and the rows of tblDataStorage
					// alike, so all three must list the species in the same order.
					for (int k = 0; k < listOfSpecies.size(); k++) {
						Species specie = (Species) lstSBase.get(k);
						if(specie.getName().equals(target1)){
							if(specie.isSetInitialAmount()){
								specie.setInitialAmount(from1);		
							} else {
								specie.setInitialConcentration(from1);								
							}							
						} else if(specie.getName().equals(target2)) {
							if(specie.isSetInitialAmount()){
								specie.setInitialAmount(from2);		
							} else {
								specie.setInitialConcentration(from2);								
							}
						}
						specieNames[k] = specie.getName();						
					}
					
				
					// A target of the form "reactionId:parameterId" names a kinetic-law parameter.
					// With any other number of tokens, rid1 and id1 stay empty and the target is
					// applied only as a species name.
					StringTokenizer token = new StringTokenizer(target1,":");
					String rid1 = "";
					String id1 = "";
					if(token.countTokens()==2){
						rid1 = token.nextToken();
						id1 = token.nextToken();
					}
					
					StringTokenizer token2 = new StringTokenizer(target2,":");
					String rid2 = "";
					String id2 = "";
					if(token2.countTokens()==2){
						rid2 = token2.nextToken();
						id2 = token2.nextToken();						
					}					
					
					for (int i = 0; i < lstReaction.size(); i++) {
						Reaction reaction = (Reaction) lstReaction.get(i);
						if(reaction.getId().equals(rid1)){
							KineticLaw law = reaction.getKineticLaw();
							
							ListOf lstParameter = law.getListOfParameters();
							
							for (int j = 0; j < lstParameter.size(); j++) {
								Parameter parameter = (Parameter) lstParameter.get(j);
								if(parameter.getId().equals(id1)){
									parameter.setValue(from1);		
									break;
								}
							}
						} else if(reaction.getId().equals(rid2)) {
							KineticLaw law = reaction.getKineticLaw();
							
							ListOf lstParameter = law.getListOfParameters();
							
							for (int j = 0; j < lstParameter.size(); j++) {
								Parameter parameter = (Parameter) lstParameter.get(j);
								if(parameter.getId().equals(id2)){
									parameter.setValue(from2);		
									break;
								}
							}							
						}
						reactions[i] = reaction.getId();						
					}
					
					 // Columns from index 2 on are change points, and each header is a time.
					 // Column 1 holds the initial quantities restored after the scan. A column in
					 // which no species has a value is skipped and does not split the run.
					 for (int i = 2; i < listOfHeader.size(); i++) {
						String header = (String) listOfHeader.get(i);
						
						boolean flg = false;
						for (int k = 0; k < listOfSpecies.size(); k++) {
							String data = tblDataStorage[k][i];
							if (data != null && !data.equals("")) {
								flg = true;
								endSpan = header;
								break;
							}
						}
						
						if(flg) {
							
							// Length of this segment, rounded to the span's scale. For example,
							// with span 100 and step 50, range is 2. A change at 30 after a start
							// of 0 gives dspan 30, and the second argument is 30/2 = 15.
							double dspan = Double.parseDouble(StringTool
									.convertNumberFormat(Double
											.parseDouble(endSpan)
											- Double.parseDouble(startSpan),scale));
					
							SBMLResults beforeResults = null;
							try {
								beforeResults = solveODE2(
										Double.toString(dspan), StringTool
												.convertNumberFormat(Double
														.toString(dspan/range),scale), 
														startSpan,endSpan);
								
							} catch (SOSlibException e) {		 	
								// Clear the progress bar before rethrowing so the dialog is not
								// left showing "executing...".
								progressBar.setDrawString("");
								progressBar.setActive(false);
								progressBar.setDrawStart(0);
								this.paintImmediately();
								this.repaint();
								throw e;
							}
							
							beforeResults.setParameterInfo(startSpan+"to"+endSpan);
							
							
							stackOfResult.add(beforeResults);
							// The next segment starts where this one ended.
							startSpan = endSpan;
							// Species with a value in this column start the next segment from that
							// value. Their last point in the finished segment is overwritten with
							// it, so the stitched curve shows the jump. All other species carry
							// over their simulated end value.
							for (int k = 0; k < listOfSpecies.size(); k++) {
								Species specie = (Species) lstSBase.get(k);
								String initialQuantity = tblDataStorage[k][i];		
								if (initialQuantity != null
										&& !initialQuantity.equals("")) {								 	
								 	if(specie.isSetInitialAmount()){
										specie.setInitialAmount(Double
												.parseDouble(initialQuantity));
								 	} else {
										specie.setInitialConcentration(Double
											.parseDouble(initialQuantity));								 		
								 	}
									TimeCourse species = beforeResults.getSpecies();
									species.setValues(species.getTimepoints()-1,k,
											Double.parseDouble(initialQuantity));
								} else {
									TimeCourse species = beforeResults.getSpecies();
									double resultValue = species.getValue(
											beforeResults.getTimepoints()-1,k);
								 	if(specie.isSetInitialAmount()){
										specie.setInitialAmount(resultValue);
								 	} else {
										specie.setInitialConcentration(resultValue);								 		
								 	}
								}
							}

						}
					}
				
				// last step
				if (!span.equals(startSpan)) {
					endSpan = span;
					double dspan = Double.parseDouble(StringTool
							.convertNumberFormat(Double
									.parseDouble(span)
									- Double.parseDouble(startSpan),scale));
					
					SBMLResults beforeResults = solveODE2(
							Double.toString(dspan), StringTool
									.convertNumberFormat(Double
											.toString(dspan/range),scale), 
											startSpan,endSpan);
					
					beforeResults.setParameterInfo(startSpan+"to"+endSpan);					
					stackOfResult.add(beforeResults);					
				}
				
				
				// Every segment after the first begins at the previous segment's last time, so one
				// point per later segment is dropped. For example, segments of 16 and 36 points
				// give 16 + 35 = 51.
				int resultCount = 0;
			
				for (int i = 0;i < stackOfResult.size(); i++) {
						
							SBMLResults results = (SBMLResults)stackOfResult.get(i);
							
							resultCount += results.getTimepoints();
							if(i!=0){
								resultCount --;	                    	
							}								
				}
	            
				ListOf listOfReaction = sbmlPanelLists
										.getSBaseListPanel(6)
										.getSBaseList();
				
				SBMLResults newResults = new SBMLResults(resultCount,new double[resultCount]);
				TimeCourse newSpecies = new TimeCourse(resultCount,listOfSpecies.size());
				double[][] speciesvalues = new double[resultCount][listOfSpecies.size()+1];
				newSpecies.setValues(speciesvalues);
				
				newResults.setSpecies(newSpecies);

				TimeCourse newFluxes = new TimeCourse(resultCount,(int)listOfReaction.size());
				double[][] fluxesvalues = new double[resultCount][(int)listOfReaction.size()+1];
				newFluxes.setValues(fluxesvalues);
				
				newResults.setFluxes(newFluxes);
				
				int index = 0;
	            double[] timePoint = new double[resultCount];
	            timePoint[0] = 0;
	            
				for (int i = 0; i < stackOfResult.size(); i++) {
					SBMLResults results = (SBMLResults)stackOfResult.get(i);
					TimeCourse species = results.getSpecies();
					double[][] speciedata = species.getValues();
					TimeCourse fluxes = results.getFluxes();
					double[][] fluxData = fluxes.getValues();
					
					// skip the first point of later segments, it repeats the previous segment's last point
					int k=0;
					if(i!=0){
						k++;
					}
					for (; k < results.getTimepoints(); k++) {
						// Time is rebuilt on a uniform grid of range * index instead of being
						// copied from the segments. With range 2, index 15 becomes time 30.
						speciesvalues[index][0] = (range * index );
						fluxesvalues[index][0] = (range * index );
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
				newResults.setParameterInfo(target1+" = "+from1+" , "+target2+" = "+from2);
				// Every ':' in the label, such as the one in "reactionId:parameterId", becomes
				// '_'.
				newResults.setParameterInfo(newResults.getParameterInfo().replace(':','_'));
				newSpecies.setNames(specieNames);
				newFluxes.setNames(reactions);
				
				this.listOfResult.add(newResults);				

				// Rounding to scale2 keeps repeated additions from drifting, so the end value is
				// still hit exactly. The bound is inclusive: the loop stops only once it has
				// passed to2, and it always runs at least once.
				if(incremented2){
					from2 = Double.parseDouble(
							StringTool.convertNumberFormat((from2 + interval2),scale2));
					if(from2 > to2){
						break;
					}
				} else {
					from2 = Double.parseDouble(
							StringTool.convertNumberFormat((from2 - interval2),scale2));
					if(from2 < to2){
						break;
					}
				}
			
			}
			
			if(incremented1){
				from1 = Double.parseDouble(
						StringTool.convertNumberFormat((from1 + interval1),scale1));
				if(from1 > to1){
					break;
				}
			} else {
				from1 = Double.parseDouble(
						StringTool.convertNumberFormat((from1 - interval1),scale1));
				if(from1 < to1){
					break;
				}				
			}			
		}
		
		// restore the initial quantities from the first column
		for (int i = 0; i < listOfSpecies.size(); i++) {
			Species specie = (Species) lstSBase.get(i);
			String initialQuantity = tblDataStorage[i][1];
		 	if(specie.isSetInitialAmount()){
				specie.setInitialAmount(Double
						.parseDouble(initialQuantity));
		 	} else {
				specie.setInitialConcentration(Double
					.parseDouble(initialQuantity));								 		
		 	}
			
		}

		t2.stop();

		progressBar.setDrawString("");
		progressBar.setActive(false);
		progressBar.setDrawStart(0);
		this.paintImmediately();
		this.repaint();

		this.tabResult.setShowButton(true);
		this.tabResult.setWritingButton(true);
		this.tabResult.setOverlayMode(false);
		this.tabResult.reload(this.listOfResult);
		JOptionPane.showMessageDialog(null,"The simulation was completed.","Information",JOptionPane.INFORMATION_MESSAGE);
		this.startBlink();

	}
	
	
	
	/**
	 * Batch program of 1-variable-parameter scan
	 */
	public void calc1ParameterScanBatch()
	throws SOSlibException
	{
		
		Object[] listOfResults =  this.solveODE3(
				this.rbCopasi.isSelected(),this.rbSimulationCore.isSelected());
		
		ParameterScan scan = this.tabParameterScan.getParameterScan();
		
		String target = "";
		double from = 0.0;
		double to = 0.0;
		double interval = 0.0;
		
		if (scan.doScanParameter(0)) {
			target = scan.getTarget(0);
			from = Double.parseDouble(scan.getFrom(0));
			to = Double.parseDouble(scan.getTo(0));
			interval = Double.parseDouble(scan.getInterval(0));
		} else if (scan.doScanParameter(1)) {
			target = scan.getTarget(1);
			from = Double.parseDouble(scan.getFrom(1));
			to = Double.parseDouble(scan.getTo(1));
			interval = Double.parseDouble(scan.getInterval(1));
		}	

		boolean incremented = true;
		if(from >to){
			incremented = false;
		}
		
		this.listOfResult = new ArrayList();

		double start = from;
		int scale = StringTool.getScale(start,interval);

		// The entries of listOfResults are taken to be in scan order. The same rounded sequence of
		// values is rebuilt here to label them, so the steps must match the ones used to produce
		// the runs.
		for (int i = 0; i < listOfResults.length; i++) {
			SBMLResults result = (SBMLResults)listOfResults[i];
			result.setParameterInfo(target+" = "+start);
			result.setParameterInfo(result.getParameterInfo().replace(':','_'));
			
			if(incremented) {
				start = Double.parseDouble(
						StringTool.convertNumberFormat((start + interval),scale));				
			} else {
				start = Double.parseDouble(
						StringTool.convertNumberFormat((start - interval),scale));								
			}
			this.listOfResult.add(result);
		}
			
		
		// A single-parameter scan is shown overlaid in one view, and writing is turned off for it.
		this.tabResult.setWritingButton(false);
		this.tabResult.setOverlayMode(true);
		this.tabResult.reload(this.listOfResult);
		JOptionPane.showMessageDialog(null,"Simulation was completed.\nPlease go to [Results] tab to see the results.","Information",JOptionPane.INFORMATION_MESSAGE);
		this.startBlink();
		
		
	}
	
	
	
	/**
	 * Batch program of 2-variable-parameter scan
	 */
	public void calc2ParameterScanBatch()
	throws SOSlibException
	{
	
		
		Object[] listOfResults =  this.solveODE4(
				this.rbCopasi.isSelected(),this.rbSimulationCore.isSelected());
		
		ParameterScan scan = this.tabParameterScan.getParameterScan();
		
		String target1 = "";
		double from1 = 0.0;
		double to1 = 0.0;
		double interval1 = 0.0;
		
		String target2 = "";
		double from2 = 0.0;
		double to2 = 0.0;
		double interval2 = 0.0;
		
		from1 = Double.parseDouble(scan.getFrom(0));
		to1 = Double.parseDouble(scan.getTo(0));
		interval1 = Double.parseDouble(scan.getInterval(0));
		target1 = scan.getTarget(0);
		
		boolean incremented1 = true;
		if(from1 >to1){
			incremented1 = false;
		}		
		int scale1 = StringTool.getScale(from1,interval1);
		
		from2 = Double.parseDouble(scan.getFrom(1));
		to2 = Double.parseDouble(scan.getTo(1));
		interval2 = Double.parseDouble(scan.getInterval(1));
		target2 = scan.getTarget(1);
		
		boolean incremented2 = true;
		if(from2 >to2){
			incremented2 = false;
		}
		int scale2 = StringTool.getScale(from2,interval2);

		this.listOfResult = new ArrayList();

		double start = from1;
		
		for (int i = 0; i < listOfResults.length; i++) {
			Object[] array = (Object[])listOfResults[i];

			// Parameter 2 restarts from its first value for each row.
			double start2 = from2;
			
			for (int k = 0; k < array.length; k++) {
				SBMLResults result = (SBMLResults)array[k];
	
				result.setParameterInfo(target1+" = "+start+" , "+target2+" = "+start2);
				result.setParameterInfo(result.getParameterInfo().replace(':','_'));
								
				if(incremented2){
					start2 = Double.parseDouble(
							StringTool.convertNumberFormat((start2 + interval2),scale2));				
				} else {
					start2 = Double.parseDouble(
							StringTool.convertNumberFormat((start2 - interval2),scale2));								
				}

				this.listOfResult.add(result);
				
			}
			
			if(incremented1) {
				start = Double.parseDouble(
						StringTool.convertNumberFormat((start + interval1),scale1));				
			} else {
				start = Double.parseDouble(
						StringTool.convertNumberFormat((start - interval1),scale1));								
			}							
		}
			
		this.tabResult.setWritingButton(true);
		this.tabResult.setShowButton(true);
		// Two-parameter results are listed one by one rather than overlaid.
		this.tabResult.setOverlayMode(false);
		
		this.tabResult.reload(this.listOfResult);
		JOptionPane.showMessageDialog(null,"Simulation was completed.\nPlease go to [Results] tab to see the results.","Information",JOptionPane.INFORMATION_MESSAGE);
		this.startBlink();
	
	}


}
