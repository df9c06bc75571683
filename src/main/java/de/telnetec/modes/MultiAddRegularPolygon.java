/*
 * Builds a regular polygon from a first point and a dragged second point, and paints the proposed
 * side count next to the cursor. On each move, mouseMoved places the second construction at the
 * cursor, recalculates, and reads the polygon algorithm's state value. Outside Euclidean geometry,
 * updateSides then turns that value into a side count, moves the cursor position onto the matching
 * radius and stores the distance in snapValue. A press after a drag commits. It registers the
 * first point, an optional radius point and the second point, plus two helper lines in hyperbolic
 * or elliptic geometry, then builds the polygon and registers its outputs. The fields sides,
 * snapValue, anchorPoint and the scratch vectors carry state between these calls.
 */
package de.telnetec.modes;

import app.ui.Algorithm;
import app.ui.Command;
import app.ui.Fonts;
import de.telnetec.geometry.EuclideanBasis;
import app.ui.DrawContext;
import app.ui.ElementSet;
import app.ui.Position;
import app.ui.Matrix;
import app.ui.StyleProperties;
import app.ui.PaintLayer;
import app.ui.GeometryModel;

import de.telnetec.algorithms.CircleByFixedRadius;
import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.LineByFixedAngle;
import de.telnetec.algorithms.MultiAddable;
import de.telnetec.algorithms.PolygonMP;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.util.Vector;

@SuppressWarnings("rawtypes")
public class MultiAddRegularPolygon extends MultiAdd implements PaintLayer {
	public MultiAddRegularPolygon() {
	}

	/**
	 * legalParameters returns this array itself, so any write into the returned array changes it
	 * for every caller.
	 */
	private static final String[] polygonAlgorithmNames = new String[] {
			"algorithms.PolygonMP3", "algorithms.PolygonMP4",
			"algorithms.PolygonMP5", "algorithms.PolygonMP6",
			"algorithms.PolygonMP7", "algorithms.PolygonMP8",
			"algorithms.PolygonMP9", "algorithms.PolygonMP5_2",
			"algorithms.PolygonMP6_2", "algorithms.PolygonMP7_2",
			"algorithms.PolygonMP7_3", "algorithms.PolygonMP8_2",
			"algorithms.PolygonMP8_3" };

	public static String[] legalParameters() {
		return polygonAlgorithmNames;
	}

	/**
	 * Appending the addable class name gives each polygon variant its own key.
	 */
	public String getTypeKey() {
		return "multiaddregpoly." + addableClass.getName();
	}

	/**
	 * Text, screen x and screen y that drawOverlay paints; mouseMoved updates all three while a
	 * first point is chosen.
	 */
	public String label = "";
	public int mouseX = 0;
	public int mouseY = 0;

	/**
	 * Paints the label 10 pixels right of and below the last cursor position, then restores the
	 * saved font so later painting keeps its own font.
	 */
	public void drawOverlay(Graphics2D g, DrawContext view) {
		Font saveFont = g.getFont();
		g.setColor(view.palette.getTextColor());
		g.setFont(Fonts.labelFont);
		g.drawString(label, mouseX + 10, mouseY + 10);
		g.setFont(saveFont);
	}

	/**
	 * Empty on purpose in effect: this layer paints only through drawOverlay.
	 */
	public void draw(Graphics2D g2, DrawContext view) {
	}

	/**
	 * The first output of the fixed-radius circle built in mousePressed when sides is nonzero; the
	 * second construction is then tied to it.
	 */
	public PGElement radiusPoint;

	/**
	 * Registers the overlay before the superclass handles the release, so the label can show while
	 * dragging.
	 */
	public void mouseReleased(MouseEvent me, Vec pos, DrawContext port) {
		port.addDrawable(this);
		super.mouseReleased(me, pos, port);
	}

