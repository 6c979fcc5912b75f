/*
 * Keeps the undo and redo history of one diagram model and replays it. record() appends each
 * SBEvent to an SBEventVector unless recording is off or a replay is running. undo() and redo()
 * walk that vector backward or forward, and performEvent() applies the recorded old or new state
 * for each numbered event code to the GStructure, the SBModel and the frame. Begin and end group
 * markers make one undo or redo step cover every event between them, tracked by a nesting counter.
 * A flag set during replay keeps the replay's own changes off the history, and every stored event
 * and every Undo or Redo request is appended as a timestamped line to a log file in the working
 * directory.
 */
package jp.garsaza.celldesigner;

import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jp.fric.graphics.draw.GContainerTarget;
import jp.fric.graphics.draw.GCreasePoint;
import jp.fric.graphics.draw.GCreasePointForUndo;
import jp.fric.graphics.draw.GEditPoint;
import jp.fric.graphics.draw.GEditable;
import jp.fric.graphics.draw.GElement;
import jp.fric.graphics.draw.GGroup;
import jp.fric.graphics.draw.GLink;
import jp.fric.graphics.draw.GLinkConnectSchemeOwner;
import jp.fric.graphics.draw.GLinkHandlePoint;
import jp.fric.graphics.draw.GLinkHandlePointForUndo;
import jp.fric.graphics.draw.GLinkPositionInfo;
import jp.fric.graphics.draw.GLinkedCreaseLine;
import jp.fric.graphics.draw.GLinkedCurveAndLine;
import jp.fric.graphics.draw.GLinkedCurveEndLine;
import jp.fric.graphics.draw.GLinkedCurveStartLine;
import jp.fric.graphics.draw.GLinkedLine;
import jp.fric.graphics.draw.GLinkedLineComplex3;
import jp.fric.graphics.draw.GLinkedShape;
import jp.fric.graphics.draw.GResizable;
import jp.fric.graphics.draw.GStructure;
import jp.fric.graphics.draw.GUtil;
import jp.garsaza.celldesigner.layer.LayerManager;
import jp.garsaza.celldesigner.layer.symbol.compartment.LayerClosedCompartmentAlias;
import jp.garsaza.celldesigner.layer.symbol.compartment.LayerCompartmentAlias;
import jp.garsaza.celldesigner.layer.symbol.compartment.LayerOvalSymbol;
import jp.garsaza.celldesigner.layer.symbol.compartment.LayerSquareSymbol;
import jp.garsaza.celldesigner.layer.symbol.reaction.LayerFreeLineArrowSymbol;
import jp.garsaza.celldesigner.layer.symbol.reaction.LayerFreeLineSymbol;
import jp.garsaza.celldesigner.layer.symbol.reaction.LayerReactionLink;
import jp.garsaza.celldesigner.layer.symbol.reaction.LayerReactionSymbol;
import jp.garsaza.celldesigner.layer.symbol.species.LayerMonoSpeciesShape;
import jp.garsaza.celldesigner.layer.symbol.species.LayerSpeciesAlias;
import jp.garsaza.celldesigner.layer.symbol.species.LayerSpeciesSymbol;
import jp.garsaza.celldesigner.layer.symbol.species.LayerTagSymbol;
import jp.garsaza.celldesigner.sbmlExtension.AntiSenseRNA;
import jp.garsaza.celldesigner.sbmlExtension.Gene;
import jp.garsaza.celldesigner.sbmlExtension.Protein;
import jp.garsaza.celldesigner.sbmlExtension.RNA;
import jp.garsaza.celldesigner.sbmlExtension.SameIDAutoTag;
import jp.garsaza.celldesigner.symbol.reaction.GLogicGate;
import jp.garsaza.celldesigner.symbol.reaction.StateTransition;
import jp.garsaza.celldesigner.symbol.reaction.mixednotation.LinkedCreaseLineMixedNotation;
import jp.garsaza.sbml.autoLayout.y.event.ReactionLinkForUndo;

import org.sbml.libsbml.Compartment;
import org.sbml.libsbml.Event;
import org.sbml.libsbml.EventAssignment;
import org.sbml.libsbml.FunctionDefinition;
import org.sbml.libsbml.ListOf;
import org.sbml.libsbml.Model;
import org.sbml.libsbml.ModifierSpeciesReference;
import org.sbml.libsbml.Parameter;
import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.Rule;
import org.sbml.libsbml.SBase;
import org.sbml.libsbml.Species;
import org.sbml.libsbml.SpeciesReference;
import org.sbml.libsbml.Unit;
import org.sbml.libsbml.UnitDefinition;
import org.sbml.libsbml.libsbml;

/**
 * One recorder belongs to one SBModel. The history, the flags and the model, frame and structure
 * references are per instance, while the operation-name table and the log file are static and
 * shared by every recorder in the process.
 */
public class SBEventRecorder {

	/**
	 * Action values passed through perform, performEvent and setHistoricalReferences. The cases in
	 * performEvent test only UNDO and REDO; CLEAR is used only to wipe the historical references
	 * once a replay has finished.
	 */
	private static final int UNDO = 1;
	private static final int REDO = 2;
	private static final int CLEAR = 3;

	/**
	 * Ordered history with a cursor: prevEvent steps back from the cursor and nextEvent steps
	 * forward, and hasPrevEvent and hasNextEvent report whether a step is possible. hasPrevEvent
	 * is also what the frame's changed flag is set from throughout this class.
	 */
	private SBEventVector recordedEvents = new SBEventVector();

	/**
	 * Stays null until setSBModelFrame is called. record and clearEvents check it for null, but
	 * replay repaints and reports changes through it directly, so it must be set before undo or
	 * redo is used.
	 */
	SBModelFrame sbframe;

	SBModel sbmodel;

	/**
	 * Read once from the model in the constructor; every add, remove, move, resize and repaint
	 * made during replay goes through this object.
	 */
	GStructure structure;

	/**
	 * True only while performEvent runs inside perform. record returns at once while it is set, so
	 * events raised by the model or structure calls that a replay makes are neither stored nor
	 * logged.
	 */
	private boolean isPerformingUndoOrRedo = false;

	/**
	 * Table from event code to log name, built on the first call to getOperationName and shared by
	 * all instances.
	 */
	private static Hashtable operationNames = null;
	/**
	 * Shared log target, created lazily by resetLogFile. Whether it is still null is also how
	 * addLog tells that nothing has been written yet during this run.
	 */
	private static File logFile = null;
	private static final String CELL_DESIGNER_LOGFILENAME = "Operation.log";

    /**
     * Switches read by record only. With enableRec off an event is dropped entirely, neither
     * stored nor logged; with enableLog off it is still stored but writes no log line. The Undo
     * and Redo lines that undo() and redo() write ignore both switches.
     */
    private boolean enableRec = true;
    private boolean enableLog = true;
    public void setEventRecordEnable(boolean flg)
    {
    	enableRec = flg;
    }
    public void setEventLogOutputEnable(boolean flg)
    {
    	enableLog = flg;
    }

	/**
	 * The structure is taken from the model at construction time, so the model must already have
	 * its GStructure when the recorder is built.
	 */
	public SBEventRecorder(SBModel sbmodel) {
		this.sbmodel = sbmodel;
		this.structure = sbmodel.getGStructure();

	}

	public void setSBModelFrame(SBModelFrame sbframe) {
		this.sbframe = sbframe;
	}

	/**
	 * Releases the history and every reference held. Afterwards the recorder has no event vector,
	 * so no other method may be called on it.
	 */
	public void dispose() {
        recordedEvents.dispose();
        recordedEvents = null;
		structure = null;
		sbmodel = null;
		sbframe = null;
	}

	/**
	 * Drops the whole history, then sets the frame's changed flag from whatever hasPrevEvent
	 * reports after the deletion.
	 */
	public synchronized void clearEvents() {
		recordedEvents.deleteAll();
		if (sbframe != null)
			sbframe.setChanged(recordedEvents.hasPrevEvent());
	}

	/**
	 * Entry point for every new user action. The two guards below return before anything is
	 * stored, printed or logged.
	 */
	public synchronized void record(SBEvent event) {
        if( !enableRec )
        {
            return;
        }

		if (isPerformingUndoOrRedo)
			return;

        // plugin start events (code 30) are logged but not put on the undo stack
        if (event.getCode() != 30)
            recordedEvents.insertNewEvent(event);

		// Runs on every accepted call, including code 30 events that were not stored, so the
		// history is tidied of group markers that hold no content each time something is recorded.
		recordedEvents.deleteNoContentGroupEvent();

		debugPrint("EVENT RECOEDED", event);
        // The changed flag follows whether anything can be undone, and the first field of the
        // status bar is cleared on each new action.
        if (sbframe != null) {
            sbframe.setChanged(recordedEvents.hasPrevEvent());
            sbframe.getStatusBar().setString1("");
        }

		{
	        // Logging comes last and only for events that passed both guards; a replay never
	        // reaches this point.
	        if (enableLog)
	        {
	        	addLog(event);
	        }
		}
	}

	/**
	 * Prints only when Preference.isDebug is set: the event code in text form and, when the event
	 * carries reference histories, one indented line for each of them.
	 */
	private void debugPrint(String preface, SBEvent event) {
        if (Preference.isDebug) {
			System.out.println(preface + ", code=" + SBEvent.int2str(event.getCode()));
			Vector histories = event.getReferenceHistories();
			if (histories != null) {
				for (int i = 0; i < histories.size(); i++) {
					SBEventReferenceHistory history = (SBEventReferenceHistory) histories.elementAt(i);
					System.out.println(" " + history.toString());
				}
				return;
			}
		}
	}



	public synchronized void deletedLastEvent() {
	}

	/**
	 * Runs one event in one direction. It is synchronized on this recorder, as record and
	 * clearEvents are, so another thread cannot store an event in the middle of a replayed one. If
	 * performEvent throws, the finally block still resets the references and the flag, but the
	 * changed flag below is not updated and the exception reaches the caller.
	 */
	private synchronized void perform(SBEvent event, int action) {
		try {
			performEvent(event, action);
		} finally {
			// With CLEAR neither reference is read, so each alias in the histories gets null as its
			// historical species or compartment. Both resets run even when the event fails.
			setHistoricalReferences(event.getReferenceHistories(), CLEAR);
			isPerformingUndoOrRedo = false;
		}
		// Reached only when the event replayed without throwing; reports whether an earlier event
		// is still there to undo.
		sbframe.setChanged(recordedEvents.hasPrevEvent());
	}

