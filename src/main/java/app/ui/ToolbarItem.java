package app.ui;

public abstract class ToolbarItem {
  private String name;
  public ToolbarItem(String name) {
    this.name = name;
  }

  public String toString() {
    // The displayed text is localized from getKey prefixed with "toolbaritem.", not from name.
    return app.ui.Localizer.lookup("toolbaritem.".concat(getKey()));
  }

  public abstract String getKey();

  public final String getName() {
    return name;
  }

  public boolean isAction() {
    return false;
  }

  /**
   * execute the item - this is only possible if isAction returns true.
   */
  public void execute() {
    throw new IllegalAccessError("I don't know what to do, I'm no action, man.");
  }
}
