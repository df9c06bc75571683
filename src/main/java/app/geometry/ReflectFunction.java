package app.geometry;

import app.ui.BasisPG;
import app.ui.EditorMode;
import app.ui.Value;

import de.telnetec.geometry.formula.CindyScriptCompiler;

public class ReflectFunction extends FormulaNode {
    public ReflectFunction(final CindyScriptCompiler context) {
        super(context);
    }

    public Matrix x = new Matrix();

    public Matrix y = new Matrix();

    /**
     * a and b both come from arguments[0], which is evaluated twice.
     */
    public Value evaluate() {
        final Value a = arguments[0].evaluate();
        final TypedValue b = evaluateArg(arguments[0]);

        // Negates chosen entries of copies of unit and origin. It blends only in active editor
        // mode, but returns a either way.
        if (a.getType() == 11 && (a instanceof BasisPG)) {
            if (((EditorMode) compiler).active) {
                x.setFrom(((BasisPG) a).unit);
                y.setFrom(((BasisPG) a).origin);

                x.i *= -1;
                x.j *= -1;
                x.c *= -1;
                x.d *= -1;
                x.o *= -1;
                x.p *= -1;
                y.i *= -1;
                y.j *= -1;
                y.g *= -1;
                y.h *= -1;
                y.k *= -1;
                y.l *= -1;

                compiler.getDrawBuffer().blend(x, y);
            }
            return a;
        }

        // d is the affine form of the vector, and e is derived from it by multiply and invert.
        // This case runs regardless of editor mode.
        if (b.getType() == 14 && ((ValueList) b).isComplexMatrix()) {
            Matrix d = VectorUtils.toAffine(((ValueList) b).toVec());
            Matrix e = new Matrix();
            e.multiply(d).invert().wrapSelf();
            d.finish();
            e.finish();

            compiler.getDrawBuffer().blend(d, e);
            return a;
        }

        failIfArgumentMissing();
        return NullValue.INSTANCE;
    }
}
