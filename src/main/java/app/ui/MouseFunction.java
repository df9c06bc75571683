package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Vec;

/**
 * mouse(): the position of the mouse pointer in the coordinates of the construction, as [x, y].
 */
public class MouseFunction extends ArgumentFormula {

  public MouseFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public ScriptValue evaluate() {
    Vec p = compiler.getDispatcher().mousePosition;
    if (p == null || p.real3 == 0.0) {
      return NullValue.INSTANCE;
    }
    return ComplexList.of(p.real1 / p.real3, -p.real2 / p.real3);
  }
}
