/*
 * Moves a point along a conic, segment or line as an animation. onStep reads present positions
 * and, by mode, sets pivot, the direction vectors o and a, the starting angle and any limits. step
 * then runs each frame: it computes outPoint with the mode's step method, moves the point there
 * through the dispatcher's mover and advances angle within its limits. The property and script
 * accessors map speed and run onto animSpeed and animRunning.
 */
package app.ui;

import app.ui.Visitor;

import de.telnetec.algorithms.AnimationAlg;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

public class PointOnConicAnimation extends AnimationPanel {

	public PGElement conic;
	public PGElement point;
	public PGElement anchor;

	private Vec tmpVec = new Vec();

	/**
	 * Only animRunning changes take effect; speed notifications fail the identity check. The
	 * direct update calls apply the current run flag at once, running onStep and adding or
	 * removing this animation in moveMode.
	 */
	public void registerObservers(final Dispatcher cl) {
		Observer listener = new Observer() {
			public Dispatcher dispatcher = cl;
			public AnimationPanel animation = PointOnConicAnimation.this;
			private final AnimationPanel owner = PointOnConicAnimation.this;

			public void update(Observable observable, Object arg) {
				if (observable == owner.animRunning) {
					boolean running = ((ObservableFlag) observable).value;
					owner.onStep();
					if (owner.algorithm != null) {
						((AnimationAlg) owner.algorithm).running = running;
					}
					if (dispatcher != null) {
						if (running) {
							dispatcher.moveMode.addAnimation(animation);
						} else {
							dispatcher.moveMode.removeAnimation(animation);
						}
					}
				}
			}
		};
		super.animSpeed.addObserver(listener);
		animRunning.addObserver(listener);
		listener.update(super.animSpeed, null);
		listener.update(animRunning, null);
	}

	public boolean wasRunning = false;

	// selects the kind of motion performed in step()
	public int mode = 0;

	private double radius;
	private Vec centerVec = new Vec();
	private Vec axisVec = new Vec();

	private Vec pivot = new Vec();
	private Vec startPoint = new Vec();
	private Vec endPoint = new Vec();
	private Vec outPoint = new Vec();

	private double ox;
	private double oy;
	private double oz;
	private double ax;
	private double ay;
	private double az;
	private int direction = 1;

	/**
	 * Radians in the rotating modes, and a fraction from 0 to 1 along the segment in modes 4 and
	 * 8.
	 */
	private double angle = 0;

	private double minAngle = 0;
	private double maxAngle = 0;
	private double angleStep = 0;
	private double sinAngle;
	private double cosAngle;

	private boolean limitsReached = false;;
	private boolean hasLimits = false;
	private boolean firstRun = true;
	private boolean restartFlag = false;

	public boolean getBackforth() {
		return backforth;
	}

	public void setBackforth(boolean b) {
		backforth = b;
	}

	/**
	 * For start (0,0), end (8,4) and angle 0.25, outPoint is (2,1,1). The constant is 1/180, so
	 * time 1 at speed 1 gives a step of 5/180, which covers the segment in about 36 frames.
	 */
	private void stepLinear(double time) {
		// conic must be a SegmentElement here.
		startPoint.assign((((SegmentElement) conic).startPoint)).dehomogenize();
		endPoint.assign(((SegmentElement) conic).endPoint).dehomogenize();

		angleStep = 0.005555555555555556 * time * super.animSpeed.getValue() * 5;

		outPoint.set((1 - angle) * startPoint.real1 + angle * endPoint.real1, (1 - angle)
				* startPoint.real2 + angle * endPoint.real2, 1);
	}

	/**
	 * Same interpolation done in the basis's origin frame, with the result mapped back by toUnit.
	 */
	private void stepLinearTransformed(double time) {

		BasisPG basis = point.algorithm.getBasis();

		startPoint.assign((((SegmentElement) conic).startPoint)).dehomogenize();
		endPoint.assign(((SegmentElement) conic).endPoint).dehomogenize();

		basis.toOrigin(startPoint).dehomogenize();
		basis.toOrigin(endPoint).dehomogenize();

		angleStep = 0.005555555555555556 * time * super.animSpeed.getValue() * 5;

		outPoint.set((1 - angle) * startPoint.real1 + angle * endPoint.real1, (1 - angle)
				* startPoint.real2 + angle * endPoint.real2, 1);

		basis.toUnit(outPoint);

	}

