/*
 * Non-modal dialog for entering a text and a pixel width near the mouse position. showTextDialog
 * builds the fields, the OK button and an optional LaTeX panel, places the window on screen, and
 * registers one TextInputDialog as listener of the window, both fields and the button. Pressing
 * Enter in either field or OK hands the text and width to the owning AddUIText mode and closes the
 * dialog. Closing the window instead resets the owner's editor.
 */
package app.ui;

import app.geometry.Settings2;

import de.telnetec.modes.AddText;
import de.telnetec.modes.AddUIText;

import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

public class TextInputDialog extends ActiveTextDialog  {

    /**
     * Static, so each call to showTextDialog replaces the button shared by all instances.
     */
    public static Button2 okButton;
    
    public TextInputDialog(TextWidget qti, TextWidget pti, ChatWindow dialog, AddText owner) {
        super(qti, dialog, owner);
        widthField = pti;
    }

    public void actionPerformed(ActionEvent event) {
        // Creating the text and closing the dialog run as one task handed to SwingUtil.invoke.
        SwingUtil.invoke( new ResettableComponent() {
            public void execute() {
            	int owmode = 0;
            	if (event.getSource() == okButton)
            		owmode = 0;
                // create the text
                ((AddUIText) owner).createText(textField.getText(), owmode, widthField.getText() );
                disposeDialog(TextInputDialog.this);
            }
        });
    }

    public void cancel() {
        owner.resetEditor(); 
        close();
    }
    
    private void close() {
        // Detaches this dialog as window listener, then hides the window; the window is hidden,
        // not disposed.
        dialog.removeWindowListener(this);
        dialog.setVisible(false);
    }
    
    
    public static void disposeDialog(TextInputDialog ele) {
        ele.close();
    }

    public TextWidget widthField;
    public void windowClosing(WindowEvent e) {
        cancel();
    }
    public void windowOpened(WindowEvent e) { 
        // Puts the caret after the last character so that typing appends to the given text.
        textField.requestFocus();
        textField.setCaretPosition(textField.getText().length());
    }
    // empty methods for implementing the other listener events
    public void windowActivated(WindowEvent e) {}
    public void windowClosed(WindowEvent e) {}
    public void windowDeactivated(WindowEvent e) {}
    public void windowDeiconified(WindowEvent e) {}
    public void windowIconified(WindowEvent e) {} 

	/* shows the text input dialog next to the mouse position */
    public static ActiveTextDialog showTextDialog(
        String header, String txt, DrawContext ui, MouseEvent mouse, AddText state, boolean asLatex, int pixelwidth) 
    {
        // the edit window
        ChatWindow dialog = AppFactory.createDialog((Frame) SwingUtil.frameOf(ui),"ActiveText");
        dialog.setModal(false);
        
        // the title
        dialog.setTitle(Messages.lookup(header+"Title"));

        // the comment text
        dialog.place("c+", AppFactory.createCache(Messages.lookup(header+"Text")));

        // the input field
        TextWidget ti = AppFactory.createTextField(txt,35);
        // Starts with the same text as the main field, but the next line overwrites it with the
        // pixel width.
        TextWidget pw = AppFactory.createTextField(txt,6);
        pw.setText(""+pixelwidth);
        ti.addKeyListener( new GreekKeyListener() );
        dialog.place("cn",ti);

        // the button row
        okButton = AppFactory.createByName(Messages.lookup("ok"));
        dialog.place("+c*", okButton);
        dialog.place("c+",AppFactory.createCache(Messages.lookup(header+"Pixelwidth")));
        dialog.place("cn", pw );

        // add a latex panel on demand
        TextInputDialog pui = null;
        if (asLatex)
            dialog.place("*c*n", new QuikWritingPanel(ti));

        dialog.pack();

        // calculate position
        Point comp = ui.getLocationOnScreen();
        comp.translate(mouse.getX(), mouse.getY());
        Rectangle b = dialog.getBounds();
        // Example: with a screen width of 1280, the mouse at screen x 1100 and a dialog 300 wide,
        // 1400 exceeds 1280, so the dialog moves left to x 800. Only if that makes x negative is
        // the dialog aligned with the right screen edge.
        if (comp.x + b.width > Settings2.screenSize.width) {
            comp.translate(-b.width,0);
            if (comp.x < 0) {              // Already shifted back. 
                comp.x = Settings2.screenSize.width - b.width; // Align at right
            }
        }
        // The same rule applies vertically, using the bottom edge.
        if (comp.y + b.height > Settings2.screenSize.height) {
            comp.translate(0,-b.height);
            if (comp.y < 0) {              // Already shifted back. 
                comp.y = Settings2.screenSize.height - b.height; // Align at bottom
            }
        }
            
        dialog.setLocation( comp );

        // make the editor state
        pui = new TextInputDialog(ti, pw, dialog, state);
        dialog.addWindowListener(pui);
        ti.addActionListener(pui);
        pw.addActionListener(pui);
        okButton.addActionListener(pui);
        dialog.show();
        return pui;
    }   
}
