/*
 * Geometric element that carries a EuclideanBasis together with origin and unit matrices, and maps
 * points and matrices between world and basis coordinates. The to- methods apply the inverse of
 * origin or unit to a Vec in place, and the from- methods apply the matrix itself. Each skips the
 * work when the matrix is the identity. saveState and loadState stream the same fields in the same
 * order, and a click toggles this element as the active tool.
 */
package app.ui;

import app.ui.Visitor;

import de.telnetec.algorithms.Basis;
import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.EuclideanBasis;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.util.Vector;

public class BasisPG extends AbstractDockablePG {

  public EuclideanBasis basis = new EuclideanBasis();

  public Matrix origin = new Matrix();
  public Matrix unit = new Matrix();
  public Vector dependents = new Vector();

  /**
   * Binds the basis to this element only on the first call, then recomputes the basis on every
   * call.
   */
  public void initialize() {
    if (basis.getElement() == null)
      basis.setElement(this);
    basis.update();
  }

  public boolean isOriented() {
    return origin.type != 0;
  }

  @Override
public void saveState(final StateStream v) {
    // loadState reads these fields in exactly this order; a change here must be mirrored there, or
    // values load into the wrong fields.
    super.saveState(v);
    v.write(origin);
    v.write(unit);
    v.write(basis.v);
    v.write(basis.w);
    v.write(basis.m);
    v.write(basis.n);
    v.write(basis.x);
    v.write(basis.matrix);
    v.write(basis.inverse);
  }

  @Override
public void loadState(final StateStream v) {
    super.loadState(v);
    v.read(origin);
    v.read(unit);
    v.read(basis.v);
    v.read(basis.w);
    v.read(basis.m);
    v.read(basis.n);
    v.read(basis.x);
    v.read(basis.matrix);
    v.read(basis.inverse);
  }

  @Override
public boolean isReachableFrom(final PGElement elem) {
    // Matches only an element of the exact same runtime class whose origin equals this one, so an
    // instance of a subclass never matches.
    if (elem.getClass() == this.getClass()) {
      if (((BasisPG) elem).origin.isEqual(origin)) {
        return true;
      }
    }
    return false;
  }

  @Override
public String getLocation(final AttributeContext s) {
    // Maps algorithm modes 1 to 4 to a label; any other mode yields the placeholder string.
    switch (((Basis) algorithm).mode) {
      case 1 :
        return "Translation Basis";
      case 2 :
        return "Rotation Basis";
      case 3 :
        return "Affine Basis";
      case 4 :
        return "Projective Basis";
      default :
        return "_ ";
    }
  }

  @Override
public boolean handleMouse(final Dispatcher dispatcher, final int x, final int y) {
    // Clicking the current tool deactivates it; otherwise this element becomes the active tool.
    // The event is always reported as handled.
    if (dispatcher.kernel.getCurrentTool() == this) {
      dispatcher.kernel.setActiveTool((BasisPG) null);
    } else {
      dispatcher.kernel.setActiveTool(this);
    }
    return true;
  }

  @Override
public void geometricScribble() {
  }

  @Override
public String getTypeCode() {
    return "Bas";
  }

  @Override
public boolean isMovable() {
    return true;
  }

  @Override
public DrawableElement createPrimitive(final Visitor tr1) {
    return tr1.createFor(this);
  }

  /**
   * Modifies and returns the same Vec, so a caller that needs the original point must copy it
   * first.
   */
  public Vec toOrigin(final Vec p) {
    if (!origin.isIdentity)
      p.inverseTransform(origin);
    return p;
  }

  public Vec toUnit(final Vec p) {
    if (!unit.isIdentity)
      p.inverseTransform(unit);
    return p;
  }

  /**
   * The point p as seen from the basis (toOrigin), in place.
   */
  public Vec project(final Vec p) {
    return toOrigin(p);
  }

  public Vec fromUnit(final Vec p) {
    if (!unit.isIdentity)
      p.transform(unit);
    return p;
  }

  public Vec fromOrigin(final Vec p) {
    if (!origin.isIdentity)
      p.transform(origin);
    return p;
  }

  /**
   * Scratch matrices reused by transform; each call overwrites them.
   */
  public Matrix s = new Matrix();
  public Matrix r = new Matrix();

  /**
   * Conjugates m by unit. s becomes the inverse of unit, r is unit multiplied by m and then by s,
   * and the result is copied back into m, which is also returned.
   */
  public Matrix transform(Matrix m) {
    s.assign(unit).invert();
    r.assign(unit).multiply(m).multiply(s);
    m.assign(r);
    return m;
  }

  /**
   * Multiplies m by origin in place unless origin is the identity.
   */
  public Matrix addOrigin(final Matrix m) {
    if (!origin.isIdentity)
      m.multiply(origin);
    return m;
  }
}