	public boolean justReset = false;
	public boolean prevReset = false;
	public boolean prevPrevReset = false;

	
	/**
	 * The step method sets outPoint and angleStep from the current angle, the point is moved, and
	 * only then does angle advance. A mode with no case leaves outPoint as it was. Returns false
	 * after a rejected move, so that frame is not repainted.
	 */
	public boolean step(double time, Dispatcher cl, double ta) {
		boolean repaint = true;

		switch (mode) {
		case 0:
			stepInitial(time);
			break;

		case 1:
			stepRotation(time);
			break;

		case 2:
		case 3:
			stepRotation(time);
			break;

		case 4:
			stepLinear(time);
			break;

		case 5:
			stepRotationMapped(time);
			break;

		case 7:
			stepAxisRotation(time);
			break;

		case 8:
			stepLinearTransformed(time);
			break;

		}

		// position point at new location;
		Construction.lastLocus = point;
		cl.mover.moveTo(point, outPoint);

		// A move fails when there is no anchor and the last move was invalid, or when the anchor
		// is disabled. Direction flips on the first two consecutive failures only, which returns
		// it to the original; from the third on, prevPrevReset is set and no flip happens. A
		// successful frame clears the history.
		if (firstRun
				&& ((anchor == null && !cl.mover.lastMoveValid) || (anchor != null && !anchor.enabled))) {
			prevPrevReset = prevReset;
			prevReset = justReset;
			justReset = true;
			repaint = false;
			if (!prevPrevReset) {
				direction *= -1;
			}
			if (restartFlag) {
				firstRun = false;
			
			}

		} else {
			justReset = false;
			prevReset = false;
			prevPrevReset = false;
		}
		restartFlag = false;

		angle += angleStep * direction;

		// Past 1, the fraction is clamped and reversed when backforth is set, otherwise it wraps
		// to 0; below 0 it is clamped and reversed. Angle 0.98 plus step 0.03 without backforth
		// becomes 0.
		if (limitsReached) {
			if (angle > 1) {
				if (backforth) {
					angle = 1;
					direction *= -1;
				} else
					angle = 0;
			}
			if (angle < 0) {
				angle = 0;
				direction *= -1;
			}
		}

		// Crossing an arc bound sets angle 0.001 inside it and reverses direction.
		if (hasLimits) {
			if (angle > maxAngle) {
				angle = maxAngle - 0.001;
				direction *= -1;
			}
			if (angle < minAngle) {
				angle = minAngle + 0.001;
				direction *= -1;
			}
		}
		return repaint;
	}

	private void stepInitial(double time) {
		if (mode == 0) {
			((PGConic) conic).computeCoords(pivot);
			pivot.dehomogenize();
		}

		stepRotation(time);
	}

	/**
	 * outPoint = sin(angle)·o + cos(angle)·a + pivot, an ellipse centered on pivot. The constant
	 * is pi/180, so time 1 at speed 1 advances 5 degrees per frame.
	 */
	private void stepRotation(double time) {

		angleStep = 0.017453292519943295 * time * super.animSpeed.getValue() * 5;

		sinAngle = Math.sin(angle);
		cosAngle = Math.cos(angle);

		outPoint.set(sinAngle * ox + cosAngle * ax + pivot.real1, sinAngle * oy + cosAngle
				* ay + pivot.real2, sinAngle * oz + cosAngle * az + pivot.real3);

	}

	/**
	 * Pivot is refreshed each frame from the constraint, and the rotation happens in the basis's
	 * origin frame.
	 */
	private void stepRotationMapped(double time) {

		BasisPG basis = point.algorithm.getBasis();

		PGConic c = (PGConic) conic;
		((Constraint) point.algorithm.getConstraint()).setPoint(c.matrix, pivot);
		basis.toOrigin(pivot);
		pivot.dehomogenize();

		stepRotation(time);

		basis.toUnit(outPoint);

	}

