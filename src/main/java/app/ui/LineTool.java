package app.ui;


import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Dispatcher;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * A <code>LineTool</code> offers support for line drawing with the
 * mouse. It will compute a line segment from the mouses start point
 * and it's release position and create a primitive line in the dispatcher.
 * <p>
 * If the mouse path contains loops, it won't draw that loop, but it
 * will only use start and end point.
 *
 */
public class LineTool extends AbstractAnalyzer {
  /**
   * Shared by every instance, and getActions returns this same array, so callers must not modify
   * its contents.
   */
  private static final Labeled[] tools = {
    new PathSegmenter()
  };
  private GraphAlgorithm canvas;
  public LineTool(GraphAlgorithm canvas) { this.canvas = canvas; }

  public Labeled[] getActions() {
    return tools;
  }

  /**
   * Scores 100 only when the path reduces to exactly one segment with a maximum deviation of at
   * most 0.3; any other shape scores 0.
   */
  public int getConfidence() {
    SegmentList l = PathSegmenter.getSegments(owner.getPath());

    if (l.lineCount() != 1) {
      return 0;
    }

    if (l.getMaxDist() > 0.3) {
      return 0;
    }

    return 100;
  }

  public void drawFeedback(Graphics2D g, int x, int y, int width, int height) {
    g.setColor(Color.blue);
    g.drawLine(x + 6, y + 6, x + width - 6, y + height - 6);
  }

  public void apply(Dispatcher d, DrawContext p) {
    Coordinates c = owner.getPath().getStart();

    // Both end points are created, sized and registered before createLine, which takes them as its
    // defining elements.
    PGElement p1 = AbstractAnalyzer.createPoint(p, d, c.getX(), c.getY());
    p1.appearance.setPointSize(5);

    canvas.createVertex(p1);
    p1.algorithm.init();

    c = owner.getPath().getEnd();
    PGElement p2 = AbstractAnalyzer.createPoint(p, d, c.getX(), c.getY());
    p2.appearance.setPointSize(5);

    canvas.createVertex(p2);
    p2.algorithm.init();

    PGElement line = AbstractAnalyzer.createLine(d, p1, p2);
    line.setScribbleAndAnimate(owner.getScribble(), d);

    line.appearance.setRendering(true);

    canvas.createEdge(line);

    d.kernel.addElementChecked(line, d);

    Dispatcher.viewRefresher.refresh(d);

    d.history.record((Command)null);
  }

  public int getOrder() {
    return 124;
  }
}
