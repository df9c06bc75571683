package app.geometry;

import app.ui.DispatchAction;
import app.ui.DispatchAction2;
import app.ui.Fonts;
import app.ui.Messages;
import app.ui.Preferences;
import app.ui.ResourceImages;
import app.ui.SwingUtil;
import app.ui.ToolButton;

import de.telnetec.ports.Dispatcher;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

/**
 * ImageButton draws an image based or text based button.<br>It
 * displays an image depending on its current state:<li>normal<li>hover: mouse over
 * the button<li>pressed: mouse button down over the button, or latched<br>
 *
 * When button is disabled, small halftone plane is drawn above image.
 */
public class ImageButton extends JComponent implements MouseListener, ToolButton, MouseMotionListener, FocusListener, KeyListener {
	/** logger instance */
	private static final Logger logger = Logger.getLogger("de.telnetec.toolkit.awtimpl.ImageButton");

	/** Pressed image */
	private Image pressedImage;

	/** Normal image */
	private Image normalImage;

	/** Image to display when mouse moves over button */
	private Image hoverImage;

	/** Color to draw button when pressed */
	public Color pressedColor;

	/** Color to draw button normally */
	public Color normalColor;

	/**
	 * Preferred size returned by getPreferredSize and used by paint; whichever of setLabel or an
	 * image setter ran last decides it.
	 */
	public Dimension size;

	/** listeners that are notified when the button is released inside */
	private final Vector actionListeners;

	private String actionCommand;

	/** Text to draw on button */
	public String label;

	/** Tooltip text */
	private String tooltip;

	/** Font to use for text display */
	private Font font;

	/** True if button stays pressed */
	public boolean latched;

	/** True if mouse button down over button */
	public boolean pressed;

	/** true if mouse is over the button */
	private boolean hovered;

	/** true while a mouse button is held down after a press on the button */
	private boolean buttonDown;

	/** true after a press that showed the popup menu, until its release */
	private boolean popupTriggered;

	/** Button has "focus" */
	public boolean focused;

	/** Position for label */
	private int textX;

	/** Position for label */
	private int textY;

	private Window window;

	/** scaling factor for button images */
	private double scale;

	/**
	 * Black at alpha 100 of 255, painted over the image or text so a disabled button looks
	 * darkened but stays readable.
	 */
	public final static Color disabledOverlay = new Color(0, 0, 0, 100);

	/** used to indicate whether we have sub items */
	private DispatchAction[] items;

	/** if subitems are built, this is a popup menu containing all these items */
	private PopupMenu popupMenu;

	public ImageButton() {
		// Scale applies only to sizes taken from images, never to sizes computed from a label.
		scale = Preferences.getDoubleOrDefault("cinderella.imagebutton.scale", 1.0);

		this.pressedColor = new Color(152, 152, 152);
		this.normalColor = new Color(192, 192, 192);

		latched = pressed = false;
		hovered = buttonDown = false;
		focused = false;

		size = new Dimension();
		actionListeners = new Vector();

		font = Fonts.dialogFont;
		addMouseListener(this);
		addMouseMotionListener(this);
		addFocusListener(this);
		addKeyListener(this);
	}

	/**
	 * A null or empty image name gives a text button; otherwise the label is not stored and the
	 * images alone decide size and painting.
	 */
	public ImageButton(final String label, final String image) {
		this();
		if (image == null || image.equals("")) {
			setLabel(label);
		} else
			loadImages(image);
	}

	/**
	 * The label size is set first, then the image setters overwrite it with the image size.
	 */
	public ImageButton(final String label, final Image image) {
		this(label);
		setImages(image);
	}

	/**
	 * All three states are derived from the one image, so they share its dimensions.
	 */
	private void setImages(final Image image) {
		setNormalImage(ResourceImages.toOffBuffered(image));
		setPressedImage(ResourceImages.toFrameBuffered(image));
		setHoverImage(ResourceImages.toDisabledBuffered(image));
	}

	/**
	 * Gives access to <code>label</code>.
	 */
	public String getLabel() {
		return label;
	}

	public ImageButton(final String label) {
		this();
		setLabel(label);
	}

	public void loadImages(final String source) {
		setNormalImage(ResourceImages.getIcon(source));
		setPressedImage(ResourceImages.getImage(source));
		setHoverImage(ResourceImages.getScaledImage(source));
	}

