/*
 * Contract for objects with a settable x, y position, an angle and an integer style.
 */
package app.ui;

public interface Positioned {

  public double getX();
  public double getY();
  public double getAngle();
  
  public void setX(double x);
  public void setY(double y);

  public int getStyle();

}
