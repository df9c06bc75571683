package app.ui;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.util.ArrayList;

/**
 * A 3x3 matrix with complex entries mIJr + i*mIJi (row I, column J): a conic, given by its
 * symmetric matrix, or a projective transform acting on homogeneous vectors. A new matrix is the
 * identity. Most operations change this matrix in place and return it.
 */
public class Matrix implements Linkable
{

	public double m00r, m00i, m01r, m01i, m02r, m02i,
	              m10r, m10i, m11r, m11i, m12r, m12i,
	              m20r, m20i, m21r, m21i, m22r, m22i;

	// whether this is the identity; kept by the setters, recomputed by update()
	public boolean isIdentity;

	// the kind of transform the owner keeps in this matrix; 0 when none is set
	public int type;

	// relative size below which a determinant or an adjugate entry counts as zero
	private static final double EPSILON = 1e-12;

	// matrices handed back by recycle(), reused by obtain()
	private static final ArrayList POOL = new ArrayList();

	public Matrix()
	{
		setIdentity();
	}

	public Matrix( Complex m00, Complex m01, Complex m02,
	               Complex m10, Complex m11, Complex m12,
	               Complex m20, Complex m21, Complex m22 )
	{
		set( m00.real, m00.imag, m01.real, m01.imag, m02.real, m02.imag,
		     m10.real, m10.imag, m11.real, m11.imag, m12.real, m12.imag,
		     m20.real, m20.imag, m21.real, m21.imag, m22.real, m22.imag );
		update();
	}

	//! A real matrix with the given rows, each holding at least three entries.
	public Matrix( double[] row0, double[] row1, double[] row2 )
	{
		set( row0[0], 0, row0[1], 0, row0[2], 0,
		     row1[0], 0, row1[1], 0, row1[2], 0,
		     row2[0], 0, row2[1], 0, row2[2], 0 );
		update();
	}

	//== pooling ==========================================================================

	//! A recycled matrix, or a new one when none is left; either way the identity.
	public static Matrix obtain()
	{
		synchronized( POOL )
		{
			if( !POOL.isEmpty() )
				return ((Matrix)POOL.remove( POOL.size() - 1 )).setIdentity();
		}
		return new Matrix();
	}

	//! Hands this matrix back for obtain(); the caller must not use it afterwards.
	public void recycle()
	{
		synchronized( POOL )
		{
			if( !POOL.contains( this ) )
				POOL.add( this );
		}
	}

	//== setting ==========================================================================

	public Matrix setIdentity()
	{
		set( 1, 0, 0, 0, 0, 0,
		     0, 0, 1, 0, 0, 0,
		     0, 0, 0, 0, 1, 0 );
		isIdentity = true;
		type = 0;
		return this;
	}

	public Matrix assign( Matrix m )
	{
		set( m.m00r, m.m00i, m.m01r, m.m01i, m.m02r, m.m02i,
		     m.m10r, m.m10i, m.m11r, m.m11i, m.m12r, m.m12i,
		     m.m20r, m.m20i, m.m21r, m.m21i, m.m22r, m.m22i );
		isIdentity = m.isIdentity;
		type = m.type;
		return this;
	}

	//! As a part of the state kept while elements move: link takes the entries of the partner.
	public void link( Linkable l ){ assign( (Matrix)l ); }
	// a matrix holds no link to release
	public void unlink(){}
	public Linkable getLinked(){ return new Matrix().assign( this ); }

	//! Set all entries row by row, real and imaginary part of each; call update() afterwards.
	public Matrix set( double m00r, double m00i, double m01r, double m01i, double m02r, double m02i,
	                   double m10r, double m10i, double m11r, double m11i, double m12r, double m12i,
	                   double m20r, double m20i, double m21r, double m21i, double m22r, double m22i )
	{
		this.m00r = m00r; this.m00i = m00i; this.m01r = m01r; this.m01i = m01i;
		this.m02r = m02r; this.m02i = m02i;
		this.m10r = m10r; this.m10i = m10i; this.m11r = m11r; this.m11i = m11i;
		this.m12r = m12r; this.m12i = m12i;
		this.m20r = m20r; this.m20i = m20i; this.m21r = m21r; this.m21i = m21i;
		this.m22r = m22r; this.m22i = m22i;
		isIdentity = false;
		return this;
	}