	/**
	 * Applies one recorded event. For most codes the property object p holds paired old and new
	 * values: UNDO applies the old ones and REDO the new ones. Several vector cases walk their
	 * elements in reverse on undo, so the individual steps are taken back in the opposite order.
	 */
	private void performEvent(SBEvent event, int action) {
        // Set first so that everything the structure and model calls below trigger is ignored by
        // record(). perform resets it.
        isPerformingUndoOrRedo = true;
		// Clears the selection before anything changes, so no element remains selected across the
		// replay.
		structure.deselectAll();
		int code = event.getCode();
		GElement element = null;
		Vector elements = null;
		Vector reversed = null;
		// p is the event's property; the angle and info box cases fetch the same object again
		// through getSBEventProperty.
		SBEventProperty p = event.getSBEventProperty();
        Rectangle2D rect = null;

        if (action == UNDO)
            debugPrint("PERFORMING UNDO", event);
		else
            debugPrint("PERFORMING REDO", event);

		// Before the switch, every alias named in the histories is pointed at the species or
		// compartment it referred to on this side of the event: the previous reference for undo,
		// the next one for redo. perform clears these again afterwards.
		Vector histories = event.getReferenceHistories();
		if (histories != null)
			setHistoricalReferences(histories, action);

		switch (code) {
			// ADD_ELEMENT. When the element is a GCreasePointForUndo wrapper, the real crease
			// point and its owning line are recovered, so the line's index bookkeeping can be
			// restored together with the add or remove.
			case 1 : // ADD_ELEMENT
				element = (GElement) event.getTarget();
				// The element is unhighlighted and, if resizable, has its handles switched off
				// before it is added or removed; every element-changing case below repeats this.
				element.setHighlighted(false);
				if (element instanceof GResizable)
					((GResizable) element).activateHandle(false);
				GLinkedLineComplex3 parentComplex3 = null;
				GEditable owner = null;
				
				Rectangle2D updateRect=null;
				Rectangle2D updateRect1=null;
				Rectangle2D updateRect2=null;
				Rectangle2D updateRect3=null;
				Rectangle2D updateRect4=null;

				GCreasePoint cp = null;
				ReactionLink rl = null;
				if (element instanceof GCreasePointForUndo) {
					cp = ((GCreasePointForUndo) element).getOriginal();
					owner = cp.getOwner();		

					if (owner instanceof GLinkedCreaseLine) {
						parentComplex3 = (((GLinkedCreaseLine) owner).getcomplex3Parent());
						
					}

				}
				// cp stays null for any element that is not a crease point wrapper; rl is set only
				// when getOwnerLink returns a ReactionLink.
				if (structure.getOwnerLink(cp) instanceof ReactionLink) {
					rl = (ReactionLink) (structure.getOwnerLink(cp));
				}
				if (action == REDO) {
					// The compartment's initial-size flag is restored from the recorded property
					// before the alias is put back into the structure.
					if (element instanceof CompartmentAlias)
						((CompartmentAlias) element).setCompartmentHasInitSizeFlg(p.bIsCompartmentHasInitSize);

					structure.add(element);

					// Index restoration picks one owner kind in this order: a line with a complex3
					// parent, then a StateTransition, then a mixed-notation line. Redo applies the
					// index recorded after the edit and undo the one from before it.
					if (parentComplex3 != null) {
						parentComplex3.setProcessNodeIndex(((GCreasePointForUndo) element).getNewProcessnodeIndex());
					}else if(owner!=null&&owner instanceof StateTransition) {
						((StateTransition)owner).setRectangleIndex(((GCreasePointForUndo) element).getNewProcessnodeIndex());
					}else if(owner instanceof LinkedCreaseLineMixedNotation) {
						GLinkedCreaseLine.resetAllLinksLinkLineIndex(((GCreasePointForUndo) element).getNewLinkLineIndexMap(),rl);
					}
				} else if (action == UNDO) {
					structure.remove(element);

					if (parentComplex3 != null) {
						parentComplex3.setProcessNodeIndex(((GCreasePointForUndo) element).getOldProcessnodeIndex());
					}else if(owner!=null&&owner instanceof StateTransition) {
						((StateTransition)owner).setRectangleIndex(((GCreasePointForUndo) element).getOldProcessnodeIndex());
					}else if(owner instanceof LinkedCreaseLineMixedNotation) {
						GLinkedCreaseLine.resetAllLinksLinkLineIndex(((GCreasePointForUndo) element).getOldLinkLineIndexMap(),rl);
					}
				}

				// When the crease point belonged to a reaction link, the link's shape, its
				// connection to other lines, the links attached to it and its layer symbols are
				// refreshed, and a single repaint covers the union of all the areas they report.
				if(rl!=null) {
					updateRect1 = rl.getGLinkedShape().updateShape();
					updateRect2 = structure.autoAjustLinkLineConn(rl);
					updateRect3 = structure.repaintLinkandAllLinksWhichlinkingtome(rl, true,false);
					updateRect4 = LayerManager.updateLayerSymbolLinkPostion(structure.getLayers(), rl);
				}
				updateRect = GUtil.union(updateRect, updateRect1);
				updateRect = GUtil.union(updateRect, updateRect2);
				updateRect = GUtil.union(updateRect, updateRect3);
				updateRect = GUtil.union(updateRect, updateRect4);
				structure.callbyuserRepaint(updateRect);
				break;
			// Builds a reversed copy so that undo removes the elements in the opposite order from
			// the one they were added in: [a, b, c] is added as a, b, c and removed as c, b, a.
			case 2 : // ADD_ELEMENT_VECTOR
				elements = (Vector) event.getTarget();
				reversed = new Vector();
				for (int i = elements.size() - 1; i >= 0; i--) {
					element = (GElement) elements.elementAt(i);
					element.setHighlighted(false);
					if (element instanceof GResizable)
						((GResizable) element).activateHandle(false);
					reversed.add(element);
				}
				if (action == REDO) {
					structure.add(elements);
				} else if (action == UNDO) {
					structure.remove(reversed);
				}
				break;
			// PASTE_ELEMENT_VECTOR. p.newVector is index-aligned with the pasted elements: the
			// entry at the same position as a SpeciesAlias is the species it was pasted from, and
			// entries at other positions are not read.
			case 3 : // PASTE_ELEMENT_VECTOR
				elements = (Vector) event.getTarget();
				reversed = new Vector();
				for (int i = elements.size() - 1; i >= 0; i--) {
					element = (GElement) elements.elementAt(i);
					element.setHighlighted(false);
					if (element instanceof GResizable)
						((GResizable) element).activateHandle(false);
					reversed.add(element);
				}
				if (action == REDO) {
					// Each redo hands the alias a fresh clone of its stored species rather than
					// the stored object itself, then pastes everything with the recorded new model
					// size.
					Vector originalSpecies = p.newVector;
					Species s;
					for (int i = 0; i < elements.size(); i++) {
						element = (GElement) elements.elementAt(i);
						if (element instanceof SpeciesAlias) {
							s = (Species) originalSpecies.elementAt(i);
							((SpeciesAlias) element).setOriginalSpecies(s.cloneObject());
						}
					}
					structure.paste(elements, p.newSize, true);
				} else if (action == UNDO) {
					// Undo removes the pasted elements in reverse order and, if an old model size
					// was recorded, restores it and notifies listeners that the model information
					// changed.
					structure.remove(reversed);

					if (p.oldSize != null) {
						sbmodel.setModelSize(p.oldSize);
						sbmodel.fireModelInformationChanged();
					}
				}
				break;
			// REMOVE_ELEMENT mirrors ADD_ELEMENT with the directions swapped: redo removes the
			// element and applies the new indexes, undo adds it back and applies the old ones. Its
			// repaint unions three areas, without the layer-symbol update the add case makes.
			case 4 : // REMOVE_ELEMENT
				element = (GElement) event.getTarget();
				element.setHighlighted(false);
				if (element instanceof GResizable)
					((GResizable) element).activateHandle(false);
				parentComplex3 = null;
				owner = null;
				
				updateRect=null;
				updateRect1=null;
				updateRect2=null;
				updateRect3=null;

                cp = null;
				rl = null;
				if (element instanceof GCreasePointForUndo) {
					cp = ((GCreasePointForUndo) element).getOriginal();
					owner = cp.getOwner();
					if (owner instanceof GLinkedCreaseLine) {
						parentComplex3 = (((GLinkedCreaseLine) owner).getcomplex3Parent());
					}
				}
				if (structure.getOwnerLink(cp) instanceof ReactionLink) {
					rl = (ReactionLink) (structure.getOwnerLink(cp));
				}

				if (action == REDO) {
					structure.remove(element);

					if (parentComplex3 != null) {
						parentComplex3.setProcessNodeIndex(((GCreasePointForUndo) element).getNewProcessnodeIndex());
					}else if(owner!=null&&owner instanceof StateTransition) {
						((StateTransition)owner).setRectangleIndex(((GCreasePointForUndo) element).getNewProcessnodeIndex());
					}else if(owner instanceof LinkedCreaseLineMixedNotation) {
						GLinkedCreaseLine.resetAllLinksLinkLineIndex(((GCreasePointForUndo) element).getNewLinkLineIndexMap(),rl);;
					}
					
				} else if (action == UNDO) {
					structure.add(element);

					if (parentComplex3 != null) {
						parentComplex3.setProcessNodeIndex(((GCreasePointForUndo) element).getOldProcessnodeIndex());
					}else if(owner!=null&&owner instanceof StateTransition) {
						((StateTransition)owner).setRectangleIndex(((GCreasePointForUndo) element).getOldProcessnodeIndex());
					}else if(owner instanceof LinkedCreaseLineMixedNotation) {
						GLinkedCreaseLine.resetAllLinksLinkLineIndex(((GCreasePointForUndo) element).getOldLinkLineIndexMap(),rl);
					}					
				}
				if(rl!=null) {
					updateRect1 = rl.getGLinkedShape().updateShape();
					updateRect2 = structure.autoAjustLinkLineConn(rl);
					updateRect3 = structure.repaintLinkandAllLinksWhichlinkingtome(rl, true, false);
				}
				updateRect = GUtil.union(updateRect, updateRect1);
				updateRect = GUtil.union(updateRect, updateRect2);
				updateRect = GUtil.union(updateRect, updateRect3);
				structure.callbyuserRepaint(updateRect);
				break;
			// Redo removes the elements in recorded order; undo adds them back reversed, so the
			// last element removed is the first to return.
			case 5 : // REMOVE_ELEMENT_VECTOR
				elements = (Vector) event.getTarget();
				reversed = new Vector();
				for (int i = elements.size() - 1; i >= 0; i--) {
					element = (GElement) elements.elementAt(i);
					element.setHighlighted(false);
					if (element instanceof GResizable)
						((GResizable) element).activateHandle(false);
					reversed.add(element);
				}
				if (action == REDO)
					structure.remove(elements);
				else if (action == UNDO) {

					structure.add(reversed);

				}
				break;
			// target holds the elements the edit added and target2 those it removed. Redo repeats
			// the recorded call; undo swaps the roles, removing what was added and re-adding what
			// was removed, each list reversed, and passes null for a list that was not recorded.
			case 6 : // ADD_AND_REMOVE_ELEMENT_VECTOR
				Vector toBeRemoved;
				Vector toBeAdded;
				toBeAdded = (Vector) event.getTarget();
				toBeRemoved = (Vector) event.getTarget2();
				if (action == REDO) {


					structure.addAndRemove(toBeAdded, toBeRemoved);
				} else if (action == UNDO) {
					Vector elementsBeRemoved = null;
					if (toBeAdded != null) {
						elementsBeRemoved = new Vector();

						for (int i = toBeAdded.size() - 1; i >= 0; i--) {
							element = (GElement) toBeAdded.elementAt(i);
							element.setHighlighted(false);
							if (element instanceof GResizable)
								((GResizable) element).activateHandle(false);
							elementsBeRemoved.add(element);
						}
					}
					Vector elementsBeAdded = null;
					if (toBeRemoved != null) {
						elementsBeAdded = new Vector();

						for (int i = toBeRemoved.size() - 1; i >= 0; i--) {
							element = (GElement) toBeRemoved.elementAt(i);
							element.setHighlighted(false);
							if (element instanceof GResizable)
								((GResizable) element).activateHandle(false);
							elementsBeAdded.add(element);
						}
					}
					structure.addAndRemove(elementsBeAdded, elementsBeRemoved);
				}
				break;
			// MOVE_ELEMENT. Three element kinds take special paths before the general move: link
			// handle wrappers get their link targets set, free layer lines are moved by their
			// endpoints, and, on undo only, a handle on a layer reaction symbol is moved through
			// moveLayerLineTarget.
			case 7 : // MOVE_ELEMENT
				element = (GElement) event.getTarget();
				element.setHighlighted(false);
				if (element instanceof GResizable)
					((GResizable) element).activateHandle(false);

				if (action == REDO) {
					// The wrapper carries both the target the handle was connected to and the one
					// it moved to. Redo stores them as recorded; undo stores them crossed, so what
					// the wrapper calls new is the target from before the move.
					if (element instanceof GLinkHandlePointForUndo) {
						GLinkHandlePointForUndo glhp = (GLinkHandlePointForUndo) element;
						glhp.setNewTarget((GEditable) p.newLinkTarget);
						glhp.setNewLpi((GLinkPositionInfo) p.newObject);
						glhp.setOldTarget((GEditable) p.oldLinkTarget);
						glhp.setOldLpi((GLinkPositionInfo) p.oldObject);
					} else if (element instanceof LayerReactionLink) {
						GLink link = (GLink) element;
						GLinkedCreaseLine shape = (GLinkedCreaseLine) link.getGLinkedShape();
						Point2D.Double oldstart = (Point2D.Double) p.oldVector.get(0);
						Point2D.Double oldend = (Point2D.Double) p.oldVector.get(1);
						Point2D.Double newstart = (Point2D.Double) p.newVector.get(0);
						Point2D.Double newend = (Point2D.Double) p.newVector.get(1);
						shape.starttemp = newstart;
						shape.endtemp = newend;
						structure.moveLayerLineForUndoRedo(element, newstart, newend);
						sbframe.needsRepaint(rect);
						break;
					}
					// structure.move returns the area it changed; rect gathers all repaint areas
					// for this case through GUtil.union.
					rect = GUtil.union(structure.move(element, p.newPoint.x, p.newPoint.y, false), rect);
				} else if (action == UNDO) {
					if (element instanceof GLinkHandlePointForUndo) {
						GLinkHandlePointForUndo glhp = (GLinkHandlePointForUndo) element;
						glhp.setNewTarget((GEditable) p.oldLinkTarget);
						glhp.setNewLpi((GLinkPositionInfo) p.oldObject);
						glhp.setOldTarget((GEditable) p.newLinkTarget);
						glhp.setOldLpi((GLinkPositionInfo) p.newObject);
					} else if (element instanceof LayerReactionLink) {
						GLink link = (GLink) element;
						GLinkedCreaseLine shape = (GLinkedCreaseLine) link.getGLinkedShape();
						Point2D.Double oldstart = (Point2D.Double) p.oldVector.get(0);
						Point2D.Double oldend = (Point2D.Double) p.oldVector.get(1);
						Point2D.Double newstart = (Point2D.Double) p.newVector.get(0);
						Point2D.Double newend = (Point2D.Double) p.newVector.get(1);
						shape.starttemp = oldstart;
						shape.endtemp = oldend;
						structure.moveLayerLineForUndoRedo(element, oldstart, oldend);
						sbframe.needsRepaint(rect);
						break;
					}else if(element instanceof GLinkHandlePoint) {
						if(((GLinkHandlePoint)element).getOwner()!=null && ((GLinkHandlePoint)element).getOwner() instanceof LayerReactionSymbol) {
							GLinkHandlePoint handle = (GLinkHandlePoint)element;
							GLinkedCreaseLine shape = (GLinkedCreaseLine)handle.getOwner();
							// Moves the handle's line back to the recorded old point, then
							// recomputes both end handles and the line geometry before repainting
							// and leaving the switch.
							rect = structure.moveLayerLineTarget(shape, handle, p.oldPoint.x, p.oldPoint.y, 502);
							shape.getStartHandlePoint().update();
							shape.getEndHandlePoint().update();
							shape.updateLine();
							sbframe.needsRepaint(rect);
							break;
						}
					}
					rect = GUtil.union(structure.move(element, p.oldPoint.x, p.oldPoint.y, false), rect);
				}

                // After the move, links attached to what moved are rerouted: the wrapper's target
                // link, the owner link of an edit point, or otherwise the element itself. The
                // repaint covers the move and the reroute together.
                if (element instanceof GLinkHandlePointForUndo) {
                    Vector v = new Vector();
                    v.addElement(((GLinkHandlePointForUndo) element).getTargetGLink());
                    rect = GUtil.union(structure.updateLinksAfterShapesMoving(v, false), rect);
                } else {
                    Vector v = new Vector();
					if(element instanceof GEditPoint)
					{
						v.add(structure.getOwnerLink((GEditPoint)element));
					}
					else
					{
	                    v.add(element);
					}
                    rect = GUtil.union(structure.updateLinksAfterShapesMoving(v, false), rect);
                }

				sbframe.needsRepaint(rect);
				break;
			// MOVE_ELEMENT_VECTOR. Positions are index-aligned with the elements. A plain entry is
			// a Point2D; a layer line's entry in oldVector is itself a Vector [[oldStart, oldEnd],
			// [newStart, newEnd]], which is why redo reads its new endpoints from oldVector at
			// index 1 and undo reads its old ones at index 0.
			case 8 : // MOVE_ELEMENT_VECTOR
				elements = (Vector) event.getTarget();
				for (int i = 0; i < elements.size(); i++) {
					element = (GElement) elements.elementAt(i);
					element.setHighlighted(false);
					if (element instanceof GResizable)
						((GResizable) element).activateHandle(false);
				}
				Vector newPositions = p.newVector;
				Vector oldPositions = p.oldVector;

                Vector list = new Vector();
				Vector elementList = new Vector();
				Vector positionList = new Vector();
				// Each structure.move call appends to elementList and positionList, which go to
				// notifyChagenVectorMove once all moves are done. list collects what must be
				// rerouted, and hadRun records opened compartments whose name image has already
				// been positioned.
				Vector hadRun = new Vector();
				
				if (action == REDO) {
					for (int i = 0; i < elements.size(); i++) {
						element = (GElement) elements.elementAt(i);
						if (oldPositions.elementAt(i) instanceof Vector) {
							GLink link = (GLink) element;
							GLinkedCreaseLine shape = (GLinkedCreaseLine) link.getGLinkedShape();
							Vector listOfPoint = (Vector) oldPositions.elementAt(i);
							Vector newPoint = (Vector) listOfPoint.get(1);
							Point2D.Double newstart = (Point2D.Double) newPoint.get(0);
							Point2D.Double newend = (Point2D.Double) newPoint.get(1);
							shape.starttemp = newstart;
							shape.endtemp = newend;
							structure.moveLayerLineForUndoRedo(element, newstart, newend);
						}else {
							// Before an opened compartment with a name image moves, each
							// compartment returned by getAllChildrenOpenedCompartment gets its
							// name image's backup position from p.newPoints, a vector of {alias,
							// point} arrays matched with equals. hadRun keeps a compartment from
							// being handled twice when several moved parents reach it; a
							// compartment without a matching pair gets a null point.
							if(element instanceof OpenedCompartmentAlias) {
								OpenedCompartmentAlias compartment = (OpenedCompartmentAlias)element;
								NameImage nameImage = compartment.getCompartmentNameImage();
								if(nameImage!=null) {
									Vector children = compartment.getAllChildrenOpenedCompartment();
									Vector newPoints = p.newPoints;
									for(int k=0;k<children.size();k++) {
										if(!hadRun.contains(children.elementAt(k))) {
											OpenedCompartmentAlias open = (OpenedCompartmentAlias)children.elementAt(k);
											Point2D.Double point=null;
											for(int j=0;j<newPoints.size();j++) {
												Object[] object = (Object[])newPoints.elementAt(j);
												if(object[0].equals(open)) {
													point = (Point2D.Double)object[1];
													break;
												}
											}
											NameImage newNameImage = open.getCompartmentNameImage();
											if(newNameImage!=null) {
												newNameImage.setBackupPosition(point);
												newNameImage.setUndoRedoFlg(true);
												hadRun.add(open);
											}
										}
									}
								}
							}
							// A plain entry is the target point; move also reports what it moved
							// through elementList and positionList.
							Point2D.Double pos = (Point2D.Double) newPositions.elementAt(i);
							rect = GUtil.union(structure.move(element, pos.x, pos.y, false,elementList,positionList), rect);
							// Edit points are rerouted through their owning link, except a logic
							// gate's header point, which is passed as itself.
							boolean isHeaderPoint = (element instanceof GCreasePoint) && ((GCreasePoint) element).isLogicGateHeaderPoint();
							if (element instanceof GEditPoint && !isHeaderPoint) {
								list.add(structure.getOwnerLink((GEditPoint) element));
							} else
								list.add(element);
						}
					}

				} else if (action == UNDO) {
					// Undo walks the elements from last to first and reads the old positions, so a
					// batch of moves is taken back in the opposite order.
					for (int i = elements.size() - 1; i >= 0; i--) {
						element = (GElement) elements.elementAt(i);
						if (oldPositions.elementAt(i) instanceof Vector) {
							GLink link = (GLink) element;
							GLinkedCreaseLine shape = (GLinkedCreaseLine) link.getGLinkedShape();
							Vector listOfPoint = (Vector) oldPositions.elementAt(i);
							Vector oldPoint = (Vector) listOfPoint.get(0);
							Point2D.Double oldstart = (Point2D.Double) oldPoint.get(0);
							Point2D.Double oldend = (Point2D.Double) oldPoint.get(1);
							shape.starttemp = oldstart;
							shape.endtemp = oldend;
							structure.moveLayerLineForUndoRedo(element, oldstart, oldend);
						}else {
							if(element instanceof OpenedCompartmentAlias) {
								OpenedCompartmentAlias compartment = (OpenedCompartmentAlias)element;
								NameImage nameImage = compartment.getCompartmentNameImage();
								if(nameImage!=null) {
									Vector children = compartment.getAllChildrenOpenedCompartment();
									Vector oldPoints = p.oldPoints;
									for(int k=0;k<children.size();k++) {
										if(!hadRun.contains(children.elementAt(k))) {
											OpenedCompartmentAlias open = (OpenedCompartmentAlias)children.elementAt(k);
											Point2D.Double point=null;
											for(int j=0;j<oldPoints.size();j++) {
												Object[] object = (Object[])oldPoints.elementAt(j);
												if(object[0].equals(open)) {
													point = (Point2D.Double)object[1];
													break;
												}
											}
											NameImage newNameImage = open.getCompartmentNameImage();
											if(newNameImage!=null) {
												newNameImage.setBackupPosition(point);
												newNameImage.setUndoRedoFlg(true);
												hadRun.add(open);
											}
										}
									}
								}
							}
							Point2D.Double pos = (Point2D.Double) oldPositions.elementAt(i);
							rect = GUtil.union(structure.move(element, pos.x, pos.y, false,elementList,positionList), rect);
							boolean isHeaderPoint = (element instanceof GCreasePoint) && ((GCreasePoint)element).isLogicGateHeaderPoint();
							if (element instanceof GEditPoint && !isHeaderPoint) {
								list.add(structure.getOwnerLink((GEditPoint) element));
							} else
								list.add(element);
						}
					}
				}
                // One reroute and one repaint cover the whole batch, made only after every element
                // is in place.
                rect = GUtil.union(structure.updateLinksAfterShapesMoving(list, false), rect);
				sbframe.needsRepaint(rect);
				structure.notifyChagenVectorMove(elementList, positionList);
				break;
			// RESIZE_ELEMENT. For a compartment alias, the name image's backup position is set to
			// the recorded new or old point, with its undo/redo flag raised, before the resize;
			// the bounds then come from p.newBounds or p.oldBounds.
			case 9 : // RESIZE_ELEMENT
				element = (GElement) event.getTarget();
				element.setHighlighted(false);
				if (element instanceof GResizable)
					((GResizable) element).activateHandle(false);
				if(element instanceof CompartmentAlias) {
					
					NameImage nameImage = ((CompartmentAlias)element).getCompartmentNameImage();
					if(nameImage!=null) {
						Point2D.Double point = null;
						if(action==REDO) {
							point = p.newPoint;
						}else if(action==UNDO) {
							point = p.oldPoint;
						}
						if(point!=null) {
							nameImage.setBackupPosition(point);
							nameImage.setUndoRedoFlg(true);
						}	
					}
				}

				if (action == REDO)
					structure.resize(element, p.newBounds.x, p.newBounds.y, p.newBounds.width, p.newBounds.height);
				else if (action == UNDO)
					structure.resize(element, p.oldBounds.x, p.oldBounds.y, p.oldBounds.width, p.oldBounds.height);
				break;
			// Undo and redo make the same call here; the action is not passed to the model.
			case 10 : // CHANGE_SPECIESALIAS_ACTIVITY
				SpeciesAlias sa = (SpeciesAlias) event.getTarget();
				sbmodel.changeSpeciesAliasActivity(sa);
				break;
			// target is the alias, target2 its species, and target3 an optional vector of further
			// aliases that is passed on as null when absent.
			case 11 : // CHANGE_SPECIES_PROPERTY
				SpeciesAlias alias = (SpeciesAlias) event.getTarget();
				Species species = (Species) event.getTarget2();
				Vector aliases = null;
				if(event.getTarget3()!=null)
				{
					aliases = (Vector) event.getTarget3();
				}

				if (action == REDO)
					sbmodel.changeSpeciesProperty(alias, species, aliases, p.newSpeciesProperty, p.newBoolean);
				else if (action == UNDO)
					sbmodel.changeSpeciesProperty(alias, species, aliases, p.oldSpeciesProperty, p.oldBoolean);
				break;
			// As with activity, the type change is one call for both directions; only the name
			// image's frame position differs, taken from the new or old point when one was
			// recorded.
			case 12 : // CHANGE_COMPARTMENTALIAS_TYPE
				CompartmentAlias ca = (CompartmentAlias) event.getTarget();
				sbmodel.changeCompartmentAliasType(ca);
				Point2D.Double point = null;
				if(action==REDO) {
					point = p.newPoint;
				}else if(action==UNDO) {
					point = p.oldPoint;
				}

				if(point!=null) {
					NameImage nameImage = ca.getCompartmentNameImage();
					if(nameImage!=null) {
						nameImage.setFramePosition(point.x, point.y);
						nameImage.update();
					}
				}
				break;
			// The name positions in p.newPoints or p.oldPoints line up with the aliases: index 0
			// belongs to the event's own alias and index i + 1 to caliases[i]. With two further
			// aliases, for example, the vector holds three points.
			case 13 : // CHANGE_COMPARTMENT_PROPERTY
			{
				CompartmentAlias calias = (CompartmentAlias) event.getTarget();
				Compartment compartment = (Compartment) event.getTarget2();
				Vector caliases = null;
				if(event.getTarget3()!=null)
				{
					caliases = (Vector) event.getTarget3();
				}

				if (action == REDO)
					sbmodel.changeCompartmentProperty(calias, compartment, caliases, p.newName);
				else if (action == UNDO)
					sbmodel.changeCompartmentProperty(calias, compartment, caliases, p.oldName);
				// vPs starts as an empty vector and is replaced by the chosen side's points, which
				// may be null; a null vector skips both positioning steps below.
				Vector vPs = new Vector();
				if (action == REDO)
					vPs = p.newPoints;
				else if (action == UNDO)
					vPs = p.oldPoints;

				Point2D.Double pnt = vPs == null ? null : (Point2D.Double) vPs.get(0);
				if(pnt!=null) {
					NameImage nameImage = calias.getCompartmentNameImage();
					if(nameImage!=null) {
						nameImage.setFramePosition(pnt.x, pnt.y);
					}
				}
				for (int i = 0; vPs != null && caliases != null && i < caliases.size(); i++) {
					CompartmentAlias c = (CompartmentAlias) caliases.elementAt(i);
					Point2D.Double pnt1 = (Point2D.Double) vPs.get(i + 1);
					if(pnt1!=null) {
						NameImage nameImage = c.getCompartmentNameImage();
						if(nameImage!=null) {
							nameImage.setFramePosition(pnt1.x, pnt1.y);
						}
					}
				}

				// The repaint goes through the last main window's current model rather than
				// through sbframe.
				MainWindow.getLastInstance().getCurrentModel().repaintFrameContents();
				break;
			}
			// target is the protein, and target2 and target3 are the species aliases and mono
			// shapes that show it; the recorded protein and vector of the chosen side are handed
			// over together.
			case 14 : // UPDATE_PROTEIN
				Protein protein = (Protein) event.getTarget();
				Vector saliases = (Vector) event.getTarget2();
				Vector monos = (Vector) event.getTarget3();

				if (action == REDO)
					sbmodel.updateProtein(protein, saliases, monos, p.newProtein, p.newVector);
				else if (action == UNDO)
					sbmodel.updateProtein(protein, saliases, monos, p.oldProtein, p.oldVector);
				break;

			// For a link drawn as a logic gate with a recorded child shape vector, the link's
			// shape object is swapped to p.newObject or p.oldObject after the property change; the
			// same object is also passed to changeLinkProperty as its symbol. Each swap runs in
			// its own try, so one failing link does not stop the others.
			case 15 : // CHANGE_LINK_PROPERTY
				ReactionLink link = (ReactionLink) event.getTarget();
				if (action == REDO) {
					if ((link.getGLinkedShape()instanceof GLogicGate) && (p.newVector!=null)) {
						sbmodel.changeLinkProperty(link, p.newName, p.newType, p.newBoolean, p.newDouble, p.newColor, (SBSymbol)p.newObject);
                        try
                        {
                            link.setGLinkedShape((GLinkedShape)p.newObject);

                            link.update();
                            structure.deselect(link);
                            link.setHighlighted(false);
                            link.update();
                            structure.callbyuserRepaint(link.getBounds());
                        }catch(Exception err)
                        {
                        }
						// The children are read from the shape just installed and get the shape at
						// their own index, but only when the child count equals the size of the
						// recorded vector.
						Vector childrenLink = ((GLogicGate)link.getGLinkedShape()).getChildrenLink();
						if(childrenLink.size()==p.newVector.size()) {
							for(int m=0;m<childrenLink.size();m++) {
								ReactionLink member = (ReactionLink)childrenLink.get(m);
                                try
                                {
                                    member.setGLinkedShape((GLinkedShape)p.newVector.get(m));
                                    member.update();
                                    structure.deselect(member);
                                    member.setHighlighted(false);
                                    member.update();
                                    structure.callbyuserRepaint(member.getBounds());
                                }catch(Exception err)
                                {
                                }
							}
						}
					}
					else {
						sbmodel.changeLinkProperty(link, p.newName, p.newType, p.newBoolean, p.newDouble, p.newColor, (SBSymbol)p.newObject);
					}
				} else if (action == UNDO) {
					// Undo follows the same path as redo with oldObject and oldVector.
					if ((link.getGLinkedShape()instanceof GLogicGate) && (p.oldVector!=null)) {
						sbmodel.changeLinkProperty(link, p.oldName, p.oldType, p.oldBoolean, p.oldDouble, p.oldColor, (SBSymbol)p.oldObject);

                        try
                        {
                            link.setGLinkedShape((GLinkedShape)p.oldObject);
                            link.update();
                            structure.deselect(link);
                            link.setHighlighted(false);
                            link.update();
                            structure.callbyuserRepaint(link.getBounds());
                        }catch(Exception err)
                        {
                        }
						Vector childrenLink = ((GLogicGate)link.getGLinkedShape()).getChildrenLink();
						if(childrenLink.size()==p.oldVector.size()) {
							for(int m=0;m<childrenLink.size();m++) {
								ReactionLink member = (ReactionLink)childrenLink.get(m);
                                try
                                {
                                    member.setGLinkedShape((GLinkedShape)p.oldVector.get(m));
                                    member.update();
                                    structure.deselect(member);
                                    member.setHighlighted(false);
                                    member.update();
                                    structure.callbyuserRepaint(member.getBounds());
                                }catch(Exception err)
                                {
                                }
							}
						}

					}
					else {
						sbmodel.changeLinkProperty(link, p.oldName, p.oldType, p.oldBoolean, p.oldDouble, p.oldColor, (SBSymbol)p.oldObject);
					}
				}
				break;
			case 16 : // CHANGE_MODEL_INFO
				if (action == REDO)
					sbmodel.changeModelInformation(p.newName, p.newSize);
				else if (action == UNDO)
					sbmodel.changeModelInformation(p.oldName, p.oldSize);
				break;
			// The single alias and its values are wrapped in one-element vectors so that the
			// vector form of changeSpeciesShapePainting serves one alias; the font size is passed
			// in its string form.
			case 17 : // CHANGE_SPECIES_PAINTING
				Vector size_vec;
				Vector painting_vec;
				Vector fntsize_vec;
				Vector alias_vec;
				alias_vec = new Vector(1);
				size_vec = new Vector(1);
				fntsize_vec = new Vector(1);
				painting_vec = new Vector(1);
				alias_vec.addElement(event.getTarget());
				if (action == REDO) {
					size_vec.addElement(p.newSize);
					fntsize_vec.addElement("" + p.newFontSize);
					painting_vec.addElement(p.newSpeciesShapePainting);
				} else if (action == UNDO) {
					size_vec.addElement(p.oldSize);
					fntsize_vec.addElement("" + p.oldFontSize);
					painting_vec.addElement(p.oldSpeciesShapePainting);
				}

				sbmodel.changeSpeciesShapePainting(alias_vec, size_vec, painting_vec, fntsize_vec);
				break;
			// p.newObject and p.oldObject are Object[] arrays whose first three entries are the
			// size, painting and font size vectors, in the argument order of the single-alias
			// case. Undo passes a copy of the alias vector in the original order, so it stays
			// aligned with those vectors.
			case 18 : // CHANGE_SPECIES_PAINTING_VECTOR
				elements = (Vector) event.getTarget();
				if (action == REDO) {
					sbmodel.changeSpeciesShapePainting(elements, (Vector) ((Object[]) p.newObject)[0], (Vector) ((Object[]) p.newObject)[1], (Vector) ((Object[]) p.newObject)[2]);
				} else if (action == UNDO) {
					reversed = new Vector();
					for (int i = 0; i < elements.size(); i++)
						reversed.addElement(elements.elementAt(i));
					sbmodel.changeSpeciesShapePainting(reversed, (Vector) ((Object[]) p.oldObject)[0], (Vector) ((Object[]) p.oldObject)[1], (Vector) ((Object[]) p.oldObject)[2]);
				}
				break;
			// A layer compartment alias goes through the single-object overload with the fixed
			// value 3, p.isInner and the paint-inner flag; any other alias goes through the vector
			// overload.
			case 19 : // CHANGE_COMPARTMENT_PAINTING
				boolean bPaintInner = false;
				CompartmentShapePainting compartmentShapePainting = null;
				Vector calias_vec = new Vector(1);
				Vector cpainting_vec = new Vector(1);
				calias_vec.addElement(event.getTarget());
				if (action == REDO) {
					bPaintInner = p.newIsPaintInner;
					compartmentShapePainting = p.newCompartmentShapePainting;
					cpainting_vec.addElement(p.newCompartmentShapePainting);
				} else if (action == UNDO) {
					bPaintInner = p.oldIsPaintInner;
					compartmentShapePainting = p.oldCompartmentShapePainting;
					cpainting_vec.addElement(p.oldCompartmentShapePainting);
				}

				if (event.getTarget()instanceof LayerCompartmentAlias) {
					sbmodel.changeCompartmentShapePainting((LayerCompartmentAlias) event.getTarget(), compartmentShapePainting, 3, p.isInner, bPaintInner);
				} else {
					sbmodel.changeCompartmentShapePainting(calias_vec, cpainting_vec);
				}

				Vector vPnts = new Vector();
				if (action == REDO)
					vPnts = p.newPoints;
				else if (action == UNDO)
					vPnts = p.oldPoints;
				// calias_vec holds one alias, so only index 0 of the recorded points is used to
				// place its name image.
				for(int i=0;i<calias_vec.size();i++) {
					if(calias_vec.elementAt(i) instanceof CompartmentAlias) {
						CompartmentAlias c = (CompartmentAlias)calias_vec.elementAt(i);
						Point2D.Double pnt = (Point2D.Double) vPnts.get(i);
						if(pnt!=null) {
							NameImage nameImage = c.getCompartmentNameImage();
							if(nameImage!=null) {
								nameImage.setFramePosition(pnt.x, pnt.y);
							}
						}
					}
				}

				MainWindow.getLastInstance().getCurrentModel().repaintFrameContents();
				break;
			// Vector form of the compartment painting case: the recorded points are index-aligned
			// with the elements, and every element is cast to CompartmentAlias.
			case 20 : // CHANGE_COMPARTMENT_PAINTING_VECTOR
				elements = (Vector) event.getTarget();
				if (action == REDO) {
					sbmodel.changeCompartmentShapePainting(elements, p.newVector);
				} else if (action == UNDO) {
					reversed = new Vector();
					for (int i = 0; i < elements.size(); i++)
						reversed.addElement(elements.elementAt(i));
					sbmodel.changeCompartmentShapePainting(reversed, p.oldVector);
				}
				Vector vPts = new Vector();
				if (action == REDO)
					vPts = p.newPoints;
				else if (action == UNDO)
					vPts = p.oldPoints;
				for(int i=0;i<elements.size();i++) {
					CompartmentAlias c = (CompartmentAlias)elements.elementAt(i);
					Point2D.Double pnt = (Point2D.Double) vPts.get(i);
					if(pnt!=null) {
						NameImage nameImage = c.getCompartmentNameImage();
						if(nameImage!=null) {
							nameImage.setFramePosition(pnt.x, pnt.y);
						}
					}
					
				}

				MainWindow.getLastInstance().getCurrentModel().repaintFrameContents();
				break;

			// Reaction links and free layer links call methods of the same name that differ in the
			// value before the symbol: newInt or oldInt for a ReactionLink, newBoolean or
			// oldBoolean for a LayerReactionLink.
			case 21 : // CHANGE_LINK_PAINTING
				if (event.getTarget() instanceof ReactionLink) {
					ReactionLink link1 = (ReactionLink) event.getTarget();

					if (action == REDO) {
						sbmodel.changeLinkPainting(link1, p.newDouble, p.newColor, p.newInt, (SBSymbol)p.newObject);
					} else if (action == UNDO) {
						sbmodel.changeLinkPainting(link1, p.oldDouble, p.oldColor, p.oldInt, (SBSymbol)p.oldObject);
					}
				}else if(event.getTarget() instanceof LayerReactionLink) {
					LayerReactionLink link1 = (LayerReactionLink) event.getTarget();

					if (action == REDO) {
						sbmodel.changeLinkPainting(link1, p.newDouble, p.newColor, p.newBoolean, (SBSymbol)p.newObject);
					} else if (action == UNDO) {
						sbmodel.changeLinkPainting(link1, p.oldDouble, p.oldColor, p.oldBoolean, (SBSymbol)p.oldObject);
					}
				}

				break;

			// Both codes share one body. Policy 0 is set by redo of code 22 or undo of code 23,
			// and policy 1 by undo of code 22 or redo of code 23; only redo of code 23 also
			// initialises the line directions.
			case 22 : // BEGIN_REFORM_SQUARE_LINES
			case 23 : // END_REFORM_SQUARE_LINES
				ReactionLink link1 = (ReactionLink) event.getTarget();
				GLinkedShape shape = link1.getGLinkedShape();
				GLinkConnectSchemeOwner cso = (GLinkConnectSchemeOwner) shape;
				if(code==22&&action==REDO|| code==23&&action==UNDO) {
					cso.setConnectPolicy(0);
				}
				if(code==22&&action==UNDO|| code==23&&action==REDO  ) {
					cso.setConnectPolicy(1);
					if(action == REDO) {
						cso.initLinesDirection();
					}

				}
				// For a mixed-notation line, the link line index map is restored from oldObject on
				// undo of code 22 and from newObject on redo of code 23; the other two
				// combinations leave the indexes alone.
				if(shape instanceof LinkedCreaseLineMixedNotation) {
					HashMap hm = null;
					if(action==UNDO) {
						if(code==22) {
							hm = (HashMap)event.getSBEventProperty().oldObject;
						}
					}else if(action==REDO) {
						if(code==23) {
							hm = (HashMap)event.getSBEventProperty().newObject;
						}
					}
					if(hm!=null) {
						GLinkedCreaseLine.resetAllLinksLinkLineIndex(hm,link1);
					}
				}
				break;
			// Only undo acts here, putting the recorded old line directions back; redo of this
			// code changes nothing in this method.
			case 24 : // CHANGE_SQUARE_LINES_DIRECTION
				if (action == UNDO) {
					ReactionLink link2 = (ReactionLink) event.getTarget();
					GLinkedShape shape1 = link2.getGLinkedShape();
					GLinkConnectSchemeOwner cso1 = (GLinkConnectSchemeOwner) shape1;

					cso1.setlinesDirection(p.oldVector);
				}
				break;
			// Undo reverses both the complexes and the old view array so they stay paired. For
			// elements [c1, c2, c3] with old views {0, 1, 2}, undo passes [c3, c2, c1] with {2, 1,
			// 0}, so c3 still gets 2.
			case 25 : // CHANGE_COMPLEX_VIEW
				elements = (Vector) event.getTarget();
				Vector complexes = null;
				int[] newViews = null;

				if (action == REDO) {
					complexes = elements;
					newViews = (int[]) event.getSBEventProperty().newObject;
					sbmodel.changeComplexView(complexes, newViews);
				} else if (action == UNDO) {
					complexes = new Vector();
					for (int i = elements.size() - 1; i >= 0; i--)
						complexes.addElement(elements.elementAt(i));
					newViews = (int[]) event.getSBEventProperty().oldObject;
					// The views are reversed into a new array, leaving the recorded array
					// unchanged for a later redo.
					int[] tempViews = new int[newViews.length];
					int k = 0;
					for (int i = newViews.length - 1; i >= 0; i--) {
						tempViews[k++] = newViews[i];
					}
					newViews = tempViews;
					sbmodel.changeComplexView(complexes, newViews);
				}
				break;
			// Same pattern as UPDATE_PROTEIN for genes; the RNA and antisense RNA cases below
			// follow it too.
			case 26 : // UPDATE_GENE
				Gene gene = (Gene) event.getTarget();
				Vector galiases = (Vector) event.getTarget2();
				Vector gmonos = (Vector) event.getTarget3();

				if (action == REDO)
					sbmodel.updateGene(gene, galiases, gmonos, p.newGene, p.newVector);
				else if (action == UNDO)
					sbmodel.updateGene(gene, galiases, gmonos, p.oldGene, p.oldVector);
				break;
			case 27 : // UPDATE_RNA
				RNA rna = (RNA) event.getTarget();
				Vector raliases = (Vector) event.getTarget2();
				Vector rmonos = (Vector) event.getTarget3();

				if (action == REDO)
					sbmodel.updateRNA(rna, raliases, rmonos, p.newRNA, p.newVector);
				else if (action == UNDO)
					sbmodel.updateRNA(rna, raliases, rmonos, p.oldRNA, p.oldVector);
				break;
			case 28 : // UPDATE_ANTISENSERNA
				AntiSenseRNA arna = (AntiSenseRNA) event.getTarget();
				Vector araliases = (Vector) event.getTarget2();
				Vector armonos = (Vector) event.getTarget3();

				if (action == REDO)
					sbmodel.updateAntiSenseRNA(arna, araliases, armonos, p.newAntiSenseRNA, p.newVector);
				else if (action == UNDO)
					sbmodel.updateAntiSenseRNA(arna, araliases, armonos, p.oldAntiSenseRNA, p.oldVector);
				break;
			// AUTO_LAYOUT. target lists the laid-out elements, index-aligned with the bounds in
			// p.newVector and p.oldVector; target2 lists ReactionLinkForUndo entries holding each
			// reaction link's routing from before and after the layout.
			case 29 : // AUTO_LAYOUT
				elements = (Vector) event.getTarget();
				int size = elements.size();

				for (int i = 0; i < size; i++) {
					GElement elem = (GElement) elements.get(i);
					elem.setHighlighted(false);
					if (elem instanceof GResizable)
						((GResizable) elem).activateHandle(false);
				}
				// The side to apply is chosen once: redo takes p.newSize and the new bounds, undo
				// takes p.oldSize and the old ones.
				Dimension d = null;
				Vector prev = null;
				Vector next = null;
				if (action == REDO) {
					d = p.newSize;
					prev = p.newVector;
					next = p.oldVector;
				} else if (action == UNDO) {
					d = p.oldSize;
					prev = p.oldVector;
					next = p.newVector;
				}
				// Compartments get the maximum area d before their bounds are set, and every
				// element takes the bounds at its own index.
				for (int i = 0; i < size; i++) {
					element = (GElement) elements.get(i);
					if (element instanceof ClosedCompartmentAlias)
						((ClosedCompartmentAlias) element).setMaxArea(d);
					else if (element instanceof OpenedCompartmentAlias)
						((OpenedCompartmentAlias) element).setMaxArea(d);
					Rectangle2D bounds = (Rectangle2D) prev.get(i);
					structure.setElementBounds(element, bounds);
				}
				// Container inner points and resets run in a second pass, so they run only after
				// every element has its new bounds.
				for (int i = 0; i < size; i++) {
					element = (GElement) elements.get(i);
					if (element instanceof GContainerTarget)
						structure.setContainerTargetInnerPoint((GContainerTarget) element);
					structure.reset(element);
				}

				Vector reactions = (Vector) event.getTarget2();
				size = reactions.size();
				ReactionLinkForUndo undo;

				// Redo restores each link's new routing. Cloning a point inside a try leaves the
				// local null when the getter returns null, because the clone call then throws.
				if (action == REDO) {
					for (int i = 0; i < size; i++) {
						undo = (ReactionLinkForUndo) reactions.get(i);
						ReactionLink l = (ReactionLink) undo.getReactionLink();

						Point2D prevMidPoint;
						try
						{
							prevMidPoint = (Point2D)undo.getNewMidCraesePoint().clone();
						}catch(Exception myErr)
						{
							prevMidPoint =null;
						}
						Point2D nextMidPoint;
						try
						{
							nextMidPoint = (Point2D)undo.getOldMidCreasePoint().clone();
						}catch(Exception myErr)
						{
							nextMidPoint =null;
						}
						int prevConnectPolicy = undo.getNewConnectPolicy();
						int nextConnectPolicy = undo.getOldConnectPolicy();
						// setLinkPosition receives the connect policy, crease points, position
						// infos and mid crease point recorded after the layout; the per-shape
						// steps below then restore further state on top of it.
						structure.setLinkPosition(l, undo.getNewConnectPolicy(), undo.getNewCreasePoint(), undo.getNewPositionInfo(),undo.getNewMidCraesePoint());
						int prevProcessnodeIdx = undo.getNewProcessnodeIndex();
						int nextProcessnodeIdx = undo.getOldProcessnodeIndex();
						Point2D prevHeadPoint;
						try
						{
							prevHeadPoint = (Point2D)undo.getNewHeadPoint().clone();
						}catch(Exception myErr)
						{
							prevHeadPoint = null;
						}
						Point2D nextHeadPoint ;
						try
						{
							nextHeadPoint = (Point2D)undo.getOldHeadPoint().clone();
						}catch(Exception myErr)
						{
							nextHeadPoint = null;
						}
						// The line source and target position infos are copied into new lists
						// before they are passed on.
						List prevLineSourcePositionInfo = new ArrayList(undo.getNewLineSourcePositionInfo());
						List nextLineSourcePositionInfo = new ArrayList(undo.getOldLineSourcePositionInfo());
						List prevLineTargetPositionInfo = new ArrayList(undo.getNewLineTargetPositionInfo());
						List nextLineTargetPositionInfo = new ArrayList(undo.getOldLineTargetPositionInfo());

						GLinkedShape linkShape = l.getGLinkedShape();
						if (linkShape instanceof GLinkedCreaseLine) {

							// State transitions get their process node index back and are updated;
							// modification and mixed-notation lines only get their line source and
							// target position infos.
							if (linkShape instanceof StateTransition) {
								((StateTransition)linkShape).setRectangleIndex(prevProcessnodeIdx);
								structure.updateReactionTargetsCallbyAutoLayerout(l, prevLineSourcePositionInfo,prevLineTargetPositionInfo);
								l.update();
							}else if(l.getGLinkedShape() instanceof LinkedCreaseLineModification) {
								structure.updateReactionTargetsCallbyAutoLayerout(l, prevLineSourcePositionInfo,prevLineTargetPositionInfo);
							}else if(l.getGLinkedShape() instanceof LinkedCreaseLineMixedNotation) {
								structure.updateReactionTargetsCallbyAutoLayerout(l,prevLineSourcePositionInfo,prevLineTargetPositionInfo);
							}
						} else if (linkShape instanceof GLinkedCurveAndLine) {

							// Curve lines re-anchor one end: an end-line keeps its start target at
							// slot 0 with the first recorded position info, a start-line keeps its
							// end target at slot 1 with the second; if that fails, the target is
							// set again with a null position info.
							GLinkedCurveAndLine cline = (GLinkedCurveAndLine) linkShape;

							if (linkShape instanceof GLinkedCurveEndLine) {
								try {
									cline.setTargetAt(cline.getStartTarget(), 0, (GLinkPositionInfo) undo.getNewPositionInfo().get(0));
								} catch (Exception myErr) {
									try {
										cline.setTargetAt(cline.getStartTarget(), 0, null);
									} catch (Exception myErr2) {
									}
								}

							} else if (linkShape instanceof GLinkedCurveStartLine) {
								try {
									cline.setTargetAt(cline.getEndTarget(), 1, (GLinkPositionInfo) undo.getNewPositionInfo().get(1) );
								} catch (Exception myErr) {
									try {
										cline.setTargetAt(cline.getEndTarget(), 1, null );
									} catch (Exception myErr2) {
									}
								}

							}

							// The policy and line type are restored and the crease points rebuilt
							// from scratch: existing ones are removed, then each recorded original
							// is re-owned by this shape and inserted at its list index without
							// notification. With policy 1, line directions are recomputed after
							// the link update.
							GLinkedCurveAndLine gLinkedCurveAndLine = (GLinkedCurveAndLine) linkShape;

							gLinkedCurveAndLine.setConnectPolicy(undo.getNewConnectPolicy());
							gLinkedCurveAndLine.setLineType(undo.getNewLineType());
							gLinkedCurveAndLine.removeCreasePoint(structure);
							for (int j = 0; j < undo.getNewCreasePoint().size(); j++) {
								GCreasePointForUndo undoPoint = ((GCreasePointForUndo) undo.getNewCreasePoint().get(j));
								GCreasePoint creasePoint = undoPoint.getOriginal();
								creasePoint.setOwner(gLinkedCurveAndLine);
								gLinkedCurveAndLine.addCreasePointWithoutNotify(creasePoint, structure, j);
							}

							l.update();

							if (gLinkedCurveAndLine.getConnectPolicy() == 1) {
								gLinkedCurveAndLine.initLinesDirection();

							}
						}else if(linkShape instanceof GLinkedLineComplex3) {
							((LinkedLineComplex3)linkShape).resetProcessNode(linkShape,prevProcessnodeIdx);
							structure.updateReactionTargetsCallbyAutoLayerout(l,prevLineSourcePositionInfo,prevLineTargetPositionInfo);
						}else if(linkShape instanceof GLogicGate) {
							// For a gate in a group, the first crease point member whose gate has
							// all its child links in the group is taken out, the head position is
							// set, and the gate's current header point is added to the group in
							// its place.
							GLogicGate g = (GLogicGate)(l.getGLinkedShape());
							GGroup gp = GGroup.getGroupofGate(g);
							if(gp != null)
							{
								Vector members = gp.getMembers();
								int iSize = members.size();
								for(int m = 0 ; m<iSize;m++)
								{
									Object obj = members.get(m);
									if(obj instanceof GCreasePoint)
									{
										GCreasePoint pnt = (GCreasePoint)obj;
										Vector vChildren = ((GLogicGate)pnt.getOwner()).getChildrenLink();
										if(members.containsAll(vChildren)==true)
										{
											members.remove(m);
											break;
										}
									}
								}
							}
							structure.setGateHeadPosition(g,prevHeadPoint);
							if(gp != null)
							{
								Vector members = gp.getMembers();
								members.add(g.getHeaderPoint());
							}
						}
					}
				} else if (action == UNDO) {
					// Undo restores the old routing. The curve branch below re-inserts the old
					// crease points from last to first with a rising index: for recorded [p0, p1,
					// p2] that gives p2 at 0, p1 at 1 and p0 at 2.
					for (int i = 0; i < size; i++) {
						undo = (ReactionLinkForUndo) reactions.get(i);
						ReactionLink l = (ReactionLink) undo.getReactionLink();

						Point2D prevMidPoint ;
						try
						{
							prevMidPoint = (Point2D)undo.getOldMidCreasePoint().clone();
						}catch(Exception myErr)
						{
							prevMidPoint =null;
						}

						Point2D nextMidPoint;
						try
						{
							nextMidPoint = (Point2D)undo.getNewMidCraesePoint().clone();
						}catch(Exception myErr)
						{
							nextMidPoint =null;
						}

						int prevConnectPolicy = undo.getOldConnectPolicy();
						int nextConnectPolicy = undo.getNewConnectPolicy();
						// The old crease points are copied before being reversed for
						// setLinkPosition, so the recorded list keeps its order for the loop below
						// and for later replays.
						List lstOldCreasePoints = new ArrayList(undo.getOldCreasePoint());
						Collections.reverse(lstOldCreasePoints);
						structure.setLinkPosition(l, undo.getOldConnectPolicy(), lstOldCreasePoints, undo.getOldPositionInfo(),undo.getOldMidCreasePoint());
						int prevProcessnodeIdx = undo.getOldProcessnodeIndex();
						int nextProcessnodeIdx = undo.getNewProcessnodeIndex();
						Point2D prevHeadPoint;
						try
						{
							prevHeadPoint = (Point2D)undo.getOldHeadPoint().clone();
						}catch(Exception myErr)
						{
							prevHeadPoint = null;
						}
						Point2D nextHeadPoint ;
						try
						{
							nextHeadPoint = (Point2D)undo.getNewHeadPoint().clone();
						}catch(Exception myErr)
						{
							nextHeadPoint = null;
						}

						List prevLineSourcePositionInfo = new ArrayList(undo.getOldLineSourcePositionInfo());
						List nextLineSourcePositionInfo = new ArrayList(undo.getNewLineSourcePositionInfo());
						List prevLineTargetPositionInfo = new ArrayList(undo.getOldLineTargetPositionInfo());
						List nextLineTargetPositionInfo = new ArrayList(undo.getNewLineTargetPositionInfo());

						GLinkedShape linkShape = l.getGLinkedShape();
						if (linkShape instanceof GLinkedCreaseLine) {
							if (linkShape instanceof StateTransition) {
								((StateTransition)linkShape).setRectangleIndex(prevProcessnodeIdx);
								structure.updateReactionTargetsCallbyAutoLayerout(l, prevLineSourcePositionInfo,prevLineTargetPositionInfo);
								l.update();
							}else if(l.getGLinkedShape() instanceof LinkedCreaseLineModification) {
								structure.updateReactionTargetsCallbyAutoLayerout(l, prevLineSourcePositionInfo,prevLineTargetPositionInfo);
							}
						} else if (linkShape instanceof GLinkedCurveAndLine) {

							GLinkedCurveAndLine cline = (GLinkedCurveAndLine) linkShape;

							if (linkShape instanceof GLinkedCurveEndLine) {
								try {
									cline.setTargetAt(cline.getStartTarget(), 0, (GLinkPositionInfo) undo.getOldPositionInfo().get(0));
								} catch (Exception myErr) {
									try {
										cline.setTargetAt(cline.getStartTarget(), 0, null);
									} catch (Exception myErr2) {
									}
								}

							} else if (linkShape instanceof GLinkedCurveStartLine) {
								try {
									cline.setTargetAt(cline.getEndTarget(), 1, (GLinkPositionInfo) undo.getOldPositionInfo().get(1) );
								} catch (Exception myErr) {
									try {
										cline.setTargetAt(cline.getEndTarget(), 1, null );
									} catch (Exception myErr2) {
									}
								}

							}

							GLinkedCurveAndLine gLinkedCurveAndLine = (GLinkedCurveAndLine) linkShape;

							gLinkedCurveAndLine.setConnectPolicy(undo.getOldConnectPolicy());
							gLinkedCurveAndLine.setLineType(undo.getOldLineType());
							gLinkedCurveAndLine.removeCreasePoint(structure);

							int m = 0;
							for (int j = undo.getOldCreasePoint().size() - 1; j >= 0; j--) {
								GCreasePointForUndo undoPoint = ((GCreasePointForUndo) undo.getOldCreasePoint().get(j));
								GCreasePoint creasePoint = undoPoint.getOriginal();
								creasePoint.setOwner(gLinkedCurveAndLine);
								gLinkedCurveAndLine.addCreasePointWithoutNotify(creasePoint, structure, m++);
							}

							l.update();

							if (gLinkedCurveAndLine.getConnectPolicy() == 1) {
								gLinkedCurveAndLine.initLinesDirection();

							}
						}else if(linkShape instanceof GLinkedLineComplex3) {
							((LinkedLineComplex3)linkShape).resetProcessNode(linkShape,prevProcessnodeIdx);
							structure.updateReactionTargetsCallbyAutoLayerout(l,prevLineSourcePositionInfo,prevLineTargetPositionInfo);
						}else if(linkShape instanceof GLogicGate) {
							GLogicGate g = (GLogicGate)(l.getGLinkedShape());
							GGroup gp = GGroup.getGroupofGate(g);
							if(gp != null)
							{
								Vector members = gp.getMembers();
								int iSize = members.size();
								for(int m = 0 ; m<iSize;m++)
								{
									Object obj = members.get(m);
									if(obj instanceof GCreasePoint)
									{
										GCreasePoint pnt = (GCreasePoint)obj;
										Vector vChildren = ((GLogicGate)pnt.getOwner()).getChildrenLink();
										if(members.containsAll(vChildren)==true)
										{
											members.remove(m);
											break;
										}
									}
								}
							}
							structure.setGateHeadPosition(g,prevHeadPoint);
							if(gp != null)
							{
								Vector members = gp.getMembers();
								members.add(g.getHeaderPoint());
							}
						}
					}
				}
				// Once every element and link is placed, all links are updated and the model size
				// is set to the chosen side's recorded size.
				structure.updateLinks();
				sbmodel.changeModelSizeAfterAutoLayout(d);
				break;
			// START_PLUGIN. target is a separate Model holding earlier values, and each part of
			// the live model is copied from the entry at the same index in it. The two models must
			// therefore list their species, reactions, compartments, parameters, events, function
			// definitions, rules and unit definitions in the same order, with the snapshot holding
			// at least as many of each. Undo and redo run the same copy.
			case 30 : // START_PLUGIN
				Model oldModel = (Model) event.getTarget();
				Model targetModel = sbmodel.getModel();
				for(int i = 0;i < targetModel.getNumSpecies();i++) {
					Species sp = targetModel.getSpecies(i);
					Species old = oldModel.getSpecies(i);
					sp.setBoundaryCondition(old.getBoundaryCondition());
					sp.setCharge(old.getCharge());
					sp.setConstant(old.getConstant());
					sp.setHasOnlySubstanceUnits(old.getHasOnlySubstanceUnits());
					sp.setSpatialSizeUnits(old.getSpatialSizeUnits());
					sp.setSubstanceUnits(old.getSubstanceUnits());
					sp.setUnits(old.getUnits());
					// Only one of initial amount or initial concentration is copied, depending on
					// whether the snapshot has an initial amount set.
					if(old.isSetInitialAmount()) {
						sp.setInitialAmount(old.getInitialAmount());
					}else {
						sp.setInitialConcentration(old.getInitialConcentration());
					}
				}

				for(int i = 0;i < targetModel.getNumReactions();i++) {
					Reaction re = targetModel.getReaction(i);
					Reaction old = oldModel.getReaction(i);
					ListOf reactants = re.getListOfReactants();
					ListOf reactants2 = old.getListOfReactants();
					// Reactant and product references take stoichiometry and denominator by
					// position, and a stoichiometry math only when the snapshot has one.
					for(int j=0;j<reactants.size();j++) {
						SpeciesReference ref = (SpeciesReference)reactants.get(j);
						SpeciesReference old2 = (SpeciesReference)reactants2.get(j);
						ref.setDenominator(old2.getDenominator());
						ref.setStoichiometry(old2.getStoichiometry());
						if(old2.getStoichiometryMath()!=null) {
							ref.setStoichiometryMath(old2.getStoichiometryMath());
						}
					}

					ListOf products = re.getListOfProducts();
					ListOf products2 = old.getListOfProducts();
					for(int j=0;j<products.size();j++) {
						SpeciesReference ref = (SpeciesReference)products.get(j);
						SpeciesReference old2 = (SpeciesReference)products2.get(j);
						ref.setDenominator(old2.getDenominator());
						ref.setStoichiometry(old2.getStoichiometry());
						if(old2.getStoichiometryMath()!=null) {
							ref.setStoichiometryMath(old2.getStoichiometryMath());
						}
					}

					// Modifiers are matched by position and only take their species id.
					ListOf modifiers = re.getListOfModifiers();
					ListOf modifiers2 = old.getListOfModifiers();
					for(int j=0;j<modifiers.size();j++) {
						ModifierSpeciesReference ref = (ModifierSpeciesReference)modifiers.get(j);
						ModifierSpeciesReference reference = (ModifierSpeciesReference)modifiers2.get(j);
						ref.setSpecies(reference.getSpecies());
					}

					re.setName(old.getName());
					if(old.getKineticLaw()!=null) {
						re.setKineticLaw(old.getKineticLaw().cloneObject());
					}
					re.setReversible(old.getReversible());
					re.setFast(old.getFast());

				}

				// Compartments take units, outside, spatial dimensions, size and constant from the
				// snapshot.
				for(int i=0;i<targetModel.getNumCompartments();i++) {
					Compartment com = targetModel.getCompartment(i);
					Compartment old = oldModel.getCompartment(i);
					com.setUnits(old.getUnits());
					com.setOutside(old.getOutside());
					com.setSpatialDimensions(old.getSpatialDimensions());
					com.setSize(old.getSize());
					com.setConstant(old.getConstant());
				}

				// Parameters take their id as well as their units, name, value and constant flag.
				for(int i=0;i<targetModel.getNumParameters();i++) {
					Parameter re = targetModel.getParameter(i);
					Parameter old = oldModel.getParameter(i);
					re.setId(old.getId());
					re.setUnits(old.getUnits());
					re.setName(old.getName());
					re.setValue(old.getValue());
					re.setConstant(old.getConstant());
				}

				for(int i=0;i<targetModel.getNumEvents();i++) {
					Event ev = targetModel.getEvent(i);
					Event old = oldModel.getEvent(i);
					ev.setName(old.getName());
					if(old.getDelay()!=null) {
						ev.setDelay(old.getDelay());
					}
					ev.setTimeUnits(old.getTimeUnits());
					if(old.getTrigger()!=null) {
						ev.setTrigger(old.getTrigger());
					}
					ListOf events = old.getListOfEventAssignments();
					ListOf events2 = ev.getListOfEventAssignments();
					// The assignment loop is bounded by the live event's count and reads the
					// snapshot's assignments at the same positions.
					for(int j=0;j<events2.size();j++) {
						EventAssignment e = (EventAssignment)events.get(j);
						EventAssignment assignment = (EventAssignment)events2.get(j);
						assignment.setVariable(e.getVariable());
						if(e.getMath()!=null) {
							assignment.setMath(e.getMath());
						}
					}

				}

				for(int i=0;i<targetModel.getNumFunctionDefinitions();i++) {
					FunctionDefinition fd = targetModel.getFunctionDefinition(i);
					FunctionDefinition old = oldModel.getFunctionDefinition(i);
					fd.setName(old.getName());
					if(old.getMath()!=null) {
						// Math for function definitions and rules is passed as a new tree, built
						// by formatting the snapshot's math to a formula string and parsing it
						// back.
						fd.setMath(libsbml.parseFormula(libsbml.formulaToString(old.getMath())));
					}
				}

				for(int i=0;i<targetModel.getNumRules();i++) {
					Rule ru = targetModel.getRule(i);
					Rule old = oldModel.getRule(i);
					ru.setFormula(old.getFormula());
					if(old.getMath()!=null) {
						ru.setMath(libsbml.parseFormula(libsbml.formulaToString(old.getMath())));
					}
				}

				// Units inside each definition are matched by position and take kind, exponent,
				// scale and multiplier.
				for(int i=0;i<targetModel.getNumUnitDefinitions();i++) {
					UnitDefinition ud = targetModel.getUnitDefinition(i);
					UnitDefinition old = oldModel.getUnitDefinition(i);
					ud.setName(old.getName());
					ListOf units = ud.getListOfUnits();
					ListOf units2 = old.getListOfUnits();
					for(int j=0;j<units.size();j++) {
						Unit u = (Unit)units.get(j);
						Unit unit = (Unit)units2.get(j);
						u.setKind(unit.getKind());
						u.setExponent(unit.getExponent());
						u.setScale(unit.getScale());
						u.setMultiplier(unit.getMultiplier());
					}
				}
				// All panels and the main window are then told that the model changed.
				sbmodel.allPanelUpdate();
				MainWindow.getLastInstance().SBaseChanged(sbmodel.getModel());
				break;
            // p.oldObject holds a vector of per-link SBEventProperty objects, index-aligned with
            // the links and each carrying both sides, so oldObject is read in both directions and
            // the per-link fields pick the side.
            case 31 : // CHANGE_LINK_PAINTING_VECTOR
                elements = (Vector) event.getTarget();
                Vector linkProperties = (Vector) p.oldObject;
                for (int i = 0; i < elements.size(); i++) {
                    link1 = (ReactionLink) elements.elementAt(i);
                    SBEventProperty linkProperty = (SBEventProperty) linkProperties.elementAt(i);
                    if (action == REDO) {
                        sbmodel.changeLinkPainting(link1, linkProperty.newDouble, linkProperty.newColor, linkProperty.newInt, (SBSymbol)linkProperty.newObject);
                    } else if (action == UNDO) {
                        sbmodel.changeLinkPainting(link1, linkProperty.oldDouble, linkProperty.oldColor, linkProperty.oldInt, (SBSymbol)linkProperty.oldObject);
                    }
                }
                break;
			// Layers are kept in ascending id order. The walk inserts before the first larger id
			// once a smaller one has been seen, inserts at index 0 when the first layer is already
			// larger, and otherwise appends. For ids [1, 3, 5], adding 4 inserts at index 2 with
			// tree index 4 - 2 - 1 = 1; an appended layer gets tree index 0, so the tree lists
			// layers in reverse.
			case 32 : // LAYER_ADD
				LayerManager addlayer = (LayerManager) event.getTarget();

				if (action == REDO) {
					if(structure.getLayers().size()!=0) {
						boolean low = false;
						boolean add = false;
						// A layer whose id equals one already present meets neither insert
						// condition at that position, so with ids [1, 4] a new layer with id 4 is
						// appended.
						for(int k=0;k<structure.getLayers().size();k++) {
							LayerManager m = (LayerManager)structure.getLayers().get(k);
							if(m.getId()<addlayer.getId()) {
								low = true;
							}else{
								if(low && m.getId()>addlayer.getId()) {
									structure.getLayers().add(k,addlayer);
									MainWindow.getLastInstance().addLayerTree(addlayer, structure.getLayers().size()-k-1);
									add = true;
									break;
								}else if(k==0 && m.getId()>addlayer.getId()) {
									low = true;
									structure.getLayers().add(k,addlayer);
									MainWindow.getLastInstance().addLayerTree(addlayer, structure.getLayers().size()-1);
									add = true;
									break;
								}
							}
						}
						if(!add) {
							structure.getLayers().addElement(addlayer);
							MainWindow.getLastInstance().addLayerTree(addlayer, 0);
						}
					}else {
						structure.getLayers().addElement(addlayer);
						MainWindow.getLastInstance().addLayerTree(addlayer, 0);
					}
					sbframe.needsRepaint(structure.getMaxDrawSize());;
				} else {
					// Undo of an add removes the layer from both the list and the layer tree.
					structure.getLayers().removeElement(addlayer);
					MainWindow.getLastInstance().removeLayerTree(addlayer);
					sbframe.needsRepaint(structure.getMaxDrawSize());
				}
				sbframe.needsRepaint(structure.getMaxDrawSize());
				break;
			// Mirror of LAYER_ADD: redo removes the layer, undo puts it back using the same
			// ordered insertion.
			case 33 : // LAYER_REMOVE
				LayerManager layer = (LayerManager) event.getTarget();
				if (action == REDO) {
					structure.getLayers().removeElement(layer);
					MainWindow.getLastInstance().removeLayerTree(layer);
					sbframe.needsRepaint(structure.getMaxDrawSize());
				}else {
					if(structure.getLayers().size()!=0) {
						boolean low = false;
						boolean add = false;
						for(int k=0;k<structure.getLayers().size();k++) {
							LayerManager m = (LayerManager)structure.getLayers().get(k);
							if(m.getId()<layer.getId()) {
								low = true;
							}else{
								if(low && m.getId()>layer.getId()) {
									structure.getLayers().add(k,layer);
									MainWindow.getLastInstance().addLayerTree(layer, structure.getLayers().size()-k-1);
									add = true;
									break;
								}else if(k==0 && m.getId()>layer.getId()) {
									low = true;
									structure.getLayers().add(k,layer);
									MainWindow.getLastInstance().addLayerTree(layer, structure.getLayers().size()-1);
									add = true;
									break;
								}
							}
						}
						if(!add) {
							structure.getLayers().addElement(layer);
							MainWindow.getLastInstance().addLayerTree(layer, 0);
						}
					}else {
						structure.getLayers().addElement(layer);
						MainWindow.getLastInstance().addLayerTree(layer, 0);
					}
					sbframe.needsRepaint(structure.getMaxDrawSize());
				}
				break;

			// The first set flag, in this order, selects the kind of angled object, and the stored
			// new or old angle is applied to it. A same-ID auto tag reads its angle from a stored
			// SameIDAutoTag; the other kinds read it from a Double.
			case 34 : // CHANGE_ANGLEOBJECT_PROPERTY
				SBEventProperty angleproperty = event.getSBEventProperty();
				if(angleproperty.bIsSameIDAutoTagObjectProperty){
					SpeciesAlias aliasTarget = (SpeciesAlias)event.getTarget();
					MonoSpeciesShape targetmonoshape = aliasTarget.getGFramedShape();
					SameIDAutoTag targetautotag = targetmonoshape.getSameIDAutoTag();
					double dAngle = 0;
					if(action==REDO) {
						dAngle = ((SameIDAutoTag)(angleproperty.newHavingAngleObject)).getAngle();
					}
					else if(action==UNDO) {
						dAngle = ((SameIDAutoTag)(angleproperty.oldHavingAngleObject)).getAngle();
					}
					targetautotag.setAngle(dAngle);
				}
				else if(angleproperty.bIsMonoSpeciesAliasStructuralStateObjectProperty){
					// Mono species aliases get the structural state angle on their shape and are
					// then updated.
					SpeciesAlias aliasTarget = (SpeciesAlias)event.getTarget();
					MonoSpeciesShape targetmonoshape = aliasTarget.getGFramedShape();
					double dAngle = 0;
					if(action==REDO) {
						dAngle = ((Double)(angleproperty.newHavingAngleObject)).doubleValue();
					}
					else if(action==UNDO) {
						dAngle = ((Double)(angleproperty.oldHavingAngleObject)).doubleValue();
					}
					targetmonoshape.setStructuralStateAngle(dAngle);
					aliasTarget.update();
				}
				else if(angleproperty.bIsCompartmentStructuralStateObjectProperty){
					// compartment structural states are left unchanged
				}
				else if(angleproperty.bIsInfoObjectProperty){
					// The info box's angle and the centre point derived from it are set, and if
					// target2 names a compartment or species alias, the box is attached to that
					// parent again.
					InformationBox informationBox = (InformationBox)event.getTarget();

					double dAngle = 0;
					if(action==REDO) {
						dAngle = ((Double)(angleproperty.newHavingAngleObject)).doubleValue();
					}
					else if(action==UNDO) {
						dAngle = ((Double)(angleproperty.oldHavingAngleObject)).doubleValue();
					}

					informationBox.setAngle(dAngle);
					informationBox.setCenterPointByAngle(dAngle);
					informationBox.update();

					if(event.getTarget2()!=null){
						Object parent = event.getTarget2();
						if( parent instanceof CompartmentAlias ){
							((CompartmentAlias)parent).setInfoBox(informationBox);
						}else if( parent instanceof SpeciesAlias ){
							((SpeciesAlias)parent).setInfoBox(informationBox);
						}
					}
				}
				break;
			// Same pattern as the species painting vector, with an Object[] of two vectors; undo
			// passes a same-order copy of the elements.
			case 35 : // CHANGE_PAINTING
				elements = (Vector)event.getTarget();
				if (action == REDO) {
					sbmodel.changeTagShapePainting(elements, (Vector) ((Object[]) p.newObject)[0], (Vector) ((Object[]) p.newObject)[1]);
				} else if (action == UNDO) {
					reversed = new Vector();
					for (int i = 0; i < elements.size(); i++)
						reversed.addElement(elements.elementAt(i));
					sbmodel.changeTagShapePainting(reversed, (Vector) ((Object[]) p.oldObject)[0], (Vector) ((Object[]) p.oldObject)[1]);
				}
				break;
			// The text changes only when the layer alias's shape uses a tag symbol; other layer
			// aliases are left as they are.
			case 36 : // CHANGE_TEXT
			{
				LayerSpeciesAlias aliasTarget = (LayerSpeciesAlias)event.getTarget();
				LayerMonoSpeciesShape tagShape = aliasTarget.getGFramedShape();
				if(tagShape.getSpeciesSymbol() instanceof LayerTagSymbol ) {
					if (action == REDO) {
						sbmodel.changeTagText(aliasTarget,(String)p.newObject);
					} else if (action == UNDO) {
						sbmodel.changeTagText(aliasTarget,(String)p.oldObject);
					}
				}

				break;
			}
			// Puts the recorded new or old info box on a compartment or species alias and updates
			// the alias; any other target is ignored.
			case 37 : // CHANGE_INFO_BOX
				SBEventProperty stateProperty = event.getSBEventProperty();
				InformationBox ib=null;
				if (action == REDO) 
				{
					ib = stateProperty.newInfoBox;
				} 
				else if (action == UNDO) 
				{
					ib = stateProperty.oldInfoBox;
				}
				if(event.getTarget() instanceof CompartmentAlias)
				{
					CompartmentAlias comaliasTarget = (CompartmentAlias) event.getTarget();
					comaliasTarget.setInfoBox(ib);
					if(comaliasTarget instanceof ClosedCompartmentAlias) 
					{
						((ClosedCompartmentAlias)comaliasTarget).update();
					}
					else if(comaliasTarget instanceof OpenedCompartmentAlias)
					{
						((OpenedCompartmentAlias)comaliasTarget).update();
					}
				}
				else if(event.getTarget() instanceof SpeciesAlias)
				{
					SpeciesAlias spaliasTarget = (SpeciesAlias) event.getTarget();
					spaliasTarget.setInfoBox(ib);
					spaliasTarget.update();
				}
				break;
		}
	}

