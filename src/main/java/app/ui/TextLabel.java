/*
 * A drawable list node showing a string at a position and font size, with instances recycled
 * through a shared pool: create takes one from the pool and sets its values, unlink hands it back.
 * draw delegates to the renderer's drawLabel.
 */
package app.ui;

import java.awt.Graphics2D;

public class TextLabel extends ListNode {
  private String text = "";
  private double x = 0, y = 0;
  private int fontSize = 0; 
  /**
   * The factory makes TextLabels, which is what the cast in create relies on.
   */
  private static StrokeCache pool = new StrokeCache(
    new app.geometry.ObjectFactory(){
       public ListNode create() {
         return new TextLabel();
       }
     }
  );  
  public int depth() {
    return 24;
  }
  public void unlink() {
    pool.release(this);
  }
  public void draw(Graphics2D g, Renderer painter) {
    painter.drawLabel(text, x, y, fontSize, g);
  }
  public static TextLabel create(String text, double x, double y, int fontSize) {
    // An acquired label may hold values from an earlier use; setValues replaces all four.
    TextLabel label = (TextLabel)pool.acquire();
    label.setValues(text, x, y, fontSize);
    return label;
  }
  public void setValues(String text, double x, double y, int fontSize) {
    this.text = text;
    this.x = x;
    this.y = y;
    this.fontSize = fontSize;
  }
  public ListNode copy() {
    return TextLabel.create(text, x, y, fontSize);
  }
  /**
   * Copies item's text, position and size into this label; item must be a TextLabel or the cast
   * throws ClassCastException.
   */
  public void insertAfter(ListNode item) {
    TextLabel label = (TextLabel)item;
    setValues(label.text, label.x, label.y, label.fontSize);
  } 
}