	//! The degenerate conic made of the lines g and h: (g*h^T + h*g^T)/2.
	public Matrix set( Vec g, Vec h )
	{
		double[] gr = { g.real1, g.real2, g.real3 }, gi = { g.imag1, g.imag2, g.imag3 };
		double[] hr = { h.real1, h.real2, h.real3 }, hi = { h.imag1, h.imag2, h.imag3 };
		double[] re = new double[9], im = new double[9];
		for( int i = 0; i < 3; i++ )
			for( int j = 0; j < 3; j++ )
			{
				re[3 * i + j] = 0.5 * ( gr[i] * hr[j] - gi[i] * hi[j] + hr[i] * gr[j] - hi[i] * gi[j] );
				im[3 * i + j] = 0.5 * ( gr[i] * hi[j] + gi[i] * hr[j] + hr[i] * gi[j] + hi[i] * gr[j] );
			}
		return write( re, im );
	}

	//! The real part of entry (row, col).
	public double get( int row, int col )
	{
		double[] re = new double[9], im = new double[9];
		read( re, im );
		return re[3 * row + col];
	}

	//! Set entry (row, col) to a real value.
	public Matrix set( int row, int col, double value )
	{
		double[] re = new double[9], im = new double[9];
		read( re, im );
		re[3 * row + col] = value;
		im[3 * row + col] = 0.0;
		write( re, im );
		return update();
	}

	//! Recompute isIdentity from the entries.
	public Matrix update()
	{
		isIdentity = m00r == 1 && m11r == 1 && m22r == 1
		          && m00i == 0 && m11i == 0 && m22i == 0
		          && m01r == 0 && m01i == 0 && m02r == 0 && m02i == 0
		          && m10r == 0 && m10i == 0 && m12r == 0 && m12i == 0
		          && m20r == 0 && m20i == 0 && m21r == 0 && m21i == 0;
		return this;
	}

	//== arithmetic =======================================================================

	public Matrix multiply( Complex c )
	{
		double[] re = new double[9], im = new double[9];
		read( re, im );
		for( int k = 0; k < 9; k++ )
		{
			double r = re[k] * c.real - im[k] * c.imag;
			im[k] = re[k] * c.imag + im[k] * c.real;
			re[k] = r;
		}
		return write( re, im );
	}

	//! this = this * m
	public Matrix multiply( Matrix m )
	{
		double[] ar = new double[9], ai = new double[9], br = new double[9], bi = new double[9];
		read( ar, ai );
		m.read( br, bi );
		double[] re = new double[9], im = new double[9];
		for( int i = 0; i < 3; i++ )
			for( int j = 0; j < 3; j++ )
				for( int k = 0; k < 3; k++ )
				{
					re[3 * i + j] += ar[3 * i + k] * br[3 * k + j] - ai[3 * i + k] * bi[3 * k + j];
					im[3 * i + j] += ar[3 * i + k] * bi[3 * k + j] + ai[3 * i + k] * br[3 * k + j];
				}
		boolean identity = isIdentity && m.isIdentity;
		write( re, im );
		isIdentity = identity;
		return this;
	}

	public Matrix add( Matrix m )
	{
		double[] ar = new double[9], ai = new double[9], br = new double[9], bi = new double[9];
		read( ar, ai );
		m.read( br, bi );
		for( int k = 0; k < 9; k++ )
		{
			ar[k] += br[k];
			ai[k] += bi[k];
		}
		return write( ar, ai );
	}

