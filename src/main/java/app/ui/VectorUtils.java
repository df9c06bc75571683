package app.ui;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

/**
 * Transforms built from points: frames that place the unit square on given points, and maps that
 * send given points to others. Matrices come from Matrix.obtain(), so callers may recycle them.
 */
public class VectorUtils {

	//== frames ===========================================================================

	//! The similarity sending (0,0) to origin and (1,0) to unit.
	public static Matrix pointsToMatrix(Vec origin, Vec unit) {
		Complex[] o = affine(origin), u = affine(unit);
		Complex dx = new Complex(u[0]).subtract(o[0]);
		Complex dy = new Complex(u[1]).subtract(o[1]);
		return rows(dx, new Complex(dy).flipSign(), o[0],
				dy, dx, o[1],
				new Complex(), new Complex(), new Complex(1, 0));
	}

	//! The affine map sending (0,0) to origin, (1,0) to xUnit and (0,1) to yUnit.
	public static Matrix threePointsToMatrix(Vec origin, Vec xUnit, Vec yUnit) {
		Complex[] o = affine(origin), x = affine(xUnit), y = affine(yUnit);
		return rows(new Complex(x[0]).subtract(o[0]), new Complex(y[0]).subtract(o[0]), o[0],
				new Complex(x[1]).subtract(o[1]), new Complex(y[1]).subtract(o[1]), o[1],
				new Complex(), new Complex(), new Complex(1, 0));
	}

	/**
	 * The projective map sending (0,0), (1,0), (0,1) and (1,1) to a, b, c and d. Three of the
	 * points on one line give a singular matrix.
	 */
	public static Matrix pointsToMatrix(Vec a, Vec b, Vec c, Vec d) {
		// the frame sending (0,0,1), (1,0,1), (0,1,1), (1,1,1) to a, b, c, d is the frame of the
		// four points after the frame of the unit square
		Matrix target = frame(a, b, c, d);
		Matrix square = frame(new Vec(0, 0, 1), new Vec(1, 0, 1), new Vec(0, 1, 1),
				new Vec(1, 1, 1));
		target.multiply(square.invert());
		square.recycle();
		return target.update();
	}

	/**
	 * The matrix whose columns are multiples of a, b and c that add up to d, so it sends
	 * (1,0,0), (0,1,0), (0,0,1) and (1,1,1) to a, b, c and d.
	 */
	private static Matrix frame(Vec a, Vec b, Vec c, Vec d) {
		Complex det = new Complex().setDeterminant(a, b, c);
		Complex la = new Complex().setDeterminant(d, b, c).divide(det);
		Complex lb = new Complex().setDeterminant(a, d, c).divide(det);
		Complex lc = new Complex().setDeterminant(a, b, d).divide(det);
		Vec sa = new Vec(a).scale(la), sb = new Vec(b).scale(lb), sc = new Vec(c).scale(lc);
		return columns(sa, sb, sc);
	}

	//== maps as script matrices ==========================================================

	//! The translation sending p to q, as a list of three rows.
	public static ComplexList mapFromOnePair(Vec p, Vec q) {
		Complex[] a = affine(p), b = affine(q);
		return toList(rows(new Complex(1, 0), new Complex(), new Complex(b[0]).subtract(a[0]),
				new Complex(), new Complex(1, 0), new Complex(b[1]).subtract(a[1]),
				new Complex(), new Complex(), new Complex(1, 0)));
	}

	//! The similarity (rotation, scaling, translation) sending p1 to q1 and p2 to q2.
	public static ComplexList mapFromTwoPairs(Vec p1, Vec q1, Vec p2, Vec q2) {
		Matrix from = pointsToMatrix(p1, p2);
		Matrix to = pointsToMatrix(q1, q2);
		return mapBetween(from, to);
	}

	//! The affine map sending p1, p2, p3 to q1, q2, q3.
	public static ComplexList mapFromThreePairs(Vec p1, Vec q1, Vec p2, Vec q2, Vec p3, Vec q3) {
		Matrix from = threePointsToMatrix(p1, p2, p3);
		Matrix to = threePointsToMatrix(q1, q2, q3);
		return mapBetween(from, to);
	}

