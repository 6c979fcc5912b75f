/*
 * Converts an in-memory simulation setup into a jlibsedml SedML object for saving; the setup is a
 * condition object holding lists of models, simulations, tasks and 2D plots.
 * createPersistenceSedmlData drives the build. It reads the SBML level and version into two static
 * fields, then fills models, simulations, tasks, data generators and outputs in turn, with each
 * helper turning one list of beans into library objects. Notes and annotations stored as XML
 * strings are parsed back into JDOM elements. Settings that SED-ML has no place for are written as
 * annotation elements in a custom extension namespace. Ids are derived so that references line up,
 * such as the "simulation_" prefix shared by simulations and tasks.
 */
package jp.co.melrodex.celldesigner.simulation.jlibsedml.util;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import jp.co.melrodex.celldesigner.simulation.SBMLResults;
import jp.co.melrodex.celldesigner.simulation.sedml.databean.SmlAmount;
import jp.co.melrodex.celldesigner.simulation.sedml.databean.SmlChangeAmount;
import jp.co.melrodex.celldesigner.simulation.sedml.databean.SmlChangeAttribute;
import jp.co.melrodex.celldesigner.simulation.sedml.databean.SmlGraphInfo;
import jp.co.melrodex.celldesigner.simulation.sedml.databean.SmlInteractiveSimulation;
import jp.co.melrodex.celldesigner.simulation.sedml.databean.SmlModel;
import jp.co.melrodex.celldesigner.simulation.sedml.databean.SmlPaint;
import jp.co.melrodex.celldesigner.simulation.sedml.databean.SmlParameterScan;
import jp.co.melrodex.celldesigner.simulation.sedml.databean.SmlPlot2D;
import jp.co.melrodex.celldesigner.simulation.sedml.databean.SmlSimCondition;
import jp.co.melrodex.celldesigner.simulation.sedml.databean.SmlSimParameterScan;
import jp.co.melrodex.celldesigner.simulation.sedml.databean.SmlSliderValue;
import jp.co.melrodex.celldesigner.simulation.sedml.databean.SmlTask;
import jp.co.melrodex.celldesigner.simulation.sedml.databean.SmlUniformTimeCourse;
import jp.garsaza.celldesigner.MainWindow;
import jp.garsaza.celldesigner.SBMLFiler;
import jp.garsaza.sbml.SpecInfo;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jmathml.ASTNode;
import org.jlibsedml.AbstractTask;
import org.jlibsedml.Algorithm;
import org.jlibsedml.Annotation;
import org.jlibsedml.ChangeAttribute;
import org.jlibsedml.Curve;
import org.jlibsedml.DataGenerator;
import org.jlibsedml.Libsedml;
import org.jlibsedml.Model;
import org.jlibsedml.Notes;
import org.jlibsedml.Output;
import org.jlibsedml.Plot2D;
import org.jlibsedml.SEDMLDocument;
import org.jlibsedml.SedML;
import org.jlibsedml.Simulation;
import org.jlibsedml.Task;
import org.jlibsedml.UniformTimeCourse;
import org.jlibsedml.Variable;
import org.jlibsedml.VariableSymbol;
import org.jlibsedml.XPathTarget;

public class CreateSedml
{
	/**
	 * GetSimulation replaces the three known algorithm names with these KiSAO term ids; any other
	 * algorithm name is passed through unchanged.
	 */
	private static final String COPASI = "KISAO:0000088";
	private static final String SOSLIB = "KISAO:0000019";
	private static final String SIMULATION_CORE = "KISAO:0000033";

	/**
	 * Set by createPersistenceSedmlData from the current SBML output spec and read by GetModel to
	 * build each model's language URN. Because they are static, they keep the values of the last
	 * call, and GetModel must run after they are set.
	 */
	private static String level = "";
	private static String version = "";
	
	/**
	 * Builds and returns the SedML model of a fresh SEDMLDocument, not the document wrapper.
	 * Exceptions from parsing times, casting list entries or reading XML strings propagate to the
	 * caller.
	 */
	public static final SedML createPersistenceSedmlData(final SmlSimCondition condition) throws Exception
	{
		SEDMLDocument sdoc = new SEDMLDocument();
		SedML sedml = sdoc.getSedMLModel();

		/* get SBML level and versin information */
		MainWindow.getLastInstance().getFiler();
		// The level and version must be stored before GetModel runs, because GetModel reads them
		// from the static fields to write the language URN.
		SpecInfo spec = SBMLFiler.outputSpec;
		level=String.valueOf(spec.getLevel());
		version=String.valueOf(spec.getVersion());

		/* store Sedml Notes element */
		Element eleNotes = CreateSedml.getElementFromString(condition.getSedmlNotes());
		// A note is added only when the condition holds a non-empty string that parses as XML;
		// otherwise the notes step is skipped.
		if(eleNotes != null)
		{
			Notes notes = new Notes(eleNotes);
			sedml.addNote(notes);
		}

		/* store Model element */
		sedml.setModels(CreateSedml.GetModel(condition.getListOfModels()));

		/* store Simulation element */
		sedml.setSimulations(CreateSedml.GetSimulation(condition.getListOfSimulation()));

		/* store Task element */
		sedml.setTasks(CreateSedml.GetTask(condition.getListOfTasks()));

		/* store DataGenerator element */
		if(CreateSedml.appendGeneratorXmlData(condition) != null)
		{
			// appendGeneratorXmlData returns null when no plot has any painted item, so the
			// generator list is only set when at least one plot qualifies. The check and this
			// store each build their own list.
			sedml.setDataGenerators(CreateSedml.appendGeneratorXmlData(condition));
		}
		
		/* store Output element */
		sedml.setOutputs(CreateSedml.GetOutput(condition.getListOfOutputs()));

		return sedml;
	}

