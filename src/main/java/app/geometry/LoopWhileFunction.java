package app.geometry;

import app.ui.Value;

import de.telnetec.geometry.formula.CindyScriptCompiler;

public class LoopWhileFunction extends FormulaNode {
    public LoopWhileFunction(final CindyScriptCompiler context) {
        super(context);
    }

    /**
     * Repeats the body while the condition is complex and no break is requested. Returns the last
     * body result, or null if it never ran.
     */
    public Value evaluate() {
        Value b = arguments[0].evaluate();
        Value result = NullValue.INSTANCE;
        while (b.isComplex() && !isBreakRequested()) {
            result = arguments[1].evaluate();
            b = arguments[0].evaluate();
        }
        return result;
    }
}
