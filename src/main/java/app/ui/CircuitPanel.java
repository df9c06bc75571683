package app.ui;


import app.geometry.ColorSource;

import de.telnetec.geometry.PGElement;
import de.telnetec.hardware.GeoExport;
import de.telnetec.ports.Dispatcher;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.io.PrintWriter;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * Editor canvas for logic circuits. It holds the component palettes and the
 * elements, wires and nodes on the board, paints them and runs a thread that
 * repaints the board whenever an element needs it.
 */
public class CircuitPanel extends JComponent implements Runnable {


	/**
	 * Returning true lets the panel take keyboard focus, which the key listener added in the
	 * constructor depends on.
	 */
	@Override
	public boolean isRequestFocusEnabled() {
		return true;
	}

	/** The list of object groups that hold the default gates. */
	public Vector gateGroups;

	/** The objects on the board. */
	public Vector elements;

	/** The wires on the board. */
	public Vector wires;

	/** The wire connections. */
	public Vector nodes;

	/**
	 * Field initializers run before this body, so inputListener is already built when the
	 * listeners are added below.
	 */
	public CircuitPanel(Dispatcher p) {
		gateGroups  = new Vector();
		elements    = new Vector();
		wires       = new Vector();
		nodes       = new Vector();
		exportElement = null;

		dispatcher  = p;
		

		addMouseListener(inputListener);
		addMouseMotionListener(inputListener);
		addKeyListener(inputListener);

		// The thread is created but not started, so restartThread finds it not alive and starts a
		// fresh one at once.
		animationThread = new Thread(this);
		restartThread();
	}

	/** The MouseListener object that receives mouse actions. */
	private MouseController inputListener = new MouseController(this);

	/** Has buildGroups been called yet? */
	private boolean built = false;

	/** The palette group that is currently shown. */
	public ComponentGroup activeGroup = null;

	/** The palette group for geometry elements. */
	public ComponentGroup geometryGroup = null;

	/** Number of runs of the repaint loop since the thread was last restarted. */
	public int frameCount;

	public boolean editMode = false;

	public Font normalFont = new Font("sansserif", Font.PLAIN, 10);

	public Font boldFont = new Font("sansserif", Font.BOLD, 10);

	/** End node of the wire being drawn, or the node being dragged. */
	public ConnectorNode selectedNode;

	/** The element that exportToGeometry converts. */
	public CircuitElement exportElement = null;

	/** The wire added last by addWire. */
	public LineSegment currentWire = null;

	public boolean modified = false;

	private Dispatcher dispatcher;

	/**
	 * Must be set before the first paint, which reads the background colour from it.
	 */
	public ColorSource theme;

	private Thread animationThread;

	/** Clears the board and builds the palettes again. */
	public void reset() {
		// buildGroups runs again only because built is cleared below.
		gateGroups.removeAllElements();
		elements.removeAllElements();
		nodes.removeAllElements();
		wires.removeAllElements();
		activeGroup = null;
		geometryGroup = null;
		selectedNode = null;
		currentWire = null;
		exportElement = null;
		built = false;
		buildGroups();
	}

