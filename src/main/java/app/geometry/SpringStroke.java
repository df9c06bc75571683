/*
 * Stroke analyzer that accepts a stroke forming one segment and turns it into a spring between two
 * mass points. getConfidence scores the stroke, drawFeedback draws an icon, and apply creates the
 * endpoint points, a segment and a Spring behavior registered with the simulation.
 */
package app.geometry;

import app.ui.AbstractAnalyzer;
import app.ui.Coordinates;
import app.ui.DrawContext;
import app.ui.ElementSequence;
import app.ui.FreeMassWithVelocityStroke;
import app.ui.Labeled;
import app.ui.PathSegmenter;
import app.ui.SegmentElement;
import app.ui.SegmentList;

import app.ui.Command;
import de.telnetec.animations.Spring;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.awt.Color;
import java.awt.Graphics2D;

import org.apache.log4j.Logger;

public class SpringStroke extends AbstractAnalyzer {
  private static final Logger logger = Logger.getLogger("de.telnetec.strokes.physanalyzer.SpringA");

  /**
   * All-or-nothing score: 0 unless the stroke splits into exactly one segment with at least 4
   * points and a dimension of at most 50, and 100 otherwise.
   */
  public int getConfidence() {

    SegmentList a = PathSegmenter.getSegments(owner.getStroke());
    if (a.segmentCount() != 1) {
      if(logger.isDebugEnabled()) {
        logger.debug("found too many segs: " + a.segmentCount());
      }
      return 0;
    }

    if (a.pointCount(0) < 4) {
      if(logger.isDebugEnabled()) {
        logger.debug("not enough zzs: " + a.pointCount(0));
      }
      return 0;
    }

    if (a.dimension() > 50) {
      logger.debug("pointdim too high: " + a.dimension());
      return 0;
    }

    return 100;
  }

  public void drawFeedback(Graphics2D g, int x, int y, int w, int h) {
    g.setColor(Color.black);

    // Draws a zigzag along the box's vertical middle in steps of a sixth of the width, flipping
    // the 3-pixel offset after each line; e.g. w = 60 gives steps of 10, starting at x+2 and
    // continuing while p < x+55, which makes six lines.
    int up = 3;
    y += h / 2;
    int xa = w / 6;

    for (int p = x + 2; p < x + w -5; p += xa) {
      g.drawLine(p, y - up, p + xa, y + up);
      up *= -1;
    }
  }

    private Vec tmpVec = new Vec();
    
  public void apply(Dispatcher dispatcher, DrawContext vp) {
    ElementSequence s = owner.getStroke();
    SegmentList a = PathSegmenter.getSegments(s);

    // The endpoints are taken from segment 0, matching the single-segment check in getConfidence.
    Coordinates endpoint = s.pointAt(a.startIndex(0));
    PGPoint start = makePoint(vp,dispatcher, endpoint.getX(), endpoint.getY());

    // A point without a behavior gets a free mass so both ends can move in the simulation; a point
    // that already has one keeps it.
    if (start.getBehavior() == null) {
      FreeMassWithVelocityStroke.createMass(dispatcher, start);
    }

    endpoint = s.pointAt(a.endIndex(0));
    PGPoint end = makePoint(vp,dispatcher, endpoint.getX(), endpoint.getY());

    if (end.getBehavior() == null) {
      FreeMassWithVelocityStroke.createMass(dispatcher, end);
    }

    SegmentElement segment = createSegment(dispatcher, start, end);

    // The spring is attached to the segment and initialised first, and update runs last, after the
    // endpoints, strength, friction, registration and type are in place.
    Spring spring = new Spring();
    segment.setBehavior(spring);
    spring.init(dispatcher);

    
    spring.segment = segment;
    spring.start = start;
    spring.end = end;
    spring.strength = dispatcher.simulation.getDefaultStrength();
    spring.friction = dispatcher.simulation.getFriction(dispatcher);
    
    dispatcher.simulation.addBehavior(spring,2);
    spring.type = 1;
    spring.update();
    
        segment.appearance.setRendering(true);
    dispatcher.history.record((Command) null);
    Dispatcher.viewRefresher.refresh(dispatcher);
  }

  /**
   * Shared by every instance; getActions returns this array itself.
   */
  private static final Labeled[] tools = new Labeled[] { new PathSegmenter() };

  public Labeled[] getActions() {
    return tools;
  }

  public int getOrder() {
    return 142;
  }

}