	/**
	 * Parses an XML fragment and returns its root element. It returns null when the string is
	 * null, empty or not well-formed: a JDOMException is printed and swallowed, while an
	 * IOException from reading propagates. Callers use the null result to skip adding notes or
	 * annotations.
	 */
	private static Element getElementFromString(String xml) throws IOException
	{
		SAXBuilder builder = new SAXBuilder();
		/* do not resolve external entities or DTDs */
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		Document doc = null;
		Element element = null;
		try
		{
			// The builder runs only for a non-empty string, so doc stays null and the method
			// returns null for empty input.
			if(xml != null && !xml.isEmpty())
			{
				doc = builder.build(new StringReader(xml));
			}
		}
		catch (JDOMException e)
		{
			e.printStackTrace();
		}
		if(doc != null) element = doc.getRootElement();

		return element;
	}

	/**
	 * 
	 * @return List<Model>
	 * @throws IOException 
	 */
	private static final List<Model> GetModel(ArrayList<Object> listsmlModel) throws IOException
	{
		// Turns each SmlModel entry into a Model in input order; every entry must be an SmlModel
		// or the cast throws ClassCastException. Null id, name and source become empty strings.
		List<Model> listModel = new ArrayList<Model>();
		for(int i=0; i < listsmlModel.size(); i++ )
		{
			SmlModel smlmodel = (SmlModel) listsmlModel.get(i);
			
			String id = CreateSedml.FormateValueString(smlmodel.getId());
			String name = CreateSedml.FormateValueString(smlmodel.getName());
			// Example: with level 2 and version 4 stored, the language is
			// "urn:sedml:language:sbml.level-2.version-4".
			String language = "urn:sedml:language:sbml.level-" + CreateSedml.level + ".version-" + CreateSedml.version;
			String source = "";
			
			String temSource = CreateSedml.FormateValueString(smlmodel.getSource());
			// Only the file name of the trimmed source is kept, so "models/cell.xml" becomes
			// "cell.xml". The full path is written separately as the modelsource element by
			// appendModelAnnotationInfo, but only when that annotation is built.
			if(temSource.equals("") != true)
			{
				File tempFile = new File(temSource.trim());
				source = tempFile.getName();
			}
			Model model = new Model(id, name, language, source);
			
			/* store Model-Change element */
			ArrayList<Object> listChanges = smlmodel.getListOfChanges();
			// Each change must be an SmlChangeAttribute. Its target string becomes an XPath
			// target, and its new value is stored as given. Per-change notes and annotation are
			// parsed from strings and skipped when absent or unparseable.
			for(int j = 0; j < listChanges.size(); j++)
			{
				SmlChangeAttribute smlchangeatt = (SmlChangeAttribute) listChanges.get(j);
				String newValue = smlchangeatt.getNewValue();
				XPathTarget xpathtarget = new XPathTarget(smlchangeatt.getTarget());
				ChangeAttribute changeattribute = new ChangeAttribute(xpathtarget,newValue);
				
				/* store element under the ChangeAttribute */
				Element eleNotes = CreateSedml.getElementFromString(smlchangeatt.getNotes());
				if(eleNotes != null)
				{
					Notes notes = new Notes(eleNotes);
					changeattribute.addNote(notes);
				}
				Element eleAnnot = CreateSedml.getElementFromString(smlchangeatt.getOtherAnnotation());
				if(eleAnnot != null)
				{
					Annotation annotation = new Annotation(eleAnnot);
					changeattribute.addAnnotation(annotation);
				}
				model.addChange(changeattribute);
			}
			
			/* store element under the Model */
			Element eleNotes = CreateSedml.getElementFromString(smlmodel.getNotes());
			if(eleNotes != null)
			{
				Notes notes = new Notes(eleNotes);
				model.addNote(notes);
			}
			
			/* store CellDesigner Annotation element args: SmlModel*/
			Element eleCelAnnot = CreateSedml.appendModelAnnotationInfo(smlmodel);
			// The annotation holds the application-only settings. It is null when the model has no
			// change-amount, parameter-scan or interactive-simulation data, and then no annotation
			// is added.
			if(eleCelAnnot != null)
			{
				Annotation annotation = new Annotation(eleCelAnnot);
				model.addAnnotation(annotation);
				
			}
			listModel.add(model);
		}
		
		return listModel;
	}