	public void mousePressed(MouseEvent me, Vec pos, DrawContext port) {

		// The overlay is taken down on every press, and pendingCommit is true only on the commit
		// path below.
		port.removeDrawable(this);
		pendingCommit = false;

		// Commits only when a first point exists and the mouse moved since, because mouseMoved is
		// what sets dragged.
		if (pointChosen && dragged) {

			// here we construct the points and element
			// for the multiaddable
			mouseMoved(me, pos, port);

			dispatcher.flush();

			pendingCommit = true;

			// Each registered element replaces the local reference, so the parent sets built below
			// hold the registered instances.
			if (addFirstPoint && firstElement != null) {
				firstElement.appearance = StyleProperties.DEFAULT;
				firstElement = dispatcher.registerElement(firstElement);
			}

			ElementSet sel = new ElementSet();

			// With a snapped side count, builds a circle of radius snapValue around the first
			// point, using the order reset, getOutput, build, compute, finish. Its first output is
			// the point that the second point is bound to.
			if (sides != 0) {
				// create a radius construction
				CircleByFixedRadius c = new CircleByFixedRadius();
				c.setRadius(new Complex(snapValue));

				sel.add(firstElement);
				c.setGeometry(dispatcher.kernel.getGeometry());
				c.setParents(sel);
				c.reset();
				PGElement[] pp = c.getOutput();
				c.build();
				c.compute();
				c.finish();
				pp[0].appearance = StyleProperties.DEFAULT;

				radiusPoint = dispatcher.registerElement(pp[0]);
				selection.add(radiusPoint);
			}

			// A hit on an existing element reuses that element, and addSecondPoint false keeps it
			// from being registered a second time.
			if (secondConstruction.isHit()) {

				// catch the secondConstruction as an already
				// finished element and not as an element to be
				// created multi-point
				secondElement = secondConstruction.getResult();
				addSecondPoint = false;
			} else {

				if (sides != 0 && radiusPoint != null) {
					secondConstruction.setRadiusPoint(radiusPoint);
					secondElement = secondConstruction.create(dispatcher.kernel
							.getGeometry());

				} else {

					secondElement = secondConstruction
							.createFree(dispatcher.kernel.getGeometry());
				}
				addSecondPoint = true;
				secondElement.algorithm.build();
			}

			if (addSecondPoint && secondElement != null) {
				secondElement.appearance = StyleProperties.DEFAULT;
				secondElement = dispatcher.registerElement(secondElement);
			}

			GeometryModel geom = dispatcher.kernel.getGeometry();
			ElementSet params = new ElementSet();
			params.add(firstElement);
			params.add(secondElement);
			// In these geometries the polygon gets two extra parents: the join of the two points,
			// and a line through the first point at angle PI divided by the addable's own side
			// count. For 6 sides, alpha is PI/6, about 0.5236.
			if (geom == GeometryModel.HYPERBOLIC
					|| geom == GeometryModel.ELLIPTIC) {

				Algorithm myLine = new Join();
				PGElement[] adn = new PGElement[2];
				adn[0] = firstElement;
				adn[1] = secondElement;
				PGElement refl = dispatcher.addAlgorithm(myLine, adn, false);

				Complex alpha = new Complex(Math.PI
						/ ((de.telnetec.algorithms.PolygonMP) addable)
								.getSides());

				LineByFixedAngle ll = new LineByFixedAngle();
				ll.setAngle(alpha);
				PGElement[] n = new PGElement[2];
				n[0] = refl;
				n[1] = firstElement;
				ll.setGeometry(geom);
				myLine.setGeometry(geom);
				PGElement line = dispatcher.addAlgorithm(ll, n, false);
				params.add(refl);
				params.add(line);
			}

			// The result of accepts is not checked; setParents and build run either way.
			addable.accepts(params);

			addable.setParents(params);
			addable.setGeometry(this.dispatcher.kernel.getGeometry());
			addable.build();

			addable.compute();
			addable.finish();

			PGElement[] res = addable.getOutput();
			// Each output gets the default style and is replaced in res by its registered instance
			// before the selection is set to res.
			for (int i = 0; i < res.length; i++) {
				res[i].appearance = StyleProperties.DEFAULT;
				res[i] = dispatcher.registerElement(res[i]);
			}

			dispatcher.kernel.setSelection(res);
			dispatcher.history.record((Command) null);
			Dispatcher.viewUpdater.update(dispatcher);

			instantiateAddable();

		} // endif pointChosen && dragged

		// A press without a drag builds nothing; it only flushes pending input and refreshes the
		// view.
		if (!dragged && pointChosen) {
			dispatcher.flush();
			Dispatcher.viewUpdater.update(dispatcher);

			instantiateAddable();
		}
	}

	/**
	 * Snapped side count, with 0 meaning no snap; mouseMoved clears it before each updateSides
	 * call.
	 */
	public int sides = 0;
	public Vec snapResult = new Vec();
	public Vec anchorPoint = new Vec();
	public Vec targetPoint = new Vec();

