/*
 * Script function that evaluates its three arguments and, when each is a list that converts to a
 * vector, returns a new complex value set to the determinant of those three vectors.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

public class CircumcircleFunction extends ArgumentFormula {

    public CircumcircleFunction(CindyScriptCompiler a) {
        super(a);
    }

    public ScriptValue evaluate() {
        Expression ex1 = evaluateArg(args[0]);
        Expression ex2 = evaluateArg(args[1]);
        Expression ex3 = evaluateArg(args[2]);
        // type 14 is a list
        if (ex1.getType() == 14 && ex2.getType() == 14 && ex3.getType() == 14) {
            Vec v1 = ((ComplexList) ex1).toVec();
            Vec v2 = ((ComplexList) ex2).toVec();
            Vec v3 = ((ComplexList) ex3).toVec();
            // toVec yields null for a list it cannot turn into a vector, and any such list gives
            // the null value.
            if (v1 == null || v2 == null || v3 == null) {
                return NullValue.INSTANCE;
            }
            Complex res = newComplex();
            res.setDeterminant(v1, v2, v3);
            return res;
        }
        // Reached when any argument is not a list; failIfArgumentMissing runs before the null
        // value is returned.
        failIfArgumentMissing();
        return NullValue.INSTANCE;
    }

}