	@Override
	public void paint(final Graphics g) {
		// Draws at the stored size, not the component bounds, so size must be set before the first
		// paint.
		final int w = size.width, h = size.height;
		if (normalImage != null) { // draw image
			// Latched or pressed wins over hover; hover wins over normal.
			g.drawImage(latched || pressed ? pressedImage : (hovered ? hoverImage : normalImage), 0, 0, w, h, this);
		} else { // draw generic background
			g.setFont(font);
			if (latched || pressed) // draw pressed image
				g.setColor(pressedColor);
			else // draw normal image
				g.setColor(normalColor);
			g.fillRect(0, 0, w, h);

			g.setColor(Color.lightGray);
			// draw the button border if text exists or the button is down
			if (label != null || latched || pressed) {
				// Two nested 3D rectangles, outer lowered and inner raised, give the framed look.
				g.draw3DRect(0, 0, w - 1, h - 1, false);
				g.draw3DRect(1, 1, w - 3, h - 3, true);
			}

			if (label != null) {
				g.setColor(Color.black);
				g.drawString(label, textX, textY);
			}
		}

		// Overlay comes after the content and before the focus frame, so it darkens the content
		// but not the frame.
		if (!isEnabled()) {
			g.setColor(disabledOverlay);
			g.fillRect(0, 0, w, h);
		}

		if (focused) {
			g.setColor(Color.white);
			g.drawRect(2, 2, size.width - 4, size.height - 4);

		}

	}

	@Override
	public void update(final Graphics g) {
		paint(g);
	}

	public void setPressedImage(final Image image) {
		pressedImage = image;
		updateSize(image);
	}
	
	public void setHoverImage(final Image image) {
		hoverImage = image;
		updateSize(image);
	}

	public void setNormalImage(final Image image) {
		normalImage = image;
		updateSize(image);
	}

	/**
	 * A null image leaves size unchanged. Example: scale 1.5 and a 20x16 image give 30x24.
	 */
	private void updateSize(final Image image) {
		if (image != null) {
			size.width = (int) (image.getWidth(this) * scale);
			size.height = (int) (image.getHeight(this) * scale);
			setSize(size);
		}
	}

	// ################################################################
	// implemetation of MouseListener and related
	// ################################################################

	
	public void mousePressed(final MouseEvent mouseEvent) {
		// A second press with buttonDown still set means the release was missed; the synthetic
		// release resets state before this press.
		if (buttonDown) {
			// hm, we didn't receive the release, lets fake it
			mouseReleased(mouseEvent);
		}
		if (!this.isEnabled()) {
			logger.warn("pressed while not enabled");
			
			return;
		}
		// Focus is taken for popup triggers and plain presses alike.
		requestFocus();
		// on a popup trigger, show the popup menu
		if (mouseEvent.isPopupTrigger()) {
			showPopupMenu(mouseEvent);
			popupTriggered = popupMenu != null;
		} else {
			popupTriggered = false;
			if (!buttonDown) {
				buttonDown = true;
				pressed = true;
				this.repaint();
			}
		}
	}

	public void mouseClicked(final MouseEvent e) {
		// do nothing, we evaluate on mouse released
	}

	public void mouseDragged(final MouseEvent mouseEvent) {
		if (!this.isEnabled()) {
			logger.warn("dragged while not enabled");
			
			return;
		}
		// A drag with no recorded press starts one, so a drag entering with the button held still
		// works.
		if (!buttonDown) {
			mousePressed(mouseEvent);
		}
		if (mouseEvent.isPopupTrigger()) {
			showPopupMenu(mouseEvent);
		} else {
			// this is only called while mouse is pressed
			// A) If "pressed" and mouse left component -> Change state
			// B) If not "pressed" and mouse re-entered -> Change state
			if (pressed != this.contains(mouseEvent.getPoint())) {
				pressed = !pressed;
				this.repaint();
			}
		}
	}

	public void mouseEntered(final MouseEvent event) {
		if (window == null) {
			// The window is looked up once, on the first entry, and kept.
			window = SwingUtil.getEventWindow(event);
		}
		hovered = true;
		this.repaint();
	}

	public void mouseExited(final MouseEvent event) {
		hovered = false;
		this.repaint();
	}

	public void mouseReleased(final MouseEvent mouseEvent) {
		if (!this.isEnabled()) {
			logger.warn("released while not enabled");
			
			return;
		}
		// The release that ends a press that showed the popup menu does not fire the action.
		if (popupTriggered) {
			popupTriggered = false;
			return;
		}
		// A release with no recorded press runs the press first; enabled was already checked, so
		// buttonDown is set and then cleared here.
		if (!buttonDown) {
			mousePressed(mouseEvent);
		}
		buttonDown = false;

		// The action fires only when the release point is inside; pressed is cleared before
		// listeners run, so they see the button unpressed.
		pressed = this.contains(mouseEvent.getPoint());
		if (pressed) { // If released inside
			pressed = false;
			fireAction(mouseEvent);
		}
		this.repaint();
	}

