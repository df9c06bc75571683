/*
 * Plots up to ten rows of numbers as scrolling line charts stacked in one grid, each row keeping
 * its past values in a ring buffer with one slot per pixel column. readParameters turns named
 * script parameters into size, range modes, colors and texts. drawChild stores a row's newest
 * value at the shared write position lastindex, picks the vertical range by the row's mode and
 * draws the stored values in that row's band. Only advance moves lastindex, so drawChild calls
 * between two advance calls overwrite the same slot.
 */
package app.geometry;

import app.ui.BoolValue;
import app.ui.ComplexList;
import app.ui.ScriptValue;
import app.ui.StringValue;
import app.ui.TypedValue;

import app.ui.GridPainter;
import app.ui.Value;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

import java.util.ArrayList;

public class HistoryPlot extends GridPainter {
    // HISTORY
    public int historysize = 500;

    /**
     * Sized once to 505 columns from the starting historysize; later changes of historysize don't
     * resize it.
     */
    public double[][] history = new double[10][historysize + 5];

    /**
     * Per-row upper bound kept between draws: the widest value seen in peek mode, the fixed
     * maximum in fixed mode; minelement holds the lower bound the same way.
     */
    public double[] maxelement = new double[10];

    public double[] minelement = new double[10];

    public Vec colors[] = new Vec[10];

    public Vec customcolors[] = new Vec[10];

    /**
     * Per-row range mode: 0 fits the stored history, 1 only ever widens from the stored bounds, 2
     * uses fixed bounds from the parameters.
     */
    public int autorange[] = new int[10];

    public String texts[] = new String[10];

    public boolean showranges = false;

    public int lastindex = 0;

    /**
     * Counts advance calls and never wraps; drawChild uses its own count parameter, which shadows
     * this field.
     */
    public int count = 0;

    /**
     * The modeChanges value seen at each row's last reset; -1 makes a row's first draw reset it
     * unless the counter itself is -1.
     */
    public int laststamps[] = { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };

    public HistoryPlot(final CindyScriptCompiler c) {
        super(c);
        for (int i = 0; i < colors.length; i++) {
            colors[i] = new Vec();
        }

        autorange[0] = 0;
        autorange[1] = 0;
        autorange[2] = 0;
        autorange[3] = 0;
        autorange[4] = 0;
        autorange[5] = 0;
        autorange[6] = 0;
        autorange[7] = 0;
        autorange[8] = 0;
        autorange[9] = 0;

        texts[0] = "";
        texts[1] = "";
        texts[2] = "";
        texts[3] = "";
        texts[4] = "";
        texts[5] = "";
        texts[6] = "";
        texts[7] = "";
        texts[8] = "";
        texts[9] = "";
    }

    /**
     * Passes j / i to setScale for the first i colors, then divides by 0.6; for i = 4 the rows get
     * 0, 0.25, 0.5 and 0.75 before the division. i must not exceed 10, the array length.
     */
    public void drawTicks(int i) {
        for (int j = 0; j < i; j++) {
            colors[j].setScale(j / (double) i).divideScalar(0.6);
        }
    }

    // the minimal size of the range in the history
    public double eps = 0.001;

    // fills the whole history of row i with the given value
    public void resetHistory(int i, Complex a) {
        // The literal 500 equals the width cap in readParameters; resetting min and max also
        // restarts peek mode's running range.
        double value = a.real;
        for (int k = 0; k < 500; k++) {
            history[i][k] = value;
        }
        maxelement[i] = value;
        minelement[i] = value;
        laststamps[i] = compiler.getDispatcher().modeChanges;
    }

    // moves the write position of the history ring forward
    public void advance() {
        lastindex++;
        count++;
        if (lastindex >= historysize) {
            lastindex = 0;
        }
    }

    /**
     * Maps min to 0 and max to 1: p = 3, min = 2, max = 6 gives 0.25. Equal min and max divide by
     * zero, giving infinity or NaN.
     */
    public double normalize(double p, double min, double max) {
        return (p - min) / (max - min);
    }

    public RangeBounds bounds = new RangeBounds();

