package app.ui;

import app.geometry.Settings2;

import de.telnetec.modes.AddText;

import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/**
 * The small window in which the text tool takes a text or a new name: it opens next to the
 * pointer, Return or OK hands the text to the tool, closing it cancels. While it is open, clicks
 * on elements paste their text or their name into it.
 */
public class ActiveTextDialog implements ActionListener, WindowListener {

    public TextWidget textField;
    public ChatWindow dialog;
    public AddText owner;

    public ActiveTextDialog(TextWidget textField, ChatWindow dialog, AddText owner) {
        this.textField = textField;
        this.dialog = dialog;
        this.owner = owner;
    }

    /**
     * Opens the window next to the mouse position in the view.
     *
     * @param header key of the title and the comment ("enterText", "changeName")
     * @param text the text to start with, or null
     * @param multiLine whether the text may run over several lines; the tool keeps the choice
     */
    public static ActiveTextDialog create(String header, String text, DrawContext ui,
            MouseEvent mouse, AddText owner, boolean multiLine) {
        ChatWindow dialog = AppFactory.createDialog((Frame) SwingUtil.frameOf(ui), "ActiveText");
        dialog.setModal(false);
        dialog.setTitle(Messages.lookup(header + "Title"));
        dialog.place("c+", AppFactory.createCache(Messages.lookup(header + "Text")));

        TextWidget field = AppFactory.createTextField(text == null ? "" : text, 35);
        field.addKeyListener(new GreekKeyListener());
        dialog.place("cn", field);
        Button2 ok = AppFactory.createByName(Messages.lookup("ok"));
        dialog.place("+c*", ok);
        owner.setMultiLine(multiLine);
        dialog.pack();
        placeNear(dialog, ui, mouse);

        ActiveTextDialog d = new ActiveTextDialog(field, dialog, owner);
        dialog.addWindowListener(d);
        field.addActionListener(d);
        ok.addActionListener(d);
        dialog.show();
        return d;
    }

    /**
     * Puts the window at the pointer, flipped to the other side where it would leave the screen.
     */
    static void placeNear(ChatWindow dialog, DrawContext ui, MouseEvent mouse) {
        Point at = ui.getLocationOnScreen();
        at.translate(mouse.getX(), mouse.getY());
        Rectangle b = dialog.getBounds();
        if (at.x + b.width > Settings2.screenSize.width) {
            at.translate(-b.width, 0);
            if (at.x < 0)
                at.x = Settings2.screenSize.width - b.width;
        }
        if (at.y + b.height > Settings2.screenSize.height) {
            at.translate(0, -b.height);
            if (at.y < 0)
                at.y = Settings2.screenSize.height - b.height;
        }
        dialog.setLocation(at);
    }

    /**
     * Inserts a text at the caret, as a click on an element does.
     */
    public void insertText(String s) {
        String old = textField.getText();
        int caret = Math.max(0, Math.min(textField.getCaretPosition(), old.length()));
        textField.setText(old.substring(0, caret) + s + old.substring(caret));
        textField.setCaretPosition(caret + s.length());
        textField.requestFocus();
    }

    /** The function tool's name for insertText. */
    public void insert(String s) {
        insertText(s);
    }

    /**
     * Hands the text to the tool and closes the window.
     */
    public void actionPerformed(ActionEvent event) {
        final String text = textField.getText();
        SwingUtil.invoke(new ResettableComponent() {
            public void execute() {
                owner.onTextEntered(text, 0);
                close();
            }
        });
    }

    /**
     * Closes the window without a text; the tool starts over.
     */
    public void cancel() {
        owner.onCancel(textField.getText());
        close();
    }

    private void close() {
        dialog.removeWindowListener(this);
        dialog.setVisible(false);
        dialog.dispose();
    }

    public void windowClosing(WindowEvent e) {
        cancel();
    }

    public void windowOpened(WindowEvent e) {
        textField.requestFocus();
        textField.setCaretPosition(textField.getText().length());
    }

    public void windowActivated(WindowEvent e) {
    }

    public void windowClosed(WindowEvent e) {
    }

    public void windowDeactivated(WindowEvent e) {
    }

    public void windowDeiconified(WindowEvent e) {
    }

    public void windowIconified(WindowEvent e) {
    }
}
