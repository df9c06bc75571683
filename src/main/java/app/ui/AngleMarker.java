/*
 * Draws a filled wedge that marks the angle between two homogeneous lines at their intersection,
 * with an optional arrowhead at the end side. computeAngle does the geometry and stores the center
 * and two 30-pixel direction vectors in fields, and draw only reads them, so computeAngle must run
 * before each draw. The arrowhead corners are built in static arrays that every instance shares.
 */
package app.ui;

import de.telnetec.geometry.PGLine;
import de.telnetec.math.Vec;

import java.awt.Graphics2D;
import java.awt.Point;

public class AngleMarker implements Drawable2
{
    private Point center = new Point();
    private Vec direction = new Vec();
    private double startDx;
    private double startDy;
    private double endDx;
    private double endDy;
    private double length;

    public int computeAngle(DrawContext p,
			    PGLine first, PGLine second, Vec start, Vec end)
    {
	// The cross product of two lines' homogeneous coordinates is their intersection point, which
	// the context's transform turns into the pixel center.
	direction.cross(first.coords, second.coords);
	p.transform.toPoint(direction, center);

	// unit direction vectors of both lines
	startDx = -first.coords.real2;
	startDy = first.coords.real1;
	endDx = -second.coords.real2;
	endDy = second.coords.real1;
	length = Math.sqrt(startDx * startDx + startDy * startDy);
	startDx /= length;
	startDy /= length;
	length = Math.sqrt(endDx * endDx + endDy * endDy);
	endDx /= length;
	endDy /= length;

	// dir1 is the side of the first line the second line's direction points to, and dir2 the side
	// the end point lies on, so dir1 * dir2 > 0 means that direction already points toward end;
	// dir3 and dir4 do the same for the first line and start.
	double dir1 = first.coords.real1 * endDx + first.coords.real2 * endDy;
	double dir2 = first.coords.real1 * end.real1 + first.coords.real2 * end.real2
	    + first.coords.real3 * end.real3;

	double dir3 = second.coords.real1 * startDx + second.coords.real2 * startDy;
	double dir4 = second.coords.real1 * start.real1 + second.coords.real2 * start.real2
	    + second.coords.real3 * start.real3;

	// The cross product of the two unit directions; its sign is the turning sense from the first
	// line to the second.
	double turn = startDx * endDy - endDx * startDy;

	// Each vector is flipped to point toward its own reference point and stretched to 30 pixels,
	// the inner arc's radius.
	startDx *= dir3 * dir4 > 0 ? 30 : -30;
	endDx *= dir1 * dir2 > 0 ? 30 : -30;
	startDy *= dir3 * dir4 > 0 ? 30 : -30;
	endDy *= dir1 * dir2 > 0 ? 30 : -30;

	return dir1 * dir2 * dir3 * dir4 * turn > 0 ? 1 : -1;
    }

    /** computeAngle, as the angle tools name it: the orientation, 1 or -1. */
    public int computeSign(DrawContext p,
			   PGLine first, PGLine second, Vec start, Vec end)
    {
	return computeAngle(p, first, second, start, end);
    }

    public boolean highlight = false;

    public void setHighlight(boolean flag)
    {
	highlight = flag;
    }

    public static final int[] polyX = new int[] {0, 0, 0, 0};
    public static final int[] polyY = new int[] {0, 0, 0, 0};

    public void draw(Graphics2D g, DrawContext p)
    {
	// atan2 takes (dx, dy) in that order, so the angle is measured from the y axis; for example a
	// start vector (30, 0) gives 90 - 90 = 0 degrees, and an end vector (0, 30) gives 0 - 90 - 0 =
	// -90, a quarter sweep.
	double start = Math.atan2(startDx, startDy) * 180 / Math.PI - 90;
	double end = Math.atan2(endDx, endDy) * 180 / Math.PI - 90 - start;
	// The sweep is folded into -180 to 180 degrees so the wedge always covers the smaller side.
	if (end > 180) {
	    end -= 360;
	}
	if (end < -180) {
	    end += 360;
	}
	g.setColor(p.palette.getPrimary());
	// The primary disc of radius 33 under the faded disc of radius 30 leaves a 3-pixel rim.
	g.fillArc(center.x - 33, center.y - 33, 66, 66, (int) start, (int) end);
	g.setColor(p.palette.getFaded(0.3));
	g.fillArc(center.x - 30, center.y - 30, 60, 60, (int) start, (int) end);

	if (highlight) {
	    double endAngle = Math.atan2(endDx, endDy);
	    // The back corners lie 0.3 radians off the end direction, on the side given by the sweep's
	    // sign.
	    double arrowAngle = end > 0 ? endAngle - .3 : endAngle + .3;

	    // The tip is at radius 32 on the end direction, the back corners at radii 27 and 37, and
	    // the fourth point repeats the tip.
	    polyX[0] = (int) (center.x + Math.sin(endAngle) * 32);
	    polyY[0] = (int) (center.y + Math.cos(endAngle) * 32);

	    polyX[1] = (int) (center.x + Math.sin(arrowAngle) * 27);
	    polyY[1] = (int) (center.y + Math.cos(arrowAngle) * 27);

	    polyX[2] = (int) (center.x + Math.sin(arrowAngle) * 37);
	    polyY[2] = (int) (center.y + Math.cos(arrowAngle) * 37);

	    polyX[3] = (int) (center.x + Math.sin(endAngle) * 32);
	    polyY[3] = (int) (center.y + Math.cos(endAngle) * 32);

	    g.setColor(p.palette.getPrimary());
	    g.fillPolygon(polyX, polyY, 4);
	}
    }

    public void drawOverlay(Graphics2D g, DrawContext p)
    {
    }
}
