package app.ui;

import app.geometry.FunctionElement;
import app.geometry.ValueElement;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGMElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGTG;

/**
 * Creates the drawable that shows an element in one view. Each element calls the overload of its
 * own static type (double dispatch), so a view changes the drawing of one element kind by
 * overriding that overload.
 */
public interface Visitor {

	public DrawableElement createFor(PGElement el);

	public DrawableElement createFor(ColoredElement gn);

	public DrawableElement createFor(FlagElement el);

	public DrawableElement createFor(NumberElement n);

	public DrawableElement createFor(PGConic el);

	public DrawableElement createFor(TracedLocus el);

	public DrawableElement createFor(PGMElement el);

	public DrawableElement createFor(PolygonElement poly);

	public DrawableElement createFor(PointOnConicAnimation el);

	public DrawableElement createFor(BasisPG el);

	public DrawableElement createFor(PGPoint el);

	public DrawableElement createFor(PGTG el);

	public DrawableElement createFor(TextElementBase n);

	public DrawableElement createFor(PGLine el);

	public DrawableElement createFor(SegmentElement el);

	public DrawableElement createFor(InfluenceBlocker cn);

	public DrawableElement createFor(IFSElement ifs);

	public DrawableElement createFor(ToggleButtonElement tb);

	public DrawableElement createFor(AnimationPanel ce);

	public DrawableElement createFor(VisitableNode2 e);

	public DrawableElement createFor(ArcConic ag);

	public DrawableElement createFor(FunctionElement n);

	public DrawableElement createFor(ComplexLabel i);

	public DrawableElement createFor(DrawBufferElement i);

	public DrawableElement createFor(StyledElement s);

	public DrawableElement createFor(ValueElement element);
}
