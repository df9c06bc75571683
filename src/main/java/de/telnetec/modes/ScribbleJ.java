/*
 * Turns freehand pen strokes into geometry constructions or edits. mouseReleased starts a stroke
 * at the pointer, mouseMoved extends it while drawing red ink, and mousePressed ends it, either as
 * a tap or by handing it to recognizeStroke. All three share startPoint, scale, the screen bounds
 * and pendingElement, so they must run in that order. Each stroke is kept twice: as screen Points
 * and as a Scribble stored relative to startPoint and divided by scale. recognizeStroke tries
 * erase, pin, tag, redo and undo swipes, midpoint, arrow, line ticks, point marks, circles and
 * lines in turn, and the first test that matches edits the construction through the dispatcher.
 */
package de.telnetec.modes;

import app.ui.Command;
import app.ui.DrawContext;
import app.ui.AbstractMode;
import app.ui.Algorithm;
import app.geometry.BaseViewPort;
import app.ui.Preferences;
import app.ui.CoordinateSystem;
import app.ui.DrawableElement;
import app.ui.ElementHandler;
import app.ui.ElementSet;
import app.ui.FlatElement;
import app.ui.GridPoint;
import app.ui.DragAction;
import app.ui.ObservableFlag;
import app.ui.PointConstructor;
import app.ui.Scribble;
import app.ui.Checkable;
import app.geometry.Settings2;
import app.ui.StyleProperties;
import app.ui.Command;

import de.telnetec.algorithms.CircleByRadius;
import de.telnetec.algorithms.CircleMP;
import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.Meet;
import de.telnetec.algorithms.Mid;
import de.telnetec.algorithms.Orthogonal;
import de.telnetec.algorithms.Parallel;
import de.telnetec.algorithms.PointOnLine;
import de.telnetec.algorithms.Segment;
import de.telnetec.api.Main;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Vector;

import org.apache.log4j.Logger;

public class ScribbleJ extends AbstractMode {
    
    private static final Logger logger = Logger.getLogger("cinderella.scribbling");

    /**
     * Read once when the class loads; when true and a collaboration server exists, each drag move
     * and drag end is logged to it field by field.
     */
    private static boolean commDebug =
        Preferences.getBoolean("cinderella.comm");

    /**
     * Horizontal travel in screen pixels that a stroke needs to count as a swipe: 20 on Mac, 70
     * elsewhere.
     */
    public final static double swipeThreshold
        = Settings2.isMac ? 20.0 : 70;

    /**
     * While value is true, the press, move and finish handlers return right after their
     * bookkeeping, so no stroke is recorded or recognized.
     */
    public ObservableFlag scribbleAllOption
        = new ObservableFlag("scribbleAll", false);

    /**
     * Scratch vectors reused in the circle branch of recognizeStroke to get the centre and the
     * radius through an existing point.
     */
    private Vec scratchA = new Vec();
    
    private Vec scratchB = new Vec();
    
    /**
     * Screen position of the press; it is the origin of the stroke coordinates, so a sample at
     * screen (x, y) is stored as ((x - startPoint.x) / scale, (y - startPoint.y) / scale).
     */
    public Point startPoint = new Point();
    
    /**
     * Latest screen sample; tryRecognizeLine and tryFindArrowTarget sample the straight chord from
     * startPoint to here.
     */
    public Point currentPoint = new Point();
    
    /**
     * Screen position of the stroke centroid, written by isCircular and used to place a new circle
     * centre.
     */
    public Point circleCenter = new Point();
    
    public Point dragPoint = new Point();
    
    public boolean hasMoved = false;
    
    /**
     * Radius in stroke units from isCircular; the circle branch overwrites it with the distance to
     * an existing point when the circle passes through one.
     */
    public double circleRadius = 0.0D;
    
    public double centerX;
    
    public double centerY;
    
    /**
     * Screen bounding box of the current stroke, reset to the press point and widened on each
     * move; it decides tap versus stroke, the erase gesture and strokeExtent.
     */
    public int minX;
    
    public int maxX;
    
    public int minY;
    
    public int maxY;
    
    /**
     * Deduplicated points found along the chord in tryRecognizeLine; uniqueElements below holds
     * the deduplicated lines.
     */
    private Vector foundElements = new Vector();
    
    private Vector uniqueElements = new Vector();
    
    /**
     * Carries the line-tick gesture across strokes: MODIFY_LINE after a first short tick on a
     * line, MODIFY_PARALLEL after a second tick on another line, MODIFY_ORTHOGONAL after a stroke
     * crossing two lines; removeTempElements puts it back to MODIFY_NONE.
     */
    private int modifyType = 0;
    
    private static int MODIFY_NONE = 0;
    
    private static int MODIFY_ONE = 1;
    
    private static int MODIFY_TWO = 2;
    
    private static int MODIFY_ORTHOGONAL = 3;
    
    private static int MODIFY_LINE = 4;
    
    private static int MODIFY_PARALLEL = 5;
    
    /**
     * Free point created at the press that carries the stroke's scribble while drawing; most
     * recognition outcomes remove it from the dispatcher again.
     */
    public PGElement pendingElement;
    
    /**
     * Lines chosen by tick or crossing strokes; tryIntersect builds the parallel or orthogonal
     * from them.
     */
    public PGElement firstElement;
    
    public PGElement secondElement;
    
    /**
     * Provisional points of earlier tick strokes, left visible until removeTempElements removes
     * them.
     */
    public PGElement tempElementB;
    
    public PGElement tempElementC;
    
    public PGElement tempElementA;
    
    /**
     * Line made by the most recent line gesture; tick and crossing strokes are rejected unless one
     * of the lines they hit is this one, and the creation branch of recognizeStroke clears it.
     */
    public PGElement lastCreated = null;
    
    public boolean isBusy = false;
    
    public Main api;
    
    /**
     * Only assigned here in the shown code.
     */
    public int pointLimit = 1000;
    
    /**
     * Element under the press; when it was already selected the stroke becomes a drag of it.
     */
    public PGElement hitElement;
    
    public boolean draggingElement = false;
    
    /**
     * Set after a parallel or orthogonal, because that path deletes elements and then creates one;
     * the next history-undo swipe then undoes twice.
     */
    public boolean lastWasDelete = false;
    
    /**
     * Number of undo swipes in a row that a right swipe may redo; any other recognized gesture
     * resets it to zero.
     */
    public int undoDepth = 0;
    
    /**
     * Press position and the previous move position, used by mouseMoved to ignore jitter right
     * after the press.
     */
    public int pressX;
    
    public int pressY;
    
    public int lastX;
    
    public int lastY;
    
    /**
     * Count of move events that changed position since the press.
     */
    public int moveCount;
    
    /**
     * Copy of the selection made by a tap in beginStroke; it survives only into the next press
     * handler, and a left swipe deletes the elements it holds.
     */
    public ElementSet undoSnapshot;
    
    /**
     * Screen Points of the stroke in drawing order; arrowDirection and prepareRecognition read
     * these rather than the scaled stroke.
     */
    public Vector points = new Vector();
    
    /**
     * In pixels: a stroke whose bounding box stays within this in both directions is treated as a
     * tap.
     */
    public int lineTolerance = 2;
    
    public Vec tempVec = new Vec();
    
    public Scribble stroke = new Scribble();
    
    /**
     * Start, middle and end pieces of a stroke written by splitStroke; each piece is moved so its
     * first point is its origin.
     */
    public Scribble leftStroke = new Scribble();
    
    public Scribble midStroke = new Scribble();
    
    public Scribble rightStroke = new Scribble();
    
    /**
     * Screen position of the first point of each piece, written by copyStrokeRange.
     */
    public Point leftCenter = new Point();
    
    public Point midCenter = new Point();
    
    public Point rightCenter = new Point();
    
    /**
     * DragAction for a drag of a selected element, finished and recorded when the drag ends.
     */
    public Command pendingMove;
    
    /**
     * View scale read at each press and tap; dividing screen offsets by it gives stroke units,
     * multiplying gives pixels back.
     */
    public double scale;
    
    public int unusedCount = 0;
    
    public long pressTime;
    
    public long lastTime;
    
    /**
     * Holds dispatcher.selectionManager, assigned lazily by each handler; it collects the elements
     * found under the pointer.
     */
    public PointConstructor history;
    
    /**
     * True from a tap in beginStroke until the next press handler, which keeps undoSnapshot alive
     * for exactly one stroke.
     */
    public boolean justPressed;
    
    /**
     * Line size of the pending point's appearance; above 1 the ink is drawn thicker.
     */
    public int lineWidth = 1;
    
    public int prevX = 0;
    
    public int prevY = 0;
    
    /**
     * Set by createPointAt and createConstruction and read right afterwards to decide point size
     * and whether stroke samples are merged into an existing scribble.
     */
    private boolean createdNew = false;
    
    public PGElement arrowTarget;
    
    public ElementSet selection;
    
    /**
     * True when the stroke's projection on its chord never reverses (see isLargeEnough).
     */
    public boolean isSimpleStroke = false;
    
    /**
     * Screen positions of the two defining vectors of the arrow target's Join.
     */
    public Point projStart = new Point();
    
    public Point projEnd = new Point();
    
    /**
     * Position along the arrow target where the arrow stroke turned back, as a fraction from
     * projStart to projEnd.
     */
    public double arrowRatio = 0.5D;
    
    /**
     * Points and lines found under the stroke's first and last screen sample, excluding
     * pendingElement; set by prepareRecognition.
     */
    private PGElement startPointEl;
    
    private PGElement endPointEl;
    
    private PGElement startLineEl;
    
    private PGElement endLineEl;
    
    /**
     * Straight distance in pixels between the stroke's first and last screen sample.
     */
    private double strokeLength;
    
    /**
     * Larger side in pixels of the stroke's bounding box.
     */
    public int strokeExtent;
    
    /**
     * Shape codes returned by classifyShapeIndex; each code is also the index of its symbol in
     * shapeSymbols and of its count in the arrays built by countSymbols.
     */
    public static int SHAPE_HORIZ_LINE = 0;
    
    public static int SHAPE_VERT_LINE = 1;
    
    public static int SHAPE_SLASH = 2;
    
    public static int SHAPE_BACKSLASH = 3;
    
    public static int SHAPE_SMALLER = 4;
    
    public static int SHAPE_LARGER = 5;
    
    public static int SHAPE_CAP = 6;
    
    public static int SHAPE_CUP = 7;
    
    public static int SHAPE_DOT = 8;
    
    public static int SHAPE_CIRCLE = 9;
    
    public static int SHAPE_UNKNOWN = 10;
    
    public String[] shapeNames = { "Horiz Line", "Vert Line", "Slash", 
            "Backslash", "Smaller", "Larger", "Cap", "Cup", "Dot", 
            "Circle", "Un known" };
    
    /**
     * Alternating entries: a shape name, then the int[] of per-code counts it needs; matchShape
     * walks it in pairs.
     */
    public Vector shapeTemplates = new Vector();
    
