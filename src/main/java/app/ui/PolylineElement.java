package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Vec;

/**
 *  Draws a polyline through a list of points, one segment at a time.
 */
public class PolylineElement extends StyleUpdater {

    public PolylineElement(CindyScriptCompiler parent) {
	super(parent);
    }

    public Vec firstVec = new Vec();
    
    public Vec secondVec = new Vec();


    /** reused two-point list for the current segment */
    public ComplexList pathPoints = new ComplexList();
    
    /**
     * Draws one segment per consecutive pair, so n points give n-1 segments. applyStyleProperties
     * and endStyleChange run even for fewer than two points or after an abort.
     */
    public ScriptValue evaluate() {
	ScriptNode path = args[0];
	if( path.isUndefined()) return NullValue.INSTANCE;
	
	TypedValue v = evaluateArg( path );
	// type 14: a list of points
	if (v.getType() == 14) {
	    ComplexList pointList = (ComplexList) v;
	    if (((EditorMode) compiler).active) {
		applyStyleProperties();
		for (int i=0; i< (pointList.size()-1) && !isAborted(); i++) {
		    // The two-point list is reused and cleared for each segment.
		    pathPoints.clear();
		    ScriptValue p0 = (ScriptValue) pointList.get(i);
		    ScriptValue p1 = (ScriptValue) pointList.get(i+1);
		    pathPoints.add(p0);
		    pathPoints.add(p1);
		    process(pathPoints);	
		}
		endStyleChange();
	    }
	} else {
	    // A non-list argument is reported and nothing is drawn.
	    failIfArgumentMissing();
	}
	return NullValue.INSTANCE;
    }
}
