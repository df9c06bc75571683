package de.telnetec.math;

import app.ui.AttributeContext;
import app.ui.ComplexList;
import app.ui.Editor;
import app.ui.Linkable;
import app.ui.Position;
import app.ui.ScriptValue;
import app.ui.TypedValue;

import java.text.DecimalFormat;

/**
 * Two complex components, real1 + i*imag1 and real2 + i*imag2; zeroFlag travels with them through
 * every copy.
 */
public final class Vec2
	implements Position,Linkable,Editor,ScriptValue,TypedValue
{

	public double real1, imag1, real2, imag2;

	// 0 after the setters, 1 after setZero(); copied along with the components
	public int zeroFlag;

	/**
	 * Shared instances whose fields are public, so any caller can change them; take a copy with
	 * new Vec2(v) before modifying one.
	 */
	public static final Vec2 ONE = new Vec2( 1, 0 );
	public static final Vec2 I = new Vec2( 0, 1 );
	public static final Vec2 ONE_PLUS_I = new Vec2( 1, 1 );
	public static final Vec2 ZERO = new Vec2();

	public String getText( AttributeContext context )
	{
		return toText();
	}

	// text form using the complex formatting of both components
	public String toText()
	{
		return "[" + Complex.toText( real1, imag1 ) + "," + Complex.toText( real2, imag2 ) + "]";
	}
	
	// returns a string showing this vector
	public String format( DecimalFormat df )

	{

		StringBuffer sbuf = new StringBuffer( 40 );

		AttributeContext.append( sbuf, this, df );

		return sbuf.toString();

	}

	public
	Vec2(){}

	public
	Vec2( double real1, double real2 )
	{
		this.real1 = real1;
		this.real2 = real2;
		this.zeroFlag = 0;
	}

	public
	Vec2( Vec2 v )
	{
		this.real1 = v.real1;
		this.real2 = v.real2;
		this.imag1 = v.imag1;
		this.imag2 = v.imag2;
		this.zeroFlag = v.zeroFlag;
	}

	public void link( Linkable l )
	{
		// Throws ClassCastException unless l is a Vec2.
		setFromVec2( (Vec2)l ); }

	// a pair of numbers holds no link to release
	public void unlink(){}

	public Vec2 setFromVec2( Vec2 v )
	{
		this.real1 = v.real1;
		this.real2 = v.real2;
		this.imag1 = v.imag1;
		this.imag2 = v.imag2;
		this.zeroFlag = v.zeroFlag;
		return  this;
	}

	/*
     * Takes the x and y coordinates of the homogeneous vector and
     * divides them by its z coordinate.
     */
	public Vec2 setFromVec( Vec M )
	{
		this.real1 = M.real1;
		this.real2 = M.real2;
		this.imag1 = M.imag1;
		this.imag2 = M.imag2;
		this.zeroFlag = M.kind;

		// A zero z makes divideBy call setZero, giving zeroFlag 1; otherwise (2, 4, 2) becomes (1,
		// 2).
		this.divideBy( M.real3, M.imag3 );

		return  this;
	}

	public boolean equalsVec2( Vec2 v )
	{
		// Exact comparison that includes zeroFlag, so setZero() and new Vec2() are not equal
		// although all their components are 0.
		return  this.real1 == v.real1 &&
		        this.real2 == v.real2 &&
		        this.imag1 == v.imag1 &&
		        this.imag2 == v.imag2 &&
		        this.zeroFlag == v.zeroFlag;
	}

	public boolean isList(){return true;}
	public Object clone(){return new Vec2( this );}

	public boolean contains( Object v )
	{
		return equalsVec2( (Vec2)v ); }

	/**
	 * Copies this vector into v, the reverse direction of remove.
	 */
	public void push( Object v )
	{
		((Vec2)v).setFromVec2( this ); }

	public void remove( Object v )
	{
		this.setFromVec2( (Vec2)v); }

	//! Set real components. Imaginary components are
	//! reset to 0.
	public Vec2 setReal( double real1, double real2 )
	{
		this.real1 = real1;
		this.imag1 = 0.0;
		this.real2 = real2;
		this.imag2 = 0.0;
		this.zeroFlag = 0;
		return  this;
	}

	//!  Set all components.
	public Vec2 setComponents( double real1, double imag1, double real2, double imag2 )
	{
		this.real1 = real1;
		this.real2 = real2;
		this.imag1 = imag1;
		this.imag2 = imag2;
		this.zeroFlag = 0;
		return  this;
	}

	//! Set the first component from the first complex number
	//! and the second component from the second one.
	public Vec2 setFromComplex( Complex complex_real,
	                                     Complex complex_imag )
	{
		this.real1 = complex_real.real;
		this.real2 = complex_imag.real;
		this.imag1 = complex_real.imag;
		this.imag2 = complex_imag.imag;
		this.zeroFlag = 0;
		return  this;
	}

	//! Set all components to zero.
	public Vec2 setZero()
	{
		this.real1 = 0.0;
		this.real2 = 0.0;
		this.imag1 = 0.0;
		this.imag2 = 0.0;
		this.zeroFlag = 1;
		return  this;
	}

	public Editor copy(){ return  new Vec2(); }
	public boolean equalsValue( ScriptValue v ){ return false; }
	public Linkable getLinked()
	{
		Linkable l = new Vec2();
		l.link( this );
		return  l;
	}
	public ScriptValue inverse(){ return  (Vec2)getLinked(); }
	public ScriptValue negate(){ return  this; }
	public boolean isUndefined(){ return false; }
	public boolean isReadOnly(){ return false; }
	public void refresh(){}

	public int getType(){ return 0; }

	// writes this vector as (x, y, 1) into v
	public void setVector( Vec v ){ v.setComponents( real1, imag1, real2, imag2, 1.0, 0.0 ); }

	/**
	 * Looks only at the components and ignores zeroFlag.
	 */
	public boolean isValid(){ return isNonZero(); }

	// both components as complex numbers
	public ComplexList asList()
	{
		ComplexList list = new ComplexList();
		Complex first = new Complex( real1, imag1 );
		Complex second = new Complex( real2, imag2 );
		list.add( first );
		list.add( second );
		return list;
	}

	//! Normalize Vec2; a zero vector is set to zero.
	public Vec2 normalize()
	{
		// The flag is cleared first, so it ends as 1 only on the zero-norm path; (3, 4) becomes
		// (0.6, 0.8).
		zeroFlag = 0;
		double re = normSquared();
		if( re!=0.0 )
			this.divideScalar( Math.sqrt( re ) );
		else this.setZero();
		return this;
	}
	
	//! Divide all components by a scalar.
	public Vec2 divideScalar( double s )
	{
		// There is no zero check; s = 0 yields infinities or NaN.
		real1 /= s;
		imag1 /= s;
		real2 /= s;
		imag2 /= s;
		return this;
	}

	//! Divide by complex number a + i * b.
	public Vec2 divideBy( double a, double b )
	{
		// Multiplies by the conjugate over |z|^2: for (1+i)/(1+i), a2b2 = 2, so the result is
		// ((1+1)/2, (-1+1)/2) = (1, 0). zeroFlag is left alone unless the divisor is zero.
		double a2b2 = a*a + b*b;
		if( a2b2 == 0 )
		{
			return this.setZero();
		}
		double r_inv  = ( real1*a+imag1*b )/a2b2;
		double i_inv  = (-real1*b+imag1*a )/a2b2;
		real1 = r_inv;
		imag1 = i_inv;
		r_inv  = ( real2*a+imag2*b )/a2b2;
		i_inv  = (-real2*b+imag2*a )/a2b2;
		real2 = r_inv;
		imag2 = i_inv;
		return this;
	}

	public
	String toString()
	{
		return "["+real1+"+i*"+imag1+","
		           +real2+"+i*"+imag2+"]";
	}

	//! Test, if the Vector is not zero.
	public boolean isNonZero()
	{
		// -0.0 counts as zero here, while NaN counts as nonzero.
		return real1 != 0.0 || real2 != 0.0 ||
		       imag1 != 0.0 || imag2 != 0.0;
	}

	//! Sum of the squared absolute values of the components.
	public double normSquared()
	{
		return real1 * real1 + imag1 * imag1 +
		       real2 * real2 + imag2 * imag2;
	}

	//! Cross ratio of the points A, B, C, D given by their
	//! homogeneous coordinates, as the normalized pair
	//! ( [AC]/[BD], [AD]/[BC] ) of determinant quotients.
	public static final Vec TEMP_VEC = new Vec();
	public static final Complex TEMP_A = new Complex(),
		           TEMP_B = new Complex(),
		           TEMP_C = new Complex(),
		           TEMP_D = new Complex();
	public
	Vec2 crossRatio( Vec A, Vec B,
	                         Vec C, Vec D )

	{
		// These temporaries are static and shared by every instance, so calls to crossRatio must
		// not overlap.
		TEMP_VEC.setDefault();
		TEMP_A.setDeterminant( TEMP_VEC, A, C );
		TEMP_B.setDeterminant( TEMP_VEC, B, D );
		TEMP_C.setDeterminant( TEMP_VEC, A, D );
		TEMP_D.setDeterminant( TEMP_VEC, B, C );

		TEMP_A.divide( TEMP_B );
		TEMP_C.divide( TEMP_D );
		setFromComplex( TEMP_A, TEMP_C );
		// Scaling the pair to unit length keeps only the ratio of the two quotients; if both are
		// zero, the result is the zero vector with zeroFlag 1.
		normalize();

		return this;
	} 

}
