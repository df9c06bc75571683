package app.geometry;

import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * Combined mouse, mouse motion and key listener.
 */
public interface InputHandler extends MouseListener,
MouseMotionListener,
KeyListener {
	
}
