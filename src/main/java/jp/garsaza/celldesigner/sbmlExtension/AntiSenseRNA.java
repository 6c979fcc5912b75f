/*
 * Holds the CellDesigner data for an antisense RNA on top of a libSBML Species: an id, a name, a
 * type, a list of modification regions and the species aliases that refer to it. Regions are read
 * from a DOM element's "listOfRegions" child by building each region through reflection and
 * LibSBMLUtil.readDOMTree. They are written back either as DOM nodes by writeChildNodesDOMTree or
 * as annotation text by updateAnnotation. Lists are addressed by index constants, and
 * SIZE_OF_LISTS bounds every per-list array and loop. After releaseAllMembers nulls the lists,
 * reading and writing skip them and getListOfRegions returns null.
 */
package jp.garsaza.celldesigner.sbmlExtension;

import java.util.Objects;
import java.util.Vector;

import jp.co.melrodex.celldesigner.simulation.util.StringTool;
import jp.garsaza.celldesigner.SBFactory;
import jp.garsaza.celldesigner.SpeciesAlias;
import jp.garsaza.celldesigner.plugin.PluginAntiSenseRNA;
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

public class AntiSenseRNA extends Species implements Biomolecule {
   /**
    * Index into lists and into the parallel tag-name and class-name arrays. SIZE_OF_LISTS is one
    * past the last index, so it is 1 here.
    */
   public static final int LIST_OF_REGIONS=0;
  public static final int SIZE_OF_LISTS=LIST_OF_REGIONS+1;

  /**
   * Aliases registered through addReference. Duplicates are kept, because add does not check for
   * them, and removeReference drops only the first equal entry.
   */
  private Vector referedSpeciesAliases;
   {
    referedSpeciesAliases = new Vector();
   }

  public static final String NAMESPACE = "celldesigner";

  private String name;
  private String type;

  /**
   * The instance initializer allocates the slots before any constructor body runs. The no-argument
   * constructor then fills each slot with an empty Vector.
   */
  private Vector[] lists;
   {
    lists = new Vector[SIZE_OF_LISTS];
  }

  /**
   * Entry i of each of these parallel arrays belongs to list index i, so a new list needs an entry
   * in every array at the same position.
   */
  private static  final String[] nospaceListTagName = {
          "listOfRegions"
      };

   private static final String[] nospaceElementTagName = {
          "region"
      };

   private static final String[] nospaceElementTagNameAsLevel1 = {
          "region"
      };

   /**
    * Simple class names only; readChildNodesDOMTree prefixes them with this class's package name
    * before loading them.
    */
   private static final String[] elementClassName = {
          "ModificationRegion"
      };


  /**
   * super(2, 4) makes the libSBML Species at SBML Level 2 Version 4. Attributes are reset before
   * the region lists are created.
   */
  public AntiSenseRNA() {
    super(2, 4);
    initAttributes();
    for (int i = 0; i < SIZE_OF_LISTS; i++) {
      lists[i] = new Vector();
    }

  }

  /**
   * If SId.check rejects the empty id, the exception is swallowed and the id stays unchanged. The
   * type is reset to "" directly, not through setType, so it does not receive the "ANTISENSE_RNA"
   * default.
   */
  private void initAttributes(){
    try {
      SId.check("");
      super.setId("");
    } catch (SIdFormatException ex) {
    }

    name="";
    type="";

  }

  /**
   * The id, name and type are copied, and the type bypasses setType. Each region is cloned, so the
   * copy does not share region objects with this instance. The annotation object is passed over as
   * returned. The copy starts with no alias references.
   */
  public AntiSenseRNA deepClone(){
    AntiSenseRNA p= new AntiSenseRNA();

    try {
      p.setId(this.getId());
    } catch (Exception e) {
    }
    p.setName(name);
    p.type = type;

    Vector list = getListOfRegions();
    for (int i = 0; i < list.size(); i++) {
      ModificationRegion r = (ModificationRegion)list.get(i);
      ModificationRegion t = (ModificationRegion)r.clone();
      p.getListOfRegions().add(t);
    }
    p.setAnnotation(getAnnotation());
    return p;
  }

