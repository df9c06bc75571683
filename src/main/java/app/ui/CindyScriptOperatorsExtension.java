/*
 * Binary script operator whose merge combines two typed values by returning Arithmetic.multiply
 * applied to them in the order a, then b.
 */
package app.ui;

import app.geometry.Arithmetic;

import de.telnetec.geometry.formula.CindyScriptCompiler;

public class CindyScriptOperatorsExtension extends BinaryOp {

    public CindyScriptOperatorsExtension(CindyScriptCompiler parent) {
        super(parent);
    }

    /**
     * All combining is delegated to Arithmetic.multiply.
     */
    public TypedValue merge(TypedValue a, TypedValue b) {
        return Arithmetic.multiply(a, b);
    }

    /**
     * Empty body, so the flag is accepted but not stored.
     */
    public void setAutoSimplify(boolean enable) {
    }

}
