/*
 * Tests the reading and writing of species extension data held in a model annotation: proteins,
 * genes, RNAs and antisense RNAs with their residues, regions, states and notes. Most tests parse
 * a small SBML string built by doc and read it with readExtensionSpecies into an array of vectors,
 * where index 0 holds proteins, 1 genes, 2 RNAs and 3 antisense RNAs. The read objects are then
 * checked through round trips: back into the annotation, into a standalone DOM element, through
 * deep cloning, and through a model window's open and save. Further tests cover the upgrade of old
 * region type names, comparison with plugin-side gene objects and per-occurrence reference
 * counting.
 */
package jp.garsaza.celldesigner.sbmlExtension;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.SpeciesAlias;
import jp.garsaza.celldesigner.plugin.PluginGene;
import jp.garsaza.celldesigner.plugin.PluginModificationRegion;
import jp.garsaza.sbml.util.LibSBMLUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.SBMLDocument;
import org.sbml.libsbml.SBMLWriter;
import org.sbml.libsbml.Species;
import org.sbml.libsbml.libsbml;
import org.w3c.dom.Element;

public class ExtensionSpeciesTest {

	static {
		// The libSBML Java classes wrap a native library, so it has to be loaded once, when the
		// class is initialised, before any test touches them.
		System.loadLibrary("sbmlj");
	}

	/**
	 * The escaped ampersands test entity handling: the protein name reads back unescaped as P&Q,
	 * while the gene notes text keeps its escape. The antisense region type contains a space, and
	 * the RNA has an empty name, so both edge cases pass through every round trip below.
	 */
	private static final String LISTS = "<celldesigner:listOfProteins>"
		+ "<celldesigner:protein id=\"pr1\" name=\"P&amp;Q\" type=\"GENERIC\">"
		+ "<celldesigner:listOfModificationResidues><celldesigner:modificationResidue angle=\"1.57\" id=\"rs1\" name=\"p\" side=\"none\"/></celldesigner:listOfModificationResidues>"
		+ "<celldesigner:listOfBindingRegions><celldesigner:bindingRegion angle=\"3.14\" id=\"br1\" name=\"b\" size=\"0.3\"/></celldesigner:listOfBindingRegions>"
		+ "<celldesigner:listOfStructuralState><celldesigner:structuralState name=\"open\"/></celldesigner:listOfStructuralState>"
		+ "</celldesigner:protein></celldesigner:listOfProteins>"
		+ "<celldesigner:listOfGenes><celldesigner:gene id=\"gn1\" name=\"g\" type=\"GENE\">"
		+ "<celldesigner:notes><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title/></head><body>a &amp; b</body></html></celldesigner:notes>"
		+ "<celldesigner:listOfRegions><celldesigner:region id=\"tr1\" name=\"r\" size=\"0.3\" pos=\"0.1\" type=\"RegulatoryRegion\" active=\"true\"/></celldesigner:listOfRegions>"
		+ "</celldesigner:gene></celldesigner:listOfGenes>"
		+ "<celldesigner:listOfRNAs><celldesigner:RNA id=\"rn1\" name=\"\" type=\"RNA\">"
		+ "<celldesigner:listOfRegions><celldesigner:region id=\"tr2\" name=\"x\" size=\"0.2\" pos=\"0.5\" type=\"CodingRegion\"/></celldesigner:listOfRegions>"
		+ "</celldesigner:RNA></celldesigner:listOfRNAs>"
		+ "<celldesigner:listOfAntisenseRNAs><celldesigner:AntisenseRNA id=\"ar1\" name=\"a\" type=\"ANTISENSE_RNA\">"
		+ "<celldesigner:listOfRegions><celldesigner:region id=\"tr3\" name=\"y\" size=\"0.1\" pos=\"0.2\" type=\"Modification Site\"/></celldesigner:listOfRegions>"
		+ "</celldesigner:AntisenseRNA></celldesigner:listOfAntisenseRNAs>";

	/**
	 * Wraps the given extension lists in a minimal level 2 version 4 document whose model
	 * annotation holds the extension element; the extension prefix is bound to the same namespace
	 * URI that written uses for its element.
	 */
	private static SBMLDocument doc(String lists) {
		return libsbml.readSBMLFromString("<sbml xmlns=\"http://www.sbml.org/sbml/level2/version4\""
			+ " xmlns:celldesigner=\"http://example.org/ns/ext\" level=\"2\" version=\"4\"><model id=\"m\"><annotation>"
			+ "<celldesigner:extension><celldesigner:modelVersion>4.0</celldesigner:modelVersion>" + lists
			+ "</celldesigner:extension></annotation></model></sbml>");
	}

