package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;

/**
 * A number literal of a script, such as 12, 1.5 or .3.
 */
public class NumberValue extends ArgumentFormula {

  public Complex value = new Complex();

  public NumberValue(CindyScriptCompiler compiler) {
    super(compiler);
  }

  /**
   * Takes digits with at most one point, either side of it may be empty.
   */
  public void setNumberText(String numberText) {
    setText(numberText);
    value.setReal(Double.parseDouble(numberText));
  }

  public int getType() {
    return 2;
  }

  public ScriptValue evaluate() {
    return value;
  }

  public String toCanonicalString() {
    return text;
  }
}
