/*
 * Script function that evaluates its two arguments as lists and multiplies them as ComplexList
 * values. If either argument is undefined, or either result fails the list type check, it returns
 * NullValue instead.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

/**
 * Converts both arguments to lists and multiplies them.
 */
public class CombineFormula extends ArgumentFormula {
    public CombineFormula(CindyScriptCompiler compiler){
        super(compiler);
    }

    public ScriptValue evaluate() {
        // An undefined argument returns NullValue before anything is evaluated.
        if (args[0].isUndefined() || args[1].isUndefined()) {
            return NullValue.INSTANCE;
        }

        TypedValue arg1 = args[0].evaluate().asList();
        TypedValue arg2 = args[1].evaluate().asList();

        // Only results reporting type 14 go on to the ComplexList casts below; any other result
        // reports through failIfArgumentMissing and yields NullValue instead of a
        // ClassCastException.
        if (arg1 .getType()!= 14
              || arg2 .getType()!= 14) {
            failIfArgumentMissing();
            return NullValue.INSTANCE;
        }

        ComplexList arg1L = (ComplexList)arg1;
        ComplexList arg2L = (ComplexList)arg2;

        return arg1L.multiply(arg2L);
    }
}
