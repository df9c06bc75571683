package app.ui;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

/**
 * Shows one image. Stretched, the image fills the canvas; otherwise it is drawn at its own size
 * in the top left corner.
 */
public class SplashCanvas extends Canvas implements ComponentLike {

	private final Image image;

	private final boolean stretch;

	public SplashCanvas(Image image, boolean stretch) {
		this.image = image;
		this.stretch = stretch;
	}

	public Dimension getPreferredSize() {
		if (image == null) {
			return new Dimension(1, 1);
		}
		return new Dimension(Math.max(1, image.getWidth(this)), Math.max(1, image.getHeight(this)));
	}

	public void paint(Graphics g) {
		if (image == null) {
			return;
		}
		if (stretch) {
			g.drawImage(image, 0, 0, getWidth(), getHeight(), this);
		} else {
			g.drawImage(image, 0, 0, this);
		}
	}

	public void update(Graphics g) {
		paint(g);
	}
}