	private void latch() {
		// Also repaints when already latched but pressed is still set, clearing pressed.
		if (!latched || pressed) {
			latched = true;
			pressed = false;
			repaint();
		}
	}

	private void unlatch() {
		if (latched || pressed) {
			latched = pressed = false;
			repaint();
		}
	}

	public void setLatched(final boolean latched) {
		if (latched)
			latch();
		else
			unlatch();
	}

	@Override
	public Dimension getPreferredSize() {
		return size;
	}

	public void setLabel(final String label) {
		this.label = label;

		// size is expected to be set in here !!!
		final FontMetrics fm = Fonts.dialogMetrics;

		// Seven pixels of padding on each side: a 40-pixel label gives width 54.
		size.width = fm.stringWidth(label) + 14;

		// rough approximation of the text height
		size.height = Fonts.dialogAscent + Fonts.dialogDescent + 14;

		this.textX = 7;
		this.textY = Fonts.dialogAscent + 7;

		// set action command if it is not set yet
		if (actionCommand == null) {
			// Only the first label becomes the action command; later setLabel calls leave it
			// unchanged.
			actionCommand = label;
		}
	}

	/** lets the editor pass the action command */
	public void setActionCommand(final String cmd) {
		actionCommand = cmd;
	}

	/** add listener which is notified on every button release inside */
	public void addActionListener(final ActionListener l) {
		actionListeners.addElement(l);
	}

	private void fireAction(final MouseEvent origin) {
		final Vector ac;
		synchronized (actionListeners) {
			// The copy is taken under the Vector's own lock, so listeners added during dispatch
			// wait for the next release.
			ac = (Vector) actionListeners.clone();
		}
		for (int i = 0; i < ac.size(); i++) {
			// Each listener gets its own event carrying the mouse modifiers.
			final ActionEvent ae = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, actionCommand, origin.getModifiers());
			((ActionListener) ac.elementAt(i)).actionPerformed(ae);

		}
	}

	@Override
	public void setEnabled(final boolean value) {
		super.setEnabled(value);
		repaint();
	}

	public void mouseMoved(final MouseEvent e) {
	}

	@Override
	public boolean isFocusTraversable() {
		return true;
	}

	public void focusGained(final FocusEvent e) {
		focused = true;
		repaint();
	}

	public void focusLost(final FocusEvent e) {
		focused = false;
		repaint();
	}

	// ---------------------------------------------------------
	// keyEvents
	// ---------------------------------------------------------

	public void keyPressed(final KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_SPACE) {
			// space is not handled
		}
	}

	public void keyReleased(final KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_SPACE) {
			// space is not handled
		}
	}

	public void keyTyped(final KeyEvent event) {
	}

	// ---------
	// dispatcher
	// ___________________________________________________
	// dispatcher button hook
	public void setActions(final DispatchAction[] items) {
		this.items = items;
	}

	private void buildPopupMenu() {
		// Without items popupMenu stays null, showPopupMenu returns, and the build is retried on
		// the next trigger.
		if (items == null)
			return;
		popupMenu = new PopupMenu();
		for (int i = 0; i < items.length; i++) {
			final DispatchAction p = items[i];
			final MenuItem item = new MenuItem(Messages.getName(p.getName()));
			item.addActionListener(new ActionListener() {
				public void actionPerformed(final ActionEvent e) {
					logger.debug("item " + p.getName() + " actionPerformed");
					Dispatcher.taskQueue.post(DispatchAction2.obtain(p, null, false, null));
				}
			});
			popupMenu.add(item);
		}
	}

	private void showPopupMenu(final MouseEvent e) {
		if (popupMenu == null) {
			buildPopupMenu();
		}
		if (popupMenu == null)
			return;

		// An AWT PopupMenu needs a parent before show, so it is attached to the owner frame.
		ResourceImages.ownerFrame().add(popupMenu);
		// Showing is deferred; the event coordinates are read when the runnable runs.
		SwingUtil.invokeLater(new Runnable() {
			public void run() {
				logger.debug("runner.run: show");

				popupMenu.show(ImageButton.this, e.getX(), e.getY());
			}
		});
	}

	
	/**
	 * True selects the image painting path instead of the drawn background and label.
	 */
	public boolean hasNormalImage() {
		return normalImage != null;
	}
}