    // row i --> read this value and show, how it has changed in the past
    public void drawChild(int i, Complex a, int coord, int count) {

        // A fresh row or a change of modeChanges refills the history with the current value, so
        // the curve starts flat.
        if (laststamps[i] != compiler.getDispatcher().modeChanges) {
            resetHistory(i, a);
        }

        compiler.getDrawBuffer().beginDrawing();

        if (customcolors[i] != null)
            compiler.getDrawBuffer().setColor(customcolors[i]);
        else
            compiler.getDrawBuffer().setColor(colors[i]);

        // One sample per pixel column; readParameters caps width at 500, inside the 505-slot rows.
        historysize = width;
        // just leave some space at the borders
        double insideheight = 0.9 * height;
        double hoffset = 0.05 * insideheight;

        history[i][lastindex] = a.real;

        // get size of range
        bounds.min = 0;
        bounds.max = 0;

        switch (autorange[i]) {
        case 0:
            bounds.min = a.real;
            bounds.max = a.real;
            // The scan covers slots 1 to historysize - 1 plus the current value; slot 0 takes part
            // only through the current value when it is the slot just written.
            for (int k = 1; k < historysize; k++) {
                if (bounds.min > history[i][k]) {
                    bounds.min = history[i][k];
                }
                if (bounds.max < history[i][k]) {
                    bounds.max = history[i][k];
                }
            }
            // Widens a near-flat range to 2 * eps: all values 3 give 2.999 to 3.001.
            if (bounds.max - bounds.min < 2 * eps) {
                bounds.max += eps;
                bounds.min -= eps;
            }
            break;
        case 1:
            // Peek mode starts from the stored bounds, so the range only grows until the next
            // reset.
            bounds.min = minelement[i];
            bounds.max = maxelement[i];
            for (int k = 1; k < historysize; k++) {
                if (bounds.min > history[i][k]) {
                    bounds.min = history[i][k];
                }
                if (bounds.max < history[i][k]) {
                    bounds.max = history[i][k];
                }
            }
            minelement[i] = bounds.min;
            maxelement[i] = bounds.max;
            if (bounds.max - bounds.min < 2 * eps) {
                bounds.max += eps;
                bounds.min -= eps;
            }
            break;
        case 2:
            bounds.min = minelement[i];
            bounds.max = maxelement[i];
            break;
        }

        // draw the curve
        for (int a1 = 2; a1 < width; a1++) {
            // Column a1 - 1 gets a vertical segment from the previous sample to its own, oldest at
            // the left. Example, width 100, lastindex 10: a1 = 2 joins slots 11 and 12, a1 = 99
            // joins slots 8 and 9.
            double currentx = a1 - 1;
            // Row i lies in the band at offset (count - i - 1) * height: y = offset + hoffset +
            // insideheight * normalized. Example: count 3, i 0, height 100 maps 0 to 1 onto 204.5
            // to 294.5.
            double baseleft = (-(count - i - 1) * height - hoffset);
            double currentg = -(baseleft - insideheight
                    * normalize(history[i][(lastindex + a1 - width - 1 + historysize)
                        % historysize], bounds.min, bounds.max));
            double current = -(baseleft - insideheight
                    * normalize(history[i][(lastindex + a1 - width + historysize)
                        % historysize], bounds.min, bounds.max));
            compiler.getDrawBuffer().setPosition(transform);
            compiler.getDrawBuffer().drawLine(currentx, currentg, currentx,
                    current);
        }

        // draw the text
        compiler.getDrawBuffer().setPosition(transform);
        // The text goes at x 3 and y = band offset + hoffset, truncated, + 2; in the example (int)
        // turns -204.5 into -204, giving 206.
        if (!texts[i].equals("")) {
            compiler.getDrawBuffer().addLabel(
                    texts[i], 3.0,
                    -(int) (-(count - i - 1) * height - hoffset) + 2, 0);
        }

        // draw Range numbers
        if (showranges) {
            // Both range labels sit at x = width - 3 with alignment 2, the code TextStyleFunction
            // uses for right; for height 100 and text height 12 in the example the maximum lands
            // at 288 and the minimum at 204.
            int th = (int) compiler.getDrawBuffer().getTextHeight();
            compiler.getDrawBuffer().setPosition(transform);
            compiler.getDrawBuffer().addLabel(new Complex(bounds.max).toText(),
                    width - 3,
                    height - th - 2
                            - (int) (-(count - i - 1) * height - hoffset) - 2, 2);
            compiler.getDrawBuffer().addLabel(new Complex(bounds.min).toText(),
                    width - 3,
                    height - th - 2
                            - (int) (-(count - i - 1) * height - hoffset)
                            - height + th + 2, 2);
        }

        compiler.getDrawBuffer().endDrawing();

    }

