package app.ui;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;
import de.telnetec.ports.Dispatcher;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

/**
 * How values, coordinates and equations are written out for the user: formats[n] shows n
 * digits after the decimal point. The port whose texts are being formatted sets the digits and
 * the coordinate mode beforehand.
 */
public class AttributeContext {

    public static final DecimalFormat[] formats = new DecimalFormat[17];

    /** Coordinate modes: points as (x, y), or as homogeneous [x, y, z]. */
    public static final int CARTESIAN = 0;
    public static final int HOMOGENEOUS = 1;

    /** Flag: show points with an imaginary part as they are instead of as undefined. */
    public static final int SHOW_COMPLEX = 1;

    private static int digits = 4;
    private static int flags = 0;

    static {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
        StringBuffer pattern = new StringBuffer("0");
        for (int i = 0; i < formats.length; i++) {
            formats[i] = new DecimalFormat(pattern.toString(), symbols);
            pattern.append(i == 0 ? ".#" : "#");
        }
    }

    public static final AttributeContext DEFAULT = new AttributeContext(null);

    public Dispatcher dispatcher;

    /** The format of numbers in this context. */
    public DecimalFormat formatter;

    /**
     * The display formats the format menus show and set; each name is also the message key of
     * its choices (name + value + ".name"). Points: 0 (x, y), 1 [x, y, z]; lines: 0 equation,
     * 1 [a, b, c], 2 normal form; circles: 0 centre and radius, 1 equation. The distance format
     * (0 to 3) is the number of decimals, the angle format (0 to 2) the unit of angles.
     */
    public ObservableInt pointFormat = new ObservableInt("pointFormat", CARTESIAN);
    public ObservableInt lineFormat = new ObservableInt("lineFormat", 0);
    public ObservableInt circleFormat = new ObservableInt("circleFormat", 0);
    public ObservableInt distanceFormat = new ObservableInt("distanceFormat", 1);
    public ObservableInt angleFormat = new ObservableInt("angleFormat", 0);

    public AttributeContext(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
        formatter = formats[digits];
        if (dispatcher == null) {
            return;
        }
        // a construction's texts show its numbers with the decimals of the distance format, and
        // are computed anew when a format is chosen
        formatter = formats[distanceFormat.value];
        Observer shown = new Observer() {
            public void update(Observable o, Object arg) {
                formatter = formats[distanceFormat.value];
                AttributeContext.this.dispatcher.rebuild();
            }
        };
        pointFormat.addObserver(shown);
        lineFormat.addObserver(shown);
        circleFormat.addObserver(shown);
        distanceFormat.addObserver(shown);
        angleFormat.addObserver(shown);
    }

    /**
     * The number of digits after the decimal point, 0 to 16.
     */
    public static void setPortStyle(int digitCount) {
        digits = Math.max(0, Math.min(formats.length - 1, digitCount));
        DEFAULT.formatter = formats[digits];
    }

    public static void setPortFlags(int portFlags) {
        flags = portFlags;
    }

    public static void setPortMode(int portMode) {
        DEFAULT.pointFormat.setValue(portMode);
    }

    public static void append(StringBuffer buffer, Vec2 v, DecimalFormat df) {
        buffer.append('[');
        buffer.append(Complex.format(v.real1, v.imag1, df));
        buffer.append(", ");
        buffer.append(Complex.format(v.real2, v.imag2, df));
        buffer.append(']');
    }

    public static void appendValue(StringBuffer buffer, Complex value) {
        DEFAULT.formatValue(buffer, value);
    }

    public void formatValue(StringBuffer buffer, Complex value) {
        buffer.append(value.format(formatter));
    }

