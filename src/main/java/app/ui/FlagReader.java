/*
 * Writes the selection state of a script value into a boolean target when the value is a geometric
 * element, and false for any other type.
 */
package app.ui;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.formula.CindyScriptCompiler;

public class FlagReader extends UnaryFunction {
  public FlagReader(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public void applyTo(BoolValue target, ScriptValue source) {
    // Type 11 denotes a geometric element.
    if (source.getType() == 11) {
      target.value = ((PGElement) source).isSelected();
    }
    else {
      target.value = false;
    }
  }
}
