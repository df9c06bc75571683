package de.telnetec.actions;

import app.ui.AppContext;
import app.ui.DispatchAction;
import app.ui.DrawContext;
import app.ui.Script;

/**
 * Deleting an entry from the toolbar. 
 * <BR>Uses argument to identify which toolbar item 
 * has to be deleted.
 * 
 * @see CustomizeToolbar
 * @see CustomizeToolbar#legalParameters()
 * 
 */
public class DeleteToolFromToolbar extends DispatchAction {
	/**
	 * Name of the script behind the toolbar entry to delete.
	 */
	private String scriptName;
	
	public void execute(DrawContext port, boolean incExpert) {
		Script script = dispatcher.getAssignments().findCustomScript(scriptName);
		System.out.println("script to delete is " + script);
		// The script is removed from the "customActionScripts" group, then the class cache is
		// refreshed.
		dispatcher.getAssignments().removeScript(script, "customActionScripts");
		AppContext.getInstance().refreshMenus();
	}

	public static Class stringClass;

	public Class getArgumentType() {
		return stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"));
	}
	
	/**
	 * Setting the argument-Parameter to delete later
	 * on the correct item.
	 * 
	 * @param argument
	 */
	
	
	public void setArgument(Object argument) {
	    // A non-String argument fails here with a ClassCastException.
	    this.scriptName = (String)argument;
	}

	/**
	 * Returns the <code>Class</code> object associated with the class or
	 * interface with the given string name, using the default class
	 * loader.  This is done with the same including conversions
	 * and exception handling as done by the <code>ldc</code> instruction.
	 *
	 * @param classname the fully qualified name of the class to load
	 * @return the <code>Class</code> object for the named class
	 * or interface
	 * @exception NoClassDefFoundError if the class cannot be found
	 */
	public static Class loadClass(String classname) {
		try {
			return Class.forName(classname);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
