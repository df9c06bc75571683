package app.ui;

import javax.swing.JTextPane;

/**
 * The script language of construction files ("Cdy"): a script in it lists elements the way a
 * file does, and running it adds them to the construction (ScriptElementCommand). Custom actions
 * are written in it.
 */
public class SecondaryCompiler extends EditorMode {

  public Evaluable2 createElement(String source, String name) {
    return new ScriptElementCommand(this, source);
  }

  /**
   * The name scripts ask for this language by.
   */
  public String getDescription() {
    return "de.telnetec.parser.CdyCompiler";
  }

  /**
   * Nothing is kept from one script to the next.
   */
  public void reset() {
  }

  public void deactivate() {
  }

  public String getHelpText() {
    return "Cdy";
  }

  public BracketHighlighter createOptions(JTextPane pane) {
    return new PaneEditorSupport(pane);
  }
}
