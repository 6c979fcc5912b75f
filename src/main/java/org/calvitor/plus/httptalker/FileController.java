/*
 * Checks local model files against schemas bundled on the classpath, and downloads a model's SBML
 * file from the server. sbmlValidate works out the SBML format, and cellDesignerValidate takes
 * that format and re-parses the file against the matching CellDesigner schema with a validating
 * DOM parser. download checks config, login and model ownership, confirms the SBML with one POST,
 * then streams the file to disk with a second POST. Validation errors from the DOM parse are
 * recorded in a static flag shared by all instances.
 */
package org.calvitor.plus.httptalker;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.calvitor.plus.httptalker.ResultStatus.resultStatusEnum;
import org.calvitor.plus.httptalker.model.ModelFileDto;
import org.calvitor.plus.httptalker.model.ModelSaxParser;
import org.calvitor.plus.httptalker.tools.HttpSimpleTalker;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class FileController {
	/**
	 * Holds SBML text set through setSBMLString and read back through getSBMLString.
	 */
	String SBMLString;
	CalviTorPlusTalker plustalker;

	public enum enumSBMLFormat {
		SBML_LEVEL2, SBML_LEVEL2_VERSION4,
	}

	/**
	 * Set by the error handler during xparse and read right after the parse. Because it is static,
	 * every FileController instance shares it.
	 */
	private static boolean perseError = false;

	FileController(CalviTorPlusTalker talker){
		plustalker = talker;
	}

	/**
	 * Returns the first format whose schema accepts the file, or null for an empty name or when
	 * neither schema accepts it. The Level 2 Version 4 schema is tried first, so a file valid
	 * under both schemas is reported as SBML_LEVEL2_VERSION4.
	 */
	public enumSBMLFormat sbmlValidate(String fullfilename) throws SAXException, IOException, ParserConfigurationException {
		if (fullfilename == null || "".equals(fullfilename)) {
			return null;
		}

		//SBML L2V4
		URL xsdUrl = getClass().getClassLoader().getResource("schema/sbml_2_4.xsd");
		String xsd = xsdUrl.toString();
		try {
			if (xxmlValidate(fullfilename, xsd)) {
				return enumSBMLFormat.SBML_LEVEL2_VERSION4;
			}
		} catch(Exception e){
			e.printStackTrace();
		}

		//SBML L2
		xsdUrl = getClass().getClassLoader().getResource("schema/sbml_2.xsd");
		xsd = xsdUrl.toString();
		try {
			if(xxmlValidate(fullfilename, xsd)){
				return enumSBMLFormat.SBML_LEVEL2;
			}else{
				return null;
			}
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Only the two known formats map to a CellDesigner schema. Any other value, a failed parse or
	 * an exception all give false.
	 */
	public boolean cellDesignerValidate(String fullfilename, enumSBMLFormat sbmlFromat) {
		if (fullfilename == null || "".equals(fullfilename) || sbmlFromat == null) {
			return false;
		}
		try {
			if (sbmlFromat == enumSBMLFormat.SBML_LEVEL2_VERSION4) {
			return xparse(fullfilename, "schema/CellDesigner43_sbml24.xsd");
			} else if (sbmlFromat == enumSBMLFormat.SBML_LEVEL2) {
			return xparse(fullfilename, "schema/CellDesigner40_sbml20.xsd");
			} else {
			return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Parses the file with a namespace-aware, validating DOM parser bound to the classpath schema
	 * xsd. Returns true when the error handler recorded no errors.
	 */
	boolean xparse(String fullfilename, String xsd) throws Exception {

		InputStream fileIs = new FileInputStream(fullfilename);
		InputStream xsdis = getClass().getClassLoader().getResourceAsStream(xsd);
		InputSource schemaPaths = new InputSource(new BufferedInputStream(xsdis));

		DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
		// turn on XML namespace support
		docfactory.setNamespaceAware(true);
		docfactory.setIgnoringElementContentWhitespace(true);
		// do not resolve external entities of the parsed file
		docfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		docfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		docfactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

		String JAXP_SCHEMA_LANGUAGE = "http://java.sun.com/xml/jaxp/properties/schemaLanguage";
		String W3C_XML_SCHEMA = "http://www.w3.org/2001/XMLSchema";
		String JAXP_SCHEMA_SOURCE = "http://java.sun.com/xml/jaxp/properties/schemaSource";

		// turn on validation
		if (schemaPaths != null) {
			URL res = getClass().getClassLoader().getResource(xsd);
			// The schema's resource URL becomes its system id, giving the parser a base URI for
			// resolving references inside the schema.
			schemaPaths.setSystemId(res.toExternalForm());
			// setValidating together with the schemaLanguage attribute makes the parser validate
			// against a W3C XML Schema instead of a DTD.
			docfactory.setValidating(true);
			try {
				docfactory.setAttribute(JAXP_SCHEMA_LANGUAGE, W3C_XML_SCHEMA);

			} catch (IllegalArgumentException x) {
				// This can happen if the parser does not support JAXP 1.2
				System.err.println("Error: JAXP DocumentBuilderFactory attribute not recognized: " + JAXP_SCHEMA_LANGUAGE);

				System.err.println("Check to see if parser conforms to JAXP 1.2 spec.");
			}
			docfactory.setAttribute(JAXP_SCHEMA_SOURCE, schemaPaths);

		}

		DocumentBuilder builder = docfactory.newDocumentBuilder();

		// Reset before each parse because the static flag may still hold the result of an earlier
		// call.
		perseError = false;
		ErrorHandler eHandler = new ErrorHandler() {

			@Override
			public void error(SAXParseException exception) {
				System.out.println("Error: URI=" + exception.getSystemId() + ", Line=" + exception.getLineNumber() + ", Column=" + exception.getColumnNumber());
				System.out.println(exception.getMessage());
				System.out.println();
				// Only recoverable errors, such as schema violations, mark the file invalid.
				// Warnings are printed and then ignored.
				perseError = true;
			}

			@Override
			public void fatalError(SAXParseException exception) {

			}

			@Override
			public void warning(SAXParseException exception) {
				System.out.println("Warning: URI=" + exception.getSystemId() + ", Line=" + exception.getLineNumber() + ", Column=" + exception.getColumnNumber());
				System.out.println(exception.getMessage());
				System.out.println();
			}

		};
		builder.setErrorHandler(eHandler);

		try {
			builder.parse(fileIs);
		} finally {
			// Both streams are closed even when parse throws, and the exception then passes to the
			// caller.
			fileIs.close();
			xsdis.close();
		}
		return !perseError;
	}

	/**
	 * Validates the file with the javax.xml.validation API against the schema found at the URL
	 * string schemafile. Returns true only when validate finishes without an exception. Any
	 * exception gives false, so an unreadable file and an invalid one give the same result.
	 */
	boolean xxmlValidate(String fullfilename, String schemafile) {
		// params: <xml file> <schema file>
		Schema schema = null;
		try {
			// lookup the schema to validate against
			SchemaFactory sFac = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
			schema = sFac.newSchema(new StreamSource(schemafile));
			Validator validator = schema.newValidator();
			// do not resolve external DTDs or entities of the validated file
			validator.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");
			// create a source and validate against the schema
			StreamSource filsrc = new StreamSource(fullfilename);
			validator.validate(filsrc);
			return true;
		} catch (IOException e) {
			return false;
		} catch (SAXException e) {
			return false;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Reads the title through ModelSaxParser, which also receives dto. Any exception yields an
	 * empty title.
	 */
	public String getModelTitle(String fullfilename, ModelFileDto dto){
		try{
			ModelSaxParser parser = new ModelSaxParser(fullfilename, dto);
			return parser.getModelTitle();
		} catch(Exception e){
			e.printStackTrace();
			return "";
		}
	}

	String getSBMLString() {
		return SBMLString;
	}

	void setSBMLString(String sBMLString) {
		SBMLString = sBMLString;
	}
	
	/**
	 * Returns one ResultStatus per outcome: SERVER_UNCONNECT, NO_LOGIN_INFO, INVALID_MODEL_OWNER,
	 * FAIL_FUNCTION (shown in a dialog on frame), SERVER_RETURNED_FAIL with the server's err text,
	 * OK, or UNEXPECTED_ERROR with the exception message.
	 */
	public ResultStatus download(Component frame, String modelid, String savePath) {
		if(plustalker.fetchConfig() == false){
			return new ResultStatus(plustalker, resultStatusEnum.SERVER_UNCONNECT);
		}
		if(plustalker.isLogined() == false){
			return new ResultStatus(plustalker, resultStatusEnum.NO_LOGIN_INFO);
		}
		try {
			boolean modelNotFound = !plustalker.modelCtrl.checkModelExist(modelid);
			if (modelNotFound) {
				return new ResultStatus(plustalker, resultStatusEnum.INVALID_MODEL_OWNER);
			}
			
			Map<String, String> params = new HashMap<String, String>();

			//first call confirms the SBML of the model
			params.put("type", "confirmsbml");
			params.put("modelid", modelid);
			params.put("token", plustalker.token);

			//confirm existence
			String[] error = new String[1];
			HttpSimpleTalker talker = HttpSimpleTalker.get();

			CalviTorPlusProps props = CalviTorPlusProps.get();
			String url = props.getUrlDownloadSBML();
			
			Map res = talker.getPostResponseJSON(url, params, error);
			if (res == null) {
				JOptionPane.showMessageDialog(frame, "Fail to download.");
				return new ResultStatus(plustalker, resultStatusEnum.FAIL_FUNCTION);
			}
			// A non-blank err ends the call before any file is created.
			if (res.get("err") != null && !"".equals(res.get("err").toString().trim())) {
				ResultStatus resstatus = new ResultStatus(plustalker, resultStatusEnum.SERVER_RETURNED_FAIL);
				resstatus.recievedError = res.get("err").toString();
				return resstatus;
			}

			//second call get the data.
			URL downloadUrl = new URL(props.getUrlDownloadSBML());
			URLConnection conn = downloadUrl.openConnection();
			conn.setDoOutput(true);
			String parameterString = "type=sbml&token=" + plustalker.token + "&modelid=" + modelid;
			PrintWriter printWriter = new PrintWriter(conn.getOutputStream());
			printWriter.print(parameterString);
			printWriter.close();

			// get response message from HTTP server
			InputStream in = conn.getInputStream();
			
			File file = new File(savePath);
			FileOutputStream out = new FileOutputStream(file, false);
			byte[] bytes = new byte[512];
			int ret = 0;
			while (true) {
				ret = in.read(bytes);

				// read returns -1 at end of stream. Each pass copies up to 512 bytes, and only the
				// count actually read is written.
				if (ret <= 0) {
					break;
				}
				out.write(bytes, 0, ret);
			}
			out.close();
			in.close();

			return new ResultStatus(plustalker, resultStatusEnum.OK);			
		} catch (Exception e) {
			e.printStackTrace();
			ResultStatus resstatus = new ResultStatus(plustalker, resultStatusEnum.UNEXPECTED_ERROR);
			resstatus.recievedError = e.getMessage();
			return resstatus;
		}
	}
}
