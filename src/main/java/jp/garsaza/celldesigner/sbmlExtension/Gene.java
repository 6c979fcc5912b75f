/*
 * Models a CellDesigner gene as a libSBML species that carries an id, name, type and one list of
 * modification regions. Regions enter either through readChildNodesDOMTree, which parses a
 * listOfRegions element and upgrades older region type names, or through callers adding to
 * getListOfRegions directly. They leave through writeChildNodesDOMTree as DOM nodes, or through
 * updateAnnotation as hand-built XML text. The lists array is indexed by the LIST_OF_REGIONS
 * constant and kept in step with the parallel tag and class name arrays. SpeciesAlias objects that
 * point at this gene are tracked separately so callers can tell whether it is still in use.
 */
package jp.garsaza.celldesigner.sbmlExtension;

import java.util.Objects;
import java.util.Vector;

import jp.co.melrodex.celldesigner.simulation.util.StringTool;
import jp.garsaza.celldesigner.SpeciesAlias;
import jp.garsaza.celldesigner.plugin.PluginGene;
import jp.garsaza.celldesigner.plugin.PluginListOf;
import jp.garsaza.celldesigner.plugin.PluginModificationRegion;
import jp.garsaza.sbml.SId;
import jp.garsaza.sbml.SIdFormatException;
import jp.garsaza.sbml.SpecInfo;
import jp.garsaza.sbml.debug.DebugPrinter;
import jp.garsaza.sbml.util.LibSBMLUtil;

import org.sbml.libsbml.SBase;
import org.sbml.libsbml.Species;
import org.sbml.libsbml.libsbml;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Class for representing <gene> element of CellDesigner extension of SBML.
 */

public class Gene extends Species implements Biomolecule {

	/** constants for list of regions */
	public static final int LIST_OF_REGIONS = 0;

	/** the number of lists */
	public static final int SIZE_OF_LISTS = 1;
	/**
	 * Aliases registered through addReference; duplicates are kept, and removeReference drops only
	 * the first equal entry.
	 */
	private Vector referedSpeciesAliases = new Vector();

	/** name to use for extension */
	public static final String NAMESPACE = "celldesigner";

	/** class data members */
	private String name, type;

	/**
	 * One vector per list constant, all created in the constructor; releaseAllMembers sets them to
	 * null, and the read and write paths skip null slots.
	 */
	private Vector lists[] = new Vector[SIZE_OF_LISTS];

	/** tagNames */
	private static final String[] nospaceListTagName = { "listOfRegions", };
	/**
	 * Parallel to nospaceListTagName and elementClassName: index i of each array describes the
	 * same list.
	 */
	private static final String[] nospaceElementTagName = { "region", };

	/**
	 * Holds the same value as nospaceElementTagName and is not read by the code here.
	 */
	private static final String[] nospaceElementTagNameAsLevel1 =
		{ "region", };

	/**
	 * Simple class name that the reader loads by reflection, resolved against this class's own
	 * package.
	 */
	private static final String[] elementClassName =
		{ "ModificationRegion", };

	/** constructor */
	public Gene() {
		// Builds the underlying libSBML species at SBML level 2, version 4.
		super(2, 4);
		// Runs before the lists exist, so it only resets the scalar attributes.
		initAttributes();
		for (int i = 0; i < SIZE_OF_LISTS; i++) {
			lists[i] = new Vector();
		}
	}

	/**
	 * Sets name and type to empty strings directly, bypassing setType, so a fresh Gene has an
	 * empty type rather than "GENE"; the id is only set if SId.check accepts the empty value.
	 */
	private void initAttributes() {
		try {
			SId.check("");
			super.setId("");
		} catch (SIdFormatException e) {
		}
		name = "";
		type = "";
	}

	/**
	 * Copies id, name, type and annotation, and clones each region so the copy's list can be
	 * edited without touching this one. Alias references are not copied.
	 */
	public Gene deepClone() {
		Gene p = new Gene();
		try {
			// An id the copy rejects is ignored, leaving the fresh id in place.
			p.setId(getId());
		} catch (Exception e) {
		}
		p.setName(name);
		p.type = type;
		Vector list = getListOfRegions();
		for (int i = 0; i < list.size(); i++) {
			ModificationRegion mr = (ModificationRegion) list.get(i);
			ModificationRegion t = (ModificationRegion) mr.clone();
			p.getListOfRegions().add(t);
		}
		p.setAnnotation(this.getAnnotation());
		return p;
	}

