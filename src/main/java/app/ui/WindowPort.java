package app.ui;

import java.awt.LayoutManager;

/**
 * A panel or window that holds other widgets, placed by a position string its layout
 * understands; it can be a widget itself.
 */
public interface WindowPort extends Component3 {

	public void setTitle(String title);

	/** Sizes the panel to its contents. */
	public void pack();

	public void addPanel(String position, ComponentLike panel);

	public void setLayoutManager(LayoutManager layout);

	/** Adds a widget at the given position; the same as addPanel. */
	public default void addComponent(String position, ComponentLike panel) {
		addPanel(position, panel);
	}
}
