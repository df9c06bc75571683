/*
 * Subclass of Matrix2D that only passes its constructor arguments on to the superclass.
 */
package app.ui;

public class MatrixWrapper extends Matrix2D {
    
    public MatrixWrapper(Matrix2D m) {
	super(m);
    }
    
    public MatrixWrapper(int w, int h) {
	super(w, h);
    }
    
}
