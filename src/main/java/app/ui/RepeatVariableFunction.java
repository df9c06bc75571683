package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

import java.util.Vector;

/**
 * repeat(n, x, body): repeat(n, body) with the counter in the variable x instead of #.
 */
public class RepeatVariableFunction extends ForOperator {

  public RepeatVariableFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public void evaluateArgs() {
    rangeValue = args[0].evaluate();
    body = args[2];
    target = args[1];
  }

  public Vector filter(Vector free) {
    super.filter(free);
    free.remove(args[1]);
    return free;
  }
}
