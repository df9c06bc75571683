/*
 * Turns construction elements into drawables and paints them, in a fixed layer order, either into
 * one of two off-screen images or straight onto the component, and paint shows the finished image.
 * Each frame is drawn on request through Dispatcher.renderQueue: renderFrame rebuilds the buffers
 * when the component size has changed, paints selection, content and overlays, then swaps buffers
 * and repaints. View settings such as background scaling, dimming, precision, ratio and visibility
 * are read by evaluateWith, set by runWith, and walked in attributeList order by writeParams and
 * readParams. The view also places anchored overlay controls, routes mouse presses, drags and
 * releases to them, and docks dockable elements through a chain of docking strategies. Subclasses
 * supply the renderer, the visitor that builds drawables, background painting and page printing.
 */
package app.geometry;

import app.ui.Fonts;
import app.ui.Messages;
import app.ui.Preferences;

import app.ui.Construction;
import app.ui.ElementLayers;
import app.ui.GenericListener;
import app.ui.ObservableFlag;
import app.ui.AbstractPointMover;
import app.ui.AppletHost;
import app.ui.AttributeAccess;
import app.ui.AttributeName;
import app.ui.BooleanParameter;
import app.ui.DoubleRangeParameter;
import app.ui.EnumProperty;
import app.ui.ExerciseNameAttribute;
import app.ui.Listener;
import app.ui.ListenerList;
import app.ui.ReadOnlyString;
import app.ui.Task;
import app.ui.AttributeContext;
import app.ui.CaptureRecorder;
import app.ui.CinderellaException;
import app.ui.DrawContext;
import app.ui.DrawableElement;
import app.ui.ElementList;
import app.ui.ObservableValue;
import app.ui.OverlayControl;
import app.ui.PaintLayer;
import app.ui.PointConstructor;
import app.ui.Renderer;
import app.ui.ScriptWriter;
import app.ui.ScriptableElement;
import app.ui.Undoable;
import app.ui.UnsupportedAttributeException;
import app.ui.Value;
import app.ui.Visitor;
import app.ui.Toolbar;
import app.ui.AppFactory;
import app.ui.ButtonAttribute;
import app.ui.Dialogs;
import app.ui.DispatchAction;
import app.ui.DockableWrapper;
import app.ui.DockingStrategy;
import app.ui.ElementFilter;
import app.ui.FileOps;
import app.ui.GraphicsUtil;
import app.ui.InteractionHandler;
import app.ui.PageList;
import app.ui.ResourceImages;
import app.ui.ToolbarFactory;

import com.sun.jimi.core.Jimi;

import de.telnetec.Cindy;
import de.telnetec.MacOSX13;
import de.telnetec.actions.LoadBackground;
import de.telnetec.api.DrawBuffer;
import de.telnetec.comm.CinderellaEvent;
import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.DrawMode;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.io.File;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

public abstract class BaseViewPort extends Container implements ScriptableElement {
	private static final Logger log = Logger.getLogger("de.telnetec.ports.ViewPort");

	/**
	 * Paint layers used by paintContent: draw for each one before the grid and elements,
	 * drawOverlay for each one after them; addDrawable keeps out nulls and duplicates.
	 */
	public java.util.ArrayList drawables = new java.util.ArrayList();

	//port can draw in polar coordinates
	private boolean polar;
	public boolean autoRepaint;

	/**
	 * Zoom that the show-all toggle hands to the palette through getZoomFactor when it is switched
	 * on.
	 */
	private static double zoomFactor = .4;

	/**
	 * Zoom the palette is given back when the show-all toggle is switched off.
	 */
	public static double unitZoom = .0;
	//actual elements, displayed elements

	public ElementLayers elements = new ElementLayers();
	/** The colours the view paints with; set by attachView. */
	public ColorSource palette;
	/**
	 * Drawables painted by paintElements, walked from the last index down; resetDisplayList and
	 * clearAll empty it.
	 */
	public ElementList faders = new ElementList();
	public double dragSpeed = .3;
	//currently loaded construction
	public Construction construction;
	/**
	 * Index into scaleModeNames and the mode passed to GraphicsUtil.renderScaled; runWith sets it
	 * either by name or by raw integer, which must stay within 0..4.
	 */
	public int scaleMode = 1;
	/** background dimming in interval 0-1 */
	public float dimming = 0;
	//a scaled background image is cached in this field
	public java.awt.image.BufferedImage cachedImage = null;
	//wanted dimensions of the component
	public java.awt.Dimension preferredSize;
	/**
	 * Size at which the buffers were last rebuilt; isBufferReady compares the component size
	 * against it, and switching antialiasing off resets it to 0 x 0 so the next frame rebuilds the
	 * buffers.
	 */
	private java.awt.Dimension lastSize = new java.awt.Dimension();
	// dimensions of the buffer/backdrop that are used for rendering

	public int width, height;
	/**
	 * Size the port asks for, set by setBounds, setPortSize, setPortWidth/Height and a loaded
	 * background image; updatePreferredSize copies it into preferredSize only when both sides are
	 * positive.
	 */
	private int portWidth, portHeight;
	/**
	 * Counted up once per paintElements and wrapped at 3,000,000, so it never nears the int limit.
	 */
	public int frameCount = 0;

	/**
	 * Set by ViewPortObserver: both fields are -1 while the show-all toggle is on; drawState is 1
	 * and fitState 0 when it is off.
	 */
	public int drawState = 1;
	public int fitState = 0;
	/**
	 * Observed by the ViewPortObserver registered in the constructor; each change posts a task
	 * that rezooms the palette and requests a render.
	 */
	public ObservableFlag showAllToggle = new ObservableFlag("showAll", false);
	/**
	 * Read once in the constructor; chooses between the two off-screen images and painting on the
	 * component's own graphics for each frame.
	 */
	private boolean doubleBuffered;

	/**
	 * Target of renderFrame: the back buffer's graphics while double buffered, or the component's
	 * graphics for one frame otherwise; isBufferReady treats null as having no buffer.
	 */
	public java.awt.Graphics2D currentGraphics;
	/**
	 * The two images have the same size; swapBuffers alternates which one is drawn into and which
	 * one paint copies to the screen.
	 */
	public java.awt.Image bufferAImage;
	public java.awt.Graphics2D bufferAGraphics;
	public java.awt.Image bufferBImage;
	public java.awt.Graphics2D bufferBGraphics;

	/**
	 * Its mode picks the last element pass in paintContent; mode 2 also recomputes elements first
	 * and is the mode exportImage forces.
	 */
	public DrawMode drawMode;
	//the image is loaded either from file or from URL
	private java.net.URL backgroundUrl;
	private java.io.File backgroundFile;
	/**
	 * Decoded picture, or null for no background; updateBackgroundImage scales it into
	 * cachedImage.
	 */
	private java.awt.Image backgroundImage;
	private String backgroundDescription;

	public PointConstructor selection;
	/**
	 * Converts screen points to world coordinates and also saves and loads its own parameters;
	 * setAttributeStore must set it before writeParams, readParams, saveState, the drag methods or
	 * autoDockElement run.
	 */
	public AbstractPointMover transform;
	// the docking strategies that are used for ports when elements are dragged/dropped

	private Vector dockingStrategies;
	/**
	 * Built through the subclass hook while fields are initialised.
	 */
	public Renderer renderer = this.createRenderer();
	/**
	 * Maps each construction element to its drawable; addElement uses it to skip elements already
	 * added, and deleteElement removes the entry.
	 */
	public java.util.HashMap elementPorts = new java.util.HashMap();

	/**
	 * Attribute descriptors; the last numeric argument of each one matches a case in evaluateWith
	 * and runWith.
	 */
	public static final Undoable sizeAttr = new ReadOnlyString(6, 0, 1, 47);
	public static final Undoable changeBackgroundButtonAttr = new ButtonAttribute(
			6, 4, 20, 219, "inspector.changebackground.buttontext", null);

	//various ways of scaling the background image
	private static final String[] scaleModeNames = { "scalemode.scale",
			"scalemode.center", "scalemode.tile",
			"scalemode.keepaspect", "scalemode.maxaspect" };
	public static final Undoable scaleModeAttr = new EnumProperty(
			6, 4, 21, 164, scaleModeNames, true);

