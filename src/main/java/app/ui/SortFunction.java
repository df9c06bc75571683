package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * sort(list): the entries in ascending order (numbers by real part, strings alphabetically, lists
 * lexicographically); sort(list, expr) orders them by the values of expr with # running through
 * the list.
 */
public class SortFunction extends ArgumentFormula {

  public SortFunction(CindyScriptCompiler compiler) {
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
    if (args.length < 2) {
      result.addAll(l);
      Collections.sort(result, ValueOps.valueComparator);
      return result;
    }
    // pairs of key and entry, ordered by key
    ArrayList keyed = new ArrayList();
    CallStack var = compiler.symbolTable.hashVariable;
    var.push();
    for (int i = 0; i < l.size() && !isAborted(); i++) {
      ScriptValue elem = (ScriptValue) l.get(i);
      var.setTopCopy(elem);
      keyed.add(new ScriptValue[] { args[1].evaluate().inverse(), elem });
    }
    var.pop();
    Collections.sort(keyed, new Comparator() {
      public int compare(Object o1, Object o2) {
        return ValueOps.valueComparator.compare(((ScriptValue[]) o1)[0], ((ScriptValue[]) o2)[0]);
      }
    });
    for (int i = 0; i < keyed.size(); i++) {
      result.add(((ScriptValue[]) keyed.get(i))[1]);
    }
    return result;
  }
}
