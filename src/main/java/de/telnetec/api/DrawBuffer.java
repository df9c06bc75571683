package de.telnetec.api;

import app.ui.Matrix;
import app.geometry.CanvasOperation;
import app.ui.ComplexList;
import app.geometry.CPoint;
import app.ui.DrawCommand;
import app.ui.GeometryState;
import app.ui.LinkedNodeList;
import app.ui.ParamOp;
import app.ui.Renderer;
import app.ui.PointColorProvider;
import app.ui.PointPairTransform;
import app.ui.ListNode;
import app.ui.PooledDrawable;
import app.ui.PooledSegment;
import app.ui.PropertyCommand;
import app.ui.ShadingPlotNode;
import app.geometry.TextElement;
import app.ui.TextLabel;
import app.ui.TriangleElement;
import app.ui.VecArrayValue;
import app.ui.ViewTransform;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * Records draw operations for one frame in currentBuffer. The ops of the previous frame are reused
 * in order when the next call asks for the same depth code, so a frame that repeats the last
 * frame's call sequence allocates nothing. A depth code must always map to one op class, because a
 * reused op is cast by its depth alone.
 */
public class DrawBuffer {
	
	private static final Logger logger = Logger.getLogger(DrawBuffer.class.getCanonicalName());
	    
	private LinkedNodeList currentBuffer = new LinkedNodeList();
	private LinkedNodeList previousBuffer = new LinkedNodeList();
        
    private Dispatcher dispatcher;
    private Vec normal = new Vec(0.0, 0.0, 1.0);
    private Vec direction = new Vec(0.0, 0.0, 1.0);
    private Vec up = new Vec(0.0, 1.0, 0.0);
    public double pointSize = 12.0;
    public double scale = 1.0;

    private int changeCount = 0;

    // the colour of the last setColor, for getColor
    private Vec color = new Vec(0.0, 0.0, 0.0);

    // Takes the next operation of the previous frame for reuse if it has the
    // requested type; on a mismatch the rest of the previous frame is dropped.
    private ListNode reuseOp(int depth) {
        // With no pool left, the caller allocates a new op.
        if (previousBuffer == null || previousBuffer.isEmpty()) {
            return null;
        }
        // Reuse is strictly positional. At the first depth mismatch the whole rest of the pool is
        // dropped, so one extra or missing call makes every later op of this frame freshly
        // allocated.
        ListNode op = previousBuffer.removeFirst();
        if (op.depth() == depth) {
            return op;
        } else {
            if (logger.isDebugEnabled()) {
                logger.debug("wrong type, killing rest. found:" + op.depth() + "; desired:" + depth);
            }
            // The mismatched op is already off the list, so it is unlinked on its own before the
            // remainder is cleared.
            op.unlink();
            clearBuffer(previousBuffer);
        }
        return null;
    }

    /**
     * Starts a new frame. The stale pool is cleared first and its list becomes the empty current
     * buffer. The frame just finished becomes the pool that reuseOp draws from. Clearing after the
     * swap would throw away the ops meant for reuse.
     */
    public void swapBuffers() {
        clearBuffer(previousBuffer);
        LinkedNodeList newBuffer = previousBuffer;
        previousBuffer = currentBuffer;
        currentBuffer = newBuffer;
        bumpChangeCount();
    }

    private void bumpChangeCount() {
        changeCount++;
    }

    private void clearBuffer(LinkedNodeList list) {
        list.clear();
    }

    /**
     * Only the current op list is carried over. The copy starts with an empty pool and with
     * default pointSize, scale and vectors.
     */
    public DrawBuffer copy() {
        DrawBuffer copy = new DrawBuffer();
        copy.currentBuffer.addAll(currentBuffer);
        return copy;
    }

    /**
     * Swaps frames first, so afterwards the current list holds exactly the ops replayed from
     * buffer and nothing recorded before the call. A same-depth op from this buffer's old frame is
     * updated from the other op where possible; otherwise otherItem.copy() is added in its place.
     */
    public void appendBuffer(DrawBuffer buffer) {
        swapBuffers();
        Iterator iter = buffer.currentBuffer.iterator();
        while (iter.hasNext()) {
            ListNode otherItem = (ListNode) iter.next();
            ListNode ownItem = reuseOp(otherItem.depth());
            if (ownItem != null) {
                ownItem.insertAfter(otherItem);
            } else {
                ownItem = otherItem.copy();
            }
            currentBuffer.addLast(ownItem);
        }
    }

