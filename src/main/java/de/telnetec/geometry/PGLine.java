/*
 * Holds a line as homogeneous coordinates and exposes its style and position to the attribute
 * editor and to script reads and writes. Editor attributes are shared static property objects
 * whose codes runWith and evaluateWith switch on, while script names map through getAttributeCode
 * to codes handled by fillValue and applyValue. Coordinates pass through the algorithm's optional
 * transform in both directions with the second component negated; transformVecForward and
 * transformVecBackward undo each other's steps in reverse order. Writes compute new coordinates
 * and hand them to Construction.moveElement, and only for FreeLine or Through algorithms.
 */
package de.telnetec.geometry;

import app.ui.BooleanParameter;
import app.ui.CinderellaException;
import app.ui.RangedProperty;
import app.ui.Undoable;
import app.geometry.ColorSource;
import app.ui.ScriptNode;
import app.ui.Construction;
import app.ui.DrawableElement;
import app.ui.ScriptValue;
import app.ui.Value;
import app.ui.FlatElement;
import app.ui.ComplexList;
import app.ui.Positioned2;
import app.ui.AttributeContext;
import app.ui.Visitor;
import app.ui.GeometryModel;
import app.ui.LabelElement;
import app.ui.UnsupportedAttributeException;

import de.telnetec.algorithms.FreeLine;
import de.telnetec.algorithms.Through;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.util.Vector;

public class PGLine extends FlatElement {
	/**
	 * The fourth argument of each, 12 to 16, is the same number as the case labels in runWith and
	 * evaluateWith; PGConic also reuses lineSizeProperty and borderProperty.
	 */
	public static final Undoable lineSizeProperty =new RangedProperty(1, 3, 0,12, 0,16, true);
	public static final Undoable overlapProperty =new RangedProperty(1, 3, 1, 13, 0,100, true);
	public static final Undoable clippingProperty =new LabelElement(1, 3, 2,14, 0,2, "cliping", true);
	public static final Undoable dashProperty =new BooleanParameter(1, 3, 3, 15, true);
	public static final Undoable borderProperty =new BooleanParameter(1,3,4,16, true);

    /**
     * Filled lazily by getAttributeList and reused afterwards.
     */
    public Vector properties;

    public Vector getAttributeList() {
		if(properties==null) {
			properties=super.getAttributeList();
			properties.add(lineSizeProperty);
			properties.add(overlapProperty);
			properties.add(clippingProperty);
			properties.add(dashProperty);
			properties.add(borderProperty);
		}
		return properties;
    }

    
    public void runWith(Undoable attribute, Value n) throws CinderellaException, UnsupportedAttributeException{

    	// The algorithm is refreshed before the new attribute value is applied, not after.
    	algorithm.refresh();
    	
    	switch(attribute.getBottom()){
    		case 12: // size
    			appearance.setLineSize(n.asInt());
    			break;
    		case 13: // overlap
    			appearance.setOverlap(n.asInt());
    			break;
    		case 14: // cliping
    			try{
    				// A numeric value sets the clipping size directly; if asInt throws
    				// NumberFormatException, a boolean true maps to 2 and false to 0.
    				appearance.setLabelSize(n.asInt());
    			}
    			catch(NumberFormatException e){
    				appearance.setLabelSize(n.asBoolean()? 2:0);
    			}
    			break;
    		case 15: // dash
    			appearance.setDash(n.asBoolean());
    			break;
    		case 16: // border / lines
    			appearance.setBorderL(n.asBoolean());
    			break;
    		default:
    		    super.runWith(attribute, n);
    	}
    }

    public Object evaluateWith(Undoable attribute, AttributeContext context) throws UnsupportedAttributeException {
    	switch(attribute.getBottom()){
    		case 12: // size
    			return new Integer(appearance.getLineSize());
    		case 13: // overlap
    			return new Integer(appearance.getOverlap());
    		case 14: // cliping
    			return new Integer(appearance.getLabelSize());
    		case 15: // dash
    			return appearance.getDash() ? Boolean.TRUE : Boolean.FALSE;
    		case 16: // border / lines
    			return appearance.isBorderLeft() ? Boolean.TRUE : Boolean.FALSE;
    		default:
    		    return super.evaluateWith(attribute, context);
    	}
    }

