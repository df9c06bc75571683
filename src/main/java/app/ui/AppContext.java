package app.ui;

import app.geometry.BaseViewPort;
import app.geometry.Settings2;

import de.telnetec.comm.CinderellaEvent;
import de.telnetec.comm.CinderellaEventListener;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.EuclideanPort;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * The running application: it opens the constructions with their view windows, keeps the list of
 * windows and of recently used files, and ends the program when the last window closes. There is
 * one instance, made at the start.
 */
public class AppContext {

	private static final Logger log = Logger.getLogger("de.telnetec.controls.Application");

	/** Whether the tool bars of the current window are shown (a boolean attribute). */
	public static final BooleanParameter TOOLBAR_VISIBLE = new BooleanParameter(7, 0, 0, 164);

	/** Number of files in the recent files menu when the settings name none. */
	public static final int DEFAULT_RECENT_FILES = 4;

	/** The recently used construction files. */
	public static RecentFiles recentFiles;

	private static AppContext instance;

	private static File pendingFile;

	private static final Vector eventListeners = new Vector();

	private final Vector windows = new Vector();

	private final Vector portListeners = new Vector();

	private ApplicationWindow currentWindow;

	private Window splash;

	public AppContext() {
		recentFiles = Preferences.getRecentFiles(
			Preferences.getIntOrDefault("cinderella.recentfiles", DEFAULT_RECENT_FILES));
		synchronized (AppContext.class) {
			instance = this;
		}
	}

	/**
	 * The application, or null before it is made.
	 */
	public static synchronized AppContext getInstance() {
		return instance;
	}

	/** The application; the same as getInstance. */
	public static AppContext getCurrent() {
		return getInstance();
	}

	/**
	 * Keeps the splash window, which is hidden once the first construction window shows.
	 */
	public void attachWindow(Window splashWindow) {
		splash = splashWindow;
	}

	/**
	 * Opens a new, empty construction in a window with a Euclidean view.
	 */
	public void run() {
		Dispatcher dispatcher = createDispatcher();
		if (pendingFile != null) {
			load(dispatcher);
		}
	}

	/**
	 * Makes a new construction with its menus and opens its first window, a Euclidean view.
	 */
	public Dispatcher createDispatcher() {
		Dispatcher dispatcher = new Dispatcher();
		dispatcher.loadMenus(true, Preferences.getPropertyOrDefault("cinderella.menuname",
			"default"));
		DrawContext port = new EuclideanPort();
		addPort(port, dispatcher);
		port.start();
		return dispatcher;
	}

	/**
	 * Opens the construction file named on the command line, if there is one that can be read.
	 * Options, which start with '-', are skipped.
	 * @return whether a file was opened
	 */
	public static boolean hasStartupFile(String[] args) {
		for (int i = 0; i < args.length; i++) {
			if (args[i].startsWith("-")) {
				continue;
			}
			File file = new File(args[i]);
			if (setPendingFile(file)) {
				getInstance().run();
				return true;
			}
			log.warn("cannot read " + file);
		}
		return false;
	}

	/**
	 * Remembers the file that the next load opens.
	 * @return whether the file can be read
	 */
	public static synchronized boolean setPendingFile(File file) {
		boolean readable = file != null && file.canRead();
		pendingFile = readable ? file : null;
		return readable;
	}

	/**
	 * Loads the remembered file into the construction and, once it has loaded, adds it to the
	 * recent files.
	 */
	public void load(Dispatcher dispatcher) {
		File file;
		synchronized (AppContext.class) {
			file = pendingFile;
			pendingFile = null;
		}
		if (file == null) {
			return;
		}
		log.info("loading " + file);
		boolean loaded = FileOps.loadDocument(dispatcher, file) == 1;
		if (dispatcher.ports.size() == 0) {
			// a file without views is shown in a Euclidean view, as a new construction is
			DrawContext port = new EuclideanPort();
			addPort(port, dispatcher);
			port.start();
		}
		if (loaded) {
			recentFiles.addFile(file);
		}
		refreshMenus();
	}

	/**
	 * Registers a new view with its construction and opens a window for it.
	 */
	public void addPort(DrawContext port, Dispatcher dispatcher) {
		dispatcher.addPort(port);
		openPort(port, dispatcher);
	}