	/**
	 * No pivot offset here; the third coordinate is 0, and the result is mapped back with toUnit.
	 */
	private void stepAxisRotation(double time) {

		BasisPG basis = point.algorithm.getBasis();

		tmpVec.assign(pivot);
		basis.toOrigin(tmpVec);

		angleStep = 0.017453292519943295 * time * super.animSpeed.getValue() * 5;

		sinAngle = Math.sin(angle);
		cosAngle = Math.cos(angle);

		outPoint.set(sinAngle * ox + cosAngle * ax, sinAngle * oy + cosAngle * ay, 0);

		basis.toUnit(outPoint);

	}

	/**
	 * Clears the failed-move history and the linear limits, then initializes the current mode's
	 * state and sets direction to 1. While Construction.loading is true it stops after the clears.
	 */
	public void onStep() {
		justReset = false;
		prevReset = false;
		prevPrevReset = false;
		firstRun = true;
		limitsReached = false;

		if (Construction.loading)
			return;

		if (mode == 4)
			initLinearLimits();
		
		if (mode == 8)
			initLinearLimitsTransformed();

		if (mode == 1)
			initSegmentState();

		if (mode == 2)
			initCenterState();

		if (mode == 7)
			initPointState();

		if (mode == 3) {
			computeLimits(initConicState());
		}

		if (mode == 0)
			initConicState();

		if (mode == 5) {
			initCircleState();
		}

		direction = 1;

	}

	/**
	 * le and ri are the angles of the arc's ends as seen from pivot. Bounds are picked so that
	 * minAngle <= angle <= maxAngle, and swapped if the span exceeds 2pi. Example: angle 1, le 2,
	 * ri 0.5 first give a span near 11.07, then the swap gives max 2 and min 0.5.
	 */
	private void computeLimits(PGConic a) {
		hasLimits = true;
		startPoint.assign(((ArcConic) a).arcStart).dehomogenize();
		double le = Math.PI + Math.atan2(pivot.real1 - startPoint.real1, pivot.real2
				- startPoint.real2);
		endPoint.assign(((ArcConic) a).arcEnd).dehomogenize();
		double ri = Math.PI + Math.atan2(pivot.real1 - endPoint.real1, pivot.real2 - endPoint.real2);

		if (ri < angle) {
			maxAngle = ri + Math.PI * 2;
		} else
			maxAngle = ri;

		if (le > angle) {
			minAngle = le - Math.PI * 2;
		} else {
			minAngle = le;
		}

		if (maxAngle - minAngle > 2 * Math.PI) {

			if (le < angle) {
				maxAngle = le + Math.PI * 2;
			} else
				maxAngle = le;

			if (ri > angle) {
				minAngle = ri - Math.PI * 2;
			} else {
				minAngle = ri;
			}

		}

	}

	/**
	 * Works like initConicState, but pivot comes from the constraint and both points are mapped
	 * with toOrigin.
	 */
	private PGConic initCircleState() {
		BasisPG basis = point.algorithm.getBasis();

		PGConic c = (PGConic) conic;
		FlatElement flatPoint = (FlatElement) point;
		((Constraint) point.algorithm.getConstraint()).setPoint(c.matrix, pivot);
		basis.toOrigin(pivot);
		pivot.dehomogenize();

		centerVec.assign(flatPoint.coords).dehomogenize();
		basis.toOrigin(centerVec);
		centerVec.dehomogenize();

		radius = Math.sqrt((pivot.real1 - centerVec.real1)
				* (pivot.real1 - centerVec.real1) + (pivot.real2 - centerVec.real2)
				* (pivot.real2 - centerVec.real2));

		ox = radius;
		oy = 0;
		oz = 0;
		ax = 0;
		ay = radius;
		az = 0;

		angle = (Math.PI + Math.atan2(pivot.real1 - centerVec.real1, pivot.real2 - centerVec.real2));

		return c;

	}

