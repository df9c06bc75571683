/*
 * An AWT component whose preferred size is zero by zero, returned from one shared Dimension.
 */
package app.ui;

/* A component without size. */
public class ZeroSizeComponent extends java.awt.Component implements ComponentLike {
  private static final java.awt.Dimension ZERO_SIZE = new java.awt.Dimension(0, 0);

  public java.awt.Dimension getPreferredSize() {
    return ZERO_SIZE;
  }
}
