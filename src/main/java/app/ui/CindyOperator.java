package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

public class CindyOperator extends BinaryOp {
	public CindyOperator(CindyScriptCompiler cs) {
		super(cs);
	}

	/**
	 * All work is delegated to Arithmetic.compute.
	 */
	public Expression apply(Expression a, Expression b) {
		return Arithmetic.compute(a, b);
	}

	/**
	 * The flag is ignored.
	 */
	public void setFlag(boolean f) {
	}
}
