/*
 * Tests the ODE solver entry point on a one-reaction model whose exact solution is known, then
 * writes the results table and reads it back, and checks that unreadable input fails with the
 * solver's own exception. solveOde2 takes an argument array whose second entry is the model file,
 * the third the end time and the fourth the number of intervals, as the expected timepoints show.
 */
package jp.garsaza.celldesigner.soslib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import jp.co.melrodex.celldesigner.simulation.SBMLResults;
import jp.co.melrodex.celldesigner.simulation.TimeCourse;

import org.junit.BeforeClass;
import org.junit.Test;

public class SOSlibTest {

  @BeforeClass
  public static void loadLibSBML() {
    System.loadLibrary("sbmlj");
  }

  private static String write(String text) throws Exception {
    // The temporary file is removed when the JVM exits, and the text is written explicitly as
    // UTF-8.
    File f = File.createTempFile("soslibTest", ".xml");
    f.deleteOnExit();
    Files.write(f.toPath(), text.getBytes("UTF-8"));
    return f.getPath();
  }

  /** A -> B by mass action, k = 0.3 local (a global k = 99 is shadowed), volume 2 */
  @Test
  public void massActionAgreesWithExactSolutionAndIsWrittenAsTable() throws Exception {
    String sbml = "<sbml xmlns='http://www.sbml.org/sbml/level2/version4' level='2' version='4'>"
        + "<model id='m'><listOfCompartments><compartment id='c' size='2'/></listOfCompartments>"
        + "<listOfSpecies><species id='A' compartment='c' initialConcentration='1'/>"
        + "<species id='B' compartment='c' initialAmount='0'/></listOfSpecies>"
        + "<listOfParameters><parameter id='k' value='99'/></listOfParameters>"
        + "<listOfReactions><reaction id='R' reversible='false'>"
        + "<listOfReactants><speciesReference species='A'/></listOfReactants>"
        + "<listOfProducts><speciesReference species='B'/></listOfProducts>"
        + "<kineticLaw><math xmlns='http://www.w3.org/1998/Math/MathML'><apply><times/><ci>k</ci>"
        + "<ci>A</ci><ci>c</ci></apply></math><listOfParameters><parameter id='k' value='0.3'/>"
        + "</listOfParameters></kineticLaw></reaction></listOfReactions></model></sbml>";
    // An end time of 10 with 5 intervals gives 6 timepoints spaced 2 apart: 0, 2, 4, 6, 8, 10.
    SBMLResults r = SOSlib.solveOde2(new String[] { "dummy", write(sbml), "10.0", "5", "1e-8" });

    assertEquals(6, r.getTimepoints());
    TimeCourse s = r.getSpecies();
    for (int t = 0; t < 6; t++) {
      // A starts at concentration 1 in volume 2 and decays as exp(-0.3 t) with the local k; B is
      // an amount, so it equals 2(1 - a). At t = 2, a is about 0.5488 and B about 0.9024, and the
      // flux k·A·c is 0.6a, about 0.3293.
      double time = 2.0 * t, a = Math.exp(-0.3 * time);
      assertEquals(time, r.getTime()[t], 0);
      assertEquals(a, s.getValue(t, 0), 1e-8);
      assertEquals(2 * (1 - a), s.getValue(t, 1), 1e-8);
      assertEquals(0.3 * a * 2, r.getFluxes().getValue(t, 0), 1e-8);
    }
    // The global k still reads 99 in the parameter table at the last timepoint, so the local k
    // shadowed it only inside the kinetic law.
    assertEquals(99, r.getParameters().getValue(5, 0), 0);
    assertEquals(2, r.getCompartments().getValue(5, 0), 0);

    File out = File.createTempFile("soslibTest", ".txt");
    out.deleteOnExit();
    r.outputFile(out.getPath());
    SBMLResults back = new SBMLResults(0, null);
    // The table written by outputFile is read back into an empty result object; the times, species
    // names and sampled values must match exactly.
    back.getOutputFileFromSedXml(out.getPath());
    assertArrayEquals(r.getTime(), back.getTime(), 0);
    assertArrayEquals(new Object[] { "A", "B" }, back.getSpecies().getNamesToObject());
    assertEquals(s.getValue(3, 1), back.getSpecies().getValue(3, 1), 0);
    assertEquals(r.getFluxes().getValue(3, 0), back.getFluxes().getValue(3, 0), 0);
  }

  @Test(expected = SOSlibException.class)
  public void unreadableModelGivesSOSlibException() throws Exception {
    // Text that is not SBML must surface as SOSlibException, not as some other exception type.
    SOSlib.solveOde2(new String[] { "dummy", write("not SBML"), "10", "5", "1e-8" });
  }
}
