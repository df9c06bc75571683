/*
 * Keeps the scripts of a construction, grouped by occasion plus one custom-action group, and
 * serves them to a Swing tree as a TreeModel. Scripts run when fireOccasion maps an event code to
 * an occasion name; compileAll recompiles every occasion script, reports the defined ones and
 * registers or removes the tick handler. Console text from running scripts goes to the MessageSink
 * listeners through a shared line-break flag. writeScripts saves the scripts as kernel.newScript,
 * appendScript, setCompiler and endScript calls.
 */
package app.ui;

import de.telnetec.api.DrawBuffer;
import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.ports.Dispatcher;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

public class ScriptAssignments implements TreeModel
{
    private static final Logger logger = Logger.getLogger("de.telnetec.api.scripting.Assignments");
    private Dispatcher dispatcher;
    /**
     * Parallel to occasionNodes: index i in both lists belongs to the same occasion, and this
     * order is the tree order and the order of compiling and saving.
     */
    private ArrayList occasionNames = new ArrayList(11);
    private ArrayList occasionNodes = new ArrayList(11);

    // maps occasion to list of Script objects
    private Hashtable scriptsByOccasion = new Hashtable(11);

    // maps category to list of Script objects
    private Hashtable scriptsByName = new Hashtable(10);

    // maps category to its folder node
    private Hashtable folderNodes = new Hashtable(10);
    private Vector treeListeners = new Vector(1);
    private DrawBuffer drawBuffer;

    /**
     * Reset by compileAll, so each compile gets its own limit of warnings.
     */
    private int warningCount;

    /**
     * True when the next write must start with a line separator; set by a newline write or a
     * non-empty setMessage.
     */
    private boolean lineStarted;
    private Vector outputListeners = new Vector(1);
    public boolean modified;
    private ArrayList updateListeners = new ArrayList(2);
    private TickState tickState = new TickState();

    // the occasion being run, for getOccasion
    private String currentOccasion = "";
    private Vector assignmentListeners = new Vector(2);

    private Object rootNode = new Object();
    /**
     * Tree root's child 0, parent of the occasion nodes.
     */
    private Object eventsNode = new Object()
        {
            public String toString()
            {
                return Messages.lookup("scripts.eventslabel");
            }
        };
    /**
     * Tree root's child 2, a leaf whose key is "shell".
     */
    private Object helpNode = new ShellLabel();

    /**
     * Group nodes of the tree; the label comes from the message table under "scripts." plus the
     * group's name.
     */
    private abstract class ScriptGroup
    {
        public String toString()
        {
            return Messages.lookup("scripts." + getName());
        }
        public abstract String getName();
    }

    /**
     * Tree root's child 1, the folder of custom action scripts.
     */
    private ScriptGroup customNode = new ScriptGroup()
        {
            public String getName()
            {
                return "customActionScripts";
            }
        };

    public ScriptAssignments(Dispatcher dispatcher)
    {
        this.dispatcher = dispatcher;
        this.drawBuffer = dispatcher.drawBuffer;
        // the scripts' drawing commands that ask for the pointer (DrawBuffer.getMousePoint) need it
        if (drawBuffer != null) {
            drawBuffer.setDispatcher(dispatcher);
        }
        // Must come last, so the occasion lists and group nodes exist before any script is added.
        initNodes();
    }

    public void setMessage(String message)
    {
        // An empty message leaves no open line, so the next output is not prefixed with a
        // separator.
        lineStarted = message.length() > 0;
        notifyMessage(message);
    }

    public void logLine(String message)
    {
        printLine(message);
    }

    public void printLine(String message)
    {
        writeOutput(message, true);
    }

    public void warn(String message)
    {
        // Warnings numbered 0 to 10 are written, eleven in all; the eleventh also adds the
        // suppression notice, and later ones are only counted.
        if (warningCount <= 10)
            writeLog("WARNING:"+message, false);
        if (warningCount == 10)
            writeLog("Further warning output will be suppressed!", false);
        warningCount++;
    }

