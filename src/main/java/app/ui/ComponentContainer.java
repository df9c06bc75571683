/*
 * Declares a window holding components, with a title, editable and modified flags, and ways to
 * count, add, clear and refresh them.
 */
package app.ui;

public interface ComponentContainer extends WindowPort {
  public String getTitle();
  
  public void setEditable(boolean b);
  
  public int getComponentCount();
  
  public void addComponent(ComponentLike comp);
  
  public void clearComponents();
  
  public void refresh();
  
  public boolean isModified();
}
