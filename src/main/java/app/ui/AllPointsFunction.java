/*
 * An ElementCollector filter keeping only PGPoint instances, whatever behavior they carry.
 */
package app.ui;

import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.formula.CindyScriptCompiler;

/**
 * allpoints(): the points of the construction.
 */
public class AllPointsFunction extends ElementCollector {

  public AllPointsFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  /**
   * Null fails the instanceof check and is rejected.
   */
  public boolean accepts(PGElement element) {
    return element instanceof PGPoint;
  }
}
