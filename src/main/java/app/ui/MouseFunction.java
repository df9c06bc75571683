package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.ports.Dispatcher;

/**
 * mouse(): the position of the mouse pointer in the coordinates of the construction, as [x, y].
 */
public class MouseFunction extends ArgumentFormula {

  public MouseFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  /**
   * The pointer is the position of the last mouse event in a view (Dispatcher.setViewport);
   * undefined before the first one.
   */
  public ScriptValue evaluate() {
    Dispatcher d = compiler.getDispatcher();
    if (d == null || d.getCurrentPort() == null) {
      return NullValue.INSTANCE;
    }
    return ComplexList.of(d.getViewX(), -d.getViewY());
  }
}
