/*
 * Provides the Euclidean drawing view on top of DrawContext. It keeps four observable grid flags
 * and a CoordinateSystem that is installed as the projection, and all screen/world conversion,
 * zoom and grid step go through that object. Every flag change reaches one shared observer, which
 * pushes the snap and rectangular-grid settings into coordinates and repaints. The grid flags and
 * the grid density are also exposed as numbered properties through evaluateWith and runWith.
 * updateBounds turns the window corners into world edge lines, and drawGrid paints the mesh, axes
 * and scale bar; drawGrid reads view, which only attachView assigns.
 */
package de.telnetec.ports;

import app.ui.AppletHost;
import app.ui.AttributeContext;
import app.ui.BooleanParameter;
import app.ui.CheckboxMenuEntry;
import app.ui.CinderellaException;
import app.geometry.ColorSource;
import app.ui.ComponentContainer;
import app.ui.DrawContext;
import app.ui.EuclideanPainter;
import app.ui.EuclideanViewFactory;
import app.ui.Fonts;
import app.ui.GeometryModel;
import app.ui.Vector2D;
import app.ui.ObservableFlag;
import app.ui.ObservableValue;
import app.ui.ObserverGroup;
import app.ui.Renderer;
import app.ui.CoordinateSystem;
import app.ui.RangedProperty;
import app.ui.ScriptableElement;
import app.ui.UnsupportedAttributeException;
import app.ui.Undoable;
import app.ui.Value;
import app.geometry.ViewFactory;
import app.ui.Visitor;
import app.ui.AppFactory;
import app.ui.ScriptWriter;

import de.telnetec.api.DrawBuffer;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.io.PrintWriter;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/**
 * The Euclidean Scene view. Most of its functionality is inherited from
 * DrawContext.
 * 
 */
public class EuclideanPort extends DrawContext {

	/*
	 * Flags for the Grid options.
	 */
	public ObservableFlag triangleMeshFlag = new ObservableFlag("tmesh", false);
	/**
	 * Each flag starts false and carries its name as the first constructor argument;
	 * registerDependencies attaches the shared observer to all four.
	 */
	public ObservableFlag meshFlag = new ObservableFlag("mesh", false);
	public ObservableFlag axesFlag = new ObservableFlag("axes", false);
	public ObservableFlag snapFlag = new ObservableFlag("snap", false);

	/*
	 * globally cut off edges of the screen
	 */
	public Vec leftEdge = new Vec();
	/**
	 * Filled by updateBounds: each is the cross product of the homogeneous world points of two
	 * adjacent screen corners taken one pixel outside the window, that is, the line through them.
	 */
	public Vec topEdge = new Vec();
	public Vec rightEdge = new Vec();
	public Vec bottomEdge = new Vec();
	/**
	 * Same construction as the edges, but with corners taken margin pixels inside the window.
	 */
	public Vec leftInset = new Vec();
	public Vec topInset = new Vec();
	public Vec rightInset = new Vec();
	public Vec bottomInset = new Vec();
	/**
	 * Pixel distance of the inset corners from the window border; it is read only in updateBounds.
	 */
	public int margin = 3;

	/**
	 * Scratch objects shared by drawAxes, drawOriginMarker and drawGrid; each call overwrites what
	 * the others left in them.
	 */
	private Point originScreen = new Point();
	private Vector2D originPoint = new Vector2D();
	private Vector2D unitPoint = new Vector2D();
	private Vec axisVector = new Vec();
	private Vec scaledVector = new Vec();

	/**
	 * Shared by the four flags and by the geometry value from attachView. It does nothing while
	 * palette is null; otherwise it copies snap and mesh into coordinates, repaints, and tells the
	 * Dispatcher's viewRefresher about this port.
	 */
	private Observer observer = new Observer() {
		public void update(Observable o, Object arg) {
			if (palette != null) {
				coordinates.setSnapToGrid(snapFlag.value);
				coordinates.setRectangularGrid(meshFlag.value);

				refreshView();
				Dispatcher.viewRefresher.notifyPort(EuclideanPort.this);
			}
		}
	};

	/**
	 * Geometry value passed to attachView; drawGrid compares it with GeometryModel.HYPERBOLIC to
	 * decide whether to draw the origin marker.
	 */
	private ObservableValue view;

	/**
	 * Created in the constructor before anything observes the flags, so the observer and runWith
	 * always find it set.
	 */
	public final CoordinateSystem coordinates;

