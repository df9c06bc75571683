package app.ui;

import de.telnetec.algorithms.MultiAddable;
import de.telnetec.ports.Dispatcher;

/**
 * A parameter of a tool that takes its value from a text itself (rather than having the text
 * stored as it is): the tool hands it the text the user typed and the element being built.
 */
public interface Parameterizable {

	/**
	 * Applies the value to the element the tool is building.
	 */
	public void apply(Dispatcher dispatcher, Value value, MultiAddable addable) throws CinderellaException;
}
