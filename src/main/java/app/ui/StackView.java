/*
 * Draws a stack of items as a column of 15-pixel cells under a header row marked with two arrows.
 * It exposes that drawing as an interaction handler whose only attribute toggles visibility.
 * Subclasses supply paintItem for each entry, and push, pop, peek and clear act on the shared
 * stack. Because getHeight grows with the stack size, the preferred size of the view follows the
 * stack.
 */
package app.ui;

import de.telnetec.geometry.StringPGPair;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.util.Stack;
import java.util.Vector;

abstract public class StackView implements OverlayControl {

	public Stack stack = new Stack();

	/**
	 * Handlers treat an attribute whose getBottom() is 170 as the visibility flag.
	 */
	public static final Undoable visibleAttr = new BooleanParameter(7, 0, 11, 170);

	/**
	 * Each call builds a new handler with its own visible flag, initially true, and the handler
	 * draws through this view.
	 */
	public InteractionHandler createView() {
		final StackView owner = this;
		return new InteractionHandler() {

			private boolean visible = true;

			private Vector items = new Vector(1);
			private MouseListener mouseListener = new MouseAdapter() {
			};

			private MouseMotionListener mouseMotionListener = new MouseMotionAdapter() {
			};

			private PlaceholderComponent view = new PlaceholderComponent() {

				public void paint(Graphics graphics) {
					// When the view is hidden nothing is painted, but the preferred size still
					// reserves room for the stack.
					if (visible) {
						owner.paint((Graphics2D) graphics);
					}
				}

				public Dimension getPreferredSize() {
					return new Dimension(owner.getWidth(), owner.getHeight());
				}
			};

			{
				items.add(visibleAttr);
			}

			public void addListener(Listener listener) {
			}

			public Vector getAttributeList() {
				return items;
			}

			public void setAttribute(StringPGPair name, StringPGPair value) {
				AttributeSupport.setAttribute(this, name, value);
			}

			public void putAttribute(String key, String value) {
				AttributeSupport.putAttribute(this, key, value);
			}

			public void runWith(Undoable attr, Value data) throws CinderellaException, UnsupportedAttributeException {
				switch (attr.getBottom()) {
				case 170:
					// Only visibility can be set; any other attribute falls through to the
					// exception below.
					visible = data.asBoolean();
					return;
				}
				throw new UnsupportedAttributeException(this, attr, data);
			}

			public Object evaluateWith(Undoable attr, AttributeContext scope) throws UnsupportedAttributeException {
				switch (attr.getBottom()) {
				case 170:
					return visible ? Boolean.TRUE : Boolean.FALSE;
				}
				throw new UnsupportedAttributeException(this, attr, null);
			}

			public ScriptableElement[] getChildren() {
				return ScriptableElement.EMPTY;
			}

			public void removeListener(Listener listener) {
			}

			public ComponentLike getEventTarget() {
				return view;
			}

			public MouseListener getMouseListener() {
				return mouseListener;
			}

			public MouseMotionListener getMouseMotionListener() {
				return mouseMotionListener;
			}

		};
	}

	public Point getOrigin() {
		return new Point(5, 5);
	}

	public int getIndent() {
		return 0;
	}

	public Point getLocation() {
		return getOrigin();
	}

	/** The corner getLocation is measured from, as getIndent gives it. */
	public int getAnchor() {
		return getIndent();
	}

	public abstract void paintItem(Graphics2D g, Object item, int x, int y, int width, int height);

	public int getHeight() {
		// One 15-pixel header row plus one row per entry, so three items give 60.
		return 15 * (1 + stack.size());
	}

	public int getWidth() {
		return 30;
	}

	public boolean isEmpty() {
		return stack.isEmpty();
	}

	public void clear() {
		stack.clear();
	}

	public void push(Object i) {
		stack.push(i);
	}

	public Object pop() {
		return stack.pop();
	}

	public Object peek() {
		return stack.peek();
	}

	public void paint(Graphics2D g) {
		int startX = 0;
		int startY = 0;

		int endX = startX + getWidth();
		int endY = startY + getHeight();

		g.setColor(Color.lightGray);
		// The gray fill starts below the header row, so the arrows drawn by paintTop sit on the
		// plain background; the +1 takes in the right and bottom border lines. With two items the
		// fill runs from y = 15 with height 31.
		g.fillRect(startX, startY + 15, endX - startX + 1, endY - startY - 15 + 1);

		g.setColor(Color.black);
		g.drawLine(startX, startY + 15, startX, endY);
		g.drawLine(endX, startY + 15, endX, endY);
		// Draws stack.size()+1 separators at y = 15, 30 and so on; two items give lines at 15, 30
		// and 45.
		for (int i = 1; i <= stack.size() + 1; i++) {
			g.drawLine(startX, startY + i * 15, endX, startY + i * 15);
		}

		for (int i = 0; i < stack.size(); i++) {
			// Index 0 is the bottom of the stack and is drawn in the lowest cell, while the top
			// item lands in the first cell under the header. With three items, item 0 gets y = 45
			// and item 2 gets y = 15.
			paintItem(g, stack.get(i), startX, startY + (stack.size() - i) * 15, Math.min(15, 15) - 4, 15);
		}

		paintTop(g, startX, startY);
	}

	public void paintTop(Graphics2D g, int startX, int startY) {
		// The left arrow at 40 % of the width points down, with its head at y = 13, two pixels
		// above the header line; with width 30 it sits at x = 12.
		int x1 = (int) (startX + getWidth() * 0.4), y1 = startY + 15 - 2;
		g.drawLine(x1, startY, x1, y1);
		g.drawLine(x1, y1, x1 - 4, y1 - 4);
		g.drawLine(x1, y1, x1 + 4, y1 - 4);

		// The right arrow at 60 % of the width (x = 18 for width 30) points up, with its head at
		// the top edge.
		x1 = (int) (startX + getWidth() * 0.6);
		g.drawLine(x1, startY, x1, y1);
		g.drawLine(x1, startY, x1 - 4, startY + 4);
		g.drawLine(x1, startY, x1 + 4, startY + 4);
	}
}
