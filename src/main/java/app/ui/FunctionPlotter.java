/*
 * Variant of plot whose second argument names the running variable instead of leaving its choice
 * to the base class.
 */
package app.ui;

import app.geometry.CurvePlotter;

import de.telnetec.geometry.formula.CindyScriptCompiler;

import java.util.Vector;

/**
 * plot(f, x): plot(f) with the variable x running along the axis.
 */
public class FunctionPlotter extends CurvePlotter {

  public FunctionPlotter(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public CallStack findCurveVariable() {
    // Only a variable node can serve; anything else falls back to the inherited search.
    if (args[1] instanceof CallStack) {
      return (CallStack) args[1];
    }
    return super.findCurveVariable();
  }

  public Vector filter(Vector free) {
    super.filter(free);
    // The named variable runs along the axis, so it is no free input; remove leaves the vector
    // unchanged if it is absent.
    free.remove(args[1]);
    return free;
  }
}
