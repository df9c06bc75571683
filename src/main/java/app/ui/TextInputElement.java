/*
 * Single-line text box drawn as a label and edited through mouse and key handlers. cursorPosition
 * and selectionEnd are character indices into text: -1 means not editing, equal values show a
 * caret, and different values select the range between them. The mouse and typing handlers measure
 * with the FontMetrics stored by drawLabel, so a draw must come first. Enter, Escape and reset
 * leave editing and write the text back to the element's algorithm and placeholder, from where
 * drawLabel reloads it.
 */
package app.ui;

import de.telnetec.algorithms.EditableText;
import de.telnetec.geometry.PGElement;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

public class TextInputElement extends TextLabel3  {

	public TextInputElement(PGElement element, DrawContext port) {
		super(element, port);
		port.labelRegistry.put(((TextElementBase) this.element).name,
				point);
		setText(((TextElementBase) this.element).placeholder);
	}
	public FontMetrics fontMetrics;

	/**
	 * Contrasting half-transparent color for the selection and caret: the adjusted label color
	 * over a light background (every channel above 200), otherwise white.
	 */
	private Color applyFade(Color input) {
		if (input.getRed() > 200 && input.getGreen() > 200
				&& input.getBlue() > 200) {
			Color base = getAdjustedColor();
			float fade = 0.5f;
			return new Color(base.getRed() / 255.0f, base.getGreen() / 255.0f,
					base.getBlue() / 255.0f, fade);
		} else {
			float fade = 0.5f;
			return new Color(Color.white.getRed() / 255.0f,
					Color.white.getGreen() / 255.0f,
					Color.white.getBlue() / 255.0f, fade);
		}
	}
	
	private Color getBorderColor() {
		return getBackgroundColor();
	}
	  public Color getStyleFillColor() {
	        StyleProperties sp = this.getStyle();

	        // A non-negative fill code picks a darkened scheme color; either color is then faded
	        // by the style's ratioY.
	        if (sp.fillCode >= 0) {
	            return ColorUtil.fadeColor(construction.getColorScheme().getColor(sp.fillCode, 1.0)
	                    .darker(), sp.getRatioY());
	        }
	        return ColorUtil.fadeColor(sp.getFillColor(), sp.getRatioY());
	    }
	public void drawLabel(Graphics2D g) {
		// Outside editing the text is reloaded from the algorithm on every draw; while editing,
		// the local text wins.
		if(cursorPosition==-1)
			this.setText(((EditableText)element.algorithm).getText());
		Color border2 = getBorderColor();
		Color border = applyFade(border2);
		Color bColor = getStyleFillColor();
		TextElementBase tel = (TextElementBase) element;
		maxWidth=Math.max(super.textWidth,tel.getAlignment());
		
		cursorPosition=Math.min(cursorPosition,text.length());
		
		g.setFont(Fonts.textFont);
		
		// Kept for indexAtX and insertChar, which measure text outside painting.
		fontMetrics = g.getFontMetrics();

		maxWidth = Math.max(fontMetrics.stringWidth(text), tel
				.getAlignment());

		int ascent = fontMetrics.getAscent();
		int descent = fontMetrics.getDescent();
		// draw a boundingbox
		int horz = 3;
		int vert = 3;

		// draw shadow box for selected label
		if (isSelected()) {
			g.setColor(getSelectionColor());
			g.drawRect(labelX - horz - 1, labelY - ascent - vert - 1,
					maxWidth + horz * 2 + 2, ascent + descent + 2 * vert + 1);
			g.drawRect(labelX - horz - 2, labelY - ascent - vert - 2,
					maxWidth + horz * 2 + 4, ascent + descent + 2 * vert + 3);
		}
		g.setColor(border2);
		// The box adds 3 px of padding per side: ascent 12, descent 3 and width 100 give a 106 by
		// 20 box whose top is at labelY-15.
		g.fillRect(labelX - horz, labelY - ascent - vert, maxWidth + horz * 2,
				ascent + descent + 2 * vert - 1);
		g.setColor(getAdjustedColor());
		g.drawRect(labelX - horz, labelY - ascent - vert, maxWidth + horz * 2,
				ascent + descent + 2 * vert - 1);
		g.setColor(bColor);
		g.drawRect(labelX - horz + 1, labelY - ascent - vert + 1, maxWidth
				+ horz * 2 - 2, ascent + descent + 2 * vert - 3);

		// draw selection
		if(selectionEnd!=-1 && cursorPosition!=-1 && selectionEnd!=cursorPosition) {
			g.setColor(border);
			int spos=0;
			int epos=0;
			// The highlight spans the smaller to the larger index; "hello" with cursor 1 and
			// selectionEnd 4 fills from the width of "h" to that of "hell".
			if(selectionEnd<cursorPosition) {
				spos=selectionEnd;
				epos=cursorPosition;
				int mi=fontMetrics.stringWidth(text.substring(0,epos));
				int ma=fontMetrics.stringWidth(text.substring(0,spos));
				g.fillRect(labelX+ma,labelY-ascent,mi-ma,ascent+descent);
			}
			if(selectionEnd>cursorPosition) {
				spos=cursorPosition;
				epos=selectionEnd;
				int mi=fontMetrics.stringWidth(text.substring(0,spos));
				int ma=fontMetrics.stringWidth(text.substring(0,epos));
				g.fillRect(labelX+mi,labelY-ascent,ma-mi,ascent+descent);
			}
		}

		g.setColor(getTextColor());
		g.drawString(text, labelX, labelY);

		// A caret appears only while editing with no selection, at the width of the text before
		// the cursor.
		if(cursorPosition > -1 && selectionEnd==cursorPosition) {
			g.setColor(border);
			int ma=fontMetrics.stringWidth(text.substring(0,cursorPosition));
			g.drawLine(labelX+ma,labelY+descent,labelX+ma,labelY-ascent);
		}
		
		
		g.setFont(Fonts.labelFont);
	}
	
