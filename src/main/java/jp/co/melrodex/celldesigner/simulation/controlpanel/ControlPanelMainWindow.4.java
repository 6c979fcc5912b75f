package jp.co.melrodex.celldesigner.simulation.controlpanel;

import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.StringTokenizer;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.event.ChangeListener;

import jp.co.melrodex.celldesigner.simulation.SBMLResults;
import jp.co.melrodex.celldesigner.simulation.TimeCourse;
import jp.co.melrodex.celldesigner.simulation.util.MyProgressBar;
import jp.co.melrodex.celldesigner.simulation.util.SimulationProperties;
import jp.co.melrodex.celldesigner.simulation.util.StringTool;
import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.MainWindowAccess;
import jp.garsaza.celldesigner.SBEventRecorder;
import jp.garsaza.celldesigner.SBMLFiler;
import jp.garsaza.celldesigner.SBModelFrame;
import jp.garsaza.celldesigner.copasi.ExecuteCopasi;
import jp.garsaza.celldesigner.simulation.ExecuteSolver;
import jp.garsaza.celldesigner.simulationcore.ExecuteSimulationCore;
import jp.garsaza.celldesigner.soslib.SOSlib;
import jp.garsaza.celldesigner.soslib.SOSlibException;
import jp.garsaza.celldesigner.util.CelldUtil;
import jp.garsaza.sbml.SIdFormatException;
import jp.garsaza.sbml.SpecInfo;
import jp.garsaza.sbml.util.LibSBMLUtil;
import jp.garsaza.sbml.util.ListPanel;
import jp.garsaza.sbml.util.SBMLPanelLists;
import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.SBMLDocument;
import org.sbml.libsbml.SBMLReader;
import org.sbml.libsbml.SBMLWriter;
import org.sbml.libsbml.Species;

