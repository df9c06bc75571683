/*
 * Binary script operator whose merge adds the two typed values; setFlag ignores its argument.
 */
package app.ui;

import app.geometry.Arithmetic;

import de.telnetec.geometry.formula.CindyScriptCompiler;

public class CindyOperator extends BinaryOp {
	public CindyOperator(CindyScriptCompiler cs) {
		super(cs);
	}

	/**
	 * All work is delegated to Arithmetic.add.
	 */
	public TypedValue merge(TypedValue a, TypedValue b) {
		return Arithmetic.add(a, b);
	}

	public void setFlag(boolean f) {
	}
}
