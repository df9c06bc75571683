/*
 * Script function base for one complex argument: args[0] goes through evaluateArg, and when its
 * type is 2 a new complex is made and passed to apply with the argument, so subclasses write their
 * result into apply's first parameter. Any other type goes to failIfArgumentMissing and yields
 * NullValue.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;

public abstract class BinaryComplexFunction extends ArgumentFormula {

    public BinaryComplexFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }

    public ScriptValue evaluate() {
        TypedValue value = evaluateArg(args[0]);
        if (value.getType() == 2) {
            Complex j = newComplex();
            apply(j, (Complex) value);
            return j;
        }
        failIfArgumentMissing();
        return NullValue.INSTANCE;
    }

    public abstract void apply(Complex complex, Complex complex1);
}