	/**
	 * Collects the model's application settings under one extension element: the source path, then
	 * change-amount values, parameter-scan rows and interactive-simulation slider values, each
	 * only if present. Returns null when none of the three settings objects is set, so a source
	 * path alone never produces an annotation.
	 */
	private static Element appendModelAnnotationInfo(SmlModel smlmodel)
	{
		if(smlmodel.getChangeAmount() == null && smlmodel.getParameterScan() == null 
				&& smlmodel.getInteractiveSimulation() == null) return null;

		Element eleAnnot = new Element("extension", "celldesigner", "http://www.sbml.org/2001/ns/celldesigner");
		// Unlike in GetModel, the source is read here without the null-to-empty conversion, so
		// this step expects a non-null source. The path is kept whole after trimming, not reduced
		// to a file name.
		if(smlmodel.getSource().equals("") != true)
		{
			File tempFile = new File(smlmodel.getSource().trim());
			String path = tempFile.getPath();
			
			Element elepath = new Element("modelsource", "celldesigner", "http://www.sbml.org/2001/ns/celldesigner");
			elepath.setAttribute("path", path);
			
			eleAnnot.addContent(elepath);
		}

		SmlChangeAmount changeAmount = smlmodel.getChangeAmount();
		if(changeAmount != null)
		{
			/** SmlChangeAmount begin */
			Element elechangeamount = new Element("changeamount", "celldesigner", "http://www.sbml.org/2001/ns/celldesigner");

			// doChangeAmount is written as text, while a null "to" or interval becomes an empty
			// attribute.
			elechangeamount.setAttribute("value",CreateSedml.FormateValueString(String.valueOf(changeAmount.doChangeAmount())));
			elechangeamount.setAttribute("to",CreateSedml.FormateValueString(changeAmount.getTo()));
			elechangeamount.setAttribute("interval",CreateSedml.FormateValueString(changeAmount.getInterval()));
			
			Element elevaluelist = new Element("valuelist", "celldesigner", "http://www.sbml.org/2001/ns/celldesigner");

			Element elevalue1 = new Element("value", "celldesigner", "http://www.sbml.org/2001/ns/celldesigner");

			// The first value element holds the header row. Without a header, an empty value
			// element is still added in the first position.
			if(changeAmount.getHeaderName() !=null)
			{
				elevalue1.setAttribute("name", CreateSedml.FormateValueString(changeAmount.getHeaderName().getName()));
				// The header amounts are joined with ";" with no trailing separator, so [1, 2.5,
				// 3] gives "1;2.5;3". With no amounts, the datas attribute is left out.
				if(changeAmount.getHeaderName().getAmount().size() > 0)
				{
					String strdatas = String.valueOf(changeAmount.getHeaderName().getAmount().get(0));
					for(int i=1; i<changeAmount.getHeaderName().getAmount().size(); i++)
					{
						strdatas = strdatas + ";" + changeAmount.getHeaderName().getAmount().get(i);
					}
					elevalue1.setAttribute("datas", strdatas);
				}
			}
			elevaluelist.addContent(elevalue1);

			///////// value2 /////////////
			for(int i=0; i<changeAmount.getAmountList().size(); i++)
			{
				SmlAmount onerow = (SmlAmount)changeAmount.getAmountList().get(i);
				Element elevalue2 = new Element("value", "celldesigner", "http://www.sbml.org/2001/ns/celldesigner");
				elevalue2.setAttribute("name",onerow.getName());
				
				// Entry 0 is written unchanged through String.valueOf, so each row's amount list
				// must hold at least one entry; only the later cells are normalized.
				StringBuffer bufOutput = new StringBuffer();
				//1st column is species name
				bufOutput.append(String.valueOf(onerow.getAmount().get(0)));
				// Each later cell becomes ";" plus its value. A null, non-numeric text or a type
				// other than Number gives "null", numeric text is reparsed as a double, and
				// numbers keep their own text. Example: ["S1", "2", 3, null, "x"] gives
				// "S1;2.0;3;null;null".
				for(int j=1; j<onerow.getAmount().size(); j++)//value in each cell
				{
					try
					{
						if(onerow.getAmount().get(j) == null)
						{
							bufOutput.append(";null");
						}
						else if(onerow.getAmount().get(j) instanceof String)
						{
							try
							{
								// Parsing and reformatting stores numeric text in Java's double
								// form, so "2" becomes "2.0" and "1e3" becomes "1000.0".
								double d = Double.parseDouble((String)onerow.getAmount().get(j));
								bufOutput.append(";"+d);
							}
							catch(Exception myErr)
							{
								bufOutput.append(";null");
							}
						}
						else if(onerow.getAmount().get(j) instanceof Integer)
						{
							bufOutput.append(";"+onerow.getAmount().get(j));
						}
						else if(onerow.getAmount().get(j) instanceof Number)
						{
							bufOutput.append(";"+onerow.getAmount().get(j));
						}
						else
						{
							bufOutput.append(";null");
						}
					} catch(Exception myErr)
					{
						// Any exception while reading a cell also yields "null", so one bad cell
						// does not stop the row.
						bufOutput.append(";null");
					}
				}// end for j					
				elevalue2.setAttribute("datas",bufOutput.toString());
				elevaluelist.addContent(elevalue2);		
				
			}//end for i 

			elechangeamount.addContent(elevaluelist);
			/** SmlChangeAmount end */
			eleAnnot.addContent(elechangeamount);
		}

		SmlParameterScan parameterScan = smlmodel.getParameterScan();
		if(parameterScan != null)
		{
			/** SmlParameterScan Start */
			Element elelistparame = new Element("listofparameterscan", "celldesigner", "http://www.sbml.org/2001/ns/celldesigner");
			// Each row must be an SmlSimParameterScan and becomes one parameterscan element, with
			// its flag, parameter kind, name and range written as text.
			for(int i=0; i<parameterScan.getListOfSimPS().size(); i++)
			{
				SmlSimParameterScan row = (SmlSimParameterScan)parameterScan.getListOfSimPS().get(i);
			
				Element eleparame = new Element("parameterscan", "celldesigner", "http://www.sbml.org/2001/ns/celldesigner");

				eleparame.setAttribute("doScanParameter", String.valueOf(row.getDoScanParameter()));
				eleparame.setAttribute("valuefrom", row.getKindOfParameter());
				eleparame.setAttribute("name", row.getName());
				eleparame.setAttribute("from", String.valueOf(row.getFrom()));
				eleparame.setAttribute("to", String.valueOf(row.getTo()));
				eleparame.setAttribute("interval", String.valueOf(row.getInterval()));
				elelistparame.addContent(eleparame);
			}//end for i
			/** SmlParameterScan end */
			eleAnnot.addContent(elelistparame);
		}

		SmlInteractiveSimulation interactiveSimulation = smlmodel.getInteractiveSimulation();
		if(interactiveSimulation != null)
		{
			/** SmlInteractiveSimulation Start */
			Element elelintermulation = new Element("interactivesimulation", "celldesigner", "http://www.sbml.org/2001/ns/celldesigner");
			elelintermulation.setAttribute("scanparameter", interactiveSimulation.getKindOfParameter());
			// The initialvalue and parametervalue groups are only written when their lists are
			// non-empty. An interactive simulation with neither still gets its scanparameter
			// attribute.
			if(interactiveSimulation.getListOfInitial().size() > 0)
			{
				Element eleinitialvalue = new Element("initialvalue", "celldesigner", "http://www.sbml.org/2001/ns/celldesigner");
				for(int i=0; i<interactiveSimulation.getListOfInitial().size(); i++)
				{
					SmlSliderValue row = (SmlSliderValue)interactiveSimulation.getListOfInitial().get(i);
					Element elevalue = new Element("value", "celldesigner", "http://www.sbml.org/2001/ns/celldesigner");
					if(row.getId()!=null)
					{
						// An id holding a colon is split into id and name, so "re1:k1" gives id
						// "re1" and name "k1", and any parts after a second colon are dropped.
						// Without a colon, the reaction id becomes the id and the whole id becomes
						// the name. A null id leaves out both attributes, while min, max and curr
						// are still written.
						if(row.getId().split(":").length > 1)
						{
							elevalue.setAttribute("id", row.getId().split(":")[0]);
							elevalue.setAttribute("name", row.getId().split(":")[1]);
						}
						else
						{
							elevalue.setAttribute("id", CreateSedml.FormateValueString(row.getReaId()));
							elevalue.setAttribute("name", CreateSedml.FormateValueString(row.getId()));
						}
					}
					elevalue.setAttribute("min", String.valueOf(row.getMin()));
					elevalue.setAttribute("max", String.valueOf(row.getMax()));
					elevalue.setAttribute("curr", String.valueOf(row.getCurrent()));

					eleinitialvalue.addContent(elevalue);
				}//end for i
				elelintermulation.addContent(eleinitialvalue);	
			}

			if(interactiveSimulation.getListOfParameter().size() > 0)
			{
				Element eleparametervalue = new Element("parametervalue", "celldesigner", "http://www.sbml.org/2001/ns/celldesigner");
				for(int i=0; i<interactiveSimulation.getListOfParameter().size(); i++)
				{
					Element elevalue = new Element("value", "celldesigner", "http://www.sbml.org/2001/ns/celldesigner");
					SmlSliderValue row = (SmlSliderValue)interactiveSimulation.getListOfParameter().get(i);
					if(row.getId() !=null)
					{
						// Uses the same colon splitting as the initial values above.
						if(row.getId().split(":").length > 1)
						{
							elevalue.setAttribute("id", row.getId().split(":")[0]);
							elevalue.setAttribute("name", row.getId().split(":")[1]);
						}
						else
						{
							elevalue.setAttribute("id", CreateSedml.FormateValueString(row.getReaId()));
							elevalue.setAttribute("name", CreateSedml.FormateValueString(row.getId()));
						}
					}
					elevalue.setAttribute("min", String.valueOf(row.getMin()));
					elevalue.setAttribute("max", String.valueOf(row.getMax()));
					elevalue.setAttribute("curr", String.valueOf(row.getCurrent()));

					eleparametervalue.addContent(elevalue);
				}//end for i
				elelintermulation.addContent(eleparametervalue);
			}
			/** SmlInteractiveSimulation end */
			eleAnnot.addContent(elelintermulation);
		}
		// The element is returned whenever at least one settings object was present, even if the
		// groups written for it are empty.
		return eleAnnot;
	}