  /**
   * This overloads rather than overrides equals(Object). Regions are matched by id regardless of
   * order: for example, [a, b] equals [b, a] when the matched pairs are equal. If ids repeat, the
   * first target region with that id is used.
   */
  public boolean equals(AntiSenseRNA target){
    if( !target.getId().equals( getId() )){ return false; }
    if( !target.getName().equals( name )){ return false; }
    if( !target.getType().equals( type )){ return false; }

    Vector targetList = target.getListOfRegions();
    Vector myList = getListOfRegions();

    if( targetList.size() != myList.size()){ return false; }

    for (int i = 0; i < myList.size(); i++) {
      ModificationRegion tr1 = (ModificationRegion)myList.get(i);
      ModificationRegion tr2 = null;

      for (int k = 0; k < targetList.size(); k++) {
        ModificationRegion tr = (ModificationRegion)targetList.get(k);
        if( tr1.getId().equals(tr.getId()) ){
          tr2 = tr;
          break;
        }
      }

      if( tr2 == null){ return false; }
      if( !tr1.equals(tr2)){ return false; }
    }
    return true;
  }

  /**
   * The target's extension id is compared with this id. A region matches only when its id and its
   * non-null annotation string are both equal. A region whose annotation string is null therefore
   * makes the result false.
   */
  public boolean equals(PluginAntiSenseRNA target){
	    if( !target.getExtensionId().equals( getId() )){ return false; }
	    if( !target.getName().equals( name )){ return false; }
	    if( !target.getType().equals( type )){ return false; }

	    PluginListOf targetList = target.getListOfPluginRegion();
	    Vector myList = getListOfRegions();

	    if( targetList.size() != myList.size()){ return false; }

	    for (int i = 0; i < myList.size(); i++) {
	      ModificationRegion tr1 = (ModificationRegion)myList.get(i);
	      PluginModificationRegion tr2 = null;

	      for (int k = 0; k < targetList.size(); k++) {
	        PluginModificationRegion tr = (PluginModificationRegion)targetList.get(k);
	        if( tr1.getId().equals(tr.getId()) &&
	        		tr1.getAnnotationString() != null &&
	        		tr1.getAnnotationString().equals(tr.getAnnotationString())){
	          tr2 = tr;
	          break;
	        }
	      }

	      if( tr2 == null){ return false; }
	      if( !tr1.equals(tr2)){ return false; }
	    }
	    return true;
	  }

  public void addReference(SpeciesAlias alias){
      referedSpeciesAliases.add(alias);
  }

  public void removeReference(SpeciesAlias alias){
      referedSpeciesAliases.remove(alias);
  }

  public boolean hasReferences(){
      if(referedSpeciesAliases.size() > 0){
          return true;
      }
      else return false;
  }

  /**
   * Returns a shallow copy, so callers can iterate it while references are added or removed.
   */
  public Vector getReferences(){
      return (Vector) referedSpeciesAliases.clone();
  }

  /**
   * A null name is stored as "", and the result is always the libSBML success code.
   */
  public int setName(String name){
    if (name == null)
      this.name = "";
    else
    this.name = name;
    return libsbml.LIBSBML_OPERATION_SUCCESS;
  }
  public String getName(){
    return name;
  }

  /**
   * Both null and "" become "ANTISENSE_RNA". Any other value is normalized by
   * SBFactory.filterSynonym.
   */
  public void setType(String type){
    if (type== null)
      this.type = "ANTISENSE_RNA";
    else
    if (type.equals(""))
      this.type = "ANTISENSE_RNA";
    else
    this.type = SBFactory.filterSynonym(type);
  }
  public String getType(){
    return type;
  }


  /*
   * list関連
   */
  public void clear() {
    // Empties the lists but keeps them allocated, unlike releaseAllMembers.
    for (int i = 0; i<SIZE_OF_LISTS; i++)
      if (lists[i]!= null)
        lists[i].clear();

  }

  /**
   * An index outside [0, SIZE_OF_LISTS) returns null rather than throwing.
   */
  public Vector getList(int list_const) {
    if ((list_const<0)||(list_const>=SIZE_OF_LISTS))
      return null;
    return lists[list_const];
  }

  public Vector getListOfRegions() {
    return lists[LIST_OF_REGIONS];
  }

  /**
   * For example, index 0 gives "celldesigner:listOfRegions", and an out-of-range index gives "".
   */
  public static String getListTagName(int list_const) {
    if ((list_const<0)||(list_const>=SIZE_OF_LISTS))
      return "";
    else
      return NAMESPACE +":"+nospaceListTagName[list_const];
  }

  public static String getElementTagName(int list_const) {
    if ((list_const<0)||(list_const>=SIZE_OF_LISTS))
      return "";
    else
      return NAMESPACE +":"+nospaceElementTagName[list_const];
  }


  public static String getElementClassName(int list_const) {
    if ((list_const<0)||(list_const>=SIZE_OF_LISTS))
      return "";
    else
      return elementClassName[list_const];
  }



