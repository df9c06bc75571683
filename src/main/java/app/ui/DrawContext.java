package app.ui;

import app.geometry.BaseViewPort;
import app.geometry.ColorSource;

import de.telnetec.api.DrawBuffer;
import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.DrawMode;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.Collection;
import java.util.HashMap;

/**
 * A view of the construction. It maps the geometry to the screen through its transform, keeps one
 * drawable per shown element in z-order, paints them together with the paint layers of the tools,
 * and lets the tools pick elements under the mouse.
 */
public abstract class DrawContext extends BaseViewPort implements Printable {

	/** Drawables whose style visibility is at or below this value count as hidden. */
	public double visibilityThreshold = 0;

	/** Hidden (disabled) elements are drawn and picked as well. */
	public boolean showHidden = false;

	/** The context element texts (names, coordinates, definitions) are formatted with. */
	public AttributeContext format = AttributeContext.DEFAULT;

	/**
	 * How the texts of this view show numbers (AttributeContext.setPortStyle, setPortFlags,
	 * setPortMode): the digits after the point, flags such as AttributeContext.SHOW_COMPLEX, and
	 * the coordinate mode of points.
	 */
	public int portStyle = 4;

	public int portFlags = 0;

	public int portMode = AttributeContext.CARTESIAN;

	/** Text inputs shown in this view, by their label key. */
	public HashMap labelRegistry = new HashMap();

	/** Resolutions used to map the screen picture onto a printed page. */
	public int screenDpi = 72;

	public int printDpi = 72;

	private boolean editable = true;

	private volatile boolean busy;

	/** Held while a frame is drawn. */
	private final Object frameLock = new Object();

	public DrawContext() {
		try {
			if (!java.awt.GraphicsEnvironment.isHeadless())
				screenDpi = Toolkit.getDefaultToolkit().getScreenResolution();
		} catch (java.awt.AWTError e) {
			// no toolkit: keep 72 dpi
		}
	}

	/**
	 * Joins the construction of the dispatcher; the texts of this view follow its formats.
	 */
	public void setDispatcher(Dispatcher dispatcher) {
		super.setDispatcher(dispatcher);
		format = dispatcher.formats;
	}

	/**
	 * The factory that creates this view's drawable for each element kind.
	 */
	public abstract Visitor getHandler();

	/**
	 * Installs the coordinate transform of this view's geometry.
	 */
	public void setProjection(AbstractPointMover projection) {
		transform = projection;
	}

