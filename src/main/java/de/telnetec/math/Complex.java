package de.telnetec.math;

import app.ui.AttributeContext;
import app.ui.ComplexList;
import app.ui.Matrix;
import app.ui.Editor;
import app.ui.Linkable;
import app.ui.Position;
import app.ui.ScriptValue;
import app.ui.TypedValue;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * A complex number real + i*imag; the script value of type 2. Most operations change this number
 * in place and return it, so calls can be chained.
 */
public final class Complex
	implements Position,Linkable,Editor,ScriptValue,TypedValue
{

	public double real, imag;

	// 3 marks an angle (shown in degrees); every other setter leaves it unchanged
	public int unit;

	/**
	 * Shared instances whose fields are public; take a copy with new Complex(c) before changing
	 * one.
	 */
	public static final Complex ZERO = new Complex( 0, 0 );
	public static final Complex ONE = new Complex( 1, 0 );
	public static final Complex I = new Complex( 0, 1 );
	// scaling by UNIT negates
	public static final Complex UNIT = new Complex( -1, 0 );

	// real and imaginary parts below this count as zero in isZero and isReal
	public static final double EPSILON = 1e-10;

	// the text form: every decimal a double carries, no exponent
	public static final DecimalFormat TEXT_FORMAT =
		new DecimalFormat( "0.###############", new DecimalFormatSymbols( Locale.US ) );

	public
	Complex(){}

	public
	Complex( double real )
	{
		this.real = real;
	}

	public
	Complex( double real, double imag )
	{
		this.real = real;
		this.imag = imag;
	}

	public
	Complex( Complex c )
	{
		this.real = c.real;
		this.imag = c.imag;
		this.unit = c.unit;
	}

	//== setting ==========================================================================

	public Complex assign( Complex c )
	{
		this.real = c.real;
		this.imag = c.imag;
		this.unit = c.unit;
		return this;
	}

	public Complex assign( double real, double imag )
	{
		this.real = real;
		this.imag = imag;
		return this;
	}

	// a real value: the imaginary part becomes 0
	public Complex setReal( double real )
	{
		this.real = real;
		this.imag = 0.0;
		return this;
	}

	public Complex setUnit( int unit )
	{
		this.unit = unit;
		return this;
	}

	// drops the imaginary part
	public Complex toReal()
	{
		imag = 0.0;
		return this;
	}

	//== reading ==========================================================================

	public double getReal(){ return real; }
	public double getImag(){ return imag; }

	//! |z|
	public double abs()
	{
		return Math.hypot( real, imag );
	}

	//! |z|^2
	public double normSquared()
	{
		return real * real + imag * imag;
	}

	//! The angle of z in (-pi, pi]; 0 for zero.
	public double getArgument()
	{
		return Math.atan2( imag, real );
	}

	public boolean isZero()
	{
		return Math.abs( real ) < EPSILON && Math.abs( imag ) < EPSILON;
	}

	public boolean isReal()
	{
		return Math.abs( imag ) < EPSILON;
	}

	// false once a part is NaN
	public boolean isDefined()
	{
		return !Double.isNaN( real ) && !Double.isNaN( imag );
	}

	public boolean isEqual( Complex c )
	{
		return real == c.real && imag == c.imag;
	}

	//== arithmetic =======================================================================

	public Complex add( Complex c )
	{
		real += c.real;
		imag += c.imag;
		return this;
	}

	//! Adds a script value: a number is added, anything else leaves this number undefined (NaN).
	public Complex addValue( Object value )
	{
		if( value instanceof Complex )
			return add( (Complex)value );
		return assign( Double.NaN, Double.NaN );
	}

	public Complex subtract( Complex c )
	{
		real -= c.real;
		imag -= c.imag;
		return this;
	}

	public Complex subtract( double re, double im )
	{
		real -= re;
		imag -= im;
		return this;
	}

	public Complex multiply( Complex c )
	{
		return multiply( c.real, c.imag );
	}

	public Complex multiply( double re, double im )
	{
		double r = real * re - imag * im;
		imag = real * im + imag * re;
		real = r;
		return this;
	}

	public Complex multiply( double s )
	{
		real *= s;
		imag *= s;
		return this;
	}

	public Complex divide( Complex c )
	{
		return divide( c.real, c.imag );
	}

	/**
	 * Divides by re + i*im. A zero divisor gives infinite or NaN parts, as double division does.
	 */
	public Complex divide( double re, double im )
	{
		if( im == 0.0 )
			return divide( re );
		// Scaling by the larger part of the divisor keeps the intermediate values small.
		double r, d, nr, ni;
		if( Math.abs( re ) >= Math.abs( im ) )
		{
			r = im / re;
			d = re + im * r;
			nr = ( real + imag * r ) / d;
			ni = ( imag - real * r ) / d;
		}
		else
		{
			r = re / im;
			d = re * r + im;
			nr = ( real * r + imag ) / d;
			ni = ( imag * r - real ) / d;
		}
		real = nr;
		imag = ni;
		return this;
	}

	public Complex divide( double s )
	{
		real /= s;
		imag /= s;
		return this;
	}

	// arithmetic negation
	public Complex flipSign()
	{
		real = -real;
		imag = -imag;
		return this;
	}

	public Complex conjugate()
	{
		imag = -imag;
		return this;
	}

	//! 1/z; zero gives infinite or NaN parts.
	public Complex invert()
	{
		double r = real, i = imag;
		real = 1.0;
		imag = 0.0;
		return divide( r, i );
	}

	public Complex setSum( Complex a, Complex b )
	{
		return assign( a.real + b.real, a.imag + b.imag );
	}

	public Complex setDifference( Complex a, Complex b )
	{
		return assign( a.real - b.real, a.imag - b.imag );
	}

	public Complex setProduct( Complex a, Complex b )
	{
		return assign( a.real * b.real - a.imag * b.imag, a.real * b.imag + a.imag * b.real );
	}

	public Complex setQuotient( Complex a, Complex b )
	{
		double re = b.real, im = b.imag;
		assign( a.real, a.imag );
		return divide( re, im );
	}

	/**
	 * The cross ratio (a-c)(b-d) / ((a-d)(b-c)) of four numbers; it is infinite or NaN when a
	 * factor of the denominator is zero.
	 */
	public Complex setCrossRatio( Complex a, Complex b, Complex c, Complex d )
	{
		Complex ac = new Complex( a ).subtract( c ), bd = new Complex( b ).subtract( d );
		Complex ad = new Complex( a ).subtract( d ), bc = new Complex( b ).subtract( c );
		double re = ac.multiply( bd ).real, im = ac.imag;
		assign( re, im );
		return divide( ad.multiply( bc ) );
	}

	//== functions ========================================================================

	/**
	 * Principal square root: the real part is never negative, and the imaginary part takes the
	 * sign of the input's imaginary part, so -4 gives 2i and 3 + 4i gives 2 + i.
	 */
	public Complex sqrt()
	{
		double m = abs();
		if( m == 0.0 )
			return assign( 0.0, 0.0 );
		double re, im;
		if( real >= 0.0 )
		{
			re = Math.sqrt( 0.5 * ( m + real ) );
			im = imag / ( 2.0 * re );
		}
		else
		{
			im = Math.sqrt( 0.5 * ( m - real ) );
			if( imag < 0.0 )
				im = -im;
			re = imag / ( 2.0 * im );
		}
		return assign( re, im );
	}

	public Complex setExp( Complex z )
	{
		double e = Math.exp( z.real );
		double i = z.imag;
		return assign( e * Math.cos( i ), e * Math.sin( i ) );
	}

	//! Principal logarithm; zero gives -infinity as real part.
	public Complex setLog( Complex z )
	{
		double re = Math.log( z.abs() );
		return assign( re, z.getArgument() );
	}

	public Complex sin( Complex z )
	{
		double re = z.real, im = z.imag;
		return assign( Math.sin( re ) * Math.cosh( im ), Math.cos( re ) * Math.sinh( im ) );
	}

	public Complex cos( Complex z )
	{
		double re = z.real, im = z.imag;
		return assign( Math.cos( re ) * Math.cosh( im ), -Math.sin( re ) * Math.sinh( im ) );
	}

	//== geometry =========================================================================

	//! Sets this to a.x*b.x + a.y*b.y + a.z*b.z, without conjugation.
	public Complex setDot( Vec a, Vec b )
	{
		double re = a.real1 * b.real1 - a.imag1 * b.imag1
		          + a.real2 * b.real2 - a.imag2 * b.imag2
		          + a.real3 * b.real3 - a.imag3 * b.imag3;
		double im = a.real1 * b.imag1 + a.imag1 * b.real1
		          + a.real2 * b.imag2 + a.imag2 * b.real2
		          + a.real3 * b.imag3 + a.imag3 * b.real3;
		return assign( re, im );
	}

	//! Sets this to the determinant of the matrix with rows a, b and c.
	public Complex setDeterminant( Vec a, Vec b, Vec c )
	{
		// a . (b x c), expanded along the first row
		double xr = b.real2 * c.real3 - b.imag2 * c.imag3 - b.real3 * c.real2 + b.imag3 * c.imag2;
		double xi = b.real2 * c.imag3 + b.imag2 * c.real3 - b.real3 * c.imag2 - b.imag3 * c.real2;
		double yr = b.real3 * c.real1 - b.imag3 * c.imag1 - b.real1 * c.real3 + b.imag1 * c.imag3;
		double yi = b.real3 * c.imag1 + b.imag3 * c.real1 - b.real1 * c.imag3 - b.imag1 * c.real3;
		double zr = b.real1 * c.real2 - b.imag1 * c.imag2 - b.real2 * c.real1 + b.imag2 * c.imag1;
		double zi = b.real1 * c.imag2 + b.imag1 * c.real2 - b.real2 * c.imag1 - b.imag2 * c.real1;
		return assign( a.real1 * xr - a.imag1 * xi + a.real2 * yr - a.imag2 * yi + a.real3 * zr - a.imag3 * zi,
		               a.real1 * xi + a.imag1 * xr + a.real2 * yi + a.imag2 * yr + a.real3 * zi + a.imag3 * zr );
	}

	//! Sets this to the determinant of m.
	public Complex setDeterminant( Matrix m )
	{
		return m.determinant( this );
	}

	//! Sets this to v^T m v, which is zero exactly when the point v lies on the conic m.
	public Complex setQuadraticForm( Matrix m, Vec v )
	{
		return m.bilinearForm( v, v, this );
	}

	//== text =============================================================================

	/**
	 * Text of re + i*im: a real number alone when im is 0, "i*im" alone when re is 0, else both,
	 * as in "1 - i*2".
	 */
	public static String format( double re, double im, DecimalFormat df )
	{
		// an imaginary part that the format rounds to zero (left by the rounding of a real
		// computation, such as an angle) is not shown
		if( im == 0.0 || df.format( Math.abs( im ) ).equals( df.format( 0.0 ) ) )
			return df.format( re );
		if( re == 0.0 )
			return "i*" + df.format( im );
		if( im < 0.0 )
			return df.format( re ) + " - i*" + df.format( -im );
		return df.format( re ) + " + i*" + df.format( im );
	}

	/**
	 * The text that a construction file reads back: the real part always, then " + i*b" or
	 * " - i*b" when the imaginary part is not zero, as in "0 - i*2".
	 */
	public static String toText( double re, double im )
	{
		String text = TEXT_FORMAT.format( re );
		if( im == 0.0 )
			return text;
		return text + ( im < 0.0 ? " - i*" : " + i*" ) + TEXT_FORMAT.format( Math.abs( im ) );
	}

	public String format( DecimalFormat df )
	{
		if( unit == 3 )
			return format( real * 180 / Math.PI, imag * 180 / Math.PI, df ) + "\u00b0";
		return format( real, imag, df );
	}

	public String toText()
	{
		if( unit == 3 )
			return format( TEXT_FORMAT );
		return toText( real, imag );
	}

	// as toText, ignoring the unit
	public String toPlainString()
	{
		return toText( real, imag );
	}

	public String getText( AttributeContext context )
	{
		return toText();
	}

	public String toString()
	{
		return real + "+i*" + imag;
	}

	//== script value =====================================================================

	public Complex[] getValues()
	{
		return new Complex[] { new Complex( this ) };
	}

	public int getType(){ return 2; }

	public boolean isList(){ return true; }
	public boolean isUndefined(){ return !isDefined(); }
	public boolean isReadOnly(){ return false; }
	public boolean isValid(){ return isDefined(); }
	public void refresh(){}

	public Object clone(){ return new Complex( this ); }
	public Editor copy(){ return new Complex(); }

	public boolean equalsValue( ScriptValue v )
	{
		return v instanceof Complex && isEqual( (Complex)v );
	}

	public void link( Linkable l ){ assign( (Complex)l ); }
	// a number holds no link to release
	public void unlink(){}
	public Linkable getLinked()
	{
		Linkable l = new Complex();
		l.link( this );
		return l;
	}

	public boolean contains( Object v ){ return equalsValue( (ScriptValue)v ); }
	public void push( Object v ){ ((Complex)v).assign( this ); }
	public void remove( Object v ){ assign( (Complex)v ); }

	public ScriptValue inverse(){ return (Complex)getLinked(); }
	public ScriptValue negate(){ return this; }

	// writes this number as the point (re, im, 1)
	public void setVector( Vec v ){ v.setComponents( real, 0.0, imag, 0.0, 1.0, 0.0 ); }

	public ComplexList asList()
	{
		ComplexList list = new ComplexList();
		list.add( new Complex( this ) );
		return list;
	}

}