	/**
	 * 
	 * @return List<Simulation>
	 * @throws IOException 
	 */
	private static final List<Simulation> GetSimulation(ArrayList<Object> listsmlSimulation) throws IOException
	{
		// Turns each SmlUniformTimeCourse into a UniformTimeCourse. The time strings go through
		// Double.parseDouble, so a null or non-numeric value throws and stops the whole build.
		List<Simulation> listSimulation = new ArrayList<Simulation>();
		for(int i=0; i < listsmlSimulation.size(); i++)
		{
			SmlUniformTimeCourse smlSimulation = (SmlUniformTimeCourse) listsmlSimulation.get(i);
			
			// GetTask adds the same "simulation_" prefix to each task's simulation reference, so
			// changing one without the other breaks the link. Example: id "1" gives "simulation_1"
			// and, when the name is missing, the name "name_simulation_1".
			String id = "simulation_" + smlSimulation.getId();
			String name = FormateValueString(smlSimulation.getName()); 
			if(name.equals("")) name = "name_"+id;
			double initialTime = Double.parseDouble(smlSimulation.getInitialTime());
			double outputStartTime = Double.parseDouble(smlSimulation.getOutputStartTime());
			double outputEndTime = Double.parseDouble(smlSimulation.getOutputEndTime());
			int numberOfPoints = smlSimulation.getNumberOfPoints();
			String strAlgorithm = smlSimulation.getAlgorithm();
			// The comparison is case-sensitive: "copasi" does not match and is passed through as
			// the algorithm string.
			if(smlSimulation.getAlgorithm().equals("SOSlib")) strAlgorithm = CreateSedml.SOSLIB;
			else if(smlSimulation.getAlgorithm().equals("COPASI")) strAlgorithm = CreateSedml.COPASI;
			else if(smlSimulation.getAlgorithm().equals("SimulationCore")) strAlgorithm = CreateSedml.SIMULATION_CORE;
			
			Algorithm algorithm = new Algorithm(strAlgorithm);
			
			UniformTimeCourse simulation = new UniformTimeCourse(id,name,initialTime,outputStartTime,outputEndTime,numberOfPoints,algorithm);
			
			/* store element under the UniformTimeCourse*/
			Element eleNotes = CreateSedml.getElementFromString(smlSimulation.getNotes());
			if(eleNotes != null)
			{
				Notes notes = new Notes(eleNotes);
				simulation.addNote(notes);
			}
			
			/* store CellDesigner Annotation element args: SmlUniformTimeCourse */
			List<Annotation> listAnnot = new ArrayList<Annotation>();
			// appendUniformTimeCourseAnnotationInfo never returns null, so the list set on each
			// simulation always holds exactly one annotation.
			Element eleCelAnnot = CreateSedml.appendUniformTimeCourseAnnotationInfo(smlSimulation);
			if(eleCelAnnot != null)
			{
				Annotation annotation = new Annotation(eleCelAnnot);
				listAnnot.add(annotation);
			}
			simulation.setAnnotation(listAnnot);
			
			listSimulation.add(simulation);
		}
		return listSimulation;
	}
	
