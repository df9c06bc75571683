package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Hashtable;

import org.apache.log4j.Logger;

/**
 * Images loaded by name from the class path, the button variants derived from them, and the
 * frame that owns dialogs and the splash.
 */
public class ResourceImages {

	private static final Logger LOG = Logger.getLogger("de.telnetec.controls.ResourceImages");

	/** Directories of the class path searched for an image name, in this order. */
	private static final String[] IMAGE_DIRS = { "", "images/" };

	private static final Hashtable cache = new Hashtable();

	private static Frame ownerFrame;

	private static Frame dummyFrame;

	private static final Component OBSERVER = new Component() {
	};

	private ResourceImages() {
	}

	/**
	 * The frame that owns dialogs: the frame of the last window that dispatched an action, or an
	 * invisible frame before any window exists. Null in a headless environment.
	 */
	public static synchronized Frame ownerFrame() {
		if (ownerFrame != null) {
			return ownerFrame;
		}
		if (GraphicsEnvironment.isHeadless()) {
			return null;
		}
		if (dummyFrame == null) {
			dummyFrame = new Frame();
		}
		return dummyFrame;
	}

	public static synchronized void setOwnerFrame(Frame frame) {
		ownerFrame = frame;
	}

	/**
	 * The image of the given name from the class path, loaded once and then kept; null when there
	 * is none.
	 */
	public static Image cachedImage(String name) {
		if (name == null || name.length() == 0) {
			return null;
		}
		synchronized (cache) {
			Image img = (Image) cache.get(name);
			if (img != null) {
				return img;
			}
			img = loadImage(name);
			if (img != null) {
				cache.put(name, img);
			}
			return img;
		}
	}

	private static Image loadImage(String name) {
		for (int i = 0; i < IMAGE_DIRS.length; i++) {
			URL url = ResourceImages.class.getClassLoader().getResource(IMAGE_DIRS[i] + name);
			if (url != null) {
				Image img = Toolkit.getDefaultToolkit().getImage(url);
				waitFor(img);
				return img;
			}
		}
		LOG.warn("image not found: " + name);
		return null;
	}

	/**
	 * Blocks until the image is loaded. An image that cannot be loaded throws, naming it by the
	 * description (a file or an address).
	 */
	public static void waitFor(Image img, String description) throws java.io.IOException {
		MediaTracker tracker = new MediaTracker(OBSERVER);
		tracker.addImage(img, 0);
		try {
			tracker.waitForID(0);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		if (tracker.isErrorID(0))
			throw new java.io.IOException("cannot load image " + description);
	}

	private static void waitFor(Image img) {
		MediaTracker tracker = new MediaTracker(OBSERVER);
		tracker.addImage(img, 0);
		try {
			tracker.waitForID(0);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * A fully loaded copy of the image in an ARGB buffer: the normal look of a button.
	 */
	public static BufferedImage toOffBuffered(Image image) {
		if (image == null) {
			return null;
		}
		waitFor(image);
		int w = Math.max(1, image.getWidth(null));
		int h = Math.max(1, image.getHeight(null));
		BufferedImage copy = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = copy.createGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();
		return copy;
	}

	/**
	 * The pressed or highlighted look: the image darkened and framed.
	 */
	public static BufferedImage toFrameBuffered(Image image) {
		BufferedImage copy = toOffBuffered(image);
		if (copy == null) {
			return null;
		}
		Graphics2D g = copy.createGraphics();
		g.setColor(new Color(0, 0, 0, 60));
		g.fillRect(0, 0, copy.getWidth(), copy.getHeight());
		g.setColor(Color.darkGray);
		g.drawRect(0, 0, copy.getWidth() - 1, copy.getHeight() - 1);
		g.dispose();
		return copy;
	}

	/**
	 * The washed-out look, the image lightened by a white veil.
	 */
	public static BufferedImage toDisabledBuffered(Image image) {
		BufferedImage copy = toOffBuffered(image);
		if (copy == null) {
			return null;
		}
		Graphics2D g = copy.createGraphics();
		g.setColor(new Color(255, 255, 255, 90));
		g.fillRect(0, 0, copy.getWidth(), copy.getHeight());
		g.dispose();
		return copy;
	}

	/** The normal look of the named image. */
	public static Image getIcon(String name) {
		return toOffBuffered(cachedImage(name));
	}

	/** The pressed look of the named image. */
	public static Image getImage(String name) {
		return toFrameBuffered(cachedImage(name));
	}

	/** The hover look of the named image. */
	public static Image getScaledImage(String name) {
		return toDisabledBuffered(cachedImage(name));
	}
}
