package app.ui;

import app.geometry.ElementObserver;

import de.telnetec.Cindy;
import de.telnetec.api.DrawBuffer;
import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Dispatcher;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

/**
 * Base class for the drawable representation of a geometric element.
 */
public abstract class DrawableElement {

	/**
	 * The element this drawable represents.
	 */
	public PGElement element = null;

	/**
	 * The algorithm state index last seen for the element.
	 */
	public int bufferIndex = 0;

	/**
	 * A drawable kept for reuse by the next snapshot.
	 */
	public DrawableElement prototype = null;

	public PGElement shadowElement;

	private PGElement lastElement;

	/**
	 * The construction this element belongs to.
	 */
	public DrawContext construction;

	public boolean visible = true;

	public boolean changed = false;

	/**
	 * Is this drawing element just a fading copy of the original one?
	 */
	public boolean fading = false;

	public boolean dirty = false;

	/**
	 * The time level (index) of this fader object
	 */
	public int fadeStep = 0;

	/**
	 * Current fading factor
	 */
	public double fadeFactor = 1.0;

	public int fadeSteps = 100;

	public boolean frozen = false;

	private StyleProperties styleOverride;

	public DrawBuffer drawBuffer = new DrawBuffer();

	public DrawBuffer labelBuffer = new DrawBuffer();

	/**
	 * Starts at -1 so the first traced frame increments it to 0 and is recorded at once.
	 */
	private int frameCounter = -1;

	/**
	 * Recorded trail frames, oldest first, holding at most getTraceLength() entries.
	 */
	private LinkedList trailBuffers = new LinkedList();

	private DelegatingRenderer trailTransformer;

	/**
	 * shadowElement starts out as the same object as element. The trail renderer wraps the
	 * renderer present at construction time.
	 */
	public DrawableElement(PGElement ad, DrawContext construction) {
		this.element = ad;
		this.shadowElement = element;
		this.construction = construction;
		trailTransformer = new DelegatingRenderer(construction.getRenderer());
	}

	public void init() {
	}

	/**
	 * Registers this drawable with the element's notifier, if there is one.
	 */
	public void notifyDispatcher() {
		if (element.getNotifier() != null) {
			element.getNotifier().attach((ElementObserver) this);
		}
	}

	/**
	 * Set the internal element reference held by this GraphicsElement. Makes
	 * sure identity (==) is preserved.
	 * 
	 * @param elem the Element to set
	 */
	public void setElement(PGElement elem) {
		setShadowElement(elem);
		setLastElement(elem);
		assignElement(elem);
	}

	/**
	 * An override set through setStyle, as createSnapshot does, takes precedence over the
	 * element's own appearance.
	 */
	public StyleProperties getStyle() {
		if (styleOverride != null) {
			return styleOverride;
		}
		return element.getAppearance();
	}

	public void setStyle(StyleProperties styleOverride) {
		this.styleOverride = styleOverride;
	}

	/**
	 * Hook to define when a class should be drawn.
	 * 
	 * @return <code>true</code> if the object should be drawn
	 */
	public boolean isElementVisible() {
		return element.isDisabled();
	}

	/**
	 * Hook to define when member element can be pulled/edited interactively on
	 * UI canvas.
	 * 
	 * @return <code>true</code> if the object can be dragged/edited
	 */
	public boolean canInteract() {
		// Same test as isSelectable, but a fading copy can never be interacted with.
		return (shadowElement.isSelected() || shadowElement.isDirty()) && !fading;
	}

	public boolean isSelectable() {
		return shadowElement.isSelected() || shadowElement.isDirty();
	}

	public boolean isMovable() {
		return element.isSelected() || element.isDirty();
	}

	/**
	 * Fade factor b = 1 - fadeStep / traceLength, clamped at 0. For example, step 25 of trace
	 * length 100 gives 0.75. The palette is updated on every faded color request.
	 */
	private Color applyFade(Color c) {
		if (fading) {
			construction.palette.refresh();
			double b = 1.0 - ((double) fadeStep) / element.getTraceLength();
			if (b < 0) {
				b = 0;
			}
			return ColorUtil.dimColor(c, b);
		}
		return c;
	}

	public void draw(Graphics2D g2) {
		drawBuffer.paintAll(construction.getRenderer(), g2);
	}

	/**
	 * A stored prototype is reused only once: it is cleared and unfrozen. Otherwise the
	 * construction creates a new drawable. Non-trail snapshots get their own StyleProperties copied from
	 * the current style.
	 */
	public DrawableElement createSnapshot() {
		DrawableElement ret = null;
		if (prototype != null) {
			ret = prototype;
			prototype = null;
			ret.frozen = false;
		} else {
			ret = construction.createDrawable(element);
		}
		if (!usesTrail()) {
			StyleProperties style = new StyleProperties();
			style.copyFrom(getStyle());
			ret.setStyle(style);
		}
		return ret;
	}

