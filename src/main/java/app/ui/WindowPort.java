package app.ui;

import java.awt.LayoutManager;

/**
 * A panel or window that holds other widgets, placed by a position string its layout
 * understands; it can be a widget itself.
 */
public interface WindowPort extends ComponentLike {

	public void setTitle(String title);

	/** Sizes the panel to its contents. */
	public void pack();

	public void addPanel(String position, ComponentLike panel);

	public void setLayoutManager(LayoutManager layout);
}