	/**
	 * Builds the standard component palettes once and adds their components
	 * to the elements on the board.
	 **/
	public void buildGroups() {
		// Guard so palettes are built once; paint calls this on every repaint.
		if (built) {
			return;
		
		}
		built = true;
		ComponentGroup theGates = new ComponentGroup();
		String[] gateCodes = { "And", "Nand", "Or", "Nor", "Xor", "Not" };

		// The last argument is the palette index, 0 to 5 in build order.
		addElements(theGates.init(this, dispatcher, gateCodes, "Gates", 0));
		gateGroups.addElement(theGates);
		activeGroup = theGates;

		ComponentGroup g3 = new ComponentGroup();
		String[] g3Codes = { "And3", "Nand3", "Or3", "Nor3" };
		addElements(g3.init(this, dispatcher, g3Codes, "Gates3", 1));
		gateGroups.addElement(g3);

		ComponentGroup theFFs = new ComponentGroup();
		String[] ffCodes = { "TFF", "DFF", "JKFF", "DRFF", "RSFF", "Clock" };
		addElements(theFFs.init(this, dispatcher, ffCodes, "Flip-Flops", 2));
		gateGroups.addElement(theFFs);

		ComponentGroup theIO = new ComponentGroup();
		String[] ioCodes = { "Lamp", "GeoExport", "Switch", "Pulse", "Counter", "Oszi" };
		addElements(theIO.init(this, dispatcher, ioCodes, "IO", 3));
		gateGroups.addElement(theIO);

		ComponentGroup theCircuits = new ComponentGroup();
		String[] circuitCodes = { "HA", "VA", "Delay", "Multiplexer" };
		addElements(theCircuits.init(this, dispatcher, circuitCodes, "Circuits", 4));
		gateGroups.addElement(theCircuits);

		ComponentGroup geometries = new ComponentGroup();
		// The geometry palette starts with no components.
		String[] geometryCodes = {};
		addElements(geometries.init(this, dispatcher, geometryCodes, "Geometry", 5));
		gateGroups.addElement(geometries);
		geometryGroup = geometries;

		
		// The first palette, the gates, is the one shown.
		activeGroup.activate();
		
		// Adding the palette components is not a user edit, so the board starts unmodified.
		modified = false;

	}


	public boolean isModified() {
		return modified;
		
	}

	/** Number of wires remembered by saveWireCount and restored by restoreWireCount. */
	public int savedWireCount;

	/**
	 * Pair with restoreWireCount to drop wires added after this point.
	 */
	public void saveWireCount() {
		savedWireCount = wires.size();
	}

	public void resetNodes() {
		for (int i = 0; i < wires.size(); i++) {
			LineSegment ac = ((LineSegment) wires.elementAt(i));
			ac.start.resetState();
			ac.end.resetState();
		}
	}

	/**
	 * Clears node states and dependents so the next run starts from scratch.
	 */
	public void propagate() {
		resetNodes();
		for (int i = 0; i < wires.size(); i++) {
			LineSegment ac = ((LineSegment)wires.elementAt(i));
			ac.start.clearDependents();
			ac.end.clearDependents();
		}

	}

	/**
	 * Removes the wires added after the last saveWireCount, together with
	 * their end nodes.
	 **/
	public void restoreWireCount() {
		// Only each wire's end node is removed from nodes; start nodes stay. Does nothing if there
		// are no more wires than were saved.
		while (wires.size() > savedWireCount) {
			LineSegment ac = (LineSegment) wires.lastElement();
			nodes.remove(ac.end);
			wires.remove(ac);
		}
	}

	/**
	 * Passes point handles along the wires until nothing changes any more,
	 * then resets and updates the state of all wire nodes.
	 */
	public void connectWires() {
		// Repeats until a full pass changes nothing. Handles only go from null to set, so this
		// ends; each pass carries a handle at least one wire further along a chain.
		boolean changed = true;
		while (changed) {
			changed = false;
			for (int i = 0; i < wires.size(); i++) {
				LineSegment ac = (LineSegment) wires.elementAt(i);
				if (ac.start.getHandle() != null && ac.end.getHandle() == null) {
					ac.end.setHandle(ac.start.getHandle());
					ac.setLabel(ac.start.getHandle());
					changed = true;
				}
				if (ac.end.getHandle() != null && ac.start.getHandle() == null) {
					ac.start.setHandle(ac.end.getHandle());
					ac.setLabel(ac.end.getHandle());
					changed = true;
				}
				// Labels wires whose two ends already had handles before any were passed on.
				if (ac.end.getHandle() != null && ac.start.getHandle() != null && ac.getLabel() == null) {
					ac.setLabel(ac.end.getHandle());
				}
			}
		}
		// All states are set to 0 before any update, so each update starts from the same cleared
		// state.
		for (int i = 0; i < wires.size(); i++) {
			LineSegment ac = (LineSegment) wires.elementAt(i);
			ac.start.setState(0);
			ac.end.setState(0);
		}
		for (int i = 0; i < wires.size(); i++) {
			LineSegment ac = (LineSegment) wires.elementAt(i);
			ac.start.update();
			ac.end.update();
		}
	}

