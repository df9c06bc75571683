/*
 * Evaluates the first argument, and for type code 1 casts it to BoolValue and evaluates only the
 * second or the third argument, so the other branch never runs. Any other condition type calls
 * failIfArgumentMissing and yields NullValue.
 */
package app.geometry;

import app.ui.BoolValue;
import app.ui.NullValue;
import app.ui.ScriptValue;

import app.ui.Expression;
import app.ui.ScriptFunction;
import app.ui.Value;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Vec2;

/**
 * Returns the second argument if the first is true, otherwise the third
 * argument.
 */
public class IfFormula extends ScriptFunction {
	public IfFormula(CindyScriptCompiler c) {
		super(c);
	}
	
	public Vec2 vector = new Vec2();
	
	public ScriptValue evaluate() {
		ScriptValue a = args[0].evaluate();
		
		if (a.getType() == 1) {
			if (((BoolValue)a).isTrue())
				return args[1].evaluate();
			else
				return args[2].evaluate();
		} else {
			failIfArgumentMissing();
		}

		
		return NullValue.INSTANCE;
	}
	
	
}