    /**
     * An error of a running script, such as a recursion limit; unlike warnings these are never
     * suppressed.
     */
    public void printError(String message)
    {
        writeLog("ERROR: " + message, true);
    }

    /**
     * Writes the message on its own line among the errors of the console (err(x) of a script).
     */
    public void print(String message)
    {
	writeLog(message, true);
    }

    public void printRaw(String message)
    {
        writeOutput(message, false);
    }

    private void writeOutput(String message, boolean newline)
    {
        // The separator goes before the new text, not after the old, so the line break of a
        // newline write appears only once more text follows; a raw write leaves the next text on
        // the same line.
        if (lineStarted)
	    notifyOutput(AppFactory.LINE_SEPARATOR + message);
        else
            notifyOutput(message);
	lineStarted = newline;
	return;
    }

    private void writeLog(String message, boolean newline)
    {
	if (lineStarted)
	    notifyLog(AppFactory.LINE_SEPARATOR + message);
        else
            notifyLog(message);
	lineStarted = newline;
	return;
    }

    public void addOutputListener(MessageSink listener)
    {
	// A listener added twice still receives each message once.
	if (!outputListeners.contains(listener)) {
	    outputListeners.add(listener);
	}
    }

    /**
     * Normal output reaches listeners through showWarning, log text through showError and status
     * messages through showInfo.
     */
    private void notifyOutput(String message)
    {
	for (int i = 0; i < outputListeners.size(); i++) {
	    MessageSink ol = (MessageSink) outputListeners.elementAt(i);
	    ol.showWarning(message);
	}
    }

    private void notifyLog(String message)
    {
	for (int i = 0; i < outputListeners.size(); i++) {
	    MessageSink ol = (MessageSink) outputListeners.elementAt(i);
	    ol.showError(message);
	}
    }

    private void notifyMessage(String message)
    {
	for (int i = 0; i < outputListeners.size(); i++) {
	    MessageSink ol = (MessageSink) outputListeners.elementAt(i);
	    ol.showInfo(message);
	}
    }

    public void fireOccasion(int occ)
    {
	// Code 1 runs Init and then Move; code 9 runs Mouse up and then flushes the kernel if it is
	// dirty; any other code not listed throws.
	switch (occ) {
	case 2:
	    runOccasion("Draw");
	    break;
	case 3:
	    runOccasion("Move");
	    break;
	case 1:
	    runOccasion("Init");
	    runOccasion("Move");
	    break;
	case 0:
	    runOccasion("Tick");
	    break;
	case 11:
	    runOccasion("Simulation step");
	    break;
	case 4:
	    runOccasion("Simulation start");
	    break;
	case 5:
	    runOccasion("Simulation stop");
	    break;
	case 6:
	    runOccasion("Mouse down");
	    break;
	case 7:
	    runOccasion("Mouse drag");
	    break;
	case 8:
	    runOccasion("Mouse click");
	    break;
	case 12:
	    runOccasion("Mouse move");
	    break;
	case 9:
	    runOccasion("Mouse up");
	    if (dispatcher.kernel.isDirty()) {
		dispatcher.kernel.flush();
	    }
	    break;
	case 10:
	    runOccasion("Key typed");
	    break;
	default:
	    throw new RuntimeException("Unknown occasion:" + occ);
	}
    }

    private void runOccasion(String occasion)
    {
	ArrayList scripts = (ArrayList) scriptsByOccasion.get(occasion);
	// The previous occasion is saved and restored so a run nested inside another leaves
	// getOccasion correct for the outer one.
	String outer = currentOccasion;
	currentOccasion = occasion;
	// An occasion with no list runs nothing.
	if (scripts != null) {
	    for (int i = 0; i < scripts.size(); i++) {
		Script s = (Script) scripts.get(i);
		runScript(s, null);
	    }
	}
	currentOccasion = outer;
    }

