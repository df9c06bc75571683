/*
 * Stroke analyzer that judges whether the drawn path is a polyline and, if so, builds it in the
 * construction. getConfidence returns either 0 or 100 based on the segment list that PathSegmenter
 * produces. apply uses computeBreakpoints to place a point between each pair of consecutive
 * segments, reusing an earlier point when a new one lands within the threshold. It joins
 * consecutive points with segments and adds a polygon when the ends meet. Settings are read and
 * written through evaluateWith and runWith by the operator's getBottom code.
 */
package app.ui;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Dispatcher;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Analyzer that turns a stroke into a polyline of points and segments.
 * Breakpoints that lie close to an earlier one are merged with it, and
 * a polygon is added when the line is closed.
 */

public class PolyLineStroke extends AbstractAnalyzer {
    private static final Logger logger = Logger.getLogger("de.telnetec.strokes.analyzer.PolyLineA");

    
    
    /**
     * Stored as a squared pixel distance (225 is 15 squared), so breakpoint comparisons need no
     * square root.
     */
    private int  threshold = 225;
    private int  maxDim = 25;
    private double  maxOffset = 0.3;
    private int  minSegment = 4;
    private boolean  closed = true;


	public static final Undoable THRESHOLD_PROP = new RangedProperty(9,4,0,210,0,30);
	public static final Undoable DIM_PROP = new RangedProperty(9,4,1,211,5,35);
	public static final Undoable OFFSET_PROP = LineAnalyzer.pathParameter;
	public static final Undoable MIN_PROP = new RangedProperty(9,4,2,212,2,10);
  	public static final Undoable CLOSED_PROP = new BooleanParameter(9,4,3,213);

    /**
     * One static list shared by every instance and returned as is from getAttributeList.
     */
    private static Vector allProps = new Vector();
    static {
        allProps.add(THRESHOLD_PROP);
        allProps.add(DIM_PROP);
        allProps.add(OFFSET_PROP);
        allProps.add(MIN_PROP);
        allProps.add(CLOSED_PROP);
    }

    public Vector getAttributeList() {
        return allProps;
    }

    public Object evaluateWith(Undoable operator, AttributeContext context)
                   throws UnsupportedAttributeException {
        switch (operator.getBottom()) {
            case 210:
                // Reports the side length rather than the stored square; Math.sqrt(225) gives 15,
                // and non-square values truncate.
                return new Integer ((int)Math.sqrt(threshold));
            case 211:
                return new Integer (maxDim);
            case 206:
                return new Double (maxOffset);
            case 212:
                return new Integer (minSegment);
            case 213:
                return closed?Boolean.TRUE:Boolean.FALSE;
            default:
                return super.evaluateWith(operator,context);
      }
    }

    public void runWith(Undoable operator, Value value)
                   throws CinderellaException, UnsupportedAttributeException {
        switch (operator.getBottom()) {
            case 210:
                // Squares the entered value, so entering 15 stores 225.
                threshold = value.asInt()*value.asInt();
                break;
            case 211:
                maxDim = value.asInt();
                break;
            case 206:
                maxOffset = value.asDouble();
                break;
            case 212:
                minSegment = value.asInt();
                break;
            case 213:
                closed = value.asBoolean();
                break;
            default:
                super.runWith(operator,value);

        }
    }


     /** applies a couple of heuristics to guess whether the stroke is a polyline */
	public int getConfidence() {
        // Returns 0 when the segment list's largest distance exceeds maxOffset. Returns 100 when
        // its reported maximum height and width are both within maxDim and it has at least two
        // lines. Returns 0 in every other case.
        SegmentList segs = PathSegmenter.getSegments(owner.getConstruction());

        if(segs.getMaxDist()>maxOffset) {
            if (logger.isDebugEnabled()) {
                logger.debug("line off too far: "+segs.getMaxDist());
            }
            return 0;
        }

        if (segs.getMaxHeight()<=maxDim && segs.getMaxWidth()<=maxDim) {
            if (segs.lineCount()<2) {
                return 0;             
            }
            return 100;
            
        }

        if (logger.isDebugEnabled()) {
            logger.debug("point dim too high: "+segs.getMaxHeight()+"; "+segs.getMaxWidth());
        }
        return 0;
    }

	public void drawFeedback(Graphics2D gr, int x, int y, int w, int h) {
        gr.setColor(Color.blue);

        // we draw a zig-zag line
        int p[] = new int[]{
            x+2, y+2,
            x+w-2, y+5,
            x+w/2, y+h-4,
            x+w/2+2, y+h-8,
            x+7, y+h/2+3,
            x+2, y+2};


        // Six coordinate pairs give five lines, and the first and last pairs are equal, so the
        // zig-zag closes; the loop stops two values early because each step reads the following
        // pair.
        for (int i = 0; i < p.length-2; i+=2) {
            gr.drawLine(p[i],p[i+1],p[i+2],p[i+3]);
        }
    }

