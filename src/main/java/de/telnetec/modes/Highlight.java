/*
 * Transient mode that traces the pointer into a HighlightOverlay. Each release starts a new
 * polygon and registers the overlay on that DrawContext, and every move or press appends the
 * pointer position. resetTool clears all traced polygons, and onStart unregisters the overlay from
 * the last context; drags add nothing.
 */
package de.telnetec.modes;

import app.ui.AbstractMode;
import app.ui.DrawContext;
import app.ui.HighlightOverlay;

import de.telnetec.math.Vec;

import java.awt.event.MouseEvent;

public class Highlight extends AbstractMode
{
    private HighlightOverlay trace = new HighlightOverlay();
    /**
     * Context the overlay was last added to, so onStart can remove it there.
     */
    private DrawContext handler;

    public Highlight()
    {
    }

    public boolean isTransient()
    {
        return true;
    }

    public void resetTool()
    {
        trace.clearPolygons();
    }

    public void onStart()
    {
        if (handler != null) {
            handler.removeDrawable(trace);
        }
    }

    public void mouseReleased(MouseEvent e, Vec constraint, DrawContext handler)
    {
        trace.startPolygon();
        this.handler = handler;
        handler.addDrawable(trace);
        trace.addPoint(e.getX(), e.getY());
    }

    public void mouseMoved(MouseEvent e, Vec constraint, DrawContext handler)
    {
        trace.addPoint(e.getX(), e.getY());
    }

    public void mousePressed(MouseEvent e, Vec constraint, DrawContext handler)
    {
        trace.addPoint(e.getX(), e.getY());
    }

    public void mouseDragged(MouseEvent e, Vec constraint, DrawContext handler)
    {
    }
}
