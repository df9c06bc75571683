package de.telnetec;

import java.awt.Frame;
import java.awt.IllegalComponentStateException;
import java.awt.Window;

import org.apache.log4j.Logger;

/**
 * Window helpers for Mac OS X: translucent windows, and painting straight onto a frame outside of
 * the paint cycle.
 */
public class MacOSX13 {

  private static final Logger log = Logger.getLogger("de.telnetec.MacOSX13");

  private MacOSX13() {
  }

  /**
   * Sets the opacity of a window, 0 being invisible and 1 opaque; where the window system cannot
   * do this the window stays opaque.
   */
  public static void setAlpha(Window window, float alpha) {
    float a = Math.max(0.0f, Math.min(1.0f, alpha));
    try {
      window.setOpacity(a);
    } catch (UnsupportedOperationException e) {
      log.debug("translucent windows are not supported", e);
    } catch (IllegalComponentStateException e) {
      log.debug("window cannot be made translucent", e);
    }
  }

  /**
   * Called before drawing onto the frame outside of its paint method: brings the window system up
   * to date, so that the drawing is not overtaken by pending output.
   */
  public static void beginPainting(Frame frame) {
    frame.getToolkit().sync();
  }

  /**
   * Called after drawing onto the frame outside of its paint method: flushes the drawing to the
   * screen.
   */
  public static void endPainting(Frame frame) {
    frame.getToolkit().sync();
  }
}
