/*
 * Builds a read-only styled text pane for a script console and appends input echoes, results and
 * messages to its document, each in its own style. The styles are created once in the constructor,
 * on the same document the pane shows. Every print method wraps its document edits in a Runnable
 * handed to SwingUtil.invokeLater. Those Runnables reach the document, styles and logger through
 * the static accessors at the bottom.
 */
package app.ui;

import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

import org.apache.log4j.Logger;

/**
 * Styled text output of the script console
 */

public class ConsolePane {

	/**
	 * Records a BadLocationException from any print that fails, so the exception does not escape
	 * the deferred Runnable.
	 */
	private static final Logger logger =
		Logger.getLogger("de.telnetec.actions.scripting.Console");

	/**
	 * Every print defers its change through SwingUtil.invokeLater rather than editing the
	 * document on the calling thread.
	 */
	private JTextPane textPane;

	/**
	 * Holds all console text; the styles are registered on it, so it must exist before initStyles
	 * runs.
	 */
	private DefaultStyledDocument document;

	private Style inputStyle;

	private Style meStyle;

	private Style cindyStyle;

	private Style errorStyle;

	private Style separatorStyle;

	public ConsolePane() {
        this.textPane =new JTextPane();
				this.document=new DefaultStyledDocument();
        // The document is attached before initStyles so that the styles added to it are the ones
        // the pane renders.
        textPane.setStyledDocument(document);
				// Read-only: text only enters through the print methods and showText.
				textPane.setEditable(false);
        textPane.setFont(new Font("Osaka-Mono", Font.PLAIN, 16));

                initStyles();
                BracketHighlighter.initStyles(textPane);
    }

	private void initStyles() {
        /// Style for the input prefix
				this.inputStyle=this.document.addStyle("IO", null);
        StyleConstants.setItalic(inputStyle, false);
        StyleConstants.setBold(inputStyle, false);
        StyleConstants.setBackground(inputStyle, java.awt.Color.white);
        StyleConstants.setForeground(inputStyle, java.awt.Color.lightGray);

				/// Style for the echoed input text
				this.meStyle=this.document.addStyle("Me", null);
				StyleConstants.setItalic(meStyle, false);
				StyleConstants.setBold(meStyle, true);
        StyleConstants.setBackground(meStyle, java.awt.Color.white);
        StyleConstants.setForeground(meStyle, java.awt.Color.blue.darker());

				/// Style for results
				this.cindyStyle=this.document.addStyle("Cindy", null);
				StyleConstants.setItalic(cindyStyle, false);
				StyleConstants.setBold(cindyStyle, false);
        StyleConstants.setBackground(cindyStyle, java.awt.Color.white);
        StyleConstants.setForeground(cindyStyle, java.awt.Color.red.darker());

				//// Style for messages
				this.errorStyle=this.document.addStyle("Error", null);
				StyleConstants.setItalic(errorStyle, true);
				StyleConstants.setBold(errorStyle, false);
        StyleConstants.setBackground(errorStyle, java.awt.Color.white);
        StyleConstants.setForeground(errorStyle, java.awt.Color.blue);


				/// Style for the separator
				this.separatorStyle=this.document.addStyle("sep", null);
        StyleConstants.setItalic(separatorStyle, false);
        StyleConstants.setBold(separatorStyle, false);
        StyleConstants.setBackground(separatorStyle, java.awt.Color.white);
        StyleConstants.setForeground(separatorStyle, java.awt.Color.red.darker());
        // Font size 8 is set only on the separator, which keeps its trailing blank short.
        StyleConstants.setFontSize(separatorStyle, 8);
	}

	/** prints an input line with its index */
	public void printInput(final int index, final String text) {
		SwingUtil.invokeLater(new Runnable() {
			public void run() {
				try {
					// "in [" carries a space so it has the same four characters as "out[", keeping
					// prompts aligned; printInput(2, "x=1") appends "in [2]= " and then "x=1" with
					// a line break, each at the current end.
					ConsolePane.getDocument(ConsolePane.this).insertString(ConsolePane.getDocument(ConsolePane.this).getLength(), "in [" + index + "]= ",  ConsolePane.getInputStyle(ConsolePane.this));
          ConsolePane.getDocument(ConsolePane.this).insertString(ConsolePane.getDocument(ConsolePane.this).getLength(), text + "\n",  ConsolePane.getMeStyle(ConsolePane.this));
	      } catch(BadLocationException e1) {
                  ConsolePane.getLogger().error("programming error", e1);
                }
			}
		});
	}

