package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

public class BinaryFunction extends BinaryOp {

	public BinaryFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public Expression combine(Expression exp0, Expression expExp) {
		// Both operands go to Arithmetic.compute unchanged; this class adds nothing else.
		return Arithmetic.compute(exp0, expExp);
	}	

	public void setEnabled(boolean value) {
	}
}
