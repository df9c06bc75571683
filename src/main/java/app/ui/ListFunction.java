/*
 * Builds a new script list from the values that the first argument's filter collects, keeping
 * their order; an undefined argument gives an empty list.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

import java.util.Vector;

public class ListFunction extends ArgumentFormula {

  public ListFunction(CindyScriptCompiler opt) {
    super(opt);
  }

  public ScriptValue evaluate() {
    Vector v = new Vector();
    ComplexList l = newList();
    if (args[0].isUndefined())
      return l;
    args[0].filter(v);
    for (int i = 0; i < v.size(); i++) {
      l.add(v.get(i));
    }
    return l;
  }

}
