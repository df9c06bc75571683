package app.ui;

import de.telnetec.geometry.PGElement;

/**
 * Decides whether a drawable or an element is accepted. The default
 * implementation accepts everything.
 */
public class ElementFilter {

	/** instance to be used by default **/
	public static ElementFilter DEFAULT = new ElementFilter();

	/**
	 * Checks if the drawable is accepted.
	 * 
	 * @param activeTool the drawable
	 * 
	 * @return true, if accepted
	 */
	public boolean acceptTool(DrawableElement activeTool) {
		// Accepts every drawable without inspecting it; subclasses narrow this.
		return true;
	}

	/**
	 * Checks if the element is accepted.
	 * 
	 * @param ge the element
	 * 
	 * @return true, if accepted
	 */
	public boolean acceptElement(PGElement ge) {
		// Accepts every element. DEFAULT relies on both checks staying accept-all.
		return true;
	}

}
