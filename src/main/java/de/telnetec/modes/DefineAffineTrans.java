/*
 * Projective transformation mode variant whose getDimension reports 3.
 */
package de.telnetec.modes;

import app.ui.PaintLayer;

/** affine transformation creator mode.
*/
public final class DefineAffineTrans extends DefineProjectiveTrans implements PaintLayer
{

	public int getDimension(){
	    return 3;
	}
}
