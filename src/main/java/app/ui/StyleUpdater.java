/*
 * Draws its first argument into the compiler's draw buffer, but only while the compiler, viewed as
 * EditorMode, is active. evaluate first applies the style parameters, calling beginDrawing once if
 * any matched. Then process picks a point, line or arrow from the argument's shape, and
 * endStyleChange closes with endDrawing. The Vec fields are scratch state reused by every call,
 * and every path returns NullValue.
 */
package app.ui;

import app.geometry.Parameter;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

public class StyleUpdater extends ArgumentFormula {
    /**
     * Scratch vectors overwritten on each process call; pointA carries the drawn point or line,
     * and pointA and pointB carry the arrow ends.
     */
    public Vec pointA = new Vec();
    public Vec pointB = new Vec();
    public Vec combined = new Vec();
    public Vec difference = new Vec();

    public StyleUpdater(CindyScriptCompiler c) {
        super(c);
    }

    public void process(ScriptValue target) {
        // A temporary point (type 11) is drawn from its coordinates as they stand.
        if (target.getType() == 11 && ((PGElement) target).isTemporary()) {
            this.pointA.assign(((PGPoint) target).coords);
            this.compiler.getDrawBuffer().drawPoint(this.pointA);
            return;
        }

        if (target.getType() == 14 && ((ComplexList) target).isPair()) {
            target.setVector(this.pointA);
            this.compiler.getDrawBuffer().drawPoint(this.pointA);
            return;
        }

        // A triple is read as homogeneous coordinates, made real and normalized; its kind picks
        // the shape, 0 or 1 a point and 2 a line, and any other kind draws nothing.
        if (target.getType() == 14 && ((ComplexList) target).isTriple()) {
            Vec vec = ((ComplexList) target).toVec();
            this.pointA.assign(vec);
            this.pointA.realify();
            this.pointA.normalize();
            // the drawing keeps y downwards, as setVector gives it for a pair
            this.pointA.negateY();

            if (vec.kind == 1 || vec.kind == 0) {
                this.compiler.getDrawBuffer().drawPoint(this.pointA);
            }

            if (vec.kind == 2) {
                this.compiler.getDrawBuffer().drawLine(this.pointA);
            }
            return;
        }

        // Any other list draws an arrow only when it has exactly two entries that each pass
        // isSupportedArg; anything else is ignored without error.
        if (target.getType() == 14) {
            ComplexList list = (ComplexList) target;
            if (this.isPairOfPoints(list)) {
                TypedValue value0 = (ScriptValue) list.get(0);
                TypedValue value1 = (ScriptValue) list.get(1);

                if (value0.getType() == 11 && ((PGElement) value0).isTemporary()) {
                    this.pointA.assign(((PGPoint) value0).coords);
                } else {
                    this.pointA.setFromComplexList((ComplexList) value0);
                    this.pointA.realify();
                }

                if (value1.getType() == 11 && ((PGElement) value1).isTemporary()) {
                    this.pointB.assign(((PGPoint) value1).coords);
                } else {
                    this.pointB.setFromComplexList((ComplexList) value1);
                    this.pointB.realify();
                }

                // difference holds A dehomogenized, and combined holds the normalized direction
                // from A to B.
                this.difference.assign(this.pointA).dehomogenize();
                this.combined.assign(this.pointB).dehomogenize().subtract(this.difference).normalize();
                this.compiler.getDrawBuffer().addArrow(this.pointA, this.pointB, false);
            }
        }
    }

    public boolean isSupportedArg(ScriptValue value) {
        if (value.getType() == 11 && ((PGElement) value).isTemporary()) {
            return true;
        }

        if (value.getType() != 14) {
            return false;
        } else {
            ComplexList list = (ComplexList) value;
            // && binds tighter than ||, so any pair is accepted while a triple needs tag 0 or 1; a
            // triple with another tag cannot be an arrow end.
            return list.isPair() || list.isTriple() && (list.tag == 1 || list.tag == 0);
        }
    }