	public void printMessage(final String text) {
    	SwingUtil.invokeLater(new Runnable() {
        public void run() {
						try {
						// Messages are appended in the italic blue style and end with a line
						// break.
						ConsolePane.getDocument(ConsolePane.this).insertString(ConsolePane.getDocument(ConsolePane.this).getLength(), text + "\n",  ConsolePane.getErrorStyle(ConsolePane.this));
	      } catch(BadLocationException e1) {
                    ConsolePane.getLogger().error("programming error", e1);
                }
			}
		});
	}


	public void printOutput(final int index, final String text) {
		SwingUtil.invokeLater(new Runnable() {
			public void run() {
				try {
					// For index 3 and text "5" this appends "out[3]= " in the prompt style, "5 "
					// in the result style and " \n" in the 8-point separator style, which makes
					// the gap below a result smaller than a full line.
					ConsolePane.getDocument(ConsolePane.this).insertString(ConsolePane.getDocument(ConsolePane.this).getLength(), "out[" + index + "]= ",  ConsolePane.getInputStyle(ConsolePane.this));
          ConsolePane.getDocument(ConsolePane.this).insertString(ConsolePane.getDocument(ConsolePane.this).getLength(), text + " ",  ConsolePane.getCindyStyle(ConsolePane.this));
					ConsolePane.getDocument(ConsolePane.this).insertString(ConsolePane.getDocument(ConsolePane.this).getLength(), " \n",  ConsolePane.getSeparatorStyle(ConsolePane.this));
	      } catch(BadLocationException e1) {
                    ConsolePane.getLogger().error("programming error", e1);
                }
			}
		});
	}


	/** replaces the whole content with the given text */
	public void showText(final String text) {
		SwingUtil.invokeLater(new Runnable() {
			public void run() {
				try {
					int length=ConsolePane.getDocument(ConsolePane.this).getLength();
					// Removing from 0 to the current length empties the document, even when it is
					// already empty, before the new text goes in at offset 0.
					ConsolePane.getDocument(ConsolePane.this).remove(0, length);
					ConsolePane.getDocument(ConsolePane.this).insertString(0, text,  ConsolePane.getCindyStyle(ConsolePane.this));
	           } catch(BadLocationException e1) {
                    ConsolePane.getLogger().error("Bad Location", e1);
                }
			}
		});
	}

	/** for retrieving the component */
	public JComponent getComponent() {
		return textPane;
	}

	public void printError(final String text) {
		SwingUtil.invokeLater(new Runnable() {
	    	public void run() {
	        try {
	          // Appends the text plus a space in the result style with no line break, so the next
	          // print continues on the same line; a NullPointerException here is printed rather
	          // than logged.
	          ConsolePane.getDocument(ConsolePane.this).insertString(ConsolePane.getDocument(ConsolePane.this).getLength(), text + " ",  ConsolePane.getCindyStyle(ConsolePane.this));
	        } catch(BadLocationException e) {
	            ConsolePane.getLogger().error("programming error", e);
            } catch (NullPointerException e) {
							e.printStackTrace();
						}
	      	}
		});
	}

	/**
	 * These static accessors take the pane explicitly; the anonymous Runnables call them with
	 * ConsolePane.this.
	 */
	public static DefaultStyledDocument getDocument(ConsolePane console) {
				return console.document;
	}

	public static Style getInputStyle(ConsolePane console) {
				return console.inputStyle;
	}

	public static Style getMeStyle(ConsolePane console) {
				return console.meStyle;
	}

	public static Logger getLogger() {
				return logger;
	}

	public static Style getErrorStyle(ConsolePane console) {
				return console.errorStyle;
	}

	public static Style getCindyStyle(ConsolePane console) {
				return console.cindyStyle;
	}

	public static Style getSeparatorStyle(ConsolePane console) {
				return console.separatorStyle;
	}

}
