/*
 * Shows one ItemLabel, each built from model.getLast(), for every index from `from` up to but
 * excluding `to`. They sit in a LayoutPanel at the centre of a BorderLayout, with an optional
 * FanIcon sized by the column count on the west.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Container;

public class SplitPanel extends Container implements ComponentLike {
  public int columns;

  public static Boolean FALSE_VALUE = Boolean.FALSE;

  public static Boolean TRUE_VALUE = Boolean.TRUE;

  public SplitPanel(StepChain model, int from, int to) {
    this(model, from, to, TRUE_VALUE);
  }

  public SplitPanel(StepChain model, int from, int to, Boolean showscale) {
    columns = to - from;
    setLayout(new BorderLayout());
    // Auto-unboxing means a null showscale throws a NullPointerException.
    if (showscale) {
      add("West", new FanIcon(columns));
    }
    LayoutPanel columnPort = new LayoutPanel();
    for (int i = from; i < to; i++) {
      columnPort.addPanel("cn", new ItemLabel(model.getLast(), i));
    }
    add("Center", columnPort);
  }

}