	/**
	 * With UNDO each alias gets its history's previous reference, with REDO its next one, and with
	 * any other action such as CLEAR it gets null. Species aliases take it as a Species,
	 * compartment aliases as a Compartment; histories without an alias, and other element kinds,
	 * are skipped.
	 */
	private void setHistoricalReferences(Vector histories, int action) {
		if (histories == null)
			return;

		for (int i = 0; i < histories.size(); i++) {
			SBEventReferenceHistory history = (SBEventReferenceHistory) histories.get(i);

			GElement element = history.getAlias();
			if (element != null) {
                SBase ref = null;

                if (action == UNDO) {
                    ref = history.getPrevReference();
                    if (Preference.isDebug)
                        System.out.println("setHistorical=prev:" + history.toString());
                } else if (action == REDO) {
                    ref = history.getNextReference();
                    if (Preference.isDebug)
                        System.out.println("setHistorical=next:" + history.toString());
                }

				if (element instanceof SpeciesAlias) {
					((SpeciesAlias) element).setHistoricalSpecies((Species) ref);
				} else if (element instanceof CompartmentAlias) {
					((CompartmentAlias) element).setHistoricalCompartment((Compartment) ref);
				}
			}
		}
	}

	/**
	 * Steps back until one user-level step is undone. nestLevel counts open groups: an end marker,
	 * met first when walking backward, raises it, a begin marker lowers it, and the loop stops
	 * whenever it is at or below zero after an entry. For [BEGIN, A, B, END] the walk goes END
	 * (1), B, A, BEGIN (0) and stops; a lone event stops at once.
	 */
	public void undo() {
		if (!recordedEvents.hasPrevEvent())
			return;

        addLog("Undo");
		SBEvent prev;
		int nestLevel = 0;
        try {
            // These calls bracket the whole step with the closing pair in finally, so that pair
            // runs even if the walk throws.
            sbmodel.updateAllDialogANDtreeview(10);
            sbmodel.updateAllDialogANDtreeview(40);
            while ((prev = recordedEvents.prevEvent()) != null) {
                // Group actions named on a begin marker run here, after every inner event of the
                // group has been undone. They run outside perform, so the replay flag is not set
                // while they change the link.
                if (prev.isBeginEventGroup()) {
                    nestLevel--;
                    try
                    {
						// BuildingGateFromOneModification: the link gets its shape from oldObject
						// back and the connect policy stored as the first entry of target2 is
						// reapplied, with line directions recomputed for policy 1; the repaint
						// covers the link's bounds from before and after.
						if(prev.getAction()!=null && prev.getAction().equals("BuildingGateFromOneModification"))
						{
							GLink glink = (GLink)prev.getTarget();
							Rectangle2D.Double recOld = null;
							try
							{
								recOld = (Rectangle2D.Double)((ReactionLink)glink).getBounds().clone();
							}catch(Exception myErr)
							{
								recOld = null;
							}

							SBEventProperty property = prev.getSBEventProperty();
							GLinkedShape shp = (GLinkedShape)(property.oldObject);
							glink.setGLinkedShape(shp);
							glink.update();

							Vector target2 = (Vector)prev.getTarget2();
							Integer iConnectPolicy=(Integer)(target2.get(0));
							GLinkConnectSchemeOwner cso = (GLinkConnectSchemeOwner) shp;
							cso.setConnectPolicy(iConnectPolicy.intValue());
							if(iConnectPolicy.intValue() == 1)
							{
								((GLinkedCreaseLine)shp).initLinesDirection();
							}
							Rectangle2D.Double recNew = null;
							try
							{
								recNew = (Rectangle2D.Double)((ReactionLink)glink).getBounds().clone();
							}catch(Exception myErr)
							{
								recNew = null;
							}
							structure.callbyuserRepaint(GUtil.union(recOld, recNew));
						}
						else if(prev.getAction()!=null && prev.getAction().equals("ChangeReactionConnectionPolicy"))
						{
							// ChangeReactionConnectionPolicy: the old shape is put back and its
							// process node reset to oldInt. The repaint area unions the link and
							// its attached links before and after with what autoAjustLinkLineConn
							// reports, falling back to the link's own bounds when a repaint call
							// fails.
							Rectangle2D redrawArea = null;

							GLink glink = (GLink)prev.getTarget();
							Rectangle2D.Double recOld = null;
							try
							{
								recOld = (Rectangle2D.Double)structure.repaintLinkandAllLinksWhichlinkingtome((ReactionLink)glink,false,false).clone();
							}catch(Exception myErr)
							{
								try
								{
									recOld = (Rectangle2D.Double)((ReactionLink)glink).getBounds().clone();
								}catch(Exception myErr2)
								{
									recOld = null;
								}
							}

							SBEventProperty property = prev.getSBEventProperty();
							GLinkedShape shp = (GLinkedShape)(property.oldObject);
							glink.setGLinkedShape(shp);
							if(shp instanceof StateTransition)
							{
								((StateTransition)shp).resetPorcessNode(property.oldInt);
							}
							else if(shp instanceof GLinkedLineComplex3)
							{
								((GLinkedLineComplex3)shp).resetProcessNode(shp,property.oldInt);
							}
							glink.update();
							Rectangle2D recOther = null;
							if(glink instanceof ReactionLink)
							{
								recOther = structure.autoAjustLinkLineConn((ReactionLink)glink);
							}
							Rectangle2D.Double recNew = null;
							try
							{
								recNew = (Rectangle2D.Double)structure.repaintLinkandAllLinksWhichlinkingtome((ReactionLink)glink,false).clone();
							}catch(Exception myErr)
							{
								try
								{
									recNew = (Rectangle2D.Double)((ReactionLink)glink).getBounds().clone();
								}catch(Exception myErr2)
								{
									recNew = null;
								}
							}
							redrawArea = GUtil.union(redrawArea, recOld);
							redrawArea = GUtil.union(redrawArea, recNew);
							redrawArea = GUtil.union(redrawArea, recOther);
							structure.callbyuserRepaint(redrawArea);
						}else if(prev.getAction()!=null && prev.getAction().equals("ChangeReactionConnectionPolicy2"))
						{
							// ChangeReactionConnectionPolicy2 acts only when the link's shape is a
							// mixed-notation line, either directly or as a logic gate's real line;
							// otherwise the repaint area stays empty.
							ReactionLink glink = (ReactionLink)prev.getTarget();
							SBEventProperty property = prev.getSBEventProperty();
							Rectangle2D redrawArea = null;

							Rectangle2D.Double recOld = null;
							Rectangle2D recOther = null;
							Rectangle2D.Double recMeNew = null;
							Rectangle2D.Double recNew = null;

							LinkedCreaseLineMixedNotation mixedline = null;

							boolean bAdjustMixedNotation = glink.getGLinkedShape() instanceof LinkedCreaseLineMixedNotation;
							if(bAdjustMixedNotation==true)
							{
								mixedline = (LinkedCreaseLineMixedNotation)(glink.getGLinkedShape());
							}
							else if(glink.getGLinkedShape() instanceof GLogicGate)
							{
								try
								{
									mixedline =(LinkedCreaseLineMixedNotation)((GLogicGate)(glink.getGLinkedShape())).getRealLine();
								}catch(Exception myErr)
								{
									mixedline = null;
								}
							}

							if(mixedline!=null)
							{
								try
								{
									recOld = (Rectangle2D.Double)structure.repaintLinkandAllLinksWhichlinkingtome(glink, false,false).clone();
								}catch(Exception myErr)
								{
									try
									{
										recOld = (Rectangle2D.Double)glink.getBounds().clone();
									}catch(Exception myErr2)
									{
										recOld = null;
									}
								}
								// oldAddtion is either a map of link line indexes, applied to
								// every link, or a single end position index written into the end
								// position info and re-targeted at slot 1.
								if(property.oldAddtion instanceof HashMap)
								{
									HashMap<Object, Integer> mapLinkLineIndex = (HashMap<Object, Integer>)(property.oldAddtion);
									LinkedCreaseLineMixedNotation.resetAllLinksLinkLineIndex(mapLinkLineIndex, glink);
								}
								else if(property.oldAddtion instanceof Integer)
								{
									try
									{
										int iIndex = ((Integer)(property.oldAddtion)).intValue();
										try
										{
											mixedline.getEndLinkPositionInfo().setPosition(iIndex);
										}catch(Exception myErr)
										{
										}
										glink.setTargetAt(glink.getTargetAt(1), 1, mixedline.getEndLinkPositionInfo());
										recMeNew = (Rectangle2D.Double)glink.update();
									}catch(Exception myErr)
									{
									}
								}

								if(glink instanceof ReactionLink)
								{
									recOther = structure.autoAjustLinkLineConn(glink);
								}
								try
								{
									recNew = (Rectangle2D.Double)structure.repaintLinkandAllLinksWhichlinkingtome(glink,false).clone();
								}catch(Exception myErr)
								{
									try
									{
										recNew = (Rectangle2D.Double)glink.getBounds().clone();
									}catch(Exception myErr2)
									{
										recNew = null;
									}
								}
							}
							redrawArea = GUtil.union(redrawArea, recOld);
							redrawArea = GUtil.union(redrawArea, recMeNew);
							redrawArea = GUtil.union(redrawArea, recNew);
							redrawArea = GUtil.union(redrawArea, recOther);
							structure.callbyuserRepaint(redrawArea);
						}
                    }catch(Exception myErr)
                    {
                    }
                    // Runs after every begin marker, whether or not a named action was handled.
                    sbframe.setChanged(recordedEvents.hasPrevEvent());
                } else if (prev.isEndEventGroup()) {
                    nestLevel++;
                } else {
                    // Each inner event is replayed on its own; an exception from one is swallowed,
                    // so the rest of the group is still undone.
                    try {
                        perform(prev, UNDO);
                    } catch (Exception e) {
                    }
                }

                if (nestLevel <= 0)
                    break;
            }
        }catch(Exception e)
        {
        }finally
        {
            sbmodel.updateAllDialogANDtreeview(20);
            sbmodel.updateAllDialogANDtreeview(30);
        }
	}

