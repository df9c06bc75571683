package de.telnetec.api.actions;

/**
 * A click on an edge adds the argument to its capacity ("cap"), as a flow algorithm reads it.
 */
public class IncreaseCapacity extends IncreaseWeight {

	public String getAttribute() {
		return "cap";
	}
}
