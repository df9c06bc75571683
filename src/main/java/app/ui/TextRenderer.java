package app.ui;

import de.telnetec.math.Vec;

import de.telnetec.ports.TextPort;

/**
 * The renderer of the text view. That view has no geometry of its own: recorded points are
 * taken as pixel positions, (x/z, y/z).
 */
public class TextRenderer extends PortRenderer {

	public TextRenderer(TextPort port) {
		super(port);
	}

	public boolean toScreen(Vec v, Vector2D p) {
		if (v.real3 == 0)
			return false;
		p.setCoords(v.real1 / v.real3 + offsetX, v.real2 / v.real3 + offsetY);
		return true;
	}
}