	/**
	 * Forward counterpart of undo: a begin marker raises nestLevel and an end marker lowers it, so
	 * for [BEGIN, A, B, END] the walk goes BEGIN (1), A, B, END (0) and stops.
	 */
	public void redo() {
        if (!recordedEvents.hasNextEvent())
			return;
        addLog("Redo");
		SBEvent next;
		int nestLevel = 0;
        try {
            sbmodel.updateAllDialogANDtreeview(10);
            sbmodel.updateAllDialogANDtreeview(40);
            while ((next = recordedEvents.nextEvent()) != null) {
                if (next.isBeginEventGroup()) {
                    nestLevel++;
                    try
                    {
						// BuildingGateFromOneModification is handled on the begin marker, before
						// the inner events are redone, and installs the shape from newObject;
						// unlike undo, it does not reapply a connect policy.
						if(next.getAction()!=null && next.getAction().equals("BuildingGateFromOneModification"))
						{
							GLink glink = (GLink)next.getTarget();
							Rectangle2D.Double recOld = null;
							try
							{
								recOld = (Rectangle2D.Double)((ReactionLink)glink).getBounds().clone();
							}catch(Exception myErr)
							{
								recOld = null;
							}

							SBEventProperty property = next.getSBEventProperty();
							GLinkedShape shp = (GLinkedShape)(property.newObject);
							glink.setGLinkedShape(shp);
							glink.update();
							Rectangle2D.Double recNew = null;
							try
							{
								recNew = (Rectangle2D.Double)((ReactionLink)glink).getBounds().clone();
							}catch(Exception myErr)
							{
								recNew = null;
							}
							structure.callbyuserRepaint(GUtil.union(recOld, recNew));
						}
                    }catch(Exception myErr)
                    {
                    }
                } else if (next.isEndEventGroup()) {
                        // The connection policy actions are handled on the end marker, after the
                        // inner events have been redone, just as undo handles them once its inner
                        // events are done; they use newObject, newInt and newAddtion.
                        nestLevel--;
                    try
                    {
						if(next.getAction()!=null && next.getAction().equals("ChangeReactionConnectionPolicy"))
						{
							Rectangle2D redrawArea = null;

							GLink glink = (GLink)next.getTarget();
							Rectangle2D.Double recOld = null;
							try
							{
								recOld = (Rectangle2D.Double)structure.repaintLinkandAllLinksWhichlinkingtome((ReactionLink)glink,false,false).clone();
							}catch(Exception myErr)
							{
								try
								{
									recOld = (Rectangle2D.Double)((ReactionLink)glink).getBounds().clone();
								}catch(Exception myErr2)
								{
									recOld = null;
								}
							}

							SBEventProperty property = next.getSBEventProperty();
							GLinkedShape shp = (GLinkedShape)(property.newObject);
							glink.setGLinkedShape(shp);
							if(shp instanceof StateTransition)
							{
								((StateTransition)shp).resetPorcessNode(property.newInt);
							}
							else if(shp instanceof GLinkedLineComplex3)
							{
								((GLinkedLineComplex3)shp).resetProcessNode(shp,property.newInt);
							}
							glink.update();
							Rectangle2D recOther = null;
							if(glink instanceof ReactionLink)
							{
								recOther = structure.autoAjustLinkLineConn((ReactionLink)glink);
							}
							Rectangle2D.Double recNew = null;
							try
							{
								recNew = (Rectangle2D.Double)structure.repaintLinkandAllLinksWhichlinkingtome((ReactionLink)glink,false).clone();
							}catch(Exception myErr)
							{
								try
								{
									recNew = (Rectangle2D.Double)((ReactionLink)glink).getBounds().clone();
								}catch(Exception myErr2)
								{
									recNew = null;
								}
							}
							redrawArea = GUtil.union(redrawArea, recOld);
							redrawArea = GUtil.union(redrawArea, recNew);
							redrawArea = GUtil.union(redrawArea, recOther);
							structure.callbyuserRepaint(redrawArea);
						}else if(next.getAction()!=null && next.getAction().equals("ChangeReactionConnectionPolicy2")) {
							ReactionLink glink = (ReactionLink)next.getTarget();

							SBEventProperty property = next.getSBEventProperty();
							Rectangle2D redrawArea = null;

							Rectangle2D.Double recOld = null;
							Rectangle2D recOther = null;
							Rectangle2D.Double recMeNew = null;
							Rectangle2D.Double recNew = null;

							LinkedCreaseLineMixedNotation mixedline = null;

							boolean bAdjustMixedNotation = glink.getGLinkedShape() instanceof LinkedCreaseLineMixedNotation;
							if(bAdjustMixedNotation==true)
							{
								mixedline = (LinkedCreaseLineMixedNotation)(glink.getGLinkedShape());
							}
							else if(glink.getGLinkedShape() instanceof GLogicGate)
							{
								try
								{
									mixedline =(LinkedCreaseLineMixedNotation)((GLogicGate)(glink.getGLinkedShape())).getRealLine();
								}catch(Exception myErr)
								{
									mixedline = null;
								}
							}

							if(mixedline!=null)
							{
								try
								{
									recOld = (Rectangle2D.Double)structure.repaintLinkandAllLinksWhichlinkingtome(glink,false,false).clone();
								}catch(Exception myErr)
								{
									try
									{
										recOld = (Rectangle2D.Double)glink.getBounds().clone();
									}catch(Exception myErr2)
									{
										recOld = null;
									}
								}

								if(property.newAddtion instanceof HashMap)
								{
									HashMap<Object, Integer> mapLinkLineIndex = (HashMap<Object, Integer>)(property.newAddtion);
									LinkedCreaseLineMixedNotation.resetAllLinksLinkLineIndex(mapLinkLineIndex, glink);
								}
								else if(property.newAddtion instanceof Integer)
								{
									try
									{
										int iIndex = ((Integer)(property.newAddtion)).intValue();
										try
										{
											mixedline.getEndLinkPositionInfo().setPosition(iIndex);
										}catch(Exception myErr)
										{
										}
										glink.setTargetAt(glink.getTargetAt(1), 1, mixedline.getEndLinkPositionInfo());
										recMeNew = (Rectangle2D.Double)glink.update();
									}catch(Exception myErr)
									{
									}
								}

								if(glink instanceof ReactionLink)
								{
									recOther = structure.autoAjustLinkLineConn(glink);
								}
								try
								{
									recNew = (Rectangle2D.Double)structure.repaintLinkandAllLinksWhichlinkingtome(glink,false).clone();
								}catch(Exception myErr)
								{
									try
									{
										recNew = (Rectangle2D.Double)glink.getBounds().clone();
									}catch(Exception myErr2)
									{
										recNew = null;
									}
								}
							}
							redrawArea = GUtil.union(redrawArea, recOld);
							redrawArea = GUtil.union(redrawArea, recMeNew);
							redrawArea = GUtil.union(redrawArea, recNew);
							redrawArea = GUtil.union(redrawArea, recOther);
							structure.callbyuserRepaint(redrawArea);
						}
                    }catch(Exception myErr)
                    {
                    }
                } else {
                    // As in undo, a failing event is skipped and the walk goes on.
                    try {
                        perform(next, REDO);
                    } catch (Exception e) {
                    }
                }
				if (nestLevel <= 0)
					break;
			}
		}catch(Exception e)
		{
		}finally
		{
            sbmodel.updateAllDialogANDtreeview(20);
			sbmodel.updateAllDialogANDtreeview(30);
		}		
	}