	/**
	 * Updates the trace of this element: either the recorded trail buffers or
	 * a new fading snapshot.
	 */
	public void updateTrail() {
		// Trail mode records copies of drawBuffer. Otherwise each capture spawns a fading
		// snapshot. An untraced element, or a trace length of 0 or less, empties the trail and
		// clears every buffer.
		if (usesTrail()) {
			if (!element.traced || element.getTraceLength() <= 0) {
				while (!trailBuffers.isEmpty()) {
					DrawBuffer b = (DrawBuffer) trailBuffers.removeFirst();
					b.clear();
				}
			} else {
				frameCounter++;
				if (frameCounter % element.getTraceStep() == 0) {
					// needsRedraw is checked before the trail is trimmed or extended, so the
					// captured frame reflects the latest refresh.
					if (syncBufferIndex()) {
						refresh();
					}

					// adapt to new trace length if it has been decreasing
					while (trailBuffers.size() > element.getTraceLength()) {
						DrawBuffer b = (DrawBuffer) trailBuffers.removeFirst();
						b.clear();
					}

					if (trailBuffers.size() < element.getTraceLength()) {
						// grow trail until limit is reached
						trailBuffers.add(drawBuffer.copy());
					} else {
						// Once the trail is full, the oldest buffer is overwritten and moved to
						// the tail instead of allocating a new one.
						DrawBuffer b = (DrawBuffer) trailBuffers.removeFirst();
						b.set(drawBuffer);
						trailBuffers.add(b);
					}
				}
			}
		} else {
			// Snapshots are taken only by non-fading drawables, on frames divisible by the trace
			// step. The copy stays visible only if the element is enabled.
			if (!fading && element.traced) {
				if (construction.frameCount % element.getTraceStep() == 0) {
					DrawableElement ge = createSnapshot();
					ge.fading = true;
					ge.prototype = this;
					ge.refresh();
					ge.visible &= element.enabled;
					ge.fadeStep = 0;
					ge.fadeFactor = 1.0;

					construction.faders.add(ge);
				}
			}
		}
	}

	public boolean usesTrail() {
		return false;
	}

	public void advanceFade() {
		// Each trace-step frame advances one step and multiplies fadeFactor by alpha. With alpha
		// 0.9, three steps give 0.729. Reaching the trace length unregisters the fader.
		if (fadeStep < element.getTraceLength() && fading) {
			if (construction.frameCount % element.getTraceStep() == 0) {
				fadeStep++;
				fadeFactor *= element.getAlpha();
				if (fadeStep >= element.getTraceLength()) {
					construction.faders.remove(this);
				}
			}
		}
	}

	public Color getStrokeColor() {
		StyleProperties style = getStyle();
		return element.getFillColor(style, construction.getColorScheme());
	}

	public Color getDefaultColor() {
		return Color.black;
	}

	final public Color getFillColor() {
		StyleProperties style = getStyle();
		return element.getBorderColor(style, construction.getColorScheme());
	}

	public Color getAdjustedColor() {
		return applyFade(construction.palette.getShade(getStyle().getRatioX()));
	}

	public Color getHighlightColor() {
		return construction.palette.highlightColor;
	}

	public Color getFadedStrokeColor() {
		return applyFade(getStrokeColor());
	}

	public Color getFadedDefaultColor() {
		return applyFade(getDefaultColor());
	}

	public Color getFadedFillColor() {
		return applyFade(getFillColor());
	}

	/** Whether the element is selected. */
	public boolean isSelected() {
		return element.isSelected();
	}

	/** Drawn in the selection colour: while the element is selected. */
	public boolean isHighlighted() {
		return isSelected();
	}

	public Color getSelectionColor() {
		return construction.palette.getSelection();
	}

	public Color getBackgroundColor() {
		return construction.palette.getBackground();
	}

	/** The colour a text of the element is written in. */
	public Color getTextColor() {
		return getFadedStrokeColor();
	}

	/**
	 * Whether the drawable holds a drawing of its own that must be disposed with the view
	 * (dispose); a plain drawable holds none.
	 */
	public boolean hasTempPort() {
		return false;
	}

	/** Releases what hasTempPort reports; a plain drawable has nothing to release. */
	public void dispose() {
	}

	/** Draws with the given style instead of the element's (setStyle). */
	public void setTransform(StyleProperties style) {
		setStyle(style);
	}

	/**
	 * Recompute the visual representation(s) of the internal element after some
	 * operation has updated the internal Element object.
	 */
	abstract public void refresh();

	public void drawLabel(Graphics2D bg) {
		labelBuffer.paintAll(construction.getRenderer(), bg);
	}

	public void onPreDraw() {
	}

	public void onPostDraw() {
	}

	public void drawStroke(Graphics2D bg) {
		draw(bg);
	}

	public void drawFill(Graphics2D bg) {
		draw(bg);
	}

	public boolean hitTest(int x, int y) {
		return false;
	}

	public boolean isHit(int x, int y) {
		return false;
	}

	public boolean hitTestAt(int x, int y) {
		return hitTest(x, y);
	}

	public boolean hitTestWithFlag(int x, int y, boolean background) {
		return hitTest(x, y);
	}

	public boolean isAboveThreshold() {
		// Requires visibility strictly above the construction threshold and the element to be
		// showing.
		return getStyle().visibility > construction.visibilityThreshold && element.showing;
	}

