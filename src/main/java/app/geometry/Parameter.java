package app.geometry;

import app.ui.Expression;
import app.ui.ScriptFunction;

import de.telnetec.geometry.formula.CindyScriptCompiler;

/**
 * Script function that evaluates its first argument and keeps the result,
 * together with a text.
 */
public class Parameter extends ScriptFunction {
	public Expression value;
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
	public Expression evaluate() {
		if (arguments[0].isUndefined()) return ScriptConstants.INSTANCE;
		
		value = arguments[0].evaluate();
		
		return value;
	}

}
