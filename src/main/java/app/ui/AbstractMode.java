package app.ui;

import de.telnetec.controls.CindyFunction;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * A tool of the tool bars and the Modes menu: it gets the mouse and key input of the views and
 * builds, picks or moves elements through the dispatcher it is attached to.
 *
 * The views pass every mouse event with the event, the point of the view's geometry under the
 * pointer and the view itself. The five mouse methods stand for these steps of a gesture:
 * <ul>
 * <li>{@link #mouseReleased} the button went down: the gesture starts;</li>
 * <li>{@link #mouseMoved} the pointer moves with the button held;</li>
 * <li>{@link #mousePressed} the button came up: the gesture ends;</li>
 * <li>{@link #mouseDragged} press and release fell on (almost) the same spot: a click;</li>
 * <li>{@link #mouseClicked} the pointer moves with no button held.</li>
 * </ul>
 * A tool that does not care for a step leaves the method as it is here, doing nothing.
 */
public abstract class AbstractMode extends CindyFunction {

	/**
	 * Attaches the mode to the dispatcher that created it.
	 */
	public void initialize(Dispatcher d) {
		super.initialize(d);
		attach(d);
	}

	/**
	 * Binds the mode to a dispatcher. Subclasses that keep objects bound to the construction
	 * override one of attach, onAttach, setDispatcher and attachDispatcher (the tools name the
	 * step in these ways), call the inherited one first and then rebind them; each passes on to
	 * the next, and the last one sets the field.
	 */
	public void attach(Dispatcher d) {
		onAttach(d);
	}

	public void onAttach(Dispatcher d) {
		setDispatcher(d);
	}

	public void setDispatcher(Dispatcher d) {
		attachDispatcher(d);
	}

	public void attachDispatcher(Dispatcher d) {
		dispatcher = d;
	}

	/**
	 * Makes this the current tool: drops what a former use left behind and starts afresh.
	 */
	public void activate() {
		onStart();
		resetTool();
	}

	/**
	 * Drops the state of an unfinished construction (on Escape, undo and redo too).
	 */
	public void onStart() {
	}

	/**
	 * Sets the tool up after it has been chosen, and shows its help in the status line.
	 */
	public void resetTool() {
		if (dispatcher != null)
			dispatchName(dispatcher);
	}

	/**
	 * Shows the help of the tool in the status line of the dispatcher. Tools that write their own
	 * messages while they run override it.
	 */
	public void dispatchName(Dispatcher d) {
		d.setStatus(Localizer.getMessage(getKeyPrefix()));
	}

	/**
	 * The prefix of the message keys of this tool: its class name in lower case, as in
	 * "singleadd"; the messages of the single steps append their number.
	 */
	public String getKeyPrefix() {
		String name = getClass().getName();
		int start = Math.max(name.lastIndexOf('.'), name.lastIndexOf('$')) + 1;
		return name.substring(start).toLowerCase();
	}

	/** The key prefix, as the adding tools name it. */
	public String getTypeKey() {
		return getKeyPrefix();
	}

	/** The key prefix, as the defining tools name it. */
	public String getResourceKey() {
		return getKeyPrefix();
	}

	/** The key prefix, as the quadrilateral tool names it. */
	public String getToolName() {
		return getKeyPrefix();
	}

	/**
	 * The name of the tool with its argument, as its help page and the tool bar files name it.
	 */
	public String describe() {
		return getModeName();
	}

	/** The tool's class name; tools with an argument add it in brackets. */
	public String getModeName() {
		return getClass().getName();
	}

	/** The key of the display name: the mode name, so tools with an argument have names of their own. */
	public String getNameKey() {
		return getModeName();
	}

	/**
	 * True for a tool that only moves elements or changes the view and adds nothing to the
	 * construction.
	 */
	public boolean isTransient() {
		return false;
	}

	/**
	 * Called on the press that starts a gesture. False lets the next press pick the tool again,
	 * so a tool chosen meanwhile takes over.
	 */
	public boolean begin() {
		return true;
	}

	/**
	 * Asked after each release and each move of the running tool: true keeps the input going to
	 * this tool even if another one is chosen meanwhile.
	 */
	public boolean keepsRunning() {
		return false;
	}

	/**
	 * Whether a new element the construction receives while this tool is active is merged into a
	 * free element of its kind standing at the same place (that element is moved onto the new one
	 * and kept instead). No tool merges unless it says so.
	 */
	public boolean matches(PGElement element) {
		return false;
	}

	/**
	 * Whether the tool may be used on a locked view.
	 */
	public boolean worksWhenLocked() {
		return false;
	}

	/** The button went down at v in the view port: the gesture starts. */
	public void mouseReleased(MouseEvent e, Vec v, DrawContext port) {
	}

	/** The pointer moved to v with the button held. */
	public void mouseMoved(MouseEvent e, Vec v, DrawContext port) {
	}

	/** The button came up at v: the gesture ends. */
	public void mousePressed(MouseEvent e, Vec v, DrawContext port) {
	}

	/** A click at v: the button came up where it went down. */
	public void mouseDragged(MouseEvent e, Vec v, DrawContext port) {
	}

	/** The pointer moved to v with no button held. */
	public void mouseClicked(MouseEvent e, Vec v, DrawContext port) {
	}

	public void keyTyped(KeyEvent e) {
	}

	public void keyPressed(KeyEvent e) {
	}

	public void keyReleased(KeyEvent e) {
	}
}
