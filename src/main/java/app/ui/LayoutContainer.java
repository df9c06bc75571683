package app.ui;

import java.awt.LayoutManager;

/**
 * Window port whose children and layout can be replaced.
 */
public interface LayoutContainer extends WindowPort {
	void removeAll();
	void setLayout(LayoutManager lp);

	/** Adds a cell of the layout at the given position; the same as addPanel. */
	default void addCell(String position, ComponentLike cell) {
		addPanel(position, cell);
	}
}