	/**
	 * centerVec holds the point. With pivot (0,0) and point (3,4), radius is 5 and angle is pi +
	 * atan2(-3,-4), about 0.644; sin 0.6 and cos 0.8 put stepRotation back at (3,4,1).
	 */
	private PGConic initConicState() {
		PGConic c = (PGConic) conic;
		FlatElement flatPoint = (FlatElement) point;

		c.computeCoords(pivot);
		pivot.dehomogenize();

		centerVec.assign(flatPoint.coords).dehomogenize();

		radius = Math.sqrt((pivot.real1 - centerVec.real1)
				* (pivot.real1 - centerVec.real1) + (pivot.real2 - centerVec.real2)
				* (pivot.real2 - centerVec.real2));

		ox = radius;
		oy = 0;
		oz = 0;
		ax = 0;
		ay = radius;
		az = 0;

		angle = (Math.PI + Math.atan2(pivot.real1 - centerVec.real1, pivot.real2 - centerVec.real2));

		return c;

	}

	/**
	 * Works like initCenterState, after the point is projected by the basis.
	 */
	private void initPointState() {
		FlatElement flatPoint = (FlatElement) point;
		BasisPG basis = point.algorithm.getBasis();
		tmpVec.assign(flatPoint.coords);

		basis.project(tmpVec);
		centerVec.cross(tmpVec, Vec.ORIGIN).normalize();

		axisVec.set(centerVec.real2, -centerVec.real1, 0);

		ox = axisVec.real1;
		oy = axisVec.real2;
		oz = axisVec.real3;
		ax = centerVec.real1;
		ay = centerVec.real2;
		az = centerVec.real3;
		angle = 0;

		pivot.set(0, 0, 0);

	}

	/**
	 * centerVec is the normalized cross product of the point and Vec.ORIGIN, and axisVec is its
	 * first two coordinates turned a right angle; stepRotation starts at centerVec. pivot is
	 * zeroed so that no offset is added.
	 */
	private void initCenterState() {
		FlatElement flatPoint = (FlatElement) point;

		tmpVec.assign(flatPoint.coords);

		centerVec.cross(flatPoint.coords, Vec.ORIGIN).normalize();

		axisVec.set(centerVec.real2, -centerVec.real1, 0);

		ox = axisVec.real1;
		oy = axisVec.real2;
		oz = axisVec.real3;
		ax = centerVec.real1;
		ay = centerVec.real2;
		az = centerVec.real3;
		angle = 0;

		pivot.set(0, 0, 0);

	}

	/**
	 * pivot first holds the normalized segment, then is zeroed; the motion turns from the
	 * normalized point toward seg x point.
	 */
	private void initSegmentState() {
		FlatElement seg = (FlatElement) conic;
		FlatElement flatPoint = (FlatElement) point;

		pivot.assign(seg.coords).realify().normalize();
		centerVec.assign(flatPoint.coords).realify().normalize();

		axisVec.cross(pivot, centerVec);

		ox = axisVec.real1;
		oy = axisVec.real2;
		oz = axisVec.real3;
		ax = centerVec.real1;
		ay = centerVec.real2;
		az = centerVec.real3;
		angle = 0;

		pivot.set(0, 0, 0);

	}

	/**
	 * Divides along the axis where the segment spans more. Start (0,0), end (10,2) and point
	 * (4,0.8) give angle -4/-10 = 0.4. A zero-length segment gives a non-finite angle.
	 */
	private void initLinearLimits() {

		limitsReached = true;

		startPoint.assign((((SegmentElement) conic).startPoint)).dehomogenize();
		endPoint.assign(((SegmentElement) conic).endPoint).dehomogenize();
		centerVec.assign(((FlatElement) point).coords).dehomogenize();

		double dx = startPoint.real1 - endPoint.real1;
		double dCx = startPoint.real1 - centerVec.real1;
		double dy = startPoint.real2 - endPoint.real2;
		double dCy = startPoint.real2 - centerVec.real2;

		if (dx * dx > dy * dy) {
			angle = dCx / dx;
		} else
			angle = dCy / dy;

	}

