package app.ui;

/**
 * Told about a compiled script of an occasion whose compilation gave something to report.
 */
public interface ValueListener2 {

	public void valueChanged(String key, Evaluable2 evaluable);
}