    /**
     * The character at index k stands for shape code k, so "(" is SHAPE_SLASH and "o" is
     * SHAPE_CIRCLE.
     */
    public String shapeSymbols = "-|()<>^v*o";
    
    public String lastShape;

    /**
     * Class objects cached on first use by prepareRecognition through loadClass.
     */
    public static Class pointClass;

    public static Class lineClass;

    
    public boolean isTransient() {
        return true;
    }

    
    /**
     * Also drops the current stroke so the next press starts a new one.
     */
    public void resetTool() {
        super.resetTool();
        stroke = null;
    }

    
    /**
     * Ends a gesture: empties the tap selection and the kernel selection, then passes a null
     * command to history.record.
     */
    public void finishGesture() {
        if (selection != null) {
            selection.clear();
        }
        dispatcher.kernel.clearSelection();
        dispatcher.history.record((Command) null);
    }

    
    /**
     * Handles a tap, that is a stroke whose bounding box stayed within lineTolerance: it removes
     * the provisional point, collects the elements under the pointer into history and selects
     * them. With nothing there it creates a point at the tap instead.
     */
    public void beginStroke(MouseEvent e, Vec cursor, BaseViewPort vp,
            Dispatcher d) {
        justPressed = true;
        hitElement = null;
        // The provisional point must leave the selection and the construction so the pick below
        // does not find it.
        dispatcher.kernel.setSelected(pendingElement, false);
        scale = ((CoordinateSystem)vp.transform).scale;
        if (history == null)
            history = dispatcher.selectionManager;
        dispatcher.removeElement(pendingElement);
        history.clear();
        // Fills history with the elements at the tap position before they are added to the kernel
        // selection.
        vp.dropElement(history, e.getX(), e.getY());
        dispatcher.kernel.addAll(history);
        selection = dispatcher.kernel.getSelectedElements();
        // Kept so a left swipe right after this tap can delete exactly these elements.
        undoSnapshot = selection.copy();
        // Nothing was hit: a one-sample scribble at the origin gives the new point its mark.
        if (selection.countAll() == 0) {
            stroke = new Scribble();
            stroke.geometricScribble = true;
            stroke.newStroke();
            stroke.addPoint(new GridPoint(0.0, 0.0));
            createPointAt(vp, e.getX(), e.getY(), stroke);
            finishGesture();
        }
        Dispatcher.viewRefresher.refresh(d);
    }

    
    /**
     * Starts a stroke. It resets the press and jitter bookkeeping, then either begins dragging a
     * selected element under the pointer or creates a provisional free point that carries a new
     * Scribble for the ink.
     */
    public void mouseReleased(MouseEvent e, Vec cursor, DrawContext vp) {
        if (history == null)
            history = dispatcher.selectionManager;
        // The snapshot from a tap only survives when this press follows that tap directly.
        if (!justPressed)
            undoSnapshot = null;
        justPressed = false;
        pressX = e.getX();
        pressY = e.getY();
        lastX = pressX;
        lastY = pressY;
        prevX = pressX;
        prevY = pressY;
        moveCount = 0;
        // The scale is read again at each press, since the view may have been zoomed between
        // strokes.
        scale = ((CoordinateSystem)vp.transform).scale;
        long time = System.currentTimeMillis();
        pressTime = time;
        stroke = null;
        lastTime = time;
        if (scribbleAllOption.value)
            return;
        // A hit on an element that is not selected falls through and starts an ordinary stroke.
        DrawableElement hit = vp.findElementNear(e.getX(), e
                .getY());
        if (hit != null) {
            hitElement = hit.element;
            if (hitElement.isSelected()) {
                logger.info(hitElement);
                draggingElement = true;
                final PGElement target = hitElement;
                // Called through the DragAction: when the element's algorithm is an
                // ElementHandler, it removes that handler from the kernel, clears and re-sorts the
                // kernel, adds the element back and refreshes ports and view; it returns true
                // either way.
                Checkable state = new Checkable() {

                    private final PGElement element;

                    private final ScribbleJ owner;

                    public boolean isChecked() {
                        if (element.algorithm instanceof ElementHandler) {
                            dispatcherA(owner).kernel
                                    .remove((ElementHandler) element.algorithm);
                            dispatcherB(owner).ports.refreshPorts();
                            dispatcherC(owner).kernel.clearAll();
                            dispatcherD(owner).kernel.sortAll();
                            dispatcherE(owner).kernel.add(element);
                            dispatcherF(owner).ports.refreshPorts();
                            Dispatcher.viewRefresher.refresh(dispatcherG(owner));
                        }
                        return true;
                    }

                    
                    {
                        // Anonymous classes have no constructor, so this initializer binds the
                        // owner and the captured element.
                        owner = ScribbleJ.this;
                        element = target;
                    }
                };
                pendingMove = new DragAction(dispatcher, state,
                        hitElement);
                // The API handle is fetched here because mouseMoved moves the element by name
                // through it.
                api = Main.getApi(dispatcher.kernelID);
                return;
            }
        }
        draggingElement = false;
        // stroke was set to null above, so every press that gets here creates a fresh provisional
        // point and scribble.
        if (stroke == null) {
            points = new Vector();
            startPoint.x = pressX;
            startPoint.y = pressY;
            currentPoint.x = startPoint.x;
            currentPoint.y = startPoint.y;
            points.addElement(new Point(startPoint.x, startPoint.y));
            int j = startPoint.x;
            minX = j;
            maxX = j;
            j = startPoint.y;
            minY = j;
            maxY = j;
            // tempVec receives the world position of the press; the circle branch of
            // recognizeStroke reads it later as the stroke origin.
            vp.transform.pointToWorld(startPoint, tempVec);
            // A FreePoint is run through its full lifecycle at the press position to get the
            // provisional point element.
            FreePoint freepoint = new FreePoint();
            freepoint.prepare();
            freepoint.bindElement(freepoint.getOutput()[0], tempVec);
            freepoint.stopDrag();
            freepoint.refresh();
            freepoint.compute();
            freepoint.update();
            freepoint.complete();
            PGElement output[] = freepoint.getOutput();
            stroke = new Scribble();
            output[0].setScribbleAndAnimate(stroke, dispatcher);
            pendingElement = dispatcher.addElement(output[0]);
            // Rendered but unlabeled, so the ink shows without a name while drawing.
            output[0].appearance.rendering = true;
            output[0].appearance.setLabeled(false);
            lineWidth = output[0].appearance.getLineSize();
        }
        // The first sample equals startPoint, so each stroke starts at (0, 0); the recognition
        // tests that square the last point's coordinates rely on this.
        stroke.newStroke();
        stroke.addPoint(new GridPoint((e.getX() - startPoint.x) / scale,
                (e.getY() - startPoint.y) / scale));
        Dispatcher.viewRefresher.refresh(dispatcher);
    }

    
    /**
     * Extends the stroke or the drag. Jitter near the press is ignored, a drag moves the hit
     * element to the cursor, and otherwise the sample is stored in both forms, the bounds grow and
     * a red segment is drawn straight onto the view graphics.
     */
    public void mouseMoved(MouseEvent e, Vec cursor, DrawContext vp) {
        if (history == null) {
            history = dispatcher.selectionManager;
        }
        int x = e.getX();
        int y = e.getY();
        if (x != lastX || y != lastY) {
            moveCount++;
        }
        int dx = pressX - x;
        int dy = pressY - y;
        int dist2 = dx * dx + dy * dy;
        lastX = x;
        lastY = y;
        // Skipped while the pointer is within about 3 pixels of the press and fewer than 3 moves
        // have happened; for example dx = 3, dy = 1 gives 10, which passes.
        if (dist2 < 10 && moveCount < 3) {
            return;
        }
        if (currentPoint.x == x && currentPoint.y == y) {
            return;
        }
        if (scribbleAllOption.value) {
            return;
        }
        if (draggingElement) {
            dispatcher.drawMode.mode = 1;
            // The cursor is normalized before its first two real coordinates are passed as the
            // target position.
            cursor.normalize();
            api.moveElementTo(hitElement.name, cursor.real1,
                    cursor.real2);
            dispatcher.ports.refreshPorts();
            Dispatcher.viewRefresher.refresh(dispatcher);
            if (commDebug && dispatcher.getCollabServer() != null) {
                dispatcher.getCollabServer().log("move");
                dispatcher.getCollabServer().log(hitElement.name);
                dispatcher.getCollabServer().log(
                        Double.toString(cursor.real1));
                dispatcher.getCollabServer().log(
                        Double.toString(cursor.imag1));
                dispatcher.getCollabServer().log(
                        Double.toString(cursor.real2));
                dispatcher.getCollabServer().log(
                        Double.toString(cursor.imag2));
                dispatcher.getCollabServer().log(
                        Double.toString(cursor.real3));
                dispatcher.getCollabServer().log(
                        Double.toString(cursor.imag3));
            }
            return;
        }
        // Only real stroke samples update the bounds, so a tap keeps them within lineTolerance.
        currentPoint.x = e.getX();
        currentPoint.y = e.getY();
        if (minX > currentPoint.x) {
            minX = currentPoint.x;
        }
        if (maxX < currentPoint.x) {
            maxX = currentPoint.x;
        }
        if (minY > currentPoint.y) {
            minY = currentPoint.y;
        }
        if (maxY < currentPoint.y) {
            maxY = currentPoint.y;
        }
        points.addElement(new Point(currentPoint.x, currentPoint.y));
        stroke.addPoint(new GridPoint((currentPoint.x - startPoint.x)
                / scale, (currentPoint.y - startPoint.y) / scale));
        // Once the stroke has grown beyond a tap, the elements collected at the press are selected
        // again.
        dispatcher.kernel.clearSelection();
        if (maxX - minX > lineTolerance || maxY - minY > lineTolerance) {
            dispatcher.kernel.addAll(history, true);
        }
        // Ink is drawn immediately rather than through a repaint, from the previous sample to this
        // one.
        Graphics g = vp.getGraphics();
        g.setColor(Color.red);
        g.drawLine(prevX, prevY, currentPoint.x, currentPoint.y);
        // For thicker lines the segment is redrawn shifted one pixel left, right, up and down; the
        // translations -1, +2, -1 in x and -1, +2, -1 in y add up to zero, so the graphics origin
        // ends where it started.
        if (lineWidth > 1) {
            g.translate(-1, 0);
            g.drawLine(prevX, prevY, currentPoint.x, currentPoint.y);
            g.translate(2, 0);
            g.drawLine(prevX, prevY, currentPoint.x, currentPoint.y);
            g.translate(-1, -1);
            g.drawLine(prevX, prevY, currentPoint.x, currentPoint.y);
            g.translate(0, 2);
            g.drawLine(prevX, prevY, currentPoint.x, currentPoint.y);
            g.translate(0, -1);
        }
        prevX = currentPoint.x;
        prevY = currentPoint.y;
    }

    
    /**
     * Ends the stroke or the drag. A drag is finished and recorded in the history; a stroke gets
     * its last sample and is then handled as a tap or passed to recognition.
     */
    public void mousePressed(MouseEvent e, Vec cursor, DrawContext vp) {
        if (draggingElement) {
            dispatcher.drawMode.mode = 0;
            draggingElement = false;
            dispatcher.kernel.setSelected(hitElement, false);
            dispatcher.ports.refreshPorts();
            Dispatcher.viewRefresher.refresh(dispatcher);
            ((DragAction) pendingMove).finish();
            // Recording the finished DragAction makes the whole drag one history step.
            dispatcher.history.record(pendingMove);
            if (commDebug && dispatcher.getCollabServer() != null) {
                dispatcher.getCollabServer().log("move");
                dispatcher.getCollabServer().log(hitElement.name);
                dispatcher.getCollabServer().log(
                        Double.toString(cursor.real1));
                dispatcher.getCollabServer().log(
                        Double.toString(cursor.imag1));
                dispatcher.getCollabServer().log(
                        Double.toString(cursor.real2));
                dispatcher.getCollabServer().log(
                        Double.toString(cursor.imag2));
                dispatcher.getCollabServer().log(
                        Double.toString(cursor.real3));
                dispatcher.getCollabServer().log(
                        Double.toString(cursor.imag3));
            }
            return;
        }
        if (scribbleAllOption.value)
            return;
        // The final position is appended so the stroke ends where the pointer stopped.
        points.addElement(new Point(currentPoint.x, currentPoint.y));
        stroke.addPoint(new GridPoint((currentPoint.x - startPoint.x)
                / scale, (currentPoint.y - startPoint.y) / scale));
        int dx = e.getX() - startPoint.x;
        int dy = e.getY() - startPoint.y;
        // A bounding box no larger than lineTolerance (2 pixels) both ways is a tap; otherwise the
        // last move is processed and the stroke recognized.
        if (maxX - minX <= lineTolerance && maxY - minY <= lineTolerance) {
            beginStroke(e, cursor, vp, dispatcher);
        } else {
            mouseMoved(e, cursor, vp);
            recognizeStroke(vp);
        }
    }

