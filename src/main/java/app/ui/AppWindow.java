package app.ui;

import java.awt.Component;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.WindowListener;

/**
 * A top-level window of the widget toolkit. Components are placed by a position string that the
 * window's layout understands.
 */
public interface AppWindow extends Component3 {

	public void addComponent(Component component, String position);

	public void addWindowListener(WindowListener listener);

	public void setIconImage(Image image);

	public void setSize(int width, int height);

	public void setResizable(boolean resizable);

	public void setLocation(int x, int y);

	public void setLocation(java.awt.Point p);

	public Rectangle getBounds();

	public void removeAll();

	public void dispose();
}