	@Test
	public void annotationReadsAndWritesBackTheSame() throws Exception {
		SBMLDocument d = doc(LISTS);
		Vector[] read = LibSBMLUtil.readExtensionSpecies(d.getModel(), null);
		Protein p = (Protein) read[0].get(0);
		assertEquals("P&Q", p.getName());
		assertEquals(1, p.getListOfStructuralStates().size());
		// Notes text is compared in its escaped form, unlike the protein name checked above.
		assertEquals("a &amp; b", LibSBMLUtil.getNotes((Gene) read[1].get(0), null).getText());
		assertEquals(1, ((AntiSenseRNA) read[3].get(0)).getListOfRegions().size());

		// Writes the read objects back into the annotation, then serialises, reparses and reads
		// again; every kind must compare equal to its first reading.
		LibSBMLUtil.updateExtensionSpecies(d.getModel(), read);
		String written = new SBMLWriter().writeSBMLToString(d);
		SBMLDocument d2 = libsbml.readSBMLFromString(written);
		Vector[] again = LibSBMLUtil.readExtensionSpecies(d2.getModel(), null);
		assertTrue(((Protein) again[0].get(0)).equals(p));
		assertTrue(((Gene) again[1].get(0)).equals((Gene) read[1].get(0)));
		assertTrue(((RNA) again[2].get(0)).equals((RNA) read[2].get(0)));
		assertTrue(((AntiSenseRNA) again[3].get(0)).equals((AntiSenseRNA) read[3].get(0)));
		LibSBMLUtil.updateExtensionSpecies(d2.getModel(), again);
		// A second update of the reparsed model must serialise to exactly the same string, so
		// output is stable once the data has been through one round.
		assertEquals(written, new SBMLWriter().writeSBMLToString(d2));
	}

	/**
	 * Lets each test pass a lambda that throws checked exceptions, which a standard functional
	 * interface would not allow.
	 */
	private interface Writer {
		void write(Element e) throws Exception;
	}

