/*
 * Turns freehand strokes into symbol names, and drags elements that are already selected.
 * mouseReleased either grabs a selected element under the cursor, wrapping it in a DragAction, or
 * starts or continues a Scribble. The Scribble is anchored at a FreePoint, and its screen points
 * and pixel bounding box are recorded. mouseMoved either moves the grabbed element through the API
 * or extends the stroke. mousePressed ends the gesture: it records a move in the history, treats a
 * tiny bounding box as a click, or starts a worker thread. The worker waits one second after the
 * last event, classifies each sub-stroke on a 3x3 grid, matches the class counts against
 * symbolTable, and puts the name as text below the stroke. The UI thread and the worker share the
 * volatile recognitionPending flag and lastEventTime.
 */
package de.telnetec.modes;

import app.ui.Command;
import app.ui.DrawContext;
import app.ui.AbstractMode;
import app.geometry.BaseViewPort;
import app.ui.Preferences;
import app.ui.DrawableElement;
import app.ui.ElementHandler;
import app.ui.ElementSet;
import app.ui.DragAction;
import app.ui.ObservableFlag;
import app.ui.Scribble;
import app.geometry.Settings2;
import app.ui.GridPoint;
import app.ui.Checkable;
import app.ui.StyleProperties;
import app.ui.TextElementBase;
import app.ui.Command;

import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.Text;
import de.telnetec.api.Main;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.EuclideanPort;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Scribble mode that recognizes drawn strokes as symbols and lets selected
 * elements be dragged.
 */
public class ScribbleDiagram extends AbstractMode implements Runnable {

	/**
	 * Read once when the class loads; when true and a collaboration server exists, each move is
	 * also sent over it.
	 */
	private static boolean commDebug = Preferences.getBoolean("cinderella.comm");

	private static final Logger LOG = Logger.getLogger("de.telnetec.modes.ScribbleDiagram");
	public static final double gridSpacing = Settings2.isMac ? 20 : 70;

	public ObservableFlag scribbleAll = new ObservableFlag("scribbleAll", false);
	public Point startPoint = new Point();
	public Point lastPoint = new Point();
	public Point moveStart = new Point();
	public Point moveEnd = new Point();
	public boolean moved = false;
	public double angle = 0.0;
	/**
	 * Pixel bounding box of the current stroke, widened in mouseMoved and compared with
	 * strokeThreshold to tell a click from a stroke.
	 */
	public int minX, maxX, minY, maxY;
	public PGElement firstElement;
	public PGElement hitElement = null;

	public boolean dragging = false;
	public Main api;

	public int minStrokeSize = 1000;

	public PGElement movedElement;
	public boolean movingElement = false;
	public boolean finished = false;
	public int selectedFlag = 0;
	/**
	 * downX/downY hold the last release position; prevX/prevY and moveCount feed the jitter filter
	 * in mouseMoved.
	 */
	public int downX, downY, prevX, prevY, moveCount;
	public ElementSet sketchDispatcherState;

	public Vector strokePoints = new Vector();

	/**
	 * A box no wider and no taller than this many pixels counts as a click: 2x1 is a click, 3x0 is
	 * a stroke.
	 */
	public int strokeThreshold = 2;

	public BaseViewPort canvas;
	public Vec strokeVec = new Vec();
	public Scribble currentStroke;
	public Point startCopy = new Point();
	public Point endCopy = new Point();
	public Point currentCopy = new Point();
	public Command moveListener;
	public double zoom;
	public int pendingCount = 0;
	public long eventTime, lastEventTime;

	public ElementSet strokeState;
	/**
	 * Set by handleClick so that the next mouseReleased keeps sketchDispatcherState; any other
	 * release clears the snapshot.
	 */
	public boolean justPressed;
	/**
	 * Replaced with a fresh Thread on each restart, since a Java Thread can be started only once.
	 */
	private Thread worker = new Thread(this);

