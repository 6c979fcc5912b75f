/*
 * Reads a model XML file with SAX and fills a ModelFileDto with the model title, the notes text,
 * and creator names, email, organisation and dates. While parsing, the handler keeps a breadcrumb
 * of open element names joined by the separator. When an element closes, its path is compared
 * against the fixed paths from ModelSaxParserCondition. Each constructor parses at once through
 * doAction. The condition must be built after the separator is set, because it reads getSeparator.
 * Text is buffered per path, so a parent element's text resumes after a child closes.
 */
package org.calvitor.plus.httptalker.model;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * the sax parser for the model file.
 */
public class ModelSaxParser {
	/**
	 * Used when the two-argument constructor is called.
	 */
	private String separator = "->";
	private ModelFileDto filedto = null;
	private ModelSaxParserCondition condition = null;
	
        /**
         * Parsing happens inside construction, and any parse or I/O exception propagates to the
         * caller.
         */
        public ModelSaxParser(String fullFileName, ModelFileDto filedto, String separator) throws ParserConfigurationException, SAXException, IOException{
        	this.doAction(fullFileName, filedto, separator);
        }
        public ModelSaxParser(String fullFileName, ModelFileDto filedto) throws ParserConfigurationException, SAXException, IOException{
        	this.doAction(fullFileName, filedto, this.separator);
        }
        
        public void doAction(String fullFileName, ModelFileDto filedto, String separator) throws ParserConfigurationException, SAXException, IOException  {
        	this.separator = separator;
        	// A fresh dto is created when null is passed, and only its title can then be read,
        	// through getModelTitle.
        	this.filedto = ((filedto == null)? new ModelFileDto() : filedto);
        	// Must come after the separator is assigned, because the condition builds its paths
        	// from getSeparator.
        	condition = new ModelSaxParserCondition(this);
        	//===============parse model xml==========================
        	File file = new File(fullFileName);
        	//create the factory
        	SAXParserFactory spfactory = SAXParserFactory.newInstance();
        	//keep external entities and DTDs out of the parse
        	spfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        	// These switch off external entities and the loading of external DTDs. The last
        	// feature name is specific to Apache Xerces, and the factory throws if it does not
        	// recognise a feature.
        	spfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        	spfactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        	//get the  parser
        	SAXParser parser = spfactory.newSAXParser();
        	//RULE: start the parse
        	XMLParse xmlParse=new XMLParse();
        	// The parse runs synchronously, so every callback has filled filedto before doAction
        	// returns.
        	parser.parse(file, xmlParse);    
        }
  
        public String getModelTitle(){ 
        	return filedto.getModelTitle(); 
        }
        void setModelTitle(String modelTitle){
        	filedto.modelTitle = modelTitle;
        }
        public String getSeparator() { return this.separator; }

        //RULE: the subclass of the org.xml.sax.helpers.DefaultHandler class
        class XMLParse extends DefaultHandler {
           
            protected Object currentObj;   //current object representation of the xml element
            protected String currentTag;   //current name of the xml element
            protected Attributes currentAttr;
            /**
             * Holds the direct text of the element currently open.
             */
            protected StringBuilder currentText = new StringBuilder();
            protected StringBuilder befText = new StringBuilder();
            /**
             * Maps each open element's path to the text gathered for it so far.
             */
            protected Map<String,String> bkTexts = new HashMap<String,String>();
            protected String bkTextFromMap = null;
            /**
             * Example: inside notes it reads "sbml->model->notes".
             */
            StringBuilder breadcrumb = new StringBuilder();//breadcrumb of the element path
            
            public XMLParse() {
                super();
            }

            //RULE: start of document
            @Override
            public void startDocument(){ 
            
            }
            
            //RULE: start of element: callback
            @Override
            public void startElement(String uri, String lName,String qName, Attributes attributes) {                
               try {
                    currentTag = qName;
                    currentAttr = attributes;              
                    
                    // The separator goes only between names, never before the first one.
                    if (breadcrumb.length() > 0) {
                    	breadcrumb.append(separator);
                    }
	            	breadcrumb.append(qName);
	            	
		            //restore text from map
	            	bkTextFromMap = bkTexts.get(breadcrumb.toString());
	            	// An absent or empty stored text starts a fresh buffer.
	            	if(bkTextFromMap != null && bkTextFromMap.length() > 0) {
	            		currentText = new StringBuilder(bkTextFromMap);
	            	}else {
                    	currentText = new StringBuilder();
	            	}
	            	if(breadcrumb.toString().equals(condition.getBreadModel())){
	            		// Only the exact path sbml->model sets the title, from its id attribute.
	            		// If the attribute is missing, the title becomes null.
	            		setModelTitle(attributes.getValue("id"));
	            	}
                } catch(Exception e) {               
                        // A failure here is printed and the parse goes on with the next callback.
                        e.printStackTrace();
                } 
            }
            
            //RULE: text for element: callback
            @Override
            public void characters(char[] ch, int offset, int length) { 
               // SAX may deliver one text node in several calls, so pieces are appended.
               String value = new String(ch, offset, length);
               currentText.append(value);
               
               // The text of each open path is kept whole, so a parent's text can be restored
               // after a child element closes.
               String bk = bkTexts.get(breadcrumb.toString());
	           if(bk == null){
	            	bkTexts.put(breadcrumb.toString(), value);
	           }else{
	           		bkTexts.put(breadcrumb.toString(), new StringBuilder(bk).append(value).toString());
	           }
            }

            
            //RULE: end of element, callback                   
            @Override
            public void endElement(String uri, String localName,String qName) {
               String bread = breadcrumb.toString();
               String text = currentText.toString();

				// Only an element's own text is matched, never its children's. Example: for
				// <body>a<p>b</p>c</body>, body's text is "ac", because the child's text goes to
				// its own path and the parent's buffer is restored afterwards.
				if (condition.getBreadNoteBody().equals(bread)){ filedto.note = text; }
				else if (condition.getBreadCreated().equals(bread)){ filedto.getFiledescription().created = text; }
				else if (condition.getBreadCreated().equals(bread)){ filedto.getFiledescription().created = text; }
				else if (condition.getBreadEmail().equals(bread)){ filedto.getFiledescription().email = text; }
				else if (condition.getBreadFamilyName().equals(bread)){ filedto.getFiledescription().familyname = text; }
				else if (condition.getBreadGivenName().equals(bread)){ filedto.getFiledescription().givenname = text; }
				else if (condition.getBreadModefied().equals(bread)){ filedto.getFiledescription().modified = text; }
				else if (condition.getBreadOrgName().equals(bread)){ filedto.getFiledescription().orgname = text; }	         

	        	// Removes the closed path's text so it cannot be restored later.
	        	bkTexts.remove(breadcrumb.toString());
	        	currentText = new StringBuilder();
	            // Example: "sbml->model" closing model becomes "sbml->", and the trailing
	            // separator is then cut, leaving "sbml".
	            breadcrumb.delete(breadcrumb.length() - qName.length(), breadcrumb.length());
	            if(breadcrumb.toString().endsWith(separator)) {
	            	breadcrumb.delete(breadcrumb.length() - separator.length(), breadcrumb.length());
	            }
	            // The parent goes on with its text from before this child.
	            String parentText = bkTexts.get(breadcrumb.toString());
	            // When the root closes, the breadcrumb is empty, and parentText is null unless
	            // text was stored under the empty path.
	            if(parentText != null) {
	            	currentText.append(parentText);
	            }
            }          
        
            //RULE: end of document
            @Override
            public void endDocument(){
            	
            }           
        }
}