	public int cursorPosition=-1;
	public int selectionEnd=-1;
	public int maxWidth=350;
	public String text="";

	/**
	 * Shift+Right moves only the selection end, at most to the text length; the cursor stays as
	 * the anchor.
	 */
	private void moveSelectionRight() {
		if(selectionEnd<text.length()) {
			++selectionEnd;
		}		
	}

	/**
	 * With a selection, collapses it to its right end; otherwise moves one character right, never
	 * past the end.
	 */
	private void moveCursorRight() {
		if(selectionEnd>cursorPosition) {
			cursorPosition=selectionEnd;
		} else {
			if(selectionEnd<cursorPosition)
				selectionEnd=cursorPosition;
			else
				if(cursorPosition<text.length()) {
					cursorPosition++;
				}
		}
		selectionEnd=cursorPosition;
	}

	/**
	 * Mirror of moveCursorRight: collapses to the selection's left end, or moves one left and
	 * never below 0.
	 */
	private void moveCursorLeft() {
		if(selectionEnd<cursorPosition) {
			cursorPosition=selectionEnd;
		} else {
			if(selectionEnd>cursorPosition)
				selectionEnd=cursorPosition;
			else
				if(cursorPosition>0) {
					--cursorPosition;
				}
		}
		selectionEnd=cursorPosition;
	}

	private void moveSelectionLeft() {
		if(selectionEnd>0)
			--selectionEnd;
	}

	/**
	 * Serves Delete and Backspace alike: removes the selection, or else the character before the
	 * caret; "abc" with caret 2 becomes "ac" with caret 1.
	 */
	private void deleteBackward() {
		String s=getText();
		if(selectionEnd>cursorPosition) {
			setText(s.substring(0,cursorPosition)+s.substring(selectionEnd));
		} else {
			if(selectionEnd<cursorPosition) {
				setText(s.substring(0,selectionEnd)+s.substring(cursorPosition));
				cursorPosition=selectionEnd;
			} else if(cursorPosition>0) {
				setText(s.substring(0,cursorPosition-1)+s.substring(cursorPosition));
				cursorPosition--;
			}
		}
		selectionEnd=cursorPosition;
	}

	public void onMouseDragged(MouseEvent ev) {
		selectionEnd=indexAtX(ev.getX()-labelX);
	}

	public void onMouseReleased(MouseEvent ev) {
		selectionEnd=indexAtX(ev.getX()-labelX);
	}

	/**
	 * Maps a pixel offset from labelX to the nearest character boundary. With prefix widths 0, 7,
	 * 14 and x = 9, index 2 is the first wider prefix, but 9 is nearer 7 than 14, so 1 is
	 * returned. If no checked prefix is wider, the text length is returned.
	 */
	private int indexAtX(int x) {
		String s=getText();
		int i=0;
		for(i=0;i<s.length();i++) {
			if(fontMetrics.stringWidth(s.substring(0,i))>x) {
				if(i>0) {
					if(-(fontMetrics.stringWidth(s.substring(0,i-1))-x)<fontMetrics.stringWidth(s.substring(0,i))-x)
						--i;
				}
				break;
			}
		}
		
		return i;
	}

	public void onMousePressed(MouseEvent ev) {
		cursorPosition=indexAtX(ev.getX()-labelX);
		selectionEnd=cursorPosition;
	}

	/**
	 * Turns circumflex vowels into plain letters, which isAllowedChar accepts.
	 */
	private char stripAccent(char c) {
		switch(c) {
			case 'Â': return 'A';
			case 'â': return 'a';
			case 'Ê': return 'E';
			case 'ê': return 'e';
			case 'Ô': return 'O';
			case 'ô': return 'o';
			case 'Î': return 'I';
			case 'î': return 'i';
			case 'û': return 'u';
			case 'Û': return 'U';
		}
		return c;
	}
	
