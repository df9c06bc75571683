/*
 * Script function that draws an arrow between two points, each given as a ComplexList, into the
 * compiler's draw buffer, and always returns NullValue. Drawing happens only when both arguments
 * pass the list type check, the compiler (cast to EditorMode) is active and both converted vectors
 * are defined. Optional named parameters change line width, alpha and color first.
 * readStyleArguments sets the shared styleChanged flag and opens a drawing block on the buffer,
 * and flushStyle reads the flag to close that block, so the two calls must stay around addArrow in
 * that order.
 */
package app.ui;

import app.geometry.Parameter;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

public class ConnectFormula extends ArgumentFormula {

    public ConnectFormula(CindyScriptCompiler compiler) {
        super(compiler);
    }

    /**
     * Work vectors are fields reused on every call, and setFromComplexList overwrites them each
     * time, so nothing carries over between evaluations.
     */
    public Vec startVec = new Vec();
    public Vec endVec = new Vec();
    public Vec midVec = new Vec();
    public Vec normalVec = new Vec();
    public Vec2 offset = new Vec2();
    public boolean styleChanged;

    public ScriptValue evaluate() {
        if (args[0].isUndefined() || args[1].isUndefined()) {
            return NullValue.INSTANCE;
        }
        TypedValue arg1 = evaluateArg(args[0]);
        TypedValue arg2 = evaluateArg(args[1]);

        if (arg1.getType() != 14 || arg2.getType() != 14) {
            failIfArgumentMissing();
            return NullValue.INSTANCE;
        }
        // This check comes after both arguments are evaluated, so an inactive editor still
        // evaluates them but draws nothing.
        if (!((EditorMode) compiler).active) {
            return NullValue.INSTANCE;
        }
        startVec.setFromComplexList((ComplexList) arg1);
        endVec.setFromComplexList((ComplexList) arg2);

        if (startVec.isUndefined() || endVec.isUndefined()) {
            return NullValue.INSTANCE;
        }

        // Style must be read before addArrow so that the width, alpha and color set on the buffer
        // apply to this arrow.
        readStyleArguments();

        startVec.normalize();
        endVec.normalize();

        normalVec.assign(startVec).normalize();
        // normalized cross product of both homogenized points
        midVec.assign(endVec).normalize().cross(normalVec).normalize();

        compiler.getDrawBuffer().addArrow(startVec, endVec, false);
        // Closes the drawing block only if readStyleArguments opened one, which keeps beginDrawing
        // and endDrawing paired.
        flushStyle();

        return NullValue.INSTANCE;
    }

    private void flushStyle() {
        if (styleChanged) {
            compiler.getDrawBuffer().endDrawing();
        }
    }

    private void readStyleArguments() {
        styleChanged = false;
        // Each named parameter is evaluated on every call. "size" and "linesize" both set line
        // width, and "color" and "linecolor" both set color, so when both names appear the one
        // later in the list wins. A value whose type code does not match is ignored without error.
        for (int i = 0; i < getParameters().size(); i++) {
            Parameter param = (Parameter) getParameters().get(i);
            String argName = param.getName();
            TypedValue argValue = param.args[0].evaluate();

            if (argName.equals("size") && argValue.getType() == 2) {
                styleChanged = markStyleChanged(styleChanged);
                compiler.getDrawBuffer().setLineWidth(((Complex) argValue).real);
            }
            if (argName.equals("linesize") && argValue.getType() == 2) {
                styleChanged = markStyleChanged(styleChanged);
                compiler.getDrawBuffer().setLineWidth(((Complex) argValue).real);
            }
            if (argName.equals("alpha") && argValue.getType() == 2) {
                styleChanged = markStyleChanged(styleChanged);
                compiler.getDrawBuffer().setAlpha(((Complex) argValue).real);
            }

            if (argName.equals("color") && argValue.getType() == 14) {
                styleChanged = markStyleChanged(styleChanged);
                compiler.getDrawBuffer().setColor((ComplexList) argValue);
            }
            if (argName.equals("linecolor") && argValue.getType() == 14) {
                styleChanged = markStyleChanged(styleChanged);
                compiler.getDrawBuffer().setColor((ComplexList) argValue);
            }
        }
    }

    /**
     * Calls beginDrawing only on the first style change of a pass and then returns true. Example:
     * with size and color both given, beginDrawing runs once, and flushStyle later runs endDrawing
     * once.
     */
    private boolean markStyleChanged(boolean styleChanged) {
        if (!styleChanged) {
            compiler.getDrawBuffer().beginDrawing();
        }
        return true;
    }

}
