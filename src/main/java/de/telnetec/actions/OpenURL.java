package de.telnetec.actions;

import app.ui.BrowserLauncher;
import app.ui.DispatchAction;
import app.ui.DrawContext;
import app.ui.Localizer;

/**
 * Open a URL in the Webbrowser. This class shows an URL.
 * 
 *
 */
public class OpenURL extends DispatchAction {
	
	/**
	 * the URL
	 */
	public String url;
	/**
	 * Cached class object for java.lang.String.
	 */
	public static Class stringClass;
	
	
	/**
	 * Returns the cached stringClass. Only loads the class, if it is not part
	 * of the cache yet.
	 */
	public Class getStringClass() {
		return stringClass==null ? (stringClass=loadClass("java.lang.String")) : stringClass;
	}

	/**
	 * The factory hands the URL (or the key of its message) over as a String.
	 */
	public Class getArgumentType() {
		return getStringClass();
	}
	

	/**
	 * Sets the argument for this function, by setting the URL. 
	 */
	public void setArgument(Object o) {
		url= (String) o;
	}
	
	/**
	 * via the BrowserLauncher, opens the url in a Webbrowser.
	 */
	public void execute(DrawContext dc, boolean t) {
		// The stored url is first passed through Localizer.lookup, and the result of that lookup
		// is what gets opened.
		BrowserLauncher.openUrl(Localizer.lookup(url), dispatcher);
	}

	/**
	 * Returns a description of the action, including the arguments.
	 */ 
	public String describe() {
		// String.concat throws on a null argument, so setArgument must have been called with a
		// non-null String first.
		return getClass().getName().concat("(").concat(url).concat(")");
	}
	
	/**
	 * Gives the class with given - fully qualified - name.
	 * @param s name of the class to load.
	 * @return loaded Class
	 */
	public static Class loadClass(String s) {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
}