	/**
	 * Rounds to the nearest multiple of 15, the grid spacing: 22 gives 15, 23 gives 30.
	 */
	public int snapX(int x) {
		x += 7;
		return (x - x % 15);
	}

	public int snapY(int y) {
		y += 7;
		return y - y % 15;
	}

	public void addElements(Vector elementsToAdd) {
		for (int i = 0; i < elementsToAdd.size(); i++){
			CircuitElement ce = (CircuitElement) elementsToAdd.elementAt(i);
			elements.addElement(ce);
		}
	}

	/** Draw a grid of snap, white reference points */
	public void drawGrid(Graphics g) {
		g.setColor(Color.white);
		for (int w = 0; w < getWidth(); w += 15) {
			for (int h = 0; h < getHeight(); h += 15) {
				g.drawLine(w, h, w, h);
			}
		}
	}

	/**
	 * activeGroup must already be set, so buildGroups has to have run.
	 */
	public void setActiveGroup(ComponentGroup grp) {
		activeGroup.deactivate();
		activeGroup = grp;
		activeGroup.activate();

	}

	public void paint(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		g2d.setFont(normalFont);		
		g2d.setColor(theme.getBackgroundColor());
		g2d.fillRect(0, 0, getWidth(), getHeight());
		
		
		// Builds the palettes on the first paint.
		buildGroups();
		drawGrid(g2d);

		for (int i = 0; i < gateGroups.size(); i++)
			((ComponentGroup) gateGroups.elementAt(i)).paint(g2d);
		// Painted again so the shown palette lies over the others.
		activeGroup.paint(g2d);

		for (int i = 0; i < elements.size(); i++)
			((CircuitElement) elements.elementAt(i)).paint(g2d, this);
		// Highlights go down before lines so the lines stay visible on top; pins are painted last,
		// over everything.
		for (int i = 0; i < wires.size(); i++) {
			((LineSegment) wires.elementAt(i)).drawHighlight(g2d);
		}
		for (int i = 0; i < wires.size(); i++) {
			((LineSegment) wires.elementAt(i)).drawLine(g2d);
		}
		for (int i = 0; i < nodes.size(); i++) {
			((ConnectorNode) nodes.elementAt(i)).drawHighlight(g2d);
		}
		for (int i = 0; i < elements.size(); i++) {
			((CircuitElement) elements.elementAt(i)).paintPins(g2d, this);
		}
		
				
	}


	public Object findObjectAt(int x, int y) {
		// Searched top-down in reverse paint order, so the item painted last wins. Palettes come
		// before board elements and nodes before wires.
		for (int i = gateGroups.size() - 1; i >= 0; --i) {
			Object o = ((ComponentGroup) gateGroups.elementAt(i)).hitTest(x, y);
			if (o != null)
				return o;
		}

		for (int i = elements.size() - 1; i >= 0; --i) {
			Object o = ((CircuitElement) elements.elementAt(i)).hitTest(x, y);
			if (o != null)
				return o;
		}
		for (int i = nodes.size() - 1; i >= 0; --i) {
			Object o = ((ConnectorNode) nodes.elementAt(i)).hitTest(x, y);
			if (o != null)
				return o;
		}
		for (int i = wires.size() - 1; i >= 0; --i) {
			Object o = ((LineSegment) wires.elementAt(i)).hitTest(x, y);
			if (o != null)
				return o;
		}

		return null;
	}

	private volatile boolean running = false;
		

	/**
	 * Called before the drawing thread begins. Override this to add some custom behaviour to the thread.
	 */
	public void onThreadStart() {
		
	}
	
