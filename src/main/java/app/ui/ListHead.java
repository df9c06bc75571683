/*
 * Returns its first argument when it evaluates to a list (type 14), and sets the draw buffer's
 * stroke colour from it while EditorMode is active. Any other value reports a missing argument and
 * gives NullValue.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Vec;

public class ListHead extends ScriptFunction 
{
	public ListHead(CindyScriptCompiler cs) {
		super(cs);
	}

	public Vec result = new Vec();

	public ScriptValue evaluate() {
		if (args[0].isUndefined())
			return NullValue.INSTANCE;

		ScriptValue a1 = args[0].evaluate();

		if (a1.getType() == 14) {
			if (((EditorMode) compiler).active) {
				compiler.getDrawBuffer().setStrokeColorFrom((ComplexList) a1);
			}
			return a1;
		}

		failIfArgumentMissing();
		return NullValue.INSTANCE;
	}
}
