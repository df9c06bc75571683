/*
 * Logical or of two boolean script values, calling isTrue on both operands every time.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

public class UnionPredicate extends PairTestOperator {

    public UnionPredicate(CindyScriptCompiler greq) {
        super(greq);
    }

    public boolean test(BoolValue u, BoolValue v) {
        return u.isTrue() | v.isTrue();
    }
    
}
