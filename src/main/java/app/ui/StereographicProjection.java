/*
 * Maps between screen pixels and homogeneous vectors, with origin as the screen center and scale
 * as pixels per unit. toWorld lifts a screen point to a vector, while toScreen and
 * projectToScreenAt map vectors back.
 */
package app.ui;

import de.telnetec.math.Vec;

import java.awt.Point;

public class StereographicProjection extends AbstractPointMover {
    public double scale = 150;
    public Point origin = new Point(200, 200);

    public void pointToWorld(Point p, Vec v) {
        toWorld((double) p.x, (double) p.y, v);
    }

    public void toWorld(double x, double y, Vec v) {
        x = (x - origin.x) / scale;
        y = (y - origin.y) / scale;

        // Inside the unit disk, z = 2/(r²+1); e.g. screen (275,200) gives x 0.5, z 1.6 and the
        // vector (0.8,0,1). Outside the disk, dividing by r puts the point on the unit circle.
        double z2 = x * x + y * y;
        double z;
        if (z2 < 1) {
            z = 2 / (z2 + 1);
        } else {
            z = 1 / Math.sqrt(z2);
        }

        v.set(x * z, y * z, 1);
    }

    public Vec workVec = new Vec();

    public boolean toScreen(Vec v, Vector2D p) {
        workVec.assign(v).normalize();
        double x = workVec.real1 / workVec.real3;
        double y = workVec.real2 / workVec.real3;
        double a2 = x * x + y * y;

        if (a2 == 0) {
            p.setCoords(origin.x, origin.y);
            return true;
        }

        a2 = 1 / a2;
        // This inverts toWorld; e.g. for x 0.8, a2 is 1.5625 and w is 0.625, giving screen x 275.
        // The result is true only for points strictly inside the unit circle.
        double w = a2 > 1 ? a2 - Math.sqrt(a2 * a2 - a2) : a2 + Math.sqrt(-a2 * a2 + a2);

        x = x * w * scale + origin.x;
        y = y * w * scale + origin.y;

        p.setCoords(x, y);
        return a2 > 1;
    }

    public boolean projectToScreenAt(double x, double y, double z, Point p) {
        if (z == 0) {
            return false;
        } else {
            x = x / z;
            y = y / z;
        }
        double a2 = x * x + y * y;

        if (a2 == 0) {
            p.move(origin.x, origin.y);
            return true;
        }

        a2 = 1 / a2;
        double w = a2 > 1 ? a2 - Math.sqrt(a2 * a2 - a2) : a2 + Math.sqrt(-a2 * a2 + a2);

        p.x = (int) (x * w * scale + origin.x);
        p.y = (int) (y * w * scale + origin.y);

        return a2 > 1;
    }
}
