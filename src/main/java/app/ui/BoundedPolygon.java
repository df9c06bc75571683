package app.ui;

import java.awt.Polygon;
import java.awt.Rectangle;

/**
 * A polygon whose corners are changed in place (xpoints, ypoints); its bounds, and so the hit
 * test, follow the corners as they are when getBounds is asked.
 */
public class BoundedPolygon extends Polygon {

    public Rectangle getBounds() {
        invalidate();
        return super.getBounds();
    }
}
