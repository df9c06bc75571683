package app.ui;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.formula.CindyScriptCompiler;

import java.util.Vector;

/**
 * Base of allpoints(), alllines() and the like: the list of the elements of the construction
 * that accepts lets through, in the order of the construction.
 */
public abstract class ElementCollector extends ArgumentFormula {

  public ElementCollector(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public abstract boolean accepts(PGElement element);

  public ScriptValue evaluate() {
    ComplexList result = newList();
    Vector elements = compiler.getKernel().elements;
    for (int i = 0; i < elements.size() && !isAborted(); i++) {
      PGElement e = (PGElement) elements.elementAt(i);
      if (accepts(e)) {
        result.add(e);
      }
    }
    return result;
  }
}