	/**
	 * Compares regions without regard to order: each local region is looked up in the target by
	 * id, the first match is used, and the two are then compared with ModificationRegion.equals.
	 * Equal list sizes are checked first, so a missing id means inequality.
	 */
	public boolean equals(Gene target) {
		if (!target.getId().equals(this.getId())) {
			return false;
		}
		if(!target.getName().equals(this.name)) {
			return false;
		}
		if(!target.getType().equals(this.type)) {
			return false;
		}
		Vector targetList = target.getListOfRegions();
		Vector myList = this.getListOfRegions();
		if(targetList.size() != myList.size()) {
			return false;
		}
		for(int i=0; i<myList.size(); i++) {
			ModificationRegion tr1 = (ModificationRegion)myList.get(i);
			ModificationRegion tr2 = null;
			for(int k=0; k<targetList.size(); k++) {
				ModificationRegion tr = (ModificationRegion)targetList.get(k);
				if(tr1.getId().equals(tr.getId())) {
					tr2 = tr;
					break;
				}
			}
			if(tr2 == null) {
				return false;
			}
			if(!tr1.equals(tr2)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Same idea as equals(Gene), but compares against the plugin view, using its extension id as
	 * the id.
	 */
	public boolean equals(PluginGene target) {
		if (!target.getExtensionId().equals(this.getId())) {
			return false;
		}
		if(!target.getName().equals(this.name)) {
			return false;
		}
		if(!target.getType().equals(this.type)) {
			return false;
		}
		PluginListOf targetList = target.getListOfPluginRegion();
		Vector myList = this.getListOfRegions();
		if(targetList.size() != myList.size()) {
			return false;
		}
		for(int i=0; i<myList.size(); i++) {
			ModificationRegion tr1 = (ModificationRegion)myList.get(i);
			PluginModificationRegion tr2 = null;
			for(int k=0; k<targetList.size(); k++) {
				PluginModificationRegion tr = (PluginModificationRegion)targetList.get(k);
				// A plugin region matches only when ids agree and this region has a non-null
				// annotation string equal to the plugin region's; a null local annotation never
				// matches.
				if(tr1.getId().equals(tr.getId()) && tr1.getAnnotationString() != null && tr1.getAnnotationString().equals(tr.getAnnotationString())) {
					tr2 = tr;
					break;
				}
			}
			if(tr2 == null) {
				return false;
			}
			if(!tr1.equals(tr2)) {
				return false;
			}
		}
		return true;
	}

	public void addReference(SpeciesAlias a) {
		referedSpeciesAliases.add(a);
	}
	public void removeReference(SpeciesAlias a) {
		referedSpeciesAliases.remove(a);
	}
	public boolean hasReferences() {
		if(referedSpeciesAliases.size() > 0) {
			return true;
		}
		return false;
	}
	public Vector getReferences() {
		// Returns a shallow copy, so callers can change the returned vector without changing the
		// tracked references.
		return (Vector) referedSpeciesAliases.clone();
	}
	
	
	/** methods for class data members */
	public int setName(String name) {
		// Null is stored as an empty string, so getName never returns null and the escaping in
		// updateAnnotation gets a string.
		if (name == null) {
			this.name = "";
		} else {
			this.name = name;
		}
		return libsbml.LIBSBML_OPERATION_SUCCESS;
	}

	public String getName() {
		return name;
	}

	public void setType(String type) {
		// Null and empty both fall back to "GENE"; for example setType("") stores "GENE".
		if (type == null) {
			this.type = "GENE";
		} else if (type.equals("")) {
			this.type = "GENE";
		} else {
			this.type = type;
		}
	}

	public String getType() {
		return type;
	}

	/**
	 * clears all lists
	 */
	public void clear() {
		for (int i = 0; i < SIZE_OF_LISTS; i++) {
			if (lists[i] != null) {
				lists[i].clear();
			}
		}
	}

	/**
	 * Returns the live vector, not a copy; any index outside 0 to SIZE_OF_LISTS - 1 gives null.
	 */
	public Vector getList(int list_const) {
		if (list_const >= 0 && list_const < SIZE_OF_LISTS) {
			return lists[list_const];
		} else {
			return null;
		}
	}
	
	public Vector getListOfRegions() {
		// Live list: regions added here are what the read, write and annotation code see. It is
		// null after releaseAllMembers.
		return lists[LIST_OF_REGIONS];
	}

	public static String getListTagName(int list_const) {
		if (list_const >= 0 && list_const < SIZE_OF_LISTS) {
			// For example getListTagName(0) gives "celldesigner:listOfRegions".
			return NAMESPACE + ":" + nospaceListTagName[list_const];
		} else {
			return "";
		}
	}

	public static String getElementTagName(int list_const) {
		if (list_const >= 0 && list_const < SIZE_OF_LISTS) {
			return NAMESPACE + ":" + nospaceElementTagName[list_const];
		} else {
			return "";
		}
	}

	public static String getElementClassName(int list_const) {
		if (list_const >= 0 && list_const < SIZE_OF_LISTS) {
			return elementClassName[list_const];
		} else {
			return "";
		}
	}

	/** methods for readInstance from an element */

	/** method for JComboSetTableAttribute */
	protected String getTagName(SpecInfo spec) {
		return NAMESPACE + ":gene";
	}

	protected String[] getAttributeNames(SpecInfo spec) {
		return new String[] {
			"id",
			"type",
			"name" };
	}

	protected String[] getAttributeShortNames() {
		return new String[] {
			"id",
			"type",
			"name" };
	}

	protected int[] getAttributeColumnSizes() {
		return new int[] {
			40,
			120,
			200 };
	}

	protected String[] getAttributeValues(SpecInfo spec) {
		// Column order here must match getAttributeNames and setAttributeValues: id, type, name.
		return new String[] { getId(), getType(), getName()};
	}

	protected String[] getDefaultValues(SpecInfo spec) {
		// Defaults come from a freshly built Gene, so the default type is the empty string, not
		// "GENE".
		return new Gene().getAttributeValues(spec);
	}

	/**
	 * Sets attribute values.
	 */
	protected void setAttributeValues(String[] values, SpecInfo spec)
		throws Exception {
		// Resets first, so a value left empty keeps the reset default instead of the previous one.
		// values needs at least three entries.
		initAttributes();
		if (!values[0].equals("")) {
			/* set id */
			try {
				SId.check(values[0]);
				// The id is set only after SId.check passes; a format error is rethrown to the
				// caller.
				super.setId(values[0]);
			} catch (SIdFormatException e) {
				throw (e);
			}
		}
		if (!values[1].equals("")) {
			setType(values[1]);
		}
		if (!values[2].equals("")) {
			setName(values[2]);
		}
	}

	protected void releaseAllMembers() {
		// After this, getListOfRegions returns null and deepClone or equals on this gene would
		// fail.
		clear();
		for (int i = 0; i < SIZE_OF_LISTS; i++) {
			lists[i] = null;
		}
	}

	/**
	 * Does this element have children?
	 */
	protected boolean hasChildNodes() {
		return true;
	}

	/** method for readInstance from a DOM tree */

	/** nodes can be read either in a list tag : if anything is missing,
	 * those elements will be skipped, and reading succeeds
	 * and in a element tag : if anything is missing, reading will fail
	 * 
	 * @throws Exception
	 */
	public void readChildNodesDOMTree(Element element, SpecInfo spec)
		throws Exception {

		// for general purpose
		String URI;
		NodeList childlist;

		// for container of lists
		int i;
		Node list;
		// Only children in the same namespace as the gene element are considered, for both the
		// list tag and its entries; Objects.equals lets a null namespace match a null one.
		URI = element.getNamespaceURI();
		childlist = element.getChildNodes();
		int childsize = childlist.getLength();

		String packageName = getClass().getPackage().getName();
		for (i = 0; i < SIZE_OF_LISTS; i++) {

			list = null;
			// Only the first matching list element is used; later duplicates are ignored.
			for (int j = 0; j < childsize; j++) {
				Node temp = childlist.item(j);
				if (temp.getNodeType() == Node.ELEMENT_NODE
					&& Objects.equals(URI, temp.getNamespaceURI())
					&& nospaceListTagName[i].equals(temp.getLocalName())) {
					list = temp;
					break;
				}
			}
			// Parsed regions are appended to the existing vector, which is not cleared first, so
			// reading twice doubles the entries.
			if (list != null && lists[i] != null) {
				// list nodes are read according to their definition in lists[]

				Vector listvec = lists[i];
				String className = elementClassName[i];
				String tagName = nospaceElementTagName[i];

				// for Elements in container
				Node n;
				NodeList children;
				SBase sbase;
				children = list.getChildNodes();
				for (int j = 0; j < children.getLength(); j++) {
					n = children.item(j);
					if (n.getNodeType() == Node.ELEMENT_NODE
						&& Objects.equals(URI, n.getNamespaceURI())
						&& tagName.equals(n.getLocalName())) {
						/* class instantiation */
						try {
							// Loads the region class by name from this class's package and calls
							// its no-argument constructor; a class that cannot be found is logged
							// and that entry skipped.
							sbase =
								(SBase) Class
									.forName(packageName + "." + className)
									.newInstance();
						} catch (ClassNotFoundException ce) {
							DebugPrinter.println(
								1,
								"Gene-readingList-ClassNotFound for <"
									+ tagName
									+ ">: "
									+ ce.getMessage()
									+ ", skip");
							continue;
						}
						/* skipped if it contains illegal values */
						try {
							// An entry that fails to parse is logged and skipped, so one bad
							// region does not abort the rest.
							LibSBMLUtil.readDOMTree(sbase, (Element) n, spec);
						} catch (Exception e) {
							DebugPrinter.println(
								1,
								"Gene-readingList-catch reading < "
									+ tagName
									+ "> : "
									+ e.getMessage()
									+ ", skip");
							continue;
						}

						if (sbase instanceof ModificationRegion) {
							ModificationRegion mr = (ModificationRegion) sbase;
							// Older type names are normalised before the region is stored, so
							// every stored region has one of the five current types.
							updateTypeToNewVersion(mr);
						}

						listvec.add(sbase);
					}
				}
			}
		}
	}

	/**
	 * Converts region types of older versions to the current names.
	 * @param mr
	 */
	protected void updateTypeToNewVersion(ModificationRegion mr) {
		// Maps older names to current ones, for example "promotor" becomes "RegulatoryRegion".
		// Current names pass through unchanged.
		if ("empty".equals(mr.getType())) {
			mr.setType("Modification Site");
		} else if ("promotor".equals(mr.getType())) {
			mr.setType("RegulatoryRegion");
		} else if ("codingRegion".equals(mr.getType())) {
			mr.setType("CodingRegion");
		} else if (
			"transcriptionStartingPointL".equals(mr.getType())) {
			mr.setType("transcriptionStartingSiteL");
		} else if (
			"transcriptionStartingPointR".equals(mr.getType())) {
			mr.setType("transcriptionStartingSiteR");
		} else if (
			!"Modification Site".equals(mr.getType())
				&& !"CodingRegion".equals(mr.getType())
				&& !"RegulatoryRegion".equals(mr.getType())
				&& !"transcriptionStartingSiteL".equals(mr.getType())
				&& !"transcriptionStartingSiteR".equals(mr.getType())) {
			// unknown types fall back to a modification site
			mr.setType("Modification Site");
			// Any other type, for example "foo", becomes a modification site and its size is reset
			// to 0.0.
			mr.setSize(0.0);
		}
	}

	/** méthodes pour writeInstance  */

	/** writeInstance : for each list,  
	 *  @throws Exception
	 */
	protected void writeChildNodesDOMTree(Node node, SpecInfo spec)
		throws Exception {

		// for general purpose
		Document doc;
		String URI;
		Node list;
		doc = node.getOwnerDocument();
		URI = node.getNamespaceURI();

		// for container of lists
		int i;
		Vector listvec;
		String tagName;
		list = null;

		for (i = 0; i < SIZE_OF_LISTS; i++) {
			// Lists released by releaseAllMembers are skipped.
			if (lists[i] == null) {
				continue;
			}
			listvec = lists[i];
			tagName = NAMESPACE + ":" + nospaceListTagName[i];
			list = null;
			// An empty list writes no container element at all.
			if (listvec.size() > 0) {
				list = doc.createElementNS(URI, tagName);
				/* Namespace aware  alternative to createElement() */
				node.appendChild(list);
				// for Elements in container
				for (int j = 0; j < listvec.size(); j++) {
					ModificationRegion region = (ModificationRegion) listvec.get(j);
					// The region builds its own element; "active" is then set here on top of
					// whatever attributes that call wrote.
					Element elem = region.createElement(doc, URI, NAMESPACE + ":" + nospaceElementTagName[i]);
					// The flag is written in String.valueOf form, for example "true".
					elem.setAttribute("active", String.valueOf(region.getActive()));
					list.appendChild(elem);
				}
			}
		}
	}

	/**
	 * Function which updates annotation items of gene according to new
	 * values.
	 * 
	 * @param buf
	 *         buffer the gene annotation is appended to
	 * @param g
	 *         gene to updateInstance
	 */
	public static void updateAnnotation(StringBuffer buf, Gene g) {
		// With no regions the gene tag closes itself, unless notes force an open tag with a nested
		// notes block.
		if ((g.getListOfRegions() == null )
			|| (g.getListOfRegions().size() == 0)) {
			// Only the name is escaped; id and type are written raw, so they must not contain
			// quotes or other XML special characters.
			buf.append(
				"<"
					+ Gene.NAMESPACE
					+ ":gene id=\""
					+ g.getId()
					+ "\" name=\""
					+ StringTool.toEscape(g.getName())
					+ "\" type=\""
					+ g.getType()
					+ "\"");
			// Notes are written only when present and their string is non-empty; the null check
			// runs first so getNotesString is not called on a missing note.
			if (g.getNotes() == null
				|| g.getNotesString().equals("")) {
				buf.append("/>\n");
			} else {
				buf.append(">\n");
				buf.append(
					"<"
						+ NAMESPACE
						+ ":notes>\n");
				buf.append(
					"<html xmlns=\"http://www.w3.org/1999/xhtml\">\n");
				buf.append(
					"<head> <title/> </head>\n");
				buf.append(
					"<!--Notes by CellDesigner-->\n");
				buf.append(
					"<body>\n");
				// The stored notes text is wrapped in a fixed XHTML head and body and placed
				// inside a celldesigner:notes element.
				Notes n = LibSBMLUtil.getNotes(g, null);
				buf.append(
					n.getText()
						+ "\n");
				buf.append(
					"</body>\n");
				buf.append(
					"</html>\n");
				buf.append(
					"</"
						+ Gene.NAMESPACE
						+ ":notes>\n");
				buf.append(
					"</"
						+ Gene.NAMESPACE
						+ ":gene>\n");
			}
		} else {
			// With regions the gene tag stays open, and any notes come before the region list.
			buf.append(
				"<"
					+ Gene.NAMESPACE
					+ ":gene id=\""
					+ g.getId()
					+ "\" name=\""
					+ StringTool.toEscape(g.getName())
					+ "\" type=\""
					+ g.getType()
					+ "\">\n");
			if (g.getNotes() != null
				&& !g.getNotesString().equals("")) {
				buf.append(
					"<"
						+ NAMESPACE
						+ ":notes>\n");
				buf.append(
					"<html xmlns=\"http://www.w3.org/1999/xhtml\">\n");
				buf.append(
					"<head> <title/> </head>\n");
				buf.append(
					"<!--Notes by CellDesigner-->\n");
				buf.append(
					"<body>\n");
				Notes n = LibSBMLUtil.getNotes(g, null);
				buf.append(
					n.getText()
						+ "\n");
				buf.append(
					"</body>\n");
				buf.append(
					"</html>\n");
				buf.append(
					"</"
						+ Gene.NAMESPACE
						+ ":notes>\n");
			}
			buf.append(
				"<"
					+ Gene.NAMESPACE
					+ ":listOfRegions>\n");
			for (int i = 0;
				i < g.getListOfRegions().size();
				i++) {
				ModificationRegion res =
					(ModificationRegion) g.getListOfRegions().get(i);
				// Each region is written as one self-closing tag, with only its name escaped; size
				// and pos use Java's default number formatting.
				buf.append(
					"<"
						+ Gene.NAMESPACE
						+ ":region id=\""
						+ res.getId()
						+ "\" name=\""
						+ StringTool.toEscape(res.getName())
						+ "\" size=\""
						+ res.getSize()
						+ "\" pos=\""
						+ res.getPos()
						+ "\" type=\""
						+ res.getType()
						+ "\" active=\""
						+ res.getActive()
						+ "\"/>\n");
			}
			buf.append(
				"</"
					+ Gene.NAMESPACE
					+ ":listOfRegions>\n");
			buf.append(
				"</"
					+ Gene.NAMESPACE
					+ ":gene>\n");
		}
	}
}