	//! (this + this^T)/2
	public Matrix symmetrize()
	{
		double[] re = new double[9], im = new double[9];
		read( re, im );
		for( int i = 0; i < 3; i++ )
			for( int j = i + 1; j < 3; j++ )
			{
				double r = 0.5 * ( re[3 * i + j] + re[3 * j + i] );
				double m = 0.5 * ( im[3 * i + j] + im[3 * j + i] );
				re[3 * i + j] = re[3 * j + i] = r;
				im[3 * i + j] = im[3 * j + i] = m;
			}
		boolean identity = isIdentity;
		write( re, im );
		isIdentity = identity;
		return this;
	}

	//! Scale to unit Frobenius norm; the zero matrix stays zero.
	public Matrix normalize()
	{
		double[] re = new double[9], im = new double[9];
		read( re, im );
		double n = 0;
		for( int k = 0; k < 9; k++ )
			n += re[k] * re[k] + im[k] * im[k];
		if( n == 0 )
			return this;
		n = 1 / Math.sqrt( n );
		for( int k = 0; k < 9; k++ )
		{
			re[k] *= n;
			im[k] *= n;
		}
		return write( re, im );
	}

	/**
	 * Replace this matrix by its inverse, the adjugate divided by the determinant. A singular
	 * matrix keeps the adjugate alone, which still maps lines to lines as the inverse would.
	 */
	public Matrix invert()
	{
		if( isIdentity )
			return this;
		double[] re = new double[9], im = new double[9];
		adjugate( re, im );
		Complex det = determinant( new Complex() );
		if( !isSingular( det ) )
		{
			Complex e = new Complex();
			for( int k = 0; k < 9; k++ )
			{
				e.assign( re[k], im[k] ).divide( det );
				re[k] = e.real;
				im[k] = e.imag;
			}
		}
		return write( re, im );
	}

	//== reading ==========================================================================

	public Complex determinant( Complex result )
	{
		double[] re = new double[9], im = new double[9];
		read( re, im );
		return det( re, im, result );
	}

	//! The real part of the determinant.
	public double determinant()
	{
		return determinant( new Complex() ).real;
	}

	//! a^T * this * b, stored in result.
	public Complex bilinearForm( Vec a, Vec b, Complex result )
	{
		Vec mb = apply( b, new Vec() );
		return result.setDot( a, mb );
	}

	//! Column j of the adjugate, stored in v; column 2 is the centre of a conic.
	public Vec adjugateColumn( int j, Vec v )
	{
		double[] re = new double[9], im = new double[9];
		adjugate( re, im );
		v.setComponents( re[j], im[j], re[3 + j], im[3 + j], re[6 + j], im[6 + j] );
		return v;
	}

	//! out = this * in; out may be in.
	public Vec apply( Vec in, Vec out )
	{
		double xr = in.real1, xi = in.imag1, yr = in.real2, yi = in.imag2, zr = in.real3, zi = in.imag3;
		out.setComponents(
			m00r * xr - m00i * xi + m01r * yr - m01i * yi + m02r * zr - m02i * zi,
			m00r * xi + m00i * xr + m01r * yi + m01i * yr + m02r * zi + m02i * zr,
			m10r * xr - m10i * xi + m11r * yr - m11i * yi + m12r * zr - m12i * zi,
			m10r * xi + m10i * xr + m11r * yi + m11i * yr + m12r * zi + m12i * zr,
			m20r * xr - m20i * xi + m21r * yr - m21i * yi + m22r * zr - m22i * zi,
			m20r * xi + m20i * xr + m21r * yi + m21i * yr + m22r * zi + m22i * zr );
		return out;
	}

	// finite entries, not all zero
	public boolean isValid()
	{
		double[] re = new double[9], im = new double[9];
		read( re, im );
		boolean nonzero = false;
		for( int k = 0; k < 9; k++ )
		{
			if( Double.isNaN( re[k] ) || Double.isNaN( im[k] )
			 || Double.isInfinite( re[k] ) || Double.isInfinite( im[k] ) )
				return false;
			if( re[k] != 0 || im[k] != 0 )
				nonzero = true;
		}
		return nonzero;
	}