	public void restartThread() {
		frameCount = 0;
		// Asks the old loop to stop and polls every 10 ms until it ends.
		while (animationThread.isAlive())
			try {
				running = false;
				Thread.sleep(10);
			} catch (InterruptedException e) {}

		if (!animationThread.isAlive()) {
			// Must be true before start, or run leaves its loop at once.
			running = true;

			onThreadStart();
			
			animationThread = new Thread(this);
			animationThread.start();
		}
	}

	/** Time between updates of a drawing thread in ms. */
	private static final long REPEAT_WAIT_TIME    = 150;

	private static final long MIN_WAIT_TIME       = 10;

	public boolean selectionActive = false;

	
	public void run() {
		while (running) {
			frameCount ++;
			long startTime = System.currentTimeMillis();
			
			checkRepaint();
			
			long endTime = System.currentTimeMillis();

			try {
				// The sleep is clamped between 10 and 150 ms.
				Thread.sleep(Math.min(REPEAT_WAIT_TIME, Math.max(MIN_WAIT_TIME,
						startTime + REPEAT_WAIT_TIME - endTime)));
			} catch (InterruptedException e) {
				// An interrupt ends the repaint loop.
				break;
			}
		}
	}


	/**
	 * Repaints the board as soon as one element is neither marked nor fixed.
	 * Called on every run of the repaint loop.
	 */
	private void checkRepaint()	{
		boolean needRepaint = false;
		synchronized (elements) {
		for (int i = 0; i < elements.size(); i++)
		{
			CircuitElement ce = (CircuitElement)elements.elementAt(i);
			// Null entries are skipped.
			if (ce!=null)
				needRepaint |= !ce.isMarked() && ce.isFixed();
		}
		}

		if (needRepaint)
		{
			
			repaint();
		}
	}

	/**
	 * Adds a wire from start to end; a point handle at the start node is
	 * passed on to the wire and the end node.
	 */
	public void addWire(ConnectorNode start, ConnectorNode end) {
		// The end node is not added to nodes here; rebuildNodes collects nodes from the wires.
		selectedNode = end;
		currentWire = new LineSegment();
		currentWire.start = start;
		currentWire.end = end;
		wires.addElement(currentWire);
		if (start.getHandle() != null) {
			currentWire.setLabel(start.getHandle());
			end.setHandle(start.getHandle());
		}
	}

	/** The same as clearSelection. */
	public void resetFlags() {
		clearSelection();
	}

	public void clearSelection() {
		for (int i = 0; i < elements.size(); i++) {
			((CircuitElement) elements.elementAt(i)).setSelected(false);
		}
		for (int i = 0; i < wires.size(); i++) {
			((LineSegment) wires.elementAt(i)).setSelected(false);
		}
		for (int i = 0; i < nodes.size(); i++) {
			((ConnectorNode) nodes.elementAt(i)).setSelected(false);
		}
	}

	public Vector pathBuffer = new Vector();

	/**
	 * Returns the first wire other than ac that touches g. Where more wires meet at g, only that
	 * one is followed.
	 */
	private LineSegment findConnectedWire(LineSegment ac, ConnectorNode g) {
		for (int k = 0; k < wires.size(); k++) {
			LineSegment ceNew = (LineSegment) wires.elementAt(k);
			if (ceNew == ac) continue;
			if (ceNew.start == g || ceNew.end == g) {
				return ceNew;
			}
		}
		return null;
	}

	/**
	 * Collects the given wire and the wires connected to it on both sides
	 * until a ground node is reached.
	 */
	public Vector findPath(LineSegment firstWire) {
		// The same vector is reused and returned, so the next call overwrites an earlier result.
		pathBuffer.removeAllElements();
		ConnectorNode node1 = firstWire.start;
		ConnectorNode node2 = firstWire.end;

		pathBuffer.addElement(firstWire);
		LineSegment ac = firstWire;
		// Walks from the start side first, then from the end side, until each reaches a ground
		// node, a dead end or a wire already collected.
		while (!node1.isGround()) {
			ac = findConnectedWire(ac, node1);
			if (ac == null || pathBuffer.contains(ac)) break;
			pathBuffer.addElement(ac);
			if (ac.start == node1) node1 = ac.end;
			else if (ac.end == node1) node1 = ac.start;
		}
		ac = firstWire;
		while (!node2.isGround()) {
			ac = findConnectedWire(ac, node2);
			if (ac == null || pathBuffer.contains(ac)) break;
			pathBuffer.addElement(ac);
			if (ac.start == node2) node2 = ac.end;
			else if (ac.end == node2) node2 = ac.start;
		}
		
		return pathBuffer;
	}
	
