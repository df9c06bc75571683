package app.ui;

import java.awt.Component;
import java.awt.Dimension;

/**
 * Empty room between the components of a tool bar or panel.
 */
public class Spacer extends Component implements ComponentLike {

	/** Width of a spacer when none is given. */
	public static final int DEFAULT_WIDTH = 8;

	private final Dimension size;

	public Spacer() {
		this(DEFAULT_WIDTH);
	}

	public Spacer(int width) {
		size = new Dimension(width, 1);
	}

	public Dimension getPreferredSize() {
		return new Dimension(size);
	}

	public Dimension getMinimumSize() {
		return getPreferredSize();
	}
}
