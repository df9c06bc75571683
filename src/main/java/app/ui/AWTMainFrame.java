/*
 * Wraps an AWT Frame as the application window, mapping the window interface's add and layout
 * calls onto Frame's own methods. Only the two-argument constructor stores a key and registers the
 * frame with DialogBoundsSaver and Preferences.
 */
package app.ui;

import app.geometry.DialogBoundsSaver;
import app.geometry.NamedComponent;

import java.awt.Component;
import java.awt.Frame;
import java.awt.LayoutManager;

import org.apache.log4j.Logger;

public class AWTMainFrame extends Frame implements AppWindow, NamedComponent {
	
	public static Logger LOG=Logger.getLogger("cinderella.AWTFrame");

	private String key;
  
  private AWTMainFrame() {
    
  }
  
  public AWTMainFrame(String title) {
    super(title);
  }

  public AWTMainFrame(String string, String key) {
  	this(string);
  	this.key = key;
  	addComponentListener(DialogBoundsSaver.getInstance());
  	Preferences.register(this);
  }

  public void addComponent(Component component, String position) {
    // Frame.add takes the constraint name first, so the arguments are swapped here.
    add(position, component);
  }

  public void addPanel(String key, ComponentLike p) {
    // p must also be an AWT Component, or this cast throws ClassCastException.
    add(key, (Component)p);
  }

  public void removeAll() {
    super.removeAll();
  }
  
  public void setLayoutManager(LayoutManager manager) {
    setLayout(manager);
  }
  
  public ComponentContainer findPanel(String key) {
    // Always returns null, whatever the key.
    return null;
  }

  public String getKey() {
    return key;
  }
}
