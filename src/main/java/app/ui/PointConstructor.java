/*
 * Turns the elements under the pointer into a point for the construction. On the instance side,
 * createElement tries rules in a fixed order: a picked point, line-line, line-conic and
 * conic-conic intersections, a point on a measure, line or conic, and last a free point. Each rule
 * drives an Algorithm through setInputs, createOutputs, setGeometry, compute, updateOutputs and
 * finish, with movable points first bound to workVec. On the static side, planConstruction picks
 * an action code and a predicted position for a plain Collection, and construct builds the
 * matching element. Where an algorithm yields several candidates, the one nearest the pointer
 * wins.
 */
package app.ui;

import de.telnetec.algorithms.DirectedLine;
import de.telnetec.algorithms.FreeLine;
import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.HorizontalLine;
import de.telnetec.algorithms.IntersectionCircleCircle;
import de.telnetec.algorithms.IntersectionConicConic;
import de.telnetec.algorithms.IntersectionConicLine;
import de.telnetec.algorithms.Meet;
import de.telnetec.algorithms.PointOnArc;
import de.telnetec.algorithms.PointOnCircle;
import de.telnetec.algorithms.PointOnCircleBasis;
import de.telnetec.algorithms.PointOnLine;
import de.telnetec.algorithms.VerticalLine;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.util.Collection;
import java.util.Vector;

import org.apache.log4j.Logger;

public class PointConstructor extends ElementSet {
	private static Logger logger = Logger.getLogger("de.telnetec.ports.Hotlist");

	private PointConstructor() {
		super(3);
	}

	/**
	 * Chains to the private constructor, then stores the dispatcher that the resolve, kernel
	 * selection and handleMouse calls all use.
	 */
	public PointConstructor(Dispatcher d) {
		this();
		this.dispatcher = d;

	}

	private Dispatcher dispatcher;

	/**
	 * Holds the algorithm behind the last result of createElement; it stays null when a picked
	 * point is reused as is.
	 */
	private Algorithm currentAlgorithm = null;