    /**
     * Makes this buffer draw what source draws: the ops of this frame are dropped and those of
     * source are replayed.
     */
    public void set(DrawBuffer source) {
        clear();
        appendBuffer(source);
    }

    public void setColor(double r, double g, double b) {
        // Depth codes are the op identity used by reuseOp; the same code must always produce the
        // same op class.
        color.set(r, g, b);
        addColorOp(103, r, g, b);
    }

    public void setColor(Vec c) {
        setColor(c.real1, c.real2, c.real3);
    }

    public void addLine(Matrix from, Matrix to) {
        addSegmentOp(400, from, to);
    }
    
    public void blend(Matrix from, Matrix to) {
        addSegmentOp(401, from, to);
    }

    private void addSegmentOp(int depth, Matrix from, Matrix to) {
        PointPairTransform op = (PointPairTransform)reuseOp(depth);
        if (op != null) {
            op.setPoints(from, to);
        } else {
            op = PointPairTransform.obtain(depth, from, to);
        }
        currentBuffer.addLast(op);
    }

    public void moveTo(Vec p) {
        addVectorOp(101, p);
    }

    public void addPoint(double x, double y) {
        // A point is stored as a three-value op with the third value fixed at 0.
        addColorOp(109, x, y, 0.0);
    }

    private void addVectorOp(int depth, Vec p) {
        ParamOp op = (ParamOp) reuseOp(depth);
        if (op != null) {
            op.setValue(p);
        } else {
            op = ParamOp.create(depth, p);
        }
        currentBuffer.addLast(op);
    }

    private void addColorOp(int depth, double r, double g, double b) {
        ParamOp op = (ParamOp) reuseOp(depth);
        if (op != null) {
            op.setValue(r, g, b);
        } else {
            op = ParamOp.create(depth, r, g, b);
        }
        currentBuffer.addLast(op);
    }
    
    private void addOp(int depth, double a, double b, double c, double d, double e, double f) {
        ParamOp op = (ParamOp) reuseOp(depth);
        if (op != null) {
            op.setValue(a, b, c, d, e, f);
        } else {
            op = ParamOp.create(depth, a, b, c, d, e, f);
        }
        currentBuffer.addLast(op);
    }

    public void addText(double x, double y, String text) {
        TextElement op = (TextElement) reuseOp(33);
        if (op != null) {
            op.setPosition(x, y);
            op.setText(text);
        } else {
            op = TextElement.obtain(x, y, text);
        }
        currentBuffer.addLast(op);
    }

    public void addSegmentBetween(CPoint a, CPoint b) {
        addArrow(a.getCoords(), b.getCoords(), false);
    }

    public void addArrow(Vec a, Vec b, boolean closed) {
        PooledSegment op = (PooledSegment)reuseOp(5);
        if (op != null) {
            op.set(a, b, closed);
        } else {
            op = PooledSegment.obtain(a, b, closed);
        }
        currentBuffer.addLast(op);
    }

    public void addTriangle(Vec a, Vec b, Vec c) {
        TriangleElement op = (TriangleElement) reuseOp(7);
        if (op != null) {
            op.set(a, b, c);
        } else {
            op = TriangleElement.obtain(a, b, c);
        }
        currentBuffer.addLast(op);
    }

    public void addPolygon(Vec[] points, int nPoints) {
        VecArrayValue op = (VecArrayValue) reuseOp(6);
        if (op != null) {
            op.setVectors(points, nPoints);
        } else {
            op = VecArrayValue.obtain(points, nPoints);
        }
        currentBuffer.addLast(op);
    }

    public void addEllipse(double x0, double y0, double x1, double y1) {
        // The op receives x0, x1, y0, y1, not call order; the last two slots are unused and set to
        // 0.
        addOp(25, x0, x1, y0, y1, 0.0, 0.0);
    }
    
    public void addCircle(double x, double y, double dx, double dy) {
        // Same interleaved order as addEllipse: x, dx, y, dy.
        addOp(27, x, dx, y, dy, 0.0, 0.0);
    }

