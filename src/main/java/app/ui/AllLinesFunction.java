/*
 * Narrows ElementCollector's filter to PGLine instances; the constructor only hands the compiler
 * on to the superclass.
 */
package app.ui;

import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.formula.CindyScriptCompiler;

/**
 * alllines(): the lines of the construction, segments included.
 */
public class AllLinesFunction extends ElementCollector {

  public AllLinesFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  /**
   * Subclasses of PGLine pass too, while null fails instanceof.
   */
  public boolean accepts(PGElement element) {
    return element instanceof PGLine;
  }
}
