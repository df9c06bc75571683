package app.ui;

import java.awt.Rectangle;

/**
 * A window whose bounds the preferences keep under its title.
 */
public interface WindowLike {

	public String getTitle();

	public void setBounds(Rectangle bounds);

	public void pack();
}