    public Vec getStartPoint() {
    	// Start and end points exist only for Positioned2 algorithms; other lines report the
    	// shared Vec.ZERO.
    	if (algorithm instanceof Positioned2) return ((Positioned2)algorithm).getOffset();
    	return Vec.ZERO;
    }

    public Vec getEndPoint() {
    	if (algorithm instanceof Positioned2) return ((Positioned2)algorithm).getVelocity();
    	return Vec.ZERO;
    }

    public String getLocation(AttributeContext context) {
	    
	    // "_" replaces the coordinate text when coordinates are suppressed.
	    if (coordsSuppressed) return "_";
	    
    	StringBuffer sb=new StringBuffer(40);
    	context.appendLine(sb, coords);
    	return sb.toString();
    }

    public String getTypeCode() {
        return "l";
    }

// ---------------------------------------------------
// ------------------ read access --------------------
// ---------------------------------------------------
    
	public int getAttributeCode(String name) {
		if(name.equals("size")) return 27;
	    // "homog" and "val" are aliases for the same code 2.
	    if (name.equals("homog")) return 2;
	    if (name.equals("val")) return 2;
	    if (name.equals("slope")) return 7;
	    if (name.equals("angle")) return 12;
		return super.getAttributeCode(name);
	}
	
	
// ------------------ read access ------------------
	
    public Complex tmpComplex=new Complex();
    /**
     * Created on first use and reused by getNullValue and getEmptyValue, so both return values
     * built from the same Vec.
     */
    public Vec cachedVec;

    /**
     * Writes into the shared tmpVec field and returns it, so callers that assign its result to
     * tmpVec just keep the same object.
     */
    public Vec getTransformedVec() {
    	tmpVec.assign(coords);
    	if (algorithm.getTransform()!=null)
    	{
    	    algorithm.getTransform().applyToLine(tmpVec);
            // The y part is negated only when a transform was applied.
            tmpVec.real2*=-1;
            tmpVec.imag2*=-1;
    	}
    	return tmpVec;
    }

    /**
     * Applies the inverse transform, then negates y; used to turn the Through point into the
     * coordinates that slope and angle offsets are added to.
     */
    private void transformVecForward(Vec v) {
        if (algorithm.getTransform()!=null)
        {
            algorithm.getTransform().inverseTransform(v);
            v.real2*=-1;
            v.imag2*=-1;
        }
    }

    /**
     * Negates y first and then applies the forward transform, the exact reverse of
     * transformVecForward.
     */
    private void transformVecBackward(Vec v) {
        if (algorithm.getTransform()!=null)
        {
            v.real2*=-1;
            v.imag2*=-1;
            algorithm.getTransform().transform(v);
        }
    }

    public void fillValue(int attr, ScriptNode result) {
        switch(attr) {
            case 12: {
                result.result=result.newComplex();
                Complex rc=(Complex)result.result;
                tmpVec.assign(getTransformedVec());
                // This second negation cancels the one getTransformedVec applies with a transform;
                // without a transform y ends up negated.
                tmpVec.real2*=-1;
                tmpVec.imag2*=-1;
                algorithm.getGeometry().angle(tmpVec, Vec.X_AXIS, rc);
                GeometryModel.EUCLIDEAN.angle(tmpVec, Vec.X_AXIS, rc);
                }
            return;
            // The slope is the complex quotient of the first and second components, for example
            // coordinates (2, 4, c) give 0.5.
            case 7: {
                result.result=result.newComplex();
                Complex rc=(Complex)result.result;
                tmpVec.assign(getTransformedVec());
                rc.assign(tmpVec.real1,tmpVec.imag1);
                rc.divide(tmpVec.real2,(tmpVec.imag2));
                }
                return;
            case 27:
    	        result.result=result.newComplex();
    	        ((Complex)result.result).setReal(getAppearance().getLineSize());
    	        return;

            case 2:
                result.result = new ComplexList();
                ComplexList cl=(ComplexList)result.result;
                // y is negated and the vector canonicalized before being returned as a list tagged
                // 2.
                tmpVec.assign(getTransformedVec()).negateY();
                tmpVec.canonicalize();
                cl.setFromVec(tmpVec);
                cl.tag=2;
                return;
            
        }
        super.fillValue(attr, result);
    }
        