	//! Exact comparison of all entries.
	public boolean isEqual( Matrix m )
	{
		double[] ar = new double[9], ai = new double[9], br = new double[9], bi = new double[9];
		read( ar, ai );
		m.read( br, bi );
		for( int k = 0; k < 9; k++ )
			if( ar[k] != br[k] || ai[k] != bi[k] )
				return false;
		return true;
	}

	/**
	 * For a conic: the real part of the quadratic terms is definite, as for an ellipse or a
	 * circle; isHyperbola when it is indefinite. A parabola is neither.
	 */
	public boolean isEllipse()
	{
		return m00r * m11r - 0.25 * ( m01r + m10r ) * ( m01r + m10r ) > 0;
	}

	public boolean isHyperbola()
	{
		return m00r * m11r - 0.25 * ( m01r + m10r ) * ( m01r + m10r ) < 0;
	}

	//! The rows as [[a, b, c], [d, e, f], [g, h, i]] with every digit kept.
	public String toPlainString()
	{
		double[] re = new double[9], im = new double[9];
		read( re, im );
		StringBuffer sb = new StringBuffer( "[" );
		for( int i = 0; i < 3; i++ )
		{
			sb.append( i == 0 ? "[" : ", [" );
			for( int j = 0; j < 3; j++ )
			{
				if( j > 0 )
					sb.append( ", " );
				sb.append( new Complex( re[3 * i + j], im[3 * i + j] ).toPlainString() );
			}
			sb.append( "]" );
		}
		return sb.append( "]" ).toString();
	}

	public String toString()
	{
		return toPlainString();
	}

	//== intersections ====================================================================

	/**
	 * The two points where the line meets this conic, stored in a and b; they coincide for a
	 * tangent and are complex for a line that misses a real conic.
	 */
	public void intersectLine( Vec line, Vec a, Vec b )
	{
		// two points of the line, taken as the meets with the coordinate lines
		Vec[] p = { new Vec().cross( line, new Vec( 1, 0, 0 ) ),
		            new Vec().cross( line, new Vec( 0, 1, 0 ) ),
		            new Vec().cross( line, new Vec( 0, 0, 1 ) ) };
		int drop = 0;
		for( int k = 1; k < 3; k++ )
			if( p[k].lengthSquared() < p[drop].lengthSquared() )
				drop = k;
		Vec u = p[drop == 0 ? 1 : 0], v = p[drop == 2 ? 1 : 2];
		// (s*u + t*v) on the conic: s^2*cu + 2*s*t*cm + t^2*cv = 0
		Complex cu = bilinearForm( u, u, new Complex() );
		Complex cv = bilinearForm( v, v, new Complex() );
		Complex cm = bilinearForm( u, v, new Complex() ).add( bilinearForm( v, u, new Complex() ) )
		                 .multiply( 0.5 );
		if( cu.isZero() && cv.isZero() )
		{
			a.assign( u );
			b.assign( v );
			return;
		}
		Complex root = new Complex( cm ).multiply( cm ).subtract( new Complex( cu ).multiply( cv ) ).sqrt();
		Complex plus = new Complex( cm ).flipSign().add( root );
		Complex minus = new Complex( cm ).flipSign().subtract( root );
		if( cu.abs() >= cv.abs() )
		{
			combine( plus, u, cu, v, a );
			combine( minus, u, cu, v, b );
		}
		else
		{
			combine( cv, u, plus, v, a );
			combine( cv, u, minus, v, b );
		}
	}

	/**
	 * The two points where this circle meets the circle c: the meets of this circle with their
	 * radical line.
	 */
	public void intersectCircle( Matrix c, Vec a, Vec b )
	{
		Complex a1 = new Complex( m00r, m00i ), a2 = new Complex( c.m00r, c.m00i );
		// a2*this - a1*c has no quadratic terms: it is the radical line paired with infinity
		Matrix d = new Matrix().assign( this ).multiply( a2 );
		Matrix e = new Matrix().assign( c ).multiply( new Complex( a1 ).flipSign() );
		d.add( e );
		Vec line = new Vec( d.m02r + d.m20r, d.m02i + d.m20i, d.m12r + d.m21r, d.m12i + d.m21i,
		                    d.m22r, d.m22i );
		intersectLine( line, a, b );
	}