	public static final Undoable dimmingAttr = new DoubleRangeParameter(
			6, 4, 22, 165, 0.0, 1.0, true);
	public static final Undoable backgroundFileAttr = new ExerciseNameAttribute(
			16, 3, 7, 166);
	public static final Undoable backgroundUrlAttr = new ExerciseNameAttribute(
			16, 3, 7, 168);
	public static final Undoable scaleModeIndexAttr = new ExerciseNameAttribute(
			16, 3, 10, 167);
	public static final Undoable antialiasAttr = new BooleanParameter(
			6, 0, 2, 229);
	public static final Undoable visibilityAttr = new BooleanParameter(
			6, 0, 3, 251);
	/**
	 * xPrecision and yPrecision index this array, so they must stay within 0..5 for evaluateWith
	 * to name them.
	 */
	private static final String[] precisionNames = { "precision.0",
			"precision.1", "precision.2", "precision.3",
			"precision.4", "precision.5" };
	/**
	 * modulo indexes this array and must stay within 0..3.
	 */
	private static final String[] moduloNames = { "modulo.0",
			"modulo.1", "modulo.2", "modulo.3" };
	/**
	 * Choices offered to the user; runWith parses any "a:b" text, so ratioLeft and ratioRight are
	 * not limited to these pairs.
	 */
	private static final String[] ratioNames = { "100:1", "10:1", "5:1", "2:1",
			"1:1", "1:2", "1:5", "1:10", "1:100" };
	public static final Undoable xPrecisionAttr = new EnumProperty(
			6, 2, 0, 230, precisionNames, true);
	public static final Undoable xPrecisionIndexAttr = new ExerciseNameAttribute(
			16, 2, 11, 233);
	public static final Undoable yPrecisionAttr = new EnumProperty(
			6, 2, 1, 231, precisionNames, true);
	public static final Undoable yPrecisionIndexAttr = new ExerciseNameAttribute(
			16, 2, 12, 234);
	public static final Undoable moduloAttr = new EnumProperty(
			6, 2, 1, 248, moduloNames, true);
	public static final Undoable ratioAttr = new EnumProperty(
			6, 5, 1, 249, ratioNames);
	public static final Undoable ratioValueAttr = new ExerciseNameAttribute(
			16, 5, 1, 250);

	public int xPrecision = 4;
	public int yPrecision = 1;
	/**
	 * One list shared by every view of this class; its order is the order in which attributes are
	 * saved and loaded.
	 */
	public static Vector attributeList;

	static {
		// The order matters: writeParams and readParams walk this list. When both are present, an
		// index attribute is applied after its name-based choice attribute, so the index value
		// wins.
		attributeList = new Vector();
		attributeList.add(sizeAttr);
		attributeList.add(scaleModeAttr);
		attributeList.add(dimmingAttr);
		attributeList.add(changeBackgroundButtonAttr);
		attributeList.add(backgroundFileAttr);
		attributeList.add(scaleModeIndexAttr);
		attributeList.add(backgroundUrlAttr);
		attributeList.add(antialiasAttr);
		attributeList.add(xPrecisionAttr);
		attributeList.add(xPrecisionIndexAttr);
		attributeList.add(yPrecisionAttr);
		attributeList.add(yPrecisionIndexAttr);
		attributeList.add(moduloAttr);
		attributeList.add(ratioAttr);
		attributeList.add(ratioValueAttr);
		attributeList.add(visibilityAttr);

	}

	public Vector getAttributeList() {
		return attributeList;
	}

	/**
	 * Turns the numeric code held in the real part into its attribute name and delegates, so a
	 * script can set an attribute by number as well as by name.
	 */
	public void setAttribute(Complex code, StringPGPair val) {
		AttributeAccess.setAttribute(this, new StringPGPair(AttributeName.name((int) code.getReal())),
				val);
	}

	public void setAttribute(StringPGPair name, StringPGPair val) {
		AttributeAccess.setAttribute(this, name,
				val);
	}

	/**
	 * Reads an attribute's current value by its code; a code without a case throws
	 * UnsupportedAttributeException, which writeParams catches.
	 */
	public Object evaluateWith(Undoable attr, AttributeContext env)
			throws UnsupportedAttributeException {
		switch (attr.getBottom()) {
		case 47:
			return getSize().getWidth() + " x " + getSize().getHeight();
		case 164:
			return (scaleModeNames[scaleMode]);
		case 165:
			// Reported as brightness, the complement of dimming: a dimming of 0.25 reads as 0.75,
			// and runWith turns the value back the same way.
			return new Double(1.0 - dimming);
		case 166:
			// Empty unless both a source and a decoded image exist, so a source without an image
			// is neither reported nor saved.
			return ((backgroundFile != null) && (backgroundImage != null)) ? backgroundFile
					.getName()
					: "";
		case 167:
			return scaleMode + "";
		case 168:
			return ((backgroundUrl != null) && (backgroundImage != null)) ? backgroundUrl
					: "";
		case 219:
			return Boolean.TRUE;
		case 229:
			// Antialiasing counts as on exactly when a hints map exists.
			return (renderingHints != null) ? Boolean.TRUE : Boolean.FALSE;
		case 230:
			return precisionNames[xPrecision];
		case 231:
			return precisionNames[yPrecision];
		case 233:
			return xPrecision + "";
		case 234:
			return yPrecision + "";
		case 249:
		case 250:
			// Both ratio attributes report the same "left:right" text, for example "2:1".
			return ratioLeft + ":" + ratioRight;
		case 248:
			return moduloNames[modulo];
		case 251:
			// Needs a palette, so attachView must have run first.
			return palette.isVisible() ? Boolean.TRUE : Boolean.FALSE;
		}
		throw new UnsupportedAttributeException(this, attr, null);
	}

	/**
	 * Applies a value to the attribute with the given code and refreshes what depends on it: the
	 * scaled background for scale mode and dimming, the elements for precision, modulo and
	 * visibility. Codes without a case throw.
	 */
	public void runWith(Undoable attr, Value val)
			throws CinderellaException, UnsupportedAttributeException {
		switch (attr.getBottom()) {
		case 164: {
			String s = val.asString();
			for (int i = 0; i < scaleModeNames.length; i++)
				if (scaleModeNames[i].equals(s)) {
					scaleMode = i;
					updateBackgroundImage();
					return;
				}
			return;
		}
		case 165:
			// Stored inverted: a value of 0.75 becomes a dimming of 0.25.
			dimming = 1 - (float) val.asDouble();
			updateBackgroundImage();
			return;
		// Empty text forgets the file; otherwise a file that exists now is loaded at once, and a
		// name that does not resolve yet is kept in pendingImageName for loadPendingImage to
		// resolve against the document's directory.
		case 166:
			if (Preferences.isRestricted())
				return;

			if (val.asString().equals("")) {
				backgroundFile = null;
			} else {
				backgroundUrl = null;
				if (Preferences.isRestricted()) {
					return;
				}
				java.io.File file = new java.io.File(val.asString());
				if (file.exists()) {
					loadBackgroundFile(file);
				} else {
					//delay loading of file, after the parentfile is set...
					pendingImageName = val.asString();
					System.out.println("delaying image load for "
							+ pendingImageName);
				}

			}
			return;
		case 167:
			// Sets the index directly, with no rescale of the cached background.
			scaleMode = val.asInt();
			return;
		// A URL source clears the file source; a malformed or unreadable URL is only logged.
		case 168:
			if (val.asString().equals("")) {
				backgroundUrl = null;
			} else {
				backgroundFile = null;
				try {
					backgroundUrl = new URL(val.asString());
					loadBackground(backgroundUrl);
				} catch (Exception e) {
					log.error("setting bgimgurl", e);
				}
			}
			return;
		case 219:
			LoadBackground.runBackgroundDialog((DrawContext) this);
			return;
		// A one-entry hints map switches antialiasing on; applyRenderingHints applies it to each
		// frame's graphics.
		case 229:
			if (val.asBoolean()) {
				renderingHints = new java.util.HashMap(1);
				renderingHints
						.put(
								java.awt.RenderingHints.KEY_ANTIALIASING,
								java.awt.RenderingHints.VALUE_ANTIALIAS_ON);
			} else {
				renderingHints = null;
				// Hints already set on the current buffer graphics would stay in force, so
				// clearing lastSize makes isBufferReady rebuild the buffers with fresh graphics on
				// the next frame.
				lastSize.setSize(0, 0);
			}
			return;
		case 230: {
			// A name that matches nothing keeps the old precision, but the elements are still
			// updated.
			String s = val.asString();
			for (int i = 0; i < precisionNames.length; i++)
				if (precisionNames[i].equals(s)) {
					xPrecision = i;
					break;
				}
			updateElements();
			return;
		}
		case 231: {
			String s = val.asString();
			for (int i = 0; i < precisionNames.length; i++)
				if (precisionNames[i].equals(s)) {
					yPrecision = i;
					break;
				}
			updateElements();
			return;
		}
		case 233:
			xPrecision = val.asInt();
			updateElements();
			return;
		case 234:
			yPrecision = val.asInt();
			updateElements();
			return;
		case 248: {
			String s = val.asString();
			for (int i = 0; i < moduloNames.length; i++)
				if (moduloNames[i].equals(s)) {
					modulo = i;
					break;
				}
			updateElements();
			return;
		}
		case 249:
		case 250: {
			String s = val.asString();
			// Splits "left:right" at the first colon: "1:5" gives ratioLeft 1 and ratioRight 5.
			// Text without a colon throws StringIndexOutOfBoundsException, and non-numbers throw
			// NumberFormatException.
			String left = s.substring(0, s.indexOf(':'));
			String right = s.substring(s.indexOf(':') + 1);
			ratioLeft = Integer.parseInt(left);
			ratioRight = Integer.parseInt(right);
			return;
		}
		case 251:
			// The flag is kept so that attachView can apply it to a palette attached later.
			visibilityFlag = val.asBoolean();
			if (palette != null)
				palette.setVisible(val.asBoolean());
			updateElements();
			return;
		}
		throw new UnsupportedAttributeException(this, attr, val);
	}

