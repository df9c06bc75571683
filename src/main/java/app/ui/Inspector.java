package app.ui;

import de.telnetec.api.SelectionListener;
import de.telnetec.ports.Dispatcher;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

import org.apache.log4j.Logger;

/**
 * The inspector of the program (Edit menu, Inspector): it shows and changes the attributes of
 * what the user works with in the current window -- the selected elements, the current tool,
 * the view, the construction's settings and the program's. It follows the window the user works
 * in and the selection of its construction. A change made in an editor is applied to all
 * inspected objects that have the attribute, recorded as one undo step, and the views are
 * refreshed.
 */
public class Inspector extends UiComponentFactoryBase implements SelectionListener, ElementVisitor, Observer {

	private static final Logger log = Logger.getLogger("de.telnetec.inspector.Inspector");

	/**
	 * The tabs, by the tab number attributes carry (Undoable.getLeft()): element, appearance,
	 * style, algorithm, physics, animation, view, graph, application, options, license.
	 */
	private static final int[] TABS = { 0, 1, 2, 17, 3, 4, 6, 7, 11, 16, 15 };

	private static Inspector instance;

	private final AppContext host;
	private boolean following;
	private Dispatcher dispatcher;
	private ScriptableElement view;
	private ScriptableElement tool;
	private final ArrayList selected = new ArrayList();

	private Inspector(AppContext host) {
		super(TABS);
		this.host = host;
	}

	/**
	 * Shows the inspector of the program, on its first tab.
	 */
	public static void show(AppContext host) {
		show(host, 0);
	}

	/**
	 * Shows the inspector of the program on the tab of the given position (0 is the first).
	 */
	public static void show(final AppContext host, final int tabIndex) {
		onEventThread(new Runnable() {
			public void run() {
				Inspector inspector = getInspector(host);
				inspector.selectTab(tabIndex);
				inspector.show();
			}
		});
	}

	/**
	 * The one inspector of the program; made on first use, on the event thread.
	 */
	public static synchronized Inspector getInspector(AppContext host) {
		if (instance == null) {
			instance = new Inspector(host);
		}
		return instance;
	}

	public void show() {
		if (!following) {
			following = true;
			if (host != null) {
				host.addPortListener(this);
				ApplicationWindow window = host.getWindow();
				if (window != null) {
					follow(window.getDispatcher(), window.getController());
				}
			}
			attach(LicenseManager.instance);
		}
		super.show();
	}

	public void hide() {
		super.hide();
		if (following) {
			following = false;
			if (host != null) {
				host.removePortListener(this);
			}
			follow(null, null);
			detach(LicenseManager.instance);
		}
	}

	/**
	 * Inspects the construction, tool and view of the given dispatcher and view instead of the
	 * ones inspected so far; null for none.
	 */
	public synchronized void follow(Dispatcher newDispatcher, DrawContext newView) {
		if (newDispatcher != dispatcher) {
			if (dispatcher != null) {
				dispatcher.kernel.removeSelectionListener(this);
				dispatcher.modeParameter.deleteObserver(this);
				setTool(null);
				detach(dispatcher);
				deselectAll();
			}
			dispatcher = newDispatcher;
			if (dispatcher != null) {
				attach(dispatcher);
				setTool(dispatcher.modeParameter.getValue());
				dispatcher.modeParameter.addObserver(this);
				// tells of the current selection at once
				dispatcher.kernel.addSelectionListener(this);
			}
		}
		ScriptableElement newPort = newView instanceof ScriptableElement ? (ScriptableElement) newView : null;
		if (newPort != view) {
			if (view != null) {
				detach(view);
			}
			view = newPort;
			if (view != null) {
				attach(view);
			}
		}
	}

	/**
	 * The dispatcher whose construction is inspected, or null.
	 */
	public Dispatcher getDispatcher() {
		return dispatcher;
	}

	private void setTool(Object newTool) {
		ScriptableElement t = newTool instanceof ScriptableElement ? (ScriptableElement) newTool : null;
		if (t == tool) {
			return;
		}
		if (tool != null) {
			detach(tool);
		}
		tool = t;
		if (tool != null) {
			attach(tool);
		}
	}

	private void deselectAll() {
		for (int i = 0; i < selected.size(); i++) {
			detach((ScriptableElement) selected.get(i));
		}
		selected.clear();
	}

	// == what the inspector follows ===============================================

	/**
	 * The user works in another window.
	 */
	public void portChanged(ApplicationWindow window) {
		if (window == null) {
			follow(null, null);
		} else {
			follow(window.getDispatcher(), window.getController());
		}
	}

	/**
	 * The construction's selection changed: the deselected elements leave the inspector, the
	 * selected ones come in. The collections are the construction's own and change later, so they
	 * are read here.
	 */
	public synchronized void selectionChanged(Collection selection, Collection nowSelected, Collection nowDeselected) {
		for (Iterator i = new ArrayList(nowDeselected).iterator(); i.hasNext();) {
			Object element = i.next();
			if (selected.remove(element)) {
				detach((ScriptableElement) element);
			}
		}
		for (Iterator i = new ArrayList(nowSelected).iterator(); i.hasNext();) {
			Object element = i.next();
			if (element instanceof ScriptableElement && !selected.contains(element)) {
				selected.add(element);
				attach((ScriptableElement) element);
			}
		}
	}

	/**
	 * The end of a selection gesture brings no elements of its own; they came with
	 * selectionChanged.
	 */
	public void selectionReleased(Collection nowSelected, Collection nowDeselected, Collection selection) {
		log.debug("selection released: " + selection);
	}

	/**
	 * The current tool changed.
	 */
	public void update(Observable observable, Object argument) {
		if (dispatcher != null && observable == dispatcher.modeParameter) {
			setTool(dispatcher.modeParameter.getValue());
		}
	}

	// == editing ====================================================================

	/**
	 * A value the user sets goes to every inspected object with the attribute, on the kernel's
	 * task queue; then the views and the shown values are brought up to date.
	 */
	public void fillEditor(Binding editor, final AttributeIndex panel, final Undoable attribute) {
		editor.bind(new Callback() {
			public void invoke(Value value, boolean adjusting, Object before) {
				final Dispatcher target = dispatcher;
				if (target == null) {
					return;
				}
				Task refresh = new Task() {
					public void execute() {
						Dispatcher.viewRefresher.refresh(target);
						context.execute();
					}

					public void finish() {
					}
				};
				Dispatcher.taskQueue.post(UpdateJob.obtain(panel, attribute, value, adjusting, before, target, refresh));
			}
		});
	}
}