	/**
	 * Opens a window for a view that has none yet.
	 */
	public void openPort(BaseViewPort port, Dispatcher dispatcher) {
		if (!(port instanceof DrawContext) || windowOf(port) != null) {
			return;
		}
		// the mouse and keys of the view go to the tools of the construction, and it shows the
		// construction as it stands
		port.createListener(dispatcher);
		dispatcher.drawAllElements(port);
		closeDetachedWindows(dispatcher);
		ApplicationWindow window = new ApplicationWindow(this, dispatcher, (DrawContext) port);
		windows.addElement(window);
		window.pack();
		window.setVisible(true);
		setCurrentWindow(window);
		hideSplash();
	}

	/**
	 * Closes the windows of the construction whose views have left it: reading a file replaces
	 * the views of the construction by those the file holds.
	 */
	private void closeDetachedWindows(Dispatcher dispatcher) {
		for (int i = windows.size() - 1; i >= 0; i--) {
			Object o = windows.elementAt(i);
			if (o instanceof ApplicationWindow && ((ApplicationWindow) o).getDispatcher() == dispatcher
				&& !hasView(dispatcher, ((ApplicationWindow) o).getController())) {
				windows.removeElementAt(i);
				((ApplicationWindow) o).dispose();
				if (currentWindow == o) {
					currentWindow = null;
				}
			}
		}
	}

	private static boolean hasView(Dispatcher dispatcher, DrawContext view) {
		for (int i = 0; i < dispatcher.ports.size(); i++) {
			if (dispatcher.ports.getView(i) == view) {
				return true;
			}
		}
		return false;
	}

	private void hideSplash() {
		if (splash != null) {
			Settings2.hideWindow(splash);
			splash = null;
		}
	}

	private ApplicationWindow windowOf(BaseViewPort port) {
		for (int i = 0; i < windows.size(); i++) {
			Object o = windows.elementAt(i);
			if (o instanceof ApplicationWindow && ((ApplicationWindow) o).getController() == port) {
				return (ApplicationWindow) o;
			}
		}
		return null;
	}

	/**
	 * The window the user worked in last.
	 */
	public ApplicationWindow getWindow() {
		for (int i = 0; currentWindow == null && i < windows.size(); i++) {
			if (windows.elementAt(i) instanceof ApplicationWindow) {
				return (ApplicationWindow) windows.elementAt(i);
			}
		}
		return currentWindow;
	}

	/**
	 * Makes the window the current one, the owner of dialogs, and tells the port listeners.
	 */
	public void setCurrentWindow(ApplicationWindow window) {
		if (window == currentWindow) {
			return;
		}
		currentWindow = window;
		ResourceImages.setOwnerFrame(window);
		Vector copy = (Vector) portListeners.clone();
		for (int i = 0; i < copy.size(); i++) {
			((ElementVisitor) copy.elementAt(i)).portChanged(window);
		}
	}

	/**
	 * The frame of the current window, or null when none is open.
	 */
	public static Frame getMainFrame() {
		AppContext app = getInstance();
		return app == null ? null : app.getWindow();
	}

	public void addPortListener(ElementVisitor listener) {
		if (!portListeners.contains(listener)) {
			portListeners.addElement(listener);
			// the first port change: a new listener hears of the window the user works in now
			if (getWindow() != null) {
				listener.portChanged(getWindow());
			}
		}
	}

	public void removePortListener(ElementVisitor listener) {
		portListeners.removeElement(listener);
	}

	/**
	 * The further windows, such as script editors, that close together with the application.
	 */
	public Vector getWindowList() {
		return windows;
	}

	/**
	 * Adds a window to a window list. With removeOnClose, the window leaves the list again when it
	 * closes.
	 */
	public void addWindow(final Vector list, final AppWindow window, boolean removeOnClose) {
		if (!list.contains(window)) {
			list.addElement(window);
		}
		if (removeOnClose) {
			window.addWindowListener(new WindowAdapter() {
				public void windowClosed(WindowEvent e) {
					list.removeElement(window);
				}
			});
		}
	}