	public void updatePath(LineSegment firstWire) {
		Vector path = findPath(firstWire);
		for (int i=0;i<path.size();i++) {
			LineSegment ac2 = (LineSegment)path.elementAt(i);
			ac2.refresh();
		}
	}

	/** Removes the removable elements and wires and rebuilds the nodes. */
	public void removeMarked() {
		for (int i = 0; i < elements.size(); i++) {
			CircuitElement ce = (CircuitElement) elements.elementAt(i);
			if (ce.isRemovable()) {
				elements.remove(ce);
				// Steps back so the element shifted into slot i is not skipped. Only element
				// removal sets modified; wire removal does not.
				i--;
				modified = true;
			}
		}
		for (int i = 0; i < wires.size(); i++) {
			LineSegment ac = (LineSegment) wires.elementAt(i);
			if (ac.isRemovable()) {
				wires.remove(ac);
				i--;
			}
		}
		// Rebuilt so nodes only holds nodes of the remaining wires.
		rebuildNodes();
	}
	
	public void rebuildNodes() {
		// Pins are refreshed first, then every wire handle is cleared and passed on again by
		// connectWires.
		for (int i = 0; i < elements.size(); i++) {
			((CircuitElement) elements.elementAt(i)).refreshPins();
		}
		nodes.removeAllElements();
		for (int i = 0; i < wires.size(); i++) {
			LineSegment ac = (LineSegment) wires.elementAt(i);
			ac.setLabel((PointHandle) null);
			ac.start.setHandle((PointHandle) null);
			ac.end.setHandle((PointHandle) null);
			// Shared nodes are listed once, and PointHandle nodes are not listed.
			if (!nodes.contains(ac.start)
					&& !(ac.start instanceof PointHandle))
				nodes.addElement(ac.start);
			if (!nodes.contains(ac.end)
					&& !(ac.end instanceof PointHandle))
				nodes.addElement(ac.end);
		}
		connectWires();
	}

	public void exportToGeometry() {
		// A null exportElement fails this test, so nothing is exported.
		if (exportElement instanceof GeoExport) {
			exportGeoElement(exportElement);
		
		}
	}

	/**
	 * Converts the given export element into geometry elements and adds them
	 * to the dispatcher.
	 */
	private void exportGeoElement(CircuitElement elm) {
		final ToggleIcon icon = new ToggleIcon();
		icon.setOwner(elm);
		
		// The converter steps run in this order before getOutput is read.
		icon.clearElements( new ElementSet());
		icon.prepare();
		icon.updateState();
		icon.buildElements();
		icon.validate();
		
		PGElement[] els = icon.getOutput();
		
	
		for (int i = 0; i < els.length; i++) {
			dispatcher.addElement(els[i]);
		}		
		dispatcher.construction.selectArray(els);
		((GeoExport)elm).dispatcher = dispatcher;
		((GeoExport)elm).converter = icon;
		// Clears the current command once the elements have been added.
		dispatcher.history.record((Command) null);
		Dispatcher.viewRefresher.refresh(dispatcher);
	}

	public void write(PrintWriter writer) {
		// Node states and dependents are cleared before elements and wires are written.
		propagate();
		for (int i = 0; i < elements.size(); i++) {
			((CircuitElement) elements.elementAt(i)).write(writer);
		}
		for (int i = 0; i < wires.size(); i++) {
			((LineSegment) wires.elementAt(i)).write(writer);
		}
	}


	public Vector labels = new Vector();
	public Vector comments = new Vector();
	public Vector marks = new Vector();
	public Vector notes = new Vector();

}
