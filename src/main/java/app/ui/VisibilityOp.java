/*
 * Sets the boolean result to true only for a type-11 element whose fixed flag is set; ViewSet's
 * removal methods clear that flag.
 */
package app.ui;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.formula.CindyScriptCompiler;

public class VisibilityOp extends UnaryFunction {

    public VisibilityOp(CindyScriptCompiler compiler) {
	super(compiler);
    }

    public void applyTo(BoolValue r, ScriptValue element) {
	r.value=element.getType()==11 && ((PGElement)element).fixed;
    }
}