	//Change support
	public ListenerList changeListeners = new ListenerList();

	public void addListener(Listener theListener) {
		changeListeners.addListener(theListener);
	}

	public void removeListener(Listener theListener) {
		changeListeners.removeListener(theListener);
	}

	public ScriptableElement[] getChildren() {
		return ScriptableElement.EMPTY;
	}

	/**
	 * Runs from a field initialiser, before any subclass constructor, so implementations must not
	 * depend on subclass fields.
	 */
	public abstract Renderer createRenderer();

	/**
	    * Port-buttons are kept in a hashmap, keyed by their element
	    */
	private HashMap portButtons = new HashMap();

	//overlay handling
	private OverlayControl activeOverlay;
	/**
	 * Kept in step by addOverlay and removeOverlay: overlays holds the order used for painting and
	 * hit tests, overlayViews the view each control created, and overlayPositions its top-left
	 * point in component coordinates.
	 */
	private HashMap overlayViews = new HashMap();
	private ArrayList overlays = new ArrayList();
	private HashMap overlayPositions = new HashMap();
	/**
	 * True while buffer A is the one being drawn into; rebuildBuffers sets it so A is drawn first.
	 */
	private boolean bufferFlip;
	/**
	 * Last finished frame, copied by paint; null until the first swap.
	 */
	private java.awt.Image visibleImage;
	private static final DecimalFormat frameRateFormat = new DecimalFormat(
			"###.00");
	/**
	 * Read once, when the class loads.
	 */
	private static final boolean showFrameRate = Preferences.getBooleanOrDefault("showframerate",
			false);
	/**
	 * Running average in which each new frame weighs 1/11 against 10/11 for the old average.
	 */
	private double averageFrameRate;
	/**
	 * Null means antialiasing is off.
	 */
	private java.util.Map renderingHints;
	private String pendingImageName;
	public int modulo;
	public int ratioLeft = 1, ratioRight = 1;
	public boolean visibilityFlag = true;
	/**
	 * Set by attachView; renderToBuffer paints all of it every frame, so it must be attached
	 * before the first frame.
	 */
	public DrawBuffer drawBuffer;
	/**
	 * When set, getFrame returns it instead of searching the component tree.
	 */
	private FrameBase hostWindow;

	public void setHostWindow(FrameBase hostWindow) {
		this.hostWindow = hostWindow;
	}

	public BaseViewPort() {

		// Double buffering defaults to on, except on the Mac, where it is on only in restricted
		// mode; the preference overrides both.
		doubleBuffered = Preferences.getBooleanOrDefault("cinderella.double-buffer",
				!Settings2.isMac || Preferences.isRestricted());
		clearBuffers();

		// Each docking strategy contributes one paint layer, and creating the strategy list here
		// is what lets addDockingStrategy insert into it later.
		showAllToggle.addObserver(new ViewPortObserver(this));
		// we have built in some docking functionality
		for (Iterator iter = getDockingStrategies().iterator(); iter.hasNext();) {
			DockingStrategy strategy = ((DockingStrategy) iter
					.next());
			addDrawable(strategy.createLayer((DrawContext) this));

		}

		// A resize only queues a render; the buffers are rebuilt lazily, when isBufferReady sees
		// the new size.
		this.addComponentListener(new java.awt.event.ComponentAdapter() {
			public void componentResized(java.awt.event.ComponentEvent e) {

				Dispatcher.renderQueue.requestRender(BaseViewPort.this);

			}
		});

	}

	/**
	 * Reallocates both off-screen images at the current size, disposing the old graphics first. A
	 * zero or negative size returns early and leaves the old buffers as they were.
	 */
	private void rebuildBuffers() {
		java.awt.Dimension s = getSize();
		if (s == null) {
			log.error("no size available, aborted");
			return;
		}
		width = s.width;
		height = s.height;
		if (width <= 0 || height <= 0)
			return;

		if (doubleBuffered) {
			try {
				//kill old buffers
				if (bufferAImage != null) {
					bufferAGraphics.dispose();
					bufferAImage.flush();
				}
				bufferAImage = GraphicsUtil.createImage(s.width, s.height);
				currentGraphics = bufferAGraphics = (java.awt.Graphics2D) bufferAImage
						.getGraphics();
				// Drawing starts on buffer A, so the first swap shows A.
				bufferFlip = true;
				if (bufferBImage != null) {
					bufferBGraphics.dispose();
					bufferBImage.flush();
				}
				bufferBImage = GraphicsUtil.createImage(s.width, s.height);
				bufferBGraphics = (java.awt.Graphics2D) bufferBImage
						.getGraphics();

				log.debug("OffGraphics:" + currentGraphics);
				setDefaultFont(bufferAGraphics);
				setDefaultFont(bufferBGraphics);
				log.debug("created successfully");
			} catch (Exception e) {
				e.printStackTrace();
				clearBuffers();
				log.error("cannot allocate double buffer ");
			}
		} else {
			clearBuffers();
		}

	}

	/**
	 * With currentGraphics null, isBufferReady reports false and renderFrame fetches the
	 * component's own graphics.
	 */
	private void clearBuffers() {
		log.debug("unsetDoublebuffers");
		bufferAImage = bufferBImage = null;
		bufferAGraphics = bufferBGraphics = null;
		currentGraphics = null;
	}

	public void setSize(java.awt.Dimension d) {
		width = d.width;
		height = d.height;
		super.setSize(d);
	}

	/**
	 * Unlike both setSize methods, this also records the port size, so updatePreferredSize later
	 * reports the laid-out size.
	 */
	public void setBounds(int x, int y, int w, int h) {
		width = portWidth = w;
		height = portHeight = h;
		super.setBounds(x, y, w, h);
	}

	public String getClassName() {
		return getClass().getName();
	}

	/**
	 * Builds a window title from the looked-up application name, then ": " and the file name when
	 * one is given, then getTitleSuffix.
	 */
	public String titleFor(String filename) {
		String tmp = "";
		if (filename == null) {
			return (Messages.lookup("cindy") + getTitleSuffix() + tmp);
		}
		return (Messages.lookup("cindy") + ": " + filename + getTitleSuffix() + tmp);
	}

	/**
	 * Classic mode gets no suffix; otherwise a space and the message for getPortName() +
	 * ".windowtitle", which is "ViewPort.windowtitle" for this base class.
	 */
	public String getTitleSuffix() {
		return Cindy.classic ? "" : " "
				+ Messages.lookup(getPortName() + ".windowtitle");
	}

