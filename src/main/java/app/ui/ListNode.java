/*
 * Node of a doubly linked list of drawable items; subclasses supply drawing, copying, depth and
 * insertion, while unlink does nothing by default.
 */
package app.ui;

import java.awt.Graphics2D;

public abstract class ListNode {
  public ListNode previous, next;

  public abstract void draw(Graphics2D g, Renderer c);
  public void unlink(){}
  public abstract ListNode copy();
  public abstract int depth();
  public abstract void insertAfter(ListNode last);
}
