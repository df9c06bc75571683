/*
 * Visitor that builds a drawable proxy for each element kind. Every overload funnels into
 * createFor(PGElement), which yields a BlankElement. The one exception is
 * createFor(ColoredElement), which yields a TypedElement. Each cast picks the next overload at
 * compile time, so a subclass can override a single kind, or an intermediate kind that others
 * route through.
 */
package app.geometry;

import app.ui.BasisPG;
import app.ui.BlankElement;
import app.ui.DrawableElement;
import app.ui.ColoredElement;
import app.ui.ComplexLabel;
import app.ui.AnimationPanel;
import app.ui.DrawBufferElement;
import app.ui.DrawContext;
import app.ui.InfluenceBlocker;
import app.ui.ToggleButtonElement;
import app.ui.IFSElement;
import app.ui.NumberElement;
import app.ui.TextElementBase;
import app.ui.PointOnConicAnimation;
import app.ui.PolygonElement;
import app.ui.SegmentElement;
import app.ui.StyledElement;
import app.ui.TracedLocus;
import app.ui.TypedElement;
import app.ui.VisitableNode2;
import app.ui.Visitor;
import app.ui.ArcConic;
import app.ui.FlagElement;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGMElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGTG;

public abstract class ProxyFactory implements Visitor
{
  private DrawContext ctx;

  public ProxyFactory(DrawContext c)
  {
    ctx = c;
  }

  public DrawableElement createFor(PGElement el)
  {
    // Default for all kinds not overridden: an empty proxy bound to the element and this factory's
    // context.
    return new BlankElement(el, ctx);
  }

  public DrawableElement createFor(ColoredElement gn)
  {
    // The only overload with its own proxy class; it does not pass through createFor(PGElement).
    return new TypedElement(ctx, gn);
  }

  public DrawableElement createFor(FlagElement el)
  {
    return createFor((PGElement)el);
  }

  public DrawableElement createFor(NumberElement n)
  {
    return createFor((PGElement)n);
  }

  public DrawableElement createFor(PGConic el)
  {
    return createFor((PGElement)el);
  }

  public DrawableElement createFor(TracedLocus el)
  {
    return createFor((PGElement)el);
  }

  public DrawableElement createFor(PGMElement el)
  {
    return createFor((PGElement)el);
  }

  public DrawableElement createFor(PolygonElement poly)
  {
    return createFor((PGElement)poly);
  }

  public DrawableElement createFor(PointOnConicAnimation el)
  {
    return createFor((PGElement)el);
  }

  public DrawableElement createFor(BasisPG el)
  {
    return createFor((PGElement)el);
  }

  public DrawableElement createFor(PGPoint el)
  {
    return createFor((PGElement)el);
  }

  public DrawableElement createFor(PGTG el)
  {
    return createFor((PGElement)el);
  }

  public DrawableElement createFor(TextElementBase n)
  {
    return createFor((PGElement)n);
  }

  public DrawableElement createFor(PGLine el)
  {
    return createFor((PGElement)el);
  }

  /**
   * A segment is drawn like its supporting line unless a view overrides this.
   */
  public DrawableElement createFor(SegmentElement el)
  {
    // Goes through the PGLine overload, so a subclass that overrides lines also changes segments.
    return createFor((PGLine)el);
  }

  public DrawableElement createFor(InfluenceBlocker cn)
  {
    return createFor((PGElement)cn);
  }

  public DrawableElement createFor(IFSElement ifs)
  {
    return createFor((PGElement)ifs);
  }

  public DrawableElement createFor(ToggleButtonElement tb)
  {
    return createFor((PGElement)tb);
  }

  public DrawableElement createFor(AnimationPanel ce)
  {
    return createFor((PGElement)ce);
  }

  public DrawableElement createFor(VisitableNode2 e)
  {
    return createFor((PGElement)e);
  }

  public DrawableElement createFor(ArcConic ag)
  {
    return createFor((PGElement)ag);
  }

  public DrawableElement createFor(FunctionElement n)
  {
    // Goes through the TextElementBase overload, so overriding text proxies also changes function
    // proxies.
    return createFor((TextElementBase)n);
  }

  public DrawableElement createFor(ComplexLabel i)
  {
    return createFor((PGElement)i);
  }

  public DrawableElement createFor(DrawBufferElement i)
  {
    return createFor((PGElement)i);
  }

  public DrawableElement createFor(StyledElement s)
  {
    return createFor((PGElement)s);
  }

  public DrawableElement createFor(ValueElement element)
  {
    return createFor((PGElement)element);
  }
}