    /**
     * A point: (x, y) when finite, otherwise or in homogeneous mode [x, y, z].
     */
    public void appendCoordinates(StringBuffer buffer, Vec v) {
        if (v.isUndefined()) {
            buffer.append("---");
            return;
        }
        if (pointFormat.value == CARTESIAN && !v.isInfinite()) {
            Complex x = new Complex(v.real1, v.imag1).divide(v.real3, v.imag3);
            Complex y = new Complex(-v.real2, -v.imag2).divide(v.real3, v.imag3);
            if ((flags & SHOW_COMPLEX) == 0 && (Math.abs(x.imag) + Math.abs(y.imag) > 1e-8)) {
                buffer.append("---");
                return;
            }
            buffer.append('(');
            buffer.append(Complex.format(x.real, (flags & SHOW_COMPLEX) == 0 ? 0.0 : x.imag, formatter));
            buffer.append(", ");
            buffer.append(Complex.format(y.real, (flags & SHOW_COMPLEX) == 0 ? 0.0 : y.imag, formatter));
            buffer.append(')');
        } else {
            buffer.append(new Vec(v).negateY().format(formatter));
        }
    }

    /**
     * A line a x + b y + c = 0, written with the coefficients scaled so the largest is 1, or in
     * normal form (format 2) so that a^2 + b^2 = 1.
     */
    public void appendLine(StringBuffer buffer, Vec v) {
        if (v.isDegenerate()) {
            buffer.append("---");
            return;
        }
        if (lineFormat.value == 1) {
            buffer.append(new Vec(v).negateY().canonicalize().format(formatter));
            return;
        }
        double a = v.real1, b = -v.real2, c = v.real3;
        double max = lineFormat.value == 2 ? Math.sqrt(a * a + b * b)
                : Math.max(Math.abs(a), Math.max(Math.abs(b), Math.abs(c)));
        a /= max;
        b /= max;
        c /= max;
        buffer.append(formatter.format(a)).append("x");
        buffer.append(b < 0 ? " - " : " + ").append(formatter.format(Math.abs(b))).append("y");
        buffer.append(" = ").append(formatter.format(-c));
    }

    /**
     * An angle given in radians, in the angle format: degrees, radians or multiples of pi.
     */
    public String formatAngle(Complex radians) {
        double scale = angleFormat.value == 0 ? 180 / Math.PI
                : angleFormat.value == 1 ? 1 : 1 / Math.PI;
        String unit = angleFormat.value == 0 ? "\u00b0" : angleFormat.value == 1 ? "" : "\u03c0";
        return Complex.format(radians.real * scale, radians.imag * scale, formats[2]).concat(unit);
    }

    /**
     * A circle as (x - mx)^2 + (y - my)^2 = r^2.
     */
    public void appendCenteredConic(StringBuffer buffer, Matrix m) {
        double a = m.get(0, 0);
        if (a == 0.0 || circleFormat.value != 0) {
            appendConic(buffer, m);
            return;
        }
        double mx = -m.get(0, 2) / a;
        double my = m.get(1, 2) / a;
        double r2 = mx * mx + my * my - m.get(2, 2) / a;
        buffer.append("(x").append(mx < 0 ? " + " : " - ").append(formatter.format(Math.abs(mx))).append(")^2 + ");
        buffer.append("(y").append(my < 0 ? " + " : " - ").append(formatter.format(Math.abs(my))).append(")^2 = ");
        buffer.append(formatter.format(r2));
    }

    /**
     * A conic a x^2 + b xy + c y^2 + d x + e y = f, from its symmetric matrix.
     */
    public void appendConic(StringBuffer buffer, Matrix m) {
        double[] terms = {m.get(0, 0), -2 * m.get(0, 1), m.get(1, 1), 2 * m.get(0, 2), -2 * m.get(1, 2)};
        String[] names = {"x^2", "xy", "y^2", "x", "y"};
        double max = Math.abs(m.get(2, 2));
        for (int i = 0; i < terms.length; i++) {
            max = Math.max(max, Math.abs(terms[i]));
        }
        if (max == 0.0 || Double.isNaN(max)) {
            buffer.append("---");
            return;
        }
        boolean first = true;
        for (int i = 0; i < terms.length; i++) {
            double t = terms[i] / max;
            if (t == 0.0) {
                continue;
            }
            if (first) {
                buffer.append(t < 0 ? "-" : "");
            } else {
                buffer.append(t < 0 ? " - " : " + ");
            }
            buffer.append(formatter.format(Math.abs(t))).append(names[i]);
            first = false;
        }
        buffer.append(" = ").append(formatter.format(-m.get(2, 2) / max));
    }
}
