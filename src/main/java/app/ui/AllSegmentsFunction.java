/*
 * An ElementCollector filter keeping SegmentElement instances, tested by type alone.
 */
package app.ui;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.formula.CindyScriptCompiler;

/**
 * allsegments(): the segments of the construction.
 */
public class AllSegmentsFunction extends ElementCollector {

  public AllSegmentsFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  /**
   * Null is rejected, as instanceof is false.
   */
  public boolean accepts(PGElement element) {
    return element instanceof SegmentElement;
  }
}
