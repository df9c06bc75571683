/*
 * Builds and shows a console dialog with a non-editable text node as soon as it is constructed. As
 * an ObjectListener, for each event it passes a line separator and then the changed port's
 * toString to that node's setStatus.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.event.WindowListener;

public class ConsoleWindow implements ObjectListener {

    private ChatWindow frame;
    private FormulaEditor output;

    public ConsoleWindow() {
        frame = AppFactory.createDialog(ResourceImages.ownerFrame(), "Console");
        frame.setTitle(Localizer.lookupOrDefault("consoleTitle", "Cinderella Console"));
        frame.setLayout(new BorderLayout());
        output = AppFactory.createTextNode("", 6, 50, 0);
        output.setEditable(false);
        frame.add("Center", output);
        // pack sizes the dialog to its text node before show makes it visible.
        frame.pack();
        frame.show();
    }

    public void onChange(PortEvent x1) {
        output.setStatus(AppFactory.LINE_SEPARATOR);
        output.setStatus(x1.getPort().toString());
    }

    public void addCloseListener(WindowListener w1) {
        frame.addWindowListener(w1);
    }
}