	/**
	 * The fourth constructor argument of each property constant here (49 to 53) is the same number
	 * used as a case label in evaluateWith and runWith.
	 */
	public final static Undoable meshProperty = new BooleanParameter(6, 4, 1, 49);

	public final static Undoable triangleMeshProperty = new BooleanParameter(6, 4, 2, 50);

	public final static Undoable axesProperty = new BooleanParameter(6, 4, 4, 51);

	public final static Undoable snapProperty = new BooleanParameter(6, 6, 1, 52);

	public final static Undoable gridDensityProperty = new RangedProperty(6, 4, 3, 53, -3, 3);

	/**
	 * Static, so every port shares it; the static block fills it once with the inherited
	 * attributes plus the five grid properties, and getAttributeList hands out this same Vector.
	 */
	static public Vector availableFunctions = new Vector();

	static {
		// Add properties
		availableFunctions.addAll(DrawContext.attributeList);
		availableFunctions.add(meshProperty);
		availableFunctions.add(triangleMeshProperty);
		availableFunctions.add(axesProperty);
		availableFunctions.add(snapProperty);
		availableFunctions.add(gridDensityProperty);
	}

	public Vector getAttributeList() {
		return availableFunctions;
	}

	public Object evaluateWith(Undoable property, AttributeContext context)
			throws UnsupportedAttributeException {
		// Cases 49 to 53 are the grid properties; flags are returned as the shared Boolean
		// constants, and every other property falls through to DrawContext.
		switch (property.getBottom()) {
		case 49:
			return meshFlag.getValue() ? Boolean.TRUE : Boolean.FALSE;
		case 50:
			return triangleMeshFlag.getValue() ? Boolean.TRUE : Boolean.FALSE;
		case 51:
			return axesFlag.getValue() ? Boolean.TRUE : Boolean.FALSE;
		case 52:
			return snapFlag.getValue() ? Boolean.TRUE : Boolean.FALSE;
		case 53:
			// The grid density is returned boxed as its current deltaFactor value.
			return new Integer(coordinates.deltaFactor);
		}
		return super.evaluateWith(property, context);

	}

	public void runWith(Undoable property, Value value)
			throws CinderellaException, UnsupportedAttributeException {
		// Mesh and snap changes are also written straight into coordinates, and a density change
		// recomputes the grid step; triangle mesh and axes only set the flag.
		switch (property.getBottom()) {
		case 49:
			meshFlag.setValue(value.asBoolean());
			coordinates.setRectangularGrid(meshFlag.value);
			break;
		case 50:
			triangleMeshFlag.setValue(value.asBoolean());
			break;
		case 51:
			axesFlag.setValue(value.asBoolean());
			break;
		case 52:
			snapFlag.setValue(value.asBoolean());
			coordinates.setSnapToGrid(snapFlag.value);
			break;
		case 53:
			// The factor must be stored before updateGridStep, which derives the step from it.
			coordinates.deltaFactor = value.asInt();
			coordinates.updateGridStep();
			break;
		default:
			super.runWith(property, value);
		}
	}

	/**
	 * Shared zero-length array, because the port reports no child elements.
	 */
	private final static ScriptableElement emptyArray[] = {};

	public ScriptableElement[] getChildren() {
		return emptyArray;
	}

	public Renderer createRenderer() {
		return new EuclideanPainter(this);
	}

	/*
	 * initialisation stuff
	 */

	public EuclideanPort() {
		super();

		// Installed as the projection before registerDependencies and initialize run.
		coordinates = new CoordinateSystem();
		super.setProjection(coordinates);

		registerDependencies();
		initialize();
	}

	/**
	 * Observes the grid flags and couples them to each other.
	 */
	private void registerDependencies() {
		// One shared observer watches all four flags, so any toggle refreshes coordinates and the
		// view.
		meshFlag.addObserver(observer);
		axesFlag.addObserver(observer);
		snapFlag.addObserver(observer);
		triangleMeshFlag.addObserver(observer);

		ObserverGroup snapGroup = new ObserverGroup(snapFlag);
		snapGroup.addQuadWatch(snapFlag, true, axesFlag, false, triangleMeshFlag, false,
		meshFlag, true);
		snapGroup.addQuadWatch(snapFlag, true, meshFlag, false, triangleMeshFlag, false,
		axesFlag, true);
		
		ObserverGroup meshGroup = new ObserverGroup(meshFlag);
		meshGroup.addQuadWatch(meshFlag, false, axesFlag, false, triangleMeshFlag, false,
		snapFlag, false);
		meshGroup.addTripleWatch(meshFlag, true, triangleMeshFlag, true,
		triangleMeshFlag, false);

		ObserverGroup triangleMeshGroup = new ObserverGroup(triangleMeshFlag);
		triangleMeshGroup.addTripleWatch(meshFlag, true, triangleMeshFlag, true,
meshFlag, false);
		triangleMeshGroup.addQuadWatch(meshFlag, false, axesFlag, false, triangleMeshFlag,
false,
		snapFlag, false);
		
		ObserverGroup axesGroup = new ObserverGroup(axesFlag);
		axesGroup.addQuadWatch(meshFlag, false, triangleMeshFlag, false,
		axesFlag, false, snapFlag, false);
	}