	/**
	 * The four points where this conic meets the conic c. A degenerate conic of the pencil
	 * spanned by both is split into two lines, and each line is met with this conic.
	 */
	public void intersectConic( Matrix c, Vec a, Vec b, Vec p, Vec q )
	{
		double[] ar = new double[9], ai = new double[9], br = new double[9], bi = new double[9];
		read( ar, ai );
		c.read( br, bi );
		double[] dr = new double[9], di = new double[9];
		Complex detB = det( br, bi, new Complex() );
		if( isSingular( detB, br, bi ) )
		{
			System.arraycopy( br, 0, dr, 0, 9 );
			System.arraycopy( bi, 0, di, 0, 9 );
		}
		else
		{
			// det(this + t*c) = c3*t^3 + c2*t^2 + c1*t + c0
			Complex c0 = det( ar, ai, new Complex() );
			Complex c1 = mixed( ar, ai, br, bi, 1 );
			Complex c2 = mixed( ar, ai, br, bi, 2 );
			Complex t = cubicRoot( detB, c2, c1, c0 );
			for( int k = 0; k < 9; k++ )
			{
				dr[k] = ar[k] + t.real * br[k] - t.imag * bi[k];
				di[k] = ai[k] + t.real * bi[k] + t.imag * br[k];
			}
		}
		Vec g = new Vec(), h = new Vec();
		splitLines( dr, di, g, h );
		intersectLine( g, a, b );
		intersectLine( h, p, q );
	}

	/**
	 * For a conic: the two points where the line through its centre towards the point at
	 * infinity direction meets it, b on the side the direction points to.
	 */
	public void solve( Vec direction, Vec a, Vec b )
	{
		Vec center = adjugateColumn( 2, new Vec() );
		intersectLine( new Vec().cross( center, direction ), a, b );
		if( center.isInfinite() || a.isInfinite() || b.isInfinite() )
			return;
		Vec c = new Vec( center ).dehomogenize();
		Vec da = new Vec( a ).dehomogenize().subtract( c );
		Vec db = new Vec( b ).dehomogenize().subtract( c );
		Complex sa = new Complex().setDot( da, direction );
		Complex sb = new Complex().setDot( db, direction );
		if( sa.real > sb.real )
		{
			Vec t = new Vec( a );
			a.assign( b );
			b.assign( t );
		}
	}

	//== helpers ==========================================================================

	void read( double[] re, double[] im )
	{
		re[0] = m00r; im[0] = m00i; re[1] = m01r; im[1] = m01i; re[2] = m02r; im[2] = m02i;
		re[3] = m10r; im[3] = m10i; re[4] = m11r; im[4] = m11i; re[5] = m12r; im[5] = m12i;
		re[6] = m20r; im[6] = m20i; re[7] = m21r; im[7] = m21i; re[8] = m22r; im[8] = m22i;
	}

	private Matrix write( double[] re, double[] im )
	{
		return set( re[0], im[0], re[1], im[1], re[2], im[2],
		            re[3], im[3], re[4], im[4], re[5], im[5],
		            re[6], im[6], re[7], im[7], re[8], im[8] );
	}

	// the adjugate (transposed cofactors) of this matrix
	private void adjugate( double[] re, double[] im )
	{
		double[] ar = new double[9], ai = new double[9];
		read( ar, ai );
		for( int i = 0; i < 3; i++ )
			for( int j = 0; j < 3; j++ )
			{
				// cofactor of entry (j, i)
				int r0 = ( j + 1 ) % 3, r1 = ( j + 2 ) % 3, c0 = ( i + 1 ) % 3, c1 = ( i + 2 ) % 3;
				double pr = ar[3 * r0 + c0] * ar[3 * r1 + c1] - ai[3 * r0 + c0] * ai[3 * r1 + c1];
				double pi = ar[3 * r0 + c0] * ai[3 * r1 + c1] + ai[3 * r0 + c0] * ar[3 * r1 + c1];
				double qr = ar[3 * r0 + c1] * ar[3 * r1 + c0] - ai[3 * r0 + c1] * ai[3 * r1 + c0];
				double qi = ar[3 * r0 + c1] * ai[3 * r1 + c0] + ai[3 * r0 + c1] * ar[3 * r1 + c0];
				re[3 * i + j] = pr - qr;
				im[3 * i + j] = pi - qi;
			}
	}

