/*
 * Builds, from its one argument taken as a list, the list of every triple of entries at positions
 * i < j < k, keeping list order; an undefined or non-list argument gives null.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

/**
 * triples(list): all triples [a, b, c] of entries in the order of the list.
 */
public class TriplesFunction extends ArgumentFormula {

  public TriplesFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public ScriptValue evaluate() {
    if (args[0].isUndefined()) {
      return NullValue.INSTANCE;
    }
    ScriptValue list = args[0].evaluate().asList();
    // Type code 14 marks a list.
    if (list.getType() != 14) {
      failIfArgumentMissing();
      return NullValue.INSTANCE;
    }
    ComplexList l = (ComplexList) list;
    ComplexList result = newList();
    // Abort is checked only between values of i; four entries give 4 triples, and n entries give
    // n(n-1)(n-2)/6.
    for (int i = 0; i < l.size() && !isAborted(); i++) {
      for (int j = i + 1; j < l.size(); j++) {
        for (int k = j + 1; k < l.size(); k++) {
          ComplexList triple = new ComplexList();
          triple.add(l.get(i));
          triple.add(l.get(j));
          triple.add(l.get(k));
          result.add(triple);
        }
      }
    }
    return result;
  }
}
