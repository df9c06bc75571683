package app.ui;

import java.awt.LayoutManager;

/**
 * A ComponentLike that holds named panels and has window-style sizing and display operations.
 */
public interface Component3 extends ComponentLike {
  void addPanel(String name, ComponentLike c);
  void setLayoutManager(LayoutManager l);
  void setTitle(String s);

  void pack();
  void show();
  void setVisible(boolean b);
  void validate();
}
