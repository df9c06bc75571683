/*
 * Keeps a geometric construction: its elements in insertion order, the algorithms that compute
 * them, a name-to-element table, and for each handler algorithm the list of algorithms that depend
 * on it. An insert names the element, registers its algorithm and state, and records dependencies.
 * It then may merge the element into an equal existing one, drop it onto a free handler element,
 * or record incidences; a removal reverses this and prunes algorithms whose outputs no longer hold
 * a name. Moves bind a new position on a handler and then registerHandler traces it and updates
 * outdated algorithms. Selection methods share two scratch delta collections, cleared at the start
 * of each call and handed to listeners as they are, so a listener must read them before the next
 * selection call.
 */
package app.ui;

import app.geometry.TracingMover;
import app.ui.Base;
import app.ui.BasisPG;
import app.ui.DrawableElement;
import app.ui.ElementHandler;
import app.ui.ElementSet;
import app.ui.Graph;
import app.ui.IncidenceConstraint;
import app.ui.ListPair;
import app.ui.NumberElement;
import app.ui.ObjectHandle;
import app.ui.ObservableFlag;
import app.ui.ObservableValue;
import app.ui.PointConstructor;
import app.ui.ScriptWriter;
import app.ui.StopStatement;
import app.ui.TitledStateTool;
import app.ui.TracedLocus;

import de.telnetec.Cindy;
import de.telnetec.algorithms.Basis;
import de.telnetec.algorithms.IntersectionCircleCircle;
import de.telnetec.algorithms.IntersectionConicLine;
import de.telnetec.algorithms.Locus;
import de.telnetec.algorithms.OtherIntersectionCC;
import de.telnetec.algorithms.OtherIntersectionCL;
import de.telnetec.algorithms.Text;
import de.telnetec.api.CindyObject;
import de.telnetec.api.SelectionListener;
import de.telnetec.geometry.EuclideanBasis;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.awt.Color;
import java.awt.Graphics;
import java.io.PrintWriter;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import org.apache.log4j.Logger;

