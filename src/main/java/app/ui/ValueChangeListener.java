/*
 * Callback given a changed key and its new value, both as strings.
 */
package app.ui;

public interface ValueChangeListener
{
  void onChange(String key, String newValue);
}
