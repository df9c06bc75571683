package app.ui;

/**
 * Told when the scripts of a construction were recompiled.
 */
public interface Updatable {

	public void update();
}
