package app.ui;

import java.awt.Color;

/**
 * A GeometryState holds variable parts of a PGElement
 */
public class GeometryState {

    /** X and Y coordinates */
    public double x,y;

    /** radius */
    public double radius;

    /** rotation angle */
    public double angle;

    /** dimensions */
    public double width, height;

    /** direct representations of the stroke and fill style */
    public Color strokeColor, fillColor;

    /** whether this object is visible */
    public boolean visible;
	
    /**
     * Starts null, while the numeric fields start at 0 and the flag at false.
     */
    public ScriptNode transform;

    /** current affected properties **/
    public int mode=0;  
}