    /**
     * Copies the points with indexes from inclusive to exclusive into a one-stroke Scribble and
     * moves them so the first copied point becomes (0, 0). origin receives that first point's
     * screen position; the range must hold at least one point.
     */
    private void copyStrokeRange(Vector src, int from, int to,
            Scribble dst, Point origin) {
        dst.strokes.removeAllElements();
        dst.newStroke();
        Vector v = (Vector) dst.strokes.elementAt(0);
        for (int i = from; i < to; i++) {
            GridPoint g = (GridPoint) src.elementAt(i);
            v.addElement(new GridPoint(g.getXCoord(), g.getYCoord()));
        }
        double px = ((GridPoint) v.elementAt(0)).getXCoord();
        double py = ((GridPoint) v.elementAt(0)).getYCoord();
        // Stroke units back to pixels: multiply by scale and add startPoint, the stroke origin.
        origin.x = (int) (px * scale + startPoint.x);
        origin.y = (int) (py * scale + startPoint.y);
        for (int i = 0; i < v.size(); i++) {
            ((GridPoint) v.elementAt(i)).setCoords(
                    (((GridPoint) v.elementAt(i)).getXCoord())
                            - px,
                    ((GridPoint) v.elementAt(i)).getYCoord()
                            - py);
        }

    }

    /**
     * Runs an algorithm on the given parents, attaches the scribble to its first output and adds
     * that output. createdNew is set when addElement hands back an element other than the output
     * itself.
     */
    private PGElement createConstruction(Algorithm alg,
            PGElement[] elements, Scribble scribble) {
        alg.setGeometry(dispatcher.kernel.getGeometry());
        alg.setParents(elements);
        alg.prepare();
        alg.compute();
        alg.complete();
        alg.update();
        alg.getOutput()[0].setScribbleAndAnimate(scribble, dispatcher);
        PGElement pgelement = dispatcher.addElement(alg.getOutput()[0]);
        createdNew = pgelement != alg.getOutput()[0];
        return pgelement;
    }

    /**
     * Picks the elements near (x, y), excluding the provisional point, and lets selectionManager
     * build a point from them. When exactly one point was picked, that result is returned as it is
     * with createdNew true; otherwise it gets default style, is added, carries the scribble, is
     * removed and re-added and gets point size 3.
     */
    private PGElement createPointAt(BaseViewPort vp, int x, int y,
            Scribble scribble) {
        dispatcher.kernel.clearSelection();
        vp.nudgeElement(dispatcher.selectionManager, x, y);
        dispatcher.selectionManager.remove(pendingElement);
        PGElement result = dispatcher.selectionManager
                .createElement(dispatcher.kernel.getGeometry());
        if (dispatcher.selectionManager.countPoints() == 1) {
            createdNew = true;
            return result;
        }
        result.appearance = StyleProperties.DEFAULT;
        result = dispatcher.addElement(result);
        result.setScribbleAndAnimate(scribble, dispatcher);
        dispatcher.removeElement(result);
        dispatcher.addElement(result);
        result.appearance.setPointSize(3);
        createdNew = false;
        return result;
    }

    /**
     * Builds a CircleByRadius around parents[0], with a point whose first coordinate is offset
     * from the normalized centre by radius, bound through the ElementHandler calls before
     * computing.
     */
    private PGElement createCircleByRadius(PGElement parents[],
            BaseViewPort vp, double radius, Scribble scribble) {
        Algorithm alg = new CircleByRadius();
        alg.setGeometry(dispatcher.kernel.getGeometry());
        alg.setParents(parents);
        alg.prepare();
        Vec pointVec = new Vec(((FlatElement) parents[0]).coords);
        pointVec.normalize();
        pointVec.real1 += radius;
        ((ElementHandler) alg).bindElement(null, pointVec);
        ((ElementHandler) alg).stopDrag();
        ((ElementHandler) alg).refresh();
        alg.compute();
        alg.complete();
        alg.update();
        alg.getOutput()[0].setScribbleAndAnimate(scribble, dispatcher);
        return dispatcher.addElement(alg.getOutput()[0]);
    }

    /**
     * Removes the provisional tick points still shown and forgets the chosen lines, ending any
     * pending tick sequence.
     */
    private void removeTempElements() {
        if (tempElementA != null)
            dispatcher.removeElement(tempElementA);
        if (tempElementB != null)
            dispatcher.removeElement(tempElementB);
        if (tempElementC != null)
            dispatcher.removeElement(tempElementC);
        tempElementA = null;
        tempElementC = null;
        tempElementB = null;
        firstElement = null;
        secondElement = null;
        modifyType = MODIFY_NONE;
    }

    /**
     * Same size test as createCentroidPoint, without creating anything.
     */
    private boolean isSmallMark(Scribble scribble) {
        Vector strokePoints = (Vector) scribble.strokes.lastElement();
        double minX = 0.0D;
        double minY = 0.0D;
        double maxX = 0.0D;
        double maxY = 0.0D;
        for (int i = 0; i < strokePoints.size(); i++) {
            GridPoint g = (GridPoint) strokePoints.elementAt(i);
            minX = Math.min(minX, g.getXCoord());
            minY = Math.min(minY, g.getYCoord());
            maxX = Math.max(maxX, g.getXCoord());
            maxY = Math.max(maxY, g.getYCoord());
        }
        // Bounds start at zero and the first point is at the origin, so the box always includes
        // it; for example a piece 0.5 units wide at scale 30 spans 15 pixels and passes.
        return (maxX - minX) * scale < 20D && (maxY - minY) * scale < 20D;
    }

    /**
     * Makes a point at the centre of a small stroke, a mark under 20 pixels in both directions;
     * larger strokes give null. Marks drawn larger make larger points, and the stroke samples are
     * recentred on the point.
     */
    private PGElement createCentroidPoint(Scribble scribble, BaseViewPort vp,
            Point atPoint) {
        Vector strokePoints = (Vector) scribble.strokes.lastElement();
        double minX = 0.0D;
        double minY = 0.0D;
        double maxX = 0.0D;
        double maxY = 0.0D;
        for (int i = 0; i < strokePoints.size(); i++) {
            double px = ((GridPoint) strokePoints.elementAt(i))
                    .getXCoord();
            double py = ((GridPoint) strokePoints.elementAt(i))
                    .getYCoord();
            minX = px >= minX ? minX : px;
            minY = py >= minY ? minY : py;
            maxX = px > maxX ? px : maxX;
            maxY = py > maxY ? py : maxY;
        }
        // Pixel size of the box and its centre in stroke units.
        double screenW = (maxX - minX) * scale;
        double screenH = (maxY - minY) * scale;
        double px = (maxX + minX) / 2.0D;
        double py = (maxY + minY) / 2.0D;
        if (screenW < 20D && screenH < 20D) {
            Point screenPt = new Point((int) (px * scale + atPoint.x),
                    (int) (py * scale + atPoint.y));
            // The provisional point is removed and the selection refilled around the centre before
            // createPointAt picks there again.
            dispatcher.removeElement(pendingElement);
            dispatcher.kernel.clearSelection();
            vp.nudgeElement(dispatcher.selectionManager, screenPt.x,
                    screenPt.y);
            dispatcher.selectionManager.remove(pendingElement);
            scribble.geometricScribble = true;
            PGElement result = createPointAt(vp, screenPt.x, screenPt.y,
                    scribble);
            // Point size comes from the mean half-extent plus 1: a 12 by 8 pixel mark gives 20 / 4
            // + 1 = 6, which pointSizeFor maps to 5.
            int size = pointSizeFor((int) ((screenW + screenH) / 4D + 1.0D));
            // When the size grows or createdNew is false, the point takes the new size and, if it
            // already carries another scribble, this stroke's samples are appended to that
            // scribble's first stroke.
            if (size > result.appearance.pointSize || !createdNew) {
                result.appearance.setPointSize(size);
                if (result.getScribble() != null
                        && result.getScribble() != scribble) {
                    Vector target = (Vector) result.getScribble().strokes
                            .elementAt(0);
                    for (int i = 0; i < strokePoints.size(); i++) {
                        target.addElement(strokePoints.elementAt(i));
                    }
                }
            }
            // Samples are shifted so the mark is centred on the point.
            for (int i = 0; i < strokePoints.size(); i++) {
                GridPoint gPoint = (GridPoint) strokePoints.elementAt(i);
                gPoint.setCoords(gPoint.getXCoord() - px, gPoint
                        .getYCoord()
                        - py);
            }
            dispatcher.ports.refreshPorts();
            Dispatcher.viewRefresher.refresh(dispatcher);
            return result;
        } else {
            return null;
        }
    }

    /**
     * Maps a radius in pixels to a point size: under 2 gives 0, under 6 gives 3, under 9 gives 5,
     * under 12 gives 8, under 16 gives 12, otherwise 15.
     */
    private int pointSizeFor(int radius) {
        int size;
        if (radius < 2) {
            size = 0;
        } else if (radius < 6) {
            size = 3;
        } else if (radius < 9) {
            size = 5;
        } else if (radius < 12) {
            size = 8;
        } else if (radius < 16) {
            size = 12;
        } else {
            size = 15;
        }
        return size;
    }

