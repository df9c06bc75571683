/*
 * Script function that computes a magnitude of its single evaluated argument: for a complex number
 * the square root of its squared norm, for a complex list the square root of its sumOfNorms; any
 * other type goes through failIfArgumentMissing and yields NullValue.INSTANCE.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;

public class ComplexAssignFunction extends ScriptFunction {
    public ComplexAssignFunction(CindyScriptCompiler ce) {
        super(ce);
    }

    @Override
    public ScriptValue evaluate() {
        Expression arg = evaluateArg(args[0]);
        // type 2: complex number
        if (arg.getType() == 2) {
            Complex result = newComplex();
            // The squared value is stored first and sqrt is applied to the result, so a squared
            // norm of 25 gives 5.
            result.setReal(((Complex) arg).normSquared());
            result.sqrt();
            return result;
        }
        // type 14: complex list
        if (arg.getType() == 14) {
            Complex result = newComplex();
            result.setReal(((ComplexList) arg).sumOfNorms());
            result.sqrt();
            return result;
        }
        failIfArgumentMissing();
        return NullValue.INSTANCE;
    }

}
