package app.ui;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.formula.CindyScriptCompiler;

/**
 * <code>ConicFlagUpdater</code> tests whether a value is a conic
 * whose euclidean-centered flag is set.
 *
 */
public class ConicFlagUpdater extends UnaryFunction {

	public ConicFlagUpdater(CindyScriptCompiler ep) {
		super(ep);
	}

	public void applyTo(BoolValue res, ScriptValue a) {
		// Type 11 alone is not enough; the value must also be a PGConic before the cast.
		if ((a.getType() != 11) || (!(a instanceof PGConic)) ||
		    (!(((PGConic) a).euclideanCentered)))
			res.value=false;
		else
			res.value=true;
	}
}
