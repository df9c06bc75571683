/*
 * Holds a conic as a complex coefficient matrix and exposes it to the attribute editor and to
 * script reads and writes. setGeometry records the active geometry as flags, which computeCoords
 * and getLocation then use to choose geometry-specific or generic output. Script names map through
 * getAttributeCode to numeric codes that fillValue and applyValue switch on. Radius and center go
 * through getTransformedMatrix, which maps the matrix through the algorithm's optional transform
 * and negates entries m01, m11 and m21. isDefined keeps the enabled and hidden flags in step with
 * the matrix's validity.
 */
package de.telnetec.geometry;

import app.ui.Container2;
import app.ui.Undoable;
import app.ui.ScriptNode;
import app.ui.Construction;
import app.ui.TracedLocus;
import app.ui.DrawableElement;
import app.ui.ScriptValue;
import app.ui.Value;
import app.ui.Matrix;
import app.ui.AttributeContext;
import app.ui.Visitor;
import app.ui.GeometryModel;
import app.ui.StyledElement;

import de.telnetec.algorithms.CircleByRadius;
import de.telnetec.algorithms.ConicParabolaPL;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

import java.util.Vector;

public class PGConic extends StyledElement {

	/**
	 * Only computeCoords reads this; when true it casts the algorithm to ConicParabolaPL, so the
	 * flag and that algorithm type must go together.
	 */
	public boolean parabolic=false;
	/**
	 * These four flags are recomputed together by setGeometry; euclideanCentered can only be true
	 * when euclidean is also true.
	 */
	public boolean euclideanCentered=false;
	public boolean hyperbolic=false;
	public boolean elliptic=false;
	public boolean euclidean=false;
	
	/**
	 * Registered with the container in addEventHandler, compared in isReachableFrom, and a nonzero
	 * real part of m00 makes isHelper return true.
	 */
	public Matrix matrix=new Matrix();

	public static final Undoable lineProperty = PGLine.borderProperty;
    /**
     * Built once by getAttributeList and reused on every later call.
     */
    private Vector properties;

    public boolean isGraphical() {
    	return true;
    }
    
    public Vector getAttributeList() {
		if (properties==null) {
	    	properties=super.getAttributeList();
	    	properties.add(PGLine.lineSizeProperty);
	    	properties.add(FILL_COLOR_ATTR);
	    	properties.add(FILL_VISIBILITY_ATTR);
	    	properties.add(LINK_VISIBILITY_ATTR);
	    	addPinnedStyle(properties);
		}
		return properties;
    }

    public boolean isHelper() {
		// For example m00r = 1 makes the conic a helper, while m00r = 0 with only an imaginary m00
		// does not.
		return matrix.m00r != 0;
    }

	public boolean isDefined() {
		boolean son=matrix.isValid();
		// marks the conic as hidden when it has just become undefined while visible
		hidden=enabled && !son && appearance.visibility !=0;
		// enabled stores this call's validity so the next call can spot the defined-to-undefined
		// change; a second call on the same invalid matrix sets hidden back to false.
		enabled=son;
		return son;
    }

    public void addEventHandler(Container2 ic) {
		super.addEventHandler(ic);
		// The matrix is registered after the superclass handler; removeEventHandler unregisters it
		// in the same order.
		ic.register(matrix);
    }

    public void removeEventHandler(Container2 ic) {
		super.removeEventHandler(ic);
		ic.unregister(matrix);
    }

    public boolean isReachableFrom(PGElement direct) {
        // A traced locus decides reachability itself, with the roles swapped.
        if (direct instanceof TracedLocus) {
            return direct.isReachableFrom(this);
        }
        // Requires the exact same class, so a subclass instance never matches, plus an equal
        // matrix.
        return direct.getClass()==getClass() && ((PGConic)direct).matrix.isEqual(matrix);
    }

    public boolean isCompatibleWith(PGElement conditionedObject)
    {
		// a point lies on the conic when the quadratic form vanishes at it
		Complex sgp = new Complex();
		// Only points can satisfy the condition; every other element type gives false.
		if (conditionedObject instanceof PGPoint) {
		    sgp.setQuadraticForm(matrix,((PGPoint)conditionedObject).coords);
		    return sgp.isZero();
		}
		else
		    return false;
    }

	public String getLocation(AttributeContext context) {
	    // "_" stands in for the coordinate text when coordinates are suppressed.
	    if (coordsSuppressed) return "_";
		StringBuffer sb=new StringBuffer(80);
		if (euclideanCentered) context.appendCenteredConic(sb, matrix);
		else context.appendConic(sb, matrix);
		return sb.toString();
    } 

	public void setGeometry(GeometryModel geometry) {
		euclideanCentered=geometry instanceof Euclidean && ((Euclidean)geometry).isCentered();
		hyperbolic=geometry instanceof Hyperbolic;
		elliptic=geometry instanceof Elliptic;
		euclidean=geometry instanceof Euclidean;
	}
	
    public String getTypeCode() {
        return "C";
    }
    
	public void computeCoords(Vec into) {
		if(parabolic) {
			// Parabolic conics take their coordinates from the algorithm rather than from the
			// matrix, then normalize them.
			into.assign(((ConicParabolaPL)algorithm).getCoordinates()).normalize();
		} else {
			// The geometry supplies coordinates only for centered Euclidean, hyperbolic or
			// elliptic conics that have a geometry; that path is not normalized here, unlike the
			// generic matrix path.
			if ((euclideanCentered||hyperbolic||elliptic) && algorithm.getGeometry()!=null)
			    algorithm.getGeometry().conicCoordinates(matrix, into);
			else
			    into.assignFromConic(matrix).normalize();
		}
	}

