/*
 * Script loop that evaluates its second argument once for each element of the list from its first,
 * binding each element to the compiler's hash variable. A frame is pushed on that variable before
 * the loop and popped after it, so nested loops keep their own bindings. The result is the last
 * body value, or the null value for an empty list.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

public class ForEachFunction extends ArgumentFormula {

    public ForEachFunction(CindyScriptCompiler asd) {
        super(asd);
    }

    public ScriptValue list;
    public ScriptNode frame;
    public ScriptNode body;

    public boolean canIterate() {
        // CallStack reports type 8, so this check also makes the cast to CallStack in evaluate
        // hold.
        return list.getType() == 14
                && frame.getType() == 8;
    }

    public void prepare() {
        list = args[0].evaluate().asList();
        body = args[1];
        frame = compiler.symbolTable.hashVariable;
    }

    public ScriptValue evaluate() {
        if (args[0].isUndefined() || args[1].isUndefined()) {
            return NullValue.INSTANCE;
        }
        prepare();
        if (canIterate()) {
            ComplexList l = (ComplexList) list;
            CallStack f = (CallStack) frame;
            f.push();
            ScriptValue r = NullValue.INSTANCE;
            // An abort stops the loop early, and the last completed body value is still returned.
            for (int i = 0; i < l.size() && !isAborted(); i++) {
                ScriptValue j = (ScriptValue) l.get(i);
                f.setTopCopy(j);
                r = body.evaluate();
            }
            f.pop();
            return r;
        }
        failIfArgumentMissing();
        return NullValue.INSTANCE;
    }
}