    /**
     * The occasion whose scripts are running, such as "Mouse down"; empty when none is.
     */
    public String getOccasion()
    {
	return currentOccasion;
    }

    private void runScript(Script s, DrawContext context)
    {
	Evaluable2 compiledScript = s.getCompiled();
	EditorMode e = s.getEngine();
	// Scripts fired by an occasion get a null context.
	e.setContext(context);

	// A script without a compiled form is skipped; otherwise the engine is marked active and the
	// draw buffer's update and drawing phases are opened around the evaluation and closed in
	// reverse order.
	if (compiledScript != null) {
	    e.setActive(true);
	    drawBuffer.beginUpdate();
	    drawBuffer.beginDrawing();
	    compiledScript.evaluate();
	    drawBuffer.endDrawing();
	    drawBuffer.endUpdate();
	    e.setActive(false);
	}
    }

    public void addEventsListener()
    {
        // Posted to the shared task queue, the task blanks the status message, clears the modified
        // flag, recompiles all scripts and then tells the update listeners.
        Task changeTask = new Task() {
                public void execute() {
                    forwardMessage(ScriptAssignments.this, " ");
                    modified = false;
                    compileAllStatic(ScriptAssignments.this);
                    notifyUpdateStatic(ScriptAssignments.this);
                    return;
                }
                public void finish() {
                }
            };
        Dispatcher.taskQueue.post(changeTask);
    }

    public void addUpdateListener(Updatable u)
    {
	updateListeners.add(u);
    }

    private void notifyUpdate()
    {
	for (int i = 0; i < updateListeners.size(); i++) {
	    Updatable u = (Updatable) updateListeners.get(i);
	    u.update();
	}
    }

    /**
     * Clears the history and draw buffer, compiles, runs Init then Move through code 1, and
     * redraws.
     */
    public void start()
    {
        dispatcher.history.clear();
	drawBuffer.reset();
	compileAll();
	fireOccasion(1);
	dispatcher.refreshView();
    }

    /**
     * These three forward to private methods for callers outside this class's instances, such as
     * the posted task.
     */
    public static void forwardMessage(ScriptAssignments a, String message)
    {
        a.notifyMessage(message);
    }

    public static void compileAllStatic(ScriptAssignments a)
    {
        a.compileAll();
    }

    public static void notifyUpdateStatic(ScriptAssignments a)
    {
        a.notifyUpdate();
    }

    private void compileAll()
    {
	// Only scripts in occasion lists are compiled here; the custom action scripts are not.
	warningCount = 0;
	EditorMode cse = dispatcher.getCompiler(CindyScriptCompiler.class.getName());
	((CindyScriptCompiler) cse).symbolTable.reset();
	// Every engine is deactivated in one pass before any script is compiled in the next.
	for (int i = 0; i < occasionNames.size(); i++) {
	    String occasion = (String) occasionNames.get(i);
	    ArrayList scripts = (ArrayList) scriptsByOccasion.get(occasion);
	    if (scripts != null) {
		for (int j = 0; j < scripts.size(); j++) {
		    Script s = (Script) scripts.get(j);
		    s.getEngine().deactivate();
		}
	    }
	}
	for (int i = 0; i < occasionNames.size(); i++) {
	    String occasion = (String) occasionNames.get(i);
	    ArrayList scripts = (ArrayList) scriptsByOccasion.get(occasion);
	    if (scripts != null) {
		for (int j = 0; j < scripts.size(); j++) {
		    Script s = (Script) scripts.get(j);
		    s.compile();
		    Evaluable2 p = s.getCompiled();
		    // Only scripts whose compiled form is defined are reported to the assignment listeners
		    // and the output.
		    if (p != null && p.isDefined()) {
			runScriptWithCheck(occasion, p);
		    }
		    // Runs for every occasion script, defined or not, so the tick handler follows the Tick
		    // scripts' sources.
		    updateTick(occasion, s.getSource());
		}
	    }
	}
	drawBuffer.reset();
	dispatcher.finishScript(1);

	Dispatcher.viewRefresher.refresh(dispatcher);
    }