	/**
	 * Writes a species element with the source's id, name and type, and the list elements the
	 * writer adds, then reads it into the given new object.
	 */
	private static <T extends Species> T written(T s, Writer w, T into) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		// The element is namespace-aware and in the extension namespace, because the reader skips
		// list elements without that namespace, as legacyRegionTypesUpgrade shows.
		Element e = f.newDocumentBuilder().newDocument().createElementNS("http://example.org/ns/ext", "celldesigner:s");
		e.setAttribute("id", s.getId());
		e.setAttribute("name", s.getName());
		// The cast makes every species passed in a Biomolecule; anything else throws
		// ClassCastException here.
		e.setAttribute("type", ((Biomolecule) s).getType());
		w.write(e);
		// Reading into a fresh object means equality afterwards can only hold if every child list
		// was both written and read back.
		LibSBMLUtil.readDOMTree(into, e, null);
		return into;
	}

	@Test
	public void theDOMTreeKeepsTheListElements() throws Exception {
		Vector[] read = LibSBMLUtil.readExtensionSpecies(doc(LISTS).getModel(), null);
		Protein p = (Protein) read[0].get(0);
		// Each of the four kinds writes its child lists into a bare element and must read back
		// equal to itself.
		assertTrue(written(p, e -> p.writeChildNodesDOMTree(e, null), new Protein()).equals(p));
		Gene g = (Gene) read[1].get(0);
		assertTrue(written(g, e -> g.writeChildNodesDOMTree(e, null), new Gene()).equals(g));
		RNA r = (RNA) read[2].get(0);
		assertTrue(written(r, e -> r.writeChildNodesDOMTree(e, null), new RNA()).equals(r));
		AntiSenseRNA a = (AntiSenseRNA) read[3].get(0);
		assertTrue(written(a, e -> a.writeChildNodesDOMTree(e, null), new AntiSenseRNA()).equals(a));
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void aModelWindowReadsThemOnOpenAndWritesThemBackOnSave() throws Exception {
		// The output file is only named, not created, so the save itself has to create it.
		File in = tmp.newFile("legacy.xml"), out = new File(tmp.getRoot(), "saved.xml");
		// The input holds a gene region with the old type name "promotor", which must be upgraded
		// by the time the model is saved.
		new SBMLWriter().writeSBML(doc("<celldesigner:listOfGenes><celldesigner:gene id=\"g\" type=\"GENE\"><celldesigner:listOfRegions>"
			+ "<celldesigner:region id=\"a\" type=\"promotor\"/></celldesigner:listOfRegions></celldesigner:gene></celldesigner:listOfGenes>"), in.getPath());
		// The window is disposed in the finally block so that a failed save still leaves no open
		// frame behind.
		MainWindow window = new MainWindow(new String[] { in.getPath() }, true);
		try {
			assertTrue(window.getCurrentModel().saveModel(out));
		} finally {
			window.dispose();
		}
		String saved = new String(Files.readAllBytes(out.toPath()), "UTF-8");
		// The saved text is checked, not an object, so the upgraded type must reach the written
		// file and no copy of the old name may remain.
		assertTrue(saved.contains("type=\"RegulatoryRegion\""));
		assertFalse(saved.contains("promotor"));
	}

	@Test
	public void cloneEqualsItsSource() throws Exception {
		// Default-constructed objects must clone equal too, covering empty lists and unset fields
		// before the filled objects below.
		assertTrue(new Gene().deepClone().equals(new Gene()));
		assertTrue(new Protein().deepClone().equals(new Protein()));
		assertTrue(new RNA().deepClone().equals(new RNA()));
		assertTrue(new AntiSenseRNA().deepClone().equals(new AntiSenseRNA()));
		Vector[] read = LibSBMLUtil.readExtensionSpecies(doc(LISTS).getModel(), null);
		Protein p = (Protein) read[0].get(0);
		assertTrue(p.deepClone().equals(p));
		Gene g = (Gene) read[1].get(0);
		Gene c = g.deepClone();
		assertTrue(c.equals(g));
		((ModificationRegion) c.getListOfRegions().get(0)).setSize(0.9);
		assertFalse(c.equals(g));
	}

	@Test
	public void legacyRegionTypesUpgrade() throws Exception {
		// Old names are mapped: "promotor" becomes RegulatoryRegion and "exon" becomes
		// CodingRegion, while an unknown type such as "weird" falls back to Modification Site.
		Vector[] read = LibSBMLUtil.readExtensionSpecies(doc("<celldesigner:listOfGenes><celldesigner:gene id=\"g\">"
			+ "<celldesigner:listOfRegions><celldesigner:region id=\"a\" type=\"promotor\" size=\"0.5\"/>"
			+ "<celldesigner:region id=\"b\" type=\"weird\" size=\"0.5\"/><region id=\"nons\" type=\"empty\"/></celldesigner:listOfRegions>"
			+ "</celldesigner:gene></celldesigner:listOfGenes><celldesigner:listOfRNAs><celldesigner:RNA id=\"r\">"
			+ "<celldesigner:listOfRegions><celldesigner:region id=\"c\" type=\"exon\"/></celldesigner:listOfRegions>"
			+ "</celldesigner:RNA></celldesigner:listOfRNAs>").getModel(), null);
		Vector regions = ((Gene) read[1].get(0)).getListOfRegions();
		assertEquals(2, regions.size()); // the region without a namespace is skipped
		assertEquals("RegulatoryRegion", ((ModificationRegion) regions.get(0)).getType());
		// The promotor region keeps its size 0.5, but the weird region's given size 0.5 reads back
		// as 0.0, so the fallback does not carry the size over.
		assertEquals(0.5, ((ModificationRegion) regions.get(0)).getSize(), 0);
		assertEquals("Modification Site", ((ModificationRegion) regions.get(1)).getType());
		assertEquals(0.0, ((ModificationRegion) regions.get(1)).getSize(), 0);
		assertEquals("CodingRegion", ((ModificationRegion) ((RNA) read[2].get(0)).getListOfRegions().get(0)).getType());
	}

	@Test
	public void equalsThePluginObject() throws Exception {
		Gene g = (Gene) LibSBMLUtil.readExtensionSpecies(doc(LISTS).getModel(), null)[1].get(0);
		// A plugin gene with the same id, name, type and one region with matching fields compares
		// equal to the read gene; the second case differs only in the region's final active flag,
		// and that alone makes them unequal.
		PluginGene pg = new PluginGene("gn1", "g", "GENE");
		pg.getListOfPluginRegion().append(new PluginModificationRegion("tr1", "r", 0.3, 0.1, "RegulatoryRegion", true));
		assertTrue(g.equals(pg));
		pg = new PluginGene("gn1", "g", "GENE");
		pg.getListOfPluginRegion().append(new PluginModificationRegion("tr1", "r", 0.3, 0.1, "RegulatoryRegion", false));
		assertFalse(g.equals(pg));
	}

	@Test
	public void referencesAreCountedPerOccurrence() {
		Protein p = new Protein();
		SpeciesAlias a = new SpeciesAlias("sa1", p);
		// Adding the same alias twice counts two occurrences, so one removal still leaves a
		// reference.
		p.addReference(a);
		p.addReference(a);
		p.removeReference(a);
		assertTrue(p.hasReferences());
		// After the returned collection is cleared directly, a removal with nothing left must not
		// fail and leaves no references.
		p.getReferences().clear();
		p.removeReference(a);
		assertFalse(p.hasReferences());
	}
}
