package app.ui;

import app.geometry.InputHandler;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.TextPort;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * Mouse and keys of the text view: dragging scrolls the listing, a click on a row selects its
 * element (with shift it is added to the selection), the arrow and page keys scroll. While a tool
 * that builds elements is chosen, presses and releases go to it as in the other views.
 */
public class TextPortListener implements InputHandler {

	private final Dispatcher dispatcher;

	private int lastY;
	private boolean dragged;

	public TextPortListener(Dispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}

	/**
	 * Moves the listing by dy pixels, keeping it between its first and its last row.
	 */
	public static void scroll(TextPort port, int dy) {
		int top = port.scrollTop + dy;
		int lowest = port.getHeight() - 4 - port.elements.count() * TextPort.rowHeight;
		if (top < lowest)
			top = lowest;
		if (top > port.headerHeight)
			top = port.headerHeight;
		port.scrollTop = top;
		port.requestRender();
	}

	/**
	 * The element listed in the row at screen height y, or null.
	 */
	public static PGElement elementAt(TextPort port, int y) {
		if (y <= port.headerHeight)
			return null;
		// the rows stand where the view laid them out, not in the order the drawables were added
		for (int i = 0; i < port.elements.count(); i++) {
			DrawableElement row = port.elements.get(i);
			if (row.visible && row.hitTest(0, y))
				return row.getElement();
		}
		return null;
	}

	public void mousePressed(MouseEvent e) {
		lastY = e.getY();
		dragged = false;
		((java.awt.Component) e.getSource()).requestFocus();
		if (toolTakesRows())
			GenericListener.forDispatcher(dispatcher).mousePressed(e);
	}

	/**
	 * Whether a click on a row goes to the current tool, as in the other views: a tool that builds
	 * (an inverse, a composition of the transformations listed here) picks the row's element; the
	 * moving and selecting tools leave the rows to this listener.
	 */
	private boolean toolTakesRows() {
		Object mode = dispatcher.modeParameter.getValue();
		return mode instanceof AbstractMode && !((AbstractMode) mode).isTransient();
	}

	public void mouseDragged(MouseEvent e) {
		TextPort port = (TextPort) e.getSource();
		dragged = true;
		scroll(port, e.getY() - lastY);
		lastY = e.getY();
	}

	public void mouseReleased(MouseEvent e) {
		if (toolTakesRows())
			GenericListener.forDispatcher(dispatcher).mouseReleased(e);
	}

	public void mouseClicked(MouseEvent e) {
		if (dragged || toolTakesRows())
			return;
		TextPort port = (TextPort) e.getSource();
		PGElement element = elementAt(port, e.getY());
		if (element == null)
			return;
		if (!e.isShiftDown())
			dispatcher.kernel.clearSelection();
		dispatcher.kernel.setSelected(element, true);
		port.requestRender();
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mouseMoved(MouseEvent e) {
	}

	public void keyPressed(KeyEvent e) {
		TextPort port = (TextPort) e.getSource();
		switch (e.getKeyCode()) {
		case KeyEvent.VK_UP:
			scroll(port, TextPort.rowHeight);
			break;
		case KeyEvent.VK_DOWN:
			scroll(port, -TextPort.rowHeight);
			break;
		case KeyEvent.VK_PAGE_UP:
			scroll(port, port.getHeight() - port.headerHeight);
			break;
		case KeyEvent.VK_PAGE_DOWN:
			scroll(port, port.headerHeight - port.getHeight());
			break;
		case KeyEvent.VK_HOME:
			port.resetScroll();
			port.requestRender();
			break;
		default:
			break;
		}
	}

	public void keyReleased(KeyEvent e) {
	}

	public void keyTyped(KeyEvent e) {
	}
}
