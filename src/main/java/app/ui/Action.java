/*
 * Base type for construction statements: execute runs against a Main instance and reports success
 * as a boolean, toOpenMath gives its OpenMath form, and setOwner records the owning
 * ConstructionResult.
 */
package app.ui;

import de.telnetec.api.Main;

import nl.tue.win.riaca.openmath.lang.OMObject;

import org.apache.log4j.Logger;

public abstract class Action {

	public static final Logger logger = Logger.getLogger("Statement");
	
	public ConstructionResult owner;

	public abstract boolean execute(Main api);

	public void setOwner(ConstructionResult s) {
		owner = s;
	}
	
	public void reset() {
		
	};
	
	public abstract OMObject toOpenMath();
}
