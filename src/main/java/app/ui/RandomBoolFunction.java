/*
 * Takes no arguments: it makes a boolean value with newBoolean and sets its flag from
 * ValueOps.random.nextBoolean().
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

/**
 * randombool(): true or false with equal chance.
 */
public class RandomBoolFunction extends ArgumentFormula {

  public RandomBoolFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public ScriptValue evaluate() {
    BoolValue b = newBoolean();
    b.setFlag(ValueOps.random.nextBoolean());
    return b;
  }
}