    // reports a defined compiled script to the listeners and the output
    private void runScriptWithCheck(String occasion, Evaluable2 p)
    {
	notifyAssignment(occasion, p);
	// The compiled script must also be a LabeledPoint, or the cast throws a ClassCastException.
	writeOutput("in " + occasion + " --> " +
                    ((LabeledPoint) p).getLabel(), true);
    }

    public void addAssignmentListener(ValueListener2 list)
    {
	assignmentListeners.add(list);
    }

    private void notifyAssignment(String name, Evaluable2 p)
    {
	for (int i = 0; i < assignmentListeners.size(); i++) {
	    ValueListener2 l = (ValueListener2) assignmentListeners.elementAt(i);
	    l.valueChanged(name, p);
	}
    }

    /**
     * The node must already be in its parent's list, since its index is looked up there.
     */
    private void fireNodesInserted(TreePath path)
    {
	TreePath parentPath = path.getParentPath();
	int[] childIndices = new int[1];
	childIndices[0] = getIndexOfChild(parentPath.getLastPathComponent(),
					  path.getLastPathComponent());
	Object[] children = new Object[1];
	children[0] = path.getLastPathComponent();
	TreeModelEvent evt = new TreeModelEvent(this, parentPath,
						childIndices, children);
	for (int i = 0; i < treeListeners.size(); i++) {
	    TreeModelListener l = (TreeModelListener) treeListeners.elementAt(i);
	    l.treeNodesInserted(evt);
	}
    }

    /**
     * The index is passed in because the node is already out of its list and getIndexOfChild would
     * no longer find it.
     */
    private void fireNodesRemoved(TreePath path, int index)
    {
	TreePath parentPath = path.getParentPath();
	int[] childIndices = new int[1];
	childIndices[0] = index;
	Object[] children = new Object[1];
	children[0] = path.getLastPathComponent();
	TreeModelEvent evt = new TreeModelEvent(this, parentPath,
						childIndices, children);
	for (int i = 0; i < treeListeners.size(); i++) {
	    TreeModelListener l = (TreeModelListener) treeListeners.elementAt(i);
	    l.treeNodesRemoved(evt);
	}
    }

    public void addScriptFromUi(String src, String name,
				String occasion, String engineName)
    {
	addScript(engineName, name, occasion, src);
	updateTick(occasion, src);
    }

    private void updateTick(String occasion, String src)
    {
	// Only Tick scripts matter: a null or empty source unregisters the tick state, any other
	// source attaches it to the dispatcher, registers it and enables its ticker.
	if (occasion.equals("Tick")) {
	    if (src == null || src.equals("")) {
		removeTickScript();
	    } else {
		installTickScript();
	    }
	}
    }

    private void removeTickScript()
    {
	dispatcher.tickRegistry.remove(tickState);
    }

    private void installTickScript()
    {
	tickState.attach(dispatcher);
	dispatcher.tickRegistry.add(tickState);
	tickState.ticker.setEnabled(true);
    }

    /** The same as writeScripts: the scripts go into the construction file. */
    public void write(PrintWriter writer)
    {
	writeScripts(writer);
    }

    public void writeScripts(PrintWriter writer)
    {
	// Occasions are written in registration order, then the custom group.
	for (int i = 0; i < occasionNames.size(); i++) {
	    String sw = (String) occasionNames.get(i);
	    writeScriptGroup(sw, writer);
	}
	writeScriptGroup("customActionScripts", writer);
    }

    private void writeScriptGroup(String sw, PrintWriter writer)
    {
	ArrayList list = scriptsFor(sw);
	writeScriptList(writer, sw, list);
    }