    protected String getTagName(SpecInfo spec){
      return  NAMESPACE +":AntisenseRNA";
    }

    protected String[] getAttributeNames(SpecInfo spec){
          return new String[] {
                  "id",
                  "type",
                  "name"
          };
    }


    /**
     * Short names and column sizes line up by position with getAttributeNames: id gets 40, type
     * 120 and name 200.
     */
    protected String[]getAttributeShortNames(){
      return new String[] {
              "id",
              "type",
              "name"
          };
    }

    protected int[]getAttributeColumnSizes(){
        return new int[] {

                40,
                120,
                200
            };
    }
  /**
   * The order id, type, name must match getAttributeNames and the values indexes read by
   * setAttributeValues.
   */
  protected String[] getAttributeValues(SpecInfo spec) {
    return new String[] {
            getId(),
            getType(),
            getName()
        };
  }


  /**
   * default values of all attributes of this instance.
   */
  protected String[] getDefaultValues(SpecInfo spec){
    // Defaults come from a fresh instance, so type and name are "" and the id is whatever
    // initAttributes left.
    return new AntiSenseRNA().getAttributeValues(spec);
  }


  /**
   * All attributes are reset first, so an empty entry leaves its reset value instead of the
   * previous one. An invalid id is rethrown after the reset. values needs at least three entries.
   */
  protected void setAttributeValues(String values[], SpecInfo spec)
   throws Exception{
    initAttributes();

     if ( !( values[0].equals("") ) ) {
       try {
         SId.check(values[0]);
         super.setId(values[0]);
       } catch (SIdFormatException ex) {
         throw ex;
       }
     }

     if ( !( values[1].equals("") ) )
       setType(values[1]);

     if ( !( values[2].equals("") ) )
       setName(values[2]);
  }


   protected void releaseAllMembers(){
     clear();
     for(int i=0;i<AntiSenseRNA.SIZE_OF_LISTS;i++){
       lists[i]=null;
     }
   }


    protected boolean hasChildNodes(){
      return true;
        }

      /**
       * For each list, only the first matching list element is read. Its region children are built
       * by reflection from the package and class name, for example
       * "jp.garsaza.celldesigner.sbmlExtension.ModificationRegion". A child that fails to read is
       * skipped.
       */
      public void readChildNodesDOMTree(org.w3c.dom.Element element,
                                      SpecInfo spec) throws
        Exception {


      // Only children in the parent element's namespace are accepted. Objects.equals lets a null
      // namespace match a null namespace.
      final String URI = element.getNamespaceURI();
      final NodeList childlist = element.getChildNodes();
      final int childsize = childlist.getLength();

      final String packageName = this.getClass().getPackage().getName();


      for(int i=0;i<SIZE_OF_LISTS;i++){

          org.w3c.dom.Node listNode = null;

        for (int j = 0; j < childsize; j++) {
          final org.w3c.dom.Node temp = childlist.item(j);

          if ((temp.getNodeType() == temp.ELEMENT_NODE)&&
              Objects.equals(URI, temp.getNamespaceURI()) &&
              nospaceListTagName[i].equals(temp.getLocalName())) {
            listNode = temp;
            break;
          }
        }

        if ((listNode == null)) {
          continue;
        }

        if (lists[i] == null)
          continue;

        final Vector list = lists[i];
        final String className = elementClassName[i];
        final String tagName = nospaceElementTagName[i];
        final NodeList children = listNode.getChildNodes();

        for (int j = 0; j < children.getLength(); j++) {
          org.w3c.dom.Node n = children.item(j);

         if ((n.getNodeType() != n.ELEMENT_NODE) ||
              !( Objects.equals(URI, n.getNamespaceURI())) ||
              !( nospaceElementTagName[i].equals(n.getLocalName()))
              ) {
              continue;
         }

          Class listElementClass;

          try {
            // The class is looked up again for each region element. A lookup failure skips only
            // that element.
            listElementClass = Class.forName(packageName+"."+className);
          } catch (ClassNotFoundException ce) {
            DebugPrinter.println(1,"RNA-readingList-ClassNotFound for <" +
                                 tagName + ">: "+ce.getMessage()+", skip");
            continue;
          }

          SBase sbase;

          /* every list element SHOULD have unique default(or empty) constructor.*/
          sbase = ( SBase ) listElementClass.newInstance();

           try {
              LibSBMLUtil.readDOMTree(sbase, ( org.w3c.dom.Element ) n,spec);
           } catch (Exception ee) {
            DebugPrinter.println(1,
              "RNA-readingList-catch reading < "+tagName+"> : "+ee.getMessage()+", skip");
            continue;
          }

           // Regions are upgraded before they are stored, so a region that was read never keeps
           // the old "exon" type.
           if(sbase instanceof ModificationRegion)
             updateTypeToNewVersion((ModificationRegion)sbase);


          list.add(sbase);

        } // for each list element
      }

    }

