/*
 * Script function returning a complex number whose real part is a standard normal draw from the
 * shared ValueOps.random and whose imaginary part is zero.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;

public class RandomGaussian extends ScriptFunction
{

    public RandomGaussian(CindyScriptCompiler compiler)
    {
        super(compiler);
    }

    public ScriptValue evaluate()
    {
        Complex complex = newComplex();
        complex.assign(ValueOps.random.nextGaussian(), 0.0D);
        return complex;
    }
}
