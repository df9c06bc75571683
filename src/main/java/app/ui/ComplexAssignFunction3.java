/*
 * A two-argument complex function whose apply calls a.add(b) on the first argument and returns
 * nothing.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;

public class ComplexAssignFunction3 extends BinaryComplexFunction
{

    public  ComplexAssignFunction3( CindyScriptCompiler cc )
    {
        super( cc );
    }

    public void apply( Complex a, Complex b )
    {
        a.add( b );
    }
}
