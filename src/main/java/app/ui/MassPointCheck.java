/*
 * Unary predicate that writes its answer into the given BoolValue: true only for a PGPoint whose
 * type code is 11 and whose behavior is a Mass, false for any other value.
 */
package app.ui;

import de.telnetec.animations.Mass;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.formula.CindyScriptCompiler;

public class MassPointCheck extends UnaryFunction {
    public MassPointCheck(CindyScriptCompiler compiler) {
        super(compiler);
    }

    public void applyTo(BoolValue rs, ScriptValue q) {
        if(q.getType()==11 && q instanceof PGPoint && ((PGPoint)q).getBehavior()!=null && ((PGPoint)q).getBehavior() instanceof Mass) {
            rs.value=true;
        } else {
            rs.value=false;
        }
    }
}
