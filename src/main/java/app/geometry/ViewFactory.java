/*
 * Picks the drawable for each kind of element through createFor overloads, passing the element and
 * the port to the drawable's constructor. Points, lines and segments trade renderers depending on
 * whether the port is polar. Text elements and arcs choose by the element itself, and the
 * remaining kinds always get one fixed drawable. Draw-buffer elements get an anonymous drawable.
 */
package app.geometry;

import app.ui.AlternateRenderElement;
import app.ui.ArcConic;
import app.ui.FlagElement;
import app.ui.ButtonView;
import app.ui.ConicRenderer;
import app.ui.DrawBufferElement;
import app.ui.DrawableElement;
import app.ui.EditableTextElement;
import app.ui.IFSElement;
import app.ui.LocusElementAdapter;
import app.ui.TextElementBase;
import app.ui.PointOnConicAnimation;
import app.ui.PolygonElement;
import app.ui.PolygonElement2;
import app.ui.PolygonGroupVariant;
import app.ui.SegmentElement;
import app.ui.SegmentLabel;
import app.ui.TextInputElement;
import app.ui.TextLabel3;
import app.ui.ToggleButtonElement;
import app.ui.TracedLocus;
import app.ui.VisitableNode2;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGMElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.ports.EuclideanPort;

public class ViewFactory extends ProxyFactory
{
    private EuclideanPort port;

    public ViewFactory( EuclideanPort port )
    {
        super( port );
        this.port = port;
    }

    public DrawableElement createFor( PGPoint element )
    {
        // a polar view draws a point as its polar line and a line as its pole
        if (port.isPolar()) return new SegmentLabel( element, port );

        // Outside polar mode a point uses AlternateRenderElement, the class that lines and
        // segments use only in polar mode.
        return new AlternateRenderElement( element, port );

    }

    public DrawableElement createFor( PGLine element ) 
    {
        if (port.isPolar()) return new AlternateRenderElement( element, port );
        return new SegmentLabel( element, port );
    }
    public DrawableElement createFor( SegmentElement element ) 
    {
        if (port.isPolar()) return new AlternateRenderElement( element, port );
        return new SegmentLabel( element, port );
    }
    public DrawableElement createFor( TracedLocus element ) 
    {
        return new LocusElementAdapter( element, port );
    }
    public DrawableElement createFor( VisitableNode2 element )
    {
        return new LocusElementAdapter( element, port );
    }
    public DrawableElement createFor( TextElementBase element ) 
    {
        // EditableTextElement is checked first, so editable texts get an input field and all other
        // texts a static label.
        if (element instanceof EditableTextElement) {
            return new TextInputElement( element, port );
        }
        return new TextLabel3( element, port );
    }
    public DrawableElement createFor( ArcConic element ) 
    {
        // The element's useConicRenderer flag decides between the general conic renderer and
        // ArcView.
        if (element.useConicRenderer) {
            return new ConicRenderer( element, port );
        }
        return new ArcView( element, port );
    }
    public DrawableElement createFor( PGConic element ) 
    {
        return new ConicView( element, port );
    }
    public DrawableElement createFor( PolygonElement element )
    {
        return new PolygonElement2( element, port );
    }
    public DrawableElement createFor( FlagElement flag )
    {
        return new AngleMarker2( flag, port );
    }
    public DrawableElement createFor( ToggleButtonElement button)
    {
        return new ButtonView( button, port );
    }
    public DrawableElement createFor( PointOnConicAnimation pou )
    {
        return new ElementShape( pou, port );
    }
    public DrawableElement createFor( IFSElement element )
    {
        return new IFSView( element, port );
    }
    public DrawableElement createFor( PGMElement element )
    {
        return new PolygonGroupVariant( element, port );
    }
    /**
     * An external element is drawn by what its program put in its draw buffer, which the
     * element hands to the drawable; DrawableElement.draw paints it.
     */
    public DrawableElement createFor( DrawBufferElement element )
    {
        // refresh is overridden with an empty body, so refreshing this drawable recomputes
        // nothing.
        return new DrawableElement( element, port ) {
            public void refresh() {
            }
        };
    }
}
