/*
 * A filter for ElementCollector whose accepts test passes every element offered to it.
 */
package app.ui;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.formula.CindyScriptCompiler;

/**
 * allelements(): all elements of the construction.
 */
public class AllElementsFunction extends ElementCollector {

  public AllElementsFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  /**
   * Reads nothing from the element, so even null passes.
   */
  public boolean accepts(PGElement element) {
    return true;
  }
}