	/**
	 * Accepts ASCII letters and digits, the Greek capital and small letter code point ranges, the
	 * listed punctuation and space; insertChar drops anything else.
	 */
	private boolean isAllowedChar(char c) {
		if( ((c>='a')&&(c<='z')) || ((c>='A')&&(c<='Z')) || 
				((c>='0')&&(c<='9'))  || ((c>=0x03B0)&&(c<=0x03C9)) ||
				((c>=0x0390)&&(c<=0x03A9))  ||
				(c == '\'') || (c == '(') || (c == ')') || (c == '[') ||
				(c == ']') || (c == '{') || (c == '}') || (c == '!') ||
				(c == '%') || (c == '&') || (c == '/') || (c == '=') ||
				(c == ':') || (c == '*') || (c == '+') || (c == '#') || 
				(c == ',') || (c == '-') || (c == '<') || (c == '>') ||
				(c == '^') || (c == '°') || (c == ';') || (c == '_') ||
				(c == '.') || (c == '\"') || (c == ' '))
			return true;
		else
			return false;
	}
	
	private void insertChar(char c) {
		// The width limit is reset to the element's alignment before each insert.
		maxWidth=((TextElementBase)element).getAlignment();
		c=stripAccent(c);
		int oldCursor=cursorPosition;
		int oldSelectionEnd=selectionEnd;
		// The inserted character replaces any selection and leaves the caret just after it: "ab"
		// selected from 0 with caret 2 becomes "c" with caret 1.
		if (isAllowedChar(c)) {

			String s = getText();
			if (selectionEnd > cursorPosition) {
				setText(s.substring(0, cursorPosition) + c
						+ s.substring(selectionEnd));
				cursorPosition++;
			} else {
				if (selectionEnd < cursorPosition) {
					setText(s.substring(0, selectionEnd) + c
							+ s.substring(cursorPosition));
					cursorPosition = selectionEnd + 1;
				} else if (selectionEnd == cursorPosition) {
					setText(s.substring(0, cursorPosition) + c
							+ s.substring(cursorPosition));
					cursorPosition++;
				}
			}
			selectionEnd = cursorPosition;
			// A width of 0 sets no limit: the box then grows with the text, as drawLabel draws it.
			if (maxWidth > 0 && fontMetrics.stringWidth(getText()) > maxWidth) {
				// When the text is too wide for the limit, text, caret and selection are all
				// restored.
				setText(s);
				cursorPosition = oldCursor;
				selectionEnd = oldSelectionEnd;
			}
		}
	}

	private void logKey(String what,KeyEvent e) {
		System.err.println(what);
		System.out.print("params= "+e.paramString()+"  \n");
		System.out.print("KeyChar: "+e.getKeyChar()+" = "+ (int)e.getKeyChar()+"   KeyCode: "+e.getKeyCode()+"   Modifiers: "+e.getModifiers());
		if(e.isActionKey()) {
			System.out.print("   Action Key");
		}
		System.out.print("\n");
		System.out.println("keyText= "+KeyEvent.getKeyText(e.getKeyCode())+"\n");
	}

	/**
	 * Set when a released key reports '^' and has inserted it, so the next typed '^' is skipped
	 * instead of doubled; each release clears it first.
	 */
	public boolean accentPending=false;
	
	public void onKeyReleased(KeyEvent ev) {
		logKey("REL:",ev);
		accentPending=false;
		if(ev.getKeyChar()=='^') {
			insertChar('^');
			accentPending=true;
		}
	}

	public void onKeyTyped(KeyEvent ev) {
		logKey("TYPE:",ev);
		if((ev.getKeyChar()=='^') && accentPending) {
			accentPending=false;
			return;
		}
		if(!ev.isActionKey()) {
			insertChar(ev.getKeyChar());
		}
	}

	public void onKeyPressed(KeyEvent ev) {
		logKey("PRESS:",ev);
		
		switch(ev.getKeyCode()) {
		case KeyEvent.VK_ENTER:
		case KeyEvent.VK_ESCAPE:
			// Leaves editing and commits; drawLabel then reloads the text from the algorithm.
			cursorPosition=-1;
			setEditText(getText());
			break;
		case KeyEvent.VK_LEFT:
			if(!ev.isShiftDown()) {
				moveCursorLeft();		
			} else {
				moveSelectionLeft();
			}
			break;
		case KeyEvent.VK_RIGHT:
			if(!ev.isShiftDown()) {
				moveCursorRight();		
			} else {
				moveSelectionRight();
			}
			break;
			case KeyEvent.VK_DELETE:
			case KeyEvent.VK_BACK_SPACE:
				deleteBackward();
				break;
		}
	}

	/**
	 * Commits to both the algorithm and the placeholder.
	 */
	public void setEditText(String edit) {
		((EditableText)element.algorithm).setText(edit);
		((TextElementBase)element).placeholder=edit;
	}

	public void setText(String s) {
		text=s;
	}

	public String getText() {
		return text;
	}

	public void reset() {
		cursorPosition=-1;
		selectionEnd=-1;
		setEditText(getText());
	}

}