    public void addRectangle(double x0, double y0, double x1, double y1) {
        // Same interleaved order as addEllipse: x0, x1, y0, y1.
        addOp(110, x0, x1, y0, y1, 0.0, 0.0);
    }
    
    public void addLabel(final String labelID, double x, double y, int anchor) {
        TextLabel op = (TextLabel) reuseOp(15);
        if (op != null) {
            op.setValues(labelID, x, y, anchor);
        } else {
            op = TextLabel.create(labelID, x,y, anchor);
        }
        currentBuffer.addLast(op);
    }
    
    public void setNormal(Vec v) {
        addVectorOp(100, v);
    }

    public void setPosition(Vec v) {
        // Also copied in place into direction, so the vector returned by getDirection follows
        // later calls.
        addVectorOp(108, v);
        direction.assign(v);
    }

    public Vec getDirection() {
        // Returns the internal vector itself; changing it changes the stored direction.
        return direction;
    }
    public ComplexList getNormal() {
        // normal is changed only by setNormalVector; setNormal records an op but leaves this field
        // as is.
        return normal.asList();
    }


    public void setFillColorFromAwt(final Color beginFillColor) {
        setFillColorRgb(	beginFillColor.getRed(),
                             beginFillColor.getGreen(),
                             beginFillColor.getBlue());
    }

    public void setFillColorFrom(final ComplexList lp) {
        final Vec nc = lp.toVec();

        // A null conversion records no op at all.
        if (nc != null) {
            setFillColor(nc);
        }
    }

    public void setFillColor(final double r, final double g, final double b) {
        addColorOp(104, r, g, b);
    }

    public void setFillColor(final Vec c) {
        setFillColor(c.real1, c.real2, c.real3);
    }

    public void setStrokeColorFromAwt(final Color beginFillColor) {
        setStrokeColorRgb(	beginFillColor.getRed(),
                            beginFillColor.getGreen(),
                            beginFillColor.getBlue());
    }

    public void setStrokeColorFrom(final ComplexList lp) {
        final Vec nc = lp.toVec();

        if (nc != null) {
            setStrokeColor(nc);
        }
    }

    public void setColorFromAwt(final Color beginStrokeColor) {
        setColorRgb(	beginStrokeColor.getRed(),
                           beginStrokeColor.getGreen(),
                           beginStrokeColor.getBlue());
    }

    public void setColorFrom(final ComplexList lp) {
        final Vec nc = lp.toVec();

        if (nc != null) {
            setColor(nc);
        }
    }

    public void setUpVectorFromAwt(final Color beginUpColor) {
        setUpVectorRgb(	beginUpColor.getRed(),
                          beginUpColor.getGreen(),
                          beginUpColor.getBlue());
    }

    public void addFillStart() {
        addOpCode(203);
    }

    public void addFillEnd() {
        addOpCode(200);
    }

    public void addStrokeStart() {
        addOpCode(202);
    }

    public void addStrokeEnd() {
        addOpCode(201);
    }

    /**
     * These ops carry no parameters, so a reused one needs no update.
     */
    private void addOpCode(int opcode) {
        CanvasOperation op = (CanvasOperation) reuseOp(opcode);
        if (op == null) {
            op = CanvasOperation.obtain(opcode);
        }
        currentBuffer.addLast(op);
    }

    public void setFilled(final boolean f) {
        // The boolean is encoded as a double so it can use the single-value op type.
        addValueOp(301, PropertyCommand.toDouble(f));
    }

    private void addValueOp(int depth, double value) {
        PropertyCommand op = (PropertyCommand) reuseOp(depth);
        if (op != null) {
            op.setValue(value);
        } else {
            op = PropertyCommand.create(depth, value);
        }
        currentBuffer.addLast(op);
    }

    public void setOpacity(final double opa) {
        addValueOp(302, opa);
    }
    
    public void setScale(final double opa) {
        scale = opa;
        addValueOp(300, opa);
    }

    public void setRadius(final double opa) {
        addValueOp(302, opa);
    }

    public void setPointSize(final double opa) {
        // Kept in a field as well, so getPointSize can answer without scanning the op list.
        pointSize = opa;
        addValueOp(303, opa);
    }

    public double getPointSize() {
        return pointSize;
    }

    public double getScale() {
        return scale;
    }