	private static Complex det( double[] re, double[] im, Complex result )
	{
		Vec r0 = new Vec( re[0], im[0], re[1], im[1], re[2], im[2] );
		Vec r1 = new Vec( re[3], im[3], re[4], im[4], re[5], im[5] );
		Vec r2 = new Vec( re[6], im[6], re[7], im[7], re[8], im[8] );
		return result.setDeterminant( r0, r1, r2 );
	}

	// sum of the determinants with `count` rows taken from b and the others from a
	private static Complex mixed( double[] ar, double[] ai, double[] br, double[] bi, int count )
	{
		Complex sum = new Complex(), d = new Complex();
		double[] re = new double[9], im = new double[9];
		for( int mask = 0; mask < 8; mask++ )
		{
			if( Integer.bitCount( mask ) != count )
				continue;
			for( int i = 0; i < 3; i++ )
			{
				boolean fromB = ( mask & ( 1 << i ) ) != 0;
				System.arraycopy( fromB ? br : ar, 3 * i, re, 3 * i, 3 );
				System.arraycopy( fromB ? bi : ai, 3 * i, im, 3 * i, 3 );
			}
			sum.add( det( re, im, d ) );
		}
		return sum;
	}

	private boolean isSingular( Complex det )
	{
		double[] re = new double[9], im = new double[9];
		read( re, im );
		return isSingular( det, re, im );
	}

	// |det| small against the cube of the largest entry
	private static boolean isSingular( Complex det, double[] re, double[] im )
	{
		double max = 0;
		for( int k = 0; k < 9; k++ )
			max = Math.max( max, Math.hypot( re[k], im[k] ) );
		return det.abs() <= EPSILON * max * max * max;
	}

	// out = s*u + t*v
	private static void combine( Complex s, Vec u, Complex t, Vec v, Vec out )
	{
		Vec su = new Vec( u ).scale( s );
		out.assign( new Vec( v ).scale( t ).add( su ) );
	}

	/**
	 * A root of c3*t^3 + c2*t^2 + c1*t + c0 (c3 not zero) by Cardano's formula, polished by two
	 * Newton steps.
	 */
	private static Complex cubicRoot( Complex c3, Complex c2, Complex c1, Complex c0 )
	{
		Complex p2 = new Complex( c2 ).divide( c3 );
		Complex p1 = new Complex( c1 ).divide( c3 );
		Complex p0 = new Complex( c0 ).divide( c3 );
		// t = u - p2/3 gives u^3 + P*u + Q = 0
		Complex p2sq = new Complex( p2 ).multiply( p2 );
		Complex bigP = new Complex( p1 ).subtract( new Complex( p2sq ).multiply( 1.0 / 3 ) );
		Complex bigQ = new Complex( p2sq ).multiply( p2 ).multiply( 2.0 / 27 )
		                   .subtract( new Complex( p2 ).multiply( p1 ).multiply( 1.0 / 3 ) ).add( p0 );
		Complex halfQ = new Complex( bigQ ).multiply( -0.5 );
		Complex disc = new Complex( bigQ ).multiply( bigQ ).multiply( 0.25 )
		                   .add( new Complex( bigP ).multiply( bigP ).multiply( bigP ).multiply( 1.0 / 27 ) ).sqrt();
		// the sign that avoids cancellation
		Complex w = new Complex( halfQ ).add( disc );
		Complex w2 = new Complex( halfQ ).subtract( disc );
		if( w2.abs() > w.abs() )
			w = w2;
		Complex u;
		if( w.abs() == 0 )
		{
			u = new Complex();
		}
		else
		{
			double r = Math.cbrt( w.abs() ), phi = w.getArgument() / 3;
			Complex cube = new Complex( r * Math.cos( phi ), r * Math.sin( phi ) );
			u = new Complex( cube ).subtract( new Complex( bigP ).divide( new Complex( cube ).multiply( 3.0 ) ) );
		}
		Complex t = u.subtract( new Complex( p2 ).multiply( 1.0 / 3 ) );
		for( int k = 0; k < 2; k++ )
		{
			Complex f = new Complex( t ).add( p2 ).multiply( t ).add( p1 ).multiply( t ).add( p0 );
			Complex df = new Complex( t ).multiply( 3.0 ).add( new Complex( p2 ).multiply( 2.0 ) )
			                 .multiply( t ).add( p1 );
			if( df.isZero() )
				break;
			t.subtract( f.divide( df ) );
		}
		return t;
	}