	/**
	 * Example: v=2.8, v1=3, v2=3.2 gives (-0.2)*(-0.2)=0.04, true. With v1 equal to v the product
	 * is 0, false.
	 */
	private boolean isBetween(double v, double v1, double v2) {
		// is value v1 strictly between v and v2
		return (((v - v1) * (v1 - v2)) > 0);
	}

	/**
	 * Bisects the interpolation factor between fac1 and fac2. Each step moves the second point to
	 * the midpoint, recalculates and reads the state, treating values below 1e-6 as 50. It keeps
	 * the half whose end values bracket sides. It stops when the midpoint equals an end in double
	 * precision, about fifty levels for the 0.9 to 1.1 range, and returns snapResult as last
	 * tried.
	 */
	private Vec findSnapVector(int sides, Vec anchorPoint, Vec targetPoint,
			double vals, double vale, double fac1, double fac2) {
		// bisection, recursing until the interval cannot be split any further

		double m = (fac1 + fac2) / 2;
		if (fac1 == m || fac2 == m) {
			System.err.println("vals " + vals + "  " + vale);
			return snapResult;
		}

		double m2 = (fac1 + fac2) / 2;
		snapResult.interpolate((Position) anchorPoint, (Position) targetPoint, m2);
		secondConstruction.setPoint(snapResult);
		dispatcher.recalculate();
		double val = ((de.telnetec.algorithms.PolygonMP) addable).getState().value;
		if (val < 0.000001) {
			val = 50;
		}

		if (isBetween(vals, sides, val)) {
			// search lower interval
			return findSnapVector(sides, anchorPoint, targetPoint, vals, val,
					fac1, m2);
		} else {
			return findSnapVector(sides, anchorPoint, targetPoint, val, vale, m2,
					fac2);
		}

	}

	/**
	 * Samples the state at factors 0.9 and 1.1 along the normalized anchor and cursor vectors,
	 * bisects between them, then derives snapValue from the result and writes it into pos.
	 */
	private void snapToAngle(int sides, Vec pos) {

		anchorPoint.set(((PGPoint) firstConstruction.getOutput()[0]).coords)
				.normalize();
		targetPoint.assign(pos).normalize();

		double f1 = 0.9;
		double f2 = 1.1;

		snapResult.interpolate((Position) anchorPoint, (Position) targetPoint, f1);
		secondConstruction.setPoint(snapResult);
		dispatcher.recalculate();
		double vals = ((de.telnetec.algorithms.PolygonMP) addable)
				.getState().value;

		snapResult.interpolate((Position) anchorPoint, (Position) targetPoint, f2);
		secondConstruction.setPoint(snapResult);
		dispatcher.recalculate();
		double vale = ((de.telnetec.algorithms.PolygonMP) addable)
				.getState().value;

		System.err.println(sides + "  " + vals + " " + vale);

		findSnapVector(sides, anchorPoint, targetPoint, vals, vale, f1, f2);

		dispatcher.kernel.getGeometry().computeCoefficient(snapResult,
				anchorPoint, snapValue);

		System.err.println("SnapACT " + sides + " Dist " + snapValue.real);

		pos.assign(snapResult);

	}

	/**
	 * Coefficient filled by computeCoefficient from the snapped point and the anchor; mousePressed
	 * passes it as the fixed circle radius.
	 */
	public Complex snapValue = new Complex();

	public void mouseMoved(MouseEvent me, Vec pos, DrawContext port) {

		if (secondElement != null && this.pointChosen) {
			this.mouseX = me.getX();
			this.mouseY = me.getY();

			secondConstruction.setPoint(pos);

			dispatcher.recalculate();
			double state = ((de.telnetec.algorithms.PolygonMP) addable)
					.getState().value;

			// Cleared on every move so that a side count from an earlier position never carries
			// over when the new state does not snap.
			label = "";
			sides = 0;
			// state value holds the proposed number of sides for this move
			updateSides(state, pos);
		}
		dragged = true;
	}

	/**
	 * Scratch values reused on every updateSides call: the squared radius, the matrix it fills,
	 * the solved line ends and the cursor offset from the anchor.
	 */
	public Complex squaredRadius = new Complex();
	public Matrix pointFinder = new Matrix();
	public Vec lineStart = new Vec();
	public Vec lineEnd = new Vec();
	public Vec pivot = new Vec();

