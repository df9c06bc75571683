/*
 * Gesture analyzer that recognizes a small, nearly closed, round stroke and turns it into a point
 * driven by a Sun animation. getConfidence scores the stroke from CenterTracker statistics. apply
 * places the point at the stroke's center and adds its behavior to the dispatcher's simulation.
 */
package app.ui;


import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.ports.Dispatcher;

import java.awt.Color;
import java.awt.Graphics2D;

public class SunTool extends AbstractAnalyzer {

  /**
   * Returns 100 only when the point selector accepts the sequence, the ends lie within 15*15, the
   * range of center distances stays within 50*50 and their average within 20*20; otherwise it
   * returns 0.
   */
  @Override
public int getConfidence() {
    final ElementSequence seq = owner.getSequence();
    if (!PointSelector.analyze(seq).isValid())
      return 0;
    
    if (seq.last().distanceTo(seq.first()) > 15 * 15)
      return 0;
    
    CenterTracker.Stats o = CenterTracker.statsOf(seq);
    
    if (o.maximum - o.minimum > 50 * 50)
      return 0;
    
    if (o.average > 20 * 20)
      return 0;
    
    return 100;
  }

  private Labeled[] tools = {
      new PointSelector(),
      new CenterTracker()
  };

  private static final Color sunColor = Color.yellow.darker();
  
  /**
   * Draws a 12-pixel disc centered in the given box.
   */
  @Override
  public void drawFeedback(final Graphics2D g, final int ox, final int oy, final int w, final int h) {
    g.setColor(sunColor);
    final int s = 12;
    final int half = 6;
    g.fillOval(ox + w/2-half, oy + h/2-half, s, s);
  }

  @Override
  public void apply(final Dispatcher dispatcher, final DrawContext port) {
    
    CenterTracker.Stats o = CenterTracker.statsOf(owner.getSequence());
    
    final PGElement p = createPoint(port, dispatcher, o.x , o.y );
    p.appearance.setColorCode(5);
    // The point size is the square root of the average, so an average of 144 gives size 12.
    final int r = (int) Math.sqrt(o.average);
    p.appearance.setPointSize(r);
    final de.telnetec.animations.Sun s = new de.telnetec.animations.Sun();
    s.setDispatcher(dispatcher);
    p.setBehavior(s);
    s.point = (PGPoint) p;
    dispatcher.simulation.add(s, 2);
    s.world = dispatcher.simulation.world;
    
    dispatcher.history.record((Command) null);
    dispatcher.ports.refreshAll();
    Dispatcher.viewRefresher.refresh(dispatcher);
  }
  
  @Override
  public Labeled[] getActions() {
    return tools;
  }

  @Override
  public int getOrder() {
    return 38 + 100;
  }

}