	/**
	 * Stores the error tolerance and the solver as text attributes of two child elements under one
	 * extension element.
	 */
	private static Element appendUniformTimeCourseAnnotationInfo(SmlUniformTimeCourse smlSimulation)
	{
		Element eleAnnot = new Element("extension", "celldesigner", "http://www.sbml.org/2001/ns/celldesigner");
		
		Element eleerror = new Element("errortolerance", "celldesigner", "http://www.sbml.org/2001/ns/celldesigner");
		eleerror.setAttribute("exp", String.valueOf(smlSimulation.getErrortolerance()));
		eleAnnot.addContent(eleerror);
		
		Element eleSolver = new Element("solver","celldesigner", "http://www.sbml.org/2001/ns/celldesigner");
		eleSolver.setAttribute("name", String.valueOf(smlSimulation.getSolver()));
		eleAnnot.addContent(eleSolver);
		return eleAnnot;
	}

	/**
	 * 
	 * @return List<AbstractTask>
	 * @throws IOException 
	 */
	private static final List<AbstractTask> GetTask(ArrayList<Object> listsmlTask) throws IOException
	{
		// Builds one Task per SmlTask entry. Id, name and model reference are used as given,
		// without the null-to-empty conversion used elsewhere, so a model reference must match an
		// id written by GetModel to resolve.
		List<AbstractTask> listTask = new ArrayList<AbstractTask>();
		for(int i=0; i < listsmlTask.size(); i++)
		{
			SmlTask smltask = (SmlTask) listsmlTask.get(i);
			
			String id = smltask.getId();
			String name = smltask.getName();
			String modelReference = smltask.getModelReference();
			// Adds the same prefix that GetSimulation puts on simulation ids, so task reference
			// "1" points at "simulation_1".
			String simulationReference = "simulation_" + smltask.getSimulationReference();
			
			Task task = new Task(id,name,modelReference,simulationReference);
			
			/* store element under the Task */
			Element eleNotes = CreateSedml.getElementFromString(smltask.getNotes());
			if(eleNotes != null)
			{
				Notes notes = new Notes(eleNotes);
				task.addNote(notes);
			}
			Element eleAnnot = CreateSedml.getElementFromString(smltask.getOtherAnnotation());
			if(eleAnnot != null)
			{
				Annotation annotation = new Annotation(eleAnnot);
				task.addAnnotation(annotation);
			}
			listTask.add(task);
		}
		return listTask;
	}

	/**
	 * 
	 * @return List<Output>
	 * @throws Exception 
	 */
	private static final List<Output> GetOutput(ArrayList<Object> listsmlOutput) throws Exception
	{
		// Builds one Plot2D per SmlPlot2D entry: curves first, then notes, then the extension
		// annotation. Every entry must be an SmlPlot2D.
		List<Output> listPlot2D = new ArrayList<Output>();
		for(int i=0; i < listsmlOutput.size(); i++)
		{
			SmlPlot2D smlplot2d = (SmlPlot2D) listsmlOutput.get(i);
			
			String id = smlplot2d.getId();
			String name = CreateSedml.FormateValueString(smlplot2d.getName());
			
			Plot2D plot2d = new Plot2D(id,name);
			// Adds one curve per painted item. The curves refer to generator ids that
			// appendGeneratorXmlData derives from the same paints and task reference, so both must
			// be built from the same condition.
			createPersistenceXmlData(plot2d,smlplot2d);
			
			/* store Notes element */
			Element eleNotes = CreateSedml.getElementFromString(smlplot2d.getNotes());
			if(eleNotes != null)
			{
				Notes notes = new Notes(eleNotes);
				plot2d.addNote(notes);
			}
			
			/* store CellDesigner Annotation element args: SmlPlot2D */
			List<Annotation> listAnnot = new ArrayList<Annotation>();
			// appendOutputAnnotationInfo returns null only when the plot has neither a task
			// reference nor graph info; the plot then gets an empty annotation list.
			Element eleCelAnnot = CreateSedml.appendOutputAnnotationInfo(smlplot2d);
			if(eleCelAnnot != null)
			{
				Annotation annotation = new Annotation(eleCelAnnot);
				listAnnot.add(annotation);		
			}
			plot2d.setAnnotation(listAnnot);
			listPlot2D.add(plot2d);
		}
		return listPlot2D;
	}