	/**
	 * Snapping runs only when the selection holds no points, lines or measures; any of these
	 * leaves sides and pos as they are.
	 */
	private void updateSides(double s, Vec pos) {

		// sides are only snapped while nothing is selected
		if (selection.countPoints() <= 0 && selection.countLines() <= 0
				&& selection.countMeasures() <= 0) {

			sides = 0;
			GeometryModel gm = dispatcher.kernel.getGeometry();
			if (gm instanceof EuclideanBasis) {
				return;
			}

			de.telnetec.algorithms.PolygonMP alg = (de.telnetec.algorithms.PolygonMP) addable;

			boolean two = false;

			if (!two && alg.isValid()) {
				anchorPoint.set(
						((PGPoint) firstConstruction.getOutput()[0]).coords)
						.normalize();
				targetPoint.assign(pos).normalize();
				// sidesFor maps the state value to a side count, with 0 meaning no snap.
				sides = alg.sidesFor(s);
				if (sides != 0) {
					label = new Integer(sides).toString();
					double xrad = alg.radiusFor(sides);
					// A zero radius clears sides and returns with the label set, leaving pos and
					// snapValue unchanged.
					if (xrad == 0.0) {
						sides = 0;
						return;
					}
					// For example, radiusFor giving 0.5 sets the squared radius to 0.25.
					squaredRadius.setReal(xrad * xrad);

					gm.transformComplexPoint(anchorPoint, squaredRadius,
							pointFinder);

					// The cursor offset from the anchor is solved against the matrix for that
					// radius. pos is overwritten in place, so the caller's vector carries the
					// snapped position.
					pivot.setDifference(pos, anchorPoint);
					pointFinder.solve(pivot, lineStart, lineEnd);

					pos.assign(pos.interpolate(lineStart, lineEnd, 1));

					// The second point is moved and recalculated before snapValue is computed, so
					// the stored distance matches the snapped position.
					secondConstruction.setPoint(pos);
					dispatcher.recalculate();
					gm.computeCoefficient(pos, anchorPoint, snapValue);

				}
			} else if (two) {

				if (s > 2.9 && s < 3.1) {
					sides = 3;
				}

				if (s > 3.9 && s < 4.1) {
					sides = 4;
				}

				if (s > 4.9 && s < 5.1) {
					sides = 5;
				}

				if (s > 5.9 && s < 6.1) {
					sides = 6;
				}

				if (s > 6.9 && s < 7.1) {
					sides = 7;
				}

				if (s > 7.9 && s < 8.1) {
					sides = 8;
				}

				if (s > 8.9 && s < 9.1) {
					sides = 9;
				}

				if (s > 9.9 && s < 10.1) {
					sides = 10;
				}

				if (s > 10.9 && s < 11.1) {
					sides = 11;
				}

				if (s > 11.9 && s < 12.1) {
					sides = 12;
				}

				if (s > 12.9 && s < 13.1) {
					sides = 13;
				}

				if (s > 13.9 && s < 14.1) {
					sides = 14;
				}

				if (s > 14.9 && s < 15.1) {
					sides = 15;
				}

				if (sides != 0) {
					label = new Integer(sides).toString();

					snapToAngle(sides, pos);

					secondConstruction.setPoint(pos);
					gm.computeCoefficient(pos, anchorPoint, snapValue);
				}
				return;
			} // end else
			return;

		}

	}

	/**
	 * Builds the addable straight from the current selection when it accepts it, registers the
	 * outputs and makes them the new selection. It then creates a fresh addable by reflection and
	 * records history. If instantiation throws, only the stack trace is printed and the addable
	 * just used stays assigned.
	 */
	public void flushAndReset() {
		ElementSet sel = dispatcher.kernel.getSelectedElements();

		if (addable.accepts(sel)) {

			addable.reset();
			addable.setParents(sel);

			addable.setGeometry(dispatcher.kernel.getGeometry());

			addable.build();
			addable.compute();

			addable.finish();

			PGElement[] res = addable.getOutput();

			Vector vNew = new Vector();
			for (int i = 0; i < res.length; i++) {
				vNew.add(dispatcher.registerElement(res[i]));
			}

			dispatcher.kernel.replaceSelection(vNew);

			try {
				addable = (MultiAddable) addableClass.newInstance();
			} catch (Exception e) {
				e.printStackTrace();
			}
			addable.setGeometry(dispatcher.kernel.getGeometry());

			dispatcher.kernel.getSelectedElements();

			dispatcher.history.record((Command) null);
			Dispatcher.viewUpdater.update(dispatcher);

		} else {
			// If the selection is not accepted, only the view is refreshed.
			Dispatcher.viewUpdater.update(dispatcher);
		}
	}

}
