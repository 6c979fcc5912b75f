/*
 * Builds the full breadcrumb strings that ModelSaxParser compares element paths against, one for
 * each value it extracts. Each string is a fixed list of element names, from the root to the
 * wanted element, joined with the parser's separator. The paths are fixed at construction, so the
 * parser's separator must already be set. Matching is exact string equality with the qualified
 * names, so every ancestor must appear in the listed order.
 */
package org.calvitor.plus.httptalker.model;

import org.calvitor.plus.httptalker.tools.Utils;

public class ModelSaxParserCondition {
	private final String SBML = "sbml";
	private final String MODEL = "model";
	private final String NOTES = "notes";
	private final String HTML = "html";
	private final String BODY = "body";
	private final String ANNOTATION = "annotation";
	/**
	 * Prefixed names are compared with the qName as written in the file, so a file that uses
	 * another prefix for the same namespace gives no match.
	 */
	private final String RDF_RDF = "rdf:RDF";
	private final String RDF_DESCRIPTION = "rdf:Description";
	private final String DC_CREATOR = "dc:creator";
	private final String RDF_BAG = "rdf:Bag";
	private final String RDF_LI = "rdf:li";
	private final String VCARD_N = "vCard:N";
	private final String VCARD_FAMILY = "vCard:Family";
	private final String VCARD_GIVEN = "vCard:Given";
	private final String VCARD_EMAIL = "vCard:EMAIL";
	private final String VCARD_ORG = "vCard:ORG";
	private final String VCARD_ORGNAME = "vCard:Orgname";
	private final String DCTERMS_CREATED = "dcterms:created";
	private final String DCTERMS_MODIFIED = "dcterms:modified";
	private final String DCTERMS_W3CDTF = "dcterms:W3CDTF";
	
	/**
	 * Each array lists element names from the root down to the element whose value is taken.
	 */
	private final String[] arrModel = { SBML, MODEL };
	private final String[] arrNoteBody = { SBML, MODEL, NOTES, HTML, BODY};
	private final String[] arrCreator = { SBML, MODEL, ANNOTATION, RDF_RDF, RDF_DESCRIPTION, DC_CREATOR};
	/**
	 * The family name sits ten levels deep, inside the creator's bag entry, under vCard:N.
	 */
	private final String[] arrFamilyName = { SBML, MODEL, ANNOTATION, RDF_RDF, RDF_DESCRIPTION, DC_CREATOR, RDF_BAG, RDF_LI, VCARD_N, VCARD_FAMILY};
	private final String[] arrGivenName = { SBML, MODEL, ANNOTATION, RDF_RDF, RDF_DESCRIPTION, DC_CREATOR, RDF_BAG, RDF_LI, VCARD_N, VCARD_GIVEN};
	private final String[] arrEmail = { SBML, MODEL, ANNOTATION, RDF_RDF, RDF_DESCRIPTION, DC_CREATOR, RDF_BAG, RDF_LI, VCARD_EMAIL};
	private final String[] arrOrgName = { SBML, MODEL, ANNOTATION, RDF_RDF, RDF_DESCRIPTION, DC_CREATOR, RDF_BAG, RDF_LI, VCARD_ORG, VCARD_ORGNAME};
	/**
	 * Created and modified dates are read from the W3CDTF element nested under their own terms,
	 * which sit beside the creator entry in the description.
	 */
	private final String[] arrCreated = { SBML, MODEL, ANNOTATION, RDF_RDF, RDF_DESCRIPTION, DCTERMS_CREATED, DCTERMS_W3CDTF};
	private final String[] arrModefied = {  SBML, MODEL, ANNOTATION, RDF_RDF, RDF_DESCRIPTION, DCTERMS_MODIFIED, DCTERMS_W3CDTF};
	

	/**
	 * Stays as the bare root name and is not joined with the separator.
	 */
	private String breadSBML = SBML; 
	private String breadModel = ""; 
	private String breadNoteBody= "";
	private String breadCreator="";
	private String breadFamilyName = "";
	private String breadGivenName = "";
	private String breadEmail = "";
	private String breadOrgName = "";
	private String breadCreated = "";
	private String breadModefied = "";
	
	/**
	 * The resulting strings must take the same form as the parser's breadcrumb, for example
	 * "sbml->model" with the default separator, or no comparison will match.
	 */
	ModelSaxParserCondition(ModelSaxParser parser) {
		String sep = parser.getSeparator();
		breadModel = Utils.joinstr(arrModel, sep);
		breadNoteBody = Utils.joinstr(arrNoteBody, sep);
		breadCreator = Utils.joinstr(arrCreator, sep);
		breadFamilyName = Utils.joinstr(arrFamilyName, sep);
		breadGivenName = Utils.joinstr(arrGivenName, sep);
		breadEmail = Utils.joinstr(arrEmail, sep);
		breadOrgName = Utils.joinstr(arrOrgName, sep);
		breadCreated = Utils.joinstr(arrCreated, sep);
		breadModefied = Utils.joinstr(arrModefied, sep);
	}

	public String getBreadSBML() {
		return breadSBML;
	}
	public String getBreadModel() {
		return breadModel;
	}
	public String getBreadNoteBody() {
		return breadNoteBody;
	}
	public String getBreadCreator() {
		return breadCreator;
	}
	public String getBreadFamilyName() {
		return breadFamilyName;
	}
	public String getBreadGivenName() {
		return breadGivenName;
	}
	public String getBreadEmail() {
		return breadEmail;
	}
	public String getBreadOrgName() {
		return breadOrgName;
	}
	public String getBreadCreated() {
		return breadCreated;
	}
	public String getBreadModefied() {
		return breadModefied;
	}
}
