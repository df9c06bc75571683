package de.telnetec.math;

import app.ui.AttributeContext;
import app.ui.ComplexList;
import app.ui.Editor;
import app.ui.Linkable;
import app.ui.Matrix;
import app.ui.Position;
import app.ui.ScriptValue;
import app.ui.TypedValue;

import java.text.DecimalFormat;

/**
 * A homogeneous 3-vector with complex components x = real1 + i*imag1, y = real2 + i*imag2 and
 * z = real3 + i*imag3. It stands for a point (x/z, y/z) or for the line x*X + y*Y + z*Z = 0.
 * Most operations change this vector in place and return it, so calls can be chained.
 */
public final class Vec
	implements Position,Linkable,Editor,ScriptValue,TypedValue
{

	public double real1, imag1, real2, imag2, real3, imag3;

	// what the triple stands for: 0 unspecified, 1 a point, 2 a line; copied along with the
	// components and carried into the list of asList
	public int kind;

	/**
	 * Shared instances whose fields are public, so any caller can change them; take a copy with
	 * new Vec(v) before modifying one.
	 */
	public static final Vec ZERO = new Vec( 0.0, 0.0, 0.0 );
	// the homogeneous origin (0, 0, 1); as a line it is the line at infinity
	public static final Vec ORIGIN = new Vec( 0.0, 0.0, 1.0 );
	// the line y = 0
	public static final Vec X_AXIS = new Vec( 0.0, 1.0, 0.0 );
	// the points at infinity in x and in y direction
	public static final Vec HORIZONTAL = new Vec( 1.0, 0.0, 0.0 );
	public static final Vec VERTICAL = new Vec( 0.0, 1.0, 0.0 );

	/**
	 * The point that setDefault gives: it lies on none of the axes, on no line through the
	 * origin with a simple slope and not at infinity, so determinants taken with it vanish only
	 * for special positions.
	 */
	public static final double DEFAULT_X = 0.4142135623730951, DEFAULT_Y = 0.7320508075688772;

	public
	Vec(){}

	public
	Vec( double x, double y, double z )
	{
		set( x, y, z );
	}

	public
	Vec( double real1, double imag1, double real2, double imag2, double real3, double imag3 )
	{
		setComponents( real1, imag1, real2, imag2, real3, imag3 );
	}

	public
	Vec( Complex x, Complex y, Complex z )
	{
		set( x, y, z );
	}

	public
	Vec( Vec v )
	{
		assign( v );
	}

	//== setting ==========================================================================

	/** The same as assign, as the tools call it. */
	public Vec set( Vec v )
	{
		return assign( v );
	}

	public Vec assign( Vec v )
	{
		this.real1 = v.real1;
		this.imag1 = v.imag1;
		this.real2 = v.real2;
		this.imag2 = v.imag2;
		this.real3 = v.real3;
		this.imag3 = v.imag3;
		this.kind = v.kind;
		return this;
	}

	//! Set a real vector; the imaginary parts become 0.
	public Vec set( double x, double y, double z )
	{
		return setComponents( x, 0.0, y, 0.0, z, 0.0 );
	}

	public Vec set( Complex x, Complex y, Complex z )
	{
		return setComponents( x.real, x.imag, y.real, y.imag, z.real, z.imag );
	}

	public Vec setComponents( double real1, double imag1, double real2, double imag2,
	                          double real3, double imag3 )
	{
		this.real1 = real1;
		this.imag1 = imag1;
		this.real2 = real2;
		this.imag2 = imag2;
		this.real3 = real3;
		this.imag3 = imag3;
		return this;
	}

	//! The pair (x, y) as the point (x, y, 1).
	public Vec setFromVec2( Vec2 v )
	{
		return setComponents( v.real1, v.imag1, v.real2, v.imag2, 1.0, 0.0 );
	}

	/**
	 * A pair of numbers gives the point (x, y, 1), a triple the vector itself; the list's tag
	 * becomes the kind. Any other list makes every component NaN, so isUndefined tells.
	 */
	public Vec setFromList( ComplexList list )
	{
		if( list.isTriple() )
		{
			set( (Complex)list.get( 0 ), (Complex)list.get( 1 ), (Complex)list.get( 2 ) );
		}
		else if( list.isPair() )
		{
			set( (Complex)list.get( 0 ), (Complex)list.get( 1 ), Complex.ONE );
		}
		else
		{
			setComponents( Double.NaN, Double.NaN, Double.NaN, Double.NaN, Double.NaN, Double.NaN );
		}
		kind = list.tag;
		return this;
	}

	/**
	 * A point of a script as the drawing takes it, which keeps y downwards: a pair (x, y) gives
	 * (x, -y, 1), as ComplexList.setVector does, a triple (x, y, z) gives (x, -y, z); any other
	 * list makes every component NaN.
	 */
	public Vec setFromComplexList( ComplexList list )
	{
		return setFromList( list ).negateY();
	}

	public Vec setKind( int kind )
	{
		this.kind = kind;
		return this;
	}

	/**
	 * The colour of hue t (0 to 1 once around the colour wheel) at brightness 0.6, as the real
	 * parts red, green and blue between 0 and 1.
	 */
	public Vec setScale( double t )
	{
		int rgb = java.awt.Color.HSBtoRGB( (float)t, 1f, 0.6f );
		return set( ( ( rgb >> 16 ) & 255 ) / 255.0, ( ( rgb >> 8 ) & 255 ) / 255.0, ( rgb & 255 ) / 255.0 );
	}

	//! The generic reference point (DEFAULT_X, DEFAULT_Y, 1).
	public Vec setDefault()
	{
		return set( DEFAULT_X, DEFAULT_Y, 1.0 );
	}

	//== reading ==========================================================================

	public boolean isZero()
	{
		return real1 == 0.0 && imag1 == 0.0 && real2 == 0.0 && imag2 == 0.0
		    && real3 == 0.0 && imag3 == 0.0;
	}

	// a zero third component: a point at infinity
	public boolean isInfinite()
	{
		return real3 == 0.0 && imag3 == 0.0;
	}

	// zero or not finite, as the meet of two equal lines is
	public boolean isDegenerate()
	{
		if( isUndefined() || isZero() )
			return true;
		return Double.isInfinite( real1 ) || Double.isInfinite( imag1 )
		    || Double.isInfinite( real2 ) || Double.isInfinite( imag2 )
		    || Double.isInfinite( real3 ) || Double.isInfinite( imag3 );
	}

	// true once a component is NaN
	public boolean isUndefined()
	{
		return Double.isNaN( real1 ) || Double.isNaN( imag1 ) || Double.isNaN( real2 )
		    || Double.isNaN( imag2 ) || Double.isNaN( real3 ) || Double.isNaN( imag3 );
	}

	//! For a line: at least as much y as x in its normal, so it crosses every vertical line.
	public boolean isNotVertical()
	{
		return real2 * real2 + imag2 * imag2 >= real1 * real1 + imag1 * imag1;
	}

	/**
	 * The same point or line: equal up to a complex factor, within rounding. The zero vector is
	 * the same only as itself; the kind is not compared.
	 */
	public boolean sameAs( Vec v )
	{
		if( isZero() || v.isZero() )
			return isZero() && v.isZero();
		return new Vec().cross( this, v ).lengthSquared()
		    <= 1e-20 * lengthSquared() * v.lengthSquared();
	}

	// every component equal
	private boolean equalsExactly( Vec v )
	{
		return real1 == v.real1 && imag1 == v.imag1 && real2 == v.real2 && imag2 == v.imag2
		    && real3 == v.real3 && imag3 == v.imag3;
	}

	//! Sum of the squared absolute values of the components.
	public double lengthSquared()
	{
		return real1 * real1 + imag1 * imag1 + real2 * real2 + imag2 * imag2
		     + real3 * real3 + imag3 * imag3;
	}

	public double norm()
	{
		return Math.sqrt( lengthSquared() );
	}

	/**
	 * Euclidean distance of the two points (x/z, y/z), measured with the absolute values of the
	 * complex differences; infinite when either point lies at infinity.
	 */
	public double distance( Vec v )
	{
		if( isInfinite() || v.isInfinite() )
			return Double.POSITIVE_INFINITY;
		Complex x1 = new Complex( real1, imag1 ).divide( real3, imag3 );
		Complex y1 = new Complex( real2, imag2 ).divide( real3, imag3 );
		Complex x2 = new Complex( v.real1, v.imag1 ).divide( v.real3, v.imag3 );
		Complex y2 = new Complex( v.real2, v.imag2 ).divide( v.real3, v.imag3 );
		return Math.sqrt( x1.subtract( x2 ).normSquared() + y1.subtract( y2 ).normSquared() );
	}

	/**
	 * The nearer of a and b to this point, or null when neither lies within maxDistance.
	 * Points that are not real, or lie at infinity, are never chosen.
	 */
	public Vec nearest( Vec a, Vec b, double maxDistance )
	{
		return nearestOf( new Vec[] { a, b }, maxDistance );
	}

	public Vec nearest( Vec a, Vec b, Vec c, Vec d, double maxDistance )
	{
		return nearestOf( new Vec[] { a, b, c, d }, maxDistance );
	}

	private Vec nearestOf( Vec[] candidates, double maxDistance )
	{
		Vec best = null;
		double bestDistance = maxDistance;
		for( int i = 0; i < candidates.length; i++ )
		{
			Vec c = candidates[i];
			if( c.isDegenerate() || !c.isRealPoint() )
				continue;
			double d = distance( c );
			if( d <= bestDistance )
			{
				best = c;
				bestDistance = d;
			}
		}
		return best;
	}

	// a finite point whose affine coordinates are real up to rounding
	private boolean isRealPoint()
	{
		if( isInfinite() )
			return false;
		double n = Math.sqrt( lengthSquared() );
		Complex x = new Complex( real1, imag1 ).divide( real3, imag3 );
		Complex y = new Complex( real2, imag2 ).divide( real3, imag3 );
		return Math.abs( x.imag ) + Math.abs( y.imag ) <= 1e-8 * ( 1.0 + n );
	}

	//== arithmetic =======================================================================

	public Vec add( Vec v )
	{
		real1 += v.real1;
		imag1 += v.imag1;
		real2 += v.real2;
		imag2 += v.imag2;
		real3 += v.real3;
		imag3 += v.imag3;
		return this;
	}

	public Vec subtract( Vec v )
	{
		real1 -= v.real1;
		imag1 -= v.imag1;
		real2 -= v.real2;
		imag2 -= v.imag2;
		real3 -= v.real3;
		imag3 -= v.imag3;
		return this;
	}

	//! this = a - b
	public Vec setDifference( Vec a, Vec b )
	{
		return setComponents( a.real1 - b.real1, a.imag1 - b.imag1, a.real2 - b.real2,
		                      a.imag2 - b.imag2, a.real3 - b.real3, a.imag3 - b.imag3 );
	}

	public Vec scale( double s )
	{
		real1 *= s;
		imag1 *= s;
		real2 *= s;
		imag2 *= s;
		real3 *= s;
		imag3 *= s;
		return this;
	}

	public Vec scale( Complex c )
	{
		double re = c.real, im = c.imag, r;
		r = real1 * re - imag1 * im;
		imag1 = real1 * im + imag1 * re;
		real1 = r;
		r = real2 * re - imag2 * im;
		imag2 = real2 * im + imag2 * re;
		real2 = r;
		r = real3 * re - imag3 * im;
		imag3 = real3 * im + imag3 * re;
		real3 = r;
		return this;
	}

	//! Divide all components by a scalar; 0 gives infinities or NaN.
	public Vec divideScalar( double s )
	{
		return scale( 1.0 / s );
	}

	// arithmetic negation of every component
	public Vec flipSign()
	{
		return scale( -1.0 );
	}

	public Vec negateY()
	{
		real2 = -real2;
		imag2 = -imag2;
		return this;
	}

	// drops the imaginary parts
	public Vec realify()
	{
		imag1 = 0.0;
		imag2 = 0.0;
		imag3 = 0.0;
		return this;
	}

	//! this = (1-t)*a + t*b, component by component; a and b must be vectors.
	public Vec interpolate( Position pa, Position pb, double t )
	{
		Vec a = (Vec)pa, b = (Vec)pb;
		double s = 1.0 - t;
		return setComponents( s * a.real1 + t * b.real1, s * a.imag1 + t * b.imag1,
		                      s * a.real2 + t * b.real2, s * a.imag2 + t * b.imag2,
		                      s * a.real3 + t * b.real3, s * a.imag3 + t * b.imag3 );
	}

	/**
	 * The point at parameter s of the perspective scale on the line from a (s = 0) to b (s = 1)
	 * whose point at s = infinity is vanishing. With vanishing = alpha*a + beta*b, solved against
	 * the point ref off the line, this is -alpha*(1-s)*a + beta*s*b; for a vanishing point at
	 * infinity it is the plain affine scale.
	 */
	public Vec interpolate( Vec ref, Vec vanishing, Vec a, Vec b, double s )
	{
		Complex det = new Complex().setDeterminant( ref, a, b );
		Complex alpha = new Complex().setDeterminant( ref, vanishing, b ).divide( det );
		Complex beta = new Complex().setDeterminant( ref, a, vanishing ).divide( det );
		alpha.multiply( s - 1.0 );
		beta.multiply( s );
		Vec sa = new Vec( a ).scale( alpha );
		return assign( b ).scale( beta ).add( sa );
	}

	/**
	 * A point of the segment from a to b that runs through mid: with a and b scaled so that
	 * a + b is a multiple of mid, this becomes offset + wa*a + wb*b. Without a usable mid (zero,
	 * or not on the line ab) a and b are taken dehomogenized.
	 */
	public Vec combine( Vec offset, Vec a, Vec b, Vec mid, double wa, double wb )
	{
		Complex fa = new Complex( 1.0, 0.0 ), fb = new Complex( 1.0, 0.0 );
		Vec ref = new Vec().setDefault();
		Complex det = new Complex().setDeterminant( ref, a, b );
		if( !mid.isZero() && !det.isZero() )
		{
			// mid = fa*a + fb*b solved with Cramer's rule against the reference point
			fa.setDeterminant( ref, mid, b ).divide( det );
			fb.setDeterminant( ref, a, mid ).divide( det );
		}
		else
		{
			fa.divide( a.real3, a.imag3 );
			fb.divide( b.real3, b.imag3 );
		}
		fa.multiply( wa );
		fb.multiply( wb );
		Vec sa = new Vec( a ).scale( fa );
		Vec sb = new Vec( b ).scale( fb );
		return assign( offset ).add( sa ).add( sb );
	}

	//== products =========================================================================

	//! this = a x b: the line through two points, or the meet of two lines.
	public Vec cross( Vec a, Vec b )
	{
		double xr = a.real2 * b.real3 - a.imag2 * b.imag3 - a.real3 * b.real2 + a.imag3 * b.imag2;
		double xi = a.real2 * b.imag3 + a.imag2 * b.real3 - a.real3 * b.imag2 - a.imag3 * b.real2;
		double yr = a.real3 * b.real1 - a.imag3 * b.imag1 - a.real1 * b.real3 + a.imag1 * b.imag3;
		double yi = a.real3 * b.imag1 + a.imag3 * b.real1 - a.real1 * b.imag3 - a.imag1 * b.real3;
		double zr = a.real1 * b.real2 - a.imag1 * b.imag2 - a.real2 * b.real1 + a.imag2 * b.imag1;
		double zi = a.real1 * b.imag2 + a.imag1 * b.real2 - a.real2 * b.imag1 - a.imag2 * b.real1;
		return setComponents( xr, xi, yr, yi, zr, zi );
	}

	//! this = this x b
	public Vec cross( Vec b )
	{
		return cross( new Vec( this ), b );
	}

	//== normalisation ====================================================================

	/**
	 * Divide by the third component when it is not zero, so a point reads (x, y, 1); a vector with
	 * zero third component (a point at infinity, a line through the origin) is scaled to unit
	 * length instead, and the zero vector stays zero.
	 */
	public Vec normalize()
	{
		if( !isInfinite() )
			return dehomogenize();
		double n = lengthSquared();
		if( n != 0.0 )
			scale( 1.0 / Math.sqrt( n ) );
		return this;
	}

	/**
	 * Divide by the third component, so a point reads (x, y, 1): (4, 6, 2) becomes (2, 3, 1).
	 * A point at infinity is left unchanged.
	 */
	public Vec dehomogenize()
	{
		if( isInfinite() )
			return this;
		scale( new Complex( 1.0, 0.0 ).divide( real3, imag3 ) );
		real3 = 1.0;
		imag3 = 0.0;
		return this;
	}

	//! Scale so that the third component becomes z; a zero third component is left unchanged.
	public Vec rescaleZ( double z )
	{
		if( isInfinite() )
			return this;
		return scale( new Complex( z, 0.0 ).divide( real3, imag3 ) );
	}

	/**
	 * Unit length, with the component of largest absolute value made real and positive, so that
	 * multiples of one vector give the same result.
	 */
	public Vec canonicalize()
	{
		double n = lengthSquared();
		if( n != 0.0 )
			scale( 1.0 / Math.sqrt( n ) );
		double m1 = real1 * real1 + imag1 * imag1;
		double m2 = real2 * real2 + imag2 * imag2;
		double m3 = real3 * real3 + imag3 * imag3;
		double re = real1, im = imag1, m = m1;
		if( m2 > m )
		{
			re = real2;
			im = imag2;
			m = m2;
		}
		if( m3 > m )
		{
			re = real3;
			im = imag3;
			m = m3;
		}
		if( m == 0.0 )
			return this;
		m = Math.sqrt( m );
		return scale( new Complex( re / m, -im / m ) );
	}

	//== transforms =======================================================================

	//! this = m * this
	public Vec transform( Matrix m )
	{
		m.apply( new Vec( this ), this );
		return this;
	}

	//! this = m^-1 * this, up to a factor
	public Vec inverseTransform( Matrix m )
	{
		Matrix inverse = new Matrix();
		inverse.assign( m ).invert();
		return transform( inverse );
	}

	//! The centre of the conic m, the pole of the line at infinity.
	public Vec assignFromConic( Matrix m )
	{
		m.adjugateColumn( 2, this );
		return this;
	}

	//! A point of the conic m: where the parallel to the x-axis through its centre meets it.
	public Vec assignPointOnConic( Matrix m )
	{
		Vec center = new Vec().assignFromConic( m );
		Vec other = new Vec();
		Vec line = new Vec( 0.0, 0.0, 0.0, 0.0, 0.0, 0.0 );
		line.setComponents( 0.0, 0.0, center.real3, center.imag3, -center.real2, -center.imag2 );
		if( line.isZero() )
			line.assign( X_AXIS );
		m.intersectLine( line, this, other );
		return this;
	}

	/**
	 * The two points where the line through this point and center meets the conic m, the foot
	 * points for a circle about center.
	 */
	public Vec footPoints( Matrix conic, Vec center, Vec a, Vec b )
	{
		Vec line = new Vec().cross( this, center );
		if( line.isZero() )
		{
			// this point is the centre: take the parallel to the x-axis through it
			line.setComponents( 0.0, 0.0, real3, imag3, -real2, -imag2 );
		}
		conic.intersectLine( line, a, b );
		return this;
	}

	//! Foot points measured from the centre of the conic.
	public Vec footPoints( Matrix conic, Vec a, Vec b )
	{
		return footPoints( conic, new Vec().assignFromConic( conic ), a, b );
	}

	/**
	 * For a parabola whose axis points to the point at infinity direction: the two points where
	 * the perpendicular to the axis through this point meets the conic.
	 */
	public Vec footPointsParabolic( Matrix conic, Vec direction, Vec a, Vec b )
	{
		// the line (dx*z, dy*z, -(dx*x + dy*y)) through this point (x, y, z)
		Complex dx = new Complex( direction.real1, direction.imag1 );
		Complex dy = new Complex( direction.real2, direction.imag2 );
		Complex z = new Complex( real3, imag3 );
		Complex c = new Complex( dx ).multiply( real1, imag1 )
		                .add( new Complex( dy ).multiply( real2, imag2 ) ).flipSign();
		Vec line = new Vec().set( new Complex( dx ).multiply( z ), new Complex( dy ).multiply( z ), c );
		conic.intersectLine( line, a, b );
		return this;
	}

	//== text =============================================================================

	public String toText()
	{
		return "[" + Complex.toText( real1, imag1 ) + "," + Complex.toText( real2, imag2 ) + ","
		     + Complex.toText( real3, imag3 ) + "]";
	}

	public String format( DecimalFormat df )
	{
		return "[" + Complex.format( real1, imag1, df ) + ", " + Complex.format( real2, imag2, df )
		     + ", " + Complex.format( real3, imag3, df ) + "]";
	}

	public String getText( AttributeContext context )
	{
		return toText();
	}

	public String toString()
	{
		return "[" + real1 + "+i*" + imag1 + "," + real2 + "+i*" + imag2 + ","
		     + real3 + "+i*" + imag3 + "]";
	}

	//== script value =====================================================================

	//! The three components as a list of complex numbers, tagged with the kind.
	public ComplexList asList()
	{
		ComplexList list = new ComplexList();
		list.setFromVec( this );
		list.tag = kind;
		return list;
	}

	public Complex[] toComplexArray()
	{
		return new Complex[] { new Complex( real1, imag1 ), new Complex( real2, imag2 ),
		                       new Complex( real3, imag3 ) };
	}

	public int getType(){ return 0; }

	public boolean isList(){ return true; }
	public boolean isReadOnly(){ return false; }
	public boolean isValid(){ return !isDegenerate(); }
	public void refresh(){}

	public Object clone(){ return new Vec( this ); }
	public Editor copy(){ return new Vec(); }

	public boolean equalsValue( ScriptValue v )
	{
		return v instanceof Vec && equalsExactly( (Vec)v ) && kind == ((Vec)v).kind;
	}

	public void link( Linkable l ){ assign( (Vec)l ); }
	// a vector holds no link to release
	public void unlink(){}
	public Linkable getLinked()
	{
		Linkable l = new Vec();
		l.link( this );
		return l;
	}

	public boolean contains( Object v ){ return equalsExactly( (Vec)v ); }
	public void push( Object v ){ ((Vec)v).assign( this ); }
	public void remove( Object v ){ assign( (Vec)v ); }

	public ScriptValue inverse(){ return (Vec)getLinked(); }
	public ScriptValue negate(){ return this; }

	public void setVector( Vec v ){ v.assign( this ); }

}
