/*
 * Models a geometric point whose position is a homogeneous complex vector in coords. Script access
 * works through codes: getAttributeCode maps names to codes, fillValue reads with them and
 * applyValue writes with them. Reads dehomogenize and negate the y component. Writes undo that
 * sign, pass through the algorithm's transform when one exists, and move the point via
 * Construction.moveElement. Dragging converts screen offsets to world coordinates and hands them
 * to the algorithm as an ElementHandler. The scratch fields are shared by every read and write, so
 * a result built in them changes on the next call.
 */
package de.telnetec.geometry;

import app.ui.AttributeContext;
import app.ui.BooleanParameter;
import app.ui.CinderellaException;
import app.geometry.ColorSource;
import app.ui.ColorUtil;
import app.ui.ComplexList;
import app.ui.Construction;
import app.ui.DrawContext;
import app.ui.DrawableElement;
import app.ui.ElementHandler;
import app.ui.FlatElement;
import app.ui.GeometryModel;
import app.ui.RangedProperty;
import app.ui.ScriptNode;
import app.ui.ScriptValue;
import app.ui.StyleProperties;
import app.ui.Undoable;
import app.ui.UnsupportedAttributeException;
import app.ui.Value;
import app.ui.Vector2D;
import app.ui.Visitor;

import de.telnetec.algorithms.PointOnCircle;
import de.telnetec.algorithms.PointOnCircleBasis;
import de.telnetec.animations.Mass;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

import java.awt.Color;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Vector;

public class PGPoint extends FlatElement {
	/**
	 * Working buffer for position reads and writes; getTransformedPosition returns this same
	 * object, so callers copying from it copy it onto itself.
	 */
	public Vec scratchVec = new Vec();
	/**
	 * Temporary for dividing a coordinate by the third homogeneous component.
	 */
	public Complex posComplex = new Complex();
	public Complex spareComplex = new Complex();
	public static final Undoable sizeAttribute = new RangedProperty(
		1, 2, 1, 1, 0, 15, true);

	public static final Undoable fixedAttribute =
		new app.ui.BooleanParameter(
			1, 2, 2, 118, true);

	/**
	 * Created on the first setValue(Complex) call and refilled on later calls.
	 */
	public Vec2 inputPoint;
	public Vec2 pointPair;
	public Vec directionVec;

	public PGPoint() {
	}

	/** Puts the point at the given coordinates (a point a tool places before it is built). */
	public void setPosition(Vec position) {
		coords.assign(position);
	}

	/**
	 * Cached attribute list, built once on first request.
	 */
	private Vector attributes2;

	@Override
	public Vector getAttributeList() {
		if (attributes2 == null) {
			// The inherited list is extended with the size and fixed attributes, so they follow
			// the parent's entries.
			attributes2 = super.getAttributeList();
			attributes2.add(sizeAttribute);
			attributes2.add(fixedAttribute);
		}
		return attributes2;
	}

	@Override
	public void runWith(Undoable base, Value param) throws CinderellaException, UnsupportedAttributeException {
		// The algorithm is invalidated before any attribute change, even one passed on to the
		// superclass.
		algorithm.invalidate();
		switch (base.getBottom()) {
			case 1 : {
				appearance.setPointSize(param.asInt());
				break;
			}
			case 118 : {
				appearance.setVisible(param.asBoolean());
				break;
			}
			default : {
				super.runWith(base, param);
				break;
			}
		}
	}
	@Override
	public Object evaluateWith(Undoable base, AttributeContext ctx) throws UnsupportedAttributeException{
		switch (base.getBottom()) {
			case 1 : {
				return new Integer(appearance.getPointSize());
			}
			case 118 : {
				return appearance.isVisible() ? Boolean.TRUE : Boolean.FALSE;
			}
			default : {
				return super.evaluateWith(base, ctx);
			}
		}
	}

public Color getFillColor(StyleProperties style, ColorSource p) {
        // Picks the color: a negative color code fades the stroke color; otherwise a Mass
        // behaviour, then draggability, choose among the source's palettes.
        if(style.colorCode < 0)
            return ColorUtil.fadeColor(style.getStrokeColor(), style.getRatioX());
        else if (getBehavior() instanceof Mass)
        	return p.getMassColor(style.colorCode, style.getRatioX());
        else
        	if (isDraggable())
	            return p.getMovableColor(style.colorCode, style.getRatioX());
        	else
        		return p.getFixedColor(style.colorCode, style.getRatioX());
    }

