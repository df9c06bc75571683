/*
 * Holds one object value and notifies its observers when setValue gets a different reference,
 * compared with != rather than equals, or on every call when alwaysNotify is set.
 */
package app.ui;

import java.util.Observable;

public class ObservableValue extends Observable {
	public Object value;
	public String name;
	public boolean alwaysNotify=false;

	public ObservableValue(String name, boolean alwaysNotify){
	  this.alwaysNotify=alwaysNotify;
	  setValue(null);
	  this.name=name;
	}

	public ObservableValue(String name){
	  setValue(null);
	  this.name=name;
	}

	public void setValue(Object o){
	  if(alwaysNotify || o!=value){
		value=o;
		setChanged();
		notifyObservers();
	  }
	}
	public String getName(){
	  return name;
	}
	public Object getValue(){
	  return value;
	}
  }
