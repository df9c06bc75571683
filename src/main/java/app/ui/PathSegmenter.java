/*
 * Splits a sequence of integer points into dots and straight runs and stores them in a SegmentList
 * under the "Segments" property. visit(ElementSequence) must come first to reset state; each
 * visit(Coordinates) then handles one point. Outside a run, points within squared distance 625 of
 * segmentStart only widen a box reported by addPoint; a farther point moves segmentStart forward
 * until the points since it progress toward the new point, and a run begins. Inside a run, each
 * point extends it through addSegment or, if progress fails, ends it.
 */
package app.ui;

import org.apache.log4j.Logger;

public class PathSegmenter extends ObservedElement {

    private static final Logger log = Logger.getLogger("de.telnetec.strokes.distiller.SegmentizerD");
    private ElementSequence context;
    private SegmentList segments;
    private boolean inSegment;
    /**
     * segmentStart and index are positions in context, so points must be visited in sequence
     * order; index starts at -1 so the first point gets 0.
     */
    private int segmentStart;
    private int index;
    private int maxX;
    private int maxY;
    private int minX;
    private int minY;
    /**
     * maxDistSq keeps the largest squared distance from a run's line across isMonotonic calls
     * until resetDistance; turnCount is set anew by each isMonotonic call.
     */
    private double maxDistSq;
    private int turnCount;

    public String getLabel() {
        return "Segments";
    }

    public void visit(ElementSequence e) {
        context = e;
        segments = new SegmentList();
        context.setProperty("Segments", segments);
        index = -1;
        segmentStart = 0;
        inSegment = false;
        resetBounds();
        resetDistance();
    }

    private void resetDistance() {
        maxDistSq = Double.NEGATIVE_INFINITY;
        turnCount = 0;
    }

    private void resetBounds() {
        maxX = Integer.MIN_VALUE;
        maxY = Integer.MIN_VALUE;
        minX = Integer.MAX_VALUE;
        minY = Integer.MAX_VALUE;
    }

    public void visit(Coordinates p1) {
        index++;
        if (inSegment) {
            extendSegment(p1);
        } else {
            processPoint(p1);
        }
    }

    private void extendSegment(Coordinates p1) {
        Coordinates p2 = context.getElementAt(segmentStart);
        if (!isMonotonic(p2, p1)) {
            segments.endSegment();
            resetDistance();
            inSegment = false;
            // The previous point becomes the new start, so the point that broke the run is
            // measured from its neighbour.
            segmentStart = index - 1;
            processPoint(p1);
            return;
        }
        double distFromLine = relativeDeviation(p2, p1);
        int dx = p1.getX() - p2.getX();
        int dy = p1.getY() - p2.getY();
        double len = Math.sqrt(dx * dx + dy * dy);
        // Example: start (0,0) and point (30,40) give len 50, westward -0.6 and northward -0.8,
        // the unit vector from the point back to the start.
        double westward = -((double) dx / len);
        double northward = -((double) dy / len);
        if (log.isDebugEnabled()) {
            log.debug((new StringBuffer()).append("westward = ").append(westward).append("; northward = ").append(northward).toString());
        }
        segments.addSegment(segmentStart, index, distFromLine, westward, northward, turnCount);
    }

    private double relativeDeviation(Coordinates a1, Coordinates a2) {
        // distanceTo is treated as squared, so its root is the length; with distanceTo 2500 and
        // maxDistSq 25 the result is 5 / 50 = 0.1.
        double len = Math.sqrt(a1.distanceTo(a2));
        double ret = Math.sqrt(maxDistSq) / len;
        if (log.isDebugEnabled()) {
            log.debug((new StringBuffer()).append("len = ").append(len).append("; maxDistFromLineSq = ").append(maxDistSq).append("; ret = ").append(ret).toString());
        }
        return ret;
    }

    private void processPoint(Coordinates p1) {
        // 625 is a squared distance of 25
        if (distanceBetween(segmentStart, index) < 625D) {
            updateBounds(p1);
            segments.addPoint(minX, maxX, minY, maxY);
            return;
        }
        resetBounds();
        updateBounds(context.getElementAt(segmentStart));
        // Each step drops the start point and widens the box with the new start, stopping once the
        // points progress toward p1 or the start reaches the current point.
        for (; !isMonotonic(context.getElementAt(segmentStart), p1) && segmentStart < index; updateBounds(context.getElementAt(segmentStart)))
            segmentStart++;

        segments.addPoint(minX, maxX, minY, maxY);
        // If advancing the start brought it within 25 units, the dot stays open; otherwise the dot
        // is closed and a run starts with this point.
        if (distanceBetween(segmentStart, index) >= 625D) {
            inSegment = true;
            segments.endPoint();
            resetBounds();
            extendSegment(p1);
        }
    }

    private void updateBounds(Coordinates p1) {
        int x = p1.getX();
        if (x > maxX) {
            maxX = x;
        }
        if (x < minX) {
            minX = x;
        }
        int y = p1.getY();
        if (y > maxY) {
            maxY = y;
        }
        if (y < minY) {
            minY = y;
        }
        if (log.isDebugEnabled()) {
            log.debug((new StringBuffer()).append("pointMinX = ").append(minX).append("; pointMaxX = ").append(maxX).append("; pointMinY = ").append(minY).append("; pointMaxY = ").append(maxY).toString());
        }
    }

    private double distanceBetween(int i, int j) {
        return context.getElementAt(i).distanceTo(context.getElementAt(j));
    }

    // Checks that the points since segmentStart advance along a1->a2; also tracks
    // the largest squared distance from that line and the number of side changes.
    private boolean isMonotonic(Coordinates a1, Coordinates a2) {
        double dx = a2.getX() - a1.getX();
        double dy = a2.getY() - a1.getY();
        double len = Math.sqrt(dx * dx + dy * dy);
        dx /= len;
        dy /= len;
        double lastProjDist = 0.0D;
        double lastDirX = Double.NaN;
        boolean isMonotonic = true;
        turnCount = 0;
        for (int k = segmentStart + 1; k <= index; k++) {
            Coordinates coordinates = context.getElementAt(k);
            double relX = coordinates.getX() - a1.getX();
            double relY = coordinates.getY() - a1.getY();
            // Example: a1 (0,0) and a2 (30,40) give unit (0.6, 0.8); point (10,5) projects to 10,
            // has side value 0.6*5 - 0.8*10 = -5 and squared distance 100 + 25 - 100 = 25.
            double curProjDist = dx * relX + dy * relY;
            isMonotonic &= curProjDist >= lastProjDist;
            double dirX = dx * relY - dy * relX;
            // A turn counts only when the side value flips strictly between positive and negative;
            // a zero in between hides the flip.
            if (!Double.isNaN(lastDirX) && (lastDirX > 0.0D && dirX < 0.0D || lastDirX < 0.0D && dirX > 0.0D)) {
                turnCount++;
            }
            lastDirX = dirX;
            double curDistSq = relX * relX + relY * relY - curProjDist * curProjDist;
            if (log.isDebugEnabled()) {
                log.debug((new StringBuffer()).append("curProjDist = ").append(curProjDist).append("; curDistSq = ").append(curDistSq).toString());
            }
            if (curDistSq > maxDistSq) {
                maxDistSq = curDistSq;
            }
            lastProjDist = curProjDist;
        }

        return isMonotonic;
    }

    public static SegmentList getSegments(ElementSequence e) {
        return (SegmentList) e.getProperty("Segments");
    }
}