    /**
     * Same small-mark test as createCentroidPoint, but the new element is the Mid of the two
     * tapped points; requires selection to hold at least two points.
     */
    private PGElement createMidpoint(Scribble scribble, BaseViewPort vp,
            Point atPoint) {
        Vector strokePoints = (Vector) scribble.strokes.lastElement();
        double minX = 0.0D;
        double minY = 0.0D;
        double maxX = 0.0D;
        double maxY = 0.0D;
        for (int i = 0; i < strokePoints.size(); i++) {
            double px = ((GridPoint) strokePoints.elementAt(i))
                    .getXCoord();
            double py = ((GridPoint) strokePoints.elementAt(i))
                    .getYCoord();
            minX = px >= minX ? minX : px;
            minY = py >= minY ? minY : py;
            maxX = px > maxX ? px : maxX;
            maxY = py > maxY ? py : maxY;
        }
        double screenW = (maxX - minX) * scale;
        double screenH = (maxY - minY) * scale;
        double px = (maxX + minX) / 2.0D;
        double py = (maxY + minY) / 2.0D;
        if (screenW < 20D && screenH < 20D) {
            dispatcher.removeElement(pendingElement);
            scribble.geometricScribble = true;
            createdNew = false;
            // createdNew is cleared first and then set by createConstruction, so the size rule
            // below sees this construction's result.
            PGElement result = createConstruction(new Mid(),
                    new PGElement[] { selection.getPoint(0),
                            selection.getPoint(1) }, scribble);
            int size = pointSizeFor((int) ((screenW + screenH) / 4D + 1.0D));
            if (size > result.appearance.pointSize || !createdNew) {
                result.appearance.setPointSize(size);
                if (result.getScribble() != null
                        && result.getScribble() != scribble) {
                    Vector source = (Vector) result.getScribble().strokes
                            .elementAt(0);
                    for (int i = 0; i < strokePoints.size(); i++) {
                        source.addElement(strokePoints.elementAt(i));
                    }

                }
            }
            for (int i = 0; i < strokePoints.size(); i++) {
                GridPoint gPoint = (GridPoint) strokePoints.elementAt(i);
                gPoint.setCoords(gPoint.getXCoord() - px, gPoint
                        .getYCoord()
                        - py);
            }
            dispatcher.kernel.clearSelection();
            dispatcher.ports.refreshPorts();
            Dispatcher.viewRefresher.refresh(dispatcher);
            return result;
        } else {
            return null;
        }
    }

    /**
     * Builds a Join only when the stroke is straight enough, reusing or creating points at its two
     * ends; returns null for a curved stroke. The stroke's first point is its origin, so the last
     * point alone gives the chord.
     */
    private PGElement createStraightJoin(Scribble scribble,
            BaseViewPort vp, Point point, PGElement fromElement,
            PGElement toElement) {
        Vector strokePoints = (Vector) scribble.strokes.lastElement();
        GridPoint p1 = (GridPoint) strokePoints.elementAt(0);
        GridPoint p2 = (GridPoint) strokePoints.lastElement();
        double lengthSquared = p2.getXCoord() * p2.getXCoord()
                + p2.getYCoord() * p2.getYCoord();
        for (int i = 0; i < strokePoints.size(); i++) {
            double curX = ((GridPoint) strokePoints.elementAt(i))
                    .getXCoord();
            double curY = ((GridPoint) strokePoints.elementAt(i))
                    .getYCoord();
            // |cross product| / squared length is the distance from the chord divided by the chord
            // length; with chord (10, 0) and sample (5, 0.8) it is 8 / 100 = 0.08, within the 0.1
            // limit.
            double t = Math.abs(curX * p2.getYCoord() - curY
                    * p2.getXCoord())
                    / lengthSquared;
            if (t > 0.1)
                return null;
        }
        Point screenStart = new Point((int) (p1.getXCoord() * scale
                + startPoint.x), (int) (p1.getYCoord() * scale + startPoint.y));
        Point screenEnd = new Point((int) (p2.getXCoord() * scale + startPoint.x),
                (int) (p2.getYCoord() * scale + startPoint.y));
        dispatcher.removeElement(pendingElement);
        dispatcher.kernel.clearSelection();
        // Elements near the end are picked into selectionManager before missing end points are
        // created.
        vp.nudgeElement(dispatcher.selectionManager, screenEnd.x, screenEnd.y);
        dispatcher.selectionManager.remove(pendingElement);

        // A missing end point is created at that end of the stroke.
        if (fromElement == null)
            fromElement = createPointAt(vp, screenStart.x,
                    screenStart.y, null);
        if (toElement == null) {
            toElement = createPointAt(vp, screenEnd.x, screenEnd.y, null);
        }
        PGElement result = createConstruction(new Join(), new PGElement[] {
                fromElement, toElement }, scribble);
        result.appearance.setPointSize(15);
        result.appearance.setLabelSize(2);
        Dispatcher.viewRefresher.refresh(dispatcher);
        return result;
    }

    /**
     * Same as createStraightJoin but without the straightness test, so any stroke whose ends are
     * given yields a line.
     */
    private PGElement createJoin(Scribble scribble,
            BaseViewPort vp, Point atPoint, PGElement fromElement,
            PGElement resultElement) {
        Vector strokePoints = (Vector) scribble.strokes.lastElement();
        GridPoint p1 = (GridPoint) strokePoints.elementAt(0);
        GridPoint p2 = (GridPoint) strokePoints.lastElement();
        Point screenStart = new Point((int) (p1.getXCoord() * scale
                + startPoint.x), (int) (p1.getYCoord() * scale + startPoint.y));
        Point screenEnd = new Point((int) (p2.getXCoord() * scale + startPoint.x),
                (int) (p2.getYCoord() * scale + startPoint.y));
        dispatcher.removeElement(pendingElement);
        dispatcher.kernel.clearSelection();
        vp.nudgeElement(dispatcher.selectionManager, screenEnd.x, screenEnd.y);
        dispatcher.selectionManager.remove(pendingElement);
        if (fromElement == null)
            fromElement = createPointAt(vp, screenStart.x,
                    screenStart.y, null);
        if (resultElement == null)
            resultElement = createPointAt(vp, screenEnd.x,
                    screenEnd.y, null);
        PGElement result = createConstruction(new Join(), new PGElement[] {
                fromElement, resultElement }, scribble);
        result.appearance.setPointSize(15);
        result.appearance.setLabelSize(2);
        Dispatcher.viewRefresher.refresh(dispatcher);
        return result;
    }

    /**
     * Tests whether the stroke is a closed, round loop, and as a side effect stores its centroid
     * in circleCenter and its mean radius in circleRadius.
     */
    private boolean isCircular(Scribble scribble) {
        Vector strokePoints = (Vector) scribble.strokes.lastElement();
        GridPoint p1 = (GridPoint) strokePoints.elementAt(0);
        GridPoint p2 = (GridPoint) strokePoints.lastElement();
        int count = strokePoints.size();
        double px = 0.0D;
        double py = 0.0D;
        double totalLength = 0.0D;
        // Starting from the last point closes the polygon, so the segment from the end back to the
        // start counts too.
        double prevX = ((GridPoint) strokePoints.elementAt(count - 1))
                .getXCoord();
        double prevY = ((GridPoint) strokePoints.elementAt(count - 1))
                .getYCoord();
        for (int j = 0; j < count; j++) {
            double x = ((GridPoint) strokePoints.elementAt(j))
                    .getXCoord();
            double y = ((GridPoint) strokePoints.elementAt(j))
                    .getYCoord();
            double segLength = Math.sqrt((x - prevX) * (x - prevX)
                    + (y - prevY) * (y - prevY));
            // Each segment adds its midpoint weighted by its length; (x + prevX) is twice the
            // midpoint, which is why totalLength adds 2 * segLength, giving the perimeter
            // centroid.
            px += (x + prevX) * segLength;
            py += (y + prevY) * segLength;
            totalLength += segLength * 2D;
            prevX = x;
            prevY = y;
        }

        double cx = px / totalLength;
        double cy = py / totalLength;
        double minDist = 1000000D;
        double maxDist = 0.0D;
        for (int h = 0; h < count; h++) {
            double x = ((GridPoint) strokePoints.elementAt(h))
                    .getXCoord();
            double y = ((GridPoint) strokePoints.elementAt(h))
                    .getYCoord();
            // x is reused here for the distance of the sample to the centroid.
            x = Math.sqrt((x - cx) * (x - cx) + (y - cy) * (y - cy));
            if (x < minDist)
                minDist = x;
            if (x > maxDist)
                maxDist = x;
        }

        circleCenter.x = (int) (cx * scale + startPoint.x);
        circleCenter.y = (int) (cy * scale + startPoint.y);
        // Mean of the nearest and farthest distance, in stroke units.
        circleRadius = (minDist + maxDist) / 2.0D;
        double strokeLength2 = p2.getXCoord() * p2.getXCoord()
                + p2.getYCoord() * p2.getYCoord();
        // The last point is the offset from the start, so the loop counts as closed when the ends
        // lie within 20 pixels (400 = 20 squared).
        boolean isClosed = strokeLength2 * scale * scale < 400D;
        // Round enough when the farthest sample is less than three times as far as the nearest; a
        // loop with distances 2 to 5 passes, 1 to 4 fails.
        return 3D * minDist > maxDist && isClosed;
    }

    /**
     * Cuts the stroke into a start piece, a middle piece and an end piece around its longest
     * stretch that advances along the chord, for a stroke that marks a spot, runs straight and
     * marks another spot.
     */
    private void splitStroke(Scribble scribble) {
        Vector strokePoints = (Vector) scribble.strokes.lastElement();
        GridPoint p1 = (GridPoint) strokePoints.elementAt(0);
        GridPoint p2 = (GridPoint) strokePoints.lastElement();
        double strokeLength2 = p2.getXCoord() * p2.getXCoord()
                + p2.getYCoord() * p2.getYCoord();
        int bestIn = 0;
        int bestOut = 0;
        double rangeStart = 0.0D;
        int atMin = 0;
        double rangeEnd = 0.0D;
        double biggestInc = 0.0D;
        double sum = 0.0D;
        double incSum = 0.0D;
        int n = strokePoints.size();
        for (int i = 0; i < n; i++) {
            double curX = ((GridPoint) strokePoints.elementAt(i))
                    .getXCoord();
            double curY = ((GridPoint) strokePoints.elementAt(i))
                    .getYCoord();
            // Projection of the sample onto the chord: 0 at the start, 1 at the end.
            double totalLength = (curX * p2.getXCoord() + curY
                    * p2.getYCoord())
                    / strokeLength2;
            double delta = totalLength - incSum;
            // A turning point is where the projection changes direction, plus the first and last
            // sample; between consecutive turning points the run with the largest forward gain is
            // kept.
            if ((delta * biggestInc) < 0 || i == 0 || i == (n - 1)) {
                if (totalLength - sum > rangeEnd - rangeStart) {
                    rangeStart = sum;
                    rangeEnd = totalLength;
                    atMin = bestIn;
                    bestOut = i;
                }
                sum = totalLength;
                bestIn = i;
            }
            incSum = totalLength;
            biggestInc = delta;
        }

        // The start piece runs up to the start of the best run; the middle piece runs from there
        // to one before its end; the end piece starts one before the run's end, so neighbouring
        // pieces share a sample.
        copyStrokeRange(strokePoints, 0, atMin + 1,
                leftStroke, leftCenter);
        copyStrokeRange(strokePoints, atMin, bestOut, midStroke,
                midCenter);
        copyStrokeRange(strokePoints, bestOut - 1, strokePoints
                .size(), rightStroke, rightCenter);

    }

