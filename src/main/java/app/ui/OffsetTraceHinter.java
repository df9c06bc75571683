/*
 * Trace hinter whose point iterator yields every trace point shifted 200 units left in x, through
 * OffsetIterator.
 */
package app.ui;

import de.telnetec.strokes.hinter.ZebraTraceHinter;

import java.util.Iterator;

public class OffsetTraceHinter extends ZebraTraceHinter
{

  public Iterator pointIterator(ElementSequence trace)
  {
    return new OffsetIterator(this, trace.iterator());
  }
  private String []labels;
  {
    labels = new String[0];
  }
}
