/*
 * Draws and picks a point-like element through an attached ElementListener3 renderer. When no
 * renderer is set or the style turns rendering off, it falls back to the GenericPointPort
 * behaviour it extends. refresh updates radius, visibility and the scribble link before updating
 * the renderer, and draw and both hit tests then read the renderer field that setListener fills.
 */
package app.ui;

import de.telnetec.geometry.PGElement;

import java.awt.Graphics2D;

public class AlternateRenderElement extends GenericPointPort implements Selectable {
    
    public AlternateRenderElement(PGElement geo, DrawContext port) {
        super(geo,port);
    }
    
    /**
     * Every index yields the same point: the element's coordinates converted to screen space and
     * written into the shared position object.
     */
    public Vector2D getPoint(int i) {
        construction.transform.toScreen (((FlatElement) element).coords, position);
        return position;
    }
    
    public int getCount() { 
        return 4; 
    }
    
    public void refresh() {
        FlatElement ele = (FlatElement) element;
        if ( !frozen ) {
            ((FlatElement)element).coords.distance(ele.coords);
        }
        frozen = fading;
        StyleProperties das = getStyle();
        radius = das.pointSize;
        super.refresh();
        // A point whose coordinates are undefined stays hidden even when the inherited refresh
        // made it visible.
        visible = super.visible && !ele.coords.isUndefined();
        notifyDispatcher();
        // the element's scribble becomes the renderer (Scribble.attach hands it on once per change)
        if (element.getScribble() != null)
            element.getScribble().attach(this);
        if (renderer!=null && das.rendering && das.visibility>0) {
            renderer.update();
        }
        updateGraphics();
    }
    
    public void draw(Graphics2D g) {
        StyleProperties das = getStyle();
        // The renderer draws only with rendering on and a nonzero point size, and only when
        // visibility is positive or the element is movable.
        if ( renderer!=null && das.rendering && (das.pointSize!=0) && 
                (das.visibility>0 || isMovable())) {
            renderer.draw(g);
        } else 
            super.draw(g);
    }
    
    public boolean hitTest(int x, int y) {
        if (renderer != null && element.appearance.rendering)
            return renderer.hitTest(x,y) && isAboveThreshold();
        return super.hitTest(x, y);
    }
    
    public boolean hitTestAt(int x, int y) {
        if (renderer != null && element.appearance.rendering)
            return renderer.hitTestAt(x,y) && isAboveThreshold();
        return super.hitTestAt(x, y);
    }
    
    public ElementListener3 renderer;
    
    public void setListener(ElementListener3 v) {
        renderer = v;
    }
    
}
