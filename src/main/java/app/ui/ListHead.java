package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Vec;

public class ListHead extends ScriptFunction 
{
	public ListHead(CindyScriptCompiler cs) {
		super(cs);
	}

	public Vec result = new Vec();

	public Value evaluate() {
		if (args[0].isUndefined())
			return NoValue.INSTANCE;

		Value a1 = args[0].evaluate();

		// A list is returned unchanged. It is drawn only while the editor mode is active. Any
		// other type fails.
		if (a1.getType() == 14) {
			if (((EditorMode) engine).active) {
				engine.getDrawBuffer().draw((ComplexList) a1);
			}
			return a1;
		}

		failIfArgumentMissing();
		return NoValue.INSTANCE;
	}
}