	/**
	 * Starts as the same ViewFactory handler that setEditable installs for the non-editable state.
	 */
	private Visitor interactionMode = new ViewFactory(this);

	public Visitor getHandler() {
		return interactionMode;
	}

	public void setEditable(boolean editable) {
		// Acts only on a real change; the handler is swapped before DrawContext records the new
		// state.
		if (isEditable() != editable) {
			if (editable)
				interactionMode = new EuclideanViewFactory(this);
			else
				interactionMode = new ViewFactory(this);

			super.setEditable(editable);
		}
	}

	public void zoomAtPoint(Point where, double scale) {
		coordinates.zoomAt(where, scale);
	}

	public boolean canZoomIn() {
		return coordinates.canZoomIn();
	}

	public boolean canZoomOut() {
		return coordinates.canZoomOut();
	}

	/**
	 * Bounds, grid step and repaint are redone only when stepZoom reports that the zoom changed.
	 */
	public boolean zoom(double stepFactor) {
		if (coordinates.stepZoom(stepFactor)) {
			refreshAll();
			return true;
		}
		return false;
	}

	public void resetView() {
		coordinates.updateGridStep();
		refreshAll();
	}

	/**
	 * Corners lie one pixel outside the window; for a 680x350 window they are (-1,-1), (-1,351),
	 * (681,-1) and (681,351), and the insets with margin 3 use (3,3), (3,347), (677,3) and
	 * (677,347).
	 */
	public void updateBounds() {
		Point flt = new Point(-1, -1), blt = new Point(-1, getHeight() + 1), frt = new Point(
				getWidth() + 1, -1), brt = new Point(getWidth() + 1,
				getHeight() + 1);
		Vec p1 = new Vec(0, 0, 0), p2 = new Vec(0, 0, 0), p3 = new Vec(0, 0, 0), p4 = new Vec(
				0, 0, 0);
		coordinates.pointToWorld(flt, p1);
		coordinates.pointToWorld(blt, p2);
		coordinates.pointToWorld(frt, p3);
		coordinates.pointToWorld(brt, p4);

		// cc is scratch for all eight cross products, taken in the order p1-p2, p2-p4, p4-p3,
		// p3-p1, so the lines run around the rectangle left, bottom, right, top.
		Vec cc = new Vec(0, 0, 0);
		cc.cross(p1, p2);
		leftEdge.assign(cc);
		cc.cross(p2, p4);
		bottomEdge.assign(cc);
		cc.cross(p4, p3);
		rightEdge.assign(cc);
		cc.cross(p3, p1);
		topEdge.assign(cc);

		flt.setLocation(margin, margin);
		blt.setLocation(margin, getHeight() - margin);
		frt.setLocation(getWidth() - margin, margin);
		brt.setLocation(getWidth() - margin, getHeight() - margin);

		coordinates.pointToWorld(flt, p1);
		coordinates.pointToWorld(blt, p2);
		coordinates.pointToWorld(frt, p3);
		coordinates.pointToWorld(brt, p4);

		cc.cross(p1, p2);
		leftInset.assign(cc);
		cc.cross(p2, p4);
		bottomInset.assign(cc);
		cc.cross(p4, p3);
		rightInset.assign(cc);
		cc.cross(p3, p1);
		topInset.assign(cc);

		// Element layout is resized and invalidated only after the edge lines have been
		// recomputed.
		elements.setSize(getWidth(), getHeight());
		elements.invalidate();
	}

	/**
	 * Bounds first, then grid step, then repaint, so drawing sees the current edges and step.
	 */
	public void refreshAll() {
		updateBounds();
		coordinates.updateGridStep();
		refreshView();
	}

