/*
 * Gesture recognizer that opens the inspector flow menu: getConfidence rates the stroke from the
 * owner's segment context, and apply, once chosen, installs the inspector as the pending tool and
 * feeds it a synthetic press and release at the stroke's last point.
 */
package app.ui;

import app.geometry.Settings2;

import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

public class InspectorTool extends AbstractAnalyzer {
  private Labeled[] menuItems = {new PathSegmenter()};
  private Dispatcher dispatcher;

  @Override
  public void init(Dispatcher dispatcher) {
    this.dispatcher = dispatcher;
  }

  @Override
  public int getConfidence() {
    // With no elements in the kernel there is nothing to inspect, so confidence is 0.
    if (this.dispatcher.kernel.elements.isEmpty()) {
      return 0;
    }
    ElementSequence context = this.owner.getSegmentContext();
    SegmentList segments = PathSegmenter.getSegments(context);
    // Returns 105 only if the stroke splits into exactly two lines, no distance exceeds 0.3, both
    // Y distances lie within 0.15 of 1, and its ends are at most 225 apart; any failed check gives
    // 0.
    if (segments.lineCount() != 2) {
      return 0;
    }
    if (segments.getMaxDist() > 0.3d) {
      return 0;
    }
    if (Math.abs(segments.getNegDistY(0) - 1.0d) > 0.15d || Math.abs(segments.getDistY(1) - 1.0d) > 0.15d) {
      return 0;
    }
    if (context.first().distanceTo(context.last()) > 225.0d) {
      return 0;
    }
    return 105;
  }

  @Override
  public void drawFeedback(Graphics2D graphics2D, int x, int y, int width, int height) {
    graphics2D.setColor(Color.black);
    graphics2D.drawString("Info", x + 2, y + 22);
  }

  private Vec tempVec = new Vec();

  @Override
  public void apply(Dispatcher dispatcher, DrawContext port) {
    AbstractMode flowMenuIA = (AbstractMode) dispatcher.functionLoader.getFunction("toolkit.flowmenu.FlowMenuInspector()");
    Coordinates point = this.owner.getSegmentContext().last();
    port.transform.toWorld(point.getX(), point.getY(), this.tempVec);
    MouseEvent mouseEvent = new MouseEvent(port, 0, System.currentTimeMillis(), Settings2.buttonModifiers, point.getX(), point.getY(), 1, false);
    GenericListener listener = GenericListener.forDispatcher(dispatcher);
    listener.setPendingTool(flowMenuIA);
    listener.mousePressed(mouseEvent);
    listener.mouseReleased(mouseEvent);
  }

  @Override
  public Labeled[] getActions() {
    return this.menuItems;
  }

  @Override
  public int getOrder() {
    return 143;
  }
}
