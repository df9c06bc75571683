/*
 * A script function that draws a label at a position given as a list, with named style parameters
 * applied around the drawing. evaluate needs both arguments defined and the compiler, cast to
 * EditorMode, active, then tries the position first as a pair and then as a vector. applyStyles
 * opens one drawing block on the first style that changes the buffer, and endStyles closes it.
 * Every path returns the null value.
 */
package app.geometry;

import app.ui.ArgumentFormula;
import app.ui.ComplexList;
import app.ui.NullValue;
import app.ui.ScriptValue;
import app.ui.StringValue;
import app.ui.TypedValue;

import app.ui.EditorMode;
import app.ui.Value;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

public class TextStyleFunction extends ArgumentFormula {
    public TextStyleFunction(final CindyScriptCompiler compile) {
        super(compile);
    }

    public Vec m = new Vec();

    /**
     * Pixel offsets for addLabel; like align they persist across calls until a parameter sets them
     * again.
     */
    public int xoffset = 0;

    public int yoffset = 0;

    // 0 = left, 1 = mid, 2 = right
    public int align;

    /**
     * True once applyStyles has opened a drawing block; endStyles closes a block only then,
     * keeping begin and end paired.
     */
    public boolean fontChanged;

    public ScriptValue evaluate() {
        if (args[0].isUndefined() || args[1].isUndefined()) {
            return NullValue.INSTANCE;
        }
        final TypedValue loc = evaluateArg(args[0]);
        final ScriptValue label = args[1].evaluate();
        // A position that isn't a list goes to failIfArgumentMissing; a list with the compiler
        // inactive, or matching neither shape, draws nothing.
        if (loc.getType() == 14) {
            if (((EditorMode) compiler).active) {
                // For a pair, m gets real1, imag1, the negated real2 and imag2, then 1 and 0:
                // real1 1, imag1 2, real2 3, imag2 4 give 1, 2, -3, -4, 1, 0.
                Vec2 pair = ((ComplexList) loc).toVec2();
                if (pair != null) {
                    // Styles are applied only after a position shape is accepted, so a rejected
                    // position leaves no drawing block open.
                    applyStyles();
                    m.setComponents(pair.real1, pair.imag1, -pair.real2, -pair.imag2,
                            1, 0);
                    compiler.getDrawBuffer().setPosition(m);
                    compiler.getDrawBuffer().addLabel(
                            label.format(compiler.getDispatcher().formats),
                            xoffset, yoffset, align);
                    endStyles();
                    return NullValue.INSTANCE;
                }

                Vec point = ((ComplexList) loc).toVec();
                if (point != null) {
                    applyStyles();
                    m.assign(point).negateY();
                    compiler.getDrawBuffer().setPosition(m);
                    compiler.getDrawBuffer().addLabel(
                            label.format(compiler.getDispatcher().formats),
                            xoffset, yoffset, align);
                    endStyles();
                    return NullValue.INSTANCE;
                }

            }
            return NullValue.INSTANCE;
        }
        failIfArgumentMissing();
        return NullValue.INSTANCE;
    }

    /**
     * Opens a block only when changed is false and always returns true, so later styles in the
     * same pass don't open another: with size then color, size opens it and color finds
     * fontChanged true.
     */
    private boolean beginStyleIfNeeded(final boolean changed) {
        if (!changed) {
            compiler.getDrawBuffer().beginDrawing();
        }
        return true;
    }

    public void applyStyles() {
        fontChanged = false;
        // Parameters are read in order, so a later one overrides an earlier one with the same
        // effect; offset after x_offset replaces both offsets.
        for (int i = 0; i < getParameters().size(); i++) {
            final Parameter p = (Parameter) getParameters().get(i);
            final String name = p.getName();
            final TypedValue val = evaluateArg(p.args[0]);
            if (name.equals("size") && val.getType() == 2) {
                fontChanged = beginStyleIfNeeded(fontChanged);
                compiler.getDrawBuffer().setFontSize(((Complex) val).real);
            }
            if (name.equals("x_offset") && val.getType() == 2) {
                xoffset = (int) ((Complex) val).real;
            }
            if (name.equals("y_offset") && val.getType() == 2) {
                yoffset = (int) ((Complex) val).real;
            }

            if (name.equals("offset") && val.getType() == 14) {
                Vec2 offsets = ((ComplexList) val).toVec2();
                // A list for which toVec2 gives null leaves both offsets as they were.
                if (offsets != null) {
                    xoffset = (int) offsets.real1;
                    yoffset = (int) offsets.real2;
                }
            }

            if (name.equals("color") && val.getType() == 14) {
                fontChanged = beginStyleIfNeeded(fontChanged);
                compiler.getDrawBuffer().setColor(((ComplexList) val));
            }
            if (name.equals("alpha") && val.getType() == 2) {
                fontChanged = beginStyleIfNeeded(fontChanged);
                compiler.getDrawBuffer().setAlpha(((Complex) val).real);
            }
            // Any other string leaves align unchanged.
            if (name.equals("align") && val.getType() == 13) {
                String s = ((StringValue) val).text3;
                if (s.equals("left")) {
                    align = 0;
                }
                if (s.equals("right")) {
                    align = 2;
                }
                if (s.equals("mid")) {
                    align = 1;
                }
            }
        }
    }

    public void endStyles() {
        if (fontChanged) {
            compiler.getDrawBuffer().endDrawing();
        }
    }
}