	public void apply(Dispatcher dp, DrawContext dc) {
        ElementSequence seq = owner.getConstruction();
        SegmentList segs = PathSegmenter.getSegments(seq);
        // Each entry is either {x, y} for a new point or {-1, j} meaning reuse point j.
        int breaks[][] = computeBreakpoints(segs,seq,threshold);

        Vector els = new Vector();

        PGElement points[] = new PGElement[breaks.length];
        for (int i = 0; i < breaks.length; i++) {
            if (breaks[i][0]==-1) {
                // j is always smaller than i and always belongs to a non-merged entry, so
                // points[j] already exists. The reused point gets no new scribble and is not added
                // to els again.
                points[i] = points[breaks[i][1]];
                continue;
            }

            points[i] = createPoint(dc, dp, breaks[i][0], breaks[i][1]);

            // The point's scribble is the slice of the path from the end of the previous segment
            // to the start of the next; the first and last points extend to the path's start and
            // end.
            Scribble p = owner.getConstruction().getPathSegment(
                                 (i>0) ? segs.getY(i-1) : 0,
                                 (i<breaks.length-1) ?
                                   segs.getX(i) :
                                   owner.getConstruction().size(),
                                 new Vector2D(breaks[i][0], breaks[i][1]));
            if (p.getSize()<minSegment) {
                // A slice shorter than minSegment is replaced by a random scribble sized by the
                // coordinate system's scale.
                p = Scribble.randomScribble(((CoordinateSystem)dc.transform).scale);
            }

            points[i].setScribbleAndAnimate(p, dp);
            els.add(points[i]);
        }

        for (int i = 0; i < points.length-1; i++) {

            // One segment for each consecutive pair of points, drawn over the path between segment
            // i's two bounds.
            PGElement line = createSegment(dp, points[i], points[i+1]);
            line.appearance.setStrokeType(2);
            line.setScribbleAndAnimate(
                owner.getConstruction().getPathSegment(segs.getX(i), segs.getY(i),  new Vector2D(breaks[i][0], breaks[i][1])), dp);


            els.add(line);
        }


        // The reference comparison holds only when the last breakpoint merged onto the first
        // point. For example, a triangle that ends near its start gives four breakpoints, the last
        // one becomes {-1, 0}, and a polygon is added.
        if (closed && points[0]==points[points.length-1]) {
            PGElement poly = createPolygon(dp, points);
            els.add(poly);
        }
        dp.kernel.clearSelection();
        dp.history.record((Command) null);

    }

    /**
     * Locates the breakpoints between the segments of the path.
     * The result array looks as follows:
     * <br>
     * In case of a new point: result[i] = {x,y} (position of the breakpoint
     * on the screen)
     * <br>
     * In case of a point closer than the threshold to an earlier one:
     * result[i] = {-1, j} -> attach to point j.
     */
    public static int[][] computeBreakpoints(SegmentList segs, ElementSequence path, int threshold) {
        // There is one entry per segment boundary plus the two ends; segs.getX(0) is read here, so
        // the list must hold at least one line.
        int breaks[][] = new int[segs.lineCount()+1][];
        Coordinates c1 = path.first();
        Coordinates c2 = path.getElementAt(segs.getX(0));
        // Each breakpoint is the midpoint of the gap between one segment's end and the next
        // segment's start.
        int x = (c1.getX()+c2.getX())/2;
        int y = (c1.getY()+c2.getY())/2;
        breaks[0] = new int[]{x,y};
        // first: get all points
        for (int i = 0; i < segs.lineCount(); i++) {
            c1 = path.getElementAt(segs.getY(i));
            if(i<segs.lineCount()-1) {
                c2 = path.getElementAt(segs.getX(i+1));
            } else{
                c2 = path.last();
            }
            x = (c1.getX()+c2.getX())/2;
            y = (c1.getY()+c2.getY())/2;
            breaks[i+1] = new int[]{x,y};
        }

        // now: find matches
        for (int i = 1; i < breaks.length; i++) {
            // Earlier entries are scanned in order and the first one within the threshold wins;
            // the comparison is strict, so (0,0) and (10,10), 200 apart squared, merge at
            // threshold 225.
            for (int j = 0; j < i; j++) {
                if (squaredDistance(breaks,i, j)<threshold) {
                    breaks[i][0] = -1;
                    breaks[i][1] = j;
                    break;
                }
            }
        }
        return breaks;
    }


    private static int squaredDistance(int p[][], int a, int b) {
        // Returning the maximum int keeps merged entries from matching, so a point can attach only
        // to an entry that created a point.
        if (p[a][0]==-1 || p[b][0]==-1) {
            return Integer.MAX_VALUE;
        }
        return ((p[a][0]-p[b][0])*(p[a][0]-p[b][0])+(p[a][1]-p[b][1])*(p[a][1]-p[b][1]));
    }

    private Labeled[] formulas = new Labeled[] {
        new PathSegmenter()
    };

	public Labeled[] getActions() {
		return formulas;
	}

	public int getOrder() {
		return 129;
	}
}
