/*
 * Script function that shades a rectangle in the draw buffer. evaluate pushes the two coordinate
 * variables around drawShading and then pops them. drawShading reads the modifiers, evaluates the
 * two corner arguments and registers a colour provider, which turns each sampled point's
 * expression result into a clamped RGB or gray colour. Alpha and both resolutions live in fields
 * that the provider reads.
 */
package app.ui;

import app.geometry.Parameter;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

import java.awt.Color;

/**
 * CindyScript color plot: evaluates its expression for points in the area between
 * two corners and shades them by the resulting color or gray value.
 * Supports alpha, pixel resolution and start resolution modifiers.
 */
public class ShadedPlot extends ArgumentFormula {

    public Complex startValue = new Complex();
    public Complex endValue = new Complex();
    public Vec startVec = new Vec();
    public Vec endVec = new Vec();
    public Vec colorStart = new Vec();
    public Vec colorEnd = new Vec();
    public Vec colorMid = new Vec();
    public Vec colorPoint = new Vec();
    /**
     * readParameters does not reset this field, so a pxlres value stays in force until a later
     * pxlres changes it.
     */
    public double pixelResolution = 2;
    /**
     * -1 means unset; drawShading raises it to at least pixelResolution.
     */
    public double startResolution = -1;
    public double alphaValue = 1;
    public double alphaParam = 1;
    public Vec2 startPixel = new Vec2();
    public Vec2 endPixel = new Vec2();
    public ComplexList pointList = new ComplexList();
    public boolean alphaDynamic;
    public ScriptNode alphaTerm = NullValue.INSTANCE;
    public boolean parametersRead;

    public ShadedPlot(CindyScriptCompiler compiler) {
        super(compiler);
    }

    public ScriptValue evaluate() {
        ScriptNode path = args[0];
        if (path.isUndefined())
            return NullValue.INSTANCE;
        if (((EditorMode) compiler).active) {
            firstVariable().push();
            secondVariable().push();
            drawShading();
            firstVariable().pop();
            secondVariable().pop();
        }
        return NullValue.INSTANCE;
    }

    /**
     * Render the shaded area using a color provider driven by both coordinates of each point.
     */
    private void drawShading() {
        readParameters();

        Vec start = new Vec();
        Vec end = new Vec();
        evaluateArg(args[1]).setVector(start);
        evaluateArg(args[2]).setVector(end);

        PointColorProvider provider = new PointColorProvider() {
            public Color colorAt(Vec point) {
                // Dehomogenizing first lets real1 and real2 serve as the point's coordinates.
                point.dehomogenize();
                startValue.setReal(point.real1);
                endValue.setReal(point.real2);
                // These fields are reused for each point, so every call overwrites the previous
                // values.
                pointList.clear();
                pointList.add(startValue);
                pointList.add(endValue);
                firstVariable().setTopCopy(startValue);
                secondVariable().setTopCopy(endValue);
                compiler.symbolTable.hashVariable.setTopCopy(pointList);
                TypedValue result = args[0].evaluate();
                // Alpha is refreshed after the expression runs, so a dynamic alpha term sees this
                // point's variables.
                refreshAlpha(ShadedPlot.this);
                // type 14: a list, read as an RGB color
                if (result.getType() == 14) {
                    Vec color = ((ComplexList) result).toVec();
                    if (color != null) {
                        clampVector(ShadedPlot.this, color);
                        // Each clamped channel is scaled by 255 and truncated, so 0.5 gives 127.
                        return ColorUtil.cachedColor((int) (255 * color.real1), (int) (255 * color.real2),
                                (int) (255 * color.real3), alphaValue);
                    }
                }
                // type 2: a number, read as a gray value
                if (result.getType() == 2) {
                    Complex luminance = (Complex) result;
                    clampScalar(ShadedPlot.this, luminance);
                    int value = (int) (255 * luminance.real);
                    return ColorUtil.cachedColor(value, value, value, alphaValue);
                }
                // Any other result type, or a list that yields no vector, gives a transparent
                // pixel.
                return ColorUtil.transparent;
            }
        };
        // With pxlres 2 and no startres, -1 becomes 2; the int casts then truncate, so 2.7 would
        // become 2.
        startResolution = Math.max(pixelResolution, startResolution);
        compiler.getDrawBuffer().addShape(start, end, provider, (int) startResolution,
                (int) pixelResolution);
    }

    /**
     * Re-evaluate a dynamic alpha term, clamped to [0, 1].
     */
    private void updateAlpha() {
        // Starts from the fixed alpha each time, so a term giving a non-number falls back to it.
        alphaValue = alphaParam;
        if (alphaDynamic && !alphaTerm.isUndefined()) {
            TypedValue result = alphaTerm.evaluate();
            if (result.getType() == 2)
                alphaValue = ((Complex) result).real;
        }
        // Clamped to [0, 1]: 1.4 becomes 1, and -0.2 becomes 0.
        if (alphaValue > 1)
            alphaValue = 1;
        if (alphaValue < 0)
            alphaValue = 0;
    }

    private void clampVec(Vec color) {
        if (color == null)
            return;
        if (color.real1 > 1)
            color.real1 = 1;
        if (color.real1 < 0)
            color.real1 = 0;
        if (color.real2 > 1)
            color.real2 = 1;
        if (color.real2 < 0)
            color.real2 = 0;
        if (color.real3 > 1)
            color.real3 = 1;
        if (color.real3 < 0)
            color.real3 = 0;
    }

    private void clampComplex(Complex luminance) {
        if (luminance == null)
            return;
        if (luminance.real > 1)
            luminance.real = 1;
        if (luminance.real < 0)
            luminance.real = 0;
    }

    /**
     * Read and cache plugin parameters (pixelResolution, startResolution, alpha)
     * from the modifier list.
     */
    private void readParameters() {
        // Resets these fields so that a modifier removed since the last run no longer applies.
        parametersRead = false;
        alphaParam = 1;
        alphaDynamic = false;
        startResolution = -1;
        for (int i = 0; i < getParameters().size(); i++) {
            Parameter param = (Parameter) getParameters().get(i);
            String key = param.getName();
            TypedValue value = param.args[0].evaluate();
            if ("alpha".equals(key)) {
                if (value.getType() == 2) {
                    alphaParam = ((Complex) value).real;
                } else if (!param.args[0].isUndefined()) {
                    alphaTerm = param.args[0];
                    alphaDynamic = true;
                }
            }
            if ("pxlres".equals(key) && value.getType() == 2)
                pixelResolution = ((Complex) value).real;
            if ("startres".equals(key) && value.getType() == 2)
                startResolution = ((Complex) value).real;
        }
    }

    public static void refreshAlpha(ShadedPlot b) {
        b.updateAlpha();
    }

    public static void clampVector(ShadedPlot b, Vec color) {
        b.clampVec(color);
    }

    public static void clampScalar(ShadedPlot b, Complex luminance) {
        b.clampComplex(luminance);
    }
}
