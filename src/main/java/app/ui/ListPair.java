package app.ui;

import java.util.Vector;

public class ListPair extends TieredList {

  private FocusHolder focus;

  public ListPair() {
    super(1);
  }

  public void selectFirst() {
    propagate(0);
  }

  /**
   * Layer 0 is the first list and layer 1 is the second.
   */
  public Vector getFirstList() {
    return getLayer(0);
  }

  public Vector getSecondList() {
    return getLayer(1);
  }

  /**
   * The holder of the element whose moves the saved states belong to.
   */
  public void attach(FocusHolder focus) {
    this.focus = focus;
  }

}
