package app.ui;

import java.awt.LayoutManager;

/**
 * Window port whose children and layout can be replaced.
 */
public interface LayoutContainer extends WindowPort {
	void removeAll();
	void setLayout(LayoutManager lp);
}
