package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

import java.util.HashMap;

/**
 * The operator ":": x:"key" reads the user data stored under the key on a list or element;
 * x:"key"=value stores it. A key not stored yet gives the undefined value.
 */
public class MapLookup extends ArgumentFormula {

  public MapLookup(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public ScriptValue evaluate() {
    if (args[0].isUndefined() || args[1].isUndefined()) {
      return NullValue.INSTANCE;
    }
    ScriptValue owner = args[0].evaluate();
    ScriptValue key = args[1].evaluate();
    if (!(owner instanceof Evaluable) || key.isUndefined()) {
      failIfArgumentMissing();
      return NullValue.INSTANCE;
    }
    HashMap map = ((Evaluable) owner).peekAttributes();
    if (map == null) {
      return NullValue.INSTANCE;
    }
    ScriptValue v = (ScriptValue) map.get(key.toText());
    return v == null ? NullValue.INSTANCE : v;
  }

  /**
   * Stores a copy of value under the key; the left side must be a list or an element.
   */
  public ScriptValue assign(ScriptValue value) {
    if (args[0].isUndefined() || args[1].isUndefined()) {
      return NullValue.INSTANCE;
    }
    ScriptValue owner = args[0].evaluate();
    ScriptValue key = args[1].evaluate();
    if (!(owner instanceof Evaluable) || key.isUndefined()) {
      failIfArgumentMissing();
      return NullValue.INSTANCE;
    }
    ScriptValue stored = value.inverse();
    ((Evaluable) owner).getAttributes().put(key.toText(), stored);
    return stored;
  }
}
