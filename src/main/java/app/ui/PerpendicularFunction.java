package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Vec;

/**
 * perp(l, p) and perpendicular(l, p): the line through the point p perpendicular to the line l;
 * the two may come in either order when they are marked as point and line.
 */
public class PerpendicularFunction extends ArgumentFormula {

  public Vec normal = new Vec();

  public Vec result = new Vec();

  public PerpendicularFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public ScriptValue evaluate() {
    ScriptValue a = evaluateArg(args[0]);
    ScriptValue b = evaluateArg(args[1]);
    if (a.getType() != 14 || b.getType() != 14) {
      failIfArgumentMissing();
      return NullValue.INSTANCE;
    }
    ComplexList first = (ComplexList) a;
    ComplexList second = (ComplexList) b;
    ComplexList line = first;
    ComplexList point = second;
    if (first.tag == 1 || second.tag == 2) {
      line = second;
      point = first;
    }
    Vec l = line.toVec();
    if (l == null) {
      return NullValue.INSTANCE;
    }
    // the point at infinity in the direction of the line's normal
    normal.setComponents(l.real1, l.imag1, l.real2, l.imag2, 0.0, 0.0);
    Vec p = point.toVec();
    if (p == null) {
      return NullValue.INSTANCE;
    }
    result.cross(normal, p);
    result.kind = 2;
    return result.asList();
  }
}
