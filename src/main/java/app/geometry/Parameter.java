package app.geometry;

import app.ui.Expression;
import app.ui.NullValue;
import app.ui.ScriptValue;
import app.ui.ScriptFunction;

import de.telnetec.geometry.formula.CindyScriptCompiler;

/**
 * Script function that evaluates its first argument and keeps the result,
 * together with a text.
 */
public class Parameter extends ScriptFunction {
	public ScriptValue value;
	public String text;
	
	/**
	 * Create a new parameter
	 */
	public Parameter(CindyScriptCompiler p1) {
		super(p1);
	}
	
	public String getText() {
		return text;
	}
	
	public void setText(String s) {
		text = s;
	}
	
	/**
	 * An undefined first argument gives ScriptConstants.INSTANCE and leaves value as it was.
	 */
	public ScriptValue evaluate() {
		if (args[0].isUndefined()) return NullValue.INSTANCE;
		
		value = args[0].evaluate();
		
		return value;
	}

}