	/**
	 * 
	 * @param生成するXMLのデータモデルに対する情報
	 * @return List<DataGenerator>
	 */
	private static final List<DataGenerator> appendGeneratorXmlData(final SmlSimCondition condition)
	{
		// Scans every output plot. A plot with at least one species, flux, parameter or
		// compartment paint adds a time generator for its task, then one generator per paint with
		// a non-null id, in the order species, fluxes, parameters, compartments. The list is
		// created lazily, so null is returned when the output list is null or empty or has no
		// painted plot. Two plots with the same task reference each add a time generator with the
		// same id.
		String targetKind = "";
		List<DataGenerator> listDataGenerator = null;
		/*引数として渡されたModel.Outputs(<plot2D><x></x>)</plot2D>からDataGeneratorの情報を構築*/
		if(condition.getListOfOutputs() != null && condition.getListOfOutputs().size() > 0)
		{
			int iOutputsCnt = condition.getListOfOutputs().size();
	
			int i = 0;
			while(i < iOutputsCnt)
			{
				SmlPlot2D plot2d = (SmlPlot2D) condition.getListOfOutputs().get(i);
				SmlGraphInfo graph = plot2d.getGraphInfo();
				if(graph.getCompartmentsSize() > 0 || graph.getSpeciesPaintSize() > 0 ||
						graph.getFluxesPaintSize() > 0 || graph.getParameteresSize() > 0)
				{
					if(listDataGenerator == null) listDataGenerator = new ArrayList<DataGenerator>();
					// The null paint makes this the x-axis generator "time_<taskref>", added once
					// per qualifying plot and before its y generators.
					listDataGenerator.add(createPersistenceXmlData(null,plot2d.getTaskref(),null));
					
					SmlPaint paint = null;
					for(int j=0; j<plot2d.getGraphInfo().getSpeciesPaintSize(); j++)
					{
						paint = (SmlPaint) plot2d.getGraphInfo().getSpeciesPaint().get(j);
						if(paint.getId()!=null)
						{
							// Example: species paint "s1" on task "t1" yields generator "s1_t1",
							// whose variable targets
							// "/sbml:sbml/sbml:model/sbml:listOfSpecies/sbml:species[@id='s1']".
							targetKind = "sbml:sbml/sbml:model/sbml:listOfSpecies/sbml:species";
							listDataGenerator.add(createPersistenceXmlData(paint,plot2d.getTaskref(),targetKind));
						}
					}
					/*XMLにYaxisのfluxes型として追加する*/
					for(int j=0; j<plot2d.getGraphInfo().getFluxesPaintSize(); j++)
					{
						paint = (SmlPaint) plot2d.getGraphInfo().getFluxesPaint().get(j);
						if(paint.getId()!=null)
						{
							// Flux paints are looked up among the model's reactions by id, so a
							// flux paint id must be a reaction id.
							targetKind = "sbml:sbml/sbml:model/sbml:listOfReactions/sbml:reaction";
							listDataGenerator.add(createPersistenceXmlData(paint,plot2d.getTaskref(),targetKind));
						}
					}
					/*XMLにYaxisのparaplete型として追加する*/
					for(int j=0; j<plot2d.getGraphInfo().getParameteresSize(); j++)
					{
						paint = (SmlPaint) plot2d.getGraphInfo().getParameteresPaint().get(j);
						if(paint.getId()!=null)
						{
							// Parameter paints are looked up by id in the model's
							// listOfParameters.
							targetKind = "sbml:sbml/sbml:model/sbml:listOfParameters/sbml:parameter";
							listDataGenerator.add(createPersistenceXmlData(paint,plot2d.getTaskref(),targetKind));
						}
					}
					/*XMLにYaxisのcompartment型として追加する*/
					for(int j=0; j<plot2d.getGraphInfo().getCompartmentsSize(); j++)
					{
						paint = (SmlPaint) plot2d.getGraphInfo().getCompartmentsPaint().get(j);
						if(paint.getId()!=null)
						{
							targetKind = "sbml:sbml/sbml:model/sbml:listOfCompartments/sbml:compartment";
							listDataGenerator.add(createPersistenceXmlData(paint,plot2d.getTaskref(),targetKind));
						}
					}
				}// end if
				i++;
			}// end while
		}// end if
		return listDataGenerator;
	}
	/*
	 * return DataGenerator
	 */
	public static final DataGenerator createPersistenceXmlData(SmlPaint paint, String taskref, String targetKind)
	{
		// A null paint stands for the x axis, which yields a generator with id "time_<taskref>".
		// Curves of that task refer to this id as their x data reference.
		if(paint == null)
			return appendGeneratorXmlData("time","time",taskref,"time");
		else
			return appendGeneratorXmlData(paint.getId(),paint.getName(),taskref,targetKind);
	}
	
	/**
	 * Builds one generator wrapping one variable of the given task; only the id, name, task and
	 * target kind vary between calls. The target kind must be non-null, since it is compared with
	 * "time".
	 */
	private static final DataGenerator appendGeneratorXmlData(String id, String name, String taskref, String targetKind)
	{
		// The task reference keeps the ids of generators of different tasks apart: id "s1" of
		// task "t1" gives generator "s1_t1".
		String gid = id + "_" + CreateSedml.FormateValueString(taskref);
		String vid = "Variable_" + gid;
		// The XPath is built for every kind but used only when the kind is not "time". For "s1" as
		// a species, it ends in "sbml:species[@id='s1']".
		String target = "/" + targetKind + "[@id='" + id + "']";
		// The generator's math is just its single variable, so the generator reports that
		// variable's values unchanged. For example, "s1_t1" gives variable and math "Variable_s1_t1".
		ASTNode math = Libsedml.parseFormulaString(vid);
		DataGenerator datagenerator = new DataGenerator(gid,name,math);
		Variable variable;
		// Time is addressed by the SED-ML time symbol instead of an XPath, since time is not an
		// element of the model.
		if(targetKind.equals("time") == true)
		{
			variable = new Variable(vid, "name_"+id, taskref, VariableSymbol.getVariableSymbolFor("urn:sedml:symbol:time"));
		}
		else
		{
			variable = new Variable(vid, "name_"+id, taskref, target);
		}
		datagenerator.addVariable(variable);
		return datagenerator;
	}

	/**
	 * Adds a curve for each paint with a non-null id, in the same category order as the
	 * generators: species, fluxes, parameters, compartments. A plot with no paints gets no curves.
	 */
	private static final void createPersistenceXmlData(Plot2D plot2d, final SmlPlot2D smlplot2d) throws Exception
	{
		SmlGraphInfo graphInfo = smlplot2d.getGraphInfo();
		
		if(graphInfo.getSpeciesPaintSize() > 0 	|| graphInfo.getFluxesPaintSize() > 0 
				|| graphInfo.getParameteresSize() > 0	|| graphInfo.getCompartmentsSize() > 0)
		{
			if(graphInfo.getSpeciesPaintSize() > 0)
			{
				SmlPaint paint = null;
				for(int i=0; i<graphInfo.getSpeciesPaintSize(); i++)
				{
					paint = (SmlPaint)graphInfo.getSpeciesPaint().get(i);
					if(paint.getId()!=null)
					{
						plot2d.addCurve(appendCurveXmlData(plot2d, paint, smlplot2d.getTaskref()));
					}
				}
			}
			if(graphInfo.getFluxesPaintSize() > 0)
			{
				SmlPaint paint = null;
				for(int i=0; i<graphInfo.getFluxesPaintSize(); i++)
				{
					paint = (SmlPaint)graphInfo.getFluxesPaint().get(i);
					if(paint.getId()!=null)
					{
						plot2d.addCurve(appendCurveXmlData(plot2d, paint, smlplot2d.getTaskref()));
					}
				}
			}
			if(graphInfo.getParameteresSize() > 0)
			{
				SmlPaint paint = null;
				for(int i=0; i<graphInfo.getParameteresSize(); i++)
				{
					paint = (SmlPaint)graphInfo.getParameteresPaint().get(i);
					if(paint.getId()!=null)
					{
						plot2d.addCurve(appendCurveXmlData(plot2d, paint, smlplot2d.getTaskref()));
					}
				}
			}
			if(graphInfo.getCompartmentsSize() > 0)
			{
				SmlPaint paint = null;
				for(int i=0; i<graphInfo.getCompartmentsSize(); i++)
				{
					paint = (SmlPaint)graphInfo.getCompartmentsPaint().get(i);
					if(paint.getId()!=null)
					{
						plot2d.addCurve(appendCurveXmlData(plot2d, paint, smlplot2d.getTaskref()));
					}
				}
			}
		}
		return;
	}

