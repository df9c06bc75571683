/*
 * Swing scroll pane around a single text area that serves as a formula editor. Bound callbacks
 * receive the current text as a TextValue when the area loses focus or when refresh is called.
 * Fonts, editability, and key and mouse listeners are passed on to the inner area, so callers can
 * treat the wrapper as the text component itself. The preferred size is fixed from the row and
 * column counts at construction.
 */
package app.ui;

import app.geometry.Settings2;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.TextListener;
import java.util.ArrayList;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.plaf.UIResource;
import javax.swing.text.Highlighter;

import org.apache.log4j.Logger;

public class TextAreaWrapper extends JScrollPane implements FormulaEditor {
	private static final org.apache.log4j.Logger logger 
		= org.apache.log4j.Logger.getLogger ("cinderella.toolkit.TextAreaWrapper");

	private JTextArea       textArea;
	private Dimension       preferredSize;

	private ArrayList listeners = new ArrayList();

	/**
	 * One focus listener is enough because refresh walks every bound callback.
	 */
	public void bind (Callback listener) {    
		listeners.add (listener);
		// registers focus listener only once
		if (listeners.size() == 1)
			textArea.addFocusListener 
			(new FocusAdapter () {
				@Override
				public void focusLost (FocusEvent e) {
					refresh();
				}
			});
	}

	/**
	 * Callbacks run in binding order, each with a new TextValue of the text plus false and null.
	 */
	public void refresh () {
		for (int i = 0; i < listeners.size(); i++)
			((Callback)listeners.get (i)).invoke (new TextValue (getText()), false, null);
	}

	/**
	 * Null clears the text; any other value must be a String or the cast throws. Both branches
	 * leave the area editable.
	 */
	public void setValue (Object value) {
		if (value == null) {
			setText ("");
			setEditable (true);
		} else {       
			setText ((String)value);
			setEditable (true);
		}
	}

	/**
	 * Appends to the existing text instead of replacing it.
	 */
	public void setStatus (String text) {
		textArea.append (text);
	}

	public JTextArea getTextArea() {
		return textArea;
	}

	@Override
	public void setToolTipText(String text) {
		// The request is dropped with a warning, and no tooltip is set because super is not
		// called.
		logger.warn("TextAreaWrapper cannot have tooltip");
	}

	/**
	 * A single instance shared by all wrappers, registered only when Settings2.useClipboardKeys is
	 * set.
	 */
	public static KeyAdapter clipboardKeys = new KeyAdapter()
	{
		@Override
		public void keyReleased(KeyEvent e) {
			// The modifiers must equal the shortcut mask exactly, so adding Shift disables these
			// keys; the action works on the text area that sent the key release.
			if (e.getModifiers() == Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()){
				if (e.getKeyCode()==KeyEvent.VK_X)
					((JTextArea)e.getSource()).cut();
				else if (e.getKeyCode()==KeyEvent.VK_C)
					((JTextArea)e.getSource()).copy();
				else if (e.getKeyCode()==KeyEvent.VK_V)
					((JTextArea)e.getSource()).paste();
			}
		}
	};

	public TextAreaWrapper(String string, int rows, int columns, int off){
		// keine horizontale ScrollBar
		this.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		this.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

		textArea = new JTextArea(string,rows,columns);
		textArea.setFont(Fonts.dialogFont);
		this.setViewportView(textArea);
		// Ten pixels per column and per row, so 20 rows by 40 columns gives 400 by 200;
		// getPreferredSize returns this value unchanged.
		preferredSize = new Dimension(columns*10,rows*10);
		
		if (Settings2.useClipboardKeys) {
			textArea.addKeyListener(clipboardKeys);
		}
	}

	public int getCaretPosition() {
		return textArea.getCaretPosition();
	}

	public void setEditable(boolean b) {
		textArea.setEditable(b);
	}

	public void setText(String text) {
		textArea.setText(text);
	}

	public String getText() {
		return textArea.getText();
	}

	public void addTextListener(TextListener l) {
		// Each call adds a new forwarder on the document that also holds this wrapper.
		textArea.getDocument().addDocumentListener(new TextChangeForwarder(l,this));
	}

	@Override
	public Dimension getPreferredSize() {
		return preferredSize;
	}

	public Highlighter getHighlighter() {
		return textArea.getHighlighter();
	}

	/**
	 * Whether the user may type into the area.
	 */
	public void setWritable(boolean b) {
		setEditable(b);
	}

	public String getSelectedText() {
		return textArea.getSelectedText();
	}

	/**
	 * The font is the text's font; the look and feel's default for the scroll pane is not.
	 */
	@Override
	public void setFont(Font font) {
		super.setFont(font);
		// textArea is null until the constructor assigns it, which covers calls made earlier, such
		// as from the superclass's look-and-feel setup. Look-and-feel default fonts are not passed
		// on, so the area keeps its own font.
		if (textArea != null && !(font instanceof UIResource))
			textArea.setFont(font);
	}

	/**
	 * Keys typed go to the text area, so its key listeners are the text area's.
	 */
	@Override
	public synchronized void addKeyListener(KeyListener l) {
		// Before the area exists, the listener goes on the pane itself.
		if (textArea != null)
			textArea.addKeyListener(l);
		else
			super.addKeyListener(l);
	}

	/**
	 * Clicks and selections with the mouse happen in the text area.
	 */
	@Override
	public synchronized void addMouseListener(MouseListener l) {
		if (textArea != null)
			textArea.addMouseListener(l);
		else
			super.addMouseListener(l);
	}
	
}
