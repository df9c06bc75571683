/*
 * A script function that passes two matrices to the draw buffer's blend: sign-flipped copies of a
 * basis's unit and origin, or an affine matrix from a list together with its inverse. It returns
 * its first argument, or the null value for other input.
 */
package app.geometry;

import app.ui.ArgumentFormula;
import app.ui.ComplexList;
import app.ui.NullValue;
import app.ui.ScriptValue;
import app.ui.TypedValue;

import app.ui.BasisPG;
import app.ui.EditorMode;
import app.ui.Matrix;
import app.ui.Value;
import app.ui.VectorUtils;

import de.telnetec.geometry.formula.CindyScriptCompiler;

public class ReflectFunction extends ArgumentFormula {
    public ReflectFunction(final CindyScriptCompiler context) {
        super(context);
    }

    public Matrix x = new Matrix();

    public Matrix y = new Matrix();

    public ScriptValue evaluate() {
        final ScriptValue a = args[0].evaluate();
        // The first argument is evaluated twice, once directly and once through evaluateArg.
        final TypedValue b = evaluateArg(args[0]);

        if (a.getType() == 11 && (a instanceof BasisPG)) {
            // Blending runs only while the compiler, cast to EditorMode, is active; the basis is
            // returned either way.
            if (((EditorMode) compiler).active) {
                x.assign(((BasisPG) a).unit);
                y.assign(((BasisPG) a).origin);

                x.m11r *= -1;
                x.m11i *= -1;
                x.m01r *= -1;
                x.m01i *= -1;
                x.m21r *= -1;
                x.m21i *= -1;
                y.m11r *= -1;
                y.m11i *= -1;
                y.m10r *= -1;
                y.m10i *= -1;
                y.m12r *= -1;
                y.m12i *= -1;

                compiler.getDrawBuffer().blend(x, y);
            }
            return a;
        }

        if (b.getType() == 14 && ((ComplexList) b).isComplexMatrix()) {
            Matrix d = VectorUtils.toAffine(((ComplexList) b).toVec());
            Matrix e = new Matrix();
            // e is multiplied by d, inverted and normalized, then d and e go to blend and are both
            // handed to recycle afterwards.
            e.multiply(d).invert().normalize();
            compiler.getDrawBuffer().blend(d, e);
            d.recycle();
            e.recycle();

            return a;
        }

        failIfArgumentMissing();
        return NullValue.INSTANCE;
    }
}
