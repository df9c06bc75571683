/*
 * Recognises a pen stroke that goes out and back along two segments and turns it into a spring
 * between two masses. getConfidence returns 100 only when the point selector accepts the path, the
 * segmenter finds exactly two lines and the stroke ends within 100 of its start; otherwise it
 * returns 0. apply takes the points at the two segment positions, gives each point a mass if it
 * has no behavior, joins them with a segment carrying a spring, and registers the spring with the
 * simulation.
 */
package app.ui;

import de.telnetec.animations.Spring;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.awt.Color;
import java.awt.Graphics2D;

import org.apache.log4j.Logger;

public class RubberBandStroke extends AbstractAnalyzer {
    private static final Logger logger = Logger.getLogger("de.telnetec.strokes.physanalyzer.RubberA");

    public int getConfidence() {
        ElementSequence ctx=owner.getContext();
        SegmentList l=PathSegmenter.getSegments(ctx);

        if (!PointSelector.select(ctx).isValid()) {
            logger.debug("not monotone");
            return 0;
        }
        if (l.lineCount()!=2) {
            logger.debug("not 2 segments");
            return 0;
        }
        if (ctx.first().distanceTo(ctx.last())>100) {
            logger.debug("end not near beg");
            return 0;
        }

        logger.debug("acc");
        return 100;
    }

    private Color strokeColor=Color.pink.darker();

    public void drawFeedback(Graphics2D g, int x, int y, int w, int h) {
        g.setColor(strokeColor);
        // The feedback is a flat oval 4 pixels high, inset 3 pixels on each side and centred
        // vertically in the given box.
        g.drawOval(x+3,y+h/2-2,w-6,4);
    }


    private Vec scratchVec=new Vec();


    public void apply(Dispatcher d, DrawContext port) {
        ElementSequence ctx=owner.getContext();
        SegmentList l=PathSegmenter.getSegments(ctx);
        Coordinates c=ctx.getElementAt(l.getX(0));
        PGPoint p1=pointAt(port, d, c.getX(), c.getY());
        if (p1.getBehavior()==null) {
            FreeMassWithVelocityStroke.createMass(d, p1);
        }
        c=ctx.getElementAt(l.getX(1));
        PGPoint p2=pointAt(port, d, c.getX(), c.getY());
        if (p2.getBehavior()==null) {
            FreeMassWithVelocityStroke.createMass(d, p2);
        }

        SegmentElement seg=createSegment(d, p1, p2);
        Spring spring=new Spring();
        seg.setBehavior(spring);
        spring.init(d);
        spring.segment=seg;
        spring.start=p1; spring.end=p2;
        spring.strength=d.simulation.getDefaultStrength();
        spring.friction=d.simulation.getFriction(d);
        d.simulation.addBehavior(spring, 2);
       // Ends the step and repaints once the spring is registered.
       d.history.record((Command)null);
       Dispatcher.viewRefresher.refresh(d);
    }

    /**
     * These are the analysis steps this recogniser uses; getActions returns this same array on
     * every call.
     */
    private Labeled components[]=new Labeled[] {
    new PathSegmenter(),
    new CenterTracker(),
    new PointSelector()
  };

  public Labeled[] getActions() {
    return components;
  }

  public int getOrder() { return 140; }
}