public class Construction
implements ElementRegistry, Observer
{
	/**
	 * Used for debug traces of adds and removals, and for errors when a new element's label is
	 * already taken.
	 */
	private static final Logger logger = Logger.getLogger("de.telnetec.geometry.Construction");
	/**
	 * Every element in the order it was added; selection-wide actions, writing extras, graph
	 * building and relocation walk this list.
	 */
	public PGElementList elements;
	/**
	 * Its value is the current GeometryModel (getGeometry casts it); reset registers this
	 * construction as an observer, and update reacts to changes of this value only.
	 */
	public ObservableValue state;
	public String currentTool;
	public String toolName;
	/**
	 * Set by reset to the wall-clock time in milliseconds.
	 */
	public long creationTime;
	public String title;
	public String fileName;
	/** The directory the construction was read from or saved to. */
	public String directory;
	/** Who saved the construction, and on which platform. */
	public String author;
	public String platform;
	/** Set once a construction file has been read completely. */
	public boolean loaded;
	/** Set while a locus samples its curve. */
	public static boolean samplingActive;
	/**
	 * Built with this construction; registerHandler hands every moved handler to it before
	 * outdated algorithms are updated.
	 */
	public TracingMover tracer;
	public static int counter;
	/**
	 * Read only by drawDebugMarker, which draws nothing while it is null; the static initializer
	 * sets it to null.
	 */
	public static Graphics debugGraphics;
	public static int debugX;
	/**
	 * Made by RejectFilterFactory; while it is null, insertElement skips both the equality merge
	 * and the incidence step.
	 */
	public RejectFilter rejectFilter;
	/**
	 * When false, insertElement fires no PortEvent for a merge and does not call flushPending;
	 * addElementChecked turns it off while it inserts an intersection's twin.
	 */
	public boolean checkEnabled;
	/** Set while a graph algorithm runs on the construction; the document is then not saved. */
	public boolean selectionPending;
	/**
	 * Set by every insertElement and cleared by reset.
	 */
	public boolean modified;
	/**
	 * Filled by addDropped together with pendingAlgorithms and emptied with it by clearPending.
	 */
	public PGElementList droppedElements;
	/**
	 * The TitledStateTool algorithms; updateDependents rebuilds their dependencies each time an
	 * element is added, renamed or removed.
	 */
	private Vector<Algorithm> textAlgorithms;
	/**
	 * Holders (ComparisonElement or IncidenceConstraint) built by proveEquality and addIncidences
	 * for the element being inserted.
	 */
	public Vector<Object> pendingEdges;
	/**
	 * Holders that the inserted element's algorithm collects in prepareFor; flushPending reports
	 * only holders not found here.
	 */
	public Vector<Object> removedEdges;
	/**
	 * The holders flushPending found new, each reported once as a PortEvent.
	 */
	public Vector<Object> addedEdges;
	/**
	 * Each distinct algorithm once, in insertion order; recomputing, writing and exporting follow
	 * this order.
	 */
	private Vector<Algorithm> algorithms;
	/**
	 * Algorithms of dropped elements, recomputed by updateFromSources and emptied by clearPending.
	 */
	private Vector pendingAlgorithms;
	/**
	 * Maps each ElementHandler algorithm to the algorithms depending on it; getDependents returns
	 * null for algorithms without an entry.
	 */
	public Hashtable dependents;
	/**
	 * Per handler, the dependents markDependencies kept; pruned by cleanupDependencies and dropped
	 * when the handler is pruned.
	 */
	private Hashtable dependencyLists;
	/**
	 * Name to element; the authority for names, which isReady compares against to decide whether
	 * an algorithm is still in use.
	 */
	private Hashtable labels;
	/**
	 * Recreated on reset and attached to focus; each inserted algorithm registers in it together
	 * with listPair and unregisters when pruned.
	 */
	public StateStream stateStream;
	public ListPair listPair;
	public boolean fresh;
	/**
	 * Recomputed by updateStatus: true only when every output it looked at is defined.
	 */
	public boolean allDefined;
	/**
	 * Recomputed by updateStatus: true when any output it looked at is hidden.
	 */
	public boolean anyHidden;
	public static boolean skipCheck;
	/**
	 * When its value is set, writeFigure ends the figure with the blocking statement.
	 */
	public ObservableFlag moveBlocking;
	public static boolean refreshing;
	/** Set when the last step by step move of a free element lost its way. */
	public boolean lost;
	/** Set when the last move was followed once more from the state kept before it. */
	public boolean dragged;
	/** Whether a move may be followed once more after it succeeded. */
	public boolean retraceAllowed = true;
	/** Moves are followed a second time while this is on. */
	public ObservableFlag traceMode = new ObservableFlag("traceMode", false);
	/** Steps skip refreshing derived state while this is on. */
	public boolean fastTrace;
	/** While on, no move is followed a second time, whatever traceMode says. */
	public static boolean fastMode;

	/** True while a file is read into a construction. */
	public static boolean loading;
	/**
	 * Its current field is the handler being traced; reset, pruning that handler and
	 * remove(handler) clear it.
	 */
	public FocusHolder focus;
	/**
	 * Lets refreshLociIn refresh a locus whose mover is not lastLocus.
	 */
	public boolean checkLoci;
	public boolean ready;
	/**
	 * Not read or written by the methods shown in this class.
	 */
	public ElementHandler replacement;
	/**
	 * The element that moveElement and moveLater leave in place.
	 */
	private PGElement anchor;
	/**
	 * The selected elements in selection order, kept in step with each element's selected flag by
	 * setSelectedFlag and the select methods.
	 */
	private ArrayList selection;
	private Vector selectionListeners;
	/**
	 * Listener objects told to start by notifyOthers.
	 */
	private Vector listeners;
	/**
	 * Non-null only while replaceOwner runs; it guards against nested calls.
	 */
	public ElementHandler activeHandler;
	public HashMap properties;
	/**
	 * ObjectListeners that receive PortEvents; fireEvent holds this vector's lock while it calls
	 * them.
	 */
	private final Vector eventListeners;
	/**
	 * Compared by refreshLociIn with each locus's mover; the static initializer sets it to null.
	 */
	public static PGElement lastLocus;
	private BasisPG activeBasis;
	/**
	 * Scratch deltas shared by every selection method: cleared on entry, filled with the elements
	 * whose state changed, then passed to listeners.
	 */
	private Collection<PGElement> selectedNow;
	private Collection<PGElement> deselectedNow;

	/**
	 * The element given here is skipped by moveElement and moveLater; null lets every unpinned
	 * handler element move.
	 */
	public void setAnchor(PGElement pgelement)
	{
		anchor = pgelement;
	}

	/**
	 * Builds every collection first, because reset empties them, restarts the streams and sets the
	 * Euclidean geometry.
	 */
	public Construction()
	{
		elements = new PGElementList();
		state = new ObservableValue("geometry");
		currentTool = null;
		toolName = null;
		tracer = new TracingMover(this);
		rejectFilter = RejectFilterFactory.create(this);
		checkEnabled = true;
		droppedElements = new PGElementList();
		textAlgorithms = new Vector<Algorithm>();
		pendingEdges = new Vector(10);
		removedEdges = new Vector(3);
		addedEdges = new Vector(3);
		algorithms = new Vector<Algorithm>();
		pendingAlgorithms = new Vector(3);
		dependents = new Hashtable();
		dependencyLists = new Hashtable();
		labels = new Hashtable();
		stateStream = new StateStream();
		listPair = new ListPair();
		fresh = true;
		allDefined = true;
		anyHidden = false;
		moveBlocking = new ObservableFlag("moveBlocking", false);
		refreshing = false;
		focus = new FocusHolder();
		ready = true;
		selection = new ArrayList();
		selectionListeners = new Vector();
		listeners = new Vector();
		activeHandler = null;
		properties = new HashMap();
		eventListeners = new Vector();
		selectedNow = new ArrayList();
		deselectedNow = new ArrayList();
		// reset also adds this construction as an observer of state; java.util.Observable ignores
		// an observer that is already registered.
		reset();
	}

	/**
	 * Hashtable.clone copies the table but not the elements, so callers may add or remove names
	 * without touching labels while sharing the elements themselves.
	 */
	public Hashtable getLabels()
	{
		return (Hashtable)labels.clone();
	}

	/**
	 * The tracer follows the move before replaceOwner recomputes the algorithms that the move made
	 * outdated.
	 */
	public void registerHandler(ElementHandler handler)
	{
		tracer.trace(handler);
		replaceOwner(handler);
	}

	/**
	 * Returns the construction to an empty Euclidean state; the stream and list pair are new
	 * objects attached to the cleared focus.
	 */
	public void reset()
	{
		creationTime = System.currentTimeMillis();
		modified = false;
		currentTool = null;
		toolName = null;
		allDefined = true;
		fresh = true;
		checkLoci = true;
		state.addObserver(this);
		skipCheck = false;
		focus.current = null;
		stateStream = new StateStream();
		stateStream.attach(focus);
		listPair = new ListPair();
		listPair.attach(focus);
		algorithms.removeAllElements();
		pendingAlgorithms.removeAllElements();
		elements.removeAllElements();
		droppedElements.removeAllElements();
		dependents.clear();
		labels.clear();
		textAlgorithms.removeAllElements();
		// The geometry is set last, so observers see the emptied construction, and update
		// deactivates any active basis.
		state.setValue(GeometryModel.EUCLIDEAN);
	}

	/**
	 * Each pending algorithm runs compute, updateOutputs, finish and refresh in that order;
	 * updateStatus then derives allDefined and anyHidden from these algorithms only.
	 */
	public void updateFromSources()
	{
		int i = pendingAlgorithms.size();
		for(int j = 0; j < i; j++)
		{
			Algorithm algorithm = (Algorithm)pendingAlgorithms.elementAt(j);
			algorithm.compute();
			algorithm.updateOutputs();
			algorithm.finish();
			algorithm.refresh();
		}
		updateStatus(pendingAlgorithms);
	}

	/**
	 * Recomputes the algorithms recorded as depending on the handler, without updateOutputs or
	 * refresh; the handler needs an entry in dependents, which insertElement creates for each
	 * ElementHandler, or getDependents returns null.
	 */
	public void updateHandler(ElementHandler handler)
	{
		Vector vector = getDependents(handler);
		int i = vector.size();
		for(int j = 0; j < i; j++)
		{
			Algorithm algorithm = (Algorithm)vector.elementAt(j);
			algorithm.compute();
			algorithm.finish();
		}
	}

	/**
	 * From i = 101 on, draws a 6 by 6 square at debugX - 4: i = 105 gives 105 % 20 = 5, below 10,
	 * so blue; i = 115 gives 15, so red.
	 */
	public void drawDebugMarker(int i)
	{
		if(i > 100 && debugGraphics != null)
		{
			debugGraphics.setColor(i % 20 < 10 ? Color.blue : Color.red);
			debugGraphics.fillRect(debugX - 4, 0, 6, 6);
		}
	}

	/**
	 * Returns whether the element was in elements; its controller leaves the simulation and it is
	 * deselected in either case.
	 */
	public boolean removeElement(PGElement pgelement, Dispatcher dispatcher)
	{
		// Deselected first, so selection listeners hear of it while the element still carries its
		// name.
		setSelected(pgelement, false);
		if(pgelement.getBehavior() != null)
			dispatcher.simulation.removeController(pgelement.getBehavior());
		boolean removed;
		if(removed = elements.contains(pgelement))
		{
			pgelement.onDetach(dispatcher);
			elements.removeElement(pgelement);
			// The element stops being a parent of every remaining element, including the mutual
			// parents set by addPendingDependencies.
			for(int j = 0; j < elements.size(); j++)
				elements.elementAt(j).parents.removeElement(pgelement);

			labels.remove(pgelement.name);
			if(pgelement.algorithm instanceof Text)
				textAlgorithms.removeElement(pgelement.algorithm);
			if(logger.isDebugEnabled())
				logger.debug((new StringBuffer()).append("remove p.label = ").append(pgelement.name).toString());
			// Clearing the name makes isReady treat this output as retired, so cleanupDependencies
			// may drop its algorithm once its other outputs are retired too.
			pgelement.name = null;
			cleanupDependencies();
			if(logger.isDebugEnabled())
			{
				logger.debug((new StringBuffer()).append("p.algorithm = ").append(pgelement.algorithm).toString());
				logger.debug((new StringBuffer()).append("algs.contains(p.algorithm) = ").append(algorithms.contains(pgelement.algorithm)).toString());
			}
		}
		// Runs even when the element was not in the construction, so text tools re-derive their
		// dependencies anyway.
		updateDependents(pgelement);
		return removed;
	}

	public void cleanupDependencies()
	{
		// Lists are pruned with commit false so nothing is committed there; commit and handler
		// cleanup happen once, in the final pass over algorithms, after every surviving list is
		// rid of retired entries.
		for(int i = 0; i < algorithms.size(); i++)
		{
			// Only handlers have lists; other algorithms give null and are skipped.
			Vector dependentList;
			if((dependentList = getDependents(algorithms.elementAt(i))) != null)
				pruneVector(dependentList, false);
		}

		for(int j = 0; j < algorithms.size(); j++)
		{
			Vector dependencyList;
			if((dependencyList = (Vector)dependencyLists.get(algorithms.elementAt(j))) != null)
				pruneVector(dependencyList, false);
		}

		pruneVector(algorithms, true);
	}

	/**
	 * Removes every entry that isReady accepts and returns true when the vector ends up empty.
	 * With commit set, each removed algorithm is committed to the state stream and, if it is a
	 * handler, loses its dependents and dependency lists and stops being the focus.
	 */
	public boolean pruneVector(Vector vector, boolean commit)
	{
		for(int j = 0; j < vector.size(); j++)
			if(isReady((Algorithm)vector.elementAt(j), commit))
			{
				Algorithm algorithm = (Algorithm)vector.elementAt(j);
				vector.removeElementAt(j);
				if(commit && (algorithm instanceof ElementHandler))
				{
					if(focus.current == algorithm)
						focus.current = null;
					removeDependents(algorithm);
					dependencyLists.remove(algorithm);
				}
				// The next entry has shifted into index j; stepping back re-examines it, otherwise
				// an entry right after a removed one would be skipped.
				j--;
			}

		return vector.size() == 0;
	}

	/**
	 * Only the dependents table is cleared here; pruneVector removes the dependency list itself.
	 */
	private void removeDependents(Algorithm algorithm)
	{
		dependents.remove(algorithm);
	}

	// An algorithm is ready to go once none of its outputs is still registered under its label.
	public boolean isReady(Algorithm algorithm, boolean commit)
	{
		// Example: an intersection with outputs A, still in labels, and B, with no name; A makes
		// the method return false. Once A is removed and its name cleared, both outputs pass, and
		// with commit set its state is unregistered before it returns true.
		int i = 0;
		label0:
		do
		{
			do
			{
				if(i >= algorithm.getOutput().length)
					break label0;
				if(algorithm.getOutput()[i].name == null)
					break;
				if(labels.get(algorithm.getOutput()[i].name) != algorithm.getOutput()[i])
					break;
				return false;
			} while(true);
			i++;
		} while(true);
		if(commit)
			algorithm.unregisterState(stateStream, listPair);
		return true;
	}

	/**
	 * Gathers the holders the element's algorithm already has, so that flushPending reports only
	 * holders new to this insertion; null just clears both vectors.
	 */
	public void prepareFor(PGElement pgelement)
	{
		removedEdges.removeAllElements();
		addedEdges.removeAllElements();
		if(pgelement != null)
			pgelement.algorithm.collectInto(removedEdges, pgelement);
	}

	/**
	 * Returns the target of the first holder that has one, or null for an empty vector or no
	 * targets.
	 */
	public TracedLocus findTracedLocus(Vector vector)
	{
		for(int j = 0; j < vector.size(); j++)
			if(((AbstractHolder)vector.elementAt(j)).target != null)
				return ((AbstractHolder)vector.elementAt(j)).target;

		return null;
	}

	/**
	 * Returns whether any holder was built; both vectors are cleared first, so insertElement's
	 * look at pendingEdges.elementAt(0) sees only this element's candidates.
	 */
	public boolean proveEquality(PGElement pgelement)
	{
		boolean added = false;
		pendingEdges.removeAllElements();
		removedEdges.removeAllElements();
		// The preference defaults to on; when it is off, no comparison is built and no merge
		// happens.
		if(Preferences.getBooleanOrDefault("cinderella.proveequality", true))
			for(int i = 0; i < algorithms.size(); i++)
			{
				Algorithm algorithm = algorithms.elementAt(i);
				// Outputs of the element's own algorithm, its siblings, are never compared with
				// it.
				if(algorithm == pgelement.algorithm)
					continue;
				for(int j = 0; j < algorithm.getOutput().length; j++)
				{
					PGElement output = algorithm.getOutput()[j];
					// Each output that can be shown and is reachable from the element becomes one
					// pair (output, element); for example, two such outputs give two holders.
					if(!output.neverShown && output.isReachableFrom(pgelement) && output != pgelement)
					{
						ComparisonElement comparisonelement = new ComparisonElement();
						ElementSet elementset = new ElementSet();
						elementset.add(output);
						elementset.add(pgelement);
						comparisonelement.setInputs(elementset);
						comparisonelement.createOutputs();
						pendingEdges.addElement(comparisonelement);
						added = true;
					}
				}

			}

		return added;
	}

	/**
	 * Appends an IncidenceConstraint for each shown output still in elements that is compatible
	 * with the element; pendingEdges is not cleared here, so earlier holders stay ahead of these.
	 */
	public boolean addIncidences(PGElement pgelement)
	{
		boolean added = false;
		for(int i = 0; i < algorithms.size(); i++)
		{
			Algorithm algorithm = algorithms.elementAt(i);
			for(int j = 0; j < algorithm.getOutput().length; j++)
			{
				PGElement output = algorithm.getOutput()[j];
				if(!output.neverShown && output.isCompatibleWith(pgelement) && output != pgelement && elements.contains(output))
				{
					IncidenceConstraint incidenceconstraint = new IncidenceConstraint();
					ElementSet elementset = new ElementSet();
					elementset.add(output);
					elementset.add(pgelement);
					incidenceconstraint.setInputs(elementset);
					incidenceconstraint.createOutputs();
					pendingEdges.addElement(incidenceconstraint);
					added = true;
				}
			}

		}

		return added;
	}

	/**
	 * Each incidence pair becomes mutual parents, each side added once; comparison holders are
	 * ignored, and the vector is emptied afterwards.
	 */
	public void addPendingDependencies()
	{
		for(int i = 0; i < pendingEdges.size(); i++)
		{
			Object edge = pendingEdges.elementAt(i);
			if(edge instanceof IncidenceConstraint)
			{
				AlgorithmBase constraint = (IncidenceConstraint)edge;
				PGElement first = constraint.getInputs()[0];
				PGElement second = constraint.getInputs()[1];
				if(!first.parents.contains(second))
					first.parents.addElement(second);
				if(!second.parents.contains(first))
					second.parents.addElement(first);
			}
		}

		pendingEdges.removeAllElements();
	}

	/**
	 * A holder also found in removedEdges is taken from it and not reported; the rest collect in
	 * addedEdges and each gets one PortEvent.
	 */
	public void flushPending(PGElement pgelement)
	{
		for(int i = 0; i < pendingEdges.size(); i++)
		{
			AbstractHolder holder = (AbstractHolder)pendingEdges.elementAt(i);
			if(!removedEdges.removeElement(holder))
				addedEdges.addElement(holder);
		}

		for(int j = 0; j < addedEdges.size(); j++)
			fireEvent(new PortEvent(this, (AbstractHolder)addedEdges.elementAt(j)));

	}

	public PGElement findElement(String name)
	{
		return (PGElement)labels.get(name);
	}

	/** The element of that name, or null; the same as findElement. */
	public PGElement getElementByName(String name)
	{
		return findElement(name);
	}

	/**
	 * True while elements dropped onto the construction (Dispatcher.addRawElement) wait for their
	 * update.
	 */
	public boolean isDirty()
	{
		return !pendingAlgorithms.isEmpty();
	}

	/**
	 * Brings the construction up to date after a script changed it, as after reading a text.
	 */
	public void flush()
	{
		endBatch();
	}

	/**
	 * Example: a name containing a double-quote character is refused.
	 */
	public boolean acceptsName(String name)
	{
		// True when name has no double-quote character; the labels are not consulted.
		return name.indexOf('"') == -1;
	}

	/**
	 * The old name is removed first, so renaming to the same name works; if the new name is
	 * already taken, labels then maps it to this element.
	 */
	public void renameElement(PGElement element, String name)
	{
		labels.remove(element.name);
		element.name = name;
		// Refreshed before the new name is registered, so the algorithm shows the new name.
		element.algorithm.refresh();
		labels.put(name, element);
		updateDependents(element);
	}

	// Returns the first free label of the form "*?!#<n>".
	public String getName()
	{
		String s = "*?!#";
		int i;
		// Counts up from 0 until a name is unused: if the prefix with 0 and with 1 is taken, the
		// result ends in 2.
		for(i = 0; labels.containsKey((new StringBuffer()).append(s).append(i).toString()); i++);
		return (new StringBuffer()).append(s).append(i).toString();
	}

	/**
	 * For each text tool: detach it from every dependents list, reset its text from its title, and
	 * trace its inputs again, so its dependencies match its current text; then it is computed and
	 * refreshed.
	 */
	public void updateDependents(PGElement pgelement)
	{
		for(int i = 0; i < textAlgorithms.size(); i++)
		{
			TitledStateTool textTool = (TitledStateTool)textAlgorithms.elementAt(i);
			// The loop header does the work: for every handler key, the text tool is taken out of
			// that handler's dependents list.
			for(Enumeration enumeration = dependents.keys(); enumeration.hasMoreElements(); getDependents((Algorithm)enumeration.nextElement()).removeElement(textTool));
			textTool.setText(textTool.getTitle());
			resetFlags();
			// resetFlags first, because propagateDependency stops at algorithms already visited.
			propagateDependency(textTool, textTool);
			textTool.compute();
			textTool.refresh();
		}

	}

	/**
	 * Inserts with no filter, so the equality merge and the incidence step are skipped; a new
	 * filter is created afterwards.
	 */
	public PGElement addElementWithProver(PGElement pgelement, Dispatcher dispatcher)
	{
		rejectFilter = null;
		PGElement added = insertElement(pgelement, dispatcher);
		rejectFilter = RejectFilterFactory.create(this);
		return added;
	}

	/**
	 * For a conic-line or circle-circle intersection whose other output has no name yet, the twin
	 * is inserted first. If that insert returns a different point, the twin equals an existing
	 * point P, and the requested output is built as the other intersection through P. Otherwise
	 * the twin is removed again and the element is inserted as usual.
	 */
	public PGElement addElementChecked(PGElement pgelement, Dispatcher dispatcher)
	{
		logger.debug((new StringBuffer()).append("adding ").append(pgelement).toString());
		logger.debug((new StringBuffer()).append("algorithm is ").append(pgelement.algorithm).toString());
		if(pgelement.algorithm instanceof IntersectionConicLine)
		{
			PGElement apgelement[] = pgelement.algorithm.getOutput();
			// The twin is output 0 unless output 0 is the element itself, in which case it is
			// output 1.
			PGElement other = apgelement[0] != pgelement ? apgelement[0] : apgelement[1];
			PGElement pgelement2 = (PGPoint)other;
			if(pgelement2.name == null)
			{
				checkEnabled = false;
				// Inserted with checkEnabled off, so a merge found here fires no PortEvent and no
				// pending holders are flushed.
				PGPoint pgpoint1 = (PGPoint)insertElement(pgelement2, dispatcher);
				if(pgpoint1 != pgelement2)
				{
					Algorithm algorithm = new OtherIntersectionCL();
					PGElement apgelement1[] = pgelement.algorithm.getInputs();
					// Inputs are the two intersected objects followed by the existing point; the
					// new algorithm gets the dispatcher's geometry before it computes.
					algorithm.setInputs(new PGElement[]{
						apgelement1[0], apgelement1[1], pgpoint1
					});
					algorithm.createOutputs();
					algorithm.setGeometry(dispatcher.kernel.getGeometry());
					algorithm.compute();
					algorithm.updateOutputs();
					algorithm.finish();
					checkEnabled = true;
					return insertElement(algorithm.getOutput()[0], dispatcher);
				}
				checkEnabled = true;
				removeElement(pgelement2, dispatcher);
			}
		} else
		if(pgelement.algorithm instanceof IntersectionCircleCircle)
		{
			PGElement apgelement2[] = pgelement.algorithm.getOutput();
			PGElement other1 = apgelement2[0] != pgelement ? apgelement2[0] : apgelement2[1];
			PGElement pgelement3 = (PGPoint)other1;
			logger.debug(pgelement3);
			if(pgelement3.name == null)
			{
				checkEnabled = false;
				PGPoint pgpoint2 = (PGPoint)insertElement(pgelement3, dispatcher);
				logger.debug((new StringBuffer()).append("proverPoint = ").append(pgpoint2).toString());
				if(pgpoint2 != pgelement3)
				{
					Algorithm algorithm1 = new OtherIntersectionCC();
					PGElement apgelement3[] = pgelement.algorithm.getInputs();
					algorithm1.setInputs(new PGElement[]{
						apgelement3[0], apgelement3[1], pgpoint2
					});
					algorithm1.createOutputs();
					algorithm1.setGeometry(dispatcher.kernel.getGeometry());
					algorithm1.compute();
					algorithm1.updateOutputs();
					algorithm1.finish();
					checkEnabled = true;
					return insertElement(algorithm1.getOutput()[0], dispatcher);
				}
				checkEnabled = true;
				removeElement(pgelement3, dispatcher);
			}
		}
		return insertElement(pgelement, dispatcher);
	}

	/**
	 * Steps, in this order: register the name, register the algorithm and trace its dependencies,
	 * then either merge with an equal element, drop onto a free handler element, or record
	 * incidences; loci and text tools are updated at the end.
	 */
	private PGElement insertElement(PGElement pgelement, Dispatcher dispatcher)
	{
		Algorithm algorithm = pgelement.algorithm;
		pgelement.setDispatcher(dispatcher);
		modified = true;
		elements.addElement(pgelement);
		pgelement.setElementMap(this);
		// An unnamed element gets the next free standard label; a clash with a given name is only
		// logged, and labels.put below then maps the name to the new element.
		if(pgelement.name == null)
			pgelement.name = newElementLabel(pgelement);
		else
		if(labels.get(pgelement.name) != null)
			logger.error((new StringBuffer()).append("Internal error. Label ").append(pgelement.name).append(" of new Element").toString());
		labels.put(pgelement.name, pgelement);
		// Text tools return early: they get no state registration and no dependency tracing beyond
		// updateDependents.
		if(algorithm instanceof TitledStateTool)
		{
			textAlgorithms.addElement(algorithm);
			algorithms.addElement(algorithm);
			updateDependents(pgelement);
			return pgelement;
		}
		// An algorithm with several outputs is registered once, when its first output arrives.
		if(!algorithms.contains(algorithm))
		{
			algorithms.addElement(algorithm);
			if(algorithm instanceof ElementHandler)
			{
				// Handlers get empty lists before tracing, so the trace below can record the
				// handler in its own list first.
				dependents.put(algorithm, new Vector());
				dependencyLists.put(algorithm, new Vector());
			}
			algorithm.registerState(stateStream, listPair);
			// Each traversal needs fresh visited flags; propagateDependency adds the algorithm to
			// the dependents list of every handler upstream of it.
			resetFlags();
			propagateDependency(algorithm, algorithm);
			if(algorithm.dependencyCount() != 0)
			{
				// With dependencies, the upstream algorithms are marked visited again, so
				// markDependencies keeps only dependents reachable from here or already listed.
				resetFlags();
				propagateChanges(algorithm);
				markDependencies(algorithm);
			}
		}
		// The new element equals an existing one: keep the other element under the new label.
		if(rejectFilter != null && proveEquality(pgelement) && rejectFilter.accepts(pgelement))
		{
			// The first pending holder is the comparison taken; the survivor is its input that is
			// not the new element.
			AbstractHolder holder = (AbstractHolder)pendingEdges.elementAt(0);
			if(checkEnabled)
				fireEvent(new PortEvent(this, holder));
			PGElement survivor = holder.getInputs()[0];
			if(survivor == pgelement)
				survivor = holder.getInputs()[1];
			String s = pgelement.name;
			removeElement(pgelement, dispatcher);
			// An unnamed survivor, such as an output that was never added, takes the new element's
			// label, joins elements and gets its own incidences.
			if(survivor.name == null)
			{
				elements.addElement(survivor);
				survivor.name = s;
				if(s == null)
					logger.error("Internal Error: oldlabel is null");
				labels.put(survivor.name, survivor);
				pendingEdges.removeAllElements();
				addIncidences(survivor);
				if(rejectFilter.accepts(survivor))
					addPendingDependencies();
			}
			updateLoci();
			updateDependents(survivor);
			return survivor;
		}
		// An element the current mode accepts may land on an existing free handler element that
		// can take its algorithm; the existing one then moves to it and the new one is removed.
		if(dispatcher.getMode().matches(pgelement))
		{
			FlatElement geoelement = (FlatElement)pgelement;
			// size() - 1 leaves out the last element, the one just added.
			for(int i = 0; i < elements.size() - 1; i++)
			{
				PGElement pgelement2 = elements.elementAt(i);
				if(!pgelement2.fixed && (pgelement2.algorithm instanceof ElementHandler) && ((ElementHandler)pgelement2.algorithm).canDrop(geoelement.algorithm))
				{
					Vec vec = new Vec();
					Vec vec1 = new Vec();
					geoelement.coords.normalize();
					// Ten steps blend the positions with weights j on the old and 10 - j on the
					// new: j = 10 is the old spot, j = 1 gives 1 part old and 9 parts new. Each
					// step is bound and traced, so the tracer follows a path, not a jump.
					for(int j = 10; j > 0; j--)
					{
						vec.assign(((FlatElement) (pgelement2)).coords).normalize().scale(j);
						vec1.assign(geoelement.coords).scale(10 - j);
						vec.add(vec1);
						((ElementHandler)pgelement2.algorithm).bindElement(pgelement2, vec);
						registerHandler((ElementHandler)pgelement2.algorithm);
					}

					removeElement(pgelement, dispatcher);
					return pgelement2;
				}
			}

		}
		// With a filter, only holders new to this insertion are reported (when checks are on), and
		// incidence pairs become mutual parents.
		if(rejectFilter != null)
		{
			prepareFor(pgelement);
			addIncidences(pgelement);
			rejectFilter.accepts(pgelement);
			if(checkEnabled)
				flushPending(pgelement);
			addPendingDependencies();
		}
		// Every insert recomputes each locus, since a new element can change what a locus depends
		// on.
		updateLoci();
		updateDependents(pgelement);
		return pgelement;
	}

	public void addListener(ObjectListener l)
	{
		eventListeners.addElement(l);
	}

	public void removeListener(ObjectListener l)
	{
		eventListeners.removeElement(l);
	}

	/**
	 * Vector methods lock the vector too, so a listener added from another thread waits until
	 * every listener has been called.
	 */
	public void fireEvent(PortEvent modelEvent)
	{
		logger.debug(modelEvent);
		synchronized(eventListeners)
		{
			for(int i = 0; i < eventListeners.size(); i++)
				((ObjectListener)eventListeners.elementAt(i)).onChange(modelEvent);

		}
	}

	/**
	 * Walks upstream through the inputs' algorithms, adding dependent once to each handler list
	 * met on the way; visited flags stop repeats, so callers must run resetFlags first.
	 */
	public void propagateDependency(Algorithm source, Algorithm dependent)
	{
		if(!source.isVisited())
		{
			source.setVisited(true);
			PGElement apgelement[] = source.getInputs();
			Vector vector;
			if((vector = getDependents(source)) != null)
				if(!vector.contains(dependent))
					vector.addElement(dependent);
			for(int i = 0; i < apgelement.length; i++)
				propagateDependency(apgelement[i].algorithm, dependent);

			// When the dependent has an owner, the current tool of its geometry is walked as well,
			// so that tool's handlers also count it.
			if(dependent.getOwner() != null)
				propagateDependency(dependent.getGeometry().getCurrentTool().algorithm, dependent);
		}
	}

	/**
	 * Clears both the visited and the marked flags of every algorithm; every traversal here starts
	 * after it.
	 */
	public void resetFlags()
	{
		for(int i = algorithms.size(); i-- > 0;)
		{
			Algorithm algorithm = algorithms.elementAt(i);
			algorithm.setVisited(false);
			algorithm.setMarked(false);
		}

	}

	/**
	 * Marks as visited every algorithm that the given one depends on, itself included;
	 * isMovableWith and markDependencies read these flags.
	 */
	public void propagateChanges(Algorithm algorithm)
	{
		if(!algorithm.isVisited())
		{
			algorithm.setVisited(true);
			PGElement apgelement[] = algorithm.getInputs();
			for(int i = 0; i < apgelement.length; i++)
				propagateChanges(apgelement[i].algorithm);

		}
	}

	/**
	 * Elements whose algorithm needs an update become persistent; writeFigure and dependentsOf run
	 * this after setting their own flags.
	 */
	public void markMovable()
	{
		for(int j = 0; j < elements.size(); j++)
		{
			PGElement pgelement = elements.elementAt(j);
			if(pgelement.algorithm.needsUpdate())
				pgelement.setPersistent(true);
		}

	}

	/**
	 * Each prepared element's algorithm is marked changed, walking from the last element to the
	 * first.
	 */
	public void markDragged()
	{
		for(int i = elements.size() - 1; i >= 0; i--)
		{
			PGElement p = elements.elementAt(i);
			if(p.isPrepared())
				p.algorithm.markChanged(true);
		}

	}

	/**
	 * First pass: each prepared and persistent element whose algorithm needs an update is forced
	 * when flag is set, or has its update applied otherwise, and every such element finishes its
	 * update. Second pass: those that fail pick in the current geometry are forced.
	 */
	public void selectByState(boolean flag)
	{
		for(int j = elements.size() - 1; j >= 0; j--)
		{
			PGElement pgelement = elements.elementAt(j);
			if(pgelement.isPrepared() && pgelement.isPersistent())
			{
				if(pgelement.algorithm.needsUpdate())
				{
					if(flag)
						pgelement.algorithm.forceUpdate(true);
					else
						pgelement.algorithm.applyUpdate();
				}
				pgelement.algorithm.finishUpdate();
			}
		}

		for(int j = elements.size() - 1; j >= 0; j--)
		{
			PGElement pgelement1 = elements.elementAt(j);
			if(pgelement1.isPrepared() && pgelement1.isPersistent() && !pgelement1.pick(getGeometry()))
				pgelement1.algorithm.forceUpdate(true);
		}
	}

	/**
	 * Marks the algorithm and everything upstream once. For a handler, it keeps dependents that
	 * are in its dependency list or were visited by propagateChanges. An empty result leaves the
	 * old list in place.
	 */
	public void markDependencies(Algorithm algorithm)
	{
		if(algorithm.isMarked())
			return;
		algorithm.setMarked(true);
		PGElement apgelement[] = algorithm.getInputs();
		if(algorithm instanceof ElementHandler)
		{
			Vector survivors = new Vector();
			Vector dependentList = getDependents(algorithm);
			Vector dependencyList = (Vector)dependencyLists.get(algorithm);
			boolean kept = false;
			for(int j = 0; j < dependentList.size(); j++)
			{
				Algorithm dependent = (Algorithm)dependentList.elementAt(j);
				if(dependencyList.contains(dependent) || dependent.isVisited())
				{
					survivors.addElement(dependent);
					kept = true;
				}
			}

			if(kept)
			{
				dependencyLists.remove(algorithm);
				dependencyLists.put(algorithm, survivors);
			}
		}
		for(int i = 0; i < apgelement.length; i++)
			markDependencies(apgelement[i].algorithm);

	}

	public Vector getDependents(Algorithm algorithm)
	{
		return (Vector)dependents.get(algorithm);
	}

	/**
	 * Both the element and its algorithm are queued; isDirty reports true until clearPending.
	 */
	public void addDropped(PGElement pgelement)
	{
		droppedElements.addElement(pgelement);
		pendingAlgorithms.addElement(pgelement.algorithm);
	}

	public void clearPending()
	{
		pendingAlgorithms.removeAllElements();
		droppedElements.removeAllElements();
	}

	/**
	 * Only refreshes the shown state and the status flags; nothing is computed.
	 */
	public void recalculateAll()
	{
		updateStatus(algorithms);
	}

	public void markChanged(Vector vector)
	{
		int i = vector.size();
		for(int j = 0; j < i; j++)
		{
			Algorithm algorithm = (Algorithm)vector.elementAt(j);
			for(int k = 0; k < algorithm.getOutput().length; k++)
				algorithm.getOutput()[k].refreshShowing();

		}

	}

	public void refreshAll()
	{
		int i = elements.size();
		for(int j = 0; j < i; j++)
			elements.elementAt(j).refreshShowing();

	}

	/**
	 * allDefined is the AND and anyHidden the OR over all outputs of the vector; an empty vector
	 * gives true and false.
	 */
	public void updateStatus(Vector vector)
	{
		markChanged(vector);
		int j = vector.size();
		allDefined = true;
		anyHidden = false;
		for(int i = 0; i < j; i++)
		{
			Algorithm algorithm = (Algorithm)vector.elementAt(i);
			for(int k = 0; k < algorithm.getOutput().length; k++)
			{
				PGElement pgelement = algorithm.getOutput()[k];
				allDefined &= pgelement.isDefined();
				anyHidden |= pgelement.hidden;
			}

		}

	}

	public Object lookup(String name)
	{
		Object element;
		if((element = labels.get(name)) != null)
			return element;
		return null;
	}

	public String newElementLabel(PGElement pgelement)
	{
		if(pgelement instanceof PGPoint)
		{
			for(char c = 'A'; c <= 'Z'; c++)
				if(c != 'I' && c != 'J' && lookup(String.valueOf(c)) == null)
					return String.valueOf(c);

		}
		if(pgelement instanceof PGLine)
		{
			for(char c1 = 'a'; c1 <= 'z'; c1++)
				if(c1 != 'i' && c1 != 'j' && lookup(String.valueOf(c1)) == null)
					return String.valueOf(c1);

		}
		int i = 0;
		String s;
		while(lookup(s = (new StringBuffer()).append(pgelement.getTypeCode()).append(i).toString()) != null) 
			i++;
		return s;
	}

	public void writeElements(PrintWriter printwriter)
	{
		for(int j = 0; j < elements.size(); j++)
			elements.elementAt(j).writeExtras(printwriter);

	}

	/**
	 * One script line per algorithm in construction order, ended by a StopStatement.
	 */
	public void exportTo(ConstructionResult result)
	{
		for(int i = 0; i < algorithms.size(); i++)
			result.add(algorithms.elementAt(i).getScriptLine());

		result.add(new StopStatement());
	}

	/**
	 * With flag set, the selected elements become prepared and persistent before being marked.
	 * Then the algorithms are written in order, except Text, Base and hidden ones, with the
	 * geometry name printed each time it changes. Text algorithms follow, then Base ones.
	 */
	public void writeFigure(PrintWriter printwriter, boolean flag, boolean flag1, ScriptWriter scriptWriter, Vector vector)
	{
		if(flag)
		{
			for(int i = 0; i < elements.size(); i++)
			{
				PGElement pgelement = elements.elementAt(i);
				pgelement.setPrepared(pgelement.isSelected());
				pgelement.setPersistent(pgelement.isSelected());
				pgelement.clearPickResult();
			}

			markMovable();
			markDragged();
			selectByState(flag1);
		}
		GeometryModel paramtrenner = null;
		int k = algorithms.size();
		// With Cindy.demo set, only the first 15 algorithms are looked at, and skipped ones count
		// too: of 20 algorithms, indexes 0 to 14.
		for(int l = 0; l < (k <= 15 || !Cindy.demo ? k : 15); l++)
		{
			Algorithm algorithm = algorithms.elementAt(l);
			if(algorithm instanceof Text)
				continue;
			if(algorithm instanceof Base)
				continue;
			if(algorithm.isHidden())
				continue;
			GeometryModel style = algorithm.getGeometry();
			// A null geometry neither prints anything nor resets the last one printed, so a later
			// algorithm with the same geometry prints nothing.
			if(style != null && style != paramtrenner)
			{
				style.printGeometryName(printwriter);
				paramtrenner = style;
			}
			algorithm.writeTo(printwriter, flag, scriptWriter, vector);
		}

		for(int i1 = 0; i1 < algorithms.size(); i1++)
		{
			Algorithm textAlgorithm = algorithms.elementAt(i1);
			if((textAlgorithm instanceof Text) && !Cindy.demo)
				textAlgorithm.writeTo(printwriter, flag, scriptWriter, vector);
		}

		for(int j1 = 0; j1 < algorithms.size(); j1++)
		{
			Algorithm baseAlgorithm = algorithms.elementAt(j1);
			if(baseAlgorithm instanceof Base)
				baseAlgorithm.writeTo(printwriter, flag, scriptWriter, vector);
		}

		// Without flag the geometry name is written once more at the end.
		if(!flag)
			getGeometry().printGeometryName(printwriter);
		if(moveBlocking.value)
			printwriter.println("program.setBlocking();");
	}

	/**
	 * Writes just the given algorithms in the same three passes as writeFigure, without the hidden
	 * check; the first pass writes with the flag on, the text and base passes with it off, each
	 * with a new ScriptWriter.
	 */
	public void writeSubset(PrintWriter printwriter, Vector vector, Vector vector1)
	{
		GeometryModel paramtrenner = null;
		int i = vector.size();
		for(int k = 0; k < (i <= 15 || !Cindy.demo ? i : 15); k++)
		{
			Algorithm algorithm = (Algorithm)vector.elementAt(k);
			if(algorithm instanceof Text)
				continue;
			if(algorithm instanceof Base)
				continue;
			GeometryModel style = algorithm.getGeometry();
			if(style != null && style != paramtrenner)
			{
				style.printGeometryName(printwriter);
				paramtrenner = style;
			}
			algorithm.writeTo(printwriter, true, new ScriptWriter(printwriter), vector1);
		}

		for(int i1 = 0; i1 < vector.size(); i1++)
		{
			Algorithm textAlgorithm = (Algorithm)vector.elementAt(i1);
			if((textAlgorithm instanceof Text) && !Cindy.demo)
				textAlgorithm.writeTo(printwriter, false, new ScriptWriter(printwriter), vector1);
		}

		for(int j = 0; j < vector.size(); j++)
		{
			Algorithm baseAlgorithm = (Algorithm)vector.elementAt(j);
			if(baseAlgorithm instanceof Base)
				baseAlgorithm.writeTo(printwriter, false, new ScriptWriter(printwriter), vector1);
		}

		getGeometry().printGeometryName(printwriter);
	}

	public void refreshLoci()
	{
		refreshLociIn(algorithms);
	}

	/**
	 * Only Locus algorithms are computed; nothing is refreshed here.
	 */
	public void updateLoci()
	{
		int j = algorithms.size();
		for(int i = 0; i < j; i++)
		{
			Algorithm algorithm = algorithms.elementAt(i);
			if(algorithm instanceof Locus)
				algorithm.compute();
		}

	}

	/**
	 * Each locus is computed; && binds before ||, so it is refreshed when checkLoci holds and its
	 * mover is not lastLocus, or when its tracer exists and is moving.
	 */
	public void refreshLociIn(Vector vector)
	{
		int j = vector.size();
		for(int i = 0; i < j; i++)
		{
			Algorithm algorithm = (Algorithm)vector.elementAt(i);
			if(algorithm instanceof Locus)
			{
				algorithm.compute();
				if(checkLoci && ((Locus)algorithm).mover != lastLocus || ((Locus)algorithm).getTracer() != null && ((Locus)algorithm).getTracer().isMoving())
					algorithm.refresh();
			}
		}

	}

	/**
	 * A construction text is about to be read into the construction (paste, macro buttons):
	 * nothing is pending before it.
	 */
	public void beginBatch()
	{
		clearPending();
	}

	/**
	 * The text is read: the elements it dropped onto existing ones are updated, the whole
	 * construction is recomputed once and its elements shown anew.
	 */
	public void endBatch()
	{
		updateFromSources();
		clearPending();
		recomputeAll();
		updateLoci();
		refreshAll();
	}

	/**
	 * Computes every algorithm again in construction order, with the outputs' shown state
	 * (update), for instance after a blocker was switched.
	 */
	public void recalc()
	{
		for(int i = 0; i < algorithms.size(); i++)
			algorithms.elementAt(i).update();
		updateStatus(algorithms);
	}

	/**
	 * compute and refresh in construction order, so each algorithm reads inputs already
	 * recomputed.
	 */
	public void recomputeAll()
	{
		int j = algorithms.size();
		for(int i = 0; i < j; i++)
		{
			Algorithm algorithm = algorithms.elementAt(i);
			algorithm.compute();
			algorithm.refresh();
		}

	}

	/**
	 * The activeHandler guard makes a nested call during these updates do nothing; outdated
	 * algorithms are updated in element order.
	 */
	public void replaceOwner(ElementHandler handler)
	{
		if(activeHandler == null)
		{
			activeHandler = handler;
			int j = elements.size();
			for(int i = 0; i < j; i++)
			{
				Algorithm algorithm = elements.elementAt(i).algorithm;
				if(algorithm.isOutdated())
					algorithm.update();
			}

			activeHandler = null;
		}
	}

	public boolean hasElement(String name)
	{
		return labels.get(name) != null;
	}

	/**
	 * A flat element gives its coordinates, a number element its value as one entry; an unknown
	 * name or other kind gives an empty array.
	 */
	public Complex[] getCoordinates(String name)
	{
		PGElement element;
		if((element = (PGElement)labels.get(name)) != null)
		{
			if(element instanceof FlatElement)
				return ((FlatElement)element).coords.toComplexArray();
			if(element instanceof NumberElement)
				return new Complex[] {((NumberElement)element).value};
		}
		return new Complex[0];
	}

	/**
	 * Needs at least three entries, taken as homogeneous coordinates; further entries are ignored.
	 */
	public void setCoordinates(String name, Complex coords[])
	{
		setCoordinates(name, new Vec(coords[0], coords[1], coords[2]));
	}

	public void setCoordinates(String name, Vec vec)
	{
		PGElement element;
		if((element = (PGElement)labels.get(name)) != null)
			setCoordinates(element, vec);
	}

	/**
	 * Only elements whose algorithm has a dependents list move. Entry 0 is the first dependent
	 * recorded, and insertElement's first trace records the handler in its own list before
	 * anything else.
	 */
	public void setCoordinates(PGElement pgelement, Vec vec)
	{
		Vector vector;
		if((vector = getDependents(pgelement.algorithm)) != null)
		{
			ElementHandler handler = (ElementHandler)vector.elementAt(0);
			handler.bindElement(pgelement, vec);
			registerHandler(handler);
		}
	}

	/**
	 * Cartesian x and y become homogeneous coordinates with z = 1.
	 */
	public void setCoordinates(String name, double x, double y)
	{
		setCoordinates(name, new Vec(x, y, 1.0D));
	}

	public Hashtable getDependencyLists()
	{
		return dependencyLists;
	}

	public Vector getAlgorithms()
	{
		return algorithms;
	}

	/**
	 * True when the first element's algorithm is upstream of, or equal to, the second's; the flags
	 * are reset first.
	 */
	public boolean isMovableWith(PGElement pgelement, PGElement pgelement1)
	{
		resetFlags();
		propagateChanges(pgelement1.algorithm);
		return pgelement.algorithm.isVisited();
	}

	/**
	 * Non-handler elements, pinned elements and the anchor are left where they are.
	 */
	public void moveElement(PGElement pgelement, Vec vec)
	{
		if(pgelement.algorithm instanceof ElementHandler)
		{
			ElementHandler handler = (ElementHandler)pgelement.algorithm;
			if(!pgelement.appearance.getPinned() && pgelement != anchor)
			{
				handler.bindElement(pgelement, vec);
				registerHandler(handler);
			}
		}
	}

	// Queues the move on the dispatcher with a copy of the target position.
	public void moveLater(PGElement pgelement, Vec vec)
	{
		// Copied, so the caller may reuse vec before the task runs.
		final Vec vecCopy = new Vec(vec);
		Task task = new Task()
		{
			public void finish()
			{
			}

			// Runs later from the dispatcher's queue; pin and anchor are checked at that time, not
			// when the move was posted.
			public void execute()
			{
				if(pgelement.algorithm instanceof ElementHandler)
				{
					ElementHandler handler = (ElementHandler)pgelement.algorithm;
					if(!pgelement.appearance.getPinned() && pgelement != anchor)
					{
						handler.bindElement(pgelement, vecCopy);
						registerHandler(handler);
					}
				}
			}
		}
;
		Dispatcher.taskQueue.post(task);
	}

	public boolean isProverMode()
	{
		return state.value instanceof EuclideanBasis;
	}

	/**
	 * The basis active in prover mode is switched off first. A new basis is switched on and its
	 * geometry set, and null falls back to Euclidean.
	 */
	public void setActiveTool(BasisPG newBasis)
	{
		if(isProverMode())
		{
			PGElement p = getCurrentTool();
			if(p != null)
				((Basis)p.algorithm).setActive(false);
		}
		if(newBasis != null)
		{
			((Basis)newBasis.algorithm).setActive(true);
			state.setValue(newBasis.basis);
			// Assigned after setValue, so an update caused by the value change switches off the
			// previous basis, not this one.
			activeBasis = newBasis;
		} else
		{
			state.setValue(GeometryModel.EUCLIDEAN);
		}
	}

	public BasisPG getCurrentTool()
	{
		return getGeometry().getCurrentTool();
	}

	public GeometryModel getGeometry()
	{
		return (GeometryModel)state.value;
	}

	/** The geometry (getGeometry), as the tools hand it to their preview algorithms. */
	public GeometryModel getConstruction()
	{
		return getGeometry();
	}

	/**
	 * Vertices are elements whose user attribute "vertex" is "v", looked up by name. "u" edges
	 * join their algorithm's first two inputs, and "d" edges the endpoints GraphAlgorithm gives.
	 * An endpoint that is no vertex yields a null handle.
	 */
	public Graph buildGraph(Dispatcher dispatcher, GraphAlgorithm graphAlgorithm)
	{
		Graph graph = new Graph(graphAlgorithm);
		HashMap hashmap = new HashMap();
		for(int i = 0; i < elements.size(); i++)
		{
			PGElement element = elements.elementAt(i);
			String s;
			if((s = element.getUserAttribute("vertex")) != null && s.equals("v"))
			{
				ObjectHandle vertex = graph.getOrAddVertex(new CindyObject(dispatcher, element));
				hashmap.put(element.name, vertex);
			}
		}

		for(int j = 0; j < elements.size(); j++)
		{
			PGElement element = elements.elementAt(j);
			String s1;
			if("u".equals(s1 = element.getUserAttribute("edge")))
			{
				PGElement inputs[] = element.algorithm.getInputs();
				graph.addUndirectedEdge((ObjectHandle)hashmap.get(inputs[0].name), (ObjectHandle)hashmap.get(inputs[1].name), new CindyObject(dispatcher, element));
			}
			if("d".equals(s1))
			{
				PGElement endpoints[] = GraphAlgorithm.getEndpoints(element);
				graph.addDirectedEdge((ObjectHandle)hashmap.get(endpoints[0].name), (ObjectHandle)hashmap.get(endpoints[1].name), new CindyObject(dispatcher, element));
			}
		}

		return graph;
	}

	public void convertEdgesToDirected(GraphAlgorithm graphAlgorithm)
	{
		for(int i = 0; i < elements.size(); i++)
		{
			PGElement pgelement = elements.elementAt(i);
			if("u".equals(pgelement.getUserAttribute("edge")))
			{
				pgelement.setUserAttribute("edge", "d");
				graphAlgorithm.styleDirectedEdge(pgelement);
			}
		}

	}

	/**
	 * Directed ArcConic edges are deleted instead of converted; they are deleted after the loop,
	 * so elements does not change while it is walked.
	 */
	public void convertEdgesToUndirected(GraphAlgorithm graphAlgorithm, Dispatcher dispatcher)
	{
		Vector vector = new Vector();
		for(int i = 0; i < elements.size(); i++)
		{
			PGElement pgelement = elements.elementAt(i);
			if("d".equals(pgelement.getUserAttribute("edge")))
				if(pgelement instanceof ArcConic)
					vector.add(pgelement);
				else
				{
					pgelement.setUserAttribute("edge", "u");
					graphAlgorithm.styleEdge(pgelement);
				}
		}

		for(int j = 0; j < vector.size(); j++)
			dispatcher.deleteElement((PGElement)vector.elementAt(j));

	}

	/**
	 * Clears the special-vertex mark and restores the label kept under "oldlabel".
	 */
	public void restoreSpecialVertices()
	{
		for(int i = 0; i < elements.size(); i++)
		{
			PGElement pgelement = elements.elementAt(i);
			if(pgelement.getUserAttribute("specialvertex") != null)
			{
				pgelement.setUserAttribute("specialvertex", null);
				pgelement.setCustomLabel(pgelement.getUserAttribute("oldlabel"));
			}
		}

	}

	/**
	 * Deletes every element carrying a "dep" user attribute; they are collected first, so the walk
	 * over elements is not disturbed.
	 */
	public void addDependentEdges(Dispatcher dispatcher)
	{
		Vector vector = new Vector();
		for(int i = 0; i < elements.size(); i++)
		{
			PGElement pgelement = elements.elementAt(i);
			if(pgelement.getUserAttribute("dep") != null)
				vector.add(pgelement);
		}

		for(int j = 0; j < vector.size(); j++)
			dispatcher.deleteElement((PGElement)vector.elementAt(j));

	}

	public void writeVertices(GraphAlgorithm graphAlgorithm)
	{
		for(int i = 0; i < elements.size(); i++)
		{
			PGElement pgelement = elements.elementAt(i);
			if("v".equals(pgelement.getUserAttribute("vertex")))
				graphAlgorithm.labelVertex((PGPoint)pgelement);
		}

	}

	public void writeEdges(GraphAlgorithm graphAlgorithm)
	{
		for(int i = 0; i < elements.size(); i++)
		{
			PGElement pgelement = elements.elementAt(i);
			String s;
			if("d".equals(s = pgelement.getUserAttribute("edge")) || "u".equals(s))
				graphAlgorithm.setEdgeAttributes(pgelement);
		}

	}

	/**
	 * Any change of the geometry value switches off the active basis and forgets it.
	 */
	public void update(Observable observable, Object arg)
	{
		if(observable == state)
			if(activeBasis != null)
			{
				((Basis)activeBasis.algorithm).setActive(false);
				activeBasis = null;
			}
	}

	/**
	 * Clears the elements' selection flags, makes the point persistent and marks movable elements.
	 * It returns the point's algorithm first, then every algorithm needing an update in
	 * construction order.
	 */
	public Vector dependentsOf(PGElement point)
	{
		elements.unselectAll();
		point.setPersistent(true);
		markMovable();
		Vector vector = new Vector();
		vector.addElement(point.algorithm);
		for(int j = 0; j < algorithms.size(); j++)
		{
			Algorithm algorithm = algorithms.elementAt(j);
			if(algorithm.needsUpdate())
				vector.addElement(algorithm);
		}

		return vector;
	}

	/**
	 * Only elements whose state really changed enter the deltas, and listeners are told only when
	 * some did.
	 */
	public void selectElements(ElementSet elementset, boolean selected)
	{
		selectedNow.clear();
		deselectedNow.clear();
		for(int i = 0; i < elementset.countAll(); i++)
		{
			PGElement element = elementset.getByIndex(i);
			if(setSelectedFlag(element, selected))
			{
				(selected ? selectedNow : deselectedNow).add(element);
			}
		}

		if(selectedNow.size() > 0 || deselectedNow.size() > 0)
			notifySelection(selectedNow, deselectedNow);
	}

	public void clearSelection()
	{
		// An empty selection sends no notification.
		if(selection.isEmpty())
		{
			return;
		} else
		{
			selectedNow.clear();
			deselectedNow.clear();
			deselectedNow.addAll(selection);
			PGElement element;
			// The deltas are filled before the selection is cleared; each element is deselected as
			// the loop (over a copy, as in selectOnly) advances.
			for(Iterator iterator = new ArrayList(selection).iterator(); iterator.hasNext(); element.setSelected(false))
			{
				element = (PGElement)iterator.next();
			}

			selection.clear();
			notifySelection(selectedNow, deselectedNow);
			return;
		}
	}

	/**
	 * Keeps the selection list and the element's flag in step; returns false, changing nothing,
	 * when the element already has that state.
	 */
	private boolean setSelectedFlag(PGElement element, boolean selected)
	{
		if(element.isSelected() != selected)
		{
			element.setSelected(selected);
			if(selected)
			{
				selection.add(element);
			} else
			{
				selection.remove(element);
			}
			return true;
		} else
		{
			return false;
		}
	}

	public void setSelected(PGElement element, boolean selected)
	{
		selectedNow.clear();
		deselectedNow.clear();
		if(setSelectedFlag(element, selected))
		{
			(selected ? selectedNow : deselectedNow).add(element);
			notifySelection(selectedNow, deselectedNow);
		}
	}

	/**
	 * Toggles each element, recording it in the delta by its state before the toggle; listeners
	 * are told even when nothing changed.
	 */
	public void selectFromSet(PointConstructor pointconstructor)
	{
		if(pointconstructor.countAll() == 0)
			return;
		selectedNow.clear();
		deselectedNow.clear();
		int i = 0;
		do
		{
			if(i >= pointconstructor.countAll())
				break;
			PGElement element = pointconstructor.getByIndex(i);
			(element.isSelected() ? deselectedNow : selectedNow).add(element);
			setSelectedFlag(element, !element.isSelected());
			i++;
		} while(true);
		notifySelection(selectedNow, deselectedNow);
	}

	/**
	 * Selects the elements under the pointer while a tool drags over the view; nothing is
	 * toggled. With keepExisting the picked elements are added to the selection, otherwise they
	 * become the selection. An empty pick leaves the selection as it is.
	 */
	public void selectAll(PointConstructor pointconstructor, boolean keepExisting)
	{
		if(pointconstructor.countAll() == 0)
			return;
		if(keepExisting)
			selectElements(pointconstructor, true);
		else
			selectSet(pointconstructor);
	}

	/** Deselects the selected elements that are instances of the class. */
	public void deselectType(Class type)
	{
		selectedNow.clear();
		deselectedNow.clear();
		// iterator.remove takes the element out of the selection during the walk without breaking
		// the iteration.
		for(Iterator iterator = selection.iterator(); iterator.hasNext();)
		{
			PGElement element = (PGElement)iterator.next();
			if(type.isInstance(element))
			{
				element.setSelected(false);
				iterator.remove();
				deselectedNow.add(element);
			}
		}

		if(deselectedNow.size() > 0)
			notifySelection(selectedNow, deselectedNow);
	}

	/**
	 * Toggles the element of each drawable, as selectFromSet does.
	 */
	public void selectWrappers(AbstractList abstractlist)
	{
		if(abstractlist.size() == 0)
			return;
		selectedNow.clear();
		deselectedNow.clear();
		int i = 0;
		do
		{
			if(i >= abstractlist.size())
				break;
			PGElement element = ((DrawableElement)abstractlist.get(i)).element;
			(element.isSelected() ? deselectedNow : selectedNow).add(element);
			setSelectedFlag(element, !element.isSelected());
			i++;
		} while(true);
		notifySelection(selectedNow, deselectedNow);
	}

	/**
	 * The delta is chosen by the state before the toggle, and listeners are told in every case.
	 */
	public void toggleSelection(PGElement element)
	{
		selectedNow.clear();
		deselectedNow.clear();
		(element.isSelected() ? deselectedNow : selectedNow).add(element);
		setSelectedFlag(element, !element.isSelected());
		notifySelection(selectedNow, deselectedNow);
	}

	/**
	 * The selection becomes all elements; only elements not selected before are reported.
	 */
	public void selectAll()
	{
		selectedNow.clear();
		deselectedNow.clear();
		selection.clear();
		selection.addAll(elements);
		int i = 0;
		do
		{
			if(i >= elements.size())
				break;
			PGElement element = elements.elementAt(i);
			if(!element.isSelected())
				selectedNow.add(element);
			element.setSelected(true);
			i++;
		} while(true);
		if(selectedNow.size() > 0)
			notifySelection(selectedNow, deselectedNow);
	}

	/** Selects exactly the elements that are instances of the class (the Edit menu's select actions). */
	public void selectClass(Class elementClass)
	{
		selectByClass(elementClass);
	}

	/** Selects exactly the given elements; an empty array clears the selection. */
	public void select(PGElement[] selected)
	{
		selectArray(selected);
	}

	/**
	 * Every selected element starts as deselected; one that matches again is taken out of that
	 * delta instead of being reported as selected. Example: with A and B selected and only A
	 * matching, A is not reported and B is reported deselected.
	 */
	public void selectByClass(Class type)
	{
		selectedNow.clear();
		deselectedNow.clear();
		deselectedNow.addAll(selection);
		selection.clear();
		for(int i = 0; i < elements.size(); i++)
		{
			PGElement element = elements.elementAt(i);
			boolean matches = type.isInstance(element);
			element.setSelected(matches);
			if(matches)
			{
				selection.add(element);
				if(!deselectedNow.remove(element))
					selectedNow.add(element);
			}
		}

		notifySelection(selectedNow, deselectedNow);
	}

	/**
	 * Listeners get the live selection list and the shared deltas, not copies.
	 */
	private void notifySelection(Collection collection, Collection collection1)
	{
		for(int i = 0; i < selectionListeners.size(); i++)
		{
			SelectionListener listener = (SelectionListener)selectionListeners.elementAt(i);
			listener.selectionChanged(selection, collection, collection1);
		}

	}

	/**
	 * Listeners get the current selection with the same empty collection as both deltas.
	 */
	public void clearSelectionEvents()
	{
		selectedNow.clear();
		notifySelection(selectedNow, selectedNow);
	}

	/**
	 * A listener added twice is registered once; a new one hears the current selection as both the
	 * selection and the added elements, with nothing deselected.
	 */
	public void addSelectionListener(SelectionListener mylistener)
	{
		if(!selectionListeners.contains(mylistener))
		{
			selectionListeners.add(mylistener);
			deselectedNow.clear();
			mylistener.selectionChanged(selection, selection, deselectedNow);
		}
	}

	/** The selected elements, sorted by kind. */
	public ElementSet getSelectedElements()
	{
		ElementSet set = new ElementSet();
		for(int i = 0; i < selection.size(); i++)
			set.add((PGElement)selection.get(i));
		return set;
	}

	public ArrayList getSelection()
	{
		return selection;
	}

	public void selectCollection(Collection collection, boolean selected)
	{
		selectedNow.clear();
		deselectedNow.clear();
		for(Iterator iterator = collection.iterator(); iterator.hasNext();)
		{
			DrawableElement p = (DrawableElement)iterator.next();
			if(setSelectedFlag(p.element, selected))
				(selected ? selectedNow : deselectedNow).add(p.element);
		}

		if(selectedNow.size() > 0 || deselectedNow.size() > 0)
			notifySelection(selectedNow, deselectedNow);
	}

	/**
	 * The selection becomes exactly the elements of the drawables: new ones are reported selected,
	 * and the rest of the old selection is deselected.
	 */
	public void selectList(ArrayList arraylist)
	{
		selectedNow.clear();
		deselectedNow.clear();
		HashSet hashset = new HashSet();
		DrawableElement p;
		for(Iterator iterator = arraylist.iterator(); iterator.hasNext(); hashset.add(p.element))
		{
			if(setSelectedFlag((p = (DrawableElement)iterator.next()).element, true))
				selectedNow.add(p.element);
		}

		for(Iterator iterator1 = selection.iterator(); iterator1.hasNext();)
		{
			PGElement element = (PGElement)iterator1.next();
			if(!hashset.contains(element))
			{
				element.setSelected(false);
				iterator1.remove();
				deselectedNow.add(element);
			}
		}

		if(selectedNow.size() > 0 || deselectedNow.size() > 0)
			notifySelection(selectedNow, deselectedNow);
	}

	/**
	 * The selection becomes exactly the set. Elements are selected first, then every element not
	 * in the set is deselected, so an element in both old and new selection is not reported.
	 * selectVector, selectArray and replaceWrappers follow the same scheme.
	 */
	public void selectSet(ElementSet elementset)
	{
		selectedNow.clear();
		deselectedNow.clear();
		HashSet hashset = new HashSet();
		for(int j = 0; j < elementset.countAll(); j++)
		{
			PGElement element = elementset.getByIndex(j);
			if(setSelectedFlag(element, true))
				selectedNow.add(element);
			hashset.add(element);
		}

		for(Iterator iterator = selection.iterator(); iterator.hasNext();)
		{
			PGElement element1 = (PGElement)iterator.next();
			if(!hashset.contains(element1))
			{
				element1.setSelected(false);
				iterator.remove();
				deselectedNow.add(element1);
			}
		}

		if(selectedNow.size() > 0 || deselectedNow.size() > 0)
			notifySelection(selectedNow, deselectedNow);
	}

	public void replaceWrappers(AbstractList abstractlist)
	{
		selectedNow.clear();
		deselectedNow.clear();
		HashSet hashset = new HashSet();
		for(int j = 0; j < abstractlist.size(); j++)
		{
			PGElement element = ((DrawableElement)abstractlist.get(j)).element;
			if(setSelectedFlag(element, true))
				selectedNow.add(element);
			hashset.add(element);
		}

		for(Iterator iterator = selection.iterator(); iterator.hasNext();)
		{
			PGElement element1 = (PGElement)iterator.next();
			if(!hashset.contains(element1))
			{
				element1.setSelected(false);
				iterator.remove();
				deselectedNow.add(element1);
			}
		}

		if(selectedNow.size() > 0 || deselectedNow.size() > 0)
			notifySelection(selectedNow, deselectedNow);
	}

	public void selectVector(Vector vector)
	{
		selectedNow.clear();
		deselectedNow.clear();
		HashSet hashset = new HashSet();
		for(int j = 0; j < vector.size(); j++)
		{
			PGElement element = (PGElement)vector.elementAt(j);
			if(setSelectedFlag(element, true))
				selectedNow.add(element);
			hashset.add(element);
		}

		for(Iterator iterator = selection.iterator(); iterator.hasNext();)
		{
			PGElement element1 = (PGElement)iterator.next();
			if(!hashset.contains(element1))
			{
				element1.setSelected(false);
				iterator.remove();
				deselectedNow.add(element1);
			}
		}

		if(selectedNow.size() > 0 || deselectedNow.size() > 0)
			notifySelection(selectedNow, deselectedNow);
	}

	public void selectArray(PGElement apgelement[])
	{
		selectedNow.clear();
		deselectedNow.clear();
		HashSet hashset = new HashSet();
		for(int j = 0; j < apgelement.length; j++)
		{
			PGElement element = apgelement[j];
			if(setSelectedFlag(element, true))
				selectedNow.add(element);
			hashset.add(element);
		}

		for(Iterator iterator = selection.iterator(); iterator.hasNext();)
		{
			PGElement element1 = (PGElement)iterator.next();
			if(!hashset.contains(element1))
			{
				element1.setSelected(false);
				iterator.remove();
				deselectedNow.add(element1);
			}
		}

		if(selectedNow.size() > 0 || deselectedNow.size() > 0)
			notifySelection(selectedNow, deselectedNow);
	}

	public void selectOnly(PGElement element)
	{
		selectedNow.clear();
		deselectedNow.clear();
		if(setSelectedFlag(element, true))
			selectedNow.add(element);
		// Every other selected element is deselected; only the given one remains. The loop runs
		// over a copy: deselecting a hit tester's point updates it, and it (de)selects its hits.
		for(Iterator iterator = new ArrayList(selection).iterator(); iterator.hasNext();)
		{
			PGElement element1 = (PGElement)iterator.next();
			if(element1 != element)
			{
				element1.setSelected(false);
				selection.remove(element1);
				deselectedNow.add(element1);
			}
		}

		if(selectedNow.size() > 0 || deselectedNow.size() > 0)
			notifySelection(selectedNow, deselectedNow);
	}

	/**
	 * The removed listener is told of its release with two empty collections and the current
	 * selection.
	 */
	public void removeSelectionListener(SelectionListener mylistener)
	{
		selectionListeners.remove(mylistener);
		selectedNow.clear();
		deselectedNow.clear();
		mylistener.selectionReleased(deselectedNow, deselectedNow, selection);
	}

	public void writeFigureBasic(PrintWriter printwriter, boolean flag, ScriptWriter scriptWriter)
	{
		writeFigure(printwriter, flag, false, scriptWriter, null);
	}

	/**
	 * Every registered listener except the given one is told to start.
	 */
	public void notifyOthers(Listener listener)
	{
		for(int j = 0; j < listeners.size(); j++)
		{
			Listener other = (Listener)listeners.elementAt(j);
			if(other != listener)
				other.onStart();
		}

	}

	public void registerListener(Listener listener)
	{
		listeners.add(listener);
	}

	public void unregisterListener(Listener listener)
	{
		listeners.remove(listener);
	}

	public void setDirtyAll(ArrayList arraylist)
	{
		for(int j = 0; j < arraylist.size(); j++)
		{
			PGElement p = ((DrawableElement)arraylist.get(j)).element;
			p.setDirty(true);
		}

	}

	public void clearDirtyAll(ArrayList arraylist)
	{
		for(int j = 0; j < arraylist.size(); j++)
		{
			PGElement p = ((DrawableElement)arraylist.get(j)).element;
			p.setDirty(false);
		}

	}

	/**
	 * Pins each element.
	 */
	public void updateDisplays()
	{
		for(int i = 0; i < elements.size(); i++)
			elements.elementAt(i).pin();

	}

	/**
	 * An unpinned element overlapping another is nudged by (10, -10) up to 5 times, stopping once
	 * it no longer overlaps or handleDrag refuses; each nudge is traced through its algorithm as a
	 * handler.
	 */
	public void relocateOverlapping(DrawContext port)
	{
		for(int i = 0; i < elements.size(); i++)
		{
			PGElement pgelement = elements.elementAt(i);
			if(pgelement.isPinned())
				continue;
			int j = 0;
			do
			{
				if(!overlapsAny(pgelement) || j >= 5 || !pgelement.handleDrag(10, -10, port))
					break;
				System.out.println((new StringBuffer()).append("moving pgElement = ").append(pgelement).toString());
				j++;
				registerHandler((ElementHandler)pgelement.algorithm);
			} while(true);
		}

	}

	private boolean overlapsAny(PGElement pgelement)
	{
		for(int i = 0; i < elements.size(); i++)
		{
			PGElement other = elements.elementAt(i);
			// Overlap here means reachable from another element.
			if(pgelement != other && pgelement.isReachableFrom(other))
				return true;
		}

		return false;
	}

	public void moveByName(String name, Vec vec)
	{
		PGElement element = (PGElement)labels.get(name);
		if(element != null)
			moveLater(element, vec);
	}

	/**
	 * The selection becomes exactly the unpinned elements.
	 */
	public void recalculateVisible()
	{
		Vector vector = new Vector();
		for(int i = 0; i < elements.size(); i++)
		{
			PGElement pgelement = elements.elementAt(i);
			if(!pgelement.isPinned())
				vector.add(pgelement);
		}

		selectVector(vector);
	}

	public PGElement addElement(PGElement pgelement, Dispatcher dispatcher)
	{
		return insertElement(pgelement, dispatcher);
	}

	/**
	 * Adds an element a tool builds and places itself (the text tools): an element that still
	 * has the shared default appearance takes the dispatcher's defaults for its kind, and the
	 * views get its drawable at once, so that the tool can dock it at the pointer.
	 */
	public PGElement instantiate(PGElement pgelement, Dispatcher dispatcher)
	{
		PGElement added = insertElement(pgelement, dispatcher);
		if(added.appearance == StyleProperties.DEFAULT)
			added.initFrom(dispatcher.actionHandler);
		if(!added.neverShown)
			dispatcher.ports.updateElement(added, dispatcher);
		return added;
	}

	/**
	 * Clears the prepared and persistent flags that writeFigure and dependentsOf set.
	 */
	public void clearFlags()
	{
		for(int i = 0; i < elements.size(); i++)
		{
			PGElement pgelement = elements.elementAt(i);
			pgelement.setPrepared(false);
			pgelement.setPersistent(false);
		}

	}

	/**
	 * True when no handler has a dependents entry, even if other algorithms exist.
	 */
	public boolean hasNoAlgorithms()
	{
		return dependents.isEmpty();
	}

	/**
	 * Highlights every element.
	 */
	public void markAllChanged()
	{
		for(int i = 0; i < elements.size(); i++)
			elements.elementAt(i).setHighlighted(true);

	}

	// ---- the names the move tool and its handlers use

	/** Selects or deselects one element. */
	public void select(PGElement element, boolean selected)
	{
		setSelected(element, selected);
	}

	/** The selected elements (the move tool drags them together when one of them is grabbed). */
	public ArrayList getElements()
	{
		return selection;
	}

	/** The selection becomes the elements of the drawables under the pointer. */
	public void setSelection(AbstractList drawables)
	{
		replaceWrappers(drawables);
	}

	/** The elements of the drawables under the pointer are selected or deselected. */
	public void setSelection(Collection drawables, boolean selected)
	{
		selectCollection(drawables, selected);
	}

	/** Each element of the drawables under the pointer changes its selected state. */
	public void toggleSelection(AbstractList drawables)
	{
		selectWrappers(drawables);
	}

	public PGElement findByName(String name)
	{
		return findElement(name);
	}

	public void assignName(PGElement element, String name)
	{
		renameElement(element, name);
	}

	/** Writes the given algorithms; the names of the elements written are added to written. */
	public void writeDependents(PrintWriter out, Vector algorithms, Vector written)
	{
		writeSubset(out, algorithms, written);
	}

	/** Writes the appearance of the given elements, named or given themselves. */
	public void writeElements(PrintWriter out, Vector written)
	{
		for(int i = 0; i < written.size(); i++)
		{
			Object o = written.elementAt(i);
			// Entries that are not elements are taken as names; a name that matches nothing is
			// skipped.
			PGElement element = o instanceof PGElement ? (PGElement)o : findElement(String.valueOf(o));
			if(element != null)
				element.writeExtras(out);
		}
	}

	/**
	 * Brings the chosen output of an intersection into the construction through the dispatcher;
	 * addElementChecked builds it as the other intersection when its twin is an existing point.
	 */
	public PGElement resolve(PGElement element, Dispatcher dispatcher)
	{
		return dispatcher.addElement(element);
	}

	/** A drag of the element starts from where it stands now. */
	public void beginDrag(PGElement element)
	{
		if(element.algorithm instanceof ElementHandler)
			((ElementHandler)element.algorithm).startDrag();
	}

	/** The drag of the element being traced ends where it stands now. */
	public void endMove()
	{
		if(focus.current != null)
			focus.current.stopDrag();
	}

	/** The handler is no longer the element being traced; its next move is traced afresh. */
	public void remove(ElementHandler handler)
	{
		if(focus.current == handler)
			focus.current = null;
	}

	/** Forgets the selection (after an undone drag). */
	public void clearAll()
	{
		clearSelection();
	}

	/** Recomputes every algorithm in the order of the construction (after an undone drag). */
	public void sortAll()
	{
		recomputeAll();
		refreshAll();
	}

	/** Selects the element again (after an undone drag). */
	public void add(PGElement element)
	{
		setSelected(element, true);
	}

	// ---- the names the adding tools use

	/** Selects the elements (a tool has just built them). */
	public void add(PGElement elements[])
	{
		for(int i = 0; i < elements.length; i++)
			setSelected(elements[i], true);
	}

	/** The elements of the construction, in the order they were added. */
	public Vector getAllElements()
	{
		return elements;
	}

	/** The element becomes the only selected one (selectOnly); null clears the selection. */
	public void select(PGElement element)
	{
		if(element == null)
			clearSelection();
		else
			selectOnly(element);
	}

	/** The elements of the set are selected or deselected (selectElements). */
	public void select(ElementSet elementset, boolean selected)
	{
		selectElements(elementset, selected);
	}

	/**
	 * Each of the elements is selected: the elements a point being placed would lie on, given
	 * themselves or by their drawables.
	 */
	public void select(Collection collection)
	{
		for(Iterator iterator = collection.iterator(); iterator.hasNext();)
			setSelected(elementOf(iterator.next()), true);
	}

	/** Each of the elements, given themselves or by their drawables, is deselected. */
	public void deselect(Collection collection)
	{
		for(Iterator iterator = collection.iterator(); iterator.hasNext();)
			setSelected(elementOf(iterator.next()), false);
	}

	private static PGElement elementOf(Object o)
	{
		return o instanceof DrawableElement ? ((DrawableElement)o).element : (PGElement)o;
	}

	/** Selects or deselects the element (setSelected), as the line tool calls it. */
	public void insert(PGElement element, boolean selected)
	{
		setSelected(element, selected);
	}

	/** The selection becomes the elements (selectArray). */
	public void setSelection(PGElement elements[])
	{
		selectArray(elements);
	}

	/** The selection becomes the elements of the vector (selectVector). */
	public void replaceSelection(Vector vector)
	{
		selectVector(vector);
	}

	/** Renames the element (renameElement). */
	public void rename(PGElement element, String name)
	{
		renameElement(element, name);
	}

	/**
	 * Takes an element that is edited out of the construction (removeElement) but lets it keep
	 * its name, so that it is added again under that name with its new content.
	 */
	public boolean attach(PGElement element, Dispatcher dispatcher)
	{
		// removeElement clears the name; it is put back afterwards, and since the label was
		// removed, re-adding the element can register it under that name again.
		String name = element.name;
		boolean removed = removeElement(element, dispatcher);
		element.name = name;
		return removed;
	}

	/** Computes the construction anew (recalc), as the simulation does when it starts and stops. */
	public void refresh()
	{
		recalc();
	}

	/** Forgets the selection (the tools' fresh start). */
	public void clear()
	{
		clearSelection();
	}

	/** Forgets the selection (a new pen stroke starts). */
	public void refreshKernel()
	{
		clearSelection();
	}

	/** Where new elements get their names: this construction. */
	public ElementRegistry getRegistry()
	{
		return this;
	}

	/** Selects or deselects the element (setSelected), as the pen tools call it. */
	public void setElementVisible(PGElement element, boolean selected)
	{
		setSelected(element, selected);
	}

	/** The selection becomes the elements of the set (selectSet). */
	public void addAll(ElementSet elementset)
	{
		selectSet(elementset);
	}

	/** The elements of the set are selected or deselected (selectElements). */
	public void addAll(ElementSet elementset, boolean selected)
	{
		selectElements(elementset, selected);
	}

	/** The selection becomes the elements of the set (selectSet). */
	public void setSelection(ElementSet elementset)
	{
		selectSet(elementset);
	}

	/** The elements of the set are selected or deselected (selectElements). */
	public void setSelection(ElementSet elementset, boolean selected)
	{
		selectElements(elementset, selected);
	}

	/**
	 * Clears the static debug surface and the last locus when the class loads.
	 */
	static 
	{
		debugGraphics = null;
		lastLocus = null;
	}
}
