package app.ui;

import de.telnetec.algorithms.LogicButton;
import de.telnetec.geometry.PGElement;

/**
 * Accepts only elements stemming from the LogicButton algorithm.
 */
public class LogicButtonFilter extends ElementFilter {




	/**
	 * Checks if the element is accepted.
	 * 
	 * @param ge the element
	 * 
	 * @return true, if the element's algorithm is a LogicButton
	 */
	public boolean acceptElement(PGElement ge) {
		// instanceof also rejects a null algorithm. acceptTool keeps the inherited accept-all.
		return ge.algorithm instanceof LogicButton;
	}



}
