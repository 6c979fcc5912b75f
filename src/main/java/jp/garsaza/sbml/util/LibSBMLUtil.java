package jp.garsaza.sbml.util;

import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Objects;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import jp.co.melrodex.celldesigner.simulation.util.StringTool;
import jp.garsaza.celldesigner.SBModel;
import jp.garsaza.celldesigner.sbmlExtension.AntiSenseRNA;
import jp.garsaza.celldesigner.sbmlExtension.Gene;
import jp.garsaza.celldesigner.sbmlExtension.Notes;
import jp.garsaza.celldesigner.sbmlExtension.Protein;
import jp.garsaza.celldesigner.sbmlExtension.RNA;
import jp.garsaza.sbml.SpecInfo;
import jp.garsaza.sbml.debug.DebugPrinter;

import org.sbml.libsbml.Model;
import org.sbml.libsbml.SBase;
import org.sbml.libsbml.Species;
import org.sbml.libsbml.XMLNamespaces;
import org.sbml.libsbml.XMLNode;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Helpers between libSBML objects and the extension annotation.
 */
public class LibSBMLUtil {

	/**
	 * The editor's annotation object of a species (SpeciesAnnotation), reaction (ReactionAnnotation)
	 * or compartment (CompartmentAnnotation) of the given model, or null. The spec is not needed here.
	 */
	public static Object getAnnotation(SBModel sbmodel, SBase sbase, SpecInfo spec) {
		return sbmodel.getAnnotation(sbase.getId());
	}

