/*
 * Something with a key and bounds that can be read, set and packed.
 */
package app.geometry;

import java.awt.Rectangle;

public interface NamedComponent {
	String getKey();

	Rectangle getBounds();

	void setBounds(Rectangle bounds);

	void pack();

}