	/**
	 * Volatile so the worker sees a cancel from the UI thread; it is set just before a worker
	 * starts and cleared to cancel it.
	 */
	private volatile boolean recognitionPending = false;
	/**
	 * These codes are also indexes into shapeLabels and into the 11-slot count arrays, with
	 * UNKNOWN in the last slot.
	 */
	public static int HORIZ_LINE = 0;
	public static int VERT_LINE = 1;
	public static int SLASH = 2;
	public static int BACKSLASH = 3;
	public static int SMALLER = 4;
	public static int LARGER = 5;
	public static int CAP = 6;
	public static int CUP = 7;
	public static int DOT = 8;
	public static int CIRCLE = 9;
	public static int UNKNOWN = 10;

	public String[] shapeLabels = { "Horiz Line", "Vert Line", "Slash", "Backslash", "Smaller", "Larger", "Cap", "Cup",
			"Dot", "Circle", "Un known" };

	public String recognizedName;

	public ScribbleDiagram() {
		// The symbol table is filled once for each instance.
		initSymbolTable();
	}

	@Override
	public boolean isTransient() {
		return true;
	}

	@Override
	public void resetTool() {
		super.resetTool();
		currentStroke = null;
	}

	public void resetMode() {
		if (strokeState != null) {
			strokeState.clear();
		}
		// Empties the selected-element set (if any) and records a null command in the history.
		dispatcher.history.record((Command) null);
	}

	/**
	 * Hides and removes the stroke's anchor element, then selects whatever dropElement finds at
	 * the click; if that selects nothing, a one-point geometric scribble element is made there.
	 */
	public void handleClick(MouseEvent e, Vec origin, BaseViewPort bvp, Dispatcher dsp) {
		justPressed = true;
		movedElement = null;
		dispatcher.kernel.setElementVisible(firstElement, false);
		zoom = ((EuclideanPort) bvp).coordinates.scale;

		dispatcher.removeElement(firstElement);
		dispatcher.selectionManager.clear();

		bvp.dropElement(dispatcher.selectionManager, e.getX(), e.getY());

		dispatcher.kernel.setSelection(dispatcher.selectionManager);
		strokeState = dispatcher.kernel.getSelectedElements();
		// Snapshot of the selection, which survives only the next mouseReleased.
		sketchDispatcherState = strokeState.copy();

		if (strokeState.countAll() == 0) {
			currentStroke = new Scribble();
			currentStroke.geometricScribble = true;
			currentStroke.newStroke();
			currentStroke.addPoint(new GridPoint(0, 0));

			createStrokeElement(bvp, e.getX(), e.getY(), currentStroke);
			resetMode();
		}

		Dispatcher.viewRefresher.refresh(dsp);
	}