	/**
	 * Must run before the first frame, since paintContent reads drawMode and renderToBuffer reads
	 * drawBuffer; it also applies visibilityFlag, so a visibility set earlier takes effect.
	 */
	public void attachView(ColorSource colors, DrawMode drawHints,
			ObservableValue geometry, DrawBuffer buffer) {
		drawMode = drawHints;
		palette = colors;
		if (palette != null)
			palette.setVisible(visibilityFlag);
		drawBuffer = buffer;
	}

	/**
	 * While CinderellaEvent reports active, a CaptureRecorder listener is used instead of a plain
	 * GenericListener; either way that one listener receives mouse, motion and key events and is
	 * returned.
	 */
	public InputHandler createListener(
			Dispatcher mouseHandler) {
		GenericListener mouseDriver = CinderellaEvent.isActive() ? CaptureRecorder
				.forDispatcher(mouseHandler) : GenericListener.forDispatcher(mouseHandler);
		this.addMouseListener(mouseDriver);
		this.addMouseMotionListener(mouseDriver);
		this.addKeyListener(mouseDriver);
		return mouseDriver;
	}

	public void resetDisplayList() {
		faders.clear();
	}

	public void clearPorts() {
		elements.reset();
	}

	public void updateElements() {
		elements.update();
	}

	/**
	 * Paints the background of the view: its colour or picture.
	 */
	public abstract void drawBackground(java.awt.Graphics g);

	/**
	 * Hook with an empty body; paintContent calls it after the paint layers and before the faded
	 * elements.
	 */
	public void drawGrid(final java.awt.Graphics buffer) {
	}

	public void drawFrame(final java.awt.Graphics buffer) {
	}

	/**
	 * Called by isBufferReady after a size change: rebuilds the buffers, rescales the background
	 * to the new size, moves anchored overlays, then notifies listeners and queues another render.
	 */
	public void relayout() {
		// resize buffer
		log.debug("size of port has changed");
		rebuildBuffers();
		updateBackgroundImage();
		repositionOverlays();
		notifyChangeListeners();
		Dispatcher.renderQueue.requestRender(this);
	}

	/**
	 * Drops the cached scaled image and rebuilds it only when the port has a positive size and an
	 * image exists; it reads the palette's background, so attachView must have run first.
	 */
	public void updateBackgroundImage() {
		cachedImage = null;
		if ((width > 0) && (height > 0) && (backgroundImage != null))
			cachedImage = GraphicsUtil.renderScaled(backgroundImage, width, height,
					scaleMode, palette.getBackground(), dimming);
	}

	//relayout reallocates the offgraphics
	public boolean isBufferReady() {
		java.awt.Dimension s = getSize();
		// relayout runs before lastSize is updated, so a resize is handled exactly once per
		// size change.
		if (s != null && !s.equals(lastSize)) {
			relayout();
			lastSize.setSize(s);
		}

		return currentGraphics != null;
	}

	public void setDefaultFont(java.awt.Graphics g) {
		g.setFont(Fonts.DEFAULT);
	}

	/**
	 * Walks faders from the last index down and draws only pinned, visible drawables whose
	 * fadeStep is still below their element's trace length, advancing the fade of each one drawn;
	 * paintContent then resets all faders.
	 */
	public void paintElements(java.awt.Graphics2D buffer) {
		frameCount = (frameCount + 1) % 3000000;
		for (int i = faders.getSize() - 1; i >= 0; i--) {
			DrawableElement pge = faders.get(i);
			if (pge.isPinned())
				if (pge.fadeStep < pge.element.getTraceLength()) {
					if (pge.visible) {

						pge.draw(buffer);
						pge.advanceFade();

					}
				}
		}
	}

	public void refreshAllElements() {
		for (int i = 0; i < faders.getSize(); i++) {
			DrawableElement pge = faders.get(i);
			pge.refresh();
		}
	}

	//bufferAImage and bufferBImage are used for double buffering
	private void swapBuffers() {
		// After drawing into A (bufferFlip true), A becomes visibleImage and drawing moves to B;
		// the next call reverses that.
		if (bufferFlip) {
			currentGraphics = bufferBGraphics;
			visibleImage = bufferAImage;
		} else {
			currentGraphics = bufferAGraphics;
			visibleImage = bufferBImage;
		}
		bufferFlip = !bufferFlip;

	}

	//paint ist aufgerufen, wenn der Viewport neu dargestellt wird...
	//Backbuffer als copy
	public void paint(java.awt.Graphics g) {
		// Double buffered, paint only copies the last finished frame and asks for a render if
		// there is none yet; otherwise nothing is kept to copy, so every paint queues a render.
		if (doubleBuffered) {
			if (visibleImage == null)
				Dispatcher.renderQueue.requestRender(this);
			if (visibleImage != null)
				g.drawImage(visibleImage, 0, 0, this);
		} else {
			Dispatcher.renderQueue.requestRender(this);

		}

	}

	/**
	 * Paints the rendered scene into the graphics of this port or into a back-buffer.<br>
	 * Provides special handling for Mac OS X.
	 */
	public void renderFrame() {
		Frame mac_frame = null;
		java.awt.Graphics2D componentGraphics = null;
		// Without an off-screen buffer, this frame is painted directly on the component; on the
		// Mac that is bracketed by begin and end painting on the host frame. Without any component
		// graphics, nothing is drawn.
		if (!isBufferReady()) {
			currentGraphics = (java.awt.Graphics2D) getGraphics();
			if (currentGraphics == null)
				return;
			componentGraphics = currentGraphics;
			if (Settings2.isMac) {
				mac_frame = getFrame();
				if (mac_frame != null)
					MacOSX13.beginPainting(mac_frame);
			}
		}
		long t = 0;
		if (showFrameRate){
			t = System.currentTimeMillis();
		}
		
		applyRenderingHints(currentGraphics);
		paintSelection(currentGraphics);
		paintContent(currentGraphics);
		paintOverlays(currentGraphics);
		if (showFrameRate) {
			// Derived from this frame's duration; the 1000 limit skips frames of 1 ms or less,
			// which would give a huge or infinite rate. A 20 ms frame gives 50, moving an average
			// of 40 to (400 + 50) / 11, about 40.9.
			double frameRate = 1000.0 / (System.currentTimeMillis() - t);
			if (frameRate < 1000)
				averageFrameRate = (averageFrameRate * 10 + frameRate) / 11;
			currentGraphics.setColor(java.awt.Color.black);
			currentGraphics.drawString(frameRateFormat
					.format(averageFrameRate), 10, 10);
		}
		// Double buffered, the finished image becomes visible and repaint lets paint copy it;
		// otherwise currentGraphics is cleared so the next frame fetches a fresh component
		// graphics.
		if (doubleBuffered) {
			swapBuffers();
			repaint();
		} else {
			if (Settings2.isMac)
				if (mac_frame != null)
					MacOSX13.endPainting(mac_frame);
			currentGraphics = null;
		}
		// Only the component graphics fetched in this call is disposed; buffer graphics live until
		// rebuildBuffers or disposeResources.
		if (componentGraphics != null)
			componentGraphics.dispose();

	}

	private void applyRenderingHints(java.awt.Graphics2D g) {
		if (renderingHints != null)
			g.setRenderingHints(renderingHints);
	}

	/**
	 * Layer order: background, paint layers, grid, faded traces, top elements, the renderer's draw
	 * buffer, the mode-specific element pass, layer overlays, fills, then the frame. Each pass
	 * paints over the ones before it, so reordering changes what ends up on top.
	 */
	public void paintContent(java.awt.Graphics2D buffer) {
		drawBackground(buffer);
		// Elements are cleared and invalidated every frame; only mode 2 recomputes them here.
		elements.clear();
		elements.invalidate();
		if (drawMode.mode == 2) {
			elements.update();
		}
		for (int i = 0; i < drawables.size(); i++) {
			((PaintLayer) drawables.get(i)).draw(buffer, (DrawContext) this);
		}

		drawGrid(buffer);
		paintElements(buffer);
		faders.resetAll();
		elements.paintTop(buffer);
		// On the Mac the clip is set back to the whole port before the passes that follow.
		if (Settings2.isMac)
			buffer.setClip(0, 0, width, height);
		renderToBuffer(buffer);
		// Mode 0 paints outlines, modes 1 and 3 everything except labels, mode 2 the overlay pass;
		// any other mode adds nothing here.
		switch (drawMode.mode) {
		case 0:
			elements.paintOutlines(buffer);
			break;
		case 1:
		case 3:
			elements.paintNonLabels(buffer);
			break;
		case 2:
			elements.paintOverlays(buffer);
			break;
		default:
			break;

		}
		for (int i = 0; i < drawables.size(); i++) {
			((PaintLayer) drawables.get(i)).drawOverlay(buffer, (DrawContext) this);
		}
		if (Settings2.isMac)
			buffer.setClip(0, 0, width, height);

		elements.paintFills(buffer);
		drawFrame(buffer);
	}

