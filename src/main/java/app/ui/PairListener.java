package app.ui;

/**
 * Told when the selected script changes: the key and script left, and the key and script chosen.
 */
public interface PairListener {

	public void notifyPair(String oldKey, Script previous, String newKey, Script current);
}
