/*
 * Serializable object holding a private name that callers can read but that this class never sets.
 */
package app.ui;

import java.io.Serializable;

public class NamedObject implements Serializable {

	private String name;

	public String getName() {
		return name;
	}

}