	public void paintSelection(java.awt.Graphics g) {
	}

	/**
	    * @see java.awt.Component#getMinimumSize()
	    */
	public java.awt.Dimension getMinimumSize() {
		// Matches the preferred size, so layouts do not shrink the view below it.
		return getPreferredSize();
	}

	/**
	 * Copies the port size in only when both sides are positive; otherwise preferredSize keeps its
	 * earlier value, which may still be null.
	 */
	public void updatePreferredSize() {
		if (portWidth > 0 && portHeight > 0) {
			if (preferredSize == null)
				preferredSize = new java.awt.Dimension(0, 0);
			preferredSize.width = portWidth;
			preferredSize.height = portHeight;
		}
	}

	/**
	* @see java.awt.Component#getPreferredSize()
	*/
	public java.awt.Dimension getPreferredSize() {
		// First call: the preferred width and height capped by the screen, leaving 16 pixels of
		// height. On a 1024 x 768 screen, 400 x 400 stays 400 x 400, while a height of 900 would
		// become 752. A positive port size then replaces both.
		if (preferredSize == null) {
			java.awt.Dimension screenSize = Toolkit.getDefaultToolkit()
					.getScreenSize();
			preferredSize = new java.awt.Dimension(Math.min(
					getPreferredWidth(), screenSize.width), Math.min(
					getPreferredHeight(), screenSize.height - 16));
		}
		updatePreferredSize();
		return preferredSize;
	}

	public int getPreferredHeight() {
		return 400;
	}

	public int getPreferredWidth() {
		return 400;
	}

	public abstract Visitor getHandler();

	/**
	 * The element builds its own drawable with the subclass's visitor; null means this view does
	 * not draw that element.
	 */
	public DrawableElement createDrawable(PGElement pge) {
		return pge.createPrimitive(getHandler());
	}

	public void setPolar(Boolean polar) {
		setPolar2(polar.booleanValue());
	}

	public void setPolar2(boolean polar) {
		this.polar = polar;
	}

	public boolean isPolar() {
		return polar;
	}

	/**
	 * Creates and initialises a drawable for pge and adds it as a fixed element; it is not entered
	 * in elementPorts, so deleteElement and getElementPort cannot find it.
	 */
	public void removeElement(PGElement pge) {
		DrawableElement port = createDrawable(pge);
		if (port != null) {
			port.init();
			elements.addFixedElement(port);
		}
	}

	/**
	 * A second call with the same element returns at once. A null drawable is not recorded, so the
	 * element is tried again on the next call.
	 */
	public void addElement(PGElement pge) {
		if (elementPorts.containsKey(pge))
			return;
		DrawableElement port = createDrawable(pge);
		if (port != null) {
			port.init();
			elements.addElement(port);
			elementPorts.put(pge, port);
		}
	}

	/**
	 * The dispatcher draws an element in two steps: prepare creates its drawable (addElement),
	 * draw brings the drawable up to date and adds the element's port button.
	 */
	public void prepare(PGElement pge) {
		addElement(pge);
	}

	public void draw(PGElement pge, Dispatcher app) {
		DrawableElement port = getElementPort(pge);
		if (port != null)
			port.refresh();
		addPortButton(pge, app);
	}

	/**
	 * At most one button per element: it is added as a page of the dispatcher's PageList, docked
	 * by that list, attached, drawn among the elements, and removed again by deleteElement.
	 */
	public void addPortButton(PGElement pge, Dispatcher app) {
		if (pge.needsPortButton() && !portButtons.containsKey(pge)) {
			log.debug(pge + " needsPortButton");
			PortButton rb = new PortButton(pge, this);
			PageList.getInstance(app).addPage(rb.getButtonElement());
			rb.getButtonElement().setDockingStrategy(PageList.getInstance(app));
			rb.attach();
			elements.add(rb);
			portButtons.put(pge, rb);

		}
	}

	/**
	    * clears this view
	    */
	public void clearAll() {
		// Empties faders, the element layers and both maps, so later addElement and addPortButton
		// calls build fresh drawables and buttons.
		faders.clear();
		elements.reset();
		elementPorts.clear();
		portButtons.clear();
	}

	/**
	 * Tries the element's own strategy first unless it rejects the element; otherwise the first
	 * strategy in getDockingStrategies whose tryDock succeeds is stored on the element, so the
	 * next dock goes straight to it. p must be a DockableWrapper.
	 */
	public void dockElement(AbstractDockablePG pgd, DrawableElement p, int x,
			int y, Vec normal, Construction tfm) {
		DockingStrategy ds = pgd.getDockingStrategy();
		if (ds != null && !ds.rejects(pgd)) {
			ds.dock(pgd, (DockableWrapper) p, x, y, normal, tfm,
					p.construction);
			return;
		}

		//otherwise use a docking strategy that works
		for (int i = 0; i < getDockingStrategies().size(); i++) {
			DockingStrategy dsa = (DockingStrategy) getDockingStrategies()
					.elementAt(i);
			if (dsa.tryDock(pgd, (DockableWrapper) p, x, y, normal, tfm, p.construction)) {
				pgd.setDockingStrategy(dsa);
				return;
			}
		}
		log.error("no docking strategy suceeded for " + pgd + " in " + this);

	}

	/**
	 * Only drawables that are DockableWrappers go through the strategies; anything else gets
	 * default docking at x 10 and a y rounded onto a 20-pixel grid.
	 */
	public void dockElementAt(AbstractDockablePG pgd, int x, int y,
			Vec normal, Construction tfm) {
		DrawableElement port = (DrawableElement) elementPorts.get(pgd);
		if (port instanceof DockableWrapper) {
			//we can use the docking strategies
			DockableWrapper docker = (DockableWrapper) port;
			dockElement(pgd, docker, x, y, normal, tfm);
		} else {
			pgd.setDockingStrategy(DefaultDocking.getInstance());
			// Integer division rounds: y = 35 gives ((35 + 20) / 20) * 20 = 40, and y = 0 gives
			// 20.
			pgd.dockPosition.real2 = ((y + 20) / 20) * 20;
			pgd.setDockMode(2);
			pgd.dockPosition.real1 = 10.0;
		}

	}

	/**
	 * The same as dockElement: the move tool docks a dragged element anew so.
	 */
	public void dragDockable(AbstractDockablePG pgd, DrawableElement p, int x, int y,
			Vec normal, Construction tfm) {
		dockElement(pgd, p, x, y, normal, tfm);
	}

	/**
	 * The same as dockElementAt: the text tools place a new element at the pointer so.
	 */
	public void placeElement(AbstractDockablePG pgd, int x, int y, Vec normal,
			Construction tfm) {
		dockElementAt(pgd, x, y, normal, tfm);
	}

	/**
	 * The same as placeElement, as the function tool names it.
	 */
	public void placeText(AbstractDockablePG pgd, int x, int y, Vec normal,
			Construction tfm) {
		placeElement(pgd, x, y, normal, tfm);
	}

	/**
	 * The context menu of the view's background (createPopupMenu), as the popup tool names it.
	 */
	public PopupMenu createCanvasMenu(Dispatcher dispatcher) {
		return createPopupMenu(dispatcher);
	}

	/**
	 * The order is the order in which dockElement tries them: plane, default, then auto docking.
	 */
	public Vector getDockingStrategies() {
		if (dockingStrategies == null) {
			dockingStrategies = new Vector(4);
			dockingStrategies.addElement(PlaneDocking.getInstance());
			dockingStrategies.addElement(DefaultDocking.getInstance());
			dockingStrategies.addElement(AutoDocking.getInstance());
		}
		return dockingStrategies;
	}

	/**
	 * Each call inserts the dispatcher's page list at the front, ahead of the three built-in
	 * strategies.
	 */
	public void addDockingStrategy(Dispatcher qe) {
		dockingStrategies.add(0, PageList.getInstance(qe));
	}

