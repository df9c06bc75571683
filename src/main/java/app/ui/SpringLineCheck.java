package app.ui;

import de.telnetec.animations.Spring;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.formula.CindyScriptCompiler;

/**
 * Tells whether a value is a line whose behavior is a spring.
 */

public class SpringLineCheck extends UnaryFunction {

  public SpringLineCheck(CindyScriptCompiler p) {
    super(p);
  }

  public void applyTo(BoolValue v, ScriptValue t) {
    // Only a type 11 PGLine whose behavior is a Spring gives true. A missing behavior or any other
    // value gives false, and v is always set.
    if (t.getType() == 11 && (t instanceof PGLine)
        && ((PGLine) t).getBehavior() != null
        && ((PGLine) t).getBehavior() instanceof Spring) {
      v.value = true;
    } else {
      v.value = false;
    }
  }
}
