/*
 * A two-operand script function whose merge multiplies its operands through Arithmetic.multiply;
 * construction only passes the compiler on to the parent, and setEnabled does nothing.
 */
package app.ui;

import app.geometry.Arithmetic;

import de.telnetec.geometry.formula.CindyScriptCompiler;

public class BinaryOperatorFunction extends BinaryFunction2 implements ValueSink {

	public BinaryOperatorFunction(CindyScriptCompiler interpreter) {
		super(interpreter);
	}

    public TypedValue merge(
        TypedValue o1,
        TypedValue o2) {
        // All operand types are handled by Arithmetic.multiply.
        return Arithmetic.multiply(o1, o2);
    }

    public void setEnabled(boolean enabled) {
    }
}
