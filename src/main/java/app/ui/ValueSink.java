/*
 * Declares how a component takes a list, a text or an enabled state.
 */
package app.ui;

import java.util.ArrayList;

public interface ValueSink {
  public void updateList(ArrayList list);
  public void setList(ArrayList list);
  public void setText(String text);
  public void setEnabled(boolean status);
}