	/**
	 * override; we need the observable value for mesh drawing.
	 */
	public void attachView(ColorSource colors, DrawMode cursormode,
			ObservableValue geom, DrawBuffer drawBuffer) {
		// The observer is added to geom so that a change of geometry model also triggers the
		// refresh, and geom is kept for drawGrid.
		super.attachView(colors, cursormode, geom, drawBuffer);
		geom.addObserver(observer);
		this.view = geom;
	}

	/**
	 * Background colour used at the last cached-image rebuild; it is compared with != by
	 * reference, so an equal but distinct Color object still forces a rebuild.
	 */
	private Color lastColor;

	public void drawBackground(Graphics where) {
		if (cachedImage != null) {
			// With a cached image, it is rebuilt only when the background colour changes; without
			// one, the window is filled with the plain background colour.
			if (palette.getBackground() != lastColor) {
				updateBackgroundImage();
				lastColor = palette.getBackground();
			}
			where.drawImage(cachedImage, 0, 0, getWidth(), getHeight(), this);
		} else {
			where.setColor(palette.getBackground());
			where.fillRect(0, 0, getWidth(), getHeight());
		}
	}

	public int getPreferredWidth() {
		return 680;
	}

	public int getPreferredHeight() {
		return 350;
	}

	public void setView(int x, int y, double scale) {
		coordinates.setView(x, y, scale);
	}

	/**
	 * If the bar would end within 7 pixels of the right border it shifts left by its length; with
	 * width 680, x 660 and l 25, 680-660-25 is -5, so x becomes 635. The bottom check works the
	 * same way with y.
	 */
	public void drawScaleBar(Graphics where, int x, int y, int l, double val) {

		if (getWidth() - x - l < 7)
			x -= l;
		
		if (getHeight() - y < 7)
			y -= l;

		where.setColor(palette.getShade(.4));
		where.drawLine(x, y, x + l, y);
		where.drawLine(x, y + 1, x + l, y + 1);
		where.drawLine(x, y - 1, x + l, y - 1);
		where.drawLine(x, y - 3, x, y + 3);
		where.drawLine(x + l, y - 3, x + l, y + 3);

		// The label is val as Java prints a double, for example 1.0, right-aligned to the bar end
		// and lifted by the font descent.
		String s = "" + val; //$NON-NLS-1$
		where.drawString(s, x + l - Fonts.textMetrics.stringWidth(s), y
				- Fonts.textMetrics.getDescent());
	}

	/**
	 * draw x- and y- axes.
	 *
	 * @param where
	 */
	public void drawAxes(Graphics where) {
		// Homogeneous (0,0,1) is the world origin; both axes are three pixels thick through its
		// screen point, with arrows at the top and at the right edge.
		axisVector.set(0, 0, 1);
		coordinates.toPoint(axisVector, originScreen);

		where.setColor(palette.getShade(0.2));

		// y-axis
		where.drawLine(originScreen.x, 1, originScreen.x, getHeight());
		where.drawLine(originScreen.x - 1, 1, originScreen.x - 1, getHeight());
		where.drawLine(originScreen.x + 1, 1, originScreen.x + 1, getHeight());

		// arrow
		where.drawLine(originScreen.x - 5, 5, originScreen.x, 0);
		where.drawLine(originScreen.x + 5, 5, originScreen.x, 0);
		where.drawLine(originScreen.x - 5, 6, originScreen.x, 1);
		where.drawLine(originScreen.x + 5, 6, originScreen.x, 1);

		// x-axis
		where.drawLine(0, originScreen.y, getWidth() - 1, originScreen.y);
		where.drawLine(0, originScreen.y - 1, getWidth() - 1, originScreen.y - 1);
		where.drawLine(0, originScreen.y + 1, getWidth() - 1, originScreen.y + 1);

		// arrow
		where.drawLine(getWidth() - 5, originScreen.y - 5, getWidth(),
				originScreen.y);
		where.drawLine(getWidth() - 5, originScreen.y + 5, getWidth(),
				originScreen.y);

		where.drawLine(getWidth() - 5 - 1, originScreen.y - 5, getWidth() - 1,
				originScreen.y);
		where.drawLine(getWidth() - 5 - 1, originScreen.y + 5, getWidth() - 1,
				originScreen.y);
	}