	/**
	 * Both axes are linear. The curve id joins paint id and plot id with no separator, so paint
	 * "s1" on plot "plot1" gives id "s1plot1" and name "Curve_s1".
	 */
	private static final Curve appendCurveXmlData(Plot2D plot2d, SmlPaint paint, String taskref)
	{
		String cid = paint.getId()+plot2d.getId();
		String cname = "Curve_"+paint.getId();
		boolean logX = false;
		boolean logY = false;
		// Example: task "t1" gives x reference "time_t1" and, for paint "s1", y reference "s1_t1".
		String xDataReference = "time_" + CreateSedml.FormateValueString(taskref);
		// The y reference is the paint id and task reference, which is also the DataGenerator id
		// built by appendGeneratorXmlData for the same paint. The x reference "time_<taskref>"
		// matches the id of the task's time generator. Curves and generators both skip paints
		// with a null id, which keeps the references resolvable.
		String yDataReference = CreateSedml.FormateValueString(paint.getId()) + "_" + CreateSedml.FormateValueString(taskref);
		
		return new Curve(cid,cname,logX,logY,xDataReference,yDataReference);
	}
	
	/**
	 * Writes the plot's display state under one extension element: the task reference, axis and
	 * display flags, the scatterplot settings, the painted items grouped by kind, and the list of
	 * result files. Returns null only when both the task reference and the graph info are null.
	 * Every later step reads the graph info directly, so it must be non-null whenever a task
	 * reference is set.
	 */
	private static Element appendOutputAnnotationInfo(SmlPlot2D smlplot2d)
	{
		if(smlplot2d.getTaskref() == null && smlplot2d.getGraphInfo() == null) return null;
			
		Element eleAnnot = new Element("extension", "celldesigner", "http://www.sbml.org/2001/ns/celldesigner");
	
		Element eleTaskref = new Element("taskref", "celldesigner", "http://www.sbml.org/2001/ns/celldesigner");
		// A null task reference is written as an empty id.
		eleTaskref.setAttribute("id", CreateSedml.FormateValueString(smlplot2d.getTaskref()));
		
		eleAnnot.addContent(eleTaskref);
	
		Element eleAddition = new Element("addition", "celldesigner", "http://www.sbml.org/2001/ns/celldesigner");
		// The graph settings are written through String.valueOf, except the concentration, which
		// is set as returned.
		eleAddition.setAttribute("ymax", String.valueOf(smlplot2d.getGraphInfo().getYmax()));
		eleAddition.setAttribute("o", String.valueOf(smlplot2d.getGraphInfo().getO()));
		eleAddition.setAttribute("xperscreen",String.valueOf(smlplot2d.getGraphInfo().getXperscreen()));
		eleAddition.setAttribute("concentration",smlplot2d.getGraphInfo().getConcentration());
		eleAddition.setAttribute("species", String.valueOf(smlplot2d.getGraphInfo().isSpecies()));
		eleAddition.setAttribute("fluxes", String.valueOf(smlplot2d.getGraphInfo().isFluxes()));
		eleAddition.setAttribute("parameters", String.valueOf(smlplot2d.getGraphInfo().isParameters()));
		eleAddition.setAttribute("compartments", String.valueOf(smlplot2d.getGraphInfo().isCompartments()));
		
		eleAnnot.addContent(eleAddition);
	
		Element eleScatterplot = new Element("scatterplot", "celldesigner", "http://www.sbml.org/2001/ns/celldesigner");
		eleScatterplot.setAttribute("show",String.valueOf(smlplot2d.getGraphInfo().isShow()));
		eleScatterplot.setAttribute("reverse", String.valueOf(smlplot2d.getGraphInfo().isReverse()));
	
		eleAnnot.addContent(eleScatterplot);
		
		// When any kind has paints, all four paintinfo groups are written in fixed order, the
		// empty ones with no children. When no kind has paints, only an empty paint element is
		// written.
		if(smlplot2d.getGraphInfo().getSpeciesPaintSize() > 0 || smlplot2d.getGraphInfo().getFluxesPaintSize() > 0 ||
				smlplot2d.getGraphInfo().getParameteresSize() > 0 || smlplot2d.getGraphInfo().getCompartmentsSize() > 0)
		{
			Element elePaint = new Element("paint", "celldesigner", "http://www.sbml.org/2001/ns/celldesigner");
			if(smlplot2d.getGraphInfo().getSpeciesPaintSize() > 0)
			{
				Element elePaintinfo = new Element("paintinfo", "celldesigner", "http://www.sbml.org/2001/ns/celldesigner");
				elePaintinfo.setAttribute("type", "species");
				
				elePaint.addContent(elePaintinfo);

				// Paints with a null id are skipped, as they are for curves and generators, so
				// each plot entry here has a matching curve and generator.
				for(int i=0; i<smlplot2d.getGraphInfo().getSpeciesPaintSize(); i++)
				{
					SmlPaint paint = (SmlPaint)smlplot2d.getGraphInfo().getSpeciesPaint().get(i);
					if(paint.getId()!=null)
					{
						Element elePaintDetail = appendAnnotationInfo(paint);
						elePaintinfo.addContent(elePaintDetail);
					}
				}//end for i
			}
			else
			{
				Element elePaintinfo = new Element("paintinfo", "celldesigner", "http://www.sbml.org/2001/ns/celldesigner");
				elePaintinfo.setAttribute("type", "species");
				
				elePaint.addContent(elePaintinfo);
			}
			
			if(smlplot2d.getGraphInfo().getFluxesPaintSize() > 0)
			{
				Element elePaintinfo = new Element("paintinfo", "celldesigner", "http://www.sbml.org/2001/ns/celldesigner");
				elePaintinfo.setAttribute("type", "fluxes");
							
				elePaint.addContent(elePaintinfo);
							
				for(int i=0; i<smlplot2d.getGraphInfo().getFluxesPaintSize(); i++)
				{
					SmlPaint paint = (SmlPaint)smlplot2d.getGraphInfo().getFluxesPaint().get(i);
					if(paint.getId()!=null)
					{
						Element elePaintDetail = appendAnnotationInfo(paint);
						elePaintinfo.addContent(elePaintDetail);
					}
				}//end for i
			}
			else
			{
				Element elePaintinfo = new Element("paintinfo", "celldesigner", "http://www.sbml.org/2001/ns/celldesigner");
				elePaintinfo.setAttribute("type", "fluxes");
							
				elePaint.addContent(elePaintinfo);
			}
			
			if(smlplot2d.getGraphInfo().getParameteresSize() > 0)
			{
				Element elePaintinfo = new Element("paintinfo", "celldesigner", "http://www.sbml.org/2001/ns/celldesigner");
				elePaintinfo.setAttribute("type", "parameters");
							
				elePaint.addContent(elePaintinfo);
							
				for(int i=0; i<smlplot2d.getGraphInfo().getParameteresSize(); i++)
				{
					SmlPaint paint = (SmlPaint)smlplot2d.getGraphInfo().getParameteresPaint().get(i);
					if(paint.getId()!=null)
					{
						Element elePaintDetail = appendAnnotationInfo(paint);
						elePaintinfo.addContent(elePaintDetail);
					}
				}//end for i
			}
			else
			{
				Element elePaintinfo = new Element("paintinfo", "celldesigner", "http://www.sbml.org/2001/ns/celldesigner");
				elePaintinfo.setAttribute("type", "parameters");
							
				elePaint.addContent(elePaintinfo);
			}
			
			if(smlplot2d.getGraphInfo().getCompartmentsSize() > 0)
			{
				Element elePaintinfo = new Element("paintinfo", "celldesigner", "http://www.sbml.org/2001/ns/celldesigner");
				elePaintinfo.setAttribute("type", "compartments");
				
				elePaint.addContent(elePaintinfo);
				
				for(int i=0; i<smlplot2d.getGraphInfo().getCompartmentsSize(); i++)
				{
					SmlPaint paint = (SmlPaint)smlplot2d.getGraphInfo().getCompartmentsPaint().get(i);
					if(paint.getId()!=null)
					{
						Element elePaintDetail = appendAnnotationInfo(paint);
						elePaintinfo.addContent(elePaintDetail);
					}
				}//end for i
			}
			else
			{
				Element elePaintinfo = new Element("paintinfo", "celldesigner", "http://www.sbml.org/2001/ns/celldesigner");
				elePaintinfo.setAttribute("type", "compartments");
				
				elePaint.addContent(elePaintinfo);
			}
			
			eleAnnot.addContent(elePaint);
		}
		else
		{
			Element elePaint = new Element("paint", "celldesigner", "http://www.sbml.org/2001/ns/celldesigner");
			
			eleAnnot.addContent(elePaint);
		}

		// Each result becomes one result element. Its source file path is derived from the output
		// path, the task reference and the result's parameter info.
		if(smlplot2d.getResultofList()!=null && smlplot2d.getResultofList().size()>0)
		{
			Element eleResultinfo = new Element("listOfResult","celldesigner","http://www.sbml.org/2001/ns/celldesigner");

			int index = 0;
			while(index < smlplot2d.getResultofList().size())
			{
				SBMLResults resoutinfo = (SBMLResults)smlplot2d.getResultofList().get(index);
		
				// Example: output path "out/model", task "t1" and parameter info "p1" give source
				// "out/model_Result/t1_result/resultp1.txt" when the separator is "/". The folder
				// part is the same on every pass.
				String path = smlplot2d.getOutputPath() + "_Result" + File.separator + smlplot2d.getTaskref()+"_result";
				Element eleResoutinfo = new Element("result", "celldesigner", "http://www.sbml.org/2001/ns/celldesigner");
				eleResoutinfo.setAttribute("id",resoutinfo.getParameterInfo());
				eleResoutinfo.setAttribute("source",(path+File.separator+"result"+resoutinfo.getParameterInfo()+".txt"));
				eleResoutinfo.setAttribute("visible",String.valueOf(resoutinfo.isVisible()));
				
				eleResultinfo.addContent(eleResoutinfo);
						
				index++;
			}// end while
			eleAnnot.addContent(eleResultinfo);
		}
		return eleAnnot;
	}
	
