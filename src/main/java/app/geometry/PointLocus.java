/*
 * Builds a list of plane points from a traced locus. Only when the compiler's EditorMode is active
 * and the argument has type code 11 and is a TracedLocus does it read its parameters, fill the
 * shared points array with samples, and convert each homogeneous sample. In every other case it
 * returns an empty list.
 */
package app.geometry;

import app.ui.EditorMode;
import app.ui.NullValue;
import app.ui.ScriptValue;

import app.ui.Construction;
import app.ui.ComplexList;
import app.ui.Expression;
import app.ui.ScriptFunction;
import app.ui.TracedLocus;
import app.ui.Value;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

public class PointLocus extends ScriptFunction {
	public PointLocus(final CindyScriptCompiler parser) {
		super(parser);
		for (int i = 0; i < points.length; i++)
			points[i] = new Vec();
	}

	/**
	 * One thousand Vecs are allocated once and reused on every evaluation.
	 */
	public Vec[] points = new Vec[1000];
	public Vec p1 = new Vec();
	public Vec2 p2 = new Vec2();
	public Complex aff = new Complex();
	/**
	 * Defaults for the sample spacing and the sample count; readParameters overwrites them, and
	 * the values carry over to later calls.
	 */
	public double delta = 0.02;
	public int maxPoints = 1000;

	@Override
	public ScriptValue evaluate() {
		if (args[0].isUndefined())
			return NullValue.INSTANCE;
		Expression arg0 = args[0].evaluate();

		final Construction ctn = compiler.getKernel();
		ComplexList result = newList();

		if (((EditorMode) compiler).active && arg0.getType() == 11 && arg0 instanceof TracedLocus) {
			readParameters();
			final int l = ((TracedLocus) arg0).fillSamples(maxPoints, delta, points, ctn);
			for (int c = 0; c < l; c++) {
				p1.assign(points[c]);

				aff.assign(p1.real3, p1.imag3);
				// Samples whose third coordinate is zero are skipped, so the result can hold fewer
				// than l points.
				if (!aff.isZero()) {
					aff.assign(p1.real1, p1.imag1);
					aff.divide(p1.real3, p1.imag3);

					p2.real1 = aff.getReal();
					p2.imag1 = aff.getImag();

					// The second coordinate is negated before the division: real parts (2, -4, 2)
					// give 2/2 = 1 and 4/2 = 2.
					aff.assign(-p1.real2, -p1.imag2);
					aff.divide(p1.real3, p1.imag3);

					p2.real2 = aff.getReal();
					p2.imag2 = aff.getImag();

					result.add(p2.asList());
				}
			}
			return result;
		}
		return result;
	}

	/**
	 * Only the tags delta and maxpoints are read, and only when the value has type code 2; other
	 * tags are ignored, and a later duplicate overrides an earlier one.
	 */
	public void readParameters() {
		for (int c = 0; c < getParameters().size(); c++) {
			final Parameter par = (Parameter) getParameters().get(c);
			final String tag = par.getName();
			final Expression x = par.args[0].evaluate();

			if (tag.equals("delta"))
				if (x.getType() == 2)
					delta = ((Complex) x).real;
			if (tag.equals("maxpoints"))
				if (x.getType() == 2)
					maxPoints = (int) ((Complex) x).real;
		}
	}
}
