package de.telnetec.geometry.formula;

import app.ui.ArgumentFormula;
import app.ui.NullValue;
import app.ui.ScriptValue;

import de.telnetec.geometry.PGElement;

/**
 * attribute(A, key, value): stores the text of value as the user attribute key of the element A,
 * where attribute(A, key) reads it back.
 */
public class OpSetUserAttribute extends ArgumentFormula {

  public OpSetUserAttribute(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public ScriptValue evaluate() {
    if (args[0].isUndefined() || args[1].isUndefined() || args[2].isUndefined()) {
      return NullValue.INSTANCE;
    }
    ScriptValue el = args[0].evaluate();
    ScriptValue key = args[1].evaluate();
    ScriptValue value = args[2].evaluate();
    if (el.getType() == 11 && key.getType() == 13 && !value.isUndefined()) {
      ((PGElement) el).setUserAttribute(key.toText(), value.toText());
      return value;
    }
    failIfArgumentMissing();
    return NullValue.INSTANCE;
  }
}