	public void mouseReleased(MouseEvent e, Vec origin, DrawContext bvp) {
		canvas = bvp;
		// justPressed is true only right after handleClick, so the snapshot lasts for exactly one
		// release.
		if (!justPressed) {
			sketchDispatcherState = null;
		}
		justPressed = false;
		downX = e.getX();
		downY = e.getY();
		prevX = downX;
		prevY = downY;
		moveCount = 0;
		zoom = ((EuclideanPort) bvp).coordinates.scale;

		// Any pending recognition is cancelled before stroke state changes; this blocks until the
		// worker leaves its current 160 ms sleep.
		waitForWorker();

		eventTime = System.currentTimeMillis();

		// More than one second since the last event starts a new stroke.
		if (eventTime - lastEventTime > 1000) {
			dispatcher.kernel.refreshKernel();
			this.currentStroke = null;
		}

		lastEventTime = eventTime;

		if (scribbleAll.value)
			return;

		// Releasing over a selected element switches to move mode instead of drawing.
		DrawableElement drawableElement = bvp.findElementNear(e.getX(), e.getY());
		if (drawableElement != null) {
			movedElement = drawableElement.element;

			if (drawableElement.element.isSelected()) {
				LOG.info(movedElement);

				movingElement = true;

				final PGElement element = movedElement;
				// Handed to the DragAction; when checked it swaps the element's handler out of the
				// kernel, clears and re-sorts it, re-adds the element and refreshes, and it always
				// returns true.
				Checkable checkbox = new Checkable() {
					public boolean isChecked() {
						if (element.algorithm instanceof ElementHandler) {
							dispatcher.kernel.remove((ElementHandler) element.algorithm);
							dispatcher.ports.refresh();
							dispatcher.kernel.clearAll();
							dispatcher.kernel.sortAll();
							dispatcher.kernel.add(element);
							dispatcher.ports.refresh();
							Dispatcher.viewRefresher.refresh(dispatcher);
						}
						return true;
					}
				};
				moveListener = new DragAction(this.dispatcher, checkbox, movedElement);
				// mouseMoved uses this API to move the element by name.
				api = Main.getApi(this.dispatcher.kernelID);

				return;
			}
		}
		movingElement = false;

		PGElement pgElement = null;
		// A new drawing resets the point list and box to this event and anchors a FreePoint at its
		// world position; drawRecognized later recolours firstElement, and handleClick and
		// createStrokeElement remove it.
		if (currentStroke == null) {
			strokePoints = new Vector();

			startPoint.x = lastPoint.x = e.getX();
			startPoint.y = lastPoint.y = e.getY();
			strokePoints.addElement(new Point(startPoint.x, startPoint.y));
			minX = maxX = e.getX();
			minY = maxY = e.getY();

			bvp.transform.pointToWorld(startPoint, strokeVec);

			FreePoint point = new FreePoint();
			point.init();

			point.setPosition(point.getOutput()[0], strokeVec);
			point.build();
			point.layout();
			point.update();
			point.apply();
			point.commit();
			PGElement[] elems = point.getOutput();
			currentStroke = new Scribble();
			elems[0].setScribbleAndAnimate(currentStroke, this.dispatcher);

			firstElement = this.dispatcher.addElement(elems[0]);
			elems[0].appearance.rendering = true;
			// Colour code 0 while drawing; drawRecognized sets 2 once a name is found.
			elems[0].appearance.colorCode = 0;
		}
		// Example: startPoint (200,100), event at (260,70), zoom 20 gives the point (3.0,-1.5).
		this.currentStroke.newStroke();
		this.currentStroke.addPoint(
				new GridPoint((double) (e.getX() - startPoint.x) / zoom, (double) (e.getY() - startPoint.y) / zoom));

		Dispatcher.viewRefresher.refresh(this.dispatcher);
	}

