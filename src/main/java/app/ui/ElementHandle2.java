/*
 * Element label subclass that only passes its element and drawing context on to ElementLabel.
 */
package app.ui;

import de.telnetec.geometry.PGElement;

public class ElementHandle2 extends ElementLabel {
	
	public ElementHandle2(de.telnetec.geometry.PGElement element, DrawContext construction) {
		super(element, construction); 

	}

}
