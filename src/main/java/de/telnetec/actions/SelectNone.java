package de.telnetec.actions;

import app.ui.DispatchAction;
import app.ui.DrawContext;

import de.telnetec.ports.Dispatcher;

/**
 * Little action to select no element.
 * 
 *
 */
public class SelectNone extends DispatchAction {
	/**
	 * The java.util.Vector class, used to select no element.
	 */
	public static Class vectorClass;
	
	
	/**
	 * Executes this action
	 */
	public void execute(DrawContext dc,boolean t) {
		// Selects by class like the other Select actions. java.util.Vector is loaded on the first
		// run and cached in the static field.
		dispatcher.construction.selectClass(vectorClass==null ? (vectorClass=loadClass("java.util.Vector")) : vectorClass);
		Dispatcher.viewRefresher.refresh(dispatcher);
	}
	

	/**
	 * loads a class given by its fully qualified name.
	 * This is used, at classes are only loaded, when needed.
	 * 
	 * @param s name of the class
	 * @return Class, that might be loaded.
	 */
	public static Class loadClass(String s) {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