	//******* SAVING , LOADING AND PERSISTENCE

	public void writeParams(java.io.PrintWriter writer) {
		// Writes one HTML param line per saved attribute, in attributeList order, with the value
		// from evaluateWith; a dimming of 0.25 is therefore written as 0.75. An attribute
		// evaluateWith cannot read is skipped after its stack trace is printed.
		Vector attrList = getAttributeList();
		for (int i = 0; i < attrList.size(); i++) {
			Undoable attribute = (Undoable) attrList.elementAt(i);
			if (attribute.isSaved())
				try {
					writer.println("<param name=\""
							+ AttributeName.nameOf(attribute) + "\" value=\""
							+ evaluateWith(attribute, AttributeContext.DEFAULT).toString() + "\">");
				} catch (UnsupportedAttributeException b) {
					b.printStackTrace();
				}
		}
		// Written every time, whatever this view itself uses.
		writer.println("<param name=doublebuffer value= \"true\">");

		// save background images
		if (backgroundFile != null && (backgroundImage != null)) {
			// Only the file's simple name is written; readParams resolves it against the host's
			// code base.
			String name = backgroundFile.getName();
			writer.println("<param name=backgroundFile value= \"" + name
					+ "\">");
		}
		if (backgroundUrl != null && (backgroundImage != null)) {
			writer.println("<param name=backgroundURL value= \""
					+ backgroundUrl + "\">");
		}
		//element specific attribute values

		transform.writeParams(writer);
	}

	//loading parameters
	public void readParams(AppletHost cnf) {
		// Polar is on only for the exact text "true".
		setPolar2("true".equals(cnf.translate("polar")));

		// load background images
		String s = cnf.translate(AttributeName.name(166));
		// The parameter named like the background-file attribute wins over the plain
		// "backgroundFile" name, and either is resolved against the code base. "backgroundURL" is
		// read only when neither name is present, and its failures show a dialog.
		if ((s == null) || (s.length() == 0))
			s = cnf.translate("backgroundFile");
		if (s != null)
			try {
				loadBackground(new URL(cnf.getCodeBase(), s));
			} catch (Exception e) {
				e.printStackTrace(System.err);
			}
		else {
			String url = cnf.translate("backgroundURL");
			if (url != null)
				loadBackgroundFromString(url);
		}
		// Keeps the current drawing size and records the host's size as the port size, which
		// updatePreferredSize then reports.
		Dimension size = cnf.getAppletSize();
		setSize(width, height);
		setPortSize(size.width, size.height);

		transform.readParams(cnf);
		// Attributes load after the backgrounds and the transform, so a scale mode or dimming
		// rescales an image that is already there; parameters that are absent leave values
		// unchanged.
		Vector attributes = getAttributeList();
		for (int i = 0; i < attributes.size(); i++)
			loadAttribute((Undoable) attributes
					.elementAt(i), cnf, this);

		// Each overlay's view reads its own attributes from the same parameters.
		for (int i = 0; i < overlays.size(); i++) {
			OverlayControl oc = (OverlayControl) overlays.get(i);
			ScriptableElement viewPort = (InteractionHandler) overlayViews
					.get(oc);
			Vector attrList = viewPort.getAttributeList();
			for (int j = 0; j < attrList.size(); j++)
				loadAttribute((Undoable) attrList.elementAt(j),
						cnf, viewPort);
		}
	}

	public void putAttribute(String name, String value) {
		AttributeAccess.putAttribute(this, name, value);
	}

	/**
	 * A missing parameter is skipped, so the target keeps its current value.
	 */
	private void loadAttribute(Undoable attribute, AppletHost cnf,
			ScriptableElement target) {
		String name = AttributeName.nameOf(attribute);
		String value = cnf.translate(name);
		if (value != null)
			AttributeAccess.putAttribute(target, name, value);
	}

	/**
	 * Saves the component's current width and height as the port size; transform.saveState runs
	 * last and needs transform to be set.
	 */
	public void saveState(ScriptWriter writer) {
		writer.writeAttributes(null, this);
		writer.writeBooleanProperty("Polar", polar);
		writer.writeIntProperty("PortWidth", getWidth());
		writer.writeIntProperty("PortHeight", getHeight());
		transform.saveState(writer);
	}

	/**
	 * Uses the real part, truncated toward zero: 399.7 becomes 399.
	 */
	public void setPortWidth(Complex size) {
		portWidth = (int) size.real;
	}

	public void setPortHeight(Complex size) {
		portHeight = (int) size.real;
	}

	public PopupMenu createPopupMenu(Dispatcher dispatcher) {
		return new PopupMenu();
	}

	public String getPortName() {
		return "ViewPort";
	}

	/** The same as getPortName: the name applet pages give the view. */
	public String getViewPortName() {
		return getPortName();
	}

	/** The name a file gives this view: its class, with which it is made again. */
	/**
	 * The name a file gives the view: "port EuclideanPort() {...}", read back as a class of
	 * de.telnetec.ports.
	 */
	public String getIdentifier() {
		String name = getClassName();
		return name.substring(name.lastIndexOf('.') + 1);
	}

	/** The same as saveState. */
	public void save(ScriptWriter writer) {
		saveState(writer);
	}

	public BufferedImage exportImage() {
		// Renders into a new image of the component's size; drawMode must be attached, because its
		// mode is switched for the export and then restored.
		BufferedImage output = renderer.createImage(getWidth(), getHeight());
		log.debug(output);

		// Switches the draw mode to 2 so paintContent takes the print path. Overlays and the frame
		// rate are not drawn into the export.
		int previousMode = drawMode.mode;
		drawMode.mode = 2;
		java.awt.Graphics2D ig = output.createGraphics();
		paintSelection(ig);
		paintContent(ig);
		ig.dispose();
		drawMode.mode = previousMode;
		System.out.println("elements = " + elements.size());
		return output;
	}

	public void setPortSize(int width, int height) {
		portWidth = width;
		portHeight = height;
	}

	/**
	 * Unlike setBounds, this leaves the port size alone.
	 */
	public void setSize(int width2, int height2) {
		width = width2;
		height = height2;
		super.setSize(width, height);
	}

	/**
	 * hostWindow must be a Frame for the cast; otherwise the nearest Frame ancestor is returned,
	 * or null when the view is not inside one.
	 */
	public Frame getFrame() {
		return hostWindow != null ? (Frame) hostWindow : (Frame) javax.swing.SwingUtilities.getAncestorOfClass(Frame.class, this);
	}

	/**
	 * Passing null also clears the cached scaled image.
	 */
	public void setBackgroundImage(Image backgroundImage) {
		this.backgroundImage = backgroundImage;
		updateBackgroundImage();
	}

	/**
	 * Drag and drop differ only in elements.drag versus elements.move; both write the pointer's
	 * world position into the point before prepare and again after the layers have acted.
	 */
	public void dragElement(PointConstructor gpr, int x, int y) {
		transform.toWorld((double) x, (double) y, gpr.getPosition());
		gpr.prepare();
		elements.drag(gpr, x, y);
		transform.toWorld(x, y, gpr
				.getPosition());
	}

	public void dropElement(PointConstructor gpr, int x, int y) {
		transform.toWorld((double) x, (double) y, gpr.getPosition());

		gpr.prepare();
		elements.move(gpr, x, y);
		transform.toWorld(x, y, gpr
				.getPosition());
	}

	/**
	 * Prepares the point, then moves it as placeElement does; unlike dropElement, the position is
	 * not written again afterwards.
	 */
	public void nudgeElement(PointConstructor gpr, int x, int y) {
		gpr.prepare();
		placeElement(gpr, x, y);

	}

	/**
	 * move elements to an absolute position
	 */
	public void placeElement(PointConstructor gpr, int x, int y) {
		transform.toWorld((double) x, (double) y, gpr.getPosition());

		elements.move(gpr, x, y);
	}

	public void dragElements(ElementList movables, int x, int y) {
		elements.moveAll(movables, x, y);
	}

	/**
	 * Adding the same layer twice still paints it only once.
	 */
	public void addDrawable(PaintLayer painter) {
		if ((painter != null) && (!drawables.contains(painter)))
			drawables.add(painter);
	}

	public void removeDrawable(PaintLayer painter) {
		drawables.remove(painter);
	}

	/** The same as addDrawable: the tools lay their previews over the view so. */
	public void addOverlay(PaintLayer painter) {
		addDrawable(painter);
	}

