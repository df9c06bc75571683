/*
 * Keeps listeners in add order and calls each in turn: onStart for the no-argument notify, attach
 * for the Undoable one. A listener added twice is notified twice.
 */
package app.ui;

import java.util.ArrayList;

public class ListenerList {
  private ArrayList listeners = new ArrayList(5);

  public void addListener(Listener l) {
    listeners.add(l);
  }

  public void removeListener(Listener l) {
    listeners.remove(l);
  }

  public void notifyListeners() {
    for (int i = 0; i < listeners.size(); i++)
      ((Listener)listeners.get(i)).onStart();
  }

  public void notifyListeners(Undoable attribute) {
    for (int i = 0; i < listeners.size(); i++)
      ((Listener)listeners.get(i)).attach(attribute);
  }
}
