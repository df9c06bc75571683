/*
 * On-screen gesture keyboard that edits a TextWidget: a NodeNavigator centred at 120,120 in a
 * 240-pixel square walks a two-level tree of nodes as the mouse moves. The top level holds a
 * title, a shift node, six letter groups and one control group, and each group's nine children
 * hold characters or caret actions. Visiting a leaf edits the text at the caret and restarts the
 * navigator at the centre. The shift flag uppercases both the drawn labels and the next inserted
 * character.
 */
package app.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

public class QuikWritingPanel extends Component implements ComponentLike {
	private static final Dimension preferredSize = new Dimension(240, 240);
	
	/** The key shift state */
	private boolean shiftPressed = false;
	
	private TextWidget textField;
	private NodeNavigator keyboard; 
	
	public QuikWritingPanel(TextWidget textField) {
		this.textField = textField;
		keyboard = new NodeNavigator();
		// Shift only sets the flag; the next inserted character clears it.
		TreeNode shift = new TreeNode("Shift", new NodeVisitor(){ public void visit(TreeNode n) { setShiftState(true); }});
		TreeNode controls = createControlKeys();		
		
		NodeVisitor c = new NodeVisitor() { public void visit(TreeNode n) {
			String q = getTextField().getText();
			int pos = getTextField().getCaretPosition();
			String value = n.getName();
			
			if (isShiftPressed()) {
				value = value.toUpperCase();
				setShiftState(false);
			}
			
			// Inserts the node's name at the caret, then advances the caret one place, matching
			// the single character each letter node holds.
			getTextField().setText(q.substring(0, pos) + value + q.substring(pos));
			getTextField().setCaretPosition(pos+1);
			getKeyboard().start(120, 120);
		}};
		
		// Slot order matters: the letter groups sit at slots 2 to 4 and 6 to 8, and
		// createLetterKey centres each word on that same slot number.
		TreeNode topLevelNodes[] = new TreeNode [] {
				new TreeNode("QuikWriting"),
				shift, 
				createLetterKey(2, c),
				createLetterKey(3, c),
				createLetterKey(4, c),
				controls,
				createLetterKey(6, c),
				createLetterKey(7, c),
				createLetterKey(8, c)
		}; 
		keyboard.setNodes(topLevelNodes);
		keyboard.start(120, 120);
		
		// Moves and drags both feed the navigator and repaint, so selection follows the pointer
		// with or without a button held.
		addMouseMotionListener(new MouseMotionListener() {
			public void mouseMoved(MouseEvent e) {
				getKeyboard().handleMouse(e);
				repaint();
			}
			public void mouseDragged(MouseEvent e) {
				getKeyboard().handleMouse(e);
				repaint();
			}
		});
	}

	private TreeNode createControlKeys() {
		TreeNode y = new TreeNode("");
		TreeNode de = new TreeNode("", keyboard.clickListener);
		// Nine children: slot 0 is empty, slot 4 moves the caret left, slot 5 deletes the
		// character before it and slot 6 moves it right; the other five slots share one node bound
		// to the navigator's clickListener.
		TreeNode [] five = new TreeNode[9];
		five[0] = y;
		five[1] = de;
		five[2] = de;
		five[3] = de;
		five[4] = new TreeNode("left", new NodeVisitor() { public void visit(TreeNode n) {
			int pos = getTextField().getCaretPosition();
			// At position 0 the caret stays put, but the navigator still restarts.
			if (pos > 0) {
				getTextField().setCaretPosition(pos-1);
			}
			getKeyboard().start(120, 120);
		}});
		five[5] = new TreeNode("backspace", new NodeVisitor() { public void visit(TreeNode n) {
			String q = getTextField().getText();
			int pos = getTextField().getCaretPosition();
			if (pos > 0) {
				// Removes the character before the caret: text abc with the caret at 2 becomes ac
				// with the caret at 1.
				String value = q.substring(0, pos-1) + q.substring(pos);
				getTextField().setText(value);
				getTextField().setCaretPosition(pos-1);
			}
			getKeyboard().start(120, 120);
		}});
		five[6] = new TreeNode("right", new NodeVisitor() { public void visit(TreeNode n) {
			int pos = getTextField().getCaretPosition();
			getTextField().setCaretPosition(pos+1);
			getKeyboard().start(120, 120);
		}});
		five[7] = de;
		five[8] = de;
		
		return new TreeNode("< bs >", five);
	}

	private TreeNode createLetterKey(int pos, NodeVisitor c) {
		String word = Localizer.lookup("quikwriting."+pos);		
		
		final TreeNode six[] = new TreeNode [9];
		six[0] = new TreeNode("");
		
		TreeNode a = new TreeNode("", keyboard.clickListener);
		for (int i = 1; i < six.length; i++) {
			six[i] = a;
		}
		
		// Characters are centred on slot pos and wrap within 1 to 8: pos 2 with a five-letter word
		// gives start 0, so the letters land in slots 8, 1, 2, 3, 4, and slot 0 never gets one.
		int start = pos - word.length() / 2;
		int end = start + word.length();
		for (int i = start; i < end; i++) {
			int p = i;
			if (p <= 0) p += 8;
			if (p > 8) p -= 8;
			
			// The label is read through getName, so it follows the shift state at the moment it is
			// drawn.
			six[p] = new TreeNode(""+word.charAt(i-start), c) {
				public String getName() { 
					if (isShiftPressed()) {
						return super.getName().toUpperCase();
					} else {
						return super.getName();
					}
				}
			};	
		}
		TreeNode word1 = new TreeNode(word, six);
		word1.setIcon(new Model() {
			private final TreeNode key = word1;
			
			public Dimension getPreferredSize() {
				return null;
			}

			public void draw(DrawContext c, Graphics g, int ascent, int descent) {
			}
			
			public boolean isImage() {
				return false;
			}

			public void drawText(Graphics g, double ccw, int rad, double scr, int x, int y) {
				// ccw is the heading of the group
				double scrx = scr*0.9 / key.getName().length();
				double sign = ccw -(key.getName().length()/2)*scrx;
				
				for (int i=0; i<key.getName().length(); i++) {					
					/* draw chars in correct order */
					String txt = ""+key.getName().charAt(i);
					if (isShiftPressed()) txt = txt.toUpperCase();  
					Point p = GeometryUtil.rotatePointAroundCenter(g.getFontMetrics().stringWidth(txt), g.getFontMetrics().getAscent(), sign);
					
					Point polar = GeometryUtil.polarPoint(sign, rad);
					// The polar y offset is subtracted from y because screen y grows downward.
					g.drawString(txt, polar.x-p.x+x, y-(polar.y-p.y));
					sign += scrx;
				}
			}
		});
		return word1;
	}
	
	public Dimension getPreferredSize() {
		return preferredSize;
	}

	public void paint(Graphics g) {
		// Draws around the same centre the navigator restarts at.
		keyboard.draw(null, g, 120, 120);
	}
	
	private boolean setShiftState(boolean newState) {
		return (shiftPressed = newState);
	}

	private NodeNavigator getKeyboard() {
		return keyboard;
	}
	
	private TextWidget getTextField() {
		return textField;
	}
	
	private boolean isShiftPressed() {
		return shiftPressed;
	}
}
