package app.ui;

import java.awt.LayoutManager;

/**
 * A Component2 that holds named panels and has window-style sizing and display operations.
 */
public interface Component3 extends Component2 {
  void addPanel(String name, Component2 c);
  void setLayoutManager(LayoutManager l);
  void setTitle(String s);

  void pack();
  void show();
  void setVisible(boolean b);
  void validate();
}
