/*
 * Declares access to an offset vector and a velocity vector, and whether the object is fixed.
 */
package app.ui;

import de.telnetec.math.Vec;

public interface Positioned2 {
	public Vec getOffset();

	public Vec getVelocity();

	public boolean isFixed();

}