	/**
	 * r is the screen distance from the origin to world point (1,0), so the oval is a circle of
	 * world radius 1. For example, origin x 200 and unit x 225 give r 25 and a 50x50 box; extreme
	 * adds four one-pixel-shifted copies for a thicker ring.
	 */
	public void drawOriginMarker(Graphics where, boolean extreme) {
		axisVector.set(0, 0, 1);
		coordinates.toScreen(axisVector, originPoint);
		axisVector.set(1, 0, 1);
		coordinates.toScreen(axisVector, unitPoint);

		double r = unitPoint.getXCoord() - originPoint.getXCoord();

		where.setColor(palette.getShade(0.2));
		where.drawOval((int) (originPoint.getXCoord() - r),
				(int) (originPoint.getYCoord() - r + 1), (int) (2 * r),
				(int) (2 * r));
		if (extreme) {
			where.drawOval((int) (originPoint.getXCoord() - r + 1),
					(int) (originPoint.getYCoord() - r), (int) (2 * r),
					(int) (2 * r));
			where.drawOval((int) (originPoint.getXCoord() - r - 1),
					(int) (originPoint.getYCoord() - r), (int) (2 * r),
					(int) (2 * r));
			where.drawOval((int) (originPoint.getXCoord() - r),
					(int) (originPoint.getYCoord() - r), (int) (2 * r),
					(int) (2 * r));
			where.drawOval((int) (originPoint.getXCoord() - r),
					(int) (originPoint.getYCoord() - r + 2), (int) (2 * r),
					(int) (2 * r));
		}
	}