	//! The projective map sending p1, p2, p3, p4 to q1, q2, q3, q4.
	public static ComplexList mapFromFourPairs(Vec p1, Vec q1, Vec p2, Vec q2, Vec p3, Vec q3,
			Vec p4, Vec q4) {
		Matrix from = frame(p1, p2, p3, p4);
		Matrix to = frame(q1, q2, q3, q4);
		return mapBetween(from, to);
	}

	// to * from^-1 as a list; both matrices go back to the pool
	private static ComplexList mapBetween(Matrix from, Matrix to) {
		to.multiply(from.invert());
		from.recycle();
		return toList(to);
	}

	//! The translation by the point v: (0,0) goes to v.
	public static Matrix toAffine(Vec v) {
		Complex[] a = affine(v);
		return rows(new Complex(1, 0), new Complex(), a[0],
				new Complex(), new Complex(1, 0), a[1],
				new Complex(), new Complex(), new Complex(1, 0));
	}

	//== reflections ======================================================================

	//! The reflection in the point v (pointreflect), as a list of three rows: p goes to 2v - p.
	public static ComplexList fromVec(Vec v) {
		Complex[] a = affine(v);
		return toList(rows(new Complex(-1, 0), new Complex(), new Complex(a[0]).multiply(2.0),
				new Complex(), new Complex(-1, 0), new Complex(a[1]).multiply(2.0),
				new Complex(), new Complex(), new Complex(1, 0)));
	}

	//! The reflection in the line v = (a, b, c) (linereflect), as a list of three rows:
	//! (a^2 + b^2) p - 2 (v . p) (a, b, 0).
	public static ComplexList wrap(Vec v) {
		Complex a = new Complex(v.real1, v.imag1);
		Complex b = new Complex(v.real2, v.imag2);
		Complex c = new Complex(v.real3, v.imag3);
		Complex aa = new Complex(a).multiply(a);
		Complex bb = new Complex(b).multiply(b);
		Complex ab = new Complex(a).multiply(b).multiply(-2.0);
		return toList(rows(new Complex(bb).subtract(aa), ab, new Complex(a).multiply(c).multiply(-2.0),
				new Complex(ab), new Complex(aa).subtract(bb), new Complex(b).multiply(c).multiply(-2.0),
				new Complex(), new Complex(), new Complex(aa).add(bb)));
	}

	//== helpers ==========================================================================

	// (x/z, y/z) of v
	private static Complex[] affine(Vec v) {
		Complex z = new Complex(v.real3, v.imag3);
		return new Complex[] { new Complex(v.real1, v.imag1).divide(z),
				new Complex(v.real2, v.imag2).divide(z) };
	}

	private static Matrix rows(Complex m00, Complex m01, Complex m02, Complex m10, Complex m11,
			Complex m12, Complex m20, Complex m21, Complex m22) {
		return Matrix.obtain().set(m00.real, m00.imag, m01.real, m01.imag, m02.real, m02.imag,
				m10.real, m10.imag, m11.real, m11.imag, m12.real, m12.imag,
				m20.real, m20.imag, m21.real, m21.imag, m22.real, m22.imag).update();
	}

	private static Matrix columns(Vec a, Vec b, Vec c) {
		return Matrix.obtain().set(a.real1, a.imag1, b.real1, b.imag1, c.real1, c.imag1,
				a.real2, a.imag2, b.real2, b.imag2, c.real2, c.imag2,
				a.real3, a.imag3, b.real3, b.imag3, c.real3, c.imag3).update();
	}

	// the rows of m as a list of three lists of numbers; m goes back to the pool
	private static ComplexList toList(Matrix m) {
		double[][] re = { { m.m00r, m.m01r, m.m02r }, { m.m10r, m.m11r, m.m12r }, { m.m20r, m.m21r, m.m22r } };
		double[][] im = { { m.m00i, m.m01i, m.m02i }, { m.m10i, m.m11i, m.m12i }, { m.m20i, m.m21i, m.m22i } };
		ComplexList list = new ComplexList();
		for (int i = 0; i < 3; i++) {
			ComplexList row = new ComplexList();
			for (int j = 0; j < 3; j++) {
				row.add(new Complex(re[i][j], im[i][j]));
			}
			list.add(row);
		}
		m.recycle();
		return list;
	}
}