	public boolean isAbleToUndo() {
		return recordedEvents.hasPrevEvent();
	}

	public boolean isAbleToRedo() {
		return recordedEvents.hasNextEvent();
	}

	public boolean isPerformingUndoOrRedo() {
		return isPerformingUndoOrRedo;
	}
	/**
	 * Maps an event code to the name written in the log, building the table on the first call. -1
	 * and -2 are the group markers, and any code missing from the table gives UNKNOW OPERATION.
	 */
	public static String getOperationName(int operateType)
	{
		if(operationNames==null)
		{
			operationNames = new Hashtable();
            operationNames.put(new Integer(-1), "BEGIN_EVENT_GROUP");
            operationNames.put(new Integer(-2), "END_EVENT_GROUP");
			operationNames.put(new Integer(1), "ADD_ELEMENT");
			operationNames.put(new Integer(2), "ADD_ELEMENT_VECTOR");
			operationNames.put(new Integer(3), "PASTE_ELEMENT_VECTOR");
			operationNames.put(new Integer(4), "REMOVE_ELEMENT");
			operationNames.put(new Integer(5), "REMOVE_ELEMENT_VECTOR");
			operationNames.put(new Integer(6), "ADD_AND_REMOVE_ELEMENT_VECTOR");
			operationNames.put(new Integer(7), "MOVE_ELEMENT");
			operationNames.put(new Integer(8), "MOVE_ELEMENT_VECTOR");
			operationNames.put(new Integer(9), "RESIZE_ELEMENT");
			operationNames.put(new Integer(10), "CHANGE_SPECIESALIAS_ACTIVITY");
			operationNames.put(new Integer(11), "CHANGE_SPECIES_PROPERTY");
			operationNames.put(new Integer(12), "CHANGE_COMPARTMENTALIAS_TYPE");
			operationNames.put(new Integer(13), "CHANGE_COMPARTMENT_PROPERTY");
			operationNames.put(new Integer(14), "UPDATE_PROTEIN");
			operationNames.put(new Integer(15), "CHANGE_LINK_PROPERTY");
			operationNames.put(new Integer(16), "CHANGE_MODEL_INFO");
			operationNames.put(new Integer(17), "CHANGE_SPECIES_PAINTING");
			operationNames.put(new Integer(18), "CHANGE_SPECIES_PAINTING_VECTOR");
			operationNames.put(new Integer(19), "CHANGE_COMPARTMENT_PAINTING");
			operationNames.put(new Integer(20), "CHANGE_COMPARTMENT_PAINTING_VECTOR");
			operationNames.put(new Integer(21), "CHANGE_LINK_PAINTING");
			operationNames.put(new Integer(22), "BEGIN_REFORM_SQUARE_LINES");
			operationNames.put(new Integer(23), "END_REFORM_SQUARE_LINES");
			operationNames.put(new Integer(24), "CHANGE_SQUARE_LINES_DIRECTION");
			operationNames.put(new Integer(25), "CHANGE_COMPLEX_VIEW");
			operationNames.put(new Integer(26), "UPDATE_GENE");
			operationNames.put(new Integer(27), "UPDATE_RNA");
			operationNames.put(new Integer(28), "UPDATE_ANTISENSERNA");
			operationNames.put(new Integer(29), "AUTO_LAYOUT");
			operationNames.put(new Integer(30), "START_PLUGIN");
			operationNames.put(new Integer(32), "LAYER_ADD");
            operationNames.put(new Integer(33), "LAYER_REMOVE");
            operationNames.put(new Integer(31), "CHANGE_LINK_PAINTING_VECTOR");
			operationNames.put(new Integer(34), "CHANGE_ANGLEOBJECT_PROPERTY");
			operationNames.put(new Integer(35), "CHANGE_PAINTING");
			operationNames.put(new Integer(36), "CHANGE_TEXT");
			operationNames.put(new Integer(37), "CHANGE_INFO_BOX");
		}

		// Codes are looked up as Integer keys.
		Object object = operationNames.get(new Integer(operateType));
		String oparationName = "UNKNOW OPERATION";
		if(object != null)
		{
			oparationName=String.valueOf(object);
		}
		return oparationName;
	}
	/**
	 * Reads an id through a public no-argument getId found by reflection, so it works for any
	 * object class that has one; a missing method or a failed call leaves the empty string.
	 */
	private String getIdBySBase(SBase base) {
		String id = "";
		Method getId = null;
		try {
			getId = base.getClass().getMethod("getId", null);
		} catch (NoSuchMethodException e) {
		}
		if(getId == null)
		{
			return id;
		}
		try {
			id = (String)getId.invoke(base, null);
		} catch (InvocationTargetException | IllegalAccessException e1) {
		}
		return id;
	}
	/**
	 * Finds the id of the SBML object behind an alias. The first of getOriginalSpecies,
	 * getOriginalCompartment and getParentReaction that the alias's class has is called, and a
	 * non-null result decides the answer alone, empty if it is not an SBase.
	 */
	private String getIdByHistory(Object alias, Vector sbEventHistorys) {
		String id = "";
		String method1 = "getOriginalSpecies";
		String method2 = "getOriginalCompartment";
		String method3 = "getParentReaction";
		Method m = null;
		try {
			m = alias.getClass().getMethod(method1, null);
		} catch (NoSuchMethodException e1) {
		}
		if(m == null)
		{
			try {
				m = alias.getClass().getMethod(method2, null);
			} catch (NoSuchMethodException e1) {
			}
		}
		if(m == null)
		{
			try {
				m = alias.getClass().getMethod(method3, null);
			} catch (NoSuchMethodException e1) {
			}
		}
		if(m == null)
		{
			return id;
		}
		Object sbmlObject = null;
		try {
			sbmlObject = m.invoke(alias, null);
		} catch (InvocationTargetException | IllegalAccessException e) {
		}
		if(sbmlObject != null)
		{
			try
			{
				SBase s = (SBase)sbmlObject;
				id = getIdBySBase(s);

			}catch(ClassCastException err)
			{

			}
			return id;
		}
		// Only when that object is null are the event's histories searched for this alias, using
		// the previous reference or else the next one; the first non-empty id found wins.
		if(sbEventHistorys == null)
		{
			return id;
		}
		int size = sbEventHistorys.size();
		for(int i = 0;i<size;i++)
		{
			SBEventReferenceHistory object = (SBEventReferenceHistory)sbEventHistorys.elementAt(i);
			if(alias.equals(object.getAlias()))
			{
				SBase s = object.getPrevReference();
				if(s == null)
				{
					s = object.getNextReference();
				}
				if(s != null)
				{
					id =getIdBySBase(s);
					if(!id.equals(""))
					{
						return id;
					}
				}
			}
		}
		return id;
	}