	/** The same as removeDrawable. */
	public void removeOverlay(PaintLayer painter) {
		removeDrawable(painter);
	}

	/**
	 * A malformed URL and any other failure each show their own dialog instead of throwing.
	 */
	public boolean loadBackgroundFromString(String url) {
		boolean wasBusy = true;
		URL u = null;
		try {
			u = new URL(url);
			log.debug(u);
			loadBackground(u);
		} catch (java.net.MalformedURLException mal) {
			Dialogs.showMessage(Messages.lookup("malformedURLTitle"), Messages.lookup("malformedURLMsg"),
					true, null, 2);
		} catch (Exception e) {
			Dialogs.showMessage(Messages.lookup(FileOps.expandUrlMacros("urlNotloadedTitle", u)),
					Messages.lookup(FileOps.expandUrlMacros("could not load $URL Msg", u)), true,
					null, 0);
		}
		return wasBusy;
	}

	/** Load background image from an URL */
	public void loadBackground(URL url) throws Exception {
		// Restricted mode loads through the AWT toolkit, otherwise through the Jimi decoder; if
		// applyBackgroundImage throws, the URL is not recorded as the source.
		Image image;
		if (Preferences.isRestricted()) {
			image = Toolkit.getDefaultToolkit().getImage(url);
		} else {
			image = Jimi.getImage(url);

		}
		applyBackgroundImage(image);
		setBackgroundUrl(url);
	}

	/**
	 * @param file
	 */
	private void setBackgroundFile(File file) {
		// The two sources exclude each other: setting one clears the other.
		backgroundDescription = "File: " + file.toString();
		backgroundFile = file;
		backgroundUrl = null;
	}

	/**
	 * @param url
	 */
	private void setBackgroundUrl(URL url) {
		backgroundDescription = url.toExternalForm();
		backgroundUrl = url;
		backgroundFile = null;
	}

	/** if fails report to the screen */
	public boolean loadBackgroundFile(java.io.File file) {
		// The stream is closed in finally in every case; a missing file and any other failure show
		// different dialogs.
		boolean success = true;
		java.io.FileInputStream fis = null;
		try {
			fis = new java.io.FileInputStream(file);
			applyBackgroundImage(Jimi
					.getImage(new java.io.BufferedInputStream(fis)));
			setBackgroundFile(file);
			success = false;

		} catch (java.io.FileNotFoundException fnf) {
			Dialogs.showMessage(FileOps.expandFileName("imageNotFoundTitle", file),
					FileOps.expandFileName("imageNotFoundMsg", file), true, null,
					2);
		} catch (Exception e) {
			e.printStackTrace(System.err);
			Dialogs.showMessage(Messages.lookup(FileOps.expandFileName("imageNotLoadedTitle", file)),
					Messages.lookup(FileOps.expandFileName("imageNotLoadedMsg", file)), true, null,
					0);
		} finally {
			if (fis != null)
				try {
					fis.close();
				} catch (java.io.IOException ioe) {
				}
		}
		return success;
	}

	/**
	 * Clears the image, the cached copy and both sources.
	 */
	public boolean clearBackground() {
		setBackgroundImage(null);
		backgroundFile = null;
		backgroundDescription = "no image";
		backgroundUrl = null;
		return false;
	}

	/**
	 * @param image
	 * @throws Exception
	 */
	private void applyBackgroundImage(Image image) throws Exception {
		// Waits for the image, then sizes the port to its pixels; a width or height of -1 (not yet
		// known) or 0 leaves the port size alone. A 640 x 480 image makes the port 640 x 480
		// before it is cached, scaled to the current width and height.
		ResourceImages.waitFor(image, backgroundDescription);
		int imgX = image.getWidth(null);
		int imgY = image.getHeight(null);
		if (imgX > 0 && imgY > 0) { //ensure image has been loaded

			setPortSize(imgX, imgY);
		}
		setBackgroundImage(image);
	}

	public void clearOverlays() {
		overlayViews.clear();
		overlays.clear();
	}

	//button management
	public void setDispatcher(Dispatcher dispatcher) {
		// From here on getConstruction returns the dispatcher's kernel.
		selection = dispatcher.selectionManager;
		construction = dispatcher.kernel;

	}

	/**
	 * The control creates its own view; its position is computed once now and updated in place by
	 * repositionOverlays on every relayout.
	 */
	public void addOverlay(OverlayControl oc) {
		InteractionHandler overlay = oc.createView();
		Point point = new Point();
		positionOverlay(oc, overlay, point);

		overlays.add(oc);
		overlayPositions.put(oc, point);
		overlayViews.put(oc, overlay);
	}

	public void repositionOverlays() {
		for (int i = 0; i < overlays.size(); i++) {
			OverlayControl oc = (OverlayControl) overlays.get(i);
			positionOverlay(oc, (InteractionHandler) overlayViews
					.get(oc), (Point) overlayPositions
					.get(oc));
		}

	}

	/**
	 * Anchor 0 measures from the top-left corner, 1 from the bottom-left, 2 from the top-right and
	 * 3 from the bottom-right, subtracting the overlay's preferred size on the far side. In a 400
	 * x 300 view, anchor 3 with location 10, 10 and a 100 x 50 overlay gives 290, 240. The point
	 * is changed in place, which is how the stored position is updated.
	 */
	private void positionOverlay(OverlayControl oc,
			InteractionHandler overlay, Point point) {
		Point location = oc.getLocation();
		switch (oc.getAnchor()) {
		case 0:
			point.setLocation(location);
			break;
		case 1:

			point.setLocation(location.x, getHeight() - location.y
					- overlay.getComponent().getPreferredSize().getHeight());
			break;
		case 2:
			point.setLocation(getWidth() - location.x
					- overlay.getComponent().getPreferredSize().getWidth(),
					location.y);
			break;
		case 3:
			point
					.setLocation(getWidth() - location.x
							- overlay.getComponent().getPreferredSize()
									.getWidth(), getHeight()
							- location.y
							- overlay.getComponent().getPreferredSize()
									.getHeight());
			break;
		default:
			throw new IllegalArgumentException("position not supported");
		}
	}

	/**
	 * An unknown control only logs a warning.
	 */
	public void removeOverlay(OverlayControl oc) {
		if (overlayViews.get(oc) != null) {
			overlays.remove(oc);
			overlayViews.remove(oc);
			overlayPositions.remove(oc);

		} else
			log.warn("removing unknown overlaycontrol");
	}

	/**
	 * Moves the graphics origin to each overlay's point, lets its component paint there in its own
	 * coordinates, then moves it back so later painting is not shifted.
	 */
	public void paintOverlays(java.awt.Graphics graphics) {

		for (int i = 0; i < overlays.size(); i++) {
			OverlayControl oc = (OverlayControl) overlays.get(i);
			InteractionHandler overlay = (InteractionHandler) overlayViews
					.get(oc);
			Point pos = (Point) overlayPositions
					.get(oc);

			graphics.setColor(java.awt.Color.black);
			graphics.translate((int) pos.getX(), (int) pos
					.getY());

			overlay.getComponent().paint(graphics);
			graphics.setColor(java.awt.Color.black);
			graphics.translate(-(int) pos.getX(), -(int) pos
					.getY());
		}
	}

	/**
	 * Tests each overlay's point and preferred size in list order; when overlays overlap, the
	 * first one in the list wins.
	 */
	private OverlayControl findOverlayAt(MouseEvent e) {
		Rectangle rectangle = new Rectangle();
		for (int i = 0; i < overlays.size(); i++) {
			OverlayControl oc = (OverlayControl) overlays.get(i);
			InteractionHandler overlay = (InteractionHandler) overlayViews
					.get(oc);
			rectangle.setFrame((Point) overlayPositions
					.get(oc), overlay.getComponent()
					.getPreferredSize());
			if (rectangle.contains(e.getX(), e.getY()))
				return oc;
		}
		return null;
	}

	public boolean overlayReleased = false;