    private void writeScriptList(PrintWriter writer, String sw, ArrayList list)
    {
	if (list == null) {return;}
	for (int j = 0; j < list.size(); j++) {
	    Script o = (Script) list.get(j);
	    String scr = o.getSource();
	    // Scripts with a null or empty source are not saved.
	    if (scr == null || scr.equals("")) {
		continue;
	    }
	    writer.println("kernel.newScript(" + FileOps.quoteString(sw) + ","
			   + FileOps.quoteString(o.getLabel()) + ");");
	    int start = 0;
	    int i;
	    // The source is split at each line separator into one appendScript call per line; for
	    // example "a", separator, "b" gives appendScript("a") and appendScript("b"), while a
	    // trailing separator adds a final appendScript of the empty string.
	    while ((i = scr.indexOf(AppFactory.LINE_SEPARATOR, start)) != -1) {
		writer.print("kernel.appendScript(");
		writer.print(FileOps.quoteString(scr.substring(start, i)));
		start = i + AppFactory.LINE_SEPARATOR.length();
		writer.println(");");
	    }
	    writer.print("kernel.appendScript(");
	    writer.print(FileOps.quoteString(scr.substring(start)));
	    writer.println(");");
	    writer.println("kernel.setCompiler(" +
			   FileOps.quoteString(o.getEngine().getDescription()) +
                           ");");
	    writer.println("kernel.endScript();");
	}
    }

    private void initNodes()
    {
	// Twelve occasions are registered here.
	addOccasion("Draw");
	addOccasion("Move");
	addOccasion("Init");
	addOccasion("Tick");
	addOccasion("Simulation step");
	addOccasion("Simulation start");
	addOccasion("Simulation stop");
	addOccasion("Mouse down");
	addOccasion("Mouse up");
	addOccasion("Mouse click");
	addOccasion("Mouse drag");
	addOccasion("Key typed");

	// The custom group is the only entry in scriptsByName and folderNodes, which marks it as a
	// folder directly under the root.
	scriptsByName.put("customActionScripts", new ArrayList(2));
	scriptsByName.get("customActionScripts");
	scriptsFor("customActionScripts");
	folderNodes.put("customActionScripts", customNode);
    }

    private void addOccasion(final String occasion)
    {
	occasionNames.add(occasion);
	scriptsByOccasion.put(occasion, new ArrayList(1));
	final Object n = new ScriptGroup() {
		public String getName()
		{
		    return occasion;
		}
	    };
	occasionNodes.add(n);
    }

    public TreePath addScript(String engineName, String name,
			      String occasion, String src)
    {
	// The category must be a registered occasion or "customActionScripts"; any other name yields a
	// null list and a NullPointerException.
	ArrayList sources = scriptsFor(occasion);
	Script s = new Script(src, dispatcher.getCompiler(engineName));
	s.setLabel(name);
	sources.add(s);
	TreePath path = pathFor(occasion, s);
	fireNodesInserted(path);
	// Adding a script marks the kernel as changed.
	dispatcher.kernel.modified = true;
	return path;
    }

    private ArrayList scriptsFor(String name)
    {
	// The custom group lookup comes first, then the occasions; null if the name is neither.
	ArrayList list = (ArrayList) scriptsByName.get(name);
	if (list == null) {
	    list = (ArrayList) scriptsByOccasion.get(name);
	}
	return list;
    }

    private TreePath pathFor(String name, Script s)
    {
	TreePath p;
	Object folder = (ScriptGroup)
            folderNodes.get(name);
	// A custom script's path is root, folder, script; an occasion script's path is root, events
	// node, occasion node, script.
	if (folder != null) {
	    p = new TreePath(new Object[] {getRoot(), folder, s});
	} else {
	    int i = occasionNames.indexOf(name);
	    p = new TreePath(new Object[]
                                 {getRoot(), eventsNode,
                                  occasionNodes.get(i), s});
	}
	return p;
    }

