/*
 * Links an Observable to bound callbacks. On each change it reads the subclass's current value and
 * passes it to every callback.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

public abstract class ObservableListener implements Binding, Observer {
  private ArrayList listeners = new ArrayList();
  private final Observable observable;
  
  public ObservableListener(Observable observable) {
    this.observable = observable;
  }
  
  public void bind(Callback bd) {
    listeners.add(bd);
    // Registers with the observable only when the first callback is bound. Later binds just join
    // the list.
    if (listeners.size() == 1) {
      observable.addObserver(this);
    }
  }
  
  public void update(Observable o, Object arg) {
    Value newValue = currentValue();
    // A null current value is not passed on, so callbacks keep their last value.
    if (newValue.isNull() != true) {
      Iterator it = listeners.iterator();
      while (it.hasNext()) {
        Callback bd = (Callback) it.next();
        bd.invoke(newValue, false, null);
      }
    }
  }
  
  public abstract Value currentValue();
  
  public abstract void setValue(Object arg);  
}
