/*
 * Builds, from one list argument, a new list of two-entry lists, one per pair of entries with the
 * earlier first; an undefined argument or a non-list value gives NullValue.INSTANCE.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

/**
 * pairs(list): all pairs [a, b] of entries with a before b in the list.
 */
public class PairsFunction extends ArgumentFormula {

  public PairsFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public ScriptValue evaluate() {
    if (args[0].isUndefined()) {
      return NullValue.INSTANCE;
    }
    ScriptValue list = args[0].evaluate().asList();
    if (list.getType() != 14) {
      failIfArgumentMissing();
      return NullValue.INSTANCE;
    }
    ComplexList l = (ComplexList) list;
    ComplexList result = newList();
    for (int i = 0; i < l.size() && !isAborted(); i++) {
      // Entries a, b, c give [a, b], [a, c], [b, c]; abort is checked only per outer round.
      for (int j = i + 1; j < l.size(); j++) {
        ComplexList pair = new ComplexList();
        pair.add(l.get(i));
        pair.add(l.get(j));
        result.add(pair);
      }
    }
    return result;
  }
}
