/*
 * Script function that turns a complex argument into a list of its real and imaginary parts
 * through a Vec2; any other argument type reaches failIfArgumentMissing and returns
 * NullValue.INSTANCE.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec2;

public class ComplexVectorFunction extends ScriptFunction {

    public ComplexVectorFunction(CindyScriptCompiler engine) {
        super(engine);
    }

    /**
     * One Vec2 per function instance, reset by setReal on each complex evaluation rather than
     * allocated anew.
     */
    private Vec2 vector = new Vec2();

    @Override
    public ScriptValue evaluate() {
        Expression arg = args[0].evaluate();
        // type 2: complex number
        if (arg.getType() == 2) {
            Complex c = (Complex) arg;
            vector.setReal(c.real, c.imag);
            return vector.asList();
        }
        failIfArgumentMissing();
        return NullValue.INSTANCE;
    }
}