public class ControlPanelMainWindow
	extends JDialog
	implements ActionListener, SBaseEditorListener, ChangeListener, Runnable {

	private TabChangeAmount tabChangeAmount = null;

	private TabParameterScan tabParameterScan = null;

	private TabResult tabResult = null;
	
	private SBMLDocument sbmlDocument = new SBMLDocument();
	
	private SBMLPanelLists sbmlPanelLists;
	
	private SBModelFrame sbframe;
	
	private SpecInfo spec;
	
	private MainWindowAccess access;
	
	private JSpinner spnSpan = null;

	private JSpinner spnStep = null;
	
	JSpinner errorToleranceSpinner = null;
	
	private JLabel picLabel = null;
	
	private ArrayList listOfResult;
	
	private SimulationResultPanel srp;
	
	protected ArrayList listOfSpeciesData;
	
	private double beforeEndTime;
	
	private MyProgressBar progressBar;
	
	private String EXECUTING = "executing...";
	
	public void calcChangeAmount() throws SOSlibException{
		ArrayList lstSBase = listOfSpeciesData;
		
		ChangeAmount amount = tabChangeAmount.getChangeAmount();
		
		ArrayList listOfHeader = amount.getHeaderName();
		ArrayList listOfSpecies = amount.getSpeciesList();
		String[][] tblDataStorage = amount.getAmounts();
		
		String span = amount.getSpan();
		String step = String.valueOf(spnStep.getValue());
		int scale = StringTool.getScale(Double.parseDouble(span),Double.parseDouble(step));
		// Time per output point, from end time over the point count. For example, span 100 and
		// step 50 give 2.0, so a 0-to-30 segment gets 30/2 = 15 points and stays on the same time
		// grid as a single run.
		double range = Double.parseDouble(StringTool.convertNumberFormat(Double.parseDouble(span)/Double.parseDouble(step),scale));
		
		String startSpan = "0";
		String endSpan = "";
		
		listOfResult = new ArrayList();
		
		Thread t2 = new Thread(new MyTask(this));
		progressBar.setDrawString(EXECUTING);
		progressBar.setActive(true);
		
		t2.start();
		
		// 1列目、2列目は除外して作業を行う
		for(int i=2;i<listOfHeader.size();i++){
			String header = (String)listOfHeader.get(i);
			boolean flg = false;
			// この列に空でないデータがあるかどうかをチェック
			for(int k=0;k<listOfSpecies.size();k++){
				String data = tblDataStorage[k][i];
				if(data != null && !data.equals("")){
					flg = true;
					// A column with at least one filled cell becomes a split point, and its header
					// is the end time of the segment solved next.
					endSpan = header;
					break;
				}
			}
			// この列がすべて空でないなら
			if(flg){
				double dspan = Double.parseDouble(StringTool.convertNumberFormat(Double.parseDouble(endSpan) - Double.parseDouble(startSpan),scale));
				SBMLResults beforeResults = null;
				try{
					beforeResults = solveODE2(Double.toString(dspan),
					StringTool.convertNumberFormat(Double.toString(dspan/range),scale),startSpan,endSpan);
				}catch(SOSlibException e){
					// Stops the progress thread and resets the bar before rethrowing, so a failed
					// segment does not leave the bar running. Earlier segments are dropped with
					// the exception.
					t2.stop();
					progressBar.setDrawString("");
					progressBar.setActive(false);
					progressBar.setDrawStart(0);
					paintImmediately();
					repaint();
					throw e;
				}
				beforeResults.setParameterInfo(new StringBuilder(String.valueOf(startSpan)).append("to").append(endSpan).toString());
				listOfResult.add(beforeResults);
					
				
				startSpan = endSpan;
				
					for(int k=0;k<listOfSpecies.size();k++){
						SpeciesData sd = (SpeciesData)lstSBase.get(k);
						Species sp = sd.getSpecies();
						String initialQuantity = tblDataStorage[k][i];
						// 値が空でなかったら
						if(initialQuantity != null && !initialQuantity.equals("")){
							if(sp.isSetInitialAmount()){
							    sp.setInitialAmount(Double.parseDouble(initialQuantity));
							  }else{
								  sp.setInitialConcentration(Double.parseDouble(initialQuantity));
							  }
							TimeCourse species = beforeResults.getSpecies();
							// Overwrites the segment's final row with the new value so the merged
							// curve shows the step change at that time, not only the solver's
							// result.
							species.setValues(species.getTimepoints()-1, k, Double.parseDouble(initialQuantity));
						}
						// 空だったら
						else{
							TimeCourse species = beforeResults.getSpecies();
							// An empty cell carries the species' value at the end of this segment
							// over as the start value of the next segment.
							double resultValue = species.getValue(beforeResults.getTimepoints()-1, k);
							if(sp.isSetInitialAmount()){
							  sp.setInitialAmount(resultValue);
							}else{
							  sp.setInitialConcentration(resultValue);
							}							
						}							
				}
				
			}
			
		}
		
		
		// 最後の変更時点から終了時間までの残りを計算する
		if(!span.equals(startSpan)){
			endSpan = span;
			
			double dspan = Double.parseDouble(StringTool.convertNumberFormat(Double.parseDouble(span) - Double.parseDouble(startSpan),scale));
			try{
				SBMLResults beforeResults = solveODE2(Double.toString(dspan),
				  StringTool.convertNumberFormat(Double.toString(dspan/range),scale),startSpan,endSpan);
				
				beforeResults.setParameterInfo(new StringBuilder(String.valueOf(startSpan)).append("to").append(endSpan).toString());
				listOfResult.add(beforeResults);
			}catch(SOSlibException e){
				t2.stop();
				progressBar.setDrawString("");
				progressBar.setActive(false);
				progressBar.setDrawStart(0);
				paintImmediately();
				repaint();
				throw e;
			}
		}
				
		int resultCount = 0;
        for(int i=0;i<listOfResult.size();i++){
        	SBMLResults results = (SBMLResults)listOfResult.get(i);
        	resultCount += results.getTimepoints();
        	
        	// Every segment after the first starts at the time where the previous one ended. That
        	// shared point is counted once, so segments of 16 and 36 points merge into 51 rows.
        	if(i != 0){
        		resultCount--;
        	}
        }
		 
        // Fluxes情報である
        ListOf listOfReaction = sbmlPanelLists.getSBaseListPanel(6).getSBaseList();
		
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
        for(int i=0;i<listOfResult.size();i++){
        	SBMLResults results = (SBMLResults)listOfResult.get(i);
        	TimeCourse species = results.getSpecies();
        	double[][] speciedata = species.getValues();
        	TimeCourse fluxes = results.getFluxes();
        	double[][] fluxData = fluxes.getValues();
        	
        	
        	int k=0;
        	// Skips row 0 of later segments, which repeats the last row already copied from the
        	// previous segment, keeping index in step with resultCount.
        	if(i != 0){
        		k++;
        	}
        	for(;k<results.getTimepoints();k++){
        		speciesvalues[index][0] = range*index;
        		fluxesvalues[index][0] = range*index;
        		timePoint[index] = range*index;
                for(int j=0;j<listOfSpecies.size();j++){
                	speciesvalues[index][j] = speciedata[k][j];
                }
                
                for(int j=0;j<listOfReaction.size();j++){
                	fluxesvalues[index][j] = fluxData[k][j];
                }
                index++;
        	}
        }
        
        // 開始時の状態に戻す
        for(int i=0;i<listOfSpecies.size();i++){
			SpeciesData sd = (SpeciesData)lstSBase.get(i);
			Species sp = sd.getSpecies();
			String initialQuantity = tblDataStorage[i][1];
			if(sp.isSetInitialAmount()){
			  sp.setInitialAmount(Double.parseDouble(initialQuantity));
			}else{
				sp.setInitialConcentration(Double.parseDouble(initialQuantity));
			}
        }		
        listOfResult = new ArrayList();
        listOfResult.add(newResults);
        newResults.setTimepoints(newResults.getTimepoints());
        newResults.setTime(timePoint);
        
        t2.stop();
        progressBar.setDrawString("");
        progressBar.setActive(false);
        progressBar.setDrawStart(0);
        paintImmediately();
        repaint();
		
		if(this.srp != null){
			calcAndDrawLoadResultImage(newResults,srp.getCheckSpeciesSelected(),srp.getCheckCompartmentSelected(),
					  srp.getCheckParameterSelected(),
					  srp.getCheckFluxSelected()
					);
		}else{
			calcAndDrawLoadResultImage(newResults,true,false,false,false);
		}
		tabResult.setWritingButton(false);
		tabResult.setOverlayMode(false);
		
		tabResult.reload(listOfResult);
		
		// The time interval spinner of the result panel is reset only when the end time differs
		// from the previous run.
		if(this.beforeEndTime != ((Double)spnSpan.getValue()).doubleValue()){
			this.srp.setTimeIntervalSpinner((Double)spnSpan.getValue());
		}
		this.beforeEndTime = ((Double)spnSpan.getValue()).doubleValue();
		
	}
	
	public JLabel getPicLabel(){
		return this.picLabel;
	}


	/**
	 * changing notification of SBMLDocument
	 */
	@Override
	public void SBaseChanged(int numberOfList) {
		ListPanel listPanel = (ListPanel)sbmlPanelLists.getSBaseListPanel(numberOfList);
		// Refreshes the edited list panel and marks the model frame as changed, if one is
		// attached.
		listPanel.updateDialog();
		if(sbframe != null){
			sbframe.setChangedInControlPanel();
		}
	}
	
	/**
	 * ウィンドウクローズ時
	 * @param frame
	 */
	private void confirmExit(JDialog frame) {
		int answer = JOptionPane.showConfirmDialog(
			frame,
			"Are you sure you want to close the ControlPanel?",
			"Confirm Exit",
			JOptionPane.YES_NO_OPTION);
		if (answer == JOptionPane.YES_OPTION) {
			tabResult.setCloseOverlaySetting();
			// The dialog is disposed before it is removed from the main window's list of control
			// panels. This cast requires access to be a MainWindow.
			frame.dispose();
			((MainWindow)access).removeListOfCP(this);
		}
	}	
	
	private Object[] solveODE4(boolean isCopasiSelected,boolean isSimulationCoreSelected)  throws SOSlibException{
		String[] args = initForSolveODE();
		
		ParameterScan scan = tabParameterScan.getParameterScan();
		
		this.setParameterScanArgs(args,scan,0);
		this.setParameterScanArgs(args,scan,1);
		
		ExecuteSolver execute = null;
		
		// Mode 2 runs a two-parameter scan, mode 1 a single-parameter scan and mode 0 a normal
		// run, for each solver.
		if(isCopasiSelected){
			execute = new ExecuteCopasi(args,2);
		}else if(isSimulationCoreSelected){
			execute = new ExecuteSimulationCore(args,2);
		}else{
			execute = new ExecuteODESolver(args,ExecuteODESolver.PARAMETER_SCAN2);
		}
		Thread t1 = new Thread(execute);
		t1.start();
		progressBar.setDrawString(EXECUTING);
		progressBar.setActive(true);
		while(!execute.isEnd()){
			try{
				this.paintImmediately();
				Thread.sleep(500);
				if(execute.isEnd()){
					break;
				}
			}catch(InterruptedException e){
				e.printStackTrace();
			}
		}
        progressBar.setDrawString("");
        progressBar.setActive(false);
        progressBar.setDrawStart(0);
        paintImmediately();
        repaint();
		
        if(execute.isError()){
        	throw new SOSlibException(execute.getErrorMessage());
        }
		return execute.getListOfResults();
		
	}
	
	private String getInputFileName(){
	    String inputFileName 
	      = new StringBuilder(String.valueOf(SimulationProperties.getInstance().getInitParameter("input_path")))
	        .append(System.getProperty("file.separator"))
	        .append(SimulationProperties.getInstance().getInitParameter("input_file_name")).toString();
	    return inputFileName;
	}
	
	private Object[] solveODE3(boolean isCopasiSelected,boolean isSimulationCoreSelected)  throws SOSlibException{
		String[] args = initForSolveODE();
		
		ParameterScan scan = tabParameterScan.getParameterScan();
		
		if(scan.doScanParameter(0)){
		  this.setParameterScanArgs(args,scan,0);
		}else if(scan.doScanParameter(1)){
	      // With only the second parameter scanned, its values go into the first scan slot at 5,
	      // so a single scan always reads from index 5.
	      this.setParameterScanArgs(args,scan,1,5);
		}
		
		ExecuteSolver execute = null;
		
		if(isCopasiSelected){
			execute = new ExecuteCopasi(args,1);
		}else if(isSimulationCoreSelected){
			execute = new ExecuteSimulationCore(args,1);
		}else{
		  execute = new ExecuteODESolver(args,ExecuteODESolver.PARAMETER_SCAN1);
		}
		Thread t1 = new Thread(execute);
		t1.start();
		progressBar.setDrawString(EXECUTING);
		progressBar.setActive(true);
		while(!execute.isEnd()){
			try{
				this.paintImmediately();
				Thread.sleep(500);
				if(execute.isEnd()){
					break;
				}
			}catch(InterruptedException e){
				e.printStackTrace();
			}
		}
        progressBar.setDrawString("");
        progressBar.setActive(false);
        progressBar.setDrawStart(0);
        paintImmediately();
        repaint();
	
        if(execute.isError()){
        	throw new SOSlibException(execute.getErrorMessage());
        }
		return execute.getListOfResults();
		
	}
	
	private void setParameterScanArgs(String[] args,ParameterScan scan,int param){
	    // Each scanned parameter takes five slots after the five base arguments: parameter 0 at
	    // 5..9 and parameter 1 at 10..14, matching the 15-slot array.
	    int indexOfArgs = 5 + param*5;
	    setParameterScanArgs(args,scan,param,indexOfArgs);
	}
	
	private void setParameterScanArgs(String[] args,ParameterScan scan,int param,int i ){
		// Kinds other than these two leave the first two slots of this parameter unset.
		if(scan.getKindOfParameter(param).equals("initial value")){
			  args[i] = "";
			  int index = this.tabParameterScan.getSelectedIndexCombo(param,"initial value");
			  SpeciesData sp = (SpeciesData) this.listOfSpeciesData.get(index);
			  args[i+1] = sp.getSpecies().getId();
			}else if(scan.getKindOfParameter(param).equals("parameter value")){
					  // A target without a colon fills the first slot with an empty string.
					  // Otherwise the part before the first colon goes in the first slot and the
					  // next part in the second.
					  StringTokenizer token = new StringTokenizer(scan.getTarget(param),":");
					  if(token.countTokens() == 1){
						  args[i] = "";
						  args[i+1] = token.nextToken();
					  }else{
					    args[i] = token.nextToken();
					    args[i+1] = token.nextToken();
					  }
			}
		args[i+2] = scan.getFrom(param);
		args[i+3] = scan.getTo(param);
		
		double pspan = 0;
		int scale = StringTool.getScale(Double.parseDouble(scan.getTo(param)),Double.parseDouble(scan.getFrom(param)));
		if(Double.parseDouble(scan.getFrom(param)) < Double.parseDouble(scan.getTo(param))){
			 pspan = Double.parseDouble(StringTool.convertNumberFormat(Double.parseDouble(scan.getTo(param)) 
					 - Double.parseDouble(scan.getFrom(param)),scale));
	    }else{
	    	pspan = Double.parseDouble(StringTool.convertNumberFormat(Double.parseDouble(scan.getFrom(param)) 
	    			- Double.parseDouble(scan.getTo(param)),scale));
	    }
		// Step size is the absolute distance over the interval count. For example, from 0 to 10
		// with interval 5 gives 2.0. The same result comes when from and to are swapped.
		double pstep = Double.parseDouble((StringTool.convertNumberFormat(pspan / Double.parseDouble(scan.getInterval(param)))));
		args[i+4] = String.valueOf(pstep);
	}
	
	private SBMLResults solveODE2(boolean isCopasiSelected,boolean isSimulationCoreSelected)  throws SOSlibException{
		
		String[] args = initForSolveODE();
		String fileName = args[1];
		double timeEnd = Double.valueOf(args[2]);
		double numPoints = Double.valueOf(args[3]);
		
		ExecuteSolver execute = null;
		String solver = "";
		long start = System.currentTimeMillis();
		if(isCopasiSelected){
			execute = new ExecuteCopasi(args,0);
			solver = "COPASI";
		}else if(isSimulationCoreSelected){
			execute = new ExecuteSimulationCore(args,0);
			solver = "SimulationCore";
		}else{
			execute = new ExecuteODESolver(args,ExecuteODESolver.NORMAL_SOLVER);
			solver = "SOSlib";
		}
		Thread t1 = new Thread(execute);
		t1.start();
		progressBar.setDrawString(EXECUTING);
		progressBar.setActive(true);
		// Polls every 500 ms and repaints so the dialog updates while the solver runs on its own
		// thread. An interrupt is only printed and polling continues.
		while(!execute.isEnd()){
			try{
				this.paintImmediately();
				Thread.sleep(500);
				if(execute.isEnd()){
					break;
				}
			}catch(InterruptedException e){
				e.printStackTrace();
			}
		}
		long end = System.currentTimeMillis();
		// This measured time includes up to one 500 ms polling interval after the solver finished.
		long simTime = end - start;
		SBEventRecorder.addLog("Simulation time: "+simTime + "msec");
		SBEventRecorder.addLog("         solver: " + solver);
		SBEventRecorder.addLog("          model: " + fileName);
		SBEventRecorder.addLog("        timeEnd: " + timeEnd +", numPoints: " + numPoints);
		if (jp.garsaza.sbml.util.Preference.isDebug) {
			System.out.println("Simulation time: " + simTime + "msec");
			System.out.println("         solver: " + solver);
			System.out.println("          model: " + fileName);
			System.out.println("        timeEnd: " + timeEnd +", numPoints: " + numPoints);
		}
		
        progressBar.setDrawString("");
        progressBar.setActive(false);
        progressBar.setDrawStart(0);
        paintImmediately();
        repaint();
		
        // A solver error is turned into an SOSlibException only after the progress bar has been
        // reset.
        if(execute.isError()){
        	throw new SOSlibException(execute.getErrorMessage());
        }
		return execute.getResults();
	}
	
	private String[] initForSolveODE(){
		String inputFileName = getInputFileName();
		// The current model is written to the input file before the arguments are built, so the
		// solver reads the latest edits.
		writeXML(new File(inputFileName));
		
		String[] args = new String[15];
		args[0] = "dummy";
		args[1] = inputFileName;
		args[2] = String.valueOf(spnSpan.getValue());
		args[3] = String.valueOf(spnStep.getValue());
		// The spinner holds an exponent of ten. For example, -6 becomes 1.0E-6.
		args[4] = String.valueOf(Math.pow(10, ((Number)errorToleranceSpinner.getValue()).intValue()));
		return args;
	}
	
	private SBMLResults solveODE2(String span,String step,String startSpan,String endSpan)  throws SOSlibException{
		
	    String inputFileName 
	      = new StringBuilder(String.valueOf(SimulationProperties.getInstance().getInitParameter("input_path")))
	        .append(System.getProperty("file.separator"))
	        .append(startSpan).append("to").append(endSpan).append(".xml").toString();
	    
		writeXML(new File(inputFileName));
		
		String[] args = new String[5];
		args[0] = "dummy";
		args[1] = inputFileName;
		args[2] = String.valueOf(span);
		args[3] = String.valueOf(step);
		args[4] = String.valueOf(Math.pow(10, ((Number)errorToleranceSpinner.getValue()).intValue()));
		
		// This always uses SOSlib, whatever solver is selected, and does not poll progress. The
		// progress thread of the caller covers it.
		return SOSlib.solveOde2(args);
	}
	
	
	private void writeXML(File resultFileName){
		try{
			setSelectedModelTab();
		    
			sbmlDocument = access.getCurrentModel().getSBModel().getSBMLDocument();
		    // Level and version are set on the document before prepareSave, and level 1 needs an
		    // extra preparation step.
		    sbmlDocument.setLevelAndVersion(spec.getLevel(),spec.getVersion());
		    access.getCurrentModel().getSBModel().prepareSave();
		    
		    if(spec.getLevel() == 1){
		    	access.getCurrentModel().getSBModel().prepareSaveForLevel1();
		    }

		    sbmlDocument = LibSBMLUtil.getNotEnableAnnotationDocument(sbmlDocument,spec);
		    access.getCurrentModel().getSBModel().setSBOTerm(sbmlDocument.getModel());
		    CelldUtil.resetMetaidAndAnnotationOfMiriam(access.getCurrentModel().getSBModel());
		    // When the file name is not allowed by SBMLFiler, the document is written as a UTF-8
		    // string. Otherwise libSBML writes the file itself.
		    if(!SBMLFiler.isAllowedFileName(resultFileName.getAbsolutePath())){
			    OutputStreamWriter out = null;
			    try {		
	
			      out = new OutputStreamWriter(new FileOutputStream(resultFileName.getAbsolutePath()),"UTF-8");
			      SBMLWriter writer = new SBMLWriter();
			      out.write(writer.writeToString(sbmlDocument));
			      out.close();
			      out = null;
			    } catch (Exception e) {
			    	e.printStackTrace();
			    }
		    }else{
		    	SBMLWriter writer = new SBMLWriter();
		        writer.writeSBML(sbmlDocument,resultFileName.getAbsolutePath());
		        writer.delete();
		        writer = null;
		    }
		}catch(SIdFormatException sie){
			sie.printStackTrace();
		}catch(IOException ioe){
			ioe.printStackTrace();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	
	
	/***
	 * このApplication Levelで使用するsbmlDocumentの情報を読み込みます。
	 * @param filepath
	 */
	private void readXML(File filepath){
		try{
			
			SBMLReader reader = new SBMLReader();
			// Replaces the field with the document read from the file. A read failure is only
			// printed and the field keeps its previous value.
			sbmlDocument = reader.readSBML(filepath.getAbsolutePath());
			
			LibSBMLUtil.setParameterAnnotation(sbmlDocument.getModel().getListOfReactions());
			
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
