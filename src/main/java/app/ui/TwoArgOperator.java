package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

public class TwoArgOperator extends AbstractFoldFunction 
{
    public TwoArgOperator(CindyScriptCompiler compiler) 
    {
        super(compiler);
    }

    public TypedValue merge(TypedValue left, TypedValue right) 
    {
        // Combines two values through Arithmetic.combine.
        return Arithmetic.combine(left, right);
    }
}
