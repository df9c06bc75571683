package app.ui;

import javax.swing.JTextPane;

/**
 * The editor support of a script language without syntax colours: it only marks the matching
 * bracket at the caret.
 */
public class PaneEditorSupport extends BracketHighlighter {

	public PaneEditorSupport(JTextPane pane) {
		super(pane);
	}

	public void onIdle() {
		highlightBrackets();
	}

	public void refresh() {
		highlightBrackets();
	}
}