	/**
	 * Closes a window. Closing the last window of a construction asks whether to save it first,
	 * and closing the last window of all ends the program.
	 */
	public void remove(Object window) {
		if (!(window instanceof ApplicationWindow)) {
			windows.removeElement(window);
			if (window instanceof Window) {
				((Window) window).dispose();
			}
			return;
		}
		ApplicationWindow w = (ApplicationWindow) window;
		Dispatcher dispatcher = w.getDispatcher();
		boolean lastOfConstruction = countWindows(dispatcher) == 1;
		if (lastOfConstruction && FileOps.askSaveBeforeClose("close", dispatcher, w) == 0) {
			return;
		}
		windows.removeElement(w);
		dispatcher.closePort(w.getController());
		w.dispose();
		if (lastOfConstruction) {
			dispatcher.unregister();
		}
		if (currentWindow == w) {
			currentWindow = null;
		}
		if (countWindows(null) == 0) {
			shutdown();
		}
	}

	/**
	 * The number of construction windows of the dispatcher, or of all when it is null.
	 */
	private int countWindows(Dispatcher dispatcher) {
		int n = 0;
		for (int i = 0; i < windows.size(); i++) {
			Object o = windows.elementAt(i);
			if (o instanceof ApplicationWindow
				&& (dispatcher == null || ((ApplicationWindow) o).getDispatcher() == dispatcher)) {
				n++;
			}
		}
		return n;
	}

	/**
	 * Ends the program after asking for each changed construction whether to save it; any answer
	 * of cancel keeps the program running.
	 */
	public void quit() {
		Vector asked = new Vector();
		for (int i = 0; i < windows.size(); i++) {
			Object o = windows.elementAt(i);
			if (!(o instanceof ApplicationWindow)) {
				continue;
			}
			ApplicationWindow w = (ApplicationWindow) o;
			if (asked.contains(w.getDispatcher())) {
				continue;
			}
			asked.addElement(w.getDispatcher());
			if (FileOps.askSaveBeforeClose("quit", w.getDispatcher(), w) == 0) {
				return;
			}
		}
		shutdown();
	}

	/**
	 * Saves the settings and ends the program.
	 */
	public void shutdown() {
		save();
		System.exit(0);
	}

	/**
	 * Writes the user settings, the recent files among them.
	 */
	public void save() {
		recentFiles.saveAll();
		try {
			Preferences.save();
		} catch (FileNotFoundException e) {
			log.warn("cannot write the user settings", e);
		}
	}

	/**
	 * Empties the construction of the current window.
	 */
	public void reset() {
		ApplicationWindow w = getWindow();
		if (w != null) {
			w.getDispatcher().reset();
		}
	}

	/**
	 * Shows a changed mode of the construction in the tool bars of its windows.
	 */
	public void updateMode(Dispatcher dispatcher) {
		for (int i = 0; i < windows.size(); i++) {
			Object o = windows.elementAt(i);
			if (o instanceof ApplicationWindow
				&& ((ApplicationWindow) o).getDispatcher() == dispatcher) {
				((ApplicationWindow) o).rebuildToolbars();
			}
		}
	}

	/**
	 * Builds the menus and tool bars of every window anew, after the language, the menu set or
	 * the available actions changed.
	 */
	public void refreshMenus() {
		for (int i = 0; i < windows.size(); i++) {
			Object o = windows.elementAt(i);
			if (o instanceof ApplicationWindow) {
				((ApplicationWindow) o).rebuildMenus();
				((ApplicationWindow) o).rebuildToolbars();
			}
		}
	}

	/**
	 * The value of an application attribute: TOOLBAR_VISIBLE tells whether the tool bars of the
	 * current window are shown. Other attributes have no value here.
	 */
	public Object evaluate(Undoable attribute, AttributeContext context) throws UnsupportedAttributeException {
		if (attribute == TOOLBAR_VISIBLE) {
			ApplicationWindow w = getWindow();
			return Boolean.valueOf(w != null && w.isToolbarVisible());
		}
		return null;
	}

	/**
	 * Adds a listener that hears of every recorded user action.
	 */
	public static void addListener(CinderellaEventListener listener) {
		synchronized (eventListeners) {
			if (!eventListeners.contains(listener)) {
				eventListeners.addElement(listener);
			}
		}
	}

	/**
	 * Hands a recorded user action to every listener.
	 */
	public static void fireEvent(CinderellaEvent event) {
		Vector copy;
		synchronized (eventListeners) {
			copy = (Vector) eventListeners.clone();
		}
		for (int i = 0; i < copy.size(); i++) {
			((CinderellaEventListener) copy.elementAt(i)).handleEvent(event);
		}
	}
}
