package app.ui;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyListener;
import java.awt.event.WindowListener;

/**
 * Window operations over Component3, including modality, listeners, placement and disposal.
 */
public interface ChatWindow extends WindowPort, WindowLike {

	public abstract void setModal(boolean b);

	public abstract void setTitle(String title);

	public abstract void addWindowListener(WindowListener windowListener);

	public abstract void removeWindowListener(WindowListener windowListener);

	public abstract void dispose();

	public abstract void setResizable(boolean b);

	public abstract void pack();

	public abstract void show();

	/**
	 * Both setLocation overloads place the window at a point.
	 */
	public abstract void setLocation(Point p);

	public abstract void setLocation(int i, int j);

	public abstract void toFront();

	public abstract void setVisible(boolean b);

	public abstract void validate();

	public abstract Container getParent();

	public abstract Dimension getSize();

	public abstract boolean isShowing();

	public abstract String getTitle();

	public abstract Rectangle getBounds();

	public abstract void hide();

	public abstract void addKeyListener(KeyListener eventDispatcher);

	/** The same as setLayoutManager. */
	public default void setContentLayout(LayoutManager layout) {
		setLayoutManager(layout);
	}

	/** The same as addPanel. */
	public default void addContent(String position, ComponentLike panel) {
		addPanel(position, panel);
	}

	/** The same as setLayoutManager, as the console window calls it. */
	public default void setLayout(LayoutManager layout) {
		setLayoutManager(layout);
	}

	/** The same as addPanel, as the text dialogs call it. */
	public default void place(String position, ComponentLike panel) {
		addPanel(position, panel);
	}

	/** The same as addPanel, as the console window calls it. */
	public default void add(String position, ComponentLike panel) {
		addPanel(position, panel);
	}

}