	public void mouseMoved(MouseEvent e, Vec origin, DrawContext bvp) {
		int newX = e.getX();
		int newY = e.getY();

		// moveCount counts position changes since the last release.
		if (newX != prevX || newY != prevY) {
			moveCount++;
		}
		int tmpX = downX - newX;
		int tmpY = downY - newY;
		int len = tmpX * tmpX + tmpY * tmpY;

		prevX = newX;
		prevY = newY;

		// Jitter filter: down at (100,100), now at (102,102) gives len 8, which is under 10, so
		// with fewer than 3 moves the event is ignored.
		if (len < 10 && moveCount < 3) {
			return;
		}

		// A repeat of the last recorded point adds nothing.
		if (lastPoint.x == newX && lastPoint.y == newY) {
			return;
		}

		if (scribbleAll.value)
			return;

		if (movingElement) {

			// drawMode stays 1 for the whole drag and goes back to 0 in mousePressed.
			dispatcher.drawMode.mode = 1;

			origin.normalize();

			// The element goes to origin's real1/real2 after normalize; the debug message sends
			// the name and then all six components.
			api.moveElementTo(movedElement.name, origin.real1, origin.real2);
			dispatcher.ports.refresh();
			Dispatcher.viewRefresher.refresh(dispatcher);
			if (commDebug && dispatcher.getCollabServer() != null) {
				dispatcher.getCollabServer().send("move");
				dispatcher.getCollabServer().send(movedElement.name);
				dispatcher.getCollabServer().send(Double.toString(origin.real1));
				dispatcher.getCollabServer().send(Double.toString(origin.imag1));
				dispatcher.getCollabServer().send(Double.toString(origin.real2));
				dispatcher.getCollabServer().send(Double.toString(origin.imag2));
				dispatcher.getCollabServer().send(Double.toString(origin.real3));
				dispatcher.getCollabServer().send(Double.toString(origin.imag3));
			}

			return;
		} else {

			lastPoint.x = e.getX();
			lastPoint.y = e.getY();

			if (minX > lastPoint.x)
				minX = lastPoint.x;
			if (maxX < lastPoint.x)
				maxX = lastPoint.x;
			if (minY > lastPoint.y)
				minY = lastPoint.y;
			if (maxY < lastPoint.y)
				maxY = lastPoint.y;

			strokePoints.addElement(new Point(lastPoint.x, lastPoint.y));
			this.currentStroke.addPoint(
					new GridPoint((double) (lastPoint.x - startPoint.x) / zoom, (double) (lastPoint.y - startPoint.y) / zoom));

			dispatcher.kernel.refreshKernel();

			// Once the box grows past the threshold in either direction, the selection is set with
			// the flag true.
			if (maxX - minX > this.strokeThreshold || maxY - minY > this.strokeThreshold) {
				dispatcher.kernel.setSelection(dispatcher.selectionManager, true);
			}
		}
		dispatcher.ports.refresh();

		Dispatcher.viewRefresher.refresh(this.dispatcher);
	}

	public void mousePressed(MouseEvent e, Vec origin, DrawContext bvp) {
		// Resetting the time here makes the worker wait a full second after this event.
		lastEventTime = System.currentTimeMillis();
		if (movingElement) {
			dispatcher.drawMode.mode = 0;
			movingElement = false;

			// Ending a move hides the element, has the DragAction move the points, and records
			// that action in the history.
			dispatcher.kernel.setElementVisible(movedElement, false);
			dispatcher.ports.refresh();

			((DragAction) moveListener).movePoints();
			dispatcher.history.record(moveListener);
			if (commDebug && dispatcher.getCollabServer() != null) {
				dispatcher.getCollabServer().send("move");
				dispatcher.getCollabServer().send(movedElement.name);
				dispatcher.getCollabServer().send(Double.toString(origin.real1));
				dispatcher.getCollabServer().send(Double.toString(origin.imag1));
				dispatcher.getCollabServer().send(Double.toString(origin.real2));
				dispatcher.getCollabServer().send(Double.toString(origin.imag2));
				dispatcher.getCollabServer().send(Double.toString(origin.real3));
				dispatcher.getCollabServer().send(Double.toString(origin.imag3));
			}

			return;
		}

		// With no stroke in progress (for example, while scribbleAll is set) there is nothing to
		// finish.
		if (this.currentStroke == null)
			return;

		// The last recorded point is appended again to end the sub-stroke.
		strokePoints.addElement(new Point(lastPoint.x, lastPoint.y));
		this.currentStroke.addPoint(
				new GridPoint((double) (lastPoint.x - startPoint.x) / zoom, (double) (lastPoint.y - startPoint.y) / zoom));

		// Check for click
		if (maxX - minX <= this.strokeThreshold && maxY - minY <= this.strokeThreshold) {
			handleClick(e, origin, bvp, this.dispatcher);
		} else {

			// Check for scribble
			mouseMoved(e, origin, bvp);
			restartWorker();
		}
	}

