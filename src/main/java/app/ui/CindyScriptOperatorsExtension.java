package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

public class CindyScriptOperatorsExtension extends BinaryOp {

    public CindyScriptOperatorsExtension(CindyScriptCompiler parent) {
        super(parent);
    }

    /**
     * All combining is delegated to ListOperations.
     */
    public TypedValue combine(TypedValue a, TypedValue b) {
        return ListOperations.combine(a, b);
    }

    /**
     * Does nothing; the flag is ignored.
     */
    public void setAutoSimplify(boolean enable) {
    }

}