	public boolean isMoveable() {
		return true;
	}
	public Vec getBoundingPoint(AbstractDockablePG d) {
		return coords;
	}
	public Vector2D getBoundingPoint(DrawContext port, int dx, int dy, Vec toward) {
		Vector2D result = new Vector2D();
		port.transform.toScreen(coords, result);
		// Returns the offset from the point's screen position to (dx, dy); a point at screen (100,
		// 50) with dx=120, dy=40 gives (20, -10).
		result.setCoords(dx-result.getXCoord(), dy-result.getYCoord());
		return result;
	}

	@Override
	public boolean handleDrag(int dx, int dy, DrawContext port) {
		if (isDraggable()) {
			Point p = new Point();
			Vec coord = new Vec();
			port.transform.toPoint(coords, p);
			// dy enters with the opposite sign to dx before the shifted pixel is mapped back to
			// world coordinates.
			p.setLocation(dx + p.getX(), -dy + p.getY());
			port.transform.pointToWorld(p, coord);
			// A drag too small to change the world position is reported as no drag.
			if (coord.sameAs(coords))
				return false; // no drag after all.
			((ElementHandler)algorithm).bindElement(this, coord);
			return true;
		}
		else
			return false;
	}

	@Override
	public boolean isCompatibleWith(PGElement element) {
		Complex tmp = new Complex();
		if (element instanceof PGConic) {
			PGConic c = (PGConic)element;
			// Evaluates the conic's quadratic form at coords; the point is compatible only when
			// the result is zero, meaning it lies on the conic.
			tmp.setQuadraticForm(c.matrix, coords);
			return tmp.isZero();
		} else
			return super.isCompatibleWith(element);
	}

	@Override
	public String getLocation(AttributeContext ctx) {
		// A suppressed position prints as "_" instead of coordinates.
		if (coordsSuppressed)
			return "_";
		StringBuffer buff = new StringBuffer(40);
		ctx.appendCoordinates(buff, coords);
		return buff.toString();
	}

	public void refreshShowing() {
		// A constraint's state overrides everything else; without one the point shows only where
		// the algorithm allows and only if every input shows, so one hidden parent hides it.
		if (constraint != null) {
			showing = constraint.state.value;
			return;
		}
		showing = algorithm.isShownAt(coords);
		PGElement[] parents = algorithm.getInputs();
		for (int i = 0; i < parents.length; i++) {
			showing &= parents[i].showing;
		}
	}

	public String getTypeCode() {
		return "P";
	}

	@Override
	public int getAttributeCode(String name) {
		// A nonzero code from the behaviour wins over the point's own names.
		if (getBehavior()!=null && getBehavior().getAttributeCode(name)!=0) return getBehavior().getAttributeCode(name);
		// Aliases share codes: posx and x give 3, posy and y give 4, and val, xy, pos and coord
		// give 1; these codes select the branches of fillValue and applyValue.
		if (name.equals("posx"))
			return 3;
		else if (name.equals("posy"))
			return 4;
		else if (name.equals("x"))
			return 3;
		else if (name.equals("y"))
			return 4;
		else if (name.equals("val"))
			return 1;
		else if (name.equals("xy"))
			return 1;
		else if (name.equals("pos"))
			return 1;
		else if (name.equals("coord"))
			return 1;
		else if (name.equals("homog"))
			return 2;
		else if (name.equals("size"))
			return 27;
		else if (name.equals("angle"))
			return 12;
		else
			return super.getAttributeCode(name);
	}

