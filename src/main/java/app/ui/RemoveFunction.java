package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

/**
 * remove(a, b) and a -- b: the entries of the list a that are not equal to an entry of the list
 * b, in the order of a.
 */
public class RemoveFunction extends ArgumentFormula {

  public RemoveFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public ScriptValue evaluate() {
    if (args[0].isUndefined() || args[1].isUndefined()) {
      return NullValue.INSTANCE;
    }
    ScriptValue a = args[0].evaluate().asList();
    ScriptValue b = args[1].evaluate().asList();
    if (a.getType() == 14 && b.getType() == 14) {
      ComplexList l1 = (ComplexList) a;
      ComplexList l2 = (ComplexList) b;
      ComplexList result = newList();
      for (int i = 0; i < l1.size() && !isAborted(); i++) {
        ScriptValue item = (ScriptValue) l1.get(i);
        boolean found = false;
        for (int j = 0; j < l2.size() && !found; j++) {
          found = ValueOps.valuesEqual(item, (ScriptValue) l2.get(j));
        }
        if (!found) {
          result.add(item);
        }
      }
      return result;
    }
    failIfArgumentMissing();
    return NullValue.INSTANCE;
  }
}
