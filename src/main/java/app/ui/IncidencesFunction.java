/*
 * Collects every other element of the kernel's element list that is compatible with A in either
 * direction, in list order, into a new list; an argument that is not of element type gives the
 * undefined value.
 */
package app.ui;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.formula.CindyScriptCompiler;

import java.util.Vector;

/**
 * incidences(A): the other elements of the construction that A lies on or that lie on A.
 */
public class IncidencesFunction extends ArgumentFormula {

  public IncidencesFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public ScriptValue evaluate() {
    ScriptValue a = args[0].evaluate();
    if (a.getType() != 11) {
      failIfArgumentMissing();
      return NullValue.INSTANCE;
    }
    PGElement el = (PGElement) a;
    ComplexList result = newList();
    Vector elements = compiler.getKernel().elements;
    // An aborted evaluation ends the scan early and returns the elements found so far.
    for (int i = 0; i < elements.size() && !isAborted(); i++) {
      PGElement other = (PGElement) elements.elementAt(i);
      // Compatibility is tested both ways, so an element counts if either one accepts the other; A
      // itself is skipped by identity.
      if (other != el && (el.isCompatibleWith(other) || other.isCompatibleWith(el))) {
        result.add(other);
      }
    }
    return result;
  }
}
