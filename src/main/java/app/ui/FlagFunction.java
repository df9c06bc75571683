package app.ui;

import de.telnetec.controls.CindyFunction;

import java.awt.MenuItem;

/**
 * A flag of the dispatcher offered in a menu or tool bar (a spec that names a public
 * ObservableFlag field): a check box item in menus and a latched button in tool bars, both
 * showing the flag and switching it. Its name and tool tip are those of the flag's name.
 */
public class FlagFunction extends CindyFunction {

  private final ObservableFlag flag;

  public FlagFunction(ObservableFlag flag) {
    this.flag = flag;
  }

  public String getKey() {
    return flag.getName();
  }

  /**
   * A check box item that follows the flag; the label is the flag's own name.
   */
  public MenuItem createMenuItem(String label, ObservableModeSwitch ms, DrawContext port) {
    CheckboxMenuEntry mi = new CheckboxMenuEntry(flag);
    flag.addObserver(mi);
    registerMenuItem(mi);
    return mi;
  }

  /**
   * A button latched while the flag is set; pressing it switches the flag.
   */
  public ToolButton createButton(boolean addListener) {
    return new ObservedLabel(flag);
  }
}