	public ColorSource getColorScheme() {
		return palette;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	/**
	 * True while a frame is being rendered by the calling thread; a tool asking from another
	 * thread waits until the frame that is being drawn is done.
	 */
	public boolean isBusy() {
		synchronized (frameLock) {
			return busy;
		}
	}

	public void renderFrame() {
		synchronized (frameLock) {
			busy = true;
			try {
				super.renderFrame();
			} finally {
				busy = false;
			}
		}
	}

	/**
	 * Called when the size of the view changed: rebuilds the buffers and lays out the drawables
	 * again. Views add the layout of their own geometry.
	 */
	public void relayout() {
		super.relayout();
		updateLayout();
	}

	/**
	 * Recomputes the screen representation of every drawable.
	 */
	public void updateLayout() {
		elements.update();
	}

	/**
	 * Recomputes all drawables after the transform changed and asks for a new frame.
	 */
	public void refreshView() {
		updateLayout();
		requestRender();
	}

	/**
	 * Sets the view up for its current size: its coordinate system and all drawables.
	 */
	public void initialize() {
		resetView();
		updateLayout();
	}

	/**
	 * Brings the view back to its initial coordinate system; a view with a movable coordinate
	 * system resets it.
	 */
	public void resetView() {
		refreshView();
	}

	/**
	 * Draws the current frame at once, for instance after a zoom or an export.
	 */
	public void finishRendering() {
		updateLayout();
		renderFrame();
		repaint();
	}

	/**
	 * Forgets all drawables; they are created again when the elements are drawn next.
	 */
	public void reset() {
		elements.reset();
		faders.clear();
		elementPorts.clear();
	}

	/**
	 * Drops the ghost drawables of elements that were only previewed.
	 */
	public void clearSelection() {
		elements.refreshPending();
	}

	/**
	 * The drawable for an element, or null when this view does not show that kind of element.
	 */
	public DrawableElement createDrawable(PGElement element) {
		return element.createPrimitive(getHandler());
	}

	/**
	 * Forgets the drawable of an element, so that updateElement creates a new one.
	 */
	public void discardElement(PGElement element) {
		deleteElement(element);
	}

	/**
	 * Creates (if needed) and refreshes the drawable of an element and, where the element asks
	 * for one, its port button.
	 */
	public void updateElement(PGElement element, Dispatcher dispatcher) {
		addElement(element);
		DrawableElement d = getElementPort(element);
		if (d != null)
			d.refresh();
		addPortButton(element, dispatcher);
		updateForElement(element);
	}

	/**
	 * Hook run after the drawable of an element was updated.
	 */
	public void updateForElement(PGElement element) {
	}

	/**
	 * Recomputes the drawable of one element and asks for a new frame.
	 */
	public void repaintElement(PGElement element) {
		DrawableElement d = getElementPort(element);
		if (d != null) {
			d.refresh();
			requestRender();
		}
	}

	/**
	 * Asks the render queue for a new frame of this view. Without a running render queue (no
	 * dispatcher started yet) the frame is drawn when the view is painted next.
	 */
	public void requestRender() {
		if (Dispatcher.renderQueue != null)
			Dispatcher.renderQueue.requestRender(this);
		else
			repaint();
	}

	/**
	 * Fills the tool bar place of this view: a button for each of the given actions, then the
	 * view's own controls.
	 */
	public void addTools(ComponentContainer target, DispatchAction[] actions, Dispatcher dispatcher) {
		if (actions != null)
			for (int i = 0; i < actions.length; i++)
				target.addComponent(actions[i].createButton(true));
		addControls(target, dispatcher);
	}

	/**
	 * Adds the controls of this view (grid switches, zoom slider) to a tool bar. A view without
	 * settings of its own adds none.
	 */
	public void addControls(ComponentContainer target, Dispatcher dispatcher) {
	}

	// ---------------------------------------------------------------- picking

	/**
	 * Hands the elements under (x, y) of the topmost layer that has any to the constructor, in
	 * place of those it held, and sets its position to the point under (x, y) (dragElement).
	 */
	public void pick(PointConstructor constructor, int x, int y) {
		dragElement(constructor, x, y);
	}

	/**
	 * The topmost element under (x, y) that the filter accepts.
	 */
	public DrawableElement pickElement(ElementFilter filter, int x, int y) {
		return elements.findByFilter(filter, x, y);
	}

	/**
	 * The topmost element of the given class under (x, y); unless any is set it must also be
	 * draggable.
	 */
	public DrawableElement pickElement(Class type, int x, int y, boolean any) {
		return elements.findOfType(type, x, y, any);
	}

	/**
	 * The topmost element whose label lies under (x, y).
	 */
	public DrawableElement pickElement(int x, int y) {
		return elements.findAt(x, y);
	}

	/**
	 * The topmost draggable element under (x, y).
	 */
	public DrawableElement pickAny(int x, int y) {
		return elements.findFixedAt(x, y);
	}

	/**
	 * Collects the elements the filter accepts under (x, y), from the topmost layer that has any.
	 */
	public void collectHits(Collection result, ElementFilter filter, int x, int y) {
		elements.collectHits(result, filter, x, y);
	}

	/**
	 * Collects all elements under (x, y), topmost layer first.
	 */
	public void collectAt(ElementList result, int x, int y) {
		elements.forwardAll(result, x, y);
	}

	public void collectAt(Collection result, int x, int y) {
		ElementList hits = new ElementList();
		elements.forwardAll(hits, x, y);
		for (int i = 0; i < hits.getSize(); i++)
			result.add(hits.get(i));
	}

	/**
	 * Collects the elements under (x, y) of the topmost layer that has any: a click selects a
	 * point rather than the line it lies on.
	 */
	public void collect(Collection result, int x, int y) {
		ElementList hits = new ElementList();
		elements.forwardTop(hits, x, y);
		for (int i = 0; i < hits.getSize(); i++)
			result.add(hits.get(i));
	}

	// ---------------------------------------------------------------- painting

	/**
	 * Paints the background colour, or the background picture where one is set.
	 */
	public void drawBackground(Graphics g) {
		if (cachedImage != null) {
			g.drawImage(cachedImage, 0, 0, getWidth(), getHeight(), this);
		} else {
			g.setColor(palette.getBackground());
			g.fillRect(0, 0, getWidth(), getHeight());
		}
	}

	/**
	 * Printable: one page showing this view.
	 */
	public int print(Graphics g, PageFormat format, int page) {
		if (page > 0)
			return NO_SUCH_PAGE;
		printPage(g.create(), format, 1.0);
		return PAGE_EXISTS;
	}
}