    public boolean isPairOfPoints(ComplexList pair) {
        return pair.size() == 2 && this.isSupportedArg((ScriptValue) pair.get(0)) && this.isSupportedArg((ScriptValue) pair.get(1));
    }

    public boolean styleChanged;

    @Override
    public ScriptValue evaluate() {
        // An undefined argument returns before any beginDrawing, so nothing needs closing.
        if (args[0].isUndefined()) {
            return NullValue.INSTANCE;
        }
        // Style comes before process so the buffer settings are in place while drawing;
        // endStyleChange then pairs the beginDrawing, if there was one.
        if (((EditorMode) compiler).active) {
            applyStyleProperties();
            process(evaluateArg(args[0]));
            endStyleChange();
        }
        return NullValue.INSTANCE;
    }

    /**
     * Only the first modifier calls beginDrawing. Returning true latches the caller's flag, so
     * later modifiers skip it.
     */
    private boolean beginStyleChange(boolean changed) {
        if (!changed) {
            compiler.getDrawBuffer().beginDrawing();
        }
        return true;
    }

    public void applyStyleProperties() {
        // Reset on each evaluation so that each beginDrawing is matched by exactly one endDrawing.
        styleChanged = false;
        // Parameters apply in list order, and later ones overwrite earlier ones: size = 3 followed
        // by linesize = 1 leaves point size 3 and line width 1, while the reverse order gives
        // width 3. Unknown names or wrong value types are skipped silently.
        for (int i = 0; i < getParameters().size(); ++i) {
            Parameter p = (Parameter) getParameters().get(i);
            String pname = p.getName();
            TypedValue value = p.args[0].evaluate();
            if ("size".equals(pname) && (value.getType() == 2)) {
                styleChanged = beginStyleChange(styleChanged);
                compiler.getDrawBuffer().setPointSize(((Complex) value).real);
                compiler.getDrawBuffer().setLineWidth(((Complex) value).real);
            }
            if ("linesize".equals(pname) && (value.getType() == 2)) {
                styleChanged = beginStyleChange(styleChanged);
                compiler.getDrawBuffer().setLineWidth(((Complex) value).real);
            }
            if ("pointsize".equals(pname) && (value.getType() == 2)) {
                styleChanged = beginStyleChange(styleChanged);
                compiler.getDrawBuffer().setPointSize(((Complex) value).real);
            }
            if ("alpha".equals(pname) && (value.getType() == 2)) {
                styleChanged = beginStyleChange(styleChanged);
                compiler.getDrawBuffer().setAlpha(((Complex) value).real);
            }
            // color sets both fill and stroke, unlike pointcolor and linecolor.
            if ("color".equals(pname) && (value.getType() == 14)) {
                styleChanged = beginStyleChange(styleChanged);
                compiler.getDrawBuffer().setFillColorFrom((ComplexList) value);
                compiler.getDrawBuffer().setColor((ComplexList) value);
            }
            if ("linecolor".equals(pname) && (value.getType() == 14)) {
                styleChanged = beginStyleChange(styleChanged);
                compiler.getDrawBuffer().setColor((ComplexList) value);
            }
            if ("pointcolor".equals(pname) && (value.getType() == 14)) {
                styleChanged = beginStyleChange(styleChanged);
                compiler.getDrawBuffer().setFillColorFrom((ComplexList) value);
            }
            // noborder and border drive the same filled flag in opposite senses: noborder true and
            // border false both set filled true, and the later parameter wins.
            if ("noborder".equals(pname) && (value.getType() == 1)) {
                styleChanged = beginStyleChange(styleChanged);
                compiler.getDrawBuffer().setFilled(((BoolValue) value).value);
            }
            if ("border".equals(pname) && (value.getType() == 1)) {
                styleChanged = beginStyleChange(styleChanged);
                compiler.getDrawBuffer().setFilled(!((BoolValue) value).value);
            }
        }
    }

    /**
     * endDrawing runs only when applyStyleProperties began drawing.
     */
    public void endStyleChange() {
        if (styleChanged) {
            compiler.getDrawBuffer().endDrawing();
        }
    }
}
