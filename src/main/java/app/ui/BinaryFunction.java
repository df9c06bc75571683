package app.ui;

import app.geometry.Arithmetic;

import de.telnetec.geometry.formula.CindyScriptCompiler;

public class BinaryFunction extends BinaryOp {

	public BinaryFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public TypedValue merge(TypedValue exp0, TypedValue expExp) {
		// Both operands go to Arithmetic.add unchanged; this class adds nothing else.
		return Arithmetic.add(exp0, expExp);
	}	

	public void setEnabled(boolean value) {
	}
}