    public void readParameters() {

        // Flags, custom colors and texts are reset on every read, but autorange, minelement and
        // maxelement are not, so a range mode stays until a range parameter changes it.
        dirty = false;
        drawBack = false;
        showranges = false;
        hasHeight = false;
        originX = 0;
        originY = 0;

        for (int i = 0; i < 10; i++) {
            customcolors[i] = null;
            texts[i] = "";
        }

        for (int i = 0; i < getParameters().size(); i++) {
            final Parameter p = (Parameter) getParameters().get(i);
            final String name = p.getName();
            final TypedValue val = p.args[0].evaluate();

            // Value types as the casts use them: 1 boolean, 2 number, 13 string, 14 list; other
            // types are ignored, and a later parameter overwrites an earlier one.
            if (name.equals("width") && val.getType() == 2) {
                width = (int) ((Complex) val).real;
                if (width > 500)
                    width = 500;
            }
            if (name.equals("height") && val.getType() == 2) {
                height = (int) ((Complex) val).real;
                hasHeight = true;
            }

            if (name.equals("border") && val.getType() == 1) {
                drawBorder = ((BoolValue) val).value;
            }
            if (name.equals("back") && val.getType() == 1) {
                drawBack = ((BoolValue) val).value;
            }
            if (name.equals("back") && val.getType() == 14) {
                backColor.setFromList((ComplexList) val);
                drawBack = true;
            }
            if (name.equals("backalpha") && val.getType() == 2) {
                backAlpha = ((Complex) val).real;
                drawBack = true;
            }

            if ((name.equals("range") || name.equals("ranges"))
                    && val.getType() == 13) {
                String s = ((StringValue) val).text3;
                if (s.equals("auto")) {
                    for (int k = 0; k < 10; k++)
                        autorange[k] = 0;
                }
                if (s.equals("peek")) {
                    for (int k = 0; k < 10; k++)
                        autorange[k] = 1;
                }
            }

            // A list sets rows one by one, using only its first ten items. Example: ["auto", [0,
            // 10]] makes row 0 auto and row 1 fixed from 0 to 10.
            if ((name.equals("range") || name.equals("ranges"))
                    && val.getType() == 14) {
                ArrayList a = ((ComplexList) val);

                for (int k = 0; k < Math.min(10, a.size()); k++) {
                    ScriptValue tot = (ScriptValue) a.get(k);
                    if (tot.getType() == 13) {
                        String s = ((StringValue) tot).text3;
                        if (s.equals("auto"))
                            autorange[k] = 0;
                        if (s.equals("peek"))
                            autorange[k] = 1;
                    }
                    if (tot.getType() == 14
                            && ((ComplexList) tot).isPair()) {
                        Vec2 mi = ((ComplexList) tot).toVec2();
                        autorange[k] = 2;
                        maxelement[k] = mi.real2;
                        minelement[k] = mi.real1;
                    }
                }
            }

            if (name.equals("colors") && val.getType() == 14) {
                ArrayList y = ((ComplexList) val);
                for (int k = 0; k < Math.min(10, y.size()); k++) {
                    ScriptValue tot = (ScriptValue) y.get(k);
                    if (tot.getType() == 14)
                        customcolors[k] = ((ComplexList) tot).toVec();
                }
            }

            if (name.equals("texts") && val.getType() == 14) {
                ArrayList y = ((ComplexList) val);
                for (int k = 0; k < Math.min(10, y.size()); k++) {
                    ScriptValue tot = (ScriptValue) y.get(k);
                    if (tot.getType() == 13) {
                        texts[k] = ((StringValue) tot).text3;
                    }
                }
            }

            if ((name.equals("showranges") || name.equals("showrange"))
                    && val.getType() == 1) {
                showranges = ((BoolValue) val).value;
            }

        }

    }

}