	/**
	 * Builds a log line's object list as TYPE:ID; entries. Null targets are skipped and nested
	 * vectors are walked recursively with the list so far passed as typeId, and an entry is added
	 * only if neither list already contains it, so each type and id pair appears once per line.
	 */
	private String getTargetsTypeAndId(String typeId,Vector targets,SBEvent event)
	{
		String typeIdList = "";
		int size = targets.size();
		for(int i = 0;i<size;i++)
		{
			Object element = targets.elementAt(i);
			if(element == null)
			{
				continue;
			}
			if (element instanceof Vector)
			{
				typeIdList +=getTargetsTypeAndId(typeIdList,(Vector)element,event);
				continue;
			}
			String PROTEINTYPENAME = "PROTEIN";
			String GENETYPENAME = "GENE";
			String RNATYPENAME = "RNA";
			String ANTISENSERNATYPENAME = "ANTISENSERNA";
			String COMPLEXTYPENAME = "COMPLEX";

			String COMPARTMENTTYPENAME = "COMPARTMENT";
			String NAMEIMAGETYPENAME = "NAMEIMAGE";
			String REACTIONLINKTYPENAME="REACTION";
			String LAYERTYPENAME="LAYER";
			String TEXTTYPENAME="TEXT";
			String OVALTYPENAME="OVAL";
			String SQUARETYPENAME="SQUARE";
			String LINETYPENAME ="LINE";
			String ARROWTYPENAME ="ARROW";
			String TAGTYPENAME="TAG";
			String type="";
			String id="";
			// A crease point is logged as the reaction link it belongs to: a complex3 owner yields
			// its link directly, and a plain line owner is matched against every structure link,
			// either as that link's shape or as one of the lines of a complex3 shape.
			if (element instanceof CreasePoint) {
				CreasePoint p = (CreasePoint)element;
				if(p.getOwner()!=null && p.getOwner() instanceof LinkedLineComplex3)
				{
					LinkedLineComplex3 l = (LinkedLineComplex3)p.getOwner();
					element = l.getReactionLink(structure);
				}else if(p.getOwner()!= null && p.getOwner() instanceof GLinkedLine)
				{
					GLinkedLine l =(GLinkedLine)p.getOwner();
	                Vector links = structure.getLinks();
					int count = links.size();
					for(int k = 0;k<count;k++)
					{
	                    try
	                    {
							GLink link = (GLink)links.elementAt(k);
							if(l.equals(link.getGLinkedShape()))
							{
								element = link;
								break;
							}else if((l instanceof LinkedCreaseLineForComplex3)&&(link.getGLinkedShape() instanceof GLinkedLineComplex3)) {
								GLinkedLineComplex3 complex3 = (GLinkedLineComplex3)link.getGLinkedShape();
								boolean found = false;
								for(int j=0;j<complex3.getLines().length;j++) {
									if(complex3.getLines()[j].equals(l)) {
										element = link;
										found = true;
										break;
									}
								}
								if(found) {
									break;
								}
							}
						}catch(Exception error)
						{
						}
					}
				}
				else
				{
					type = "CreasePoint";
					id = "NO_ID";
				}

			}
			// A link handle wrapper is logged as its target link.
			if (element instanceof GLinkHandlePointForUndo) {
				GLinkHandlePointForUndo p = (GLinkHandlePointForUndo)element;
				element = p.getTargetGLink();
			}
			if (element instanceof Protein) {
				type = PROTEINTYPENAME;
				Protein p = (Protein)element;
				id = p.getId();
			} else if (element instanceof Gene) {
				type = GENETYPENAME;
				Gene g = (Gene)element;
				id = g.getId();
			} else if (element instanceof RNA) {
				type = RNATYPENAME;
				RNA r = (RNA)element;
				id = r.getId();
			} else if (element instanceof AntiSenseRNA) {
				type = ANTISENSERNATYPENAME;
				AntiSenseRNA a = (AntiSenseRNA)element;
				id = a.getId();
			} else if (element instanceof ElementSpeciesAlias) {
				try {
					ElementSpeciesAlias alias = (ElementSpeciesAlias)element;
					MonoSpeciesShape shape = alias.getGFramedShape();
					MonoSpeciesProperty property = shape.getProperty();
					String aliasType = property.getType();
					if (aliasType.equals("PROTEIN"))
						type = PROTEINTYPENAME;
					else if (aliasType.equals("GENE"))
						type = GENETYPENAME;
					else if (aliasType.equals("RNA"))
						type = RNATYPENAME;
					else if (aliasType.equals("ANTISENSE_RNA"))
						type = ANTISENSERNATYPENAME;
					else
						type = aliasType;
					id = getIdByHistory(element,event.getReferenceHistories());
				} catch (ClassCastException e) {
					continue;
				}
			} else if (element instanceof ComplexSpeciesAlias) {
				type = COMPLEXTYPENAME;
				id = getIdByHistory(element,event.getReferenceHistories());	
			} else if (element instanceof CompartmentAlias) {
				type = COMPARTMENTTYPENAME;
				id = getIdByHistory(element,event.getReferenceHistories());
			}else if (element instanceof NameImage) {
				type = NAMEIMAGETYPENAME;
				id = ((NameImage)element).getString();
			}else if (element instanceof ReactionLink)
			{
				type = REACTIONLINKTYPENAME;
				id = getIdByHistory(element,event.getReferenceHistories());
			}else if (element instanceof LayerManager)
			{
				type = LAYERTYPENAME;
				id = String.valueOf(((LayerManager)element).getId());
			}else if (element instanceof LayerSpeciesAlias)
			{
				// Layer species aliases are logged as TEXT:NO_ID unless their symbol is a tag.
				type = TEXTTYPENAME;
				id = "NO_ID";
				LayerSpeciesSymbol symbol=null;
				try {
					LayerMonoSpeciesShape shape = ((LayerSpeciesAlias)element).getGFramedShape();
					symbol = shape.getSpeciesSymbol();
				}catch(Exception ex) {
					symbol = null;
				}
				// A tag's id is its text followed by its direction in parentheses.
				if(symbol instanceof LayerTagSymbol ) 
				{
					String direct = ((LayerTagSymbol) symbol).getTagDirect();
					type = TAGTYPENAME;
					id = ((LayerSpeciesAlias)element).getText()+"("+direct+")";
				} 
			}else if (element instanceof LayerClosedCompartmentAlias)
			{
				// Layer compartments are logged only for oval and square symbols, and layer lines
				// below only for plain and arrow symbols; any other symbol is left out.
				LayerClosedCompartmentAlias layerCompartment =(LayerClosedCompartmentAlias)element;
				SBSymbol symbol=layerCompartment.getSymbol();
				if(symbol instanceof LayerOvalSymbol)
				{
					type = OVALTYPENAME;
				}else if(symbol instanceof LayerSquareSymbol)
				{
					type = SQUARETYPENAME;
				}else{
					continue;
				}
				id = "NO_ID";
			}else if (element instanceof LayerReactionLink)
			{
				LayerReactionLink link = (LayerReactionLink)element;
				SBSymbol symbol = link.getSymbol();
				if(symbol instanceof LayerFreeLineArrowSymbol)
				{
					type =ARROWTYPENAME;
				}else if(symbol instanceof LayerFreeLineSymbol) 
				{
					type =LINETYPENAME;	
				}else 
				{
					continue;
				}
				id = "NO_ID";
			}else if (element instanceof GCreasePointForUndo) {
				type = "CreasePoint";
				id = "NO_ID";
			} else {
				// Anything not matched above is left out of the list.
				continue;
			}
			// For example, an alias whose species id is s1 produces PROTEIN:s1; which is skipped
			// if that text is already present.
			String newTypeId = type+":"+id+";";
			if(typeIdList.indexOf(newTypeId)<0&&typeId.indexOf(newTypeId)<0)
			{
				typeIdList +=newTypeId;
			}

		}
		return typeIdList;
	}
	/**
	 * Writes one log line for a stored event: the operation name, a tab, and OBJECTLIST=[...]
	 * built from the three targets with the trailing semicolon removed, for example ADD_ELEMENT
	 * then OBJECTLIST=[PROTEIN:s1]. An event with no recognised target gives OBJECTLIST=[].
	 */
	private void addLog(SBEvent event) {
		String data = getOperationName(event.getCode());
        Vector targets = new Vector();
		targets.add(event.getTarget());
		targets.add(event.getTarget2());
		targets.add(event.getTarget3());
		String typeAndName = "OBJECTLIST=[";
		String typeIdList = getTargetsTypeAndId("",targets,event);
		if(typeIdList.length()>0)
		{
			typeIdList = typeIdList.substring(0, typeIdList.length()-1);
		}
		typeAndName +=typeIdList;
		typeAndName +="]";
		data +="\t"+typeAndName;
        addLog(data);
	}
	/**
	 * Appends one line: timestamp, tab, text, newline. append is decided before resetLogFile
	 * creates the File, so the first write of each run opens the file without append and replaces
	 * what an earlier run left, while later writes append. IOExceptions are swallowed.
	 */
	public synchronized static void addLog(String log) {
        try {
            boolean append = logFile != null;
            BufferedWriter bufferWriter;
            FileWriter fileWriter;
            resetLogFile();
            // Locks on the shared File as well as on the class; both writers are closed after the
            // flush.
            synchronized (logFile) {
                Date today = new Date();
                DateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                String data = format.format(today) + "\t" + log + "\n";

				fileWriter = new FileWriter(logFile, append);
				bufferWriter = new BufferedWriter(fileWriter);
				bufferWriter.write(data);
				bufferWriter.flush();
				fileWriter.close();
				bufferWriter.close();

				fileWriter = null;
				bufferWriter = null;

            }
        } catch (IOException ioe) {
        }
	}

    /**
     * Points the log at Operation.log in the directory given by the user.dir property, joined with
     * the file.separator property; later calls keep the existing File.
     */
    private static synchronized void resetLogFile() {
        if (logFile == null) {
            String pathName = System.getProperty("user.dir");
            String fileName = pathName + System.getProperty("file.separator") + CELL_DESIGNER_LOGFILENAME;
            logFile = new File(fileName);
        }
    }
}