    /**
     * getNullValue and getEmptyValue build the same list: the transformed coordinates with y
     * negated, marked kind 2.
     */
    public ScriptValue getNullValue() {
        if (cachedVec==null) cachedVec=new Vec();
        tmpVec.assign(getTransformedVec());
        cachedVec.assign(tmpVec);
        cachedVec.real2*=-1;
        cachedVec.imag2*=-1;
        cachedVec.kind=2;
        return cachedVec.asList();
    }

    public ScriptValue getEmptyValue() {
        if (cachedVec==null) cachedVec=new Vec();
        tmpVec.assign(getTransformedVec());
        cachedVec.assign(tmpVec);
        cachedVec.real2*=-1;
        cachedVec.imag2*=-1;
        cachedVec.kind=2;
        return cachedVec.asList();
    }
    
// ---------------------------------------------------
// ------------------ write access -------------------
// ---------------------------------------------------
    
    public Vec tmpVec=new Vec();
	public void applyValue(int attr, ScriptValue nu, Construction so) {
	    switch(attr) {
		// Code 1 is used by setValue and shares the homogeneous write with code 2; only free lines
		// can be set this way.
		case 1:
		case 2: // homog
			if(nu==null || !(algorithm instanceof FreeLine)) return;
			// Only type 14 values, handled as ComplexList, are applied.
			if(nu.getType()==14){
				Vec c=((ComplexList)nu).toVec();
				// A list that does not convert leaves the switch and the line is unchanged.
				if (c==null) break;
				// Negating y reverses the negateY of the read path, so writing back a value just
				// read reproduces the same line.
				tmpVec.setComponents(c.real1, c.imag1, -c.real2 , -c.imag2, c.real3, c.imag3);
                transformVecBackward(tmpVec);
				tmpVec.normalize();
				so.moveElement(this, tmpVec);
			}
			return;

		case 7: // slope
			if(nu==null || !(algorithm instanceof Through)) return;
			if(nu.getType()==2){
				tmpVec.assign(((Through)algorithm).point.coords);
                transformVecForward(tmpVec);
                tmpVec.dehomogenize();
				Complex rc=(Complex)nu;
				// The new vector is (x - 1, y + slope) from the dehomogenized through point, for
				// example point (3, 4) with slope 2 gives (2, 6).
				tmpVec.setComponents(tmpVec.real1-1,tmpVec.imag1,tmpVec.real2+rc.real,tmpVec.imag2+(rc.imag),tmpVec.real3, tmpVec.imag3);
                transformVecBackward(tmpVec);
				tmpVec.normalize();
				so.moveElement(this, tmpVec);
			}
			return;
		case 12: // angle
			if(nu==null || !(algorithm instanceof Through)) return;
			if(nu.getType()==2){
				tmpVec.assign(((Through)algorithm).point.coords);
                transformVecForward(tmpVec);
                tmpVec.dehomogenize();
				Complex c=new Complex();
				Complex ca=new Complex();
				c.cos((Complex)nu);
				// ca holds minus the sine, so the new vector is (x - sin a, y + cos a); angle 0
				// gives (x, y + 1).
				ca.sin((Complex)nu).flipSign();
				tmpVec.setComponents(tmpVec.real1+ca.real, tmpVec.imag1+ca.imag, tmpVec.real2+c.real, tmpVec.imag2+(c.imag), tmpVec.real3, tmpVec.imag3);
                transformVecBackward(tmpVec);
				tmpVec.normalize();

				so.moveElement(this, tmpVec);
			}
			return;
	    case 27: // size
			if(nu.getType()==2){
				int c=(int)((Complex)nu).real;
				// Truncated and clamped to 0..20; unlike runWith, the algorithm is refreshed after
				// the size change.
				c=Math.max(c, 0);
				c=Math.min(c, 20);
				getAppearance().setLineSize(c);
                algorithm.refresh();
			}
			return;
		default:
			super.applyValue(attr, nu, so);
			return;
		}
	}
	public DrawableElement createPrimitive(Visitor vc) {
		return vc.createFor(this);
	}

    /**
     * Routes through code 1, the same path as a homogeneous write, so it only affects free lines.
     */
    public void setValue(ComplexList vec, Construction so) {
       applyValue(1, vec, so);
    }
    
}
