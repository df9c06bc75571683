package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;

public abstract class ComparisonFunction extends ArgumentFormula {

    public ComparisonFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }

    /**
     * Both arguments are evaluated before any type check. Complex pairs are compared only when
     * both pass isReal(). Type-13 pairs compare their text3. Mixed types give null without
     * failIfArgumentMissing.
     */
    public ScriptValue evaluate() {
        TypedValue value = args[0].evaluate();
        TypedValue value1 = args[1].evaluate();
        if (value.getType() == 2 && value1.getType() == 2) {
            BoolValue j = newBoolean();
            Complex c1 = (Complex) value;
            Complex c2 = (Complex) value1;
            if (c1.isReal() && c2.isReal()) {
                j.setFlag(compare(c1, c2));
                return j;
            } else {
                return NullValue.INSTANCE;
            }
        } else if (value.getType() == 13 && value1.getType() == 13) {
            BoolValue j1 = newBoolean();
            j1.setFlag(compareStrings(((StringValue) value).text3, ((StringValue) value1).text3));
            return j1;
        } else {
            return NullValue.INSTANCE;
        }
    }

    /**
     * Called only when both values pass isReal().
     */
    public abstract boolean compare(Complex c1, Complex c2);

    public abstract boolean compareStrings(String a, String b);
}