	/**
	 * The same as initLinearLimits, done in the basis's origin frame.
	 */
	private void initLinearLimitsTransformed() {

		limitsReached = true;

		BasisPG basis = point.algorithm.getBasis();

		startPoint.assign((((SegmentElement) conic).startPoint)).dehomogenize();
		endPoint.assign(((SegmentElement) conic).endPoint).dehomogenize();
		centerVec.assign(((FlatElement) point).coords).dehomogenize();

		basis.toOrigin(startPoint).dehomogenize();
		basis.toOrigin(endPoint).dehomogenize();
		basis.toOrigin(centerVec).dehomogenize();

		double dx = startPoint.real1 - endPoint.real1;
		double dCx = startPoint.real1 - centerVec.real1;
		double dy = startPoint.real2 - endPoint.real2;
		double dCy = startPoint.real2 - centerVec.real2;

		if (dx * dx > dy * dy) {
			angle = dCx / dx;
		} else
			angle = dCy / dy;

	}

	public PointOnConicAnimation() {
	}

	public static final Undoable speedProperty = new DoubleRangeParameter(0, 0, 15, 116, -10,
			10);

	public static final Undoable runProperty = new BooleanParameter(0, 0, 16, 117);

	public double speedFactor = 5;
	public boolean backforth = true;

	public Object getProperty(Undoable p, AttributeContext context)
			throws UnsupportedAttributeException {
		switch (p.getBottom()) {
		case 116:
			return new Double(super.animSpeed.getValue());
		case 117:
			return animRunning.getValue() ? Boolean.TRUE : Boolean.FALSE;
		default:
			return super.getProperty(p, context);
		}
	}

	public void setProperty(Undoable p, Value v) throws CinderellaException,
			UnsupportedAttributeException {
		switch (p.getBottom()) {
		case 116:
			// Speeds outside -1000 to 1000 are dropped without an error.
			if (v.asDouble() <= 1000 && v.asDouble() >= -1000)
				super.animSpeed.setValue(v.asDouble());
			break;
		case 117:
			animRunning.setValue(v.asBoolean());
			break;
		default:
			super.setProperty(p, v);
			break;
		}
	}

	/**
	 * Static, so one list is shared by all instances.
	 */
	public static Vector registry = new Vector();

	static {
		registry.add(speedProperty);
		registry.add(runProperty);
		registry.add(PGElement.LABEL_ATTR);
		registry.add(PGElement.DESCRIPTION_ATTR);

	}

	public Vector getRegistry() {
		return registry;
	}

	public DrawableElement createPrimitive(Visitor visitor) {
		return visitor.createFor(this);
	}

	/**
	 * Script names map to the indices read by getPropertyValue and setPropertyValue.
	 */
	public int getIdForName(final String name) {

		if (name.equals("speed"))
			return 35;
		else if (name.equals("run"))
			return 36;
		else
			return super.getIdForName(name);
	}

	public Complex speedValue = new Complex();

	 public void getPropertyValue(int idx, ScriptNode node){
		
		switch (idx) {
	    case 35:
	        node.result = node.newComplex();
	        ((Complex)node.result).setReal(super.animSpeed.getValue());
	        break;
	    case 36:
			node.result = node.newBoolean();
			((BoolValue)node.result).setFlag(super.animRunning.getValue());
	        break;
		default:
	        super.getPropertyValue(idx, node);
	    }
	    return;
	 } 

		public void setPropertyValue(int idx, ScriptValue v, Construction geo){

			// Type 2 values set the speed from their real part, and type 1 values set the run
			// flag; null or other types are ignored.
			switch (idx) {
		    case 35:
		        if ((v != null)&&(v.getType() == 2)) {
		            sinAngle = ((Complex)v).real;
		            super.animSpeed.setValue(sinAngle);
		        }
		        break;
		    case 36:
				if ((v != null)&&(v.getType() == 1)) {
		            super.animRunning.setValue(((BoolValue)v).value);
		        }
		        break;
			default:
		        super.setPropertyValue(idx, v, geo);
		    }
			return;
		}


}
