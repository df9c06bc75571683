/*
 * Lets a chosen subset of stroke analyzers interpret strokes drawn in a view. Analyzers are
 * offered as boolean menu items beside two fixed items. Toggling one through runWith goes to
 * setAnalyzers, which updates the config store, binds the analyzers to the current StrokeSequence
 * and gathers their actions. Mouse input goes to whichever handler wins the hit test. Outside
 * debug mode, a background thread later removes the hinter unless initDrawState has replaced the
 * draw state meanwhile.
 */
package app.ui;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.strokes.Analyzer;
import de.telnetec.strokes.hinter.BestAnalyzerHinter;

import java.awt.event.MouseEvent;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * This is the base class of Scribble tools. The analyzers used after each
 * scribble can be enabled and disabled by buttons.
 */
public abstract class ScribbleTool extends AbstractMode implements
		ScriptableElement {
	private static final Logger log = Logger
			.getLogger("de.telnetec.strokes.ScribbleMode");

	private StrokeSequence drawState;

	private DrawableElement2[] elements;

	private Labeled[] drawables;

	private Vector selected = new Vector();

	private BestAnalyzerHinter hinter = new BestAnalyzerHinter(this);

	public ScribbleConfig configStore;

	private PGElement hoverElement;

	public DrawContext view;

	private MouseHandler activeHandler;

	private DragTool selectHandler = new DragTool();

	/**
	 * mouseReleased tries the handlers in this order, so the drag handler wins whenever its hit
	 * test passes.
	 */
	private MouseHandler handlers[] = {
			selectHandler,

			new MouseToolHandler(this) };

	private Analyzer bestAnalyzer;

	private String argument;

	private boolean debugMode;

	private Vector menuItems;

	private Analyzer[] analyzers;

	public final static Undoable showInspectorItem;

	public final static Undoable saveConfigItem;

	/**
	 * Runs once per instance; later calls return early because menuItems is already set.
	 */
	public void buildMenuItems() {
		if (menuItems != null)
			return;
		menuItems = new Vector();
		menuItems.add(showInspectorItem);
		menuItems.add(saveConfigItem);

		analyzers = getAnalyzers();
		for (int i = 0; i < analyzers.length; i++) {
			Analyzer m = analyzers[i];

			BooleanParameter d = new BooleanParameter(8, 0, i, m.getOrder());
			menuItems.add(d);
		}
	}

	public Vector getAttributeList() {
		return menuItems;
	}

	/**
	 * Dispatches on the item's getBottom value; since 203 and 217 are taken by the fixed items, an
	 * analyzer whose order equals either is never reached.
	 */
	public void runWith(Undoable um, Value v) throws CinderellaException, UnsupportedAttributeException {
		switch (um.getBottom()) {
		case 203: // show the inspector
			ScribbleConfig.forDispatcher(dispatcher).showInspector();
			return;

		case 217: // save the configuration
			ScribbleConfig.forDispatcher(dispatcher).saveConfig();
			Dialogs.showMessage("scribble.config.save.title",
					"scribble.config.save.message", 1);
			return;

		default: {
			Analyzer a = findAnalyzer(um);
			if (a == null)
				throw new UnsupportedAttributeException(this, um, v);
			// Toggling copies selected instead of changing it in place, because setAnalyzers hands
			// both the old and the new vector to configStore.update, which would otherwise get the
			// same object twice.
			if (v.asBoolean()) {
				if (!selected.contains(a)) {
					Vector sel = new Vector();
					sel.addAll(selected);
					sel.add(a);
					setAnalyzers(sel);
				}
			} else {
				if (selected.contains(a)) {
					Vector sel = new Vector();
					sel.addAll(selected);
					sel.remove(a);
					setAnalyzers(sel);
				}
			}
		}
			return;
		}

	}

	/**
	 * Searches for the first analyzer whose getOrder equals the item's getBottom; null means no
	 * match, which callers turn into UnsupportedAttributeException.
	 */
	private Analyzer findAnalyzer(Undoable um) {
		Analyzer a = null;
		for (int i = 0; i < analyzers.length; i++) {
			Analyzer m = analyzers[i];
			if (m.getOrder() == um.getBottom()) {
				a = m;
				break;
			}
		}
		return a;
	}

	/**
	 * Both fixed items report true; an analyzer item reports whether that analyzer is in selected.
	 */
	public Object evaluateWith(Undoable um, AttributeContext actx) throws UnsupportedAttributeException {
		switch (um.getBottom()) {
		case 203: // show the inspector
			return Boolean.TRUE;

		case 217: // save the configuration
			return Boolean.TRUE;

		default:
			Analyzer a = findAnalyzer(um);
			if (a == null)
				throw new UnsupportedAttributeException(this, um, null);

			return selected.contains(a) ? Boolean.TRUE : Boolean.FALSE;
		}
	}

	public ScriptableElement[] getChildren() {
		return new ScriptableElement[0];
	}

	static {
		showInspectorItem = new SelectionAttribute(0, 4, 0, 203,
				"inspector.show.scribble.inspector.buttontext", null);
		saveConfigItem = new SelectionAttribute(8, 1, 0, 217,
				"inspector.scribble.saveconfig.buttontext", null);
	}

	/**
	 * Returns all scribble analyzers of this tool.
	 */
	public abstract Analyzer[] getAnalyzers();

	public abstract boolean[] getEnabledFlags();

	public abstract boolean[] getDefaultFlags();

	/**
	 * Returns the elements that this tool adds to and removes from a view.
	 */
	public abstract DrawableElement2[] getElementsList();

	public Analyzer getBestAnalyzer() {
		return bestAnalyzer;
	}

	/**
	 * Keeps the first analyzer with the highest confidence above zero; for confidences 0, 5, 5 the
	 * second one wins, and if none is above zero the result is null.
	 */
	public void updateBestAnalyzer() {
		int bestConf = 0;
		Analyzer best = null;
		for (int i = 0; i < selected.size(); i++) {
			Analyzer a = (Analyzer) selected.get(i);
			int conf = a.getConfidence();
			if (log.isDebugEnabled())
				log.debug(a.getName() + ": " + conf);
			if (conf > bestConf) {
				bestConf = conf;
				best = a;
			}
		}
		this.bestAnalyzer = best;
	}

	/**
	 * First removes the drawables from getElementsList and the hinter. It then attaches each entry
	 * of the elements field to drawState, adds it to the view, and adds the hinter last.
	 */
	public void addToView(DrawContext view) {
		removeFromView(view);
		for (int i = 0; i < elements.length; i++) {
			elements[i].attach(drawState);
			view.addDrawable(elements[i]);
		}

		view.addDrawable(hinter);
	}

	public void removeFromView(DrawContext view) {
		DrawableElement2[] elements = getElementsList();
		for (int i = 0; i < elements.length; i++) {
			view.removeDrawable(elements[i]);
		}

		view.removeDrawable(hinter);
	}

	/**
	 * view is set by a debug-mode mousePressed and cleared by setAnalyzers; only while it is set
	 * do new elements appear at once.
	 */
	public void setElements(DrawableElement2[] freehandDrawables) {
		this.elements = freehandDrawables;
		if (view != null) {
			addToView(view);
			view.invalidate();
			view.repaint();
		}
	}

	/**
	 * configStore must already exist, since the change is reported there before anything else.
	 */
	public void setAnalyzers(Vector selected) {
		configStore.update(this.selected, selected);
		this.selected = selected;

		selectHandler.setSettings((SelectMode) null);
		for (int i = 0; i < selected.size(); i++) {
			Analyzer m = (Analyzer) selected.get(i);
			m.bind(drawState);
			// An analyzer named SelectA also supplies the drag handler's settings; without one,
			// the handler gets null.
			if (m.getName().equals("SelectA"))
				selectHandler.setSettings((SelectMode) m);
		}
		view = null;

		drawables = collectDrawables(selected);
	}

	/**
	 * Merges all analyzers' actions in first-seen order and drops duplicates by contains; actions
	 * [x, y] and [y, z] give [x, y, z].
	 */
	public static Labeled[] collectDrawables(Vector selected) {
		Vector v = new Vector();
		for (int i = 0; i < selected.size(); i++) {
			Analyzer a = (Analyzer) selected.get(i);
			Labeled[] drawables = a.getActions();
			for (int j = 0; j < drawables.length; j++) {
				if (!v.contains(drawables[j]))
					v.addElement(drawables[j]);
			}
		}

		Labeled[] result = new Labeled[v.size()];
		for (int i = 0; i < v.size(); i++) {
			result[i] = (Labeled) v.elementAt(i);
		}
		return result;
	}

	public Vector getSelected() {
		return selected;
	}

	public StrokeSequence getDrawState() {
		return drawState;
	}

	/**
	 * Shares the lock with the delayed hinter removal in mousePressed, so swapping drawState here
	 * makes that thread see a changed state and keep the hinter.
	 */
	public synchronized void initDrawState(DrawContext view) {
		if (drawState != null) {
			drawState.clear();
		}

		drawState = new StrokeSequence(view);
		for (int i = 0; i < selected.size(); i++) {
			Analyzer m = (Analyzer) selected.get(i);
			m.bind(drawState);
		}

		addToView(view);

		for (int i = 0; i < drawables.length; i++) {
			drawables[i].attach(drawState);
		}
	}

	public void refreshHinter() {
		hinter.refresh(dispatcher);
	}

	/**
	 * The stroke is finished: the best analyzer is applied at the next paint of the hint.
	 */
	public void activateHinter() {
		hinter.setDispatcher(dispatcher);
		Dispatcher.viewRefresher.refresh(dispatcher);
	}

	public Dispatcher getDispatcher() {
		return dispatcher;
	}

	public void setDispatcher(Dispatcher dispatcher) {
		super.setDispatcher(dispatcher);

		Analyzer[] analyzers = getAnalyzers();
		for (int i = 0; i < analyzers.length; i++) {
			analyzers[i].init(dispatcher);
		}
	}

	/**
	 * Picks the first handler whose hit test passes and forwards this event to its mousePressed;
	 * activeHandler then receives the following press and move events.
	 */
	public void mouseReleased(MouseEvent e, Vec mousePos, DrawContext view) {
		activeHandler = null;
		for (int i = 0; i < handlers.length; i++) {
			MouseHandler handler = handlers[i];
			if (handler.hitTest(e, mousePos, view)) {
				activeHandler = handler;
				break;
			}
		}
		activeHandler.mousePressed(e, mousePos, view, dispatcher);
	}

	/**
	 * Ends the stroke through the active handler's mouseReleased; outside debug mode the elements
	 * leave the view at once and the hinter leaves 1500 ms later.
	 */
	public void mousePressed(MouseEvent e, Vec mousePos, final DrawContext view) {
		activeHandler.mouseReleased(e, mousePos, view);

		if (!debugMode) {
			for (int i = 0; i < elements.length; i++) {
				view.removeDrawable(elements[i]);
			}

			final StrokeSequence state = drawState;
	
			// removes the hinter after a delay unless a new draw state was started
			new Thread(new Runnable() {
				public void run() {
					try {
						Thread.sleep(1500);
					} catch (InterruptedException ex) {
					}
	
					synchronized (ScribbleTool.this) {
						if (state != drawState) {
							return;
						}
	
						view.removeDrawable(hinter);
						view.repaint();
					}
				}
			}).start();
		} else {
			this.view = view;
		}
	}

	public void mouseDragged(MouseEvent e, Vec mousePos, DrawContext view) {
	}

	public void mouseMoved(MouseEvent e, Vec mousePos, DrawContext view) {
		activeHandler.mouseDragged(e, mousePos, view);
	}

	/**
	 * Tracks the element under the pointer: the previous one loses its dirty mark when the pointer
	 * leaves it, and a new one is marked dirty unless it is already selected.
	 */
	public void mouseClicked(MouseEvent e, Vec mousePos, DrawContext view) {
		int mx = e.getX(), my = e.getY();
		DrawableElement de = view.pickAny(mx, my);

		//
		// We have moved from hoverElement to de. Un-highlight
		// old element.
		//
		if (hoverElement != null) {
			if (de == null || hoverElement != de.element) {
				hoverElement.setDirty(false);
				Dispatcher.viewRefresher.refresh(dispatcher);
			}
		}
		if (de != null) {
			hoverElement = de.element;
		} else
			hoverElement = null;

		if (hoverElement != null) {
			hoverElement.setDirty(!hoverElement.isSelected());
			Dispatcher.viewRefresher.refresh(dispatcher);
		}
	}

	public void resetTool() {
		super.resetTool();

		buildMenuItems();

		// In debug mode, elements and hinter stay in the view after a stroke, and the view is
		// remembered.
		debugMode = argument.toLowerCase().equals("debug");

		configStore = ScribbleConfig.forDispatcher(dispatcher);
		configStore.register(this);
		configStore.init();
	}

	/**
	 * Removes the tool's drawables from the remembered view and finishes the config store, if
	 * resetTool created one.
	 */
	public void onStart() {
		super.onStart();

		if (view != null) {
			removeFromView(view);
		}

		if (configStore != null)
			configStore.finish();
	}

	public Class getArgumentType() {
		return String.class;
	}

	public void setArgument(Object obj) {
		this.argument = (String) obj;
	}

	/**
	 * Gives the class name with the argument in parentheses, or empty parentheses when no argument
	 * is set.
	 */
	public String describe() {
		return getClass().getName() + "(" + (argument != null ? argument : "")
				+ ")";
	}
}
