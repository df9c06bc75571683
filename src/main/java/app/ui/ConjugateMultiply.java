/*
 * Evaluates a two-argument script operator on its evaluated arguments. When both have type code 2,
 * the result is left times the conjugate of right. When both have type code 14,
 * ComplexList.dotProduct gives the result. Any other pairing ends in failIfArgumentMissing and
 * then NullValue.INSTANCE.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;

public class ConjugateMultiply extends ArgumentFormula
{
    public ConjugateMultiply(CindyScriptCompiler c)
    {
        super(c);
    }
    
    public ScriptValue evaluate()
    {
        TypedValue left=evaluateArg(args[0]);
        TypedValue right=evaluateArg(args[1]);
        // two complex numbers: conj(right) * left
        if (left.getType()==2 
            && right.getType()==2)
        {
            Complex ret=newComplex();
            // Negating the imaginary part of right before multiplying gives the conjugate product.
            // Example: right 1+2i and left 3+4i give (1-2i)(3+4i) = 11-2i.
            ret.assign(((Complex)right).real, -((Complex)right).imag).multiply((Complex)left);
            return ret;
        }
        // two lists
        else if (left.getType()==14 
            && right.getType()==14)
        {
            return ComplexList.dotProduct(
                (ComplexList)left,
                (ComplexList)right
            );
        }
        failIfArgumentMissing();
        return NullValue.INSTANCE;
    }
}