	/**
	 * Nudges the selection at (x,y) and takes the anchor out of it, then builds an element from
	 * the kernel geometry. Unless the selection holds exactly one point, that element is added
	 * with default style, given the scribble, removed and re-added, and given point size 3.
	 * Otherwise it is returned without being added.
	 */
	private PGElement createStrokeElement(BaseViewPort vp, int x, int y, Scribble stroke) {
		dispatcher.kernel.refreshKernel();
		vp.nudgeElement(dispatcher.selectionManager, x, y);
		dispatcher.selectionManager.remove(firstElement);

		PGElement pgElement = dispatcher.selectionManager.createElement(dispatcher.kernel.getGeometry());
		if (dispatcher.selectionManager.countPoints() != 1) {
			pgElement.appearance = StyleProperties.DEFAULT;
			PGElement pgElement2 = dispatcher.addElement(pgElement);
			pgElement2.setScribbleAndAnimate(stroke, this.dispatcher);
			dispatcher.removeElement(pgElement2);
			dispatcher.addElement(pgElement2);
			pgElement2.appearance.setPointSize(3);
			return pgElement2;
		}
		return pgElement;
	}

	/**
	 * Stops a running recognition and starts a new worker.
	 */
	public void restartWorker() {
		// Keeps clearing the flag and polls every 10 ms until the old worker ends; interrupts are
		// ignored.
		while (worker.isAlive()) {
			recognitionPending = false;
			try {
				Thread.sleep(10);
			} catch (InterruptedException en) {
			}
		}

		// restart the worker
		if (!worker.isAlive()) {
			recognitionPending = true;
			worker = new Thread(this);
			worker.start();
		}
	}

	/**
	 * Cancels a pending recognition and waits for the worker to end.
	 */
	public void waitForWorker() {
		while (worker.isAlive()) {
			recognitionPending = false;
			try {
				Thread.sleep(10);
			} catch (InterruptedException en) {
			}
		}
	}

	public void run() {
		long time = 0;
		// recognize once no event came for a second
		while (recognitionPending && System.currentTimeMillis() < lastEventTime + 1000) {
			try {
				Thread.sleep(160);
			} catch (InterruptedException e) {
				LOG.debug("end interrupt");
				return;
			}
		}
		// Recognizes only if no cancel arrived while waiting.
		if (recognitionPending) {
			recognizeCurrent();
		}
		recognitionPending = false;
	}

	private void recognizeCurrent() {
		// Runs on the worker thread, not the UI thread.
		drawRecognized(this.canvas);
	}

	public Vector symbolTable = new Vector();
	/**
	 * Character positions 0 to 9 match the class codes HORIZ_LINE to CIRCLE; UNKNOWN has no
	 * character.
	 */
	public String symbolChars = "-|()<>^v*o";

	/**
	 * Example: "**o^" counts to 2 in slot 8, 1 in slot 9 and 1 in slot 6; a character not in
	 * symbolChars gives index -1 and throws.
	 */
	private int[] countSymbolChars(String str) {
		int[] symCount = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		for (int e = 0; e < str.length(); e++) {
			symCount[symbolChars.indexOf(str.charAt(e))]++;
		}
		return symCount;
	}

	/**
	 * Entries alternate between a name and its count array; matchSymbol returns the first entry
	 * whose counts are exactly equal.
	 */
	private void initSymbolTable() {
		symbolTable.addElement("BackSlash");
		symbolTable.addElement(countSymbolChars("("));
		symbolTable.addElement("Slash");
		symbolTable.addElement(countSymbolChars(")"));
		symbolTable.addElement("Horiz");
		symbolTable.addElement(countSymbolChars("-"));
		symbolTable.addElement("Vert");
		symbolTable.addElement(countSymbolChars("|"));
		symbolTable.addElement("Vee");
		symbolTable.addElement(countSymbolChars("v"));
		symbolTable.addElement("Wedge");
		symbolTable.addElement(countSymbolChars("^"));
		symbolTable.addElement("Circ");
		symbolTable.addElement(countSymbolChars("o"));
		symbolTable.addElement("Full");
		symbolTable.addElement(countSymbolChars("*"));
		symbolTable.addElement("Larger");
		symbolTable.addElement(countSymbolChars(">"));
		symbolTable.addElement("Smaller");
		symbolTable.addElement(countSymbolChars("<"));
		symbolTable.addElement("Frowny");
		symbolTable.addElement(countSymbolChars("**o^"));
		symbolTable.addElement("Smily");
		symbolTable.addElement(countSymbolChars("**ov"));
		symbolTable.addElement("X");
		symbolTable.addElement(countSymbolChars("()"));
		symbolTable.addElement("Y");
		symbolTable.addElement(countSymbolChars("|v"));
		symbolTable.addElement("Twinckle");
		symbolTable.addElement(countSymbolChars("*-ov"));
		symbolTable.addElement("Terribly Angry");
		symbolTable.addElement(countSymbolChars("**o^()"));
		symbolTable.addElement("Zynic");
		symbolTable.addElement(countSymbolChars("**ov()"));
	}