	/**
	 * Splits the degenerate conic d into the lines g and h with d = (g*h^T + h*g^T)/2 up to a
	 * factor. For a double line both get the same line.
	 */
	private static void splitLines( double[] dr, double[] di, Vec g, Vec h )
	{
		Matrix d = new Matrix().write( dr, di );
		double[] adjr = new double[9], adji = new double[9];
		d.adjugate( adjr, adji );
		double max = 0;
		for( int k = 0; k < 9; k++ )
			max = Math.max( max, Math.hypot( dr[k], di[k] ) );
		int i = 0;
		for( int k = 1; k < 3; k++ )
			if( Math.hypot( adjr[4 * k], adji[4 * k] ) > Math.hypot( adjr[4 * i], adji[4 * i] ) )
				i = k;
		if( Math.hypot( adjr[4 * i], adji[4 * i] ) <= EPSILON * max * max )
		{
			// rank one: d is a multiple of g*g^T, any row with a nonzero diagonal entry is g
			int j = 0;
			for( int k = 1; k < 3; k++ )
				if( Math.hypot( dr[4 * k], di[4 * k] ) > Math.hypot( dr[4 * j], di[4 * j] ) )
					j = k;
			g.setComponents( dr[3 * j], di[3 * j], dr[3 * j + 1], di[3 * j + 1], dr[3 * j + 2], di[3 * j + 2] );
			h.assign( g );
			return;
		}
		// the adjugate is -p*p^T for the meet p of both lines
		Complex beta = new Complex( adjr[4 * i], adji[4 * i] ).flipSign().sqrt();
		Complex p1 = new Complex( adjr[i], adji[i] ).divide( beta );
		Complex p2 = new Complex( adjr[3 + i], adji[3 + i] ).divide( beta );
		Complex p3 = new Complex( adjr[6 + i], adji[6 + i] ).divide( beta );
		// d + M_p, with M_p*x = x cross p, has rank one: a multiple of g*h^T
		double[] cr = dr.clone(), ci = di.clone();
		cr[1] += p3.real; ci[1] += p3.imag; cr[2] -= p2.real; ci[2] -= p2.imag;
		cr[3] -= p3.real; ci[3] -= p3.imag; cr[5] += p1.real; ci[5] += p1.imag;
		cr[6] += p2.real; ci[6] += p2.imag; cr[7] -= p1.real; ci[7] -= p1.imag;
		int best = 0;
		for( int k = 1; k < 9; k++ )
			if( Math.hypot( cr[k], ci[k] ) > Math.hypot( cr[best], ci[best] ) )
				best = k;
		int row = best / 3, col = best % 3;
		g.setComponents( cr[3 * row], ci[3 * row], cr[3 * row + 1], ci[3 * row + 1], cr[3 * row + 2], ci[3 * row + 2] );
		h.setComponents( cr[col], ci[col], cr[3 + col], ci[3 + col], cr[6 + col], ci[6 + col] );
	}

}