    /**
     * True for a Join line with at least one defining point that is a FreePoint with one parent or
     * a PointOnLine with two parents, which tryIntersect can then rebuild.
     */
    private boolean isJoinedLine(PGElement item) {
        if (item instanceof PGLine
                && item.algorithm instanceof Join) {
            PGElement a = item.algorithm.getParents()[0];
            PGElement b = item.algorithm.getParents()[1];
            boolean aIsFreePoint = a.algorithm instanceof FreePoint
                    && a.parents.size() == 1;
            boolean aIsTempPoint = (a.algorithm instanceof PointOnLine)
                    && a.parents.size() == 2;
            boolean aCanModify = aIsFreePoint || aIsTempPoint;
            boolean bIsFreePoint = b.algorithm instanceof FreePoint
                    && b.parents.size() == 1;
            boolean bIsTempPoint = (b.algorithm instanceof PointOnLine)
                    && b.parents.size() == 2;
            boolean bCanModify = bIsFreePoint || bIsTempPoint;
            return aCanModify || bCanModify;
        } else {
            return false;
        }
    }

    /**
     * Turns a joined line into a construction of the given kind through one of its defining points
     * and secondElement. The movable defining point and the line are deleted, the new line reuses
     * the old scribble, and a deleted point that lay on a line is rebuilt as a Meet. Returns false
     * when no defining point qualifies.
     */
    private boolean tryIntersect(Algorithm kind,
            PGElement firstElement, PGElement secondElement) {
        // When firstElement was added earlier and secondElement is a joined line, the two swap, so
        // the later element is the one rebuilt.
        if (dispatcher.kernel.elements.indexOf(firstElement) < dispatcher.kernel.elements
                .indexOf(secondElement)
                && isJoinedLine(secondElement)) {
            PGElement swap = secondElement;
            secondElement = firstElement;
            firstElement = swap;
        }
        if (isJoinedLine(firstElement)) {
            PGElement lineEdge = firstElement.algorithm.getParents()[0];
            PGElement lineEdge2 = firstElement.algorithm.getParents()[1];
            boolean edge2IsFree = lineEdge2.algorithm instanceof FreePoint
                    && lineEdge2.parents.size() == 1;
            boolean edge2IsOnLine = (lineEdge2.algorithm instanceof PointOnLine)
                    && lineEdge2.parents.size() == 2;
            boolean edge2IsCandidate = edge2IsFree || edge2IsOnLine;

            boolean edge1IsFree = lineEdge.algorithm instanceof FreePoint
                    && lineEdge.parents.size() == 1;
            boolean edge1IsOnLine = (lineEdge.algorithm instanceof PointOnLine)
                    && lineEdge.parents.size() == 2;
            boolean edge1IsCandidate = edge1IsFree || edge1IsOnLine;
            boolean e1constrainable;
            boolean e2constrainable;
            // With both ends movable, the one with the smaller or equal point size is the one
            // removed; on a tie the second end is removed, since its assignment runs last.
            if (edge1IsCandidate && edge2IsCandidate) {
                e1constrainable = lineEdge.appearance.pointSize <= lineEdge2.appearance.pointSize;
                e2constrainable = lineEdge2.appearance.pointSize <= lineEdge.appearance.pointSize;
            } else {
                e1constrainable = edge1IsCandidate;
                e2constrainable = edge2IsCandidate;
            }
            if (e1constrainable || e2constrainable) {
                PGElement constraint = null;
                PGElement shadowElement = null;
                if (e1constrainable) {
                    constraint = lineEdge2;
                    shadowElement = lineEdge;
                }
                if (e2constrainable) {
                    constraint = lineEdge;
                    shadowElement = lineEdge2;
                }
                // Selecting the line and the removed end together lets one deleteSelected drop
                // both.
                dispatcher.selectionManager.clear();
                dispatcher.kernel.setSelected(firstElement, true);
                dispatcher.kernel.setSelected(shadowElement, true);
                dispatcher.deleteSelected();
                PGElement result = createConstruction(kind,
                        new PGElement[] { secondElement, constraint },
                        firstElement.getScribble());
                result.appearance.setPointSize(15);
                result.appearance.setLabelSize(2);
                // The removed end lay on a line, so it is restored as the meet of the new line and
                // that line, keeping its old appearance.
                if (shadowElement.algorithm instanceof PointOnLine) {
                    createConstruction(new Meet(), new PGElement[] {
                            result, shadowElement.algorithm.getParents()[0] },
                            shadowElement.getScribble()).putAttribute(
                            shadowElement.appearance);
                }
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * True when every sample lies within a tenth of the chord length from the chord through the
     * origin and the last point.
     */
    private boolean isStraight(Scribble scribble) {
        Vector strokePoints = (Vector) scribble.strokes.lastElement();
        GridPoint p1 = (GridPoint) strokePoints.elementAt(0);
        GridPoint p2 = (GridPoint) strokePoints.lastElement();
        double lineLength = p2.getXCoord() * p2.getXCoord()
                + p2.getYCoord() * p2.getYCoord();
        for (int i = 0; i < strokePoints.size(); i++) {
            double curX = ((GridPoint) strokePoints.elementAt(i))
                    .getXCoord();
            double curY = ((GridPoint) strokePoints.elementAt(i))
                    .getYCoord();
            double d = Math.abs(curX * p2.getYCoord() - curY
                    * p2.getXCoord())
                    / lineLength;
            if (d > 0.1D)
                return false;
        }

        return true;
    }

    /**
     * Shorthand for the failure paths of tryRecognizeLine, which must also end any pending tick
     * sequence.
     */
    private boolean rejectStroke() {
        removeTempElements();
        return false;
    }

    /**
     * Recognizes a short tick across one or two lines. One line on a first tick starts
     * MODIFY_LINE, a second tick on another line moves to MODIFY_PARALLEL, and crossing two lines
     * gives MODIFY_ORTHOGONAL; each keeps the provisional point. Any other case ends the sequence
     * and returns false.
     */
    private boolean tryRecognizeLine(Scribble scribble, BaseViewPort vp) {
        // A tick must not start or end on a point.
        if (startPointEl != null || endPointEl != null)
            return rejectStroke();
        Vector strokePoints = (Vector) scribble.strokes.lastElement();
        GridPoint p1 = (GridPoint) strokePoints.elementAt(0);
        GridPoint p2 = (GridPoint) strokePoints.lastElement();
        double lineLength = p2.getXCoord() * p2.getXCoord()
                + p2.getYCoord() * p2.getYCoord();
        // Ticks longer than 60 pixels are not ticks.
        double screenLength = Math.sqrt(lineLength) * scale;
        if (screenLength > 60D)
            return rejectStroke();
        double fuzzyLength = 0.0D;
        int count = strokePoints.size();
        // Every third sample must advance along the chord; any step back rejects.
        for (int i = 0; i < count; i += 3) {
            double x = ((GridPoint) strokePoints.elementAt(i))
                    .getXCoord();
            double y = ((GridPoint) strokePoints.elementAt(i))
                    .getYCoord();
            double delta = (x * p2.getXCoord() + y * p2.getYCoord())
                    / lineLength;
            if (delta - fuzzyLength < 0.0D)
                return rejectStroke();
            fuzzyLength = delta;
        }

        dispatcher.kernel.clearSelection();
        dispatcher.selectionManager.clear();
        // The provisional point carries this stroke; marked, it is not picked along it and hides
        // no line beneath it.
        boolean pendingMarked = pendingElement.marked;
        pendingElement.marked = true;
        // Eleven samples on the straight chord, from currentPoint at i = 0 to startPoint at i =
        // 10, gather the elements it crosses.
        for (int i = 0; i <= 10; i++) {
            double x = i / 10D * startPoint.x + (10 - i) / 10D
                    * currentPoint.x;
            double y = i / 10D * startPoint.y + (10 - i) / 10D
                    * currentPoint.y;
            vp.placeElement(dispatcher.selectionManager, (int) x,
                    (int) y);
            System.err.println(uniqueElements.size());
        }
        pendingElement.marked = pendingMarked;

        // The picks may list an element once per sample, so lines and points are deduplicated.
        foundElements.removeAllElements();
        uniqueElements.removeAllElements();
        for (int i = 0; i < dispatcher.selectionManager.countLines(); i++) {
            if (uniqueElements.indexOf(dispatcher.selectionManager
                    .getLine(i)) == -1)
                uniqueElements.addElement(dispatcher.selectionManager
                        .getLine(i));
        }

        for (int i = 0; i < dispatcher.selectionManager.countPoints(); i++) {
            if (foundElements.indexOf(dispatcher.selectionManager
                    .getPoint(i)) == -1)
                foundElements.addElement(dispatcher.selectionManager
                        .getPoint(i));
        }

        // Points under the chord reject the stroke unless it crosses exactly two lines.
        if (uniqueElements.size() != 2
                && dispatcher.selectionManager.countPoints() > 0)
            return rejectStroke();
        // Only ticks under 40 pixels over a single line take part in the parallel sequence.
        if (screenLength < 40D && uniqueElements.size() == 1
                && (modifyType == MODIFY_NONE || modifyType == MODIFY_LINE)) {
            PGElement a = (PGElement) uniqueElements.elementAt(0);
            if (firstElement == null) {
                modifyType = MODIFY_LINE;
                firstElement = a;
                tempElementB = pendingElement;

                return true;
            }
            if (secondElement == null) {
                // The second tick must involve the most recently created line and a line other
                // than the first one.
                if (a != lastCreated && firstElement != lastCreated)
                    return rejectStroke();
                if (a == firstElement)
                    return rejectStroke();
                modifyType = MODIFY_PARALLEL;
                secondElement = a;
                tempElementC = pendingElement;
                return true;
            }
        }
        // Crossing two lines starts a fresh orthogonal request, again only when one of them is the
        // most recent line.
        if (uniqueElements.size() == 2) {
            removeTempElements();
            modifyType = MODIFY_ORTHOGONAL;
            PGElement a = (PGElement) uniqueElements.elementAt(0);
            PGElement b = (PGElement) uniqueElements.elementAt(1);
            if (a != lastCreated && b != lastCreated)
                return rejectStroke();
            firstElement = a;
            secondElement = b;
            tempElementB = pendingElement;
            tempElementC = pendingElement;
            return true;
        } else {
            return rejectStroke();
        }
    }

    /**
     * Finds the single line under a short arrow stroke: at most 50 pixels across and advancing
     * along its chord. The line is stored in arrowTarget; none or several give false.
     */
    private boolean tryFindArrowTarget(Scribble scribble, BaseViewPort vp) {
        arrowTarget = null;
        if (strokeExtent > 50 || !isSimpleStroke)
            return false;
        dispatcher.kernel.clearSelection();
        dispatcher.selectionManager.clear();
        for (int i = 0; i <= 10; i++) {
            double x = i / 10D * startPoint.x + (10 - i) / 10D
                    * currentPoint.x;
            double y = i / 10D * startPoint.y + (10 - i) / 10D
                    * currentPoint.y;
            vp.placeElement(dispatcher.selectionManager, (int) x,
                    (int) y);
        }

        // Removed after picking rather than marked, since only lines are read below.
        dispatcher.selectionManager.remove(pendingElement);
        foundElements.removeAllElements();
        uniqueElements.removeAllElements();
        for (int i = 0; i < dispatcher.selectionManager.countLines(); i++) {
            if (uniqueElements.indexOf(dispatcher.selectionManager
                    .getLine(i)) == -1)
                uniqueElements.addElement(dispatcher.selectionManager
                        .getLine(i));
        }

        if (uniqueElements.size() == 1) {
            arrowTarget = (PGElement) uniqueElements.elementAt(0);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds a ten-sample random walk, each step up to 1.5 pixels per axis, converted to stroke
     * units by dividing by scale. It serves as the scribble of a circle centre the user never
     * drew.
     */
    private Scribble makeNoiseStroke() {
        Scribble noise = new Scribble();
        noise.newStroke();
        double px = 0.0D;
        double py = 0.0D;
        for (int i = 0; i < 10; i++) {
            px += (Math.random() - 0.5D) * 3D / scale;
            py += (Math.random() - 0.5D) * 3D / scale;
            noise.addPoint(new GridPoint(px, py));
        }

        noise.geometricScribble = true;
        return noise;
    }

    /**
     * True when, sampling every fourth point, the projection onto the chord never changes
     * direction; for projections 0, 0.4, 0.3 the steps +0.4 and -0.1 have a negative product and
     * it returns false.
     */
    private boolean isLargeEnough(Scribble scribble) {
        Vector strokePoints = (Vector) scribble.strokes.lastElement();
        GridPoint p1 = (GridPoint) strokePoints.elementAt(0);
        GridPoint p2 = (GridPoint) strokePoints.lastElement();
        double lineLength = p2.getXCoord() * p2.getXCoord()
                + p2.getYCoord() * p2.getYCoord();
        int bestIn = 0;
        int bestOut = 0;
        int atMin = 0;
        double prevProjection = 0.0D;
        double prevDelta = 0.0D;
        int n = strokePoints.size();
        for (int i = 0; i < n; i += 4) {
            double curX = ((GridPoint) strokePoints.elementAt(i))
                    .getXCoord();
            double curY = ((GridPoint) strokePoints.elementAt(i))
                    .getYCoord();
            double totalLength = (curX * p2.getXCoord() + curY
                    * p2.getYCoord())
                    / lineLength;
            double delta = totalLength - prevProjection;
            if (delta * prevDelta < 0.0D)
                return false;
            prevProjection = totalLength;
            prevDelta = delta;
        }

        return true;
    }

    /**
     * Decides whether the stroke forms an arrowhead on a Join line: it moves one way along the
     * line, turns back by more than 5 pixels once and does not move forward again. Returns 1 or -1
     * for the first direction of motion and 0 otherwise; arrowRatio receives the turning position
     * as a fraction of the line.
     */
    private int arrowDirection(BaseViewPort vp, Scribble scribble,
            PGElement target) {
        if (!(target.algorithm instanceof Join))
            return 0;
        Join join = (Join) target.algorithm;
        Vec startVec = join.firstVec;
        Vec endVec = join.secondVec;
        vp.transform.toPoint(startVec, projStart);
        vp.transform.toPoint(endVec, projEnd);
        // The line's direction, from end to start in screen pixels; projections onto it are dot
        // products with this vector.
        int dx = projStart.x - projEnd.x;
        int dy = projStart.y - projEnd.y;
        int direction = 0;
        int lastDirection = 0;
        int hasOut = 0;
        int hasIn = 0;
        Point p = (Point) points.elementAt(0);
        int previous = dx * p.x + dy * p.y;
        int firstIndex = 0;
        int count = points.size();
        int endIndex = count;
        // Strokes with more than 9 samples skip their first two and last sample.
        if (count > 9) {
            firstIndex += 2;
            endIndex--;
        }
        int ox = 0;
        int oy = 0;
        int tempPos = 0;
        for (int i = firstIndex; i < endIndex; i++) {
            Point pt = (Point) points.elementAt(i);
            int current = dx * pt.x + dy * pt.y;
            int delta = current - previous;
            previous = current;
            // Steps of at most one pixel in both axes change nothing below.
            boolean dotMoves = Math.abs(pt.x - ox) > 1
                    || Math.abs(pt.y - oy) > 1;
            ox = pt.x;
            oy = pt.y;
            if (delta > 5 && direction == 0 && dotMoves)
                direction = 1;
            if (delta < -5 && direction == 0 && dotMoves)
                direction = -1;
            // The first step of more than 5 against the starting direction records the turn and
            // where it happened.
            if ((delta * direction) < -5 && hasOut == 0 && dotMoves) {
                hasOut = 1;
                tempPos = current;
            }
            if ((delta * direction) > 0 && hasOut != 0 && hasIn == 0
                    && dotMoves)
                hasIn = 1;
        }

        int base = dx * projStart.x + dy * projStart.y;
        int end = dx * projEnd.x + dy * projEnd.y;
        // For projStart (100, 100) and projEnd (200, 100), dx = -100 and dy = 0, so base = -10000
        // and end = -20000; a turn at x = 150 projects to -15000, giving (-15000 + 10000) /
        // (-20000 + 10000) = 0.5.
        arrowRatio = (double) (tempPos - base) / (end - base);
        if (hasOut != 0 && hasIn == 0)
            return direction;
        else
            return 0;
    }

    /**
     * Fills the stroke features the recognition tests read: points and lines under both stroke
     * ends, excluding the provisional point, plus isSimpleStroke, strokeLength and strokeExtent.
     */
    public void prepareRecognition(BaseViewPort vp, Scribble scribble) {
        Point startPt = (Point) points.elementAt(0);
        Point endPt = (Point) points.lastElement();
        startPointEl = null;
        endPointEl = null;
        // Class objects are loaded on first use and cached in the static fields.
        DrawableElement p1 = vp.findElementOf(
                        pointClass == null ? pointClass = loadClass("de.telnetec.geometry.PGPoint") : pointClass,
                        startPt.x, startPt.y, true, pendingElement);
        if (p1 != null)
            startPointEl = p1.element;
        DrawableElement p2 = vp.findElementOf(
                pointClass == null ? pointClass = loadClass("de.telnetec.geometry.PGPoint") : pointClass,
                endPt.x, endPt.y, true, pendingElement);
        if (p2 != null)
            endPointEl = p2.element;
        startLineEl = null;
        endLineEl = null;
        DrawableElement p3 = vp.findElementOf(lineClass == null ? lineClass = loadClass("de.telnetec.geometry.PGLine") : lineClass,
                        startPt.x, startPt.y, true, pendingElement);
        if (p3 != null)
            startLineEl = p3.element;
        DrawableElement p4 = vp.findElementOf(lineClass == null ? lineClass = loadClass("de.telnetec.geometry.PGLine") : lineClass, 
                endPt.x, endPt.y, true, pendingElement);
        if (p4 != null)
            endLineEl = p4.element;
        isSimpleStroke = isLargeEnough(scribble);
        int dx = startPt.x - endPt.x;
        int dy = startPt.y - endPt.y;
        strokeLength = Math.sqrt(dx * dx + dy * dy);
        // Pixel size of the stroke's larger bounding-box side.
        strokeExtent = Math.max(Math.abs(minX - maxX), Math.abs(minY - maxY));
    }

    /**
     * True for a big scribble covering more than half the view in both directions that is neither
     * straight nor circular; recognizeStroke treats it as erase.
     */
    private boolean isNotSmall(Scribble s, BaseViewPort vp) {
        return Math.abs(minX - maxX) > vp.getWidth() / 2
                && Math.abs(minY - maxY) > vp.getHeight() / 2
                && !isStraight(s)
                && !isCircular(s);
    }

    /**
     * A left swipe moves more than swipeThreshold pixels to the left, drifts under 30 pixels
     * vertically, advances steadily and starts and ends off any point.
     */
    private boolean isSwipeLeft(Scribble scribble, BaseViewPort vp) {
        if (startPointEl != null || endPointEl != null)
            return false;
        Vector strokePoints = (Vector) scribble.strokes.lastElement();
        GridPoint p1 = (GridPoint) strokePoints.elementAt(0);
        GridPoint p2 = (GridPoint) strokePoints.lastElement();
        double horizLength = (p1.getXCoord() - p2.getXCoord())
                * scale;
        double vertLength = Math.abs(p1.getYCoord() - p2
                .getYCoord())
                * scale;
        boolean big = horizLength > swipeThreshold;
        boolean straight = vertLength < 30D;
        return big && straight && isSimpleStroke;
    }

    /**
     * Mirror of isSwipeLeft: the start must lie more than swipeThreshold pixels left of the end.
     */
    private boolean isSwipeRight(Scribble scribble, BaseViewPort vp) {
        if (startPointEl != null || endPointEl != null)
            return false;
        Vector strokePoints = (Vector) scribble.strokes.lastElement();
        GridPoint p1 = (GridPoint) strokePoints.elementAt(0);
        GridPoint p2 = (GridPoint) strokePoints.lastElement();
        double horizLength = (p1.getXCoord() - p2.getXCoord())
                * scale;
        double vertLength = Math.abs(p1.getYCoord() - p2
                .getYCoord())
                * scale;
        boolean big = -horizLength > swipeThreshold;
        boolean straight = vertLength < 30D;
        return big && straight && isSimpleStroke;
    }

    /**
     * && binds tighter than ||: true when the ends lie on two different points, or when the stroke
     * is longer than 20 pixels and advances steadily.
     */
    private boolean isLinkStroke() {
        return startPointEl != null && endPointEl != null
                && startPointEl != endPointEl || strokeLength > 20D
                && isSimpleStroke;
    }

    /**
     * Replaces a Join line by a Segment between its two points, oriented by direction and with the
     * arrow position stored as a percentage; direction must be 1 or -1.
     */
    private void createSegment(PGElement element, int direction) {
        dispatcher.removeElement(pendingElement);
        PGLine line = (PGLine) element;
        Scribble scribble = line.getScribble();
        PGPoint pa = ((Join) line.algorithm).firstPoint;
        PGPoint pb = ((Join) line.algorithm).secondPoint;
        dispatcher.kernel.setSelected(line, true);
        dispatcher.deleteSelected();
        PGElement result = null;
        // direction -1 keeps the line's point order, 1 reverses it.
        if (direction == -1) {
            result = createConstruction(new Segment(), new PGElement[] { pa,
                    pb }, scribble);
        }
        if (direction == 1) {
            result = createConstruction(new Segment(), new PGElement[] { pb,
                    pa }, scribble);
        }
        result.getCoordinateSystem().start = 0;
        result.getCoordinateSystem().end = 1;
        // The ratio is measured from the segment's first point, so after a reversal it becomes 100
        // minus the percentage; arrowRatio 0.3 with direction 1 gives 70.
        result.getCoordinateSystem().ratio = (int) (arrowRatio * 100D);
        if (direction == 1) {
            result.getCoordinateSystem().ratio = (int) (100D - arrowRatio * 100D);
        }
        result.appearance.setPointSize(15);
        dispatcher.ports.refreshPorts();
        Dispatcher.viewRefresher.refresh(dispatcher);
    }

    private void logDebug(String message) {
        logger.debug(new StringBuffer().append("SCR ---> ").append(message).toString());
    }

    /**
     * Colours and sizes a point by its Slash or BackSlash tag, then refreshes ports and view.
     */
    public void styleSlash(PGElement p) {
        if (p.hasTag("Slash")) {
            p.appearance.setColorCode(0);
            p.appearance.setPointSize(5);
        }
        if (p.hasTag("BackSlash")) {
            p.appearance.setColorCode(1);
            p.appearance.setPointSize(5);
        }
        dispatcher.ports.refreshPorts();
        Dispatcher.viewRefresher.refresh(dispatcher);
    }

    /**
     * Runs the recognition tests in a fixed order and returns after the first that applies. Ticks
     * for parallels and orthogonals are handled in the final else branch; all other shapes go
     * through the creation branch.
     */
    private void recognizeStroke(BaseViewPort vp) {
        boolean hasMultipleStrokes = stroke.strokes.size() > 1;
        final Vector strokePoints = (Vector) stroke.strokes.lastElement();
        PGElement nearPoint = null;
        prepareRecognition(vp, stroke);
        lastShape = classifyStroke(stroke);
        logDebug(new StringBuffer().append("Analyzed  ").append(lastShape)
                .toString());
        // A huge scribble resets the dispatcher and all gesture state.
        if (isNotSmall(stroke, vp)) {
            logDebug("Erase");
            removeTempElements();
            undoDepth = 0;
            lastWasDelete = false;
            dispatcher.reset();
            return;
        }
        // A single tapped point before the stroke becomes the target of the pin, tag, and
        // circle-centre cases.
        if (selection != null && selection.countPoints() == 1) {
            nearPoint = selection.getPoint(0);
        }
        
        // A Wedge shape after tapping a point pins it.
        if (lastShape.equals("Wedge") && nearPoint != null) {
            dispatcher.removeElement(pendingElement);
            nearPoint.appearance.setPinned(true);
            finishGesture();
            Dispatcher.viewRefresher.refresh(dispatcher);
            return;
        }
        // A small mark other than a circle, with both ends on points and a tapped point, adds the
        // shape name as a tag on that point.
        if (!lastShape.equals("Circ") && nearPoint != null
                && strokeExtent < 30 && startPointEl != null && endPointEl != null) {
            nearPoint.tags.addElement(lastShape);
            dispatcher.removeElement(pendingElement);
            finishGesture();
            dispatcher.kernel.setSelected(nearPoint, false);
            styleSlash(nearPoint);
            dispatcher.kernel.clearSelection();
            Dispatcher.viewRefresher.refresh(dispatcher);

            return;
        }
        
        // A right swipe redoes only after a run of undo swipes.
        if (undoDepth > 0 && isSwipeRight(stroke, vp)) {
            logDebug("Redo");
            undoDepth--;
            removeTempElements();
            dispatcher.removeElement(pendingElement);
            dispatcher.history.redo();
            return;
        }
        if (isSwipeLeft(stroke, vp)) {
            // Without a tapped snapshot the swipe undoes a history step, a second one after a
            // parallel or orthogonal; with one it deletes the tapped elements.
            if (undoSnapshot == null || undoSnapshot.countAll() == 0) {
                logDebug("Delete");
                undoDepth++;
                removeTempElements();
                dispatcher.removeElement(pendingElement);
                dispatcher.history.undo();
                if (lastWasDelete) {
                    dispatcher.history.undo();
                    undoDepth++;
                    lastWasDelete = false;
                }
            } else {
                logDebug("Undo");
                removeTempElements();
                dispatcher.removeElement(pendingElement);
                dispatcher.kernel.clearSelection();
                if (undoSnapshot != null) {
                    dispatcher.kernel.addAll(undoSnapshot, true);
                }
                undoSnapshot = null;
                dispatcher.deleteSelected();
                undoDepth++;
            }
            return;
        }
        // Any other gesture ends the undo run.
        undoDepth = 0;
        lastWasDelete = false;
        // Two tapped points and a small mark between them give their midpoint.
        if (selection != null
                && selection.countPoints() == 2
                && !isLinkStroke()) {
            if (createMidpoint(stroke, vp, startPoint) != null) {
                logDebug("Midpoint");
                removeTempElements();
                finishGesture();
                return;
            }
        }
        
        if (tryFindArrowTarget(stroke, vp)) {
            int direction = arrowDirection(vp, stroke, arrowTarget);
            if (direction != 0) {
                logDebug("Arrow");
                createSegment(arrowTarget, direction);
                finishGesture();
                return;
            }
        }
        
        // Tick sequences in progress skip to the else branch only when tryRecognizeLine accepts
        // the stroke; with modifyType already at MODIFY_PARALLEL or MODIFY_ORTHOGONAL the creation
        // branch runs.
        if (modifyType == MODIFY_PARALLEL || modifyType == MODIFY_ORTHOGONAL
                || !tryRecognizeLine(stroke, vp)) {
            lastCreated = null;
            PGElement createdPoint;
            // A small mark that does not link two points becomes a point.
            if (!isLinkStroke()
                    && (createdPoint = createCentroidPoint(stroke, vp, startPoint)) != null) {
                logDebug("Point");
                if (!lastShape.equals("Slash")) {
                    if (lastShape.equals("BackSlash")) {
                    }
                }
                removeTempElements();
                finishGesture();
                return;
            }
            
            if (isCircular(stroke)) {
                logDebug("Circle");
                // A sample at the origin closes the loop back to the start.
                stroke.addPoint(new GridPoint(0.0D, 0.0D));
                dispatcher.removeElement(pendingElement);
                dispatcher.kernel.clearSelection();
                vp.nudgeElement(dispatcher.selectionManager, startPoint.x,
                        startPoint.y);
                dispatcher.selectionManager.remove(pendingElement);
                stroke.geometricScribble = true;
                // Two or more points under the stroke start leave the gesture without creating a
                // circle.
                if (dispatcher.selectionManager.countPoints() >= 2) {
                    finishGesture();
                    return;
                }
                PGElement centerPoint;
                // A tapped point becomes the centre; otherwise a point is created at the stroke
                // centroid.
                if (nearPoint != null) {
                    centerPoint = nearPoint;
                } else {
                    centerPoint = createPointAt(vp, circleCenter.x,
                            circleCenter.y, makeNoiseStroke());
                }
                // createPointAt reused selectionManager, so the elements at the stroke start are
                // picked again.
                dispatcher.kernel.clearSelection();
                vp.nudgeElement(dispatcher.selectionManager, startPoint.x,
                        startPoint.y);
                dispatcher.selectionManager.remove(pendingElement);
                PGElement edgePoint = null;
                // No point at the start gives a circle of the drawn radius; one point gives a
                // circle through it, and the radius is recomputed as that point's distance from
                // the centre.
                if (dispatcher.selectionManager.countPoints() == 0) {
                    edgePoint = createCircleByRadius(new PGElement[] {
                            centerPoint},  vp, circleRadius, stroke);
                }
                
                if (dispatcher.selectionManager.countPoints() == 1) {
                    edgePoint = createConstruction(new CircleMP(),
                            new PGElement[] {
                                centerPoint,
                                dispatcher.selectionManager.getPoint(0)},
                            stroke);
                    scratchA.assign(((FlatElement) centerPoint).coords
                            .normalize());
                    scratchB.assign(
                            dispatcher.selectionManager.getPoint(0).coords)
                            .normalize().subtract(scratchA);
                    circleRadius = Math.sqrt(scratchB.real1 * scratchB.real1
                            + scratchB.real2 * scratchB.real2);
                }
                
                edgePoint.appearance.setPointSize(15);
                scratchA.assign(((FlatElement) centerPoint).coords
                        .normalize());
                centerX = scratchA.real1;
                centerY = scratchA.real2;
                tempVec.normalize();
                // tempVec still holds the world position of startPoint, so the centre is given
                // relative to the stroke's origin.
                stroke.setCircle(centerX - tempVec.real1, centerY
                        - tempVec.real2, circleRadius);
                Dispatcher.viewRefresher.refresh(dispatcher);
                finishGesture();
                return;
            }
            boolean generateNewPoint = true;
            // A stroke from point to point becomes their line; if it wanders it is tagged "wiggle"
            // and disabled.
            if (startPointEl != null && endPointEl != null) {
                logDebug("(Forced) Line");
                lastCreated = createJoin(stroke, vp,
                    midCenter, startPointEl, endPointEl);
                if (!isSimpleStroke) {
                    lastCreated.tags.addElement("wiggle");
                    lastCreated.enabled = false;
                }
                removeTempElements();
                stroke.startObject = (FlatElement) startPointEl;
                stroke.endObject = (FlatElement) endPointEl;
                finishGesture();
                return;
            }
            // Otherwise the stroke may be mark, straight line, mark.
            splitStroke(stroke);
            if (isStraight(midStroke)) {
                logDebug("Perhaps Line");
                // The end piece is checked with the same size test first, so once a start point is
                // made the end point passes too.
                PGElement p1 = !isSmallMark(rightStroke) ? null
                    : createCentroidPoint(leftStroke, vp, leftCenter);
                PGElement p2 = p1 == null ? null
                    : createCentroidPoint(rightStroke, vp, rightCenter);
                if (p1 == null || p2 == null) {
                    dispatcher.removeElement(pendingElement);
                    Dispatcher.viewRefresher.refresh(dispatcher);
                    return;
                }
                logDebug("Line");
                lastCreated = createStraightJoin(midStroke, vp,
                    midCenter, p1, p2);
                removeTempElements();
                midStroke.startObject = (FlatElement) p1;
                midStroke.endObject = (FlatElement) p2;
                finishGesture();
                // The pieces now belong to the new elements, and the next split would clear them,
                // so fresh Scribbles replace them.
                leftStroke = new Scribble();
                rightStroke = new Scribble();
                midStroke = new Scribble();

                return;
            } else {
                logDebug("nothing recognized");
                dispatcher.removeElement(pendingElement);
                Dispatcher.viewRefresher.refresh(dispatcher);
                return;
            }
        } else {
            // tryRecognizeLine accepted a tick; only MODIFY_PARALLEL and MODIFY_ORTHOGONAL lead to
            // a construction, MODIFY_LINE waits for the next stroke.
            finishGesture();
            logger.debug(new StringBuffer().append("** Modiftype ").append(
                modifyType).toString());
            if (modifyType == MODIFY_PARALLEL
                    && tryIntersect(new Parallel(), firstElement, secondElement)) {
                logDebug("Parallel");
                lastWasDelete = true;
                removeTempElements();
                finishGesture();
                
            }
            if (modifyType == MODIFY_ORTHOGONAL && firstElement != null
                    && secondElement != null
                    && tryIntersect(new Orthogonal(), firstElement, secondElement)) {
                logDebug("Orthogonal");
                lastWasDelete = true;
                removeTempElements();
                finishGesture();
                return;
            }
            return;
        }
    }

    /**
     * Counts each template character under its shape code; every template uses only characters
     * from shapeSymbols, since any other gives index -1 and throws.
     */
    private int[] countSymbols(String coords) {
        int uniqueCount[];
        uniqueCount = (new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 });
        for (int i = 0; i < coords.length(); i++) {
            uniqueCount[shapeSymbols
                            .indexOf(coords.charAt(i))]++;
        }

        return uniqueCount;
    }

    /**
     * Each template is a name followed by its counts, so a shape of several strokes matches
     * regardless of stroke order: "X" needs one SHAPE_SLASH and one SHAPE_BACKSLASH stroke.
     */
    private void initShapeTemplates() {
        shapeTemplates.addElement("BackSlash");
        shapeTemplates.addElement(
                countSymbols("("));
        shapeTemplates.addElement("Slash");
        shapeTemplates.addElement(
                countSymbols(")"));
        shapeTemplates.addElement("Horiz");
        shapeTemplates.addElement(
                countSymbols("-"));
        shapeTemplates.addElement("Vert");
        shapeTemplates.addElement(
                countSymbols("|"));
        shapeTemplates.addElement("Vee");
        shapeTemplates.addElement(
                countSymbols("v"));
        shapeTemplates.addElement("Wedge");
        shapeTemplates.addElement(
                countSymbols("^"));
        shapeTemplates.addElement("Circ");
        shapeTemplates.addElement(
                countSymbols("o"));
        shapeTemplates.addElement("Full");
        shapeTemplates.addElement(
                countSymbols("*"));
        shapeTemplates.addElement("Larger");
        shapeTemplates.addElement(
                countSymbols(">"));
        shapeTemplates.addElement("Smaller");
        shapeTemplates.addElement(
                countSymbols("<"));
        shapeTemplates.addElement("Frowny");
        shapeTemplates.addElement(
                countSymbols("**o^"));
        shapeTemplates.addElement("Smily");
        shapeTemplates.addElement(
                countSymbols("**ov"));
        shapeTemplates.addElement("X");
        shapeTemplates.addElement(
                countSymbols("()"));
        shapeTemplates.addElement("Y");
        shapeTemplates.addElement(
                countSymbols("|v"));
        shapeTemplates.addElement("Twinckle");
        shapeTemplates.addElement(
                countSymbols("*-ov"));
        shapeTemplates.addElement("Terribly Angry");
        shapeTemplates.addElement(
                countSymbols("**o^()"));
        shapeTemplates.addElement("Zynic");
        shapeTemplates.addElement(
                countSymbols("**ov()"));
    }

    /**
     * Compares all eleven counts; both arrays come from countSymbols or classifyStroke and have
     * the same length.
     */
    private boolean sameCounts(int mine[], int theirs[]) {
        for (int i = 0; i < mine.length; i++) {
            if (mine[i] != theirs[i])
                return false;
        }

        return true;
    }

    /**
     * Returns the first template name whose counts equal the stroke's, or an empty string when
     * none does.
     */
    private String matchShape(int shapeCount[]) {
        for (int i = 0; i < shapeTemplates.size(); i += 2)
            if (sameCounts(
                    (int[]) shapeTemplates.elementAt(i + 1),shapeCount))
                return (String) shapeTemplates.elementAt(i);

        return "";
    }

    /**
     * Classifies one stroke by its bounding box and by which cells of a 3 by 3 grid it passes
     * through. Thin boxes become lines; the cell patterns give circle, dot, slash, backslash,
     * larger, smaller, cup or cap, and anything else stays SHAPE_DOT.
     */
    private int classifyShapeIndex(Vector strokePoints) {
        double minX0 = 1000D, minY0 = 1000D;
        double maxX0 = -1000D, maxY0 = -1000D;
        
        for (int i = 0; i < strokePoints.size(); i++) {
            GridPoint p = (GridPoint) strokePoints.elementAt(i);
            if (p.getXCoord() > maxX0)
                maxX0 = p.getXCoord();
            if (p.getYCoord() > maxY0)
                maxY0 = p.getYCoord();
            if (p.getXCoord() < minX0)
                minX0 = p.getXCoord();
            if (p.getYCoord() < minY0)
                minY0 = p.getYCoord();
        }

        // Marks which cells of a 3x3 grid over the bounding box the stroke passes through.
        double x1 = 0.666D * minX0 + 0.333D * maxX0;
        double x2 = 0.333D * minX0 + 0.666D * maxX0;
        double y1 = 0.666D * minY0 + 0.333D * maxY0;
        double y2 = 0.333D * minY0 + 0.666D * maxY0;
        int topLeft = 0;
        int bottomLeft = 0;
        int topLeftMid = 0;
        int topMid = 0;
        int bottomMid = 0;
        int midRow = 0;
        int topRight = 0;
        int bottomRight = 0;
        int midRight = 0;
        for (int i = 0; i < strokePoints.size() - 1; i++) {
            GridPoint p1 = (GridPoint) strokePoints.elementAt(i);
            GridPoint p2 = (GridPoint) strokePoints.elementAt(i + 1);
            // Each segment is sampled at eleven points, so long segments still mark every cell
            // they cross.
            for (double t = 0.0D; t <= 1.0D; t += 0.10000000000000001D) {
                double x = t * p1.getXCoord() + (1.0D - t) * p2.getXCoord();
                double y = t * p1.getYCoord() + (1.0D - t) * p2.getYCoord();
                if (minX0 <= x && x <= x1 && minY0 <= y && y <= y1) {
                    topLeft = 1;
                }
                if (x1 <= x && x <= x2 && minY0 <= y && y <= y1) {
                    topMid = 1;
                }
                if (x2 <= x && x <= maxX0 && minY0 <= y && y <= y1) {
                    topRight = 1;
                }
                if (minX0 <= x && x <= x1 && y1 <= y && y <= y2) {
                    topLeftMid = 1;
                }
                if (x1 <= x && x <= x2 && y1 <= y && y <= y2) {
                    midRow = 1;
                }
                if (x2 <= x && x <= maxX0 && y1 <= y && y <= y2) {
                    midRight = 1;
                }
                if (minX0 <= x && x <= x1 && y2 <= y && y <= maxY0) {
                    bottomLeft = 1;
                }
                if (x1 <= x && x <= x2 && y2 <= y && y <= maxY0) {
                    bottomMid = 1;
                }
                if (x2 <= x && x <= maxX0 && y2 <= y && y <= maxY0) {
                    bottomRight = 1;
                }
            }
        }

        int answer = SHAPE_DOT;
        // Six times narrower than tall is a vertical line: a box 2 wide and 20 high gives 12 < 20.
        if ((maxX0 - minX0) * 6D < maxY0 - minY0) {
            answer = SHAPE_VERT_LINE;
        } else if ((maxY0 - minY0) * 6D < maxX0 - minX0) {
            answer = SHAPE_HORIZ_LINE;
        } else if (topMid == 1 && bottomMid == 1 && topLeftMid == 1 && midRight == 1 && midRow == 0) {
            answer = SHAPE_CIRCLE;
        } else if (topMid == 1 && bottomMid == 1 && topLeftMid == 1 && midRight == 1 && midRow == 1) {
            answer = SHAPE_DOT;
        } else if (!(topLeft == 1 && bottomRight == 1 && bottomLeft == 0 && topRight == 0)) {
            if (!(topLeft == 0 && bottomRight == 0 && bottomLeft == 1 && topRight == 1)) {
                if (!(topLeft == 1 && bottomLeft == 1 && midRight == 1 && topLeftMid == 0)) {
                    if (!(topRight == 1 && bottomRight == 1 && topLeftMid == 1 && midRight == 0)) {
                        if (!(topLeft == 1 && topRight == 1 && bottomMid == 1 && topMid == 0)) {
                            if (bottomLeft == 1 && bottomRight == 1 && topMid == 1 && bottomMid == 0) {
                                answer = SHAPE_CAP;
                            }
                        } else {
                            answer = SHAPE_CUP;
                        }
                    } else {
                        answer = SHAPE_SMALLER;
                    }
                } else {
                    answer = SHAPE_LARGER;
                }
            } else {
                answer = SHAPE_BACKSLASH;
            }
        } else {
            answer = SHAPE_SLASH;
        }
        return answer;
    }

    /**
     * Counts the shape code of every stroke in the scribble and looks the counts up among the
     * templates.
     */
    private String classifyStroke(Scribble scribble) {
        int uniqueShapes[];
        uniqueShapes = (new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 });
        for (int i = 0; i < scribble.strokes.size(); i++)
            uniqueShapes[classifyShapeIndex((Vector) scribble.strokes
                            .elementAt(i))]++;

        return matchShape(uniqueShapes);
    }

    /**
     * Plain accessors to the dispatcher, used by the anonymous Checkable in mouseReleased.
     */
    public static Dispatcher dispatcherA(ScribbleJ scr) {
        return scr.dispatcher;
    }

    public static Dispatcher dispatcherB(ScribbleJ scr) {
        return scr.dispatcher;
    }

    public static Dispatcher dispatcherC(ScribbleJ scr) {
        return scr.dispatcher;
    }

    public static Dispatcher dispatcherD(ScribbleJ scr) {
        return scr.dispatcher;
    }

    public static Dispatcher dispatcherE(ScribbleJ scr) {
        return scr.dispatcher;
    }

    public static Dispatcher dispatcherF(ScribbleJ scr) {
        return scr.dispatcher;
    }

    public static Dispatcher dispatcherG(ScribbleJ scr) {
        return scr.dispatcher;
    }

    /**
     * Loads a class by name, turning ClassNotFoundException into NoClassDefFoundError.
     */
    public static Class loadClass(String s) {
        Class loaded;
        try {
            loaded = Class.forName(s);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
        return loaded;
    }

    /**
     * The template table must be filled before any stroke is classified.
     */
    public ScribbleJ() {
        initShapeTemplates();
    }

}
