package app.ui;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * The dialog in which the user complains about a reading of the text input: it shows the text
 * being entered and the stages read so far with the words the rule sets recognised, takes a
 * remark, and writes all of it as a report to the log of the text input.
 */
public class ErrorReportDialog extends Dialog {

    private final TextArea remark = new TextArea("", 5, 50, TextArea.SCROLLBARS_VERTICAL_ONLY);
    private final String report;

    private ErrorReportDialog(Frame owner, String report) {
        super(owner, Localizer.lookup("Beschweren"), true);
        this.report = report;
        setLayout(new BorderLayout());
        TextArea shown = new TextArea(report, 12, 50, TextArea.SCROLLBARS_BOTH);
        shown.setEditable(false);
        add("North", shown);
        add("Center", remark);
        Panel buttons = new Panel();
        Button send = new Button(Localizer.lookup("Abschicken"));
        Button cancel = new Button(Localizer.lookup("Abbrechen"));
        buttons.add(send);
        buttons.add(cancel);
        add("South", buttons);
        send.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                send();
            }
        });
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                dispose();
            }
        });
        pack();
    }

    /** Writes the report with the remark to the log and closes the dialog. */
    private void send() {
        TextInputFrame.getLog().warn("complaint about the text input:\n" + report
                + "\nremark: " + remark.getText());
        dispose();
    }

    /**
     * The dialog for the stages of the parser and the text of the input field.
     */
    public static ErrorReportDialog createReportDialog(Frame owner, StepChain parser, FormulaEditor input) {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < parser.size(); i++) {
            b.append("stage ").append(i).append(": ").append(parser.getLabel(i)).append('\n');
            b.append(parser.getState(i).text());
        }
        b.append("input: ").append(input.getText()).append('\n');
        return new ErrorReportDialog(owner, b.toString());
    }
}
