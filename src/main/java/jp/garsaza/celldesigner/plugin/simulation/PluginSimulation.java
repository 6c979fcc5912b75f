package jp.garsaza.celldesigner.plugin.simulation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import jp.co.melrodex.celldesigner.simulation.SBMLResults;
import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.SBMLFiler;
import jp.garsaza.celldesigner.plugin.PluginModel;
import jp.garsaza.celldesigner.soslib.SOSlib;
import jp.garsaza.celldesigner.soslib.SOSlibException;

import org.sbml.libsbml.SBMLDocument;
import org.sbml.libsbml.SBMLWriter;

/**
 * A class for executing ODE simulations
 */
public class PluginSimulation {

  /**
   * temporary file name
   */
  private File tmpFile;

  /**
   * model for the simulation
   */
  private PluginModel model;

  /**
   * end time of the simulation
   */
  private double endTime = 100;

  /**
   * number of steps of the simulation
   */
  private long numOfSteps = 20;

  /**
   * relative tolerance of the simulation
   */
  private String relativeTolerance = "1e-10";

  /**
   * output name of the simulation
   */
  private String outputFile = "plugin_simulation_result.txt";

  /**
   * simulation results of the simulation
   */
  private SBMLResults simResults;

  /**
   * Constructor
   * 
   * @param m model for the simulation
   */
  public PluginSimulation(PluginModel m) {
    // Leaves end time at 100, steps at 20, tolerance at "1e-10" and the output file name at its
    // default.
    this.model = m;
  }

  /**
   * Constructor
   * 
   * @param m model for the simulation
   * @param endtime end time of the simulation
   * @param numstep number of steps of the simulation
   */
  public PluginSimulation(PluginModel m, double endtime, long numstep) {
    // Only end time and step count are taken from the caller; tolerance and output file name keep
    // their defaults.
    this.model = m;
    endTime = endtime;
    numOfSteps = numstep;
  }

  /**
   * Generate settings for the simulation
   * 
   * @return cvodeSet settings for the simulation
   */
  private String[] generateSettings() {
    // Only slots 0 to 4 are filled; slots 5 to 14 stay null. Slot 0 holds a fixed placeholder,
    // slot 1 the input path, and slots 2 to 4 the end time, step count and tolerance. With the
    // defaults, slots 2 and 3 hold "100.0" and "20".
    String cvodeSet[] = new String[15];

    cvodeSet[0] = "dummy";
    // Needs generateInputFile to have run first, because tmpFile is only assigned there.
    cvodeSet[1] = tmpFile.getPath();
    cvodeSet[2] = String.valueOf(endTime);
    cvodeSet[3] = String.valueOf(numOfSteps);
    cvodeSet[4] = relativeTolerance;

    return cvodeSet;
  }

  /**
   * Generate temporary input file for the simulation
   * 
   * @throws IOException when the temporary file cannot be created
   */
  private void generateInputFile() throws IOException {

      tmpFile = File.createTempFile("plugSim", ".xml");
      
      SBMLDocument d = MainWindow.getTargetSBModelFrame(model).getSBModel().getSBMLDocument();
      
      // If SBMLFiler rejects the temp path, the document is serialised to a string and written as
      // UTF-8 through an ordinary stream; otherwise libSBML writes the file itself.
      if(!SBMLFiler.isAllowedFileName(tmpFile.getAbsolutePath())) {
			OutputStreamWriter out = null;
			try {
				out = new
					OutputStreamWriter(new FileOutputStream(tmpFile.getAbsolutePath()), "UTF-8");
				SBMLWriter writer = new SBMLWriter();
				out.write(writer.writeToString(d));
				out.close();
				out = null;
			} catch(Exception e) {
				// no simulation on a missing or partial input file
				throw new IOException(e);
			} finally {
				if (out != null) out.close();
			}
      } else {
			SBMLWriter writer = new SBMLWriter();
			writer.writeSBML(d, tmpFile.getAbsolutePath());
			writer.delete();
			writer = null;
      }

    // The temp file is removed when the JVM exits, so repeated runs each leave a new file until
    // then.
    tmpFile.deleteOnExit();

  }

  /**
   * Method for running the simulation
   */
  public void runSimulation() {
    try {
      // This must come before generateSettings, which reads tmpFile's path into slot 1.
      generateInputFile();
      String cvodeSet[] = generateSettings();

      simResults = SOSlib.solveOde2(cvodeSet);
      simResults.outputFile(outputFile);
      simResults.printSpeciesConcentration();
    } catch (IOException e) {
      e.printStackTrace();
    } catch (SOSlibException e) {
      e.printStackTrace();
    }
  }

  /**
   * Getter for end time
   * 
   * @return end time
   */
  public double getEndTime() {
    return endTime;
  }

  /**
   * Setter for end time
   * 
   * @param endTime end time to be set
   */
  public void setEndTime(double endTime) {
    this.endTime = endTime;
  }

  /**
   * Getter for number of steps
   * 
   * @return number of steps
   */
  public long getNumOfSteps() {
    return numOfSteps;
  }

  /**
   * Setter for number of steps
   * 
   * @param numstep number of steps to be set
   */
  public void setNumOfSteps(long numstep) {
    numOfSteps = numstep;
  }

  /**
   * getter for output file name
   * 
   * @return output file name
   */
  public String getOutputFile() {
    return outputFile;
  }

  /**
   * setter for output file name
   * 
   * @param outputFile output file name to be set
   */
  public void setOutputFile(String outputFile) {
    this.outputFile = outputFile;
  }
}
