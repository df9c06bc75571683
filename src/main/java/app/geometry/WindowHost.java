package app.geometry;

import java.awt.Image;
import java.awt.event.WindowListener;

/* A WindowHost brings together those interfaces that are necessary for
 * an OS/WindowManager-wrapper class.
 */
public interface WindowHost extends FrameBase {
  /**
   * These have the same signatures as the java.awt.Frame methods, so a Frame subclass already
   * provides them.
   */
  public void setIconImage(Image icon);

  public void addWindowListener(WindowListener l);

  public void hideHost();
}