    // TreeModel interface
    public Object getRoot()
    {
	return rootNode;
    }

    /**
     * The key of a node of the tree: the name of a category of scripts (an occasion or
     * "customActionScripts"), "shell" for the shell entry, "nothing" for any other node.
     */
    public String keyOf(Object node)
    {
	if (node instanceof ScriptGroup) {
	    return ((ScriptGroup) node).getName();
	}
	if (node == helpNode) {
	    return "shell";
	}
	return "nothing";
    }

    public Object getChild(Object parent, int index)
    {
	// The root has exactly three children; any other index gives null.
	if (parent == rootNode) {
	    switch (index) {
	    case 0:
		return eventsNode;
	    case 1:
		return customNode;
	    case 2:
		return helpNode;
	    default:
		return null;
	    }
	} else if (parent == eventsNode) {
	    return occasionNodes.get(index);
	} else {
	    // Any parent other than the root and the events node is taken to be a group, and its
	    // scripts are its children.
	    ArrayList list = scriptsFor(((ScriptGroup) parent).getName());
	    return list.get(index);
	}
    }

    public int getChildCount(Object parent)
    {
	if (parent == rootNode) {
	    return 3;
	} else if (parent == eventsNode) {
	    return occasionNames.size();
	} else if (parent instanceof ScriptGroup) {
	    return scriptsFor(((ScriptGroup) parent).getName()).size();
	} else if (parent instanceof Script) {
	    return 0;
	} else if (parent == helpNode) {
	    return 0;
	} else {
	    logger.error("um? Assignments.getChildCount");
	    logger.error("parent = " + parent);
	    return 0;
	}
    }

    public boolean isLeaf(Object node)
    {
	// Group nodes are never leaves, even with no scripts, so an empty occasion still shows as a
	// folder.
	if (node instanceof Script) {
	    return true;
	} else if (node == helpNode) {
	    return true;
	} else {
	    return false;
	}
    }

    public void valueForPathChanged(TreePath path, Object newValue)
    {
	logger.error("ignore valueForPathChanged");
    }

    public int getIndexOfChild(Object parent, Object child)
    {
	if (parent == rootNode) {
	    if (child == eventsNode) {
		return 0;
	    } else if (child == customNode) {
		return 1;
	    } else if (child == helpNode) {
		return 2;
	    } else {
		throw new IllegalArgumentException();
	    }
	} else if (parent == eventsNode) {
	    return occasionNodes.indexOf(child);
	} else {
	    ArrayList list = scriptsFor(((ScriptGroup) parent).getName());
	    return list.indexOf(child);
	}
    }

    public void addTreeModelListener(TreeModelListener l)
    {
	treeListeners.add(l);
    }

    public void removeTreeModelListener(TreeModelListener l)
    {
	treeListeners.remove(l);
    }

    // end TreeModel interface

    public void removeScript(Script s, String category)
    {
	dispatcher.kernel.modified = true;
	ArrayList list = scriptsFor(category);
	// The index is taken before removal, because the removal event needs the former position.
	int i = list.indexOf(s);
	list.remove(s);
	// Removing a custom script also rebuilds the menus and tool bars.
	if(category.equals("customActionScripts"))
	    AppContext.getInstance().refreshMenus();
	TreePath p = pathFor(category, s);
	fireNodesRemoved(p, i);
    }

    public ArrayList getScripts(String category)
    {
	return scriptsFor(category);
    }

    public Script findCustomScript(String name)
    {
	ArrayList list = scriptsFor("customActionScripts");
	for (int i = 0; i < list.size(); i++) {
	    Script scr = (Script) list.get(i);
	    // Custom scripts are matched by the normalized source, not the label; the first match wins
	    // and null means none matched.
	    String custom = Dispatcher.normalizeName(scr.getSource());
	    if (custom.equals(name)) {
		return scr;
	    }
	}

	return null;
    }
}
