/*
 * Builds a button panel for a TextInputFrame and wires each button directly to a frame method.
 * Parse refreshes the frame, the report button opens an ErrorReportDialog, generate closes the
 * frame, and test toggles the input area. All button labels come from Localizer lookups.
 */
package app.ui;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Button panel of the text input frame: parse, report, test and
 * script generation.
 *
 * @see ErrorReportDialog
 */
public class ParserControls extends LayoutPanel {
  private Button2 reportButton, parseButton, generateButton, testButton;

  public ParserControls(final TextInputFrame inputFrame) {
    parseButton = AppFactory.createByName(Localizer.lookup("Parsen"));
    generateButton = AppFactory.createByName
      (Localizer.lookup("Script generieren"));
    testButton = AppFactory.createByName(Localizer.lookup("Testen"));
    reportButton = AppFactory.createByName(Localizer.lookup("Beschweren"));

    addPanel("c*", parseButton);
    addPanel("c*n", reportButton);
    addPanel("c*", testButton);
    addPanel("+c*n", generateButton);

    // buttons
    parseButton.addActionListener
      (new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            inputFrame.refresh();
          }
        });

    testButton.addActionListener(new ActionListener() {
        // The toggle state lives only in this listener. Each press flips it, swaps the label key
        // and hides or shows the input, and the first press hides it.
        private boolean testing = false;

        public void actionPerformed(ActionEvent e) {
          if (testing) {
            testing = false;
            testButton.setLabel(Localizer.lookup("Testen"));
            inputFrame.showInput();
          } else {
            testing = true;
            testButton.setLabel(Localizer.lookup("Editieren"));
            inputFrame.hideInput();
          }
        }
      });

    reportButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // The dialog is given the frame's window cast to Frame, the frame's parser and its input
          // field.
          ErrorReportDialog.createReportDialog
            ((Frame)inputFrame.frame,
             inputFrame.getParser(),
             inputFrame.inputField).show();
        }
      });

    generateButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          inputFrame.close();
        }
      });

  }
}