	@Override
	public void fillValue(int base, ScriptNode node) {
		switch (base) {
			case 1 : {
				node.result = new ComplexList();
				ArrayList list = (ComplexList)node.result;

				// Dehomogenizes into an (x, y) pair with y negated: coords (2, -3, 1) yield x =
				// 2/1 = 2 and y = 3/1 = 3.
				scratchVec.assign(getTransformedPosition());
				posComplex.assign(scratchVec.real1, scratchVec.imag1);
				posComplex.divide(scratchVec.real3, scratchVec.imag3);
				list.add(new Complex(posComplex));

				posComplex.assign(-scratchVec.real2, -scratchVec.imag2);
				posComplex.divide(scratchVec.real3, scratchVec.imag3);
				list.add(new Complex(posComplex));
				return;
			}

			case 2 : { // homog
				node.result = new ComplexList();
				ComplexList list = (ComplexList)node.result;
				scratchVec.assign(getTransformedPosition());
				// Returns all three components, with only the y sign flipped and no division.
				scratchVec.negateY();
				list.setFromVec(scratchVec);
				list.tag = 1;
				return;
			}
			case 3 : {
				// Codes 3 and 4 return just one dehomogenized component, in the same convention as
				// code 1.
				node.result = node.newComplex();

				Complex c = (Complex)node.result;
				scratchVec.assign(getTransformedPosition());
				c.assign(scratchVec.real1, scratchVec.imag1);
				c.divide(scratchVec.real3, scratchVec.imag3);
				return;
			}
			case 4 : {
				node.result = node.newComplex();

				Complex c = (Complex)node.result;
				scratchVec.assign(getTransformedPosition());
				c.assign(-scratchVec.real2, -scratchVec.imag2);
				c.divide(scratchVec.real3, scratchVec.imag3);
				return;
			}
			case 12 : { // angle
				// An angle exists only for the two circle-based algorithms; other algorithms fall
				// through to the superclass.
				if (algorithm instanceof PointOnCircle) {
					node.result = ((PointOnCircle)algorithm).getAngle(coords);
					return;
				} else if (algorithm instanceof PointOnCircleBasis) {
					node.result = ((PointOnCircleBasis)algorithm).getAngle(
						coords);
					return;
				} else
					break;
			}
			case 27 : { // point size
				node.result = node.newComplex();

				((Complex)node.result).setReal((double)getAppearance().getPointSize());
				return;
			}

			default :
				break;
		}
		super.fillValue(base, node);
	}

	@Override
	public void setValue(ComplexList p, Construction context) {
		applyValue(1, p, context);
	}

	@Override
	public void setValue(Complex c, Construction world) {
		if (inputPoint == null)
			inputPoint = new Vec2();
		// The real and imaginary parts become the x and y of a pair, which is then applied like a
		// position list.
		inputPoint.setReal(c.real, c.imag);
		applyValue(1, inputPoint.asList(), world);
	}

	private Vec getTransformedPosition() {
		// Starts from the stored coords; without a transform they come back unchanged.
		scratchVec.assign(coords);
		if (algorithm.getTransform() != null) {
			algorithm.getTransform().inverseTransform(scratchVec);

			// After the inverse transform, the y component's sign is flipped.
			scratchVec.real2 *= -1;
			scratchVec.imag2 *= -1;
		}
		return scratchVec;
	}

	private void applyInverseTransform(Vec coord) {
		if (algorithm.getTransform() == null)
			return;
		// Applies only when a transform exists; it flips the y sign again and then maps through
		// transform.transform.
		coord.negateY();
		algorithm.getTransform().transform(coord);
	}