	/**
	 * Returns false when the press misses every overlay, so the caller can handle it. A hit moves
	 * the event itself into overlay coordinates before forwarding it: a press at 295, 245 on an
	 * overlay at 290, 240 arrives as 5, 5.
	 */
	public boolean mousePressedOverlay(MouseEvent e) {
		overlayReleased = false;

		// release, if someone has forgotten to do so.
		if (activeOverlay != null)
			mouseReleasedOverlay(e);

		activeOverlay = findOverlayAt(e);
		if (activeOverlay == null)
			return false;
		Point pos = (Point) overlayPositions.get(activeOverlay);
		e.translatePoint((int) -pos.getX(), (int) -pos
				.getY());
		((InteractionHandler) overlayViews
				.get(activeOverlay)).getMouseListener()
				.mousePressed(e);

		return true;
	}

	/**
	 * Sets overlayReleased so the click that follows this release can be swallowed by
	 * consumeOverlayClick.
	 */
	public boolean mouseReleasedOverlay(MouseEvent e) {
		if (activeOverlay == null)
			return false;
		Point pos = (Point) overlayPositions.get(activeOverlay);
		e.translatePoint((int) -pos.getX(), (int) -pos
				.getY());
		((InteractionHandler) overlayViews
				.get(activeOverlay)).getMouseListener()
				.mouseReleased(e);
		activeOverlay = null;
		overlayReleased = true;
		return true;
	}

	/**
	 * @return true if the click should be consumed.
	 */
	public boolean consumeOverlayClick(MouseEvent e) {
		// Clears the flag, so one release consumes only one click.
		if (!overlayReleased)
			return false;
		overlayReleased = false;
		return true;
	}

	/**
	 * Drags go to the overlay that received the press, even after the pointer has left it.
	 */
	public boolean mouseDraggedOverlay(MouseEvent e) {

		if (activeOverlay == null)
			return false;
		Point pos = (Point) overlayPositions.get(activeOverlay);
		e.translatePoint((int) -pos.getX(), (int) -pos
				.getY());
		((InteractionHandler) overlayViews
				.get(activeOverlay)).getMouseMotionListener()
				.mouseDragged(e);
		return true;
	}

	/**
	 * The renderer's offset is reset to the origin first, so the draw buffer is painted in
	 * unshifted view coordinates.
	 */
	public void renderToBuffer(Graphics2D graphics) {
		renderer.setOffset(Vec.ORIGIN);
		drawBuffer.paintAll(renderer, graphics);
	}

	/**
	 * Installs the transform used for coordinate conversion and persistence.
	 */
	public void setAttributeStore(AbstractPointMover attributeStore) {
		this.transform = attributeStore;
	}

	/**
	 * Loads the toolbar from the resource cinderella.&lt;getViewPortName()&gt;.toolbar
	 * e.g. cinderella.sphereviewport.toolbar.
	 */
	public void setupToolbar(Toolbar bar, DispatchAction[] mat,
			Dispatcher dispatcher) {

		// With toolbars disabled, the resource name stays null for ToolbarFactory; a null or empty
		// bar gets no further buttons.
		String viewPortToolbar = null;
		if (Preferences.getBoolean("cinderella.toolbar.enabled"))
			viewPortToolbar = Preferences.getProperty("cinderella."
					+ getPortName() + ".toolbar");
		ToolbarFactory.addFunctions(bar, viewPortToolbar, mat, dispatcher);

		if (bar == null || bar.getComponentCount() == 0)
			return;

		addToolbarButtons(bar, dispatcher);

		// Outside classic mode the bar gets a checkbox bound to showAllToggle; every bar then gets
		// undo, redo and clear actions on the dispatcher's history.
		if (!Cindy.classic) {
			log.debug("adding ShowAll Button...");
			bar.addButton(AppFactory.createCheckbox(showAllToggle));
			log.debug("done");
		}

		bar.addSeparator();

		bar.addButton(ButtonFactory.createAction(dispatcher.history,
				EditAction.UNDO));
		bar.addButton(ButtonFactory.createAction(dispatcher.history,
				EditAction.REDO));
		bar.addButton(ButtonFactory.createAction(dispatcher.history,
				EditAction.CLEAR));

	}
	public void addToolbarButtons(Toolbar bar, Dispatcher dispatcher) {
	}

	/**
	 * Docks at screen point 10, 10, using that point's world position as the normal, and stores
	 * auto docking as the element's strategy whether or not tryDock succeeded; result2 must be an
	 * AbstractDockablePG.
	 */
	public void autoDockElement( PGElement result2) {
		Vec normal=new Vec();
		transform.toWorld(10.0, 10.0, normal);
		AutoDocking.getInstance().tryDock(
				(AbstractDockablePG) result2, null, 10,
				10, normal, null, (DrawContext) this);
		((AbstractDockablePG) result2).setDockingStrategy(AutoDocking.getInstance());
	}

	public Renderer getRenderer() {
		return renderer;
	}

	/**
	 * deletes a PGElement from a ViewPort...
	 * 
	 * @param element
	 */
	public void deleteElement(PGElement element) {
		// Removes the drawable and, for elements that need one, the port button from both the
		// layers and the maps; an element this view does not know changes nothing.
		DrawableElement port = (DrawableElement) elementPorts.get(element);
		if (port != null) {
			elements.removeElement(port);
			elementPorts.remove(element);
		}
		//remove PortButtons
		if (element.needsPortButton()) {
			port = (DrawableElement) portButtons.get(element);
			if (port != null) {
				elements.removeElement(port);
				portButtons.remove(element);
			}
		}
	}

	public DrawableElement findElementByClass(Class class_, int x, int y,
			boolean colliding) {
		return elements.findByClass(class_, x, y, colliding);
	}

	/**
	 * search for an element at a location 
	 * @param x - x
	 * @param y - y
	 */
	public DrawableElement findElementAt(int x, int y) {
		return elements.findAt(x, y);
	}

	public DrawableElement findElementNear(int x, int y) {
		return elements.findNear(x, y);
	}
	
	public DrawableElement findElementOf(Class tc,int x,int y, boolean deep,PGElement skip){
		return  elements.findByClassExcluding(tc, x,y,deep,skip);
		}

	public DrawableElement findElementByType(ElementFilter type, int x,
			int y) {
		return elements.findByType(type, x, y);
	}

	public void selectElements(Collection elements, ElementFilter type, int x,
			int y) {
		this.elements.collect(elements, type, x, y);

	}

	public DrawableElement getElementPort(PGElement pge) {
		return (DrawableElement) elementPorts.get(pge);
	}

	/**
	 * Prepares the element layers before computing them.
	 */
	public void resetElements() {
		elements.prepare();
		elements.compute();
	}

	public void selectElementsAt(Collection elements, int x,
			int y) {
		selectElements(elements, ElementFilter.DEFAULT, x, y);
	}

	public Construction getConstruction() {
		return construction;
	}

	public abstract void printPage(Graphics g, PageFormat format, double scale);

	public boolean isPrintable() {
		return false;
	}

	public static double getZoomFactor() {
		return zoomFactor;
	}

	/**
	 * Listeners run later, as a render-queue task, not on the caller's stack.
	 */
	public void notifyChangeListeners() {
		// inform listeners
		Dispatcher.renderQueue.post(new Task() {
			public void execute() {
				changeListeners.notifyListeners();
			}

			public void finish() {
			}

		});
	}

	/**
	    * invoked when the port is no longer in use - will be disposed
	    */
	public void disposeResources() {
		// Disposes only drawables that have a temporary port, empties the strategy list, flushes
		// the cached background, and disposes and drops both buffers.
		for (int i = 0; i < elements.size(); i++) {
			DrawableElement port = elements.get(i);
			if (port.hasTempPort())
				port.dispose();
		}
		dockingStrategies.clear();

		if (cachedImage != null) {
			cachedImage.flush();
		}
		if (bufferAGraphics != null) {
			bufferAGraphics.dispose();
		}
		if (bufferBGraphics != null) {
			bufferBGraphics.dispose();
		}

		bufferAImage = bufferBImage = null;
		bufferBGraphics = bufferAGraphics = null;

		System.out.println("cleaned " + this);
	}

	public void start() {
	}

	/**
	   * @param document
	   */
	public void loadPendingImage(app.ui.Construction document) {
		// Resolves a name that runWith could not find against the document's directory; the
		// pending name is cleared whether or not the load succeeds.
		if (pendingImageName != null) {
			loadBackgroundFile(new File(document.directory,
					pendingImageName));
			pendingImageName = null;
		}
	}

	/**
	 * @see java.awt.Component#isDoubleBuffered()
	 */
	public boolean isDoubleBufferable() {
		return true;
	}
}
