package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.telnetec.Cindy;
import de.telnetec.algorithms.CircleMP;
import de.telnetec.algorithms.ConstructionTestBase;
import de.telnetec.algorithms.Locus;
import de.telnetec.algorithms.PointOnCircle;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The locus of a point running on a circle, written as RecognizeLocus writes it, lies on that
 * circle and goes round it, so the circle through its samples is that circle.
 */
public class LocusRecognitionTest extends ConstructionTestBase {

    @BeforeClass
    public static void settings() {
        Preferences.loadDefaults();
        Localizer.setLocaleByName("en");
    }

    /** The real x and y of a written sample "[x+i*0.0,y+i*0.0,1.0+i*0.0]". */
    private static double[] parse(String line) {
        String[] parts = line.substring(1, line.length() - 1).split(",");
        return new double[] {real(parts[0]), real(parts[1])};
    }

    private static double real(String part) {
        return Double.parseDouble(part.substring(0, part.indexOf("+i*")));
    }

    @Test
    public void theLocusOfAPointOnACircleIsThatCircle() {
        PGPoint center = point(1, 2), rim = point(4, 2);
        PGConic circle = (PGConic) build(new CircleMP(), center, rim)[0];
        PointOnCircle on = new PointOnCircle();
        on.setGeometry(dispatcher.kernel.getGeometry());
        on.setInputs(new PGElement[] {circle});
        on.createOutputs();
        on.bindElement(on.getOutput()[0], new Vec(1, 5, 1));
        on.stopDrag();
        on.refresh();
        on.compute();
        on.updateOutputs();
        on.finish();
        PGPoint mover = (PGPoint) dispatcher.addElement(on.getOutput()[0]);
        Locus tracing = new Locus();
        build(tracing, mover, circle, mover);
        TracedLocus locus = (TracedLocus) tracing.getOutput()[0];
        if (Cindy.replaceLoci) {
            // with loci replaced by the curves they are, the construction takes it for the circle
            assertTrue(locus.isReachableFrom(circle));
        }

        StringWriter out = new StringWriter();
        PrintWriter writer = new PrintWriter(out);
        locus.writeSamples(900, writer, dispatcher.kernel);
        writer.flush();
        List<double[]> samples = new ArrayList<double[]>();
        for (String line : out.toString().split("\\R")) {
            if (line.startsWith("[")) {
                samples.add(parse(line));
            }
        }
        assertTrue("too few samples: " + samples.size(), samples.size() >= 20);

        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE;
        for (double[] p : samples) {
            assertEquals(3.0, Math.hypot(p[0] - 1, p[1] - 2), 1e-6);
            minX = Math.min(minX, p[0]);
            maxX = Math.max(maxX, p[0]);
        }
        // the samples go round the circle
        assertTrue(minX < -1.5 && maxX > 3.5);

        // the circle through three samples spread over the locus is the circle
        double[] p = samples.get(0), q = samples.get(samples.size() / 3), r = samples.get(2 * samples.size() / 3);
        double d = 2 * (p[0] * (q[1] - r[1]) + q[0] * (r[1] - p[1]) + r[0] * (p[1] - q[1]));
        double pp = p[0] * p[0] + p[1] * p[1], qq = q[0] * q[0] + q[1] * q[1], rr = r[0] * r[0] + r[1] * r[1];
        double cx = (pp * (q[1] - r[1]) + qq * (r[1] - p[1]) + rr * (p[1] - q[1])) / d;
        double cy = (pp * (r[0] - q[0]) + qq * (p[0] - r[0]) + rr * (q[0] - p[0])) / d;
        assertEquals(1.0, cx, 1e-6);
        assertEquals(2.0, cy, 1e-6);
        assertEquals(3.0, Math.hypot(p[0] - cx, p[1] - cy), 1e-6);
    }
}
