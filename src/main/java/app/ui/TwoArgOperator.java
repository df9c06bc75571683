/*
 * Supplies AbstractFoldFunction with a merge step that multiplies each pair of values, passing the
 * compiler straight to the superclass.
 */
package app.ui;

import app.geometry.Arithmetic;

import de.telnetec.geometry.formula.CindyScriptCompiler;

public class TwoArgOperator extends AbstractFoldFunction 
{
    public TwoArgOperator(CindyScriptCompiler compiler) 
    {
        super(compiler);
    }

    public TypedValue merge(TypedValue left, TypedValue right) 
    {
        // Combines two values through Arithmetic.multiply.
        return Arithmetic.multiply(left, right);
    }
}
