package app.ui;

import java.awt.Graphics2D;

/**
 * Drawable item in a list linked through previous and next.
 */
public abstract class PoolItem {
  public PoolItem previous, next;

  public abstract void draw(Graphics2D g, Renderer c);
  /**
   * Does nothing unless overridden.
   */
  public void unlink(){}
  public abstract PoolItem copy();
  public abstract int depth();
  public abstract void insertAfter(PoolItem last);
}
