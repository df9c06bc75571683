/*
 * Holds a placement state of three int types, a flag, two values, an element, and an oriented
 * vector with its sign. The Linkable and Editor methods all work by copying every field. link,
 * remove and copyFrom copy into this object, push copies this into its argument, and contains
 * compares field by field.
 */
package app.ui;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

public class ConstraintState implements Linkable, Editor {

	public int typeA = 3;
	public int typeB = 3;
	public int typeC = 1;
	
	public boolean flagA = false;
	
	private double valueA= 0;
	private double valueB = 0.2;
	private FlatElement element;
	
	public Vec vector = new Vec();
	public int sign = 1;
	
	/**
	 * A default instance renders "(3,3,1,false,0.0,0.2,1)"; element and vector are left out.
	 */
	public String describe() {
		StringBuffer b = new StringBuffer();
		b.append('(');
		b.append(typeA);
		b.append(',');
		b.append(typeB);
		b.append(',');
		b.append(typeC);
		b.append(',');
		b.append(flagA);
		b.append(',');
		b.append(valueA);
		b.append(',');
		b.append(valueB);
		b.append(',');
		b.append(sign);
		b.append(')');
		return b.toString();
	}
	
	/**
	 * The cast requires e to be a FlatElement. The stored vector is the element coords times sign,
	 * so sign -1 stores them negated.
	 */
	public ConstraintState(int t0, int t1, int t2, boolean f, double v0, double v1, int s, PGElement e) {
		typeA=t0;
		typeB=t1;
		typeC=t2;
		flagA=f;
		valueA=v0;
		valueB=v1;
		sign=s;
		element = (FlatElement) e;
		vector.assign(element.coords);
		vector.scale(sign);
	}
	
	public ConstraintState() {
		element = null;
}

	public ConstraintState(FlatElement e) {
		element = e;
	}

	public void link(Linkable l) {
		ConstraintState o = (ConstraintState) l;
		copyFrom(o); 
	}
	
	/**
	 * The element reference is shared, while vector keeps its own object and takes o's components
	 * through assign.
	 */
	public void copyFrom(ConstraintState o) {
		this.typeA = o.typeA;
		this.typeB = o.typeB;
		this.typeC = o.typeC;
		this.flagA = o.flagA;
		this.valueA = o.valueA;
		this.element = o.element;
		this.valueB = o.valueB;
		this.sign = o.sign;
		this.vector.assign(o.vector);
	}

	/**
	 * element is compared by identity and the doubles with ==.
	 */
	private boolean sameAs(ConstraintState o) {
		return typeA==o.typeA && typeB==o.typeB 
			&& typeC==o.typeC
			&& flagA==o.flagA && element==o.element
			&& valueA==o.valueA && valueB== o.valueB 
			&& sign==o.sign && vector.sameAs(o.vector);
	}
	
	public Object clone() {
		ConstraintState n = new ConstraintState(element);
		n.copyFrom(this);
		return n;
	}

	public boolean contains(Object o) {
		return sameAs((ConstraintState) o);
	}

	public void push(Object o) {
		ConstraintState e = (ConstraintState) o;
		e.copyFrom(this);
	}

	public void remove(Object o) {
		ConstraintState r = (ConstraintState) o;
		copyFrom(r);
	}

	/**
	 * Stores coords, flipped when needed so it keeps pointing the way the previous vector did; the
	 * dot product over real and imaginary parts decides. Stored (1,0,0) with new (-2,0,0) gives
	 * -2, so vector becomes (2,0,0) and sign -1. A product of zero keeps sign 1.
	 */
	public void setNormal(Vec coords) {
		double cross = coords.real1*vector.real1+coords.imag1*vector.imag1
			+ coords.real2*vector.real2 + coords.imag2*vector.imag2
			+ coords.real3*vector.real3+coords.imag3*vector.imag3;
		vector.assign(coords);
		sign=1;
		if (cross<0) {
			vector.scale(-1);
			sign=-1;
		}
	}

	/**
	 * true selects valueB, false selects valueA.
	 */
	public double getValue(boolean which) {
		return which?valueB:valueA;
	}

	public void setValue(double d, boolean which) {
		if (which) valueB=d; else valueA=d;
	}

	/**
	 * The label's place along the line: valueB on a finite segment (onSegment true), valueA on a
	 * whole line; the same as getValue.
	 */
	public double getPosition(boolean onSegment) {
		return getValue(onSegment);
	}

	/** The same as setValue. */
	public void setPosition(double position, boolean onSegment) {
		setValue(position, onSegment);
	}

	/** The line the label belongs to, keeping its orientation; the same as setNormal. */
	public void setLine(Vec line) {
		setNormal(line);
	}

	/**
	 * Returns a fresh default instance, not a copy of this state; clone and getLinked carry the
	 * fields over.
	 */
	public Editor copy() {
		return new ConstraintState();
	}

	public Linkable getLinked() {
		Linkable l = new ConstraintState();
		l.link(this);
		return l;
	}

	/**
	 * Nothing to undo, since link only copies values.
	 */
	public void unlink() {
	}

}