	/**
	 * In hyperbolic mode a thin marker is drawn first, and a thick one is drawn over the grid at
	 * the end.
	 */
	public void drawGrid(Graphics where) {
		if (view.getValue() == GeometryModel.HYPERBOLIC)
			drawOriginMarker(where, false);

		// Snap alone draws nothing here; at least one of mesh, triangle mesh or axes must be set.
		if (meshFlag.value || triangleMeshFlag.value || axesFlag.value) {
			double topLimit = 0;
			double leftLimit = 0;
			int right = getWidth();
			int bottom = getHeight();
			axisVector.set(0, 0, 1);
			scaledVector.set(coordinates.gridStep, 0, 1);
			coordinates.toScreen(axisVector, originPoint);
			coordinates.toPoint(axisVector, originScreen);
			coordinates.toScreen(scaledVector, unitPoint);

			// Pixels per grid step; for example, origin at screen x 200 and the gridStep point at
			// 225 give a unit of 25.
			double unit = unitPoint.getXCoord() - originPoint.getXCoord();

			// The world point under the top-left pixel is floored to a multiple of gridStep, for
			// example -3.7 with step 0.5 gives -4.0, so grid lines start at or before the corner;
			// scaledVector keeps the unrounded copy for the triangle mesh.
			coordinates.toWorld(0, 0, axisVector);
			axisVector.normalize();
			scaledVector.assign(axisVector);
			axisVector.real1 = Math.floor(axisVector.real1 / coordinates.gridStep)
					* coordinates.gridStep;
			axisVector.real2 = Math.floor(axisVector.real2 / coordinates.gridStep)
					* coordinates.gridStep;
			coordinates.toScreen(axisVector, originPoint);

			// Grid lines
			where.setColor(palette.getShade(0.1));
			// if only axes
			if (!(meshFlag.value || triangleMeshFlag.value)) {
				// only axes
				int minX = originScreen.x - 4;
				int maxX = originScreen.x + 4;
				int minY = originScreen.y - 4;
				int maxY = originScreen.y + 4;

				// Axes-only mode draws ticks spanning 4 pixels either side of each axis at every
				// unit, starting from the rounded corner point.
				for (leftLimit = originPoint.getXCoord(); leftLimit < right; leftLimit += unit) {
					where.drawLine((int) leftLimit, minY, (int) leftLimit, maxY);
				}

				for (topLimit = originPoint.getYCoord(); topLimit < bottom; topLimit += unit) {
					where.drawLine(minX, (int) topLimit, maxX, (int) topLimit);
				}
			} else {
				// modulYSpace, about 0.866, is the row height of equilateral triangles with unit
				// side.
				if (triangleMeshFlag.value) {
					// Triangular mesh...
					double modulYSpace = Math.sqrt(3.0 / 4.0);

					double invwidth = scaledVector.real2
							/ (coordinates.gridStep * modulYSpace);
					scaledVector.real1 = Math.floor(scaledVector.real1
							/ coordinates.gridStep)
							* coordinates.gridStep;
					scaledVector.real2 = Math.floor(scaledVector.real2
							/ (coordinates.gridStep * modulYSpace))
							* (coordinates.gridStep * modulYSpace);

					coordinates.toScreen(scaledVector, originPoint);

					// invwidth ends up as the fractional row position of the corner, between 0 and
					// 1.
					invwidth = invwidth - scaledVector.real2
							/ (coordinates.gridStep * modulYSpace);

					double h1 = originPoint.getXCoord();
					// Shift per row: for a corner at row 5.3, floor gives row 5 and invwidth 0.3,
					// and 5 % 2 is 1, so h2 = 0.15·unit + 0.5·unit. Java's % keeps the sign, so
					// negative odd rows give -1.
					double h2 = invwidth
							* unit
							/ 2
							+ ((scaledVector.real2 / (coordinates.gridStep * modulYSpace)) % 2)
							* (unit / 2);
					// Each step draws one 60-degree diagonal going right (x) and one going left
					// (h1); across a bottom of 350 a diagonal moves about 202 pixels sideways, so
					// the loop runs to 2·(right+bottom) to cover the lines entering from outside.
					for (double x = originPoint.getXCoord(); x < 2
							* (right + bottom); x += unit) {
						h1 += -unit;
						where.drawLine((int) (x + h2), 0,
								(int) (x + .5 * bottom / modulYSpace + h2),
								bottom);
						where.drawLine((int) (h1 + h2), 0,
								(int) (h1 + .5 * bottom / modulYSpace + h2),
								bottom);
					}
					h1 = originPoint.getXCoord();

					// Mirror family of diagonals, sloping the other way.
					for (leftLimit = originPoint.getXCoord(); leftLimit < 2
							* (right + bottom); leftLimit += unit) {
						h1 += -unit;

						where.drawLine((int) (leftLimit - h2), 0,
								(int) (leftLimit - .5 * bottom / modulYSpace - h2),
								bottom);
						where.drawLine((int) (h1 - h2), 0,
								(int) (h1 - .5 * bottom / modulYSpace - h2),
								bottom);
					}

					// Horizontal rows are modulYSpace units apart, which closes the triangles.
					for (topLimit = originPoint.getYCoord(); topLimit < bottom; topLimit += unit * modulYSpace) {
						where.drawLine(0, (int) topLimit, right, (int) topLimit);
					}
				}
				// Rectangular mesh...
				if (meshFlag.value) {
					// When both meshes are set, both are drawn, and leftLimit and topLimit keep
					// the values from these loops.
					for (leftLimit = originPoint.getXCoord(); leftLimit < right; leftLimit += unit) {
						where.drawLine((int) leftLimit, 0, (int) leftLimit, bottom);
					}
					for (topLimit = originPoint.getYCoord(); topLimit < bottom; topLimit += unit) {
						where.drawLine(0, (int) topLimit, right, (int) topLimit);
					}
				}
			}

			// With the mesh on, the scale bar sits one unit above the past-bottom row and two
			// units left of the past-right column. Otherwise, for a 680x350 window and unit 25, x
			// = 340 and y = 645. x holds the vertical position and y the horizontal one, as passed
			// below.
			if (axesFlag.value) {
				double x = topLimit - unit;
				double y = leftLimit - 2 * unit;
				if (!meshFlag.value) {
					x = bottom - 10;
					y = right - 10 - unit;
				}

				drawAxes(where);
				drawScaleBar(where, (int) y, (int) x, (int) unit,
						coordinates.gridStep);
			}
			if (view.value == GeometryModel.HYPERBOLIC)
				drawOriginMarker(where, true);
		}
	}

