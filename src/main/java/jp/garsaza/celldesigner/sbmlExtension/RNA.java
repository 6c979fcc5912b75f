/*
 * Stores a CellDesigner RNA entry as a libSBML Species subclass: an id, a name, a type, one list
 * of ModificationRegion objects, and the SpeciesAlias objects that refer to it. Attributes pass
 * through parallel arrays in the fixed order id, type, name. The region list is read from DOM
 * trees and written back through tag-name arrays indexed by list constants. updateAnnotation emits
 * an XML text form, with notes, into a buffer. The two equals overloads compare against another
 * RNA or a PluginRNA and match regions by id rather than by position.
 */
package jp.garsaza.celldesigner.sbmlExtension;

import java.util.Objects;
import java.util.Vector;

import jp.co.melrodex.celldesigner.simulation.util.StringTool;
import jp.garsaza.celldesigner.SpeciesAlias;
import jp.garsaza.celldesigner.plugin.PluginListOf;
import jp.garsaza.celldesigner.plugin.PluginModificationRegion;
import jp.garsaza.celldesigner.plugin.PluginRNA;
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

public class RNA 
extends Species 
implements Biomolecule {
	
	/**
	 * Index into lists and into each of the tag-name and class-name arrays below.
	 */
	public static final int LIST_OF_REGIONS = 0;
	
	/**
	 * Length of lists and of the name arrays; every index check in this class uses it as the
	 * exclusive upper bound.
	 */
	public static final int SIZE_OF_LISTS = 1;

	/**
	 * Aliases registered through addReference; Vector.add does no duplicate check, so one alias
	 * can appear twice.
	 */
	private Vector referedSpeciesAliases = new Vector();
	
	public static final String NAMESPACE = "celldesigner";

	private String name;
	
	private String type;

	/**
	 * Each slot holds one child list; releaseAllMembers sets slots to null, and the DOM read and
	 * write methods skip null slots.
	 */
	private Vector[] lists = new Vector[SIZE_OF_LISTS];

	// タグ名
	private static final String [] nospaceListTagName = {
		"listOfRegions"
	};

	private static final String [] nospaceElementTagName={
		"region"
	};

	private static final String [] nospaceElementTagNameAsLevel1={
		"region"
	};
		
	private static final String [] elementClassName={
		"ModificationRegion"
	};


	/**
	 * Level 2, version 4 are passed to the libSBML Species constructor; initAttributes runs before
	 * the lists are created.
	 */
	public RNA(){
		
		super(2, 4);

		initAttributes();  
		
		for(int i=0;i<SIZE_OF_LISTS;++i)
			lists[i] = new Vector();
}
    
    /**
     * The id is replaced only when SId.check accepts the value; a SIdFormatException is swallowed
     * and leaves the id unchanged. The type is set directly, so it stays empty rather than taking
     * setType's "RNA" default.
     */
    private void initAttributes(){
		try{
			SId.check( "" );
			super.setId( "" );
		} catch ( SIdFormatException e ) {			
		}
		
		this.name = "";
		this.type = "";
		
    }

	/**
	 * 親子関係のないディープコピー
	 * 
	 */
	public RNA deepClone(){
		// The copy gets no alias references; regions are cloned one by one, and any failure while
		// copying the id is ignored.
		RNA p = new RNA();
	
		try{
			p.setId( this.getId() );
		} catch( Exception e ){			
		}

		p.setName( this.name );
		// Assigned directly so an empty type is copied as empty instead of becoming "RNA" through
		// setType.
		p.type = this.type;
		
		Vector list = this.getListOfRegions();
		for ( int i = 0; i < list.size(); i++ ) {			
			ModificationRegion transcript = (ModificationRegion)list.get(i);
			ModificationRegion t = (ModificationRegion)transcript.clone();
			p.getListOfRegions().add( t );
		}
		
		p.setAnnotation(this.getAnnotation());
		return p;
	}

	/**
	 * id、name、type、regionの一覧を比較する
	 * 
	 * @param target
	 */
	public boolean equals( RNA target ){
				
		// An overload, not an override of Object.equals; a null target throws
		// NullPointerException.
		if ( !target.getId().equals( this.getId() )){ 
			return false;
		}
		
		if ( !target.getName().equals( this.name )){
			return false;
		}
		
		if ( !target.getType().equals( this.type )){
			return false;
		}
		
		Vector targetList = target.getListOfRegions();
		Vector myList = this.getListOfRegions();
		
		if ( targetList.size() != myList.size()){
			return false;
		}
		
		// Regions are paired by id, so the order does not matter: mine [a, b] and the target's [b,
		// a] are equal when each a and each b pair is equal.
		for ( int i = 0; i < myList.size(); i++ ){

			ModificationRegion tr1 = (ModificationRegion)myList.get(  i );
			ModificationRegion tr2 = null;
			
			for ( int k = 0; k < targetList.size(); k++ ){
				ModificationRegion tr = (ModificationRegion)targetList.get( k );
				if ( tr1.getId().equals( tr.getId() )){
					tr2 = tr;
					break;
				}
			}

			if ( tr2 == null ){
				return false;
			}
			
			if ( !tr1.equals( tr2 )){
				return false;
			}
		}
				
		return true;		
	}

	/**
	 * PluginRNAとの比較
	 * 
	 * @param target
	 */
	public boolean equals( PluginRNA target ){

		// Compares the plugin's extension id with this species id.
		if ( !target.getExtensionId().equals( this.getId() )){
			return false;
		}

		if ( ! target.getName().equals( this.name )){
			return false;
		}
		
		if ( ! target.getType().equals( this.type )){
			return false;
		}

		PluginListOf targetList = target.getListOfPluginRegion();
		Vector myList = this.getListOfRegions();
		
		if ( targetList.size() != myList.size()){
			return false;
		}
		
		for ( int i = 0; i < myList.size(); i++ ){
			ModificationRegion tr1 = (ModificationRegion)myList.get(  i );
			PluginModificationRegion tr2 = null;
			
			for ( int k = 0; k < targetList.size(); k++ ){
				PluginModificationRegion tr = (PluginModificationRegion)targetList.get( k );

				// idとアノテーションの比較
				if ( tr1.getId().equals( tr.getId())){
					// A candidate must match both id and annotation string; a region whose
					// annotation string is null never finds a partner, so the whole comparison
					// returns false.
					if ( tr1.getAnnotationString() != null ){
						if ( tr1.getAnnotationString().equals( tr.getAnnotationString())){
							tr2  = tr;
							break;
						}
					}
				}
			}

			if ( tr2 == null ){
				return false;
			}

			// PluginModificationRegion と ModificationRegionの比較
			if ( ! tr1.equals( tr2 )){
				return false;
			}
		}
				
		return true;		
	}

	/**
	 * RNAを参照するSpeciesAliasを登録する
	 * 
	 * @param alias
	 */
	public void addReference(SpeciesAlias alias){
		this.referedSpeciesAliases.add(alias);
	}

	/**
	 * 参照を削除する
	 * 
	 * @param alias
	 */
	public void removeReference(SpeciesAlias alias){
		this.referedSpeciesAliases.remove(alias);
	}

	public boolean hasReferences(){
		if ( this.referedSpeciesAliases.size() > 0 ){
			return true;
		}
		return false;
	}
	
	public Vector getReferences(){
		// Returns a shallow Vector copy, so callers cannot change the internal list, but the
		// aliases in it are shared.
		return (Vector)this.referedSpeciesAliases.clone();
	}
	
	/**
	 * A null name is stored as ""; the libSBML success code is returned for every input.
	 */
	public int setName( String name ){
		if ( name == null ){
			this.name = "";
		}
		else{
			this.name = name;
		}
		return libsbml.LIBSBML_OPERATION_SUCCESS;
	}
	
	public String getName(){
		return this.name;
	}

	/**
	 * Null or empty input falls back to "RNA"; any other value is kept as given.
	 */
	public void setType( String type ){
		if ( type == null ){
			this.type = "RNA";
		}
		else if ( type.equals( "" )){
			this.type = "RNA";
		} else {
			this.type = type;
		}
	}

	public String getType(){
		return this.type;
	}

	public void clear(){
		for ( int i = 0; i < SIZE_OF_LISTS; i++ ){
			if ( this.lists[i] != null ){
				this.lists[i].clear();
			}
		}
	}

    /**
     * Out-of-range constants return null; with SIZE_OF_LISTS at 1, getList(1) is null.
     */
    public Vector getList( int list_const ) {
		if ( list_const < 0 || list_const >= SIZE_OF_LISTS )
			return null;
		return this.lists[list_const];
    }
    
    /** 
     * Return list of ModificationRegions.
     */
    public Vector getListOfRegions(){
		return this.lists[LIST_OF_REGIONS];
    }

    public static String getListTagName(int list_const) {
		if ( list_const < 0 || list_const >= SIZE_OF_LISTS )
			return "";
		// For LIST_OF_REGIONS this yields "celldesigner:listOfRegions"; out-of-range constants
		// give "".
		return NAMESPACE+":"+nospaceListTagName[list_const];
    }

    public static  String getElementTagName(int list_const) {
		if ( list_const < 0 || list_const >= SIZE_OF_LISTS )
			return "";
		return NAMESPACE+":"+nospaceElementTagName[list_const];
	}
    
    public static String getElementClassName(int list_const) {
		if ( list_const < 0 || list_const >= SIZE_OF_LISTS )
			return "";
		return elementClassName[list_const];
    }
    
	protected String getTagName( SpecInfo spec ) {
	    return NAMESPACE+":RNA";
	}

	/**
	 * setAttributeValues reads values by index in this same order: 0 id, 1 type, 2 name.
	 */
	protected String[] getAttributeNames( SpecInfo spec ){	    
	    return new String[]{
	    	"id",
	    	"type",
	    	"name"
	    };	
	}
	
	protected String[] getAttributeShortNames(){	    
	    return new String[]{
	    	"id",
	    	"type",
	    	"name"
	    };	
	}

	protected int[] getAttributeColumnSizes(){
	    return new int[]{
	    	40, 120, 200
	    };
	}

	protected String[] getAttributeValues( SpecInfo spec ){	    
	    return new String[]{
	    	getId(),
	    	getType(),
	    	getName()
	    };
	}

	/**
	 * A fresh RNA is built, so the defaults are the values set by initAttributes.
	 */
	protected String[] getDefaultValues( SpecInfo spec ){
		return new RNA().getAttributeValues(spec);
	}
	
	protected void setAttributeValues( String[] values, SpecInfo spec )
	    throws Exception {

		// All fields are reset first, so an empty entry leaves the reset value, and an empty type
		// stays "" rather than "RNA". values must hold at least three entries.
		initAttributes();
		
		if (!values[0].equals("")){
			try{
				SId.check( values[0] );
				super.setId( values[0] );
			} catch( SIdFormatException e ){
				// The rethrow happens after initAttributes, so the earlier fields are already
				// reset when the caller sees the exception.
				throw e;
			}
		}
		
		if (!values[1].equals("")){
			setType(values[1]);
		}
		
		if (!values[2].equals("")){
			setName(values[2]);
		}
	}

	/**
	 * After this call getListOfRegions returns null, which updateAnnotation checks for; deepClone
	 * and equals do not.
	 */
	protected void releaseAllMembers(){
		this.clear();

		for ( int i = 0; i < SIZE_OF_LISTS; i++ ){
				this.lists[i] = null;
		}
	}

	protected boolean hasChildNodes(){
		return true;
	}

    /**
     * For each list constant, the first child element in the same namespace whose local name is
     * listOfRegions is taken. Each region child is then built by reflection, filled by
     * LibSBMLUtil.readDOMTree and appended to the existing list, which is not cleared first.
     */
    public void readChildNodesDOMTree( Element element, SpecInfo spec )
    throws Exception {
    	String URI = element.getNamespaceURI();
    	NodeList childlist = element.getChildNodes();
	    int childsize = childlist.getLength();
	    Node temp;
	    String packageName = this.getClass().getPackage().getName();

	    for(int i=0;i<SIZE_OF_LISTS;i++){
			Node listNode = null;

			// ListOf要素の検索
			for(int j=0;j<childsize;j++){
			    temp = childlist.item(j);

			    if(temp.getNodeType() != Node.ELEMENT_NODE) continue;
			    // Objects.equals lets two null namespace URIs count as a match.
			    if (Objects.equals(URI, temp.getNamespaceURI())){    // 名前空間は入っているか
			    	if (nospaceListTagName[i].equals(temp.getLocalName())){
			    		//非NameSpaceタグネームの対象 listOfRegions
			    		listNode = temp;
			    		break;
			    	}
			    }
			}
			
			String className;
			String tagName;
			if(listNode != null){

			    if(lists[i] != null){

			    	Vector list = lists[i];
					className = elementClassName[i];
					tagName = nospaceElementTagName[i];

					NodeList children = listNode.getChildNodes();
					for(int j=0;j<children.getLength();j++){
					    Node n = children.item(j);
					    if(n.getNodeType() != Node.ELEMENT_NODE) continue;
					    if (Objects.equals(URI, n.getNamespaceURI())){    // 名前空間は入っているか
					    	if (tagName.equals(n.getLocalName())){
					    		//非NameSpaceタグネームの対象 region
					    	} else {
					    		//非NameSpaceタグネームの対象外
					    		continue;
					    	}
					    } else {
					    	//名前空間が対象外
					    	continue;
					    }

					    SBase sbase;
					    try{
							// Only ClassNotFoundException is caught here; other reflection
							// exceptions leave the method through its throws clause.
							sbase = (SBase)Class.forName(packageName+"."+className).newInstance();
					    }catch(ClassNotFoundException ce){
							DebugPrinter.println(1,
										 "RNA-readingList-ClassNotFound for <"+tagName+">: "+
										 ce.getMessage()+", skip");
							continue;
					    }
					    try{
							// A region that fails to parse is logged at level 1 and skipped, and
							// the rest are still read.
							LibSBMLUtil.readDOMTree(sbase, (Element)n, spec);
					    }catch(Exception e){
							DebugPrinter.println(1,
										 "RNA-readingList-catch reading < " +tagName+"> : "+
										 e.getMessage()+", skip");
							continue;
					    }

					    if(sbase instanceof ModificationRegion){
					    	// Old type names are converted before the region joins the list.
					    	updateTypeToNewVersion((ModificationRegion)sbase);
					    }
					    list.add(sbase);
					}
			    }
			}
		}
    }

    /**
     * Writes a listOfRegions element in the node's namespace only for non-null, non-empty lists;
     * each region builds its own region element through createElement.
     */
    protected void writeChildNodesDOMTree( Node node, SpecInfo spec )
    throws Exception {
	    Document doc = node.getOwnerDocument();
	    String URI = node.getNamespaceURI();
	    
	    Vector list;
	    SBase base;

	    String tagName;

	    for ( int i = 0; i < SIZE_OF_LISTS; i++ ){
			if ( this.lists[i] == null ){
				continue;
			}
			list = this.lists[i];
			tagName = NAMESPACE+":"+nospaceListTagName[ i ];
			if (list.size()>0){
			    Element elem = doc.createElementNS(URI, tagName);
			    node.appendChild(elem);
			    for ( int j = 0; j < list.size(); j++ ) {
			    	base = (SBase)list.get( j );
			    	elem.appendChild(((ModificationRegion)base).createElement(doc, URI, NAMESPACE+":"+nospaceElementTagName[ i ]));
			    }
			}
	    }
    }

	/**
	 * ModificationRegionのtypeを新バージョンに対応するためにセットする
	 * 
	 * @param sbase
	 */
	protected void updateTypeToNewVersion(ModificationRegion sbase) {
		// The literal-first equals also handles a null type; "exon" becomes "CodingRegion", and
		// other values stay unchanged.
		if ("exon".equals(sbase.getType())){
			sbase.setType("CodingRegion");
		}
	}

	/**
	 * With regions, a full RNA element is emitted holding optional notes and one region line per
	 * entry, each with id, name, size, pos and type. Without regions, the element stays
	 * self-closing unless notes are present. Names pass through StringTool.toEscape.
	 */
	public static void updateAnnotation( StringBuffer buf, RNA r ){
	    if ( r.getListOfRegions() != null && r.getListOfRegions().size() != 0){
	    	buf.append("<"+ NAMESPACE+ ":RNA id=\"" + r.getId() + "\" name=\""+StringTool.toEscape(r.getName())+"\" type=\"" + r.getType() + "\">\n");

	    	// Notes are wrapped in an XHTML html/head/body block, and the note text is obtained
	    	// through LibSBMLUtil.getNotes.
	    	if ( r.getNotes() != null && !r.getNotesString().equals("")){
	    		buf.append("<celldesigner:notes>\n" );
	    		buf.append("<html xmlns=\"http://www.w3.org/1999/xhtml\">\n" );
	    		buf.append("<head> <title/> </head>\n" );
	    		buf.append("<!--Notes by CellDesigner-->\n" );
	    		buf.append("<body>\n" );

	    		Notes note = LibSBMLUtil.getNotes( r, null );

	    		buf.append(note.getText() + "\n" );
	    		buf.append("</body>\n" );
	    		buf.append("</html>\n" );
	    		buf.append("</celldesigner:notes>\n" );
	    	}

	    	buf.append("<celldesigner:listOfRegions>\n");
				for ( int i = 0; i < r.getListOfRegions().size(); i++ ){
				ModificationRegion res = (ModificationRegion)r.getListOfRegions().get( i );
				buf.append("<celldesigner:region id=\"" + res.getId() + "\" name=\""+StringTool.toEscape(res.getName())+"\" size=\"" + res.getSize()
		                  + "\" pos=\"" + res.getPos() + "\" type=\"" + res.getType() + "\"/>\n");

			}
	    	buf.append("</celldesigner:listOfRegions>\n");
	    	buf.append("</celldesigner:RNA>\n");
	    } else {
	    	// The opening tag is left unclosed here, so either ">" with notes and a closing tag,
	    	// or "/>", is appended next.
	    	buf.append( "<celldesigner:RNA id=\"" + r.getId() + "\" name=\""+StringTool.toEscape(r.getName())+"\" type=\"" + r.getType() + "\"" );

	    	if ( r.getNotes() != null && !r.getNotesString().equals("")){
	    		buf.append(">\n");
	    		buf.append("<celldesigner:notes>\n" );
	    		buf.append("<html xmlns=\"http://www.w3.org/1999/xhtml\">\n" );
	    		buf.append("<head> <title/> </head>\n" );
	    		buf.append("<!--Notes by CellDesigner-->\n" );
	    		buf.append("<body>\n" );

	    		Notes note = LibSBMLUtil.getNotes( r, null );

	    		buf.append(note.getText() + "\n" );
	    		buf.append("</body>\n" );
	    		buf.append("</html>\n" );
	    		buf.append("</celldesigner:notes>\n" );
	    		buf.append("</celldesigner:RNA>\n");
	    	} else {
	    		buf.append("/>\n");
	    	}

	    }
	}

}