    public void setNormalFrom(CPoint p) {
        setNormal(p.getCoords());
    }

    public void setStrokeColorRgb(int r, int g, int b) {
        // Channels 0..255 become 0..1, e.g. 128 / 255.0 ≈ 0.502.
        setStrokeColor(r / 255.0, g / 255.0, b / 255.0);
    }

    public void setFillColorRgb(int r, int g, int b) {
        setFillColor(r / 255.0, g / 255.0, b / 255.0);
    }

    public void setUpVectorRgb(int r, int g, int b) {
        setUpVector(r / 255.0, g / 255.0, b / 255.0);
    }

    public void setColorRgb(	int r, int g, int b) {
        setColor(	r / 255.0, g / 255.0, b / 255.0);
    }


    public void setStrokeColor(double r, double g, double b) {
        addColorOp(105, r, g, b);
    }

    public void setStrokeColor(Vec c) {
        setStrokeColor(c.real1, c.real2, c.real3);
    }

    public void setNormalVector(double r, double g, double b) {
        normal.set(r, g, b);
        addColorOp(107, r, g, b);
    }

    public void setUpVector(double r, double g, double b) {
        up.set(r, g, b);
        addColorOp(106, r, g, b);
    }

    public void setUpVector(Vec c) {
        setUpVector(c.real1, c.real2, c.real3);
    }

    public void setAllColors(Vec c) {
        setStrokeColor(c);
        setUpVector(c);
        setFillColor(c);
    }

    public void setDispatcher(Dispatcher d) {
        dispatcher = d;
    }

    public void addMarker(final ViewTransform modelIso, final GeometryState state) {
        PooledDrawable op = (PooledDrawable) reuseOp(29);
        if (op != null) {
            op.assign(modelIso, state);
        } else {
            op = PooledDrawable.obtain(modelIso, state);
        }
        currentBuffer.addLast(op);
    }

    public void addShape(Vec unity, Vec offset, PointColorProvider pal, int order, int flags) {
        ShadingPlotNode op = (ShadingPlotNode) reuseOp(30);
        if (op != null) {
            op.reset(unity, offset, pal, order, flags);
        } else {
            op = ShadingPlotNode.obtain(unity, offset, pal, order, flags);
        }
        currentBuffer.addLast(op);
    }

    public void addElement(Vec pos, PGElement element) {
        addElementOp(501, pos, element);
    }

    public void addElementLabel(Vec pos, PGElement element) {
        addElementOp(500, pos, element);
    }

    private void addElementOp(int depth, Vec pos, PGElement element) {
        DrawCommand op = (DrawCommand) reuseOp(depth);
        if (op != null) {
            op.init(pos, element);
        } else {
            op = DrawCommand.obtain(depth, pos, element);
        }
        currentBuffer.addLast(op);
    }

    public void paintOp(Renderer painter, Graphics2D g) {
        currentBuffer.drawAll(painter, g);
    } 

    /**
     * Unlike paintOp, this resets the painter's view to the origin and flushes before drawing.
     * Afterwards it resets the painter and restores the font, so state changed while drawing does
     * not reach the caller's Graphics2D.
     */
    public void paintAll(final Renderer painter, final Graphics2D g) {
        Font oldFont = g.getFont();
        painter.lookAt(Vec.ORIGIN);
        painter.flush();
        currentBuffer.drawAll(painter, g);
        painter.resetState();
        g.setFont(oldFont);
    }

    //== the drawing commands of the scripts ==========================================

    /**
     * Drops what was drawn in this frame so far.
     */
    public void clear() {
        clearBuffer(currentBuffer);
        bumpChangeCount();
    }

    /**
     * Starts a new frame; the ops of the frame just drawn become the pool for reuse.
     */
    public void reset() {
        swapBuffers();
    }

    /**
     * Paints what was drawn with the current style before the style changes.
     */
    public void flush() {
        addOpCode(202);
    }

    /**
     * Starts drawing with a style of its own; endDrawing goes back to the default style.
     */
    public void beginDrawing() {
        addOpCode(202);
    }

    public void endDrawing() {
        addOpCode(202);
        addOpCode(203);
    }

    public void setColor(ComplexList rgb) {
        Vec c = rgb.toVec();
        if (c != null) {
            setColor(c);
        }
    }

