/*
 * Its string form is the localized shell label, looked up on every call.
 */
package app.ui;

public class ShellLabel {

  public String toString() {
    return Localizer.lookup("scripts.shelllabel");
  }
}