	@Override
	public void applyValue(int base, ScriptValue value, Construction world) {
		switch(base) {
			case 1 : { //pos
				// Writes need the algorithm to be an ElementHandler and a value of the list type
				// checked here, since it is cast to ComplexList.
				if (value == null || !(algorithm instanceof ElementHandler) || value.getType() != 14)
					return;
				// A two-coordinate pair is tried first, then a homogeneous vector; the Mass branch
				// is reached only when neither can be read.
				Vec2 pair = ((ComplexList)value).toVec2();
				if (pair != null) {
					 //we have paired coordinates..
					scratchVec.setFromVec2(pair);
					scratchVec.negateY();
					applyInverseTransform(scratchVec);
					world.moveElement(this, scratchVec);
					return;
				} else {
					Vec lv = ((ComplexList)value).toVec();
					if (lv != null) {
						scratchVec.assign(lv);
						scratchVec.negateY();
						applyInverseTransform(scratchVec);
						world.moveElement(this, scratchVec);
						return;
					} else if (getBehavior()!=null && getBehavior() instanceof Mass) { 
						// movement of Mass point xy (place coords)
						scratchVec.dehomogenize();
						((Mass)getBehavior()).placeX=scratchVec.real1;
						((Mass)getBehavior()).placeY=scratchVec.real2;
					}
				}
				return;
			}
			case 2 : { //homog
				if (value == null || !(algorithm instanceof ElementHandler) || value.getType() != 14)
					return;
				Vec coord = ((ComplexList)value).toVec();
				if (coord != null) {
					// Homogeneous input keeps its third component; only y is negated before the
					// transform and normalization.
					scratchVec.setComponents(coord.real1, coord.imag1, -coord.real2, -coord.imag2, coord.real3, coord.imag3);
					applyInverseTransform(scratchVec);

					scratchVec.normalize();
					world.moveElement(this, scratchVec);
				}
				return;
			}
			case 3 : { //posx
				if (value == null || !(algorithm instanceof ElementHandler) || value.getType() != 2)
					return;
				// Keeps the current y and replaces only x, so the point moves horizontally in
				// script coordinates.
				scratchVec.assign(getTransformedPosition());
				scratchVec.dehomogenize();
				scratchVec.real1 = ((Complex)value).real;
				scratchVec.imag1 = ((Complex)value).imag;
				applyInverseTransform(scratchVec);
				world.moveElement(this, scratchVec);
				return;
			}
			case 4 : { // posy
				if (value == null || !(algorithm instanceof ElementHandler) || value.getType() != 2)
					return;
				scratchVec.assign(getTransformedPosition());
				scratchVec.dehomogenize();
				// The negation matches the sign flip used when y is read.
				scratchVec.real2 = -((Complex)value).real;
				scratchVec.imag2 = -((Complex)value).imag;
				applyInverseTransform(scratchVec);
				world.moveElement(this, scratchVec);
				return;
			}
			case 12 : { // angle, moved there in four steps
				Vec coord = new Vec();
				Complex p = new Complex();
				Complex factor = new Complex();
				if (value != null
					&& value.getType() == 2
					&& algorithm instanceof PointOnCircle) {
					p.assign(((PointOnCircle)algorithm).getAngle(coords));
					// Moves in four equal steps toward the target angle: from 0 to 1 the steps are
					// 0.25, 0.5, 0.75 and 1, and each intermediate point is passed to moveElement.
					factor.assign((Complex)value).subtract(p).multiply(0.25);
					for (int i = 0; i < 4; i++) {
						p.add(factor);
						((PointOnCircle)algorithm).pointAt(p, coord);
						world.moveElement(this, coord);
					}
				}
				if (value != null
					&& value.getType() == 2
					&& algorithm instanceof PointOnCircleBasis) {
					p.assign(((PointOnCircleBasis)algorithm).getAngle(coords));
					factor.assign((Complex)value).subtract(p).multiply(0.25);
					for (int i = 0; i < 4; i++) {
						p.add(factor);
						((PointOnCircleBasis)algorithm).pointAt(p, coord);
						world.moveElement(this, coord);
					}
				}
				return;
			}
			case 27 : { // point size
				if (value == null || value.getType() != 2)
					return; //Value is not complex
				// Truncates and clamps the size to 0..20, so 25.7 becomes 20 and -3 becomes 0.
				int pointSize =
					Math.min(
						Math.max((int)((Complex)value).real, 0),
						20);
				getAppearance().setPointSize(pointSize);
				algorithm.invalidate();
				return;
			}

			default : {
				super.applyValue(base, value, world);
				return;
			}
		}
	}
	@Override
	public ScriptValue getEmptyValue() {
		// Fills a pair with the same values as fillValue code 1.
		if (pointPair == null) {
			pointPair = new Vec2();
		}
		scratchVec.assign(getTransformedPosition());

		posComplex.assign(scratchVec.real1, scratchVec.imag1);
		posComplex.divide(scratchVec.real3, scratchVec.imag3);
		pointPair.real1 = posComplex.getReal();
		pointPair.imag1 = posComplex.getImag();
		posComplex.assign(-scratchVec.real2, -scratchVec.imag2);
		posComplex.divide(scratchVec.real3, scratchVec.imag3);
		pointPair.real2 = posComplex.getReal();
		pointPair.imag2 = posComplex.getImag();
		return pointPair.asList();
	}

	@Override
	public ScriptValue getNullValue() {
		if (directionVec == null)
			directionVec = new Vec();
		scratchVec.assign(getTransformedPosition());
		directionVec.assign(scratchVec);
		directionVec.negateY();
		// Marks the homogeneous vector as a direction rather than a position.
		directionVec.kind = 1; // direction, not coord.
		return directionVec.asList();
	}

	@Override
	public DrawableElement createPrimitive(Visitor e) {
		return e.createFor(this);
	}

	public boolean pick(GeometryModel c) {
		System.err.println("reduceInput in PGPoint");
		// The superclass result wins; otherwise a description is produced unless the algorithm
		// suppresses it.
		if (super.pick(c))
			return true;
		if (algorithm.isDescriptionSuppressed())
			return false;
		else {
			// Builds the description from the element's name and its raw coords, with no transform
			// applied.
			pickResult = '(' + toString() + "):=FreePoint(" + coords + ");";
			return true;
		}
	}
	@Override
	public ScriptValue negate() {
		// Gives the same value as getEmptyValue.
		return getEmptyValue();
	}

@Override
public boolean isTemporary() {
	// Always reports the point as temporary.
	return true;
}

@Override
public void clearPickResult() {
	pickResult = null;
}

}