	public boolean isPinned() {
		return element.showing;
	}

	public DrawContext getConstruction() {
		return construction;
	}

	public int getLayer() {
		return 0;
	}

	public void onMousePressed(int x, int y) {
	}

	public void onMouseDragged(int x, int y) {
	}

	public PopupMenu createPopupMenu(Dispatcher d) {
		// Menu title and name are "name=Algorithm(args)". The inspect item is added only outside
		// classic mode and without restricted preferences.
		StringBuffer buff = new StringBuffer(20);
		buff.append(element.name);
		buff.append("=");
		buff.append(element.algorithm.getName());
		buff.append("(");
		buff.append(element.algorithm.format(d.formats));
		buff.append(")");

		PopupMenu ret = new PopupMenu(buff.toString());
		ret.setName(buff.toString());

		ret.add(new PropertyMenuItem(element, d));
		ret.add(new ColorMenuItem(element, d));
		ret.add(new DeleteMenuItem(element, d));

		if (!Cindy.classic && !Preferences.isRestricted()) {
			Vector v = new Vector(1);
			v.add(element);
			addInspectItem(d, ret, v, construction);
		}
		return ret;
	}

	public static void addInspectItem(final Dispatcher d, PopupMenu ret, final Vector v, final DrawContext cons) {
		// Requires the Inspect action to be registered; an empty lookup result throws. Inspection
		// runs later through the task queue, not inside the listener.
		MenuItem inspect = ((DispatchAction) (d.functionLoader.create("actions.Inspect()", false)[0])).createMenuItemFor(cons);
		inspect.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				Task task = new Task() {
					public void finish() {
						
					}

					public void execute() {
						d.kernel.selectVector(v);
					}
				};
				Dispatcher.taskQueue.post(task);
			}
		});
		ret.add(inspect);
	}

	public void onRemove() {
	}

	public void setShadowElement(PGElement elem) {
		shadowElement = elem;
	}

	private void setLastElement(PGElement shadowElement) {
		this.lastElement = shadowElement;
	}

	public PGElement getElement() {
		return element;
	}

	private void assignElement(PGElement elem) {
		this.element = elem;
	}

	public Vector2D getHandle(int x, int y) {
		return null;
	}

	public boolean isLocked() {
		return false;
	}

	public void setBufferIndex(int i) {
		bufferIndex = i;
	}

	public boolean syncBufferIndex() {
		// needsRedraw must see the old index before it is replaced, so the result reports changes
		// since the previous sync.
		boolean changed = element.needsRedraw(bufferIndex);
		setBufferIndex(element.algorithm.getStateIndex());
		return changed;
	}

	public void drawTrail(Graphics2D g) {
		int count = trailBuffers.size();
		trailTransformer.setScaleTotal(element.getTraceLength());
		trailTransformer.setFadeBase(element.getAlpha());
		// Oldest buffer first, with start values counting down. Three buffers get 3, 2, 1, so the
		// newest gets 1.
		for (Iterator it = trailBuffers.iterator(); it.hasNext();) {
			DrawBuffer trailElement = (DrawBuffer) it.next();
			trailTransformer.setStartValue(count--);
			trailElement.paintAll(trailTransformer, g);
		}
	}

	public boolean onDispatch(Dispatcher d, int button, int modifiers) {
		return element.handleMouse(d, button, modifiers);
	}

	public Rectangle getBounds() {
		return null;
	}

	public void drawPolyline(Graphics2D bg, Color hoverColor, Color strokeColor, int[] xr, int[] yr, int lastIndex, int width) {
		// When interactive, a hover stroke one unit wider is drawn first and the regular stroke on
		// top of it.
		if (canInteract()) {
			bg.setColor(hoverColor);
			DrawUtil.drawPolylineDots(bg, xr, yr, lastIndex, width + 1);
		}
		bg.setColor(strokeColor);
		DrawUtil.drawPolylineDots(bg, xr, yr, lastIndex, width);
	}

	public void drawPolyline(Graphics2D bg, Color hoverColor, Color strokeColor, double[] xr, double[] yr, int lastIndexRange, int width) {
		if (canInteract()) {
			bg.setColor(hoverColor);
			DrawUtil.drawPolylineStroke(bg, xr, yr, lastIndexRange, width + 1);
		}
		bg.setColor(strokeColor);
		DrawUtil.drawPolylineStroke(bg, xr, yr, lastIndexRange, width);
	}

	/**
	 * Fill variants ignore hoverColor.
	 */
	public void drawPolyline(Graphics2D bg, Color hoverColor, Color fillColor, int[] xr, int[] yr, int lastIndex) {
		bg.setColor(fillColor);
		DrawUtil.fillPolygon(bg, xr, yr, lastIndex);
	}

	public void drawPolyline(Graphics2D bg, Color hoverColor, Color fillColor, double[] xr, double[] yr, int lastIndexRange) {
		bg.setColor(fillColor);
		DrawUtil.fillPolyline(bg, xr, yr, lastIndexRange);
	}

}
