package app.ui;

import de.telnetec.math.Vec;

/**
 * Script value; formulas check isUndefined before evaluating an argument.
 */
public interface Value extends Expression {

	public boolean isZero();
	public boolean isList();

	public boolean equalsValue(Value val);
	
	public String toText();
	
	public String format(AttributeContext ctx);
	
	public ComplexList asList();
	
	public Value negate();
	
	public Value inverse();
	
	/**
	 * Formulas return NULL for an undefined argument.
	 */
	public boolean isUndefined();
	
	public void setVector(Vec w);
	
	public boolean isComplex();
}
