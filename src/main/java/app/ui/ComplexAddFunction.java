/*
 * Provides the merge step of an AbstractFoldFunction: two typed values are added with
 * Arithmetic.add. The compiler is only passed up to the superclass.
 */
package app.ui;

import app.geometry.Arithmetic;

import de.telnetec.geometry.formula.CindyScriptCompiler;

/**
 * <code>ComplexAddFunction</code> combines two values
 * with {@link Arithmetic#add}.
 *
 */
public class ComplexAddFunction extends AbstractFoldFunction {
	public ComplexAddFunction(CindyScriptCompiler ep) {
		super(ep);		
	}

	public TypedValue merge(TypedValue a, TypedValue b) {
		return Arithmetic.add(a, b);
	}
}
