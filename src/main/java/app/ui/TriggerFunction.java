package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

/**
 * trigger(cond, body): evaluates body only when cond has just become true, that is when it is
 * true now and was not true at the previous evaluation of this trigger.
 */
public class TriggerFunction extends ArgumentFormula {

  private boolean wasTrue;

  public TriggerFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public ScriptValue evaluate() {
    ScriptValue cond = args[0].evaluate();
    if (cond.getType() != 1) {
      failIfArgumentMissing();
      return NullValue.INSTANCE;
    }
    boolean now = ((BoolValue) cond).isTrue();
    boolean fire = now && !wasTrue;
    wasTrue = now;
    if (fire) {
      return args[1].evaluate();
    }
    return NullValue.INSTANCE;
  }
}
