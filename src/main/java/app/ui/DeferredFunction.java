package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

/**
 * Evaluates its last argument if it is a call stack; while the editor mode is
 * active, all call stack arguments are popped afterwards.
 */
public class DeferredFunction extends ScriptFunction {
    public DeferredFunction(CindyScriptCompiler engine) {
        super(engine);
    }

    @Override
    public ScriptValue evaluate() {
        ScriptValue result = NullValue.INSTANCE;
        // args must not be empty. The last argument is evaluated only if it is a CallStack.
        ScriptNode last = args[args.length - 1];
        if (last instanceof CallStack) {
            result = last.evaluate();
        }
        // The engine must be an EditorMode. Stacks are popped after the evaluation, so the last
        // argument still sees its stack.
        if (((EditorMode) compiler).active) {
            for (int i = 0; i < args.length; i++) {
                ScriptNode node = args[i];
                // type 8: call stack
                if (node.getType() == 8)
                    ((CallStack) node).pop();
            }
            return result;
        }

        return result;
    }

    @Override
    public String toCanonicalString() {
        // The canonical form is fixed, whatever the arguments.
        return ".....";
    }

}