	/**
	 * Loops over c1's length, which is 11 for every array built here.
	 */
	private boolean countsMatch(int[] c1, int[] c2) {
		for (int a = 0; a < c1.length; a++) {
			if (c1[a] != c2[a])
				return false;
		}
		return true;
	}

	/**
	 * Steps two at a time over name/counts pairs; no match, such as two horizontal lines, gives
	 * "".
	 */
	private String matchSymbol(int[] sym) {
		for (int e = 0; e < symbolTable.size(); e += 2) {
			int[] expected = (int[]) symbolTable.elementAt(e + 1);
			if (countsMatch(expected, sym))
				return (String) symbolTable.elementAt(e);
		}
		return "";
	}

	private int classifyStroke(Vector strokeVec) {

		// First compute bounds of stroke
		double worldLeft, worldRight, worldTop, worldBot;

		// The starting values are inverted, so any point sets both sides; a stroke lying wholly
		// beyond 1000 keeps its box stretched to 1000.
		worldLeft = 1000;
		worldTop = 1000;
		worldRight = -1000;
		worldBot = -1000;
		for (int i = 0; i < strokeVec.size(); i++) {
			GridPoint p = (GridPoint) strokeVec.elementAt(i);
			if (p.getXCoord() > worldRight)
				worldRight = p.getXCoord();
			if (p.getYCoord() > worldBot)
				worldBot = p.getYCoord();
			if (p.getXCoord() < worldLeft)
				worldLeft = p.getXCoord();
			if (p.getYCoord() < worldTop)
				worldTop = p.getYCoord();
		}

		double twothirdsX, onethirdX, twothirdsY, onethirdY;
		// Example: left 0, right 9 puts the inner cuts at 2.997 and 5.994.
		onethirdX = 0.666 * worldLeft + 0.333 * worldRight;
		twothirdsX = 0.333 * worldLeft + 0.666 * worldRight;
		onethirdY = 0.666 * worldTop + 0.333 * worldBot;
		twothirdsY = 0.333 * worldTop + 0.666 * worldBot;

		// which cells of a 3x3 grid over the bounds the stroke passes through
		boolean A1, A2, A3, A4, A5, A6, A7, A8, A9;
		A1 = A2 = A3 = A4 = A5 = A6 = A7 = A8 = A9 = false;

		// Samples each segment at lambda steps of 0.1; a one-point stroke marks no cell and falls
		// through to DOT.
		for (int i = 0; i < strokeVec.size() - 1; i++) {
			GridPoint p1, p2;
			p1 = (GridPoint) strokeVec.elementAt(i);
			p2 = (GridPoint) strokeVec.elementAt(i + 1);

			for (double lambda = 0.0; lambda <= 1.0; lambda += 0.1) {
				double x = lambda * p1.getXCoord() + (1 - lambda) * p2.getXCoord();
				double y = lambda * p1.getYCoord() + (1 - lambda) * p2.getYCoord();
				if (worldLeft <= x && x <= onethirdX && worldTop <= y && y <= onethirdY)
					A1 = true;

				if (onethirdX <= x && x <= twothirdsX && worldTop <= y && y <= onethirdY)
					A4 = true;

				if (twothirdsX <= x && x <= worldRight && worldTop <= y && y <= onethirdY)
					A7 = true;

				if (worldLeft <= x && x <= onethirdX && onethirdY <= y && y <= twothirdsY)
					A2 = true;

				if (onethirdX <= x && x <= twothirdsX && onethirdY <= y && y <= twothirdsY)
					A5 = true;

				if (twothirdsX <= x && x <= worldRight && onethirdY <= y && y <= twothirdsY)
					A8 = true;

				if (worldLeft <= x && x <= onethirdX && twothirdsY <= y && y <= worldBot)
					A3 = true;

				if (onethirdX <= x && x <= twothirdsX && twothirdsY <= y && y <= worldBot)
					A6 = true;

				if (twothirdsX <= x && x <= worldRight && twothirdsY <= y && y <= worldBot)
					A9 = true;
			}
		}
		int r;

		// Tests run in order and the first match wins; for example, width 1 and height 8 gives
		// VERT_LINE, and all four edge-middle cells without the centre gives CIRCLE.
		r = DOT;
		// what shape does it look like ?
		if ((worldRight - worldLeft) * 6 < (worldBot - worldTop)) {
			r = VERT_LINE;
		} else if ((worldBot - worldTop) * 6 < (worldRight - worldLeft)) {
			r = HORIZ_LINE;
		} else if (A4 == true && A6 == true && A2 == true && A8 == true && A5 == false) {
			r = CIRCLE;
		} else if (A4 == true && A6 == true && A2 == true && A8 == true && A5 == true) {
			r = DOT;
		} else if (A1 == true && A9 == true && A3 == false && A7 == false) {
			r = SLASH;
		} else if (A1 == false && A9 == false && A3 == true && A7 == true) {
			r = BACKSLASH;
		} else if (A1 == true && A3 == true && A8 == true && A2 == false) {
			r = LARGER;
		} else if (A7 == true && A9 == true && A2 == true && A8 == false) {
			r = SMALLER;
		} else if (A1 == true && A7 == true && A6 == true && A4 == false) {
			r = CUP;
		} else if (A3 == true && A9 == true && A4 == true && A6 == false) {
			r = CAP;
		}

		return r;
	}