	/**
	 * Writes one painted item as a plot element holding its id, name, color channels and
	 * visibility, with reaction_Id always empty. A null name is written as the text "null". The
	 * callers in this class pass only paints with a non-null id.
	 */
	protected static Element appendAnnotationInfo(SmlPaint paint)
	{
		Element elePlot = new Element("plot", "celldesigner", "http://www.sbml.org/2001/ns/celldesigner");
		elePlot.setAttribute("id", paint.getId());
		elePlot.setAttribute("name", String.valueOf(paint.getName()));
		elePlot.setAttribute("r", String.valueOf(paint.getColor().getRed()));
		elePlot.setAttribute("g", String.valueOf(paint.getColor().getGreen()));
		elePlot.setAttribute("b", String.valueOf(paint.getColor().getBlue()));
		elePlot.setAttribute("reaction_Id", "");
		elePlot.setAttribute("visible", String.valueOf(paint.getVisible()));
		
		return elePlot;
	}

	/**
	 * Turns null into the empty string and returns any other value unchanged. Because of this, a
	 * missing value becomes an empty attribute or id part; for example, a null task reference
	 * makes the x reference "time_".
	 */
	private static String FormateValueString(String strValue)
	{
		if(strValue == null) strValue = "";
		
		return strValue;
	}
}
