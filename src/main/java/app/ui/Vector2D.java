/*
 * Mutable 2D double vector. Most mutators change this vector and return it for chaining, and
 * equals compares exact coordinates.
 */
package app.ui;

public class Vector2D
{
	public double xCoord, yCoord;
	
	public boolean equals(Object other)
	{
		if (other instanceof Vector2D)
		{
			Vector2D p2 = (Vector2D) other;
			// Exact comparison: 0.0 matches -0.0, and a NaN coordinate matches nothing, not even
			// itself.
			return (p2.xCoord == xCoord && p2.yCoord == yCoord);
		}
		else
			return false;
	}
	
	public int hashCode()
	{
		// Adding 0.0 turns -0.0 into 0.0, so vectors that equals accepts hash alike.
		long bx = Double.doubleToLongBits(xCoord + 0.0);
		long by = Double.doubleToLongBits(yCoord + 0.0);
		int h = (int) (bx ^ (bx >>> 32));
		return 31 * h + (int) (by ^ (by >>> 32));
	}
	
	public Vector2D()
	{
		xCoord = 0.0; yCoord = 0.0; 
	}
	
	public Vector2D(double x, double y)
	{
		xCoord = x; yCoord = y;
	}
	
	public double getXCoord() 
	{ return xCoord; }
	
	public double getYCoord()
	{ return yCoord; }
	
	public void setCoords(double x, double y)
	{
		xCoord = x; yCoord = y;
	}

	/**
	 * assign does the same copy but returns this.
	 */
	public void copyFrom(Vector2D rhs) 
	{
		xCoord = rhs.xCoord; yCoord = rhs.yCoord;
	}
	
	/**
	 * Assignment operator.
	 * @return  <code>this</code>
	 */
	public Vector2D assign(Vector2D rhs)
	{
		copyFrom(rhs);
		return this;
	}
	
	public double distanceSquared(Vector2D v2)
	{
		// No square root is taken: from (0,0) to (3,4) this gives 25.
		return (v2.xCoord - xCoord)*(v2.xCoord - xCoord) + (v2.yCoord - yCoord)*(v2.yCoord - yCoord);
	}
	
	public void translate(double vX, double vY)
	{ 
		xCoord += vX;
		yCoord += vY;
	}
	
	/**
	 * Same as translate, but returns this.
	 */
	public Vector2D moveBy(double vX, double vY)
	{ 
		xCoord += vX;
		yCoord += vY;
		return this;
	}
	public Vector2D add(Vector2D v)
	{
		xCoord += v.getXCoord();
		yCoord += v.getYCoord();
		return this;
	}
	
	public Vector2D scale(double k)
	{
		xCoord *= k;
		yCoord *= k;
		return this;
	}
	
	/**
	 * Rotates a vector around the origin. <code>this</code> is modified.
	 * @return <code>this</code>
	 */
	public Vector2D rotate(double phi)
	{
		// Saves the old coordinates so the second formula uses the unrotated x. With these signs,
		// (1,0) and phi = π/2 give (0,-1), a clockwise turn in x-right, y-up axes.
		final double x = xCoord, y = yCoord;
		xCoord = x*Math.cos(phi) + y*Math.sin(phi);
		yCoord = -x*Math.sin(phi) + y*Math.cos(phi);
		return this; 
	}
	
	public void setXCoord(double d)
	{ xCoord = d; }
	public void setYCoord(double d)
	{ yCoord = d; }

	/**
	 * Vector addition
	 * @param v2
	 */
	public void accumulate(Vector2D v2)
	{
		xCoord += v2.xCoord;
		yCoord += v2.yCoord;
	}
	
	public Vector2D divide(double factor) 
	{
		// A factor of 0 gives infinite coordinates, or NaN where a coordinate is 0.
		xCoord /= factor; yCoord /= factor;
		return this;
	}
	
	public String toString()
	{
		return "["+xCoord + "," + yCoord+"]";
	}
	public double length()
	{
		return Math.sqrt(xCoord*xCoord + yCoord*yCoord);
	}


	/** Puts the point at (x, y); the same as setCoords. */
	public void moveTo(double x, double y)
	{
		setCoords(x, y);
	}

	/** The same as getXCoord. */
	public double x()
	{
		return xCoord;
	}

	/** The same as getYCoord. */
	public double y()
	{
		return yCoord;
	}
}