	/**
	 * Tries each pair (i, j) with i < j and returns the first meet that is not degenerate, but the
	 * meet of a pair whose i is the second-to-last line is returned regardless. With three lines,
	 * (0,1) and (0,2) are kept only if non-degenerate, while (1,2) is always returned, so two or
	 * more lines never give null here.
	 */
	private PGElement intersectLines(GeometryModel style) { /*if line-line*/
		if (countLines() >= 2 && countConics() == 0) {
			for (int i = 0; i < countLines(); i++) {
				for (int j = i + 1; j < countLines(); j++) {
					currentAlgorithm = new Meet();
					currentAlgorithm.setInputs(new PGElement[] { getLine(i), getLine(j)});
					currentAlgorithm.createOutputs();
					currentAlgorithm.setGeometry(style);
					currentAlgorithm.compute();
					currentAlgorithm.updateOutputs();
					currentAlgorithm.finish();
					PGPoint s = (PGPoint) currentAlgorithm.getOutput()[0];
					if (!s.coords.isDegenerate() || i == countLines() - 2) {
						return s;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Applies only to exactly one line and no conics. It is tried after pointOnLineAt, so a
	 * collected measure takes precedence.
	 */
	private PGElement pointOnLine(GeometryModel style) { /* if just one line */
		if (countLines() == 1 && countConics() == 0) {
			currentAlgorithm = new PointOnLine();
			currentAlgorithm.setGeometry(style);
			currentAlgorithm.setInputs(new PGElement[] { getLine(0)});
			currentAlgorithm.createOutputs();
			((ElementHandler) currentAlgorithm).bindElement(currentAlgorithm.getOutput()[0], workVec);
			((ElementHandler) currentAlgorithm).stopDrag();
			((ElementHandler) currentAlgorithm).refresh();
			currentAlgorithm.compute();
			currentAlgorithm.updateOutputs();
			currentAlgorithm.finish();
			return currentAlgorithm.getOutput()[0];

		}
		return null;
	}

	/**
	 * Needs exactly one line and one conic. Output 0 is taken only when nearest returns the very
	 * coords object of output 0; any other return, null included, selects output 1, which is then
	 * passed through dispatcher.kernel.resolve.
	 */
	private PGElement conicLineIntersection(GeometryModel style) { /* if line-conic */
		if (countLines() == 1 && countConics() == 1) {
			currentAlgorithm = new IntersectionConicLine();
			currentAlgorithm.setInputs(new PGElement[] { getConic(0), getLine(0)});
			currentAlgorithm.createOutputs();
			currentAlgorithm.setGeometry(style);
			currentAlgorithm.compute();
			currentAlgorithm.updateOutputs();
			currentAlgorithm.finish();
			resultVec = workVec.nearest(
					((PGPoint) currentAlgorithm.getOutput()[0]).coords,
					((PGPoint) currentAlgorithm.getOutput()[1]).coords, 1);
			return dispatcher.kernel.resolve(currentAlgorithm.getOutput()[(resultVec
					== ((PGPoint) currentAlgorithm.getOutput()[0]).coords) ? 0
					: 1], dispatcher);
		}
		return null;
	}

	/**
	 * With two or more conics and no lines, only the first two are used. If both are
	 * euclideanCentered, IntersectionCircleCircle gives two candidates and the pick goes through
	 * resolve, as in the line-conic case. Otherwise IntersectionConicConic gives four candidates
	 * and the nearest is returned without resolve.
	 */
	private PGElement circleIntersection(GeometryModel style) {
		if (countLines() == 0 && countConics() >= 2) {
			if (!getConic(0).euclideanCentered || !getConic(1).euclideanCentered) {
				currentAlgorithm = new IntersectionConicConic();
				currentAlgorithm.setInputs(new PGElement[] { getConic(0), getConic(1) });
				currentAlgorithm.createOutputs();
				currentAlgorithm.setGeometry(style);
				currentAlgorithm.compute();
				currentAlgorithm.updateOutputs();
				currentAlgorithm.finish();
				resultVec = workVec.nearest(((PGPoint)currentAlgorithm.getOutput()[0]).coords,
						((PGPoint)currentAlgorithm.getOutput()[1]).coords, 
						((PGPoint)currentAlgorithm.getOutput()[2]).coords,
						((PGPoint)currentAlgorithm.getOutput()[3]).coords, 1.0);
				Vec closest = resultVec;
				// The identity checks fall through from 0 to 3, so a nearest result matching none
				// of the first three coords objects picks output 3.
				PGElement elem = currentAlgorithm.getOutput()[closest == ((PGPoint)currentAlgorithm.getOutput()[0]).coords ? 0
						: closest == ((PGPoint) currentAlgorithm.getOutput()[1]).coords ? 1
								: closest == ((PGPoint) currentAlgorithm.getOutput()[2]).coords ? 2
										: 3];
				return elem;
			} else {
				currentAlgorithm = new IntersectionCircleCircle();
				currentAlgorithm.setInputs(new PGElement[] { getConic(0), getConic(1) });
				currentAlgorithm.createOutputs();
				currentAlgorithm.compute();
				currentAlgorithm.setGeometry(style);
				currentAlgorithm.updateOutputs();
				currentAlgorithm.finish();
				resultVec = workVec.nearest(
						((PGPoint) currentAlgorithm.getOutput()[0]).coords,
						((PGPoint) currentAlgorithm.getOutput()[1]).coords, 1);
				return dispatcher.kernel.resolve(currentAlgorithm.getOutput()[(resultVec
						== ((PGPoint) 
								currentAlgorithm
								.getOutput()[0]).coords) ? 0 : 1], dispatcher);

			}
		}
		return null;
	}

	/**
	 * Applies to exactly one conic and no lines. An ArcConic gets a single PointOnArc output.
	 * Other conics get PointOnCircleBasis when the style is flipped, else PointOnCircle, and
	 * whichever of the two outputs is nearer workVec is returned.
	 */
	private PGElement pointOnCurve(GeometryModel style) {
		if (countLines() == 0 && countConics() == 1) {
			if (!getConic(0).euclideanCentered) {
			}
			if (getConic(0) instanceof ArcConic) {
				currentAlgorithm = new PointOnArc();
				currentAlgorithm.setInputs(new PGElement[] { getConic(0) });
				currentAlgorithm.createOutputs();
				((ElementHandler) currentAlgorithm)
						.bindElement(currentAlgorithm.getOutput()[0], workVec);
				((ElementHandler) currentAlgorithm).stopDrag();
				((ElementHandler) currentAlgorithm).refresh();
				currentAlgorithm.compute();
				currentAlgorithm.updateOutputs();
				currentAlgorithm.finish();
				return currentAlgorithm.getOutput()[0];

			}

			if (style != null && style.isFlipped()) {
				currentAlgorithm = new PointOnCircleBasis();
				currentAlgorithm.setGeometry(style);
				currentAlgorithm.setInputs(new PGElement[] { getConic(0) });
			} else {
				currentAlgorithm = new PointOnCircle();
				currentAlgorithm.setGeometry(style);
				currentAlgorithm.setInputs(new PGElement[] { getConic(0) });
			}
			currentAlgorithm.createOutputs();
			((ElementHandler) currentAlgorithm).bindElement(
					currentAlgorithm.getOutput()[0], workVec);
			((ElementHandler) currentAlgorithm).stopDrag();
			((ElementHandler) currentAlgorithm).refresh();
			currentAlgorithm.compute();
			currentAlgorithm.updateOutputs();
			currentAlgorithm.finish();
			resultVec = workVec.nearest(
					((PGPoint) currentAlgorithm.getOutput()[0]).coords,
					((PGPoint) currentAlgorithm.getOutput()[1]).coords, 1);
			return currentAlgorithm.getOutput()[(resultVec == ((PGPoint) currentAlgorithm
					.getOutput()[0]).coords) ? 0 : 1];
		}
		return null;
	}

	/**
	 * Uses the single collected measure as the PointOnLine input. It is checked whatever lines or
	 * conics were collected, but only after the three intersection rules.
	 */
	private PGElement pointOnLineAt(GeometryModel style) {
		if (countMeasures() == 1) {
			currentAlgorithm = new PointOnLine();
			currentAlgorithm.setGeometry(style);
			currentAlgorithm.setInputs(new PGElement[] { getMeasure(0) });
			currentAlgorithm.createOutputs();
			((ElementHandler) currentAlgorithm).bindElement(currentAlgorithm.getOutput()[0], workVec);
			((ElementHandler) currentAlgorithm).stopDrag();
			((ElementHandler) currentAlgorithm).refresh();
			currentAlgorithm.compute();
			currentAlgorithm.updateOutputs();
			currentAlgorithm.finish();
			return currentAlgorithm.getOutput()[0];

		}
		return null;
	}

	/**
	 * Fallback with no inputs: a FreePoint bound to workVec.
	 */
	private PGElement freePoint(GeometryModel style) {
		currentAlgorithm = new FreePoint();
		currentAlgorithm.createOutputs();
		currentAlgorithm.setGeometry(style);
		((ElementHandler) currentAlgorithm).bindElement(currentAlgorithm.getOutput()[0], workVec);
		((ElementHandler) currentAlgorithm).stopDrag();
		((ElementHandler) currentAlgorithm).refresh();
		currentAlgorithm.compute();
		currentAlgorithm.updateOutputs();
		currentAlgorithm.finish();
		return currentAlgorithm.getOutput()[0];
	}

	private PGElement existingElement() {
		return getPoint(0);
	}

	/**
	 * The first non-null result wins, so the rule order decides: a picked point is reused
	 * unchanged, then intersections are tried, then points on one object, and the free point ends
	 * the chain.
	 */
	public PGElement createElement(GeometryModel style) {
		// Reset first so that a reused point leaves no algorithm from an earlier call behind.
		currentAlgorithm = null;
		PGElement freshPoint = existingElement();
		if (freshPoint != null) {
			return freshPoint;
		}
		freshPoint = intersectLines(style);
		if (freshPoint != null) {
			return freshPoint;
		}
		freshPoint = conicLineIntersection(style);
		if (freshPoint != null) {
			return freshPoint;
		}
		freshPoint = circleIntersection(style);
		if (freshPoint != null) {
			return freshPoint;
		}
		freshPoint = pointOnLineAt(style);
		if (freshPoint != null) {
			return freshPoint;
		}
		freshPoint = pointOnLine(style);
		if (freshPoint != null) {
			return freshPoint;
		}
		freshPoint = pointOnCurve(style);
		if (freshPoint != null) {
			return freshPoint;
		}
		freshPoint = freePoint(style);
		return freshPoint;
	}

	/**
	 * Prefers the first collected figure. Otherwise it returns the label of the first text in
	 * byType[7] that has one, or null when none do.
	 */
	public NumberElement findHandle() {
		if (countFigures() > 0) {
			return getFigure(0);
		}
		for (int i = 0; i < countTexts(); i++) {
			// Expects the byType[7] entries to be TextElementBase; any other type makes this cast
			// throw.
			TextElementBase textElementBase = (TextElementBase) super.byType[7]
					.elementAt(i);
			NumberElement numberelem = textElementBase.findLabel();
			if (numberelem != null) {
				return numberelem;
			}
		}
		return null;
	}

	/**
	 * Offers the collected elements a mouse action group by group, in the order byType[11], 8, 10,
	 * 9, and stops at the first element that handles it. Groups later in that order are never
	 * asked once one succeeds. The return value tells whether any action ran.
	 */
	public boolean performActions() {
		if (logger.isDebugEnabled()) {
			logVectors();
		}
		boolean cont = runActions(super.byType[11]);
		if (!cont) {
			cont = runActions(super.byType[8]);
		}
		if (!cont) {
			cont = runActions(super.byType[10]);
		}
		if (!cont) {
			cont = runActions(super.byType[9]);
		}
		return cont;
	}

	private void logVectors() {
		for (int typ = 0; typ < super.byType.length; typ++) {
			Vector vec = super.byType[typ];
			if (super.byType[typ] != null) {
				logger.debug("Vector #" + typ);
				logger.debug(vec);
			}
		}
	}

	/**
	 * A missing group counts as no action. Elements are asked in index order with coordinates 0,
	 * 0, and the first true return ends the scan.
	 */
	private boolean runActions(Vector vec) {
		if (vec == null)
			return false;
		for (int i = 0; i < vec.size(); i++) {
			PGElement elem = (PGElement) vec.elementAt(i);
			if (elem.handleMouse(dispatcher, 0, 0)) {
				logger.debug("performed action: " + elem);
				return true;
			}
		}
		return false;
	}

	/**
	 * The pointer position in world coordinates. getWorkVec and getPosition hand out this same
	 * object, so a write through either is seen by every rule that binds to it.
	 */
	private Vec workVec = new Vec();
	/**
	 * Scratch vectors shared by all instances and all static calls. Each planConstruction call
	 * overwrites them, so their contents only hold until the next call.
	 */
	private static Vec tmpA = new Vec();
	private static Vec tmpB = new Vec();
	private static Vec tmpC = new Vec();
	private static Vec tmpD = new Vec();
	/**
	 * Overwritten with whatever nearest returns, so after a pick it can refer to one of the
	 * algorithm's own coords objects rather than the Vec created here.
	 */
	private Vec resultVec = new Vec();

	public Vec getWorkVec() {
		return workVec;
	}

	/** The place of the pointer in the world, as the views write it: the same as getWorkVec. */
	public Vec getPosition() {
		return getWorkVec();
	}

	/** Forgets the elements collected before, so those under the pointer can be collected anew. */
	public void prepare() {
		clear();
	}

	/** The number of elements picked (countAll). */
	public int getSelectedCount() {
		return countAll();
	}

	/** The picked element of the given index (getByIndex). */
	public PGElement getSelectedElement(int index) {
		return getByIndex(index);
	}

	/** The geometry of the dispatcher's construction, which the adding tools build in. */
	public GeometryModel getConstruction() {
		return dispatcher.kernel.getGeometry();
	}

	/** The elements become the selection of the dispatcher's construction. */
	public void selectElements(PGElement[] elements) {
		dispatcher.kernel.selectArray(elements);
	}

	/** The elements picked into the given set change their selected state in the construction. */
	public void selectPicked(PointConstructor picked) {
		dispatcher.kernel.selectFromSet(picked);
	}

	private static Vec scratchPosition = new Vec();
	/**
	 * Plans on the collection with mouse as the step, then builds the element named by the action
	 * code. Codes 0 and 5 both give a new free point at the mouse, 3 and 4 share the
	 * point-on-conic path, and 7 and 8 share the two-conic path. Indices in the plan count only
	 * elements of the matching kind, in collection iteration order.
	 */
	public static PGElement construct(Collection collection, Vec mouse, GeometryModel style) {
		PlacementResult action = planConstruction(collection, mouse,
				scratchPosition); // scratchPosition now contains point
		switch (action.type) {
			case 0 :
			case 5 :
				return createFreePoint(style, mouse);
			case 1 :
				return meetLines(lineAt(action.first, collection), lineAt(
						action.second, collection), style);
			case 2 :
				return pointOnLineOnTarget(
						lineAt(action.first, collection), mouse, style);
			case 3 :
			case 4 :
				return pointOnConic(conicAt(action.first, collection),
						mouse, style);
			case 6 :
				return intersectLineConic(
						lineAt(action.first, collection),
						conicAt(action.second, collection),
						mouse, style);
			case 7 :
			case 8 :
				return intersectConics(
						conicAt(action.first, collection),
						conicAt(action.second, collection), mouse, style);
			case 9 :
				return pointOnLineOnTarget(freeObjectAt(action.first,
						collection), mouse, style);
			// An unknown action code raises IllegalAccessError carrying the plan's text.
			default :
				throw new IllegalAccessError("AAARG. What shall I do? "
						+ action);
		}
	}

	public static PGElement constructFreeLine(Collection collection, Vec mouse, GeometryModel style) {
		return createFreeLine(style, mouse);
	}
	
	public static PGElement constructAxisLine(Collection collection, Vec mouse, GeometryModel style, Vec direction) {
		return createAxisLine(style, mouse, direction);
	}
	/**
	 * An ArcConic gives one PointOnArc output, returned as is. Other conics give two candidates
	 * from PointOnCircleBasis (flipped style) or PointOnCircle, and output 0 is kept only when
	 * nearest returns its very coords object.
	 */
	private static PGElement pointOnConic(PGConic conic, Vec mouseCoords, GeometryModel style) {
		if (conic instanceof ArcConic) {
			Algorithm algorithm = new PointOnArc();
			algorithm.setInputs(new PGElement[] { conic });
			algorithm.createOutputs();
			algorithm.setGeometry(style);
			((ElementHandler) algorithm).bindElement(algorithm.getOutput()[0],
					mouseCoords);
			((ElementHandler) algorithm).stopDrag();
			((ElementHandler) algorithm).refresh();
			algorithm.compute();
			algorithm.updateOutputs();
			algorithm.finish();
			return algorithm.getOutput()[0];

		}
		Algorithm algorithm;
		if (style != null && style.isFlipped()) {
			algorithm = new PointOnCircleBasis();
			algorithm.setGeometry(style);
			algorithm.setInputs(new PGElement[] { conic });
		} else {
			algorithm = new PointOnCircle();
			algorithm.setGeometry(style);
			algorithm.setInputs(new PGElement[] { conic });
		}
		algorithm.createOutputs();
		algorithm.setGeometry(style);
		((ElementHandler) algorithm).bindElement(algorithm
				.getOutput()[0], mouseCoords);
		((ElementHandler) algorithm).stopDrag();
		((ElementHandler) algorithm).refresh();
		algorithm.compute();
		algorithm.updateOutputs();
		algorithm.finish();
		final Vec calc = mouseCoords.nearest(((PGPoint) algorithm
				.getOutput()[0]).coords, ((PGPoint) algorithm
				.getOutput()[1]).coords, 1.0);
		return algorithm.getOutput()[calc == ((PGPoint) algorithm. 
				getOutput()[0]).coords ? 0 : 1];
	}

	/**
	 * Also used for segments under code 9, since a SegmentElement is passed where a PGLine is
	 * expected. The point is bound to pointerPos before compute.
	 */
	private static PGElement pointOnLineOnTarget(PGLine line, Vec pointerPos, GeometryModel style) {
		Algorithm algorithm;
		algorithm = new PointOnLine();
		algorithm.setGeometry(style);
		algorithm.setInputs(new PGElement[] { line });
		algorithm.createOutputs();
		((ElementHandler) algorithm).bindElement(algorithm
				.getOutput()[0], pointerPos);
		((ElementHandler) algorithm).stopDrag();
		((ElementHandler) algorithm).refresh();
		algorithm.compute();
		algorithm.updateOutputs();
		algorithm.finish();
		return algorithm.getOutput()[0];

	}

	/**
	 * Same split as circleIntersection: two euclideanCentered conics use IntersectionCircleCircle
	 * with two candidates, and any other pair uses IntersectionConicConic with four. The candidate
	 * is picked by identity against the nearest result, and there is no resolve step here.
	 */
	private static PGElement intersectConics(PGConic conicA, PGConic conicB, Vec pointerPos, GeometryModel style) {
		Algorithm algorithm;
		if (!conicA.euclideanCentered || !conicB.euclideanCentered) {
			algorithm = new IntersectionConicConic();
			algorithm.setInputs(new PGElement[] { conicA, conicB });
			algorithm.createOutputs();
			algorithm.setGeometry(style);
			algorithm.compute();
			algorithm.updateOutputs();
			algorithm.finish();
			final Vec calc = pointerPos.nearest(((PGPoint) algorithm
					.getOutput()[0]).coords, ((PGPoint) algorithm
					.getOutput()[1]).coords, ((PGPoint) algorithm
					.getOutput()[2]).coords, ((PGPoint) algorithm
					.getOutput()[3]).coords, 1.0);
			PGElement elem = algorithm.getOutput()[calc == ((PGPoint) algorithm
					.getOutput()[0]).coords ? 0
					: calc == ((PGPoint) algorithm.getOutput()[1]).coords ? 1
							: calc == ((PGPoint) algorithm
									.getOutput()[2]).coords ? 2 : 3];
			return elem;
		} else {
			algorithm = new IntersectionCircleCircle();
			algorithm.setInputs(new PGElement[] { conicA, conicB });
			algorithm.createOutputs();
			algorithm.setGeometry(style);
			algorithm.compute();
			algorithm.updateOutputs();
			algorithm.finish();
			final Vec calc = pointerPos.nearest(((PGPoint) algorithm
					.getOutput()[0]).coords, ((PGPoint) algorithm
					.getOutput()[1]).coords, 1.0);
			return algorithm.getOutput()[(calc == ((PGPoint) algorithm
					.getOutput()[0]).coords) ? 0 : 1];

		}

	}
	

	/**
	 * Returns the first point in iteration order, unwrapping DrawableElement entries, or null if
	 * there is none.
	 */
	public static PGPoint firstPoint(Collection collection) {
		for (Object currentOb : collection) {
			PGElement current = unwrap(currentOb);
			if(current instanceof PGPoint) {
				return (PGPoint) current;
			}
		}
		return null;
	}

	public static int countLines(Collection collection) {
		int count = 0;
		for (Object currentOb : collection) {
			PGElement current = unwrap(currentOb);
			if(current instanceof PGLine) {
				count++;
			}
		}
		return count;
	}

	/**
	 * A DrawableElement wrapper yields its element; anything else is cast straight to PGElement,
	 * so other entry types throw ClassCastException.
	 */
	private static PGElement unwrap(Object currentOb) {
		PGElement current;
		if(currentOb instanceof DrawableElement) {
			current = ((DrawableElement) currentOb).element;
		} else {
			current = (PGElement) currentOb;
		}
		return current;
	}

	/**
	 * count starts at -1 and is bumped only for lines, because && skips ++count for other entries.
	 * For [point, L0, conic, L1], at = 1 returns L1; an index past the last line returns null.
	 */
	private static PGLine lineAt(int at, Collection collection) {
		int count = -1;
		for (Object currentOb : collection) {
			PGElement current = unwrap(currentOb);
			if(current instanceof PGLine && ++count == at) {
				return (PGLine) current;
			}
		}
		return null;
	}

	/**
	 * Public entry that construct uses for codes 0 and 5: a FreePoint bound to mouseCoords.
	 */
	public static PGElement createFreePoint(GeometryModel style, Vec mouseCoords) {
		Algorithm algorithm;
		algorithm = new FreePoint();
		algorithm.createOutputs();
		algorithm.setGeometry(style);
		((ElementHandler) algorithm).bindElement(algorithm
				.getOutput()[0], mouseCoords);
		((ElementHandler) algorithm).stopDrag();
		((ElementHandler) algorithm).refresh();
		algorithm.compute();
		algorithm.updateOutputs();
		algorithm.finish();
		return algorithm.getOutput()[0];
	}

	private static PGElement createFreeLine(GeometryModel style, Vec mouseCoords) {
		Algorithm algorithm;
		algorithm = new FreeLine();
		algorithm.createOutputs();
		algorithm.setGeometry(style);
		((ElementHandler) algorithm).bindElement(algorithm
				.getOutput()[0], mouseCoords);
		((ElementHandler) algorithm).stopDrag();
		((ElementHandler) algorithm).refresh();
		algorithm.compute();
		algorithm.updateOutputs();
		algorithm.finish();
		return algorithm.getOutput()[0];
	}

	/**
	 * direction must be the Vec.HORIZONTAL or Vec.VERTICAL object itself, since it is matched by
	 * identity; any other Vec, even with equal values, gives null. The handle is bound to
	 * mouseCoords × direction, held in the shared static lineDirection.
	 */
	private static PGElement createAxisLine(GeometryModel style, Vec mouseCoords, Vec direction) {
		DirectedLine horiz = null;
		if(direction == Vec.HORIZONTAL) {
			horiz = new HorizontalLine();
		} 
		if(direction == Vec.VERTICAL) {
			horiz = new VerticalLine();

		}
		if(horiz != null) {
			horiz.createOutputs();
			horiz.setGeometry(style);
			lineDirection.assign(mouseCoords).cross(direction);
			((ElementHandler)horiz).bindElement(horiz.getOutput()[0], lineDirection);
			((ElementHandler)horiz).stopDrag();
			((ElementHandler)horiz).refresh();
			horiz.compute();
			horiz.updateOutputs();
			horiz.finish();
			return horiz.getOutput()[0];
		}
		return null;
	}
	/**
	 * Written by every createAxisLine call, so its value belongs to the last axis line built.
	 */
	public static Vec lineDirection = new Vec();
	
	/**
	 * Meet of two lines with no pointer handle; the single output is returned without the
	 * degeneracy check that planConstruction makes.
	 */
	private static PGElement meetLines(PGLine linea, PGLine lineb, GeometryModel style) {
		Algorithm algorithm;
		algorithm = new Meet();
		algorithm.setInputs(new PGElement[] { linea, lineb });
		algorithm.createOutputs();
		algorithm.setGeometry(style);
		algorithm.compute();
		algorithm.updateOutputs();
		algorithm.finish();
		return algorithm.getOutput()[0];
	}

	/**
	 * Runs the full plan, so it also writes the predicted point into result and overwrites the
	 * shared scratch vectors.
	 */
	public static boolean canConstruct(Collection collection, Vec step, Vec result) {
		return planConstruction(collection, step, result).isPossible();
	}

	/**
	 * Decides which construction fits the elements in the collection and
	 * writes the position of the resulting point into result.
	 */
	private static PlacementResult planConstruction(Collection collection, Vec step, Vec result) {
		// A collected point wins outright: its coords become the result, and code 5 records
		// whether it is draggable.
		PGPoint firstPointInCollection = firstPoint(collection);
		if(firstPointInCollection != null) {
			result.assign(firstPointInCollection.coords);
			return new PlacementResult(5, firstPointInCollection.isDraggable());
		}
		// result doubles as the cross product of each line pair. The first pair with a
		// non-degenerate product gives code 1 with both line indices; if all pairs are degenerate,
		// planning falls through to the later rules.
		if(countLines(collection) >= 2 ) {
			int lines = countLines(collection);
			for (int i = 0; i < lines ; i++) {
				for (int j = i + 1; j < lines; j++) {
					result.cross(lineAt(i, collection).coords, lineAt(j, collection).coords);
					if (!result.isDegenerate()) {
						return new PlacementResult(1, i, j);
					}

				}
			}
		}
		// Only the first conic and the first line are intersected. The candidate nearest step
		// becomes the result, and a null from nearest skips to the later rules.
		if (countLines(collection)== 1 && countConics(collection) >= 1) {
			conicAt(0, collection).matrix.intersectLine(lineAt(0, collection).coords, tmpA, tmpB);
			final Vec calc = step.nearest(tmpA, tmpB, 1);
			if (calc != null) {
				result.assign(calc);
				return new PlacementResult(6, 0, 0);
			}
		}

		// Pairs are tried in the order (0,1), (0,2), (1,2) and so on. The first pair giving a
		// non-null, non-degenerate nearest point wins, with code 7 for two euclideanCentered
		// conics and 8 otherwise.
		if (countLines(collection) == 0 && countConics(collection) >= 2) {
			int conics = countConics(collection);
			for (int i = 0; i < conics; i++) {
				for (int j = i + 1; j < conics; j++) {
					PGConic conicA = conicAt(i, collection);
					PGConic conicB = conicAt(j, collection);
					if (conicA.euclideanCentered && conicB.euclideanCentered) {
						conicA.matrix.intersectCircle(conicB.matrix, tmpA, tmpB);
						final Vec calc = step.nearest(tmpA, tmpB, 1);
						if (calc != null) {
							result.assign(calc);
							if(!result.isDegenerate()) {
								return new PlacementResult(7, i, j);
							}
						}
					} else {
						// The four general intersection points are normalized before nearest
						// compares them with step.
						conicA.matrix.intersectConic(conicB.matrix, tmpA, tmpB, tmpC, tmpD);
						tmpA.normalize();
						tmpB.normalize();
						tmpC.normalize();
						tmpD.normalize();
						final Vec calc = step.nearest(tmpA, tmpB, tmpC, tmpD, 1);
						if (calc != null) {
							result.assign(calc);
							if(!result.isDegenerate()) {
								return new PlacementResult(8, i, j);
							}
						}
					}

				}
			}
		}
		// Segments rank above plain lines and conics. The last segment in the collection is used,
		// and the result is the cross product of the direction from computeDirection with the
		// segment's coords.
		int freeobjects = countFreeObjects(collection);
		if(freeobjects >= 1) {
			Vec segmentCoords = freeObjectAt(freeobjects -1, collection).coords;
			GeometryModel.EUCLIDEAN.computeDirection(segmentCoords, step ,tmpA);
			result.cross(tmpA, segmentCoords);
			return new PlacementResult(9, freeobjects - 1);
		}
		// Uses the last line, in the same way as the segment rule, to place the result.
		if (countLines(collection) >= 1) {
			Vec lineCoords = lineAt(countLines(collection) - 1, collection).coords;
			GeometryModel.EUCLIDEAN.computeDirection(lineCoords,step, tmpA);
			result.cross(tmpA, lineCoords);
			return new PlacementResult(2, 0);
		}
		// The last conic's tangentVec and the foot points from step (the parabolic variant for
		// parabolic conics) give two candidates. A null from nearest leaves only the final
		// fallback.
		if (countConics(collection) >= 1) {
			PGConic conic = conicAt(countConics(collection) - 1, collection);
			conic.computeCoords(tangentVec);
			if (conic.parabolic) {
				step.footPointsParabolic(conic.matrix, tangentVec, tmpA, tmpB);
			} else {
				step.footPoints(conic.matrix, tangentVec, tmpA, tmpB);
			}
			final Vec calc = step.nearest(tmpA, tmpB, 1);
			if (calc != null) {
				result.assign(calc);
				return new PlacementResult(3, 0);
			} 
		}
		// Fallback: the pointer position itself, with code 0, which construct turns into a free
		// point.
		result.assign(step);
		return new PlacementResult(0);
	}

	/**
	 * Shared target of computeCoords in the conic rule, overwritten by each planning call that
	 * reaches that rule.
	 */
	public static Vec tangentVec = new Vec();

	/**
	 * Same index rule as lineAt, counting only SegmentElement entries from 0 in iteration order;
	 * returns null when at is out of range.
	 */
	private static SegmentElement freeObjectAt(int at, Collection collection) {
		int count = 0;
		for (Object currentOb : collection) {
			PGElement current = unwrap(currentOb);
			if(current instanceof SegmentElement) {
				if(count == at) { 
					return (SegmentElement) current;
				}
				count++;
			}
		}
		return null;
	}

	private static int countFreeObjects(Collection collection) {
		int count = 0;
		for (Object currentOb : collection) {
			PGElement current = unwrap(currentOb);
			if(current instanceof SegmentElement) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Like lineAt, counts only conics starting from -1, so conicAt(0) is the first conic in
	 * iteration order, or null if there is none.
	 */
	private static PGConic conicAt(int at, Collection collection) {
		int count = -1;
		for (Object currentOb : collection) {
			PGElement current = unwrap(currentOb);
			if(current instanceof PGConic && ++count == at) {
				return (PGConic) current;
			}
		}
		return null;
	}
	private static int countConics(Collection collection) {
		int count = 0;
		for (Object currentOb : collection) {
			PGElement current = unwrap(currentOb);
			if(current instanceof PGConic) {
				count++;
			}
		}
		return count;
	}


	/**
	 * The conic goes first in the inputs. Of the two outputs, index 0 is returned only when
	 * nearest returns that output's coords object; otherwise index 1 is returned.
	 */
	public static PGElement intersectLineConic(PGLine line, PGConic conic, Vec mouseCoords, GeometryModel style) {
		Algorithm algorithm;
		algorithm = new IntersectionConicLine();
		algorithm.setInputs(new PGElement[] { conic, line });
		algorithm.createOutputs();
		algorithm.setGeometry(style);
		algorithm.compute();
		algorithm.updateOutputs();
		algorithm.finish();
		final Vec calc = mouseCoords.nearest(((PGPoint) algorithm
				.getOutput()[0]).coords, ((PGPoint) algorithm
				.getOutput()[1]).coords, 1.0);
		return algorithm.getOutput()[(calc == ((PGPoint) algorithm.getOutput()[0]).coords) ? 0 : 1];
	}

}