	private String recognizeStroke(Scribble s) {

		int[] symCount = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

		// Each sub-stroke is classified and its class counted; classifyStroke never returns
		// UNKNOWN, so slot 10 stays 0.
		for (int i = 0; i < s.strokes.size(); i++) {
			int symClass = classifyStroke((Vector) s.strokes.elementAt(i));
			symCount[symClass]++;
		}

		return matchSymbol(symCount);

	}

	/**
	 * Runs on the worker thread: it recolours the anchor, shows the name as status, and places a
	 * Text with that name (possibly "") 20 pixels below the stroke's lower-left screen corner,
	 * then resets the mode.
	 */
	private void drawRecognized(BaseViewPort bvp) {
		String shape;
		boolean multiStroke = currentStroke.strokes.size() > 1;
		Vector lastStroke = (Vector) currentStroke.strokes.lastElement();

		firstElement.appearance.colorCode = 2;
		shape = recognizeStroke(currentStroke);
		recognizedName = shape;
		dispatcher.showStatus(shape);

		// do the text thing
		Text text = new Text();
		PGElement texts[] = text.createOutputs();
		bvp.transform.toWorld((double) minX, (double) (maxY + 20),
				((TextElementBase) texts[0]).dockPosition);
		text.setText(shape);

		text.update();
		TextElementBase pgElement = (TextElementBase) this.dispatcher.addElement(texts[0]);
		Dispatcher.viewRefresher.refresh(this.dispatcher);

		resetMode();
		Dispatcher.viewRefresher.refresh(this.dispatcher);

	}

}
