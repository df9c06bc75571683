/*
 * Keeps a table of pseudo code rows and the index of the marked row, paints them as an overlay
 * panel, and gives the host an InteractionHandler whose view paints through this object. jumpTo,
 * nextLine and skipLines all go through setCurrentLine, which clamps the index and asks the
 * dispatcher's view refresher to redraw; setVisible refreshes the same way. The handler's
 * attribute with bottom code 170 reads and writes the same visible flag that the view checks
 * before painting.
 */
package de.telnetec.api;

import app.ui.AnimatedAlgorithm;
import app.ui.AttributeContext;
import app.ui.AttributeSupport;
import app.ui.CinderellaException;
import app.ui.ComponentLike;
import app.ui.InteractionHandler;
import app.ui.Listener;
import app.ui.OverlayControl;
import app.ui.PlaceholderComponent;
import app.ui.ScriptableElement;
import app.ui.StackView;
import app.ui.Undoable;
import app.ui.UnsupportedAttributeException;
import app.ui.Value;

import de.telnetec.geometry.StringPGPair;
import de.telnetec.ports.Dispatcher;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.util.Vector;

/**
 * The pseudo code of a graph algorithm, shown over the view with the line the algorithm has
 * reached marked. Each row holds the text of a line and, optionally, a name that jumpTo finds it
 * by; nextLine and skipLines move on from the marked line.
 */
public class PseudoCode implements OverlayControl {

	private static final Font font = new Font("SansSerif", Font.PLAIN, 12);
	/**
	 * Height of each row's band; paint puts the text baseline 4 pixels above the bottom of the
	 * band.
	 */
	private static final int lineHeight = 16;
	private static final int margin = 4;
	private static final Color markColor = new Color(255, 230, 120);

	/**
	 * In each row, index 0 is the shown text and index 1, when present, is the name jumpTo
	 * matches; rows with fewer than two entries have no name.
	 */
	private final String[][] lines;
	private final AnimatedAlgorithm owner;
	/**
	 * Kept between 0 and lines.length - 1 by setCurrentLine.
	 */
	private int current = 0;
	private boolean visible = true;

	public PseudoCode(String[][] lines, AnimatedAlgorithm owner) {
		this.lines = lines;
		this.owner = owner;
	}

	/**
	 * Marks the row named label. An unknown name throws IllegalArgumentException.
	 */
	public void jumpTo(String label) {
		for (int i = 0; i < lines.length; i++) {
			// The length check skips unnamed rows instead of reading past their end; with
			// duplicate names the first row wins.
			if (lines[i].length > 1 && label.equals(lines[i][1])) {
				setCurrentLine(i);
				return;
			}
		}
		throw new IllegalArgumentException("no pseudo code line named " + label);
	}

	/** Marks the row after the marked one. */
	public void nextLine() {
		skipLines(1);
	}

	/** Marks the row n rows further down; past the last row the last one stays marked. */
	public void skipLines(int n) {
		// A negative n moves up and stops at row 0; with 5 rows and current 3, skipLines(4) asks
		// for 7 and row 4 is marked.
		setCurrentLine(current + n);
	}

	/** The index of the marked row. */
	public int getCurrentLine() {
		return current;
	}

	public String getCurrentText() {
		return lines[current][0];
	}

	private void setCurrentLine(int line) {
		// With an empty table, min gives -1 and max raises it to 0.
		current = Math.max(0, Math.min(lines.length - 1, line));
		// Without an owner or dispatcher only the index changes and nothing is redrawn.
		Dispatcher d = owner == null ? null : owner.dispatcher;
		if (d != null && Dispatcher.viewRefresher != null)
			Dispatcher.viewRefresher.refresh(d);
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
		Dispatcher d = owner == null ? null : owner.dispatcher;
		if (d != null && Dispatcher.viewRefresher != null)
			Dispatcher.viewRefresher.refresh(d);
	}

	public int getWidth() {
		// Measures with the graphics of a throwaway 1x1 image, so the width is known before any
		// screen graphics exist; the result is the widest text plus a margin on each side.
		FontMetrics fm = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics()
				.getFontMetrics(font);
		int width = 0;
		for (int i = 0; i < lines.length; i++)
			width = Math.max(width, fm.stringWidth(lines[i][0]));
		return width + 2 * margin;
	}

	public int getHeight() {
		// For example, 3 rows give 3*16 + 2*4 = 56 pixels.
		return lines.length * lineHeight + 2 * margin;
	}

	public void paint(Graphics2D g) {
		int width = getWidth();
		g.setColor(Color.white);
		g.fillRect(0, 0, width, getHeight());
		g.setColor(markColor);
		// The mark band starts below the top margin; row 2 starts at 4 + 2*16 = 36.
		g.fillRect(0, margin + current * lineHeight, width, lineHeight);
		g.setFont(font);
		g.setColor(Color.black);
		for (int i = 0; i < lines.length; i++)
			g.drawString(lines[i][0], margin, margin + (i + 1) * lineHeight - 4);
		g.drawRect(0, 0, width - 1, getHeight() - 1);
	}

	public Point getLocation() {
		return new Point(5, 5);
	}

	/** Shown at the top right corner of the view. */
	public int getAnchor() {
		return 2;
	}

	public InteractionHandler createView() {
		return new InteractionHandler() {

			private final Vector attributes = new Vector(1);

			{
				attributes.add(StackView.visibleAttr);
			}

			private final PlaceholderComponent view = new PlaceholderComponent() {
				public void paint(Graphics graphics) {
					// A hidden panel paints nothing, and getPreferredSize reports 0 by 0, so it
					// takes no space.
					if (visible)
						PseudoCode.this.paint((Graphics2D) graphics);
				}

				public Dimension getPreferredSize() {
					return visible ? new Dimension(PseudoCode.this.getWidth(), PseudoCode.this.getHeight())
							: new Dimension(0, 0);
				}
			};

			// Empty adapters, so mouse events over the panel do nothing.
			private final MouseListener mouseListener = new MouseAdapter() {
			};

			private final MouseMotionListener mouseMotionListener = new MouseMotionAdapter() {
			};

			public ComponentLike getEventTarget() {
				return view;
			}

			public MouseListener getMouseListener() {
				return mouseListener;
			}

			public MouseMotionListener getMouseMotionListener() {
				return mouseMotionListener;
			}

			public Vector getAttributeList() {
				return attributes;
			}

			public void setAttribute(StringPGPair name, StringPGPair value) {
				AttributeSupport.setAttribute(this, name, value);
			}

			public void putAttribute(String key, String value) {
				AttributeSupport.putAttribute(this, key, value);
			}

			public ScriptableElement[] getChildren() {
				return ScriptableElement.EMPTY;
			}

			public Object evaluateWith(Undoable attribute, AttributeContext context)
					throws UnsupportedAttributeException {
				// Any other attribute throws UnsupportedAttributeException.
				if (attribute.getBottom() == 170)
					return visible ? Boolean.TRUE : Boolean.FALSE;
				throw new UnsupportedAttributeException(this, attribute, null);
			}

			public void runWith(Undoable attribute, Value value)
					throws CinderellaException, UnsupportedAttributeException {
				if (attribute.getBottom() == 170) {
					// Goes through setVisible rather than setting the field, so the view is also
					// redrawn.
					setVisible(value.asBoolean());
					return;
				}
				throw new UnsupportedAttributeException(this, attribute, value);
			}

			public void addListener(Listener listener) {
			}

			public void removeListener(Listener listener) {
			}
		};
	}
}