    public DrawableElement createPrimitive(Visitor vc) {
		return vc.createFor(this);
	}
	
    /**
     * Shared scratch matrix: each call overwrites it and returns this same instance, so callers
     * see later calls' results.
     */
    public Matrix transformedMatrix=new Matrix();
    public Matrix getTransformedMatrix() {
    	transformedMatrix.assign(matrix);
        // With no transform the result is a plain copy of matrix.
        if (algorithm.getTransform()!=null) {
        	algorithm.getTransform().applyToConic(transformedMatrix);
        	transformedMatrix.m01r*=-1;
        	transformedMatrix.m01i*=-1;
        	transformedMatrix.m11r*=-1;
        	transformedMatrix.m11i*=-1;
        	transformedMatrix.m21r*=-1;
        	transformedMatrix.m21i*=-1;
        }
        return transformedMatrix;
    }

	public int getAttributeCode(String name) {
		// These codes must match the case labels in fillValue and applyValue.
		if (name.equals("size")) return 27;
		if (name.equals("radius")) return 5;
		if (name.equals("center")) return 11;
		return super.getAttributeCode(name);
	}

    // ------------------ read access ------------------
    public Complex tmpComplex=new Complex();
	public void fillValue(int attributeCode, ScriptNode node) {
		Vec tmpVec;
		switch (attributeCode) {
		case 5: // radius
			// The Euclidean radius is the square root of the squared radius the geometry derives
			// from the transformed matrix.
			if(euclidean) {
				node.result=node.newComplex();
				Complex rc=(Complex)node.result;
				transformedMatrix.assign(getTransformedMatrix());
				algorithm.getGeometry().squaredRadius(transformedMatrix, rc);
				rc.sqrt();
				return;
			} else if(((hyperbolic && algorithm.getGeometry()==GeometryModel.HYPERBOLIC)||
					   (elliptic && algorithm.getGeometry()==GeometryModel.ELLIPTIC)) )
			{
				// Hyperbolic and elliptic radius applies only when the algorithm's geometry
				// matches the flag: it is the geometry's distance between the vector named center,
				// filled by assignPointOnConic, and the conicCoordinates result, converted to
				// real.
				node.result=node.newComplex();
				Vec center=new Vec();
				center.assignPointOnConic(matrix);
				Vec help=new Vec();
		        algorithm.getGeometry().conicCoordinates(matrix,help);
		        algorithm.getGeometry().distance(center,help,(Complex)node.result);
		        ((Complex)node.result).toReal();
		        return;
			}
			// With no matching geometry the radius request falls through to super.fillValue.
			break;
		case 11: // center
			tmpVec = new Vec();
			Vec2 point = new Vec2();
			transformedMatrix.assign(getTransformedMatrix());
			GeometryModel.EUCLIDEAN.conicCenter(transformedMatrix, tmpVec);
			tmpVec.dehomogenize();
	        // Without a transform the y part is negated; with one the components pass through
	        // unchanged.
	        if (algorithm.getTransform()==null) {
	        	point.setComponents(tmpVec.real1, tmpVec.imag1, -tmpVec.real2, -tmpVec.imag2);
	        } else {
	        	point.setComponents(tmpVec.real1, tmpVec.imag1, tmpVec.real2, tmpVec.imag2);
	        }
	        node.result= point.asList();
	        return;
	                
		case 27:
			node.result=node.newComplex();
			((Complex)node.result).setReal(getAppearance().getLineSize());
			return;	
		}
		super.fillValue(attributeCode, node);
	}

    // ---------------------------------------------------
    // ------------------ write access -------------------
    // ---------------------------------------------------
    
    public Vec tmpVec=new Vec();
	public void applyValue(int attributeCode, ScriptValue nu, Construction so) {
		switch (attributeCode) {
		case 5: // radius
			// Radius writes apply only to circles built by CircleByRadius; null is ignored.
			if(nu==null || !(algorithm instanceof CircleByRadius)) return;
			// Only type 2 values, handled here as Complex, are applied; others are dropped without
			// error.
			if(nu.getType()==2){
				Complex rc=(Complex)nu;
				if (algorithm.getTransform()==null) {
				    computeCoords(this.tmpVec);
				    this.tmpVec.dehomogenize();
				    // The x part is shifted by the radius, for example a point (2, 3) with radius
				    // 5 becomes (7, 3), and the conic is moved toward that point.
				    this.tmpVec.setComponents(this.tmpVec.real1+rc.real, this.tmpVec.imag1+rc.imag, this.tmpVec.real2, this.tmpVec.imag2, this.tmpVec.real3, this.tmpVec.imag3);
				} else {
				    transformedMatrix.assign(getTransformedMatrix());
				    GeometryModel.EUCLIDEAN.conicCenter(transformedMatrix, this.tmpVec);
				    this.tmpVec.dehomogenize();
				    this.tmpVec.setComponents(this.tmpVec.real1+rc.real, this.tmpVec.imag1+rc.imag, this.tmpVec.real2, this.tmpVec.imag2, this.tmpVec.real3, this.tmpVec.imag3);
				    // In the transformed case the shifted center is mapped back through the
				    // transform before the move.
				    algorithm.getTransform().transform(this.tmpVec);
				}
				this.tmpVec.normalize();
				so.moveElement(this, this.tmpVec);
			}
			return;
		case 27:
			if(nu.getType()==2){
				int c=(int)((Complex)nu).real;
				// The line size is truncated and clamped to 0..20, for example 25.7 gives 20 and
				// -3 gives 0.
				c=Math.max(c, 0);
				c=Math.min(c, 20);
				getAppearance().setLineSize(c);
			}
			return;
		default:
			super.applyValue(attributeCode, nu, so);
			return;
		}
	}

}