	/**
	 * Fills sbase from one DOM element through the element class's own hooks: the attributes
	 * named by getAttributeNames go to setAttributeValues (an absent one as ""), then
	 * readChildNodesDOMTree reads the children when hasChildNodes says so. A species also takes
	 * the XHTML of its <notes> child as its notes.
	 */
	public static void readDOMTree(SBase sbase, Element element, SpecInfo spec) throws Exception {
		String[] names = (String[]) invoke(sbase, "getAttributeNames", new Class[] { SpecInfo.class }, spec);
		String[] values = new String[names.length];
		for (int i = 0; i < names.length; i++) {
			values[i] = element.getAttribute(names[i]);
		}
		invoke(sbase, "setAttributeValues", new Class[] { String[].class, SpecInfo.class }, values, spec);
		if (((Boolean) invoke(sbase, "hasChildNodes", new Class[0])).booleanValue()) {
			invoke(sbase, "readChildNodesDOMTree", new Class[] { Element.class, SpecInfo.class }, element, spec);
		}
		if (!(sbase instanceof Species)) {
			return;
		}
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if ("notes".equals(n.getLocalName()) && Objects.equals(element.getNamespaceURI(), n.getNamespaceURI())) {
				for (Node h = n.getFirstChild(); h != null; h = h.getNextSibling()) {
					if (h.getNodeType() == Node.ELEMENT_NODE) {
						Transformer t = TransformerFactory.newInstance().newTransformer();
						t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
						StringWriter w = new StringWriter();
						t.transform(new DOMSource(h), new StreamResult(w));
						sbase.setNotes(w.toString());
						break;
					}
				}
			}
		}
	}

	/** Calls a (possibly protected) method of the object's class or of a superclass. */
	private static Object invoke(Object o, String name, Class[] types, Object... args) throws Exception {
		for (Class c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Method m = c.getDeclaredMethod(name, types);
				m.setAccessible(true);
				return m.invoke(o, args);
			} catch (NoSuchMethodException e) {
				// look in the superclass
			} catch (InvocationTargetException e) {
				throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
			}
		}
		throw new NoSuchMethodException(o.getClass().getName() + "." + name);
	}

	/**
	 * The notes of sbase: the XML inside their XHTML body (or inside the notes when there is no
	 * body), trimmed; "" when there are none.
	 */
	public static Notes getNotes(SBase sbase, SpecInfo spec) {
		XMLNode notes = sbase.getNotes();
		StringBuffer buf = new StringBuffer();
		if (notes != null) {
			XMLNode body = findBody(notes);
			XMLNode from = body != null ? body : notes;
			for (long i = 0; i < from.getNumChildren(); i++) {
				buf.append(from.getChild(i).toXMLString());
			}
		}
		return new Notes(buf.toString().trim());
	}

	private static XMLNode findBody(XMLNode node) {
		if ("body".equals(node.getName())) {
			return node;
		}
		for (long i = 0; i < node.getNumChildren(); i++) {
			XMLNode body = findBody(node.getChild(i));
			if (body != null) {
				return body;
			}
		}
		return null;
	}

	/** The extension species lists of a model annotation, in the order of readExtensionSpecies' result. */
	private static final String[] SPECIES_LIST_TAGS = { "listOfProteins", "listOfGenes", "listOfRNAs", "listOfAntisenseRNAs" };
	private static final String[] SPECIES_TAGS = { "protein", "gene", "RNA", "AntisenseRNA" };
	private static final Class[] SPECIES_CLASSES = { Protein.class, Gene.class, RNA.class, AntiSenseRNA.class };

	/** The model annotation's extension element (prefix Gene.NAMESPACE), or null. */
	private static XMLNode getExtension(XMLNode annotation) {
		for (long i = 0; annotation != null && i < annotation.getNumChildren(); i++) {
			XMLNode c = annotation.getChild(i);
			if ("extension".equals(c.getName()) && Gene.NAMESPACE.equals(c.getPrefix())) {
				return c;
			}
		}
		return null;
	}

	/**
	 * Reads the proteins, genes, RNAs and antisense RNAs of the model's annotation. Returns four
	 * Vectors in that order (empty without an extension); an element that fails to read is
	 * skipped.
	 */
	public static Vector[] readExtensionSpecies(Model model, SpecInfo spec) throws Exception {
		Vector[] lists = { new Vector(), new Vector(), new Vector(), new Vector() };
		XMLNode ext = getExtension(model.getAnnotation());
		if (ext == null) {
			return lists;
		}
		// The annotation's text lacks the namespace declarations of its ancestors.
		String xml = "<w xmlns:" + ext.getPrefix() + "=\"" + StringTool.toEscape(ext.getURI()) + "\">"
			+ ext.toXMLString() + "</w>";
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Node w = f.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
		for (Node e = w.getFirstChild(); e != null; e = e.getNextSibling()) {
			for (Node l = e.getFirstChild(); l != null; l = l.getNextSibling()) {
				for (int i = 0; i < SPECIES_LIST_TAGS.length; i++) {
					if (!SPECIES_LIST_TAGS[i].equals(l.getLocalName()) || !ext.getURI().equals(l.getNamespaceURI())) {
						continue;
					}
					for (Node n = l.getFirstChild(); n != null; n = n.getNextSibling()) {
						if (SPECIES_TAGS[i].equals(n.getLocalName()) && ext.getURI().equals(n.getNamespaceURI())) {
							SBase s = (SBase) SPECIES_CLASSES[i].getDeclaredConstructor().newInstance();
							try {
								readDOMTree(s, (Element) n, spec);
								lists[i].add(s);
							} catch (Exception ex) {
								DebugPrinter.println(1, "reading <" + SPECIES_TAGS[i] + "> : " + ex.getMessage() + ", skip");
							}
						}
					}
				}
			}
		}
		return lists;
	}

	/**
	 * Writes the four lists (as readExtensionSpecies returns them) into the model's annotation
	 * through each class's updateAnnotation, each replacing the list element of its kind. A
	 * model without an extension element is left as it is.
	 */
	public static void updateExtensionSpecies(Model model, Vector[] lists) {
		XMLNode annotation = model.getAnnotation() == null ? null : new XMLNode(model.getAnnotation());
		XMLNode ext = getExtension(annotation);
		if (ext == null) {
			return;
		}
		XMLNamespaces ns = new XMLNamespaces();
		ns.add(ext.getURI(), ext.getPrefix());
		for (int i = 0; i < SPECIES_LIST_TAGS.length; i++) {
			StringBuffer buf = new StringBuffer("<" + Gene.NAMESPACE + ":" + SPECIES_LIST_TAGS[i] + ">\n");
			for (int j = 0; j < lists[i].size(); j++) {
				Object o = lists[i].get(j);
				if (o instanceof Protein) Protein.updateAnnotation(buf, (Protein) o);
				else if (o instanceof Gene) Gene.updateAnnotation(buf, (Gene) o);
				else if (o instanceof RNA) RNA.updateAnnotation(buf, (RNA) o);
				else AntiSenseRNA.updateAnnotation(buf, (AntiSenseRNA) o);
			}
			buf.append("</" + Gene.NAMESPACE + ":" + SPECIES_LIST_TAGS[i] + ">");
			XMLNode list = XMLNode.convertStringToXMLNode(buf.toString(), ns);
			long k = 0;
			while (k < ext.getNumChildren() && !SPECIES_LIST_TAGS[i].equals(ext.getChild(k).getName())) {
				k++;
			}
			if (k < ext.getNumChildren()) {
				ext.removeChild(k);
				ext.insertChild(k, list);
			} else {
				ext.addChild(list);
			}
		}
		model.setAnnotation(annotation);
	}
}