  /**
   * A list element is emitted only for a non-null, non-empty list. Each region builds its own node
   * with the prefixed tag and the parent node's namespace URI.
   */
  protected void writeChildNodesDOMTree(Node node, SpecInfo spec) throws Exception {
          final Document doc= node.getOwnerDocument();
          final String URI=node.getNamespaceURI();

          for (int i = 0; i < SIZE_OF_LISTS; i++) {

            if (lists[i] != null) {
              final Vector list = lists[i];
              final String tagName = NAMESPACE +":"+ nospaceListTagName[i];

              if (list.size() > 0) {
                Element elem = doc.createElementNS(URI, tagName);
                node.appendChild(elem);

                for (int j = 0; j < list.size(); j++) {
                  SBase base = (SBase) list.get(j);
                  elem.appendChild(((ModificationRegion) base).createElement(doc, URI, NAMESPACE +":"+ nospaceElementTagName[i]));
                }
              }
            }
          }
        }


  protected void updateTypeToNewVersion(ModificationRegion sbase){
    // Only the exact string "exon" is renamed; every other type is left as is.
    if( "exon".equals(sbase.getType())){
      sbase.setType("CodingRegion");
    }
  }


          /*
           * appends the annotation XML of the given RNA to buf
           */
  public static void updateAnnotation(StringBuffer buf,AntiSenseRNA r){

    if( (r.getListOfRegions() == null) || ( r.getListOfRegions().size()==0)){

           buf.append("<celldesigner:AntisenseRNA id=\""+r.getId()+"\" name=\""+
                    StringTool.toEscape( r.getName() )+"\" type=\""+r.getType()+"\""
        );
       
        // Notes are written only when a notes object exists and its string is non-empty. The text
        // comes from LibSBMLUtil.getNotes.
        if( (r.getNotes() != null) && (!r.getNotesString().equals("")) ){
           buf.append(">\n");
           buf.append("<celldesigner:notes>\n");
           buf.append( "<html xmlns=\"http://www.w3.org/1999/xhtml\">\n");
           buf.append( "<head> <title/> </head>\n");
           buf.append("<!--Notes by CellDesigner-->\n");
           buf.append("<body>\n");
           
           Notes note = LibSBMLUtil.getNotes(r,null);
           buf.append( note.getText() + "\n");
           buf.append( "</body>\n");
           buf.append( "</html>\n");
           buf.append( "</celldesigner:notes>\n");
           buf.append("</celldesigner:AntisenseRNA>\n");
        }
        else
          buf.append("/>\n");

    }
    else{
         buf.append("<celldesigner:AntisenseRNA id=\""+r.getId()+"\" name=\""+
                  StringTool.toEscape( r.getName() )+"\" type=\""+r.getType()+"\">\n"
      );

      if( (r.getNotes() != null) && (!r.getNotesString().equals("")) ){
         buf.append("<celldesigner:notes>\n");
         buf.append( "<html xmlns=\"http://www.w3.org/1999/xhtml\">\n");
         buf.append( "<head> <title/> </head>\n");
         buf.append("<!--Notes by CellDesigner-->\n");
         buf.append("<body>\n");
         
         Notes note = LibSBMLUtil.getNotes(r,null);
         buf.append( note.getText() + "\n");
         buf.append( "</body>\n");
         buf.append( "</html>\n");
         buf.append( "</celldesigner:notes>\n");
      }
      
      buf.append("<celldesigner:listOfRegions>\n");

      for( int i=0;i<r.getListOfRegions().size();i++){
        ModificationRegion res = (ModificationRegion)r.getListOfRegions().get(i);
        // Region attributes are written in the order id, name, size, pos, type, and only the name
        // is escaped.
        buf.append("<celldesigner:region id=\""+res.getId()+"\" name=\""+StringTool.toEscape(res.getName())+
                "\" size=\""+res.getSize()+"\" pos=\""+res.getPos()+"\" type=\""+res.getType()+"\"/>\n"
        );
      }

      buf.append("</celldesigner:listOfRegions>\n");
      buf.append("</celldesigner:AntisenseRNA>\n");
    }
  }

}
