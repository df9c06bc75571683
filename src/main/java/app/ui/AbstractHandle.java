/*
 * Draws and hit-tests a handle on the zero set of the quadratic form held in matrixA. hitTest
 * probes the form on both sides of the cursor, getHandle snaps a screen point to the nearer of two
 * foot points, and drawHandle paints layered dots. Four integer buffers sized from the view height
 * are allocated lazily and are discarded by onPostTransform whenever that height changes.
 */
package app.ui;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.awt.Color;
import java.awt.Graphics2D;

public abstract class AbstractHandle extends DrawableElement {

  public AbstractHandle(PGElement e, DrawContext port) {
    super(e, port);
  }

  @Override
  public Color getDefaultColor() {
    StyleProperties style = getStyle();
    return super.element.getLineColor(style, construction.getColorScheme());
  }

  @Override
  public int getLayer() {
    return 1;
  }

  /**
   * When the element can be interacted with, a dark layer with one extra step is drawn first, so
   * the bright dots sit on top of it.
   */
  public void drawHandle(Graphics2D g, Color dark, Color bright, double x, double y,
      double size, int steps) {
    if (canInteract()) {
      g.setColor(dark);
      DrawUtil.drawDots(g, x, y, size, steps + 1);
    }
    g.setColor(bright);
    DrawUtil.drawDots(g, x, y, size, steps);
  }

  @Override
  public boolean hitTest(int x, int y) {
    if (!isAboveThreshold())
      return false;
    // hit when the values at two points around the cursor have opposite signs
    construction.transform.toWorld((double) (x - 6), (double) y, tmpVecA);
    construction.transform.toWorld((double) (x + 6), (double) y, tmpVecB);
    // The samples lie 6 pixels left and right of the cursor. A negative product of the form's two
    // values means the zero set crosses between them, and a hit also requires visible.
    tmpComplexA.setQuadraticForm(matrixA, tmpVecA);
    tmpComplexB.setQuadraticForm(matrixA, tmpVecB);
    tmpComplexA.multiply(tmpComplexB);
    if (tmpComplexA.real < 0 && visible)
      return true;
    // The same test is repeated vertically, 6 pixels below and above, to catch crossings that the
    // horizontal pair misses.
    construction.transform.toWorld((double) x, (double) (y + 6), tmpVecA);
    construction.transform.toWorld((double) x, (double) (y - 6), tmpVecB);
    tmpComplexA.setQuadraticForm(matrixA, tmpVecA);
    tmpComplexB.setQuadraticForm(matrixA, tmpVecB);
    tmpComplexA.multiply(tmpComplexB);
    if (tmpComplexA.real < 0 && visible)
      return true;
    return false;
  }

  public int bufferSize = 0;

  // reallocate the buffers when the view height changes
  public void onPostTransform() {
    // For a 600-pixel-high view the buffers get 615 entries.
    int dim = construction.getHeight() + 15;
    if (dim != bufferSize) {
      // The buffers are only cleared here; the getters reallocate them at the new size on next
      // use.
      bufferSize = dim;
      clearBuffers();
    }
  }
  private int[] xBuffer;
  private int[] yBuffer;
  private int[] sBuffer;
  private int[] tBuffer;

  public void clearBuffers() {
    xBuffer = null;
    yBuffer = null;
    sBuffer = null;
    tBuffer = null;
  }

  private void allocateBuffers() {
    xBuffer = new int[bufferSize];
    yBuffer = new int[bufferSize];
    sBuffer = new int[bufferSize];
    tBuffer = new int[bufferSize];

  }

  /**
   * All four getters test only xBuffer. This works because allocateBuffers and clearBuffers always
   * set the four arrays together.
   */
  public int[] getXIndices() {
    if (xBuffer == null)
      allocateBuffers();
    return xBuffer;
  }

  public int[] getYIndices() {
    if (xBuffer == null)
      allocateBuffers();
    return yBuffer;
  }

  public int[] getSIndices() {
    if (xBuffer == null)
      allocateBuffers();
    return sBuffer;
  }

  public int[] getTIndices() {
    if (xBuffer == null)
      allocateBuffers();
    return tBuffer;
  }
  public int pixelX;
  public int pixelY;
  public double[] xCoords;
  public double[] yCoords;

  public double[] radii;
  public double[] angles;
  private final Vec tmpVecA=new Vec();
  private final Vec tmpVecB=new Vec();
  private final Complex tmpComplexA=new Complex();
  private final Complex tmpComplexB=new Complex();

  public Matrix matrixA=new Matrix();
  public Matrix matrixB=new Matrix();

  /**
   * Converts the screen point to world coordinates and takes its two foot points on matrixA. It
   * returns the nearer one, converted back to screen coordinates, as a new Vector2D.
   */
  public Vector2D getHandle(int x, int y) {
    Vec p = new Vec();
    Vec result1 = new Vec();
    Vec result2 = new Vec();

    construction.transform.toWorld((double) x, (double) y, p);
    p.footPoints(matrixA, result2, result1);
    result1.normalize();
    result2.normalize();

    // Squared distances order the same way as distances, so no square root is needed; on a tie
    // result2 is chosen.
    if ((p.real1 - result1.real1) * (p.real1 - result1.real1)
        + (p.real2 - result1.real2) * (p.real2 - result1.real2) < (p.real1
        - result2.real1)
        * (p.real1 - result2.real1) + (p.real2 - result2.real2)
        * (p.real2 - result2.real2)) {
      p.assign(result1);
    } else {
      p.assign(result2);
    }
    Vector2D vec = new Vector2D();
    construction.transform.toScreen(p, vec);
    return vec;
  }

}