    /**
     * The colour of the last setColor as a list [r, g, b].
     */
    public ComplexList getColor() {
        Vec c = new Vec();
        c.assign(color);
        return c.asList();
    }

    public void setAlpha(double alpha) {
        addValueOp(302, alpha);
    }

    public void setLineWidth(double width) {
        lineWidth = width;
        addValueOp(304, width);
    }

    // the width of the last setLineWidth, for getLineSize
    private double lineWidth = 1.0;

    /** The same as setLineWidth. */
    public void setLineSize(double width) {
        setLineWidth(width);
    }

    /**
     * The line width set last.
     */
    public double getLineSize() {
        return lineWidth;
    }

    /** Keeps the style for restore: the same as beginDrawing. */
    public void save() {
        beginDrawing();
    }

    /** Goes back to the style before save: the same as endDrawing. */
    public void restore() {
        endDrawing();
    }

    /**
     * Where the following drawing is placed: the same as setPosition.
     */
    public void setTransform(Vec position) {
        setPosition(position);
    }

    /**
     * The size of text, as a factor of the normal size.
     */
    public void setFontSize(double size) {
        scale = size / 12.0;
        addValueOp(300, scale);
    }

    /**
     * The height of a line of text in pixels at the current font size.
     */
    public double getTextHeight() {
        return 12.0 * scale;
    }

    /**
     * A point at the homogeneous coordinates p.
     */
    public void drawPoint(Vec p) {
        if (p.real3 == 0.0 && p.imag3 == 0.0) {
            return;
        }
        double d = p.real3 * p.real3 + p.imag3 * p.imag3;
        double x = (p.real1 * p.real3 + p.imag1 * p.imag3) / d;
        double y = (p.real2 * p.real3 + p.imag2 * p.imag3) / d;
        addPoint(x, y);
    }

    /**
     * The segment from (x1, y1) to (x2, y2), in pixels (y upwards) from the place set by
     * setPosition (setTransform), as a table's grid (drawtable) or setorigin of a Python script
     * draws it.
     */
    public void drawLine(double x1, double y1, double x2, double y2) {
        addOp(111, x1, y1, x2, y2, 0.0, 0.0);
    }

    /**
     * The whole line with the homogeneous coordinates l.
     */
    public void drawLine(Vec l) {
        addVectorOp(102, l);
    }

    /**
     * The segment between two points of the construction.
     */
    public void drawSegment(CPoint a, CPoint b) {
        addSegmentBetween(a, b);
    }

    /**
     * A point at the place of a point of the construction.
     */
    public void drawPoint(CPoint p) {
        drawPoint(p.getCoords());
    }

    /**
     * The colour of lines, points and text, from an AWT colour.
     */
    public void setColor(Color c) {
        setColor(c.getRed() / 255.0, c.getGreen() / 255.0, c.getBlue() / 255.0);
    }

    /**
     * The colour of filled areas and point interiors, from an AWT colour.
     */
    public void setFillColor(Color c) {
        setFillColor(c.getRed() / 255.0, c.getGreen() / 255.0, c.getBlue() / 255.0);
    }

    /**
     * The rectangle with the corner (x, y) and the given width and height, filled.
     */
    public void fillRect(double x, double y, double width, double height) {
        setFilled(true);
        addRectangle(x, y, x + width, y + height);
        setFilled(false);
    }

    /**
     * The pixel of the mouse pointer in its view (the position of the last mouse event, see
     * Dispatcher.setViewport); (0, 0) before there was one.
     */
    public Point getMousePoint() {
        Point p = new Point();
        if (dispatcher != null && dispatcher.getCurrentPort() != null
                && dispatcher.getCurrentPort().transform != null) {
            Vec m = new Vec(dispatcher.getViewX(), dispatcher.getViewY(), 1.0);
            dispatcher.getCurrentPort().transform.toPoint(m, p);
        }
        return p;
    }

    private int updateDepth = 0;

    /**
     * Starts a batch of drawing commands, such as one run of a script; endUpdate closes it and
     * counts the buffer as changed.
     */
    public void beginUpdate() {
        updateDepth++;
    }

    public void endUpdate() {
        if (updateDepth > 0) {
            updateDepth--;
        }
        if (updateDepth == 0) {
            bumpChangeCount();
        }
    }
}