	/**
	 * Write grid state.
	 */
	public void writeParams(PrintWriter pw) {
		// Adds mesh, axes and snap as param lines, written as true or false, after the inherited
		// ones.
		super.writeParams(pw);
		pw.println("<param  name=mesh value=\"" + meshFlag.value + "\">"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		pw.println("<param  name=axes value=\"" + axesFlag.value + "\">"); //$NON-NLS-1$  //$NON-NLS-2$  //$NON-NLS-3$
		pw.println("<param  name=snap value=\"" + snapFlag.value + "\">");  //$NON-NLS-1$  //$NON-NLS-2$  //$NON-NLS-3$
	}

	public void readParams(AppletHost ch) {
		super.readParams(ch);
		// Any value other than exactly "true", including a missing one, gives false; each setValue
		// may fire the shared observer.
		snapFlag.setValue("true".equals(ch.translate("snap"))); //$NON-NLS-1$  //$NON-NLS-2$
		meshFlag.setValue("true".equals(ch.translate("mesh"))); //$NON-NLS-1$  //$NON-NLS-2$
		axesFlag.setValue("true".equals(ch.translate("axes"))); //$NON-NLS-1$  //$NON-NLS-2$
	}

	/**
	 * Appends the three flags after the inherited state.
	 */
	public void saveState(ScriptWriter xo) {
		super.saveState(xo);

		xo.writeBooleanProperty("Mesh", meshFlag.value); //$NON-NLS-1$
		xo.writeBooleanProperty("Axes", axesFlag.value); //$NON-NLS-1$
		xo.writeBooleanProperty("Snap", snapFlag.value); //$NON-NLS-1$
	}

	/**
	 * Only the real part of the complex value is used.
	 */
	public void setScale(Complex val) {
		coordinates.setScale(val.real);
		
	}

	public void setOriginX(Complex val) {
		coordinates.setOriginY(val.real);
		
	}

	public void setOriginY(Complex val) {
		coordinates.setOriginX(val.real);
		
	}

	public void zoomIn() {
		coordinates.increaseDelta();
	}

	public void zoomOut() {
		coordinates.decreaseDelta();
	}

	/**
	 * For a 680x350 window the origin goes to (226,233) at scale 25; before layout, when the width
	 * is 0, it goes to (0,0).
	 */
	public void resetZoom() {
		if (this.getWidth() != 0)
			setView(this.getWidth() / 3, this.getHeight() * 2 / 3, 25.0);
		else
			setView(0, 0, 25.0);
		refreshAll();
	}

	public void relayout() {
		super.relayout();
		// Skipped while the component has no size, since the bounds would be degenerate.
		if (getWidth() > 0 && getHeight() > 0)
			refreshAll();
	}

	/**
	 * Pixels per grid step when scale is pixels per world unit.
	 */
	public double getScale() {
		return coordinates.gridStep * coordinates.scale;
	}

	/**
	 * Union of the screen bounds of all elements that have bounds; if none has bounds, the view is
	 * left unchanged.
	 */
	public void zoomToContent() {
		double left = Double.POSITIVE_INFINITY;
		double right = Double.NEGATIVE_INFINITY;
		double top = Double.POSITIVE_INFINITY;
		double bottom = Double.NEGATIVE_INFINITY;

		boolean some = false;

		for (int i = 0; i < elements.count(); i++) {
			Rectangle b = elements.get(i).getBounds();
			if (b != null) {
				right = Math.max(right, b.getX() + b.getWidth());
				left = Math.min(left, b.getX());
				bottom = Math.max(bottom, b.getY() + b.getHeight());
				top = Math.min(top, b.getY());
				some = true;
			}
		}
		final double pad = .1;
		if (some) {
			double dx = right - left;
			double dy = bottom - top;
			// Pads 10% on each side; left 100 and right 300 give dx 200, then left 80, right 80 +
			// 1.2·200 = 320 and the padded dx 240.
			left = left - pad * dx;
			right = left + (2 * pad + 1) * dx;
			top = top - pad * dy;
			bottom = top + (2 * pad + 1) * dy;

			dx = (2 * pad + 1) * dx;
			dy = (2 * pad + 1) * dy;
			System.out.println("dx = " + dx); //$NON-NLS-1$
			System.out.println("dy = " + dy); //$NON-NLS-1$

			double resize;
			Point center;
			// Content spanning under about 6.3 pixels both ways keeps the scale and is only
			// re-centred.
			if (dx * dx < 40 && dy * dy < 40) {
				resize = 1.0;
				center = new Point((int) left - getWidth() / 2,
						(int) top - getHeight() / 2);
			} else if (dx * getHeight() > dy * getWidth()) {
				// Content relatively wider than the window is fitted by width and centred
				// vertically; the else branch fits by height and centres horizontally.
				resize = dx / getWidth();
				double t = (bottom + top - getHeight() * resize) / 2;
				center = new Point((int) left, (int) t);
			} else {
				resize = dy / getHeight();
				double t = (right + left - getWidth() * resize) / 2;
				center = new Point((int) t, (int) top);
			}
			// Zooms at the chosen point, then lets stepZoom and resetView recompute bounds and the
			// grid step.
			zoomAtPoint(center, 1 / resize);
			zoom(1.0);
			resetView();
		}
	}

	/**
	 * Draws into the page by temporarily scaling coordinates. The page size is the imageable area
	 * minus 40 points, and drawing is offset 20 points and centred on it.
	 */
	public void printPage(Graphics where, PageFormat fmt, double zoom) {
		// page coordinates are in points (1 inch = 72 point)
		final double prescale = 1.0 / 72;
		fmt.getPaper();
		double w = fmt.getImageableWidth() - 40;
		double h = fmt.getImageableHeight() - 40;

		Graphics2D g2 = (Graphics2D) where;
		double wx = getWidth();
		double hx = getHeight();
		double odx = coordinates.origin.x;
		double ody = coordinates.origin.y;
		double scx = coordinates.scale;
		double dy;
		double dx;

		Math.min(w / wx, h / hx);
		// Page scale factor; for example, scale 25, zoom 1, screenDpi 96 and printDpi 72 give r =
		// 72/25 · 96/72 = 3.84.
		double r = 1.0 / coordinates.scale * zoom / prescale
				* super.screenDpi / super.printDpi;
		System.out.println("w = " + wx); //$NON-NLS-1$
		System.out.println("h = " + hx); //$NON-NLS-1$
		System.out.println("sca = " + scx); //$NON-NLS-1$
		System.out.println("r = " + r); //$NON-NLS-1$

		// Scaling both scale and origin by r maps the same world region onto the window size times
		// r, which is dx by dy.
		coordinates.scale *= r;
		coordinates.origin.x *= r;
		coordinates.origin.y *= r;

		updateBounds();

		dx = wx * r;
		dy = hx * r;
		System.out.println("w = " + dx); //$NON-NLS-1$
		System.out.println("h = " + dy); //$NON-NLS-1$

		updateLayout();

		where = (g2);
		elements.update();
		g2.translate(20, 20);
		g2.translate((int) (w - dx) / 2, (int) ((h - dy) / 2));

		g2.setColor(Color.black);
		g2.drawRect(0, 0, (int) dx, (int) dy);
		// Everything drawn below is clipped to the framed area.
		g2.setClip(0, 0, (int) dx, (int) dy);
		g2.setFont(Fonts.labelFont);
		drawGrid(g2);
		drawAxes(where);
		elements.paintTop(g2);
		paintOverlays(where);
		elements.paintOutlines(g2);
		elements.paintFills(g2);

		g2.drawRect(0, 0, (int) dx, (int) dy);

		// The saved origin and scale are written back, then bounds, layout and elements are
		// recomputed for the screen.
		coordinates.origin.x = (int) odx;
		coordinates.origin.y = (int) ody;
		coordinates.scale = scx;
		updateBounds();
		updateLayout();

		elements.update();
		g2.dispose();
	}

	public String getPortName() {
		return "EuclideanPort"; //$NON-NLS-1$
	}

	/**
	 * Adds checkbox entries for axes, mesh and snap after the inherited entries.
	 */
	public PopupMenu createPopupMenu(Dispatcher dispatcher) {
		PopupMenu popup = super.createPopupMenu(dispatcher);
		popup.add(new CheckboxMenuEntry(axesFlag));
		popup.add(new CheckboxMenuEntry(meshFlag));
		popup.add(new CheckboxMenuEntry(snapFlag));
		return popup;
	}

	public int getGridDensity() {
		return coordinates.deltaFactor;
	}

	public void setGridDensity(int val) {
		// Only stores the factor; unlike runWith's density case, it does not call updateGridStep.
		coordinates.deltaFactor = val;
	}
	
	
	/**
	 * Add Checkboxes for grid flags.
	 */
	public void addControls(ComponentContainer target, Dispatcher dispatcher) {
		// Adds a button from the plugin found under that name, then one checkbox per grid flag.
		target.addComponent(dispatcher.functionLoader.findPlugin("actions.Fetch()").createButton(true));
		target.addComponent(AppFactory.createCheckbox(axesFlag));
		target.addComponent(AppFactory.createCheckbox(meshFlag));
		target.addComponent(AppFactory.createCheckbox(triangleMeshFlag));
		target.addComponent(AppFactory.createCheckbox(snapFlag));
	}
	
	/**
	 * These setters unbox their argument, so a null Boolean throws NullPointerException.
	 */
	public void setAxes(Boolean value) {
		this.axesFlag.setValue(value.booleanValue());
	}
	public void setMesh(Boolean value) {
		this.meshFlag.setValue(value.booleanValue());
	}
	public void setSnap(Boolean value) {
		this.snapFlag.setValue(value.booleanValue());
	}
}
