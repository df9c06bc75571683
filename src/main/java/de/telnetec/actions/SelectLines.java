package de.telnetec.actions;

import app.ui.DispatchAction;
import app.ui.DrawContext;

import de.telnetec.ports.Dispatcher;

/**
 * Little action to select lines.
 * 
 * 
 */
public class SelectLines extends DispatchAction {
	/**
	 * The class to select.
	 */
	public static Class lineClass;

	
	/**
	 * Executes this action.
	 */
	public void execute(DrawContext dc,boolean t) {
		// PGLine is loaded on the first run and cached in the static field for all instances. If
		// it is missing, NoClassDefFoundError is thrown.
		dispatcher.construction.selectClass(lineClass==null ? (lineClass=loadClass("de.telnetec.geometry.PGLine")) : lineClass);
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
