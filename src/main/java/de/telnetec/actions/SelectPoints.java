package de.telnetec.actions;

import app.ui.DispatchAction;
import app.ui.DrawContext;

import de.telnetec.ports.Dispatcher;

/**
 * Little action to select points.
 * 
 * 
 */
public class SelectPoints extends DispatchAction {
	/**
	 * PGPoint 	class to select.
	 */
	public static Class pointClass;
	
	
	/**
	 * Executes this action
	 */
	public void execute(DrawContext dc,boolean t) {
		// PGPoint is loaded on the first run and cached in the static field for all instances. If
		// it is missing, NoClassDefFoundError is thrown.
		dispatcher.construction.selectClass(pointClass==null ? (pointClass=loadClass("de.telnetec.geometry.PGPoint")) : pointClass);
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
