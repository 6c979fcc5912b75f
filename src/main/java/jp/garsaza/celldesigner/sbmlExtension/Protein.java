/*
 * Protein models a CellDesigner protein extension. It holds an id, a name, a type, three vectors
 * (modification residues, binding regions, structural states) and the species aliases that refer
 * to it. readChildNodesDOMTree fills the vectors from a DOM element by local tag name, creating
 * entry objects by reflection. writeChildNodesDOMTree and updateAnnotation serialize the vectors
 * back, as DOM nodes or as annotation text. The lists array is indexed by the LIST_* constants;
 * once releaseAllMembers nulls it, the list getters return null.
 */
package jp.garsaza.celldesigner.sbmlExtension;

import java.util.Objects;
import java.util.Vector;

import jp.co.melrodex.celldesigner.simulation.util.StringTool;
import jp.garsaza.celldesigner.SpeciesAlias;
import jp.garsaza.celldesigner.plugin.PluginBindingRegion;
import jp.garsaza.celldesigner.plugin.PluginListOf;
import jp.garsaza.celldesigner.plugin.PluginModificationResidue;
import jp.garsaza.celldesigner.plugin.PluginProtein;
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

public class Protein extends Species 
	implements Biomolecule {
	
	/**
	 * These constants index both lists and the three parallel name arrays below, so SIZE_OF_LISTS
	 * must equal the length of each array.
	 */
	public static final int LIST_OF_MODIFICATION_RESIDUES = 0;
	public static final int LIST_OF_MODIFICATION_BINDINGREGIONES = 1;
	public static final int LIST_OF_STRUCTURALSTATE = 2;
	public static final int SIZE_OF_LISTS = 3;

	/**
	 * species aliases referring to this protein
	 */
	private Vector referedSpeciesAliases= new Vector();
	
	/**
	 * This prefix is joined with a local name to build qualified tag names, for example
	 * "celldesigner:listOfBindingRegions".
	 */
	public static final String NAMESPACE = "celldesigner";
	
	/**
	 * name of the protein
	 */
	private String name;
 
	/**
	 * type of the protein
	 */
	private String type;

	
	/**
	 * lists of ModificationResidue, BindingRegion and StructuralState
	 */
	private Vector[] lists = new Vector[SIZE_OF_LISTS];
	
	
	/**
	 * array about list name
	 */
	private static final String[] nospaceListTagName = new String[] { "listOfModificationResidues",
		"listOfBindingRegions", "listOfStructuralState"
	};
	
	/**
	 * array about element tagname
	 */
	private static final String[] nospaceElementTagName = new String[] { "modificationResidue",
		"bindingRegion", "structuralState"
	};
	
	/**
	 * set of array about tagname as Level1
	 */
	private static final String[] nospaceElementTagNameAsLevel1 = new String[] {
		"modificationResidue"
	};

	/**
	 * array about element class name
	 */
	private static final String[] elementClassName = new String[] { "ModificationResidue",
		"BindingRegion", "StructuralState"
	};


	public Protein() {
		// Calls the libSBML Species constructor for SBML level 2, version 4 before any extension
		// state is set.
		super(2, 4);
		initAttributes();
		
		// Every list starts as an empty vector, so the getters return non-null until
		// releaseAllMembers runs.
		for(int i=0; i<SIZE_OF_LISTS; i++) {
			lists[i] = new Vector();
		}
		
	}
	
	/**
	 * init attribute
	 */
	private void initAttributes() {
		// setId runs only if SId.check accepts the empty string; a SIdFormatException is
		// swallowed, and the id is left as it was.
		try {
			SId.check("");
			super.setId("");
		} catch (SIdFormatException e) {
		}
		// Name and type are assigned directly, so type stays empty here instead of becoming
		// "GENERIC" as it would through setType.
		name = "";
		type= "";
	}

	/**
	 * Builds a new Protein and copies the id (exceptions ignored), name, type and annotation. It
	 * also clones each list entry. The alias reference set is not copied, so the clone starts with
	 * no references.
	 */
	public Protein deepClone() {
		Protein p = new Protein();
		try {
			p.setId(getId());
		} catch(Exception ex){}
		p.setName( name);
		// Direct assignment bypasses setType, so an empty type is kept as empty in the copy.
		p.type = type;
		
		// copy ModificationResidue
		Vector list = getListOfModificationResidues();
		for(int i=0;i<list.size();i++) {
			ModificationResidue residue = (ModificationResidue)list.get(i);
			ModificationResidue r = (ModificationResidue)residue.clone();
			p.getListOfModificationResidues().add(r);
		}
		
		// copy BindingRegion
		list = getListOfBindingRegiones();
		for(int i=0;i<list.size();i++) {
			BindingRegion bindingRegion = (BindingRegion)list.get(i);
			BindingRegion br = (BindingRegion)bindingRegion.clone();
			p.getListOfBindingRegiones().add(br);
		}

		// copy StructuralState
		list = getListOfStructuralStates();
		for(int i=0;i<list.size();i++) {
			StructuralState structuralState = (StructuralState)list.get(i);
			StructuralState s = (StructuralState)structuralState.clone();
			p.getListOfStructuralStates().add( s);
		}

		// copy annotation
		p.setAnnotation( getAnnotation());

		return p;
	}
	
	/**
	 * This is an overload, not an override of Object.equals. Residues and binding regions are
	 * matched by id regardless of order, but structural states are compared by position. For
	 * example, residues [A,B] against [B,A] match, while states [X,Y] against [Y,X] do not.
	 */
	public boolean equals(Protein target) {
		if(!(target.getId().equals(this.getId()))) {
			return false;
		}
		if(!(target.getName().equals(this.name))) {
			return false;
		}
		if(!(target.getType().equals(this.type))) {
			return false;
		}
		
		Vector targetList;
		Vector myList;

		// check ModificationResidue
		targetList = target.getListOfModificationResidues();
		myList = getListOfModificationResidues();
		if(targetList.size() != myList.size()){
			return false;
		}
		for(int i=0;i<myList.size();i++) {
			ModificationResidue rs1 = (ModificationResidue) myList.get(i);
			ModificationResidue rs2 = null;
			// Finds the first target entry with the same id. Each of this protein's entries is
			// looked up independently, so two local entries with the same id can both match one
			// target entry.
			for(int k=0;k<targetList.size();k++) {
				ModificationResidue rs = (ModificationResidue)targetList.get(k);
				if(rs1.getId().equals(rs.getId())) {
					rs2 = rs;
					break;
				}
			}
			if(rs2==null)
				return false;
			if(!rs1.equals(rs2))
				return false;		
		}
		
		// check BindingRegion
		targetList = target.getListOfBindingRegiones();
		myList = getListOfBindingRegiones();
		if(targetList.size() != myList.size()){
			return false;
		}
		for(int i=0;i<myList.size();i++) {
			BindingRegion rs1 = (BindingRegion)myList.get(i);
			BindingRegion rs2 = null;
			for(int k=0;k<targetList.size();k++) {
				BindingRegion rs = (BindingRegion)targetList.get(k);
				if(rs1.getId().equals(rs.getId())) {
					rs2 = rs;
					break;
				}
			}
			if(rs2==null)
				return false;
			if(!rs1.equals(rs2))
				return false;		
		}
		
		// check StructuralState
		targetList = target.getListOfStructuralStates();
		myList = getListOfStructuralStates();
		if(targetList.size() != myList.size()){
			return false;
		}
		
		// The sizes are already known to be equal, so indexing targetList by i stays in range.
		for(int i=0;i<myList.size();i++) {
			
			StructuralState s1 = (StructuralState) myList.get(i);
			StructuralState s2 = (StructuralState) targetList.get(i);
			
			if(!s1.equals(s2)) 
				return false;			 
		}	
		 	
		return true;
	}
	
	/**
	 * Compares against a plugin-side protein by extension id, name, type, residues and binding
	 * regions; structural states are not compared.
	 */
	public boolean equals(PluginProtein target) {
		if(!(target.getExtensionId().equals(this.getId()))) {
			return false;
		}
		if(!(target.getName().equals(this.name))) {
			return false;
		}
		if(!(target.getType().equals(this.type))) {
			return false;
		}
		
		PluginListOf targetList;
		Vector myList;

		// check ModificationResidue
		targetList = target.getListOfPluginResidue();
		myList = getListOfModificationResidues();
		if(targetList.size() != myList.size()){
			return false;
		}
		for(int i=0;i<myList.size();i++) {
			ModificationResidue rs1 = (ModificationResidue) myList.get(i);
			PluginModificationResidue rs2 = null;
			for(int k=0;k<targetList.size();k++) {
				PluginModificationResidue rs = (PluginModificationResidue)targetList.get(k);
				// An entry matches only when both its id and its annotation string are equal. A
				// local entry with a null annotation string never matches, so the method returns
				// false.
				if (rs1.getId().equals(rs.getId()) &&
					rs1.getAnnotationString() != null &&
					rs1.getAnnotationString().equals( rs.getAnnotationString()))
				{
					rs2 = rs;
					break;
				}
			}
			if(rs2==null)
				return false;
			if(!rs1.equals(rs2))
				return false;		
		}
		
		// check BindingRegion
		targetList = target.getListOfPluginBindingRegion();
		myList = getListOfBindingRegiones();
		if(targetList.size() != myList.size()){
			return false;
		}
		for(int i=0;i<myList.size();i++) {
			BindingRegion rs1 = (BindingRegion)myList.get(i);
			PluginBindingRegion rs2 = null;
			for(int k=0;k<targetList.size();k++) {
				PluginBindingRegion rs = (PluginBindingRegion)targetList.get(k);
				if (rs1.getId().equals(rs.getId()) &&
					rs1.getAnnotationString() != null &&
					rs1.getAnnotationString().equals(rs.getAnnotationString()))
				{
					rs2 = rs;
					break;
				}
			}
			if(rs2==null)
				return false;
			if(!rs1.equals(rs2))
				return false;		
		}
		return true;
	}

	@Override
	public void addReference(SpeciesAlias alias) {
		// Duplicates are allowed: adding the same alias twice stores it twice.
		referedSpeciesAliases.add(alias);
	}

	@Override
	public void removeReference(SpeciesAlias alias){
		// Vector.remove deletes only the first equal occurrence, so an alias added twice needs two
		// removals before hasReferences turns false.
		referedSpeciesAliases.remove(alias);
	}

	@Override
	public boolean hasReferences(){
		if (referedSpeciesAliases.size()>0){
			return true;
		}
		return false;
	}

	@Override
	public Vector getReferences(){
		// Returns a shallow copy, so callers can change the returned vector without changing the
		// tracked set; the alias objects themselves are shared.
		return (Vector) referedSpeciesAliases.clone();
	}
	
	/**
	 *  Sets <em>name</em> of this protein
	 * @param name <em>name</em> of this protein
	 */
	@Override
	public int setName( String name) {
		// A null name is stored as "", so getName never returns null; the method always reports
		// success.
		if ( name == null) this.name = "";
		else this.name = name;
		return libsbml.LIBSBML_OPERATION_SUCCESS;
	}
	
	/**
	 *  Returns <em>name</em> of this protein
	 * @return <em> name</em> of this protein
	 */
	@Override
	public String getName() {
		return name;
	}
	
	/**
	 *  Sets <em>type</em> of this protein
	 * @param type <em>type</em> of this protein
	 */
	@Override
	public void setType( String type) {
		// Null and empty are both normalized to "GENERIC"; any other value is kept as given.
		if ( type == null) this.type = "GENERIC";
		else if(type.equals("")) this.type = "GENERIC";
		else this.type = type;
	}
	
	/**
	 *  Returns <em>type</em> of this protein
	 * @return <em>type</em> of this protein
	 */
	@Override
	public String getType() {
		return type;
	}



	/**
	 * clear all list
	 * notice: not release list. only clear all values from list.
	 */
	public void clear() {
		// The null checks cover lists already released by releaseAllMembers.
		for(int i=0; i<SIZE_OF_LISTS; i++) {
			if(lists[i] != null) {
				lists[i].clear();
			}
		}
	}

	/**
	 * return list member
	 * @param list_const list const (Protein.LIST_xxx)
	 * @return if list_const is valid ,return list member.else return null.
	 */
	public Vector getList(int list_const) {
		// An out-of-range index returns null here, while the static tag and class name helpers
		// return "" instead.
		if(list_const < 0 || list_const >= SIZE_OF_LISTS) {
			return null;
		}
		return lists[list_const];
	}

	/**
	 * return list of ModificationResidue member
	 * @return list of ModificationResidue member
	 */
	public Vector getListOfModificationResidues() {
		return lists[Protein.LIST_OF_MODIFICATION_RESIDUES];
	}
	
	/**
	 * return list of BindingRegion member
	 * @return list of BindingRegion member
	 */
	public Vector getListOfBindingRegiones() {
		return lists[Protein.LIST_OF_MODIFICATION_BINDINGREGIONES];
	}
	
	/**
	 * return list of StructuralState member
	 * @return list of StructuralState member
	 */
	public Vector getListOfStructuralStates() {
		return lists[Protein.LIST_OF_STRUCTURALSTATE];
	}

	/**
	 * return tag name of the list
	 * @param list_const list const (Protein.LIST_xxx)
	 * @return tag name of list
	 */
	public static String getListTagName(int list_const) {
		if(list_const < 0 || list_const >= SIZE_OF_LISTS) {
			return "";
		}
		// For example, getListTagName(1) yields "celldesigner:listOfBindingRegions".
		return NAMESPACE + ":" + nospaceListTagName[list_const];
	}

	/**
	 * return tag name of the list element
	 * @param list_const list const (Protein.LIST_xxx)
	 * @return tag name of the list alement
	 */
	public static String getElementTagName(int list_const) {
		if(list_const < 0 || list_const >= SIZE_OF_LISTS) {
			return "";
		}
		return NAMESPACE + ":" + nospaceElementTagName[list_const];
	}

	/**
	 * return class name of the list element
	 * @param list_const list const (Protein.LIST_xxx)
	 * @return class name of the list alement
	 */
	public static String getElementClassName(int list_const) {
		if(list_const < 0 || list_const >= SIZE_OF_LISTS) {
			return "";
		}
		return elementClassName[list_const];
	}
	
	protected String getTagName(SpecInfo spec) {
		// The spec argument is ignored; the tag is always "celldesigner:protein".
		return NAMESPACE + ":" + "protein";
	}
	
	protected String[] getAttributeNames(SpecInfo spec) {
		// The order id, type, name must match getAttributeValues and the values[0..2] indexing in
		// setAttributeValues.
		return new String[] {
			"id", "type",
			"name"
		};
	}
	
	protected String[] getAttributeShortNames() {
		return new String[] {
			"id", "type", "name"
		};
	}
	
	protected int[] getAttributeColumnSizes() {
		// Widths pair up by position with getAttributeShortNames: id 40, type 120, name 200.
		return new int[] {
			40, 120, 200
		};
	}
	
	protected String[] getAttributeValues(SpecInfo spec) {
		return new String[] {
			getId(), getType(), getName()
		};
	}


	protected String[] getDefaultValues(SpecInfo spec) {
		// Defaults come from a fresh Protein: whatever id initAttributes leaves, plus empty type
		// and name.
		return new Protein().getAttributeValues(spec);
	}
	
	
	protected void setAttributeValues( String[] values,SpecInfo spec) throws Exception {
		
		// Attributes are reset first, so any empty entry in values leaves that attribute at its
		// reset value. The array needs at least three non-null entries.
		initAttributes();
	
		// An id rejected by SId.check is rethrown after the reset, so type and name stay empty and
		// the later values are not applied.
		if (!values[0].equals("")) try {
			SId.check(values[0]);
			super.setId(values[0]);
		} catch (SIdFormatException e) {
			throw e;
		}
		if(!values[1].equals("")) {
			// A non-empty type still goes through setType; an empty one is skipped, so type stays
			// "" rather than "GENERIC".
			setType(values[1]);
		}
		if(!values[2].equals("")) {
			setName(values[2]);
		}
	}
	
	
	/**
	 * After this runs, the list getters return null. The DOM reader and writer skip null lists,
	 * but callers that use the getters directly must check for null.
	 */
	protected void releaseAllMembers() {
		
		// clear vectors of lists
		clear();
		
		// release vectors of lists
		for(int i=0; i< SIZE_OF_LISTS ; i++) {
			lists[i] = null;
		}
	}
	

	
	protected boolean hasChildNodes() {
		return true;
	}

	/**
	 * read list of ModificationResidue, BindingRegion, StructuralState elements
	 * 
	 * @exception Exception parse error
	 */
	public void readChildNodesDOMTree(Element element, SpecInfo spec) throws Exception {

		// Children are matched against this URI with Objects.equals, so when neither side has a
		// namespace the child still counts as a match.
		String URI = element.getNamespaceURI();
		NodeList childlist = element.getChildNodes();
		int childsize = childlist.getLength();

		String packageName = this.getClass().getPackage().getName();
		// The outer loop runs once per list kind and scans all children each time. If a list tag
		// appears more than once, the last one found wins, because node is overwritten without a
		// break.
		for (int i = 0; i < SIZE_OF_LISTS; i++) {
			Node node = null;
			for (int j = 0; j < childsize; j++) {
				Node n = childlist.item(j);
				if (n.getNodeType() != Node.ELEMENT_NODE)
					continue;
				// Child elements in another namespace, or in none, are skipped.
				if (!Objects.equals(URI, n.getNamespaceURI()))
					continue;

				if (nospaceListTagName[i].equals(n.getLocalName()))
					node = n;
			}
			if (node == null)
				continue;

			// A released list is skipped even when its tag is present in the document.
			if (lists[i] == null)
				continue;

			Vector list = lists[i];
			String className = elementClassName[i];
			String tagName = nospaceElementTagName[i];

			// read all elements of the list
			NodeList children = node.getChildNodes();
			for (int j = 0; j < children.getLength(); j++) {
				Node n = children.item(j);
				if (n.getNodeType() != Node.ELEMENT_NODE)
					continue;
				if (!Objects.equals(URI, n.getNamespaceURI()))
					continue;
				if (!tagName.equals(n.getLocalName()))
					continue;

				// reading each element of tagName ...
				SBase sbase = null;
				try {
					// The class name is built from the runtime class's package plus
					// elementClassName[i]. Only ClassNotFoundException is caught here; other
					// reflection failures propagate out of the method.
					sbase = (SBase) Class.forName(packageName + "." + className).newInstance();
				} catch (ClassNotFoundException ce) {
					DebugPrinter.println(1, "Protein-readingList-ClassNotFound for <" + tagName + ">: " + ce.getMessage() + ", skip");
					continue;
				}
				try {
					// An entry that fails to parse is logged and skipped. Parsed entries are
					// appended to the existing list, which is never cleared first, so reading
					// twice duplicates entries.
					LibSBMLUtil.readDOMTree(sbase, (Element) n, spec);
					
				} catch (Exception e) {
						DebugPrinter.println(1, "Protein-readingList-catch reading < " + tagName + "> : " + e.getMessage() + ", skip");
						continue;
				}
				list.add(sbase);
			}
		}
		
	}

	/**
	 * Writes one wrapper element per non-empty, non-released list, using the prefixed tag in the
	 * parent node's namespace URI. Empty lists produce no wrapper at all.
	 */
	protected void writeChildNodesDOMTree(Node node, SpecInfo spec) throws Exception {

		Document doc = node.getOwnerDocument();
		String URI = node.getNamespaceURI();
		
		for (int i = 0; i < SIZE_OF_LISTS; i++) {
			if (lists[i] == null) {
				continue;
			}
			Vector list = lists[i];
			String tagName = NAMESPACE + ":" + nospaceListTagName[i];
			if (list.size() > 0) {
				Element elem = doc.createElementNS(URI, tagName);
				node.appendChild(elem);
				for (int j = 0; j < list.size(); j++) {
					SBase base = (SBase) list.get(j);
					Element e = doc.createElementNS(URI, NAMESPACE + ":" + nospaceElementTagName[i]);
					// Attributes depend on the entry's runtime type. Any entry that is neither a
					// residue nor a binding region is cast to StructuralState and gets only a
					// name.
					if (base instanceof ModificationResidue) {
						ModificationResidue res = (ModificationResidue) base;
						e.setAttribute("angle", String.valueOf(res.getAngle()));
						e.setAttribute("id", res.getId());
						e.setAttribute("name", res.getName());
						e.setAttribute("side", res.getSide());
					} else if (base instanceof BindingRegion) {
						BindingRegion br = (BindingRegion) base;
						e.setAttribute("angle", String.valueOf(br.getAngle()));
						e.setAttribute("id", br.getId());
						e.setAttribute("name", br.getName());
						e.setAttribute("size", String.valueOf(br.getSize()));
					} else {
						e.setAttribute("name", ((StructuralState) base).getName());
					}
					elem.appendChild(e);
				}
			}
		}
	}
	
	/**
	 * Appends a text form of the protein to buf. If every list is null or empty, it writes a
	 * self-closing tag, or an opened and closed tag when there are notes. Otherwise it writes the
	 * notes and each non-empty list inside the tag. Name and notes go through StringTool escaping,
	 * while id and type are inserted as they are.
	 */
	public static void updateAnnotation(StringBuffer buf, Protein p) {
		
		// A null or empty list counts as empty.
		if( (p.getListOfModificationResidues() == null || p.getListOfModificationResidues().size() ==  0)
			&& (p.getListOfBindingRegiones() == null || p.getListOfBindingRegiones().size() ==  0)
			&& (p.getListOfStructuralStates() == null || p.getListOfStructuralStates().size() ==  0)) {
			buf.append("<celldesigner:protein id=\"" + p.getId() + "\" name=\"" + StringTool.toEscape(p.getName()) + "\" type=\"" + p.getType() + "\"");
			// Notes
			
			if( p.getNotes() != null && !p.getNotesString().equals("")) {
				// With notes, the open tag is closed with ">" and the element needs the explicit
				// closing tag on the lines that follow.
				buf.append(">\n");
				buf.append("<celldesigner:notes>\n");
				buf.append("<html xmlns=\"http://www.w3.org/1999/xhtml\">\n");
				buf.append("<head> <title/> </head>\n");
				buf.append("<!--Notes by CellDesigner-->\n");
				buf.append("<body>\n");
				Notes note = LibSBMLUtil.getNotes(p, null);
				buf.append(StringTool.toEscape(StringTool.toNonEscape(note.getText()))  + "\n");
				buf.append("</body>\n");
				buf.append("</html>\n");
				buf.append("</celldesigner:notes>\n");
				buf.append("</celldesigner:protein>\n"); 
			} else {
				buf.append("/>\n");
			}
		} else {
			// Once any list is non-empty, the tag is always opened and closed explicitly, even if
			// nothing else ends up inside it.
			buf.append("<celldesigner:protein id=\"" + p.getId() + "\" name=\"" + StringTool.toEscape(p.getName()) + "\" type=\"" + p.getType() + "\">\n");

			// Notes
			if( p.getNotes() != null && !p.getNotesString().equals("") ) {
				buf.append("<celldesigner:notes>\n");
				buf.append("<html xmlns=\"http://www.w3.org/1999/xhtml\">\n");
				buf.append("<head> <title/> </head>\n");
				buf.append("<!--Notes by CellDesigner-->\n");
				buf.append("<body>\n");
				Notes note = LibSBMLUtil.getNotes(p, null);
				buf.append(StringTool.toEscape(StringTool.toNonEscape(note.getText())) + "\n");
				buf.append("</body>\n");
				buf.append("</html>\n");
				buf.append("</celldesigner:notes>\n");
			}
			
			// ResiduesAnnotation 
			StringBuffer bufRediues = getRediues(p);			
			// A wrapper is emitted only when the helper produced text, meaning the list had at
			// least one entry.
			if(bufRediues.toString().length() > 0) {
				buf.append("<celldesigner:listOfModificationResidues>\n");
				buf.append(bufRediues);
				buf.append("</celldesigner:listOfModificationResidues>\n");
			}
			
			// BindingRegionsAnnotation 
			StringBuffer bufBindingRegiones = getBindingRegiones(p);			
			if(bufBindingRegiones.toString().length() > 0) {
				buf.append("<celldesigner:listOfBindingRegions>\n");
				buf.append(bufBindingRegiones);
				buf.append("</celldesigner:listOfBindingRegions>\n");
			}
			
			// StructuralStates, under the tag readChildNodesDOMTree reads
			if(p.getListOfStructuralStates().size() > 0) {
				buf.append("<celldesigner:listOfStructuralState>\n");
				for(int i=0; i<p.getListOfStructuralStates().size();i++) {
					StructuralState st = (StructuralState)p.getListOfStructuralStates().get(i);
					buf.append("<celldesigner:structuralState name=\"" + StringTool.toEscape(st.getName()) + "\"/>\n");
				}
				buf.append("</celldesigner:listOfStructuralState>\n");
			}
			
			buf.append("</celldesigner:protein>\n");
		}
	}
	
	/**
	 * Emits one self-closing modificationResidue element per entry, in list order. Only the name
	 * is escaped; angle, id and side are written as returned.
	 */
	private static StringBuffer getRediues(Protein p) {
		
		StringBuffer buf = new StringBuffer();
		for(int i=0; i<p.getListOfModificationResidues().size();i++) {
			ModificationResidue res = (ModificationResidue)p.getListOfModificationResidues().get(i);
			buf.append("<celldesigner:modificationResidue angle=\"" + res.getAngle() + "\" id=\"" + res.getId() 
						+ "\" name=\"" + StringTool.toEscape(res.getName()) + "\" side=\"" + res.getSide() + "\"/>\n");
		}
		return buf;
	}
	
	/**
	 * Emits one self-closing bindingRegion element per entry, in list order, with size in place of
	 * side. Only the name is escaped.
	 */
	private static StringBuffer getBindingRegiones(Protein p) {
		
		StringBuffer buf = new StringBuffer();
		for(int i=0; i<p.getListOfBindingRegiones().size();i++) {
			BindingRegion br = (BindingRegion)p.getListOfBindingRegiones().get(i);
			buf.append("<celldesigner:bindingRegion angle=\"" + br.getAngle() + "\" id=\"" + br.getId() 
					+ "\" name=\"" + StringTool.toEscape(br.getName()) + "\" size=\"" + br.getSize() + "\"/>\n");
		}
		return buf;
	}
	
}
