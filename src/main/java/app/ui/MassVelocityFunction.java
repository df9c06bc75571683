/*
 * Sets the velocity of a mass from a script. It acts only while the editor mode is active, the
 * first argument is a temporary point (type 11) carrying a Mass behavior, and the second argument
 * is a pair. The pair's second coordinate is negated, so (3, 4) gives velocityX 3 and velocityY
 * -4. Every path returns the null value.
 */
package app.ui;

import de.telnetec.animations.Mass;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Vec2;

public class MassVelocityFunction extends ArgumentFormula {

    public MassVelocityFunction(CindyScriptCompiler interpreter) {
        super(interpreter);
    }

    public ScriptValue evaluate() {
        if (args[0].isUndefined()||args[1].isUndefined()) return NullValue.INSTANCE;
        TypedValue o = args[0].evaluate();
        TypedValue list = evaluateArg(args[1]);
        if (((EditorMode)compiler).active && o.getType() == 11 && ((PGElement)o).isTemporary() && list.getType() == 14 && ((ComplexList)list).isPair()) {
            PGPoint p = (PGPoint)o;
            if (p.getBehavior()!=null && p.getBehavior() instanceof Mass) {
                Mass mass=(Mass) p.getBehavior();
                Vec2 position=((ComplexList)list).toVec2();
                mass.velocityX=position.real1;
                mass.velocityY=-position.real2;
            }
        }
        return NullValue.INSTANCE;
    }
}
