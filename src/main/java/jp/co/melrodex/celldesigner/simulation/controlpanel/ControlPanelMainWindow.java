package jp.co.melrodex.celldesigner.simulation.controlpanel;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableColumnModel;

import jp.co.melrodex.celldesigner.simulation.SBMLResults;
import jp.co.melrodex.celldesigner.simulation.TimeCourse;
import jp.garsaza.celldesigner.soslib.SOSlibException;
import jp.garsaza.celldesigner.util.PoliteFileDialog;
import jp.garsaza.sbml.util.SBMLPanelLists;
import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.Reaction;

public class ControlPanelMainWindow extends JDialog implements ActionListener, SBaseEditorListener,
 ChangeListener, Runnable {
    private TabSpecies tabSpecies = null;
    private TabParameters tabParameters = null;
    private TabChangeAmount tabChangeAmount = null;
    private TabParameterScan tabParameterScan = null;
    private TabParameterScanInteractive tabTabScanInteractive = null;
    private TabPlotSetting tabPlotSetting = null;
    private TabResult tabResult = null;
    private JTabbedPane tabPane = null;
    private JCheckBox exeCheck;
    private SBMLPanelLists sbmlPanelLists;
    private JSpinner spnSpan = null;
    private JRadioButton rbCopasi = null;
    private JRadioButton rbSimulationCore = null;
    private JSplitPane splitMainWindow = null;
    private ChangeAmount changeAmount = null;
    private ParameterScan paramaterScan = null;
    private InteractiveSimulation interactiveSimulation = null;
    public SpeciesColorSet speciesColorSet;
    public SpeciesVisible speciesVisible;
    private ArrayList listOfResult;
    private SimulationResultPanel srp;
    private ArrayList listOfOriginSpecies;
    protected ArrayList listOfSpeciesData;
    private boolean isBeforeExecParamScan;
    /**
     * The end time and maximum range from the previous drawing decide whether restored spinner
     * values are kept.
     */
    private double beforeEndTime;
    private double beforeMaxRange;
    public void processTableReload(boolean initialize){
        ListOf lstSBase = sbmlPanelLists.getSBaseListPanel(3).getSBaseList();
        setSpeciesData(lstSBase);

        int index = tabPane.getSelectedIndex();
        tabPane.remove(tabSpecies);
        tabPane.remove(tabParameters);
        tabPane.remove(tabChangeAmount);
        tabPane.remove(tabParameterScan);
        tabPane.remove(tabTabScanInteractive);
        tabPane.remove(tabResult);
        // Column models are carried over, so column widths and order survive the rebuild.
        // tabPlotSetting and tabResult are reused, not recreated.
        TableColumnModel tm = tabSpecies.getColmunModel();
        tabSpecies = new TabSpecies(sbmlPanelLists, this);
        tabSpecies.setColmunModel(tm);
        tabSpecies.addSBaseEditorListener(this);
        tabPane.add(tabSpecies, "Species", 0);
        // tabChangeAmount takes the new tabSpecies, so it must be built after it. The tabs are
        // re-added at fixed indices 0 to 5.
        tabChangeAmount = new TabChangeAmount(this, changeAmount, sbmlPanelLists, tabSpecies, tabPlotSetting);
        tabSpecies.setTabChangeAmount(tabChangeAmount);
        tm = tabParameters.getColmunModel();
        tabParameters = new TabParameters(sbmlPanelLists, this);
        tabParameters.setColmunModel(tm);
        tabParameters.addSBaseEditorListener(this);
        tabPane.add(tabParameters, "Parameters", 1);
        tabPane.add(tabChangeAmount, "Change amount", 2);
        tabParameterScan = new TabParameterScan(this, paramaterScan, sbmlPanelLists);
        tabPane.add(tabParameterScan, "Parameter Scan", 3);
        // The radio state and both range tables are read from the interactive tab and
        // interactiveSimulation before the new tab replaces the old one, so the earlier ranges can
        // be merged back afterwards.
        boolean isrbInitialSelected = this.tabTabScanInteractive.isrbInitialSelected();
        String[][] tblDataStorageSpecies = null;
        String[][] tblDataStorageReactions = null;
    	tblDataStorageSpecies = interactiveSimulation.getTblDataStorage(interactiveSimulation.getInteractiveParameterList("initial value"));
    	tblDataStorageReactions = interactiveSimulation.getTblDataStorage(interactiveSimulation.getInteractiveParameterList("parameter value"));
        tabTabScanInteractive = new TabParameterScanInteractive(interactiveSimulation, sbmlPanelLists, this, tabSpecies, tabParameters, initialize);
        tabPane.add(tabTabScanInteractive, "Interactive Simulation", 4);
        tabPane.add(tabResult, "Results", 5);
        tabPane.repaint();
        // On initialize only the reaction ranges are applied and the Species tab is selected.
        // Otherwise the previously selected tab index is restored.
        if (initialize){
        	tabTabScanInteractive.setDefineRangeValue(tblDataStorageReactions,false);
            tabPane.setSelectedIndex(0);
        }else{
        	// Each range table is merged from the saved copy and a fresh read, then applied. The
        	// kind matching the selected radio button is always applied last.
        	if (isrbInitialSelected){
        		tblDataStorageReactions = interactiveSimulation.getTblDataStorage(tblDataStorageReactions,interactiveSimulation.getTblDataStorage(interactiveSimulation.getInteractiveParameterList("parameter value")));
        		tabTabScanInteractive.setDefineRangeValue(tblDataStorageReactions,false);
        		tblDataStorageSpecies = interactiveSimulation.getTblDataStorage(tblDataStorageSpecies,interactiveSimulation.getTblDataStorage(interactiveSimulation.getInteractiveParameterList("initial value")));
        		tabTabScanInteractive.setDefineRangeValue(tblDataStorageSpecies,true);
        	}else{
        		tblDataStorageSpecies = interactiveSimulation.getTblDataStorage(tblDataStorageSpecies,interactiveSimulation.getTblDataStorage(interactiveSimulation.getInteractiveParameterList("initial value")));
        		tabTabScanInteractive.setDefineRangeValue(tblDataStorageSpecies,true);
        		tblDataStorageReactions = interactiveSimulation.getTblDataStorage(tblDataStorageReactions,interactiveSimulation.getTblDataStorage(interactiveSimulation.getInteractiveParameterList("parameter value")));
        		tabTabScanInteractive.setDefineRangeValue(tblDataStorageReactions,false);
        	}
        	tabTabScanInteractive.setrbInitialSelected(isrbInitialSelected);
        	tabPane.setSelectedIndex(index);
        }
    }
    private void importAction(){
        String path = PoliteFileDialog.getSelectedFilePath("Select file", ".csv", 0);
        if(path==null)return;

        try{
            FileReader reader = new FileReader(path);
            BufferedReader in = new BufferedReader(reader);
            // The expected layout is the one exportAction writes: "Span,<end time>",
            // "Step,<points>", a header line, then one line per row. A missing line or token
            // throws, and the catch reports an illegal format.
            String line = in.readLine();
            StringTokenizer token = new StringTokenizer(line, ",");
            token.nextToken();
            String span = token.nextToken();
            double dspan = Double.parseDouble(span);
            double span2 = Double.parseDouble(changeAmount.getSpan());
            // Span and step must match the current settings exactly, compared as doubles. If
            // either differs, the import is refused with no change.
            if (dspan != span2){
                JOptionPane.showMessageDialog(null, "Couldn't adjust [End Time] values between this simulation setting and the imported file",
                "WARN", JOptionPane.YES_OPTION);
                return;
            }
            line = in.readLine();
            token = new StringTokenizer(line, ",");
            token.nextToken();
            String step = token.nextToken();
            double dstep = Double.parseDouble(step);
            double step2 = Double.parseDouble(changeAmount.getStep());
            if (dstep != step2){
                JOptionPane.showMessageDialog(null, "Couldn't adjust [Num. of Points] values between this simulation setting and the imported file",
                "WARN", JOptionPane.YES_OPTION);
                return;
            }
            // The third line is the header row written by exportAction and is skipped unread.
            line = in.readLine();
            String[][] data = changeAmount.getAmounts();
            // Rows are collected into a separate array and copied into changeAmount.amounts only
            // after every row passes the name and initial value checks. Any mismatch returns
            // before anything is changed. Cells the file does not supply stay null and overwrite
            // the current amounts with null.
            String[][] replaceData = new String[data.length][data[0].length];
            int lineCount = 0;
            while((line = in.readLine()) != null){
                int l=0, i=0;
                boolean endflg = true;
                ArrayList rowData = new ArrayList();
                boolean includeComma = false;
                StringBuffer buf = new StringBuffer();
                // Split the line on commas, rejoining quoted fields that contain commas
                while(endflg){
                    if((i = line.indexOf(",",l)) != -1){
                        String s2=line.substring(l,i);
                        if ((s2.indexOf("\"") != -1) && (!includeComma)) {
                            includeComma = true;
                            buf.append(s2);
                            l = i + 1;
                            continue;
                        }
                        // A buffered field closes only when the first quote in the segment is its
                        // last character. The joined buffer then loses its first and last
                        // characters, which are the quotes.
                        if ((s2.indexOf("\"") == s2.length() - 1) && includeComma) {
                            buf.append(","+s2);
                            includeComma = false;
                            s2 = buf.toString();
                            i = s2.length();
                            s2 = s2.substring(1, s2.length() - 1);
                            buf = new StringBuffer();
						}
                        else if (includeComma) {
                            buf.append(","+s2);
                            l = i + 1;
                            continue;
						}
                        rowData.add(s2);
                        l = i + 1;
                    }else{
                        rowData.add(line.substring(l,line.length()));
                        endflg = false;
                    }
                }
                for (i = 0; i < rowData.size(); i++) {
                    String s2 = (String)rowData.get(i);
                    // The literal text null is read as an empty cell.
                    if(s2.equals("null"))s2="";
                    if (i ==0) {
                        // Rows must be in the same order as the current amounts. A file with more
                        // rows than data throws an index exception, which the catch below reports
                        // as an illegal format.
                        String speciesName = (String)data[lineCount][i];
                        if(!speciesName.equals(s2)){
                            JOptionPane.showMessageDialog(null, "Couldn't adjust [SpeciesNames] between this model and the imported file",
                            "WARN", JOptionPane.YES_OPTION);
                            return;
                        }
                    }else if (i ==1) {
                        String initialValue = (String)data[lineCount][i];
                        double ini = Double.parseDouble(initialValue);
                        double ss = Double.parseDouble(s2);
                        if(ini != ss){
                            JOptionPane.showMessageDialog(null, "Couldn't adjust [InitialValue] between this model and the imported file",
                            "WARN", JOptionPane.YES_OPTION);
                            return;
                        }
                    }
                    replaceData[lineCount][i] = s2;
                }
                ++lineCount;
            }
            for (int i = 0; i < replaceData.length; ++i) {
                for (int k = 0; k < replaceData[0].length; ++k) {
                    changeAmount.amounts[i][k] = replaceData[i][k];
                }
            }
            in.close();
            reader.close();
            tabChangeAmount.setLblChangeAmount();
        }catch(Exception e){
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, "Illegal file format.", "WARN", JOptionPane.YES_OPTION);
        }
    }
    private void exportAction(){
        String path = PoliteFileDialog.getSelectedFilePath("Select file", ".csv", 1);
        if(path==null)return;

        try{
            String comma = ",";
            File file = new File(path);
            if(!file.exists()){
                file.createNewFile();
            }
            BufferedWriter bw = new BufferedWriter(new FileWriter(file));
            bw.write("Span"+comma+changeAmount.getSpan());
            bw.newLine();
            bw.write("Step"+comma+changeAmount.getStep());
            bw.newLine();
            // The header and cells are written in the layout importAction reads. Null cells become
            // empty, and cells containing a comma are wrapped in quotes so the importer can rejoin
            // them.
            for(int i=0;i<changeAmount.getHeaderName().size();i++){
                String header = (String)changeAmount.getHeaderName().get(i);
                bw.write(header);
                if(i+1 < changeAmount.getHeaderName().size())bw.write(comma);
            }
            bw.newLine();
            String[][] data = changeAmount.getAmounts();
            for(int i=0;i<data.length;i++){
                for(int k=0;k<data[0].length;k++){
                    String param = data[i][k];
                    if(param == null){
                        param = "";
                    }else if(param.indexOf(comma) != -1){
                        param = "\"" + param + "\"";
                    }
                    bw.write(param);
                    if(k+1 < data[0].length)bw.write(comma);
                }
                bw.newLine();
            }
            bw.flush();
            bw.close();
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    public void calcAndDrawResultImage(){
        boolean selectedSpecies = true;
        boolean selectedCompartments = false;
        boolean selectedParameters = false;
        boolean selectedFluxes = false;
        double maxRange = -1;
        double minV = -1;
        double maxV = -1;
        double timV = -1;
        String scal = "";
        // With no original species the default view shows parameters instead of species.
        if (listOfOriginSpecies.size() == 0){
            selectedSpecies = false;
            selectedParameters = true;
        }
        SBMLResults results = null;

        try {
            results = solveODE2(rbCopasi.isSelected(), rbSimulationCore.isSelected());
        } catch (SOSlibException e) {
        	JOptionPane.showMessageDialog(null,
				    "Simulation Failed: \n" + e.getMessage(), "Error",
				    JOptionPane.ERROR_MESSAGE);
        	return;
        }
        // Checkbox states and spinner values are taken from the old panel before srp is replaced
        // below. minV stays -1 when no box was checked, which skips restoring the spinners later.
        if (srp != null) {
            selectedSpecies = srp.getCheckSpeciesSelected();
            selectedCompartments = srp.getCheckCompartmentSelected();
            selectedParameters = srp.getCheckParameterSelected();
            selectedFluxes = srp.getCheckFluxSelected();
            if (selectedSpecies || selectedCompartments || selectedParameters || selectedFluxes) {
                minV = srp.getMinRangeSpinner();
                maxV = srp.getMaxRangeSpinner();
                timV = srp.getTimeIntervalSpinner();
                scal = srp.getScaleListSelected();
            }
            if (isBeforeExecParamScan && srp.getListOfResult() != null) {
                selectedSpecies = true;
                selectedCompartments = false;
                selectedParameters = false;
                selectedFluxes = false;
            }
        }
        srp = new SimulationResultPanel(this, sbmlPanelLists);
        // All four kinds are switched on while data is loaded and the results tab reloads. The
        // user's selection is applied afterwards by checkBoxAction.
        srp.setCheckSpeciesSelected(true);
        srp.setCheckCompartmentSelected(true);
        srp.setCheckParameterSelected(true);
        srp.setCheckFluxSelected(true);
        // In overlay mode colors and visibility are cleared, so setData assigns fresh ones.
        if (tabResult.isOverlayMode() || (isBeforeExecParamScan && srp.getListOfResult() != null)) {
            speciesColorSet = null;
            speciesVisible = null;
        }
        srp.setData(results, speciesColorSet, speciesVisible);
        // Replacing the viewer can move the split divider, so its position is saved and restored.
        int divLocation = splitMainWindow.getDividerLocation();
        ((JTabbedPane)splitMainWindow.getRightComponent())
            .setComponentAt(0,srp.showViewer());
        splitMainWindow.setDividerLocation(divLocation);
        createAllResultTab();
        speciesColorSet = srp.getSpeciesColorSet();
        speciesVisible = srp.getSpeciesVisible();
        listOfResult = new ArrayList();
        listOfResult.add(srp.getAllResults());
        tabResult.setWritingButton(false);
        tabResult.setOverlayMode(false);
        tabResult.reload(listOfResult);
        srp.setCheckSpeciesSelected(selectedSpecies);
        srp.setCheckCompartmentSelected(selectedCompartments);
        srp.setCheckParameterSelected(selectedParameters);
        srp.setCheckFluxSelected(selectedFluxes);
        srp.checkBoxAction(null);
        maxRange = srp.getMaxRangeNow();
        if (minV >= 0){
            srp.setScaleList(scal);
            srp.setMinRangeSpinner(minV);
            srp.setMaxRangeSpinner(maxV);
            srp.setTimeIntervalSpinner(timV);
            // The restored spinner values yield to the new run when the maximum range or the end
            // time changed since the last drawing.
            if (beforeMaxRange != maxRange) srp.setMaxRangeSpinner(maxRange);
            if (beforeEndTime != ((Double)spnSpan.getValue()).doubleValue())srp.setTimeIntervalSpinner(((Double)spnSpan.getValue()).doubleValue());
        }
        // These are recorded for the next call's comparison.
        beforeEndTime = ((Double)spnSpan.getValue()).doubleValue();
        beforeMaxRange = maxRange;
        srp.updateSpinnerPositon(exeCheck.isSelected());
    }

    public void calcAndDrawLoadResultImage(SBMLResults results, boolean selectedSpecies, boolean selectedCompartments, boolean selectedParameters, boolean selectedFluxes){
        stopBlink();

        double maxRange = -1;
        double minV = -1;
        double maxV = -1;
        double timV = -1;
        String scal = "";
        if (srp != null) {
        	if (selectedSpecies || selectedCompartments || selectedParameters || selectedFluxes) {
                minV = srp.getMinRangeSpinner();
                maxV = srp.getMaxRangeSpinner();
                timV = srp.getTimeIntervalSpinner();
                scal = srp.getScaleListSelected();
            }
        }
        srp = new SimulationResultPanel(this, sbmlPanelLists);
        boolean updateTable = false;
        new Thread(new MyTask(this));
        // With no results passed in, the model is solved here and the results table is reloaded.
        // Results supplied by the caller leave the table as it is.
        if(results == null){
        	try {
        		results = solveODE2(rbCopasi.isSelected(), rbSimulationCore.isSelected());
        		updateTable = true;
        	} catch (SOSlibException e) {
        		JOptionPane.showMessageDialog(null,
        			      "Simulation Failed: \n" + e.getMessage(), "Error",
        			      JOptionPane.ERROR_MESSAGE);
        		return;
        	}
        }
        srp.setCheckSpeciesSelected(true);
        srp.setCheckCompartmentSelected(true);
        srp.setCheckParameterSelected(true);
        srp.setCheckFluxSelected(true);
        try {
        	// When the results carry a path, output is read from that file. An IOException is only
        	// printed and drawing continues.
        	if (results.getPath()!=null && !results.getPath().equals("")) {
                results.getOutputFileFromSedXml(results.getPath());
        	}
        } catch (IOException e) {
            e.printStackTrace();
        }
        int lstSize = listOfSpeciesData.size();
        String[] species = new String[lstSize];
        // Names are assigned in listOfSpeciesData order and in the order of list panel 6, so they
        // must match the column order of the time courses.
        for(int i=0;i<listOfSpeciesData.size();i++){
            SpeciesData sp = (SpeciesData)listOfSpeciesData.get(i);
            species[i] = sp.getSpecies().getId();
        }
        TimeCourse s_values = results.getSpecies();
        if (s_values != null){
            s_values.setNames(species);
        }

        ListOf lstReaction = sbmlPanelLists.getSBaseListPanel(6).getSBaseList();
        lstSize = (int)lstReaction.size();
        String[] reactions = new String[lstSize];
        for(int i=0;i<lstSize;i++){
            Reaction reaction = (Reaction)lstReaction.get(i);
            reactions[i] = reaction.getId();
        }
        TimeCourse f_values = results.getFluxes();
        if (f_values != null){
            f_values.setNames(reactions);
        }
       // The parameter scan flag is cleared here after colors are reset. calcAndDrawResultImage
       // leaves it set.
       if (tabResult.isOverlayMode() || isBeforeExecParamScan) {
            speciesColorSet = null;
            speciesVisible = null;
            isBeforeExecParamScan = false;
        }
        srp.setData(results, speciesColorSet, speciesVisible);
        int divLocation = splitMainWindow.getDividerLocation();
        ((JTabbedPane)splitMainWindow.getRightComponent())
            .setComponentAt(0,srp.showViewer());
        splitMainWindow.setDividerLocation(divLocation);
        createAllResultTab();
        speciesColorSet = srp.getSpeciesColorSet();
        speciesVisible = srp.getSpeciesVisible();
        if (updateTable){
        	listOfResult = new ArrayList();
        	listOfResult.add(srp.getAllResults());
            tabResult.setOverlayMode(false);
            tabResult.reload(listOfResult);
        }
        srp.setCheckSpeciesSelected(selectedSpecies);
        srp.setCheckCompartmentSelected(selectedCompartments);
        srp.setCheckParameterSelected(selectedParameters);
        srp.setCheckFluxSelected(selectedFluxes);
        srp.checkBoxAction(null);
        maxRange = srp.getMaxRangeNow();
        if (minV >= 0){
            srp.setScaleList(scal);
            srp.setMinRangeSpinner(minV);
            srp.setMaxRangeSpinner(maxV);
            srp.setTimeIntervalSpinner(timV);
            if (beforeMaxRange != maxRange) srp.setMaxRangeSpinner(maxRange);
            if (beforeEndTime != ((Double)spnSpan.getValue()).doubleValue())srp.setTimeIntervalSpinner(((Double)spnSpan.getValue()).doubleValue());
        }
        beforeEndTime = ((Double)spnSpan.getValue()).doubleValue();
        beforeMaxRange = maxRange;
        srp.updateSpinnerPositon(exeCheck.isSelected());
    }
}
