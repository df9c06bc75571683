/*
 * Shows exercise messages in a read-only, word-wrapped text area that scrolls only vertically,
 * with font and colours taken from preferences. onEvent may first clear the text. It then treats
 * leading openURL commands in the message as requests to open a page through the enclosing
 * applet's context. Whatever text is left is appended on the Swing event thread and logged.
 */
package de.telnetec.ports;

import app.ui.ChangeListener2;
import app.ui.ExerciseEvent;
import app.ui.Preferences;
import app.ui.SwingUtil;

import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.BorderLayout;
import java.awt.Color;
import java.net.URL;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.log4j.Logger;

public class ExerciseConsole
extends JPanel
implements ChangeListener2 {
    private static final Logger
            logger  = Logger.getLogger("de.telnetec.ports.ExerciseConsole");

    private JTextArea textArea;
    private JScrollPane scrollPane;

    /**
     * Resizes the scroll pane along with the panel, so the text area follows explicit sizes.
     */
    public void setSize(int i,int j){
        scrollPane.setSize(i,j);
        super.setSize(i,j);
    }

    public ExerciseConsole(){
        setLayout(new BorderLayout());

        textArea = new JTextArea();
        textArea.setEditable(false);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);

        scrollPane = new JScrollPane(textArea);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        add(scrollPane,BorderLayout.CENTER);
        
        textArea.setFont(Preferences.getFont("cinderella.dialog.font"));
        textArea.setForeground(Preferences.getColor(
                "cinderella.console.foreground",
                Color.black));
        textArea.setBackground(Preferences.getColor(
                "cinderella.console.background",
                Color.white));
    }

    public void onEvent(ExerciseEvent e)
    {
        String t = e.getMessage();
        // event type 7 clears the console
        if (e.getType() == 7)
            SwingUtil.runOnEventThread(new Runnable() {
                public void run() {
                    textArea.setText("");
                }
            });

        // Commands are separated by ';' and handled from the front. A command that fails, or has
        // no readable URL, is dropped up to the next ';'; with no ';' left the text becomes empty
        // and the loop stops. For "openURL(a.html)[_blank];Done" the URL is a.html and the target
        // is _blank; on success the method returns, so "Done" is never shown.
        while (t.trim().startsWith("openURL")) {
            String u = null, w = null;
            try { u = t.substring(t.indexOf("(") + 1, t.indexOf(")")); } 
            catch(Exception ex) {}
            
            if (u != null) {
                try { w = t.substring(t.indexOf("[") + 1, t.indexOf("]")); }
                catch(Exception ex) {}
                
                // The parent must be an Applet or the cast throws. With openURLBASE the URL is
                // resolved against the applet's document base; otherwise base stays null and u
                // must be an absolute URL.
                Applet a = (Applet)getParent();
                AppletContext ctx = a.getAppletContext();
                URL base = null;
                if (t.trim().startsWith("openURLBASE")) {
                    base = a.getDocumentBase();
                }
                try {
                    if (w == null)
                        ctx.showDocument(new URL(base, u));
                    else
                        ctx.showDocument(new URL(base, u), w);
                    return;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            if (t.indexOf(';') == -1) 
            	t = "";
            else 
            	t = t.substring(t.indexOf(';') + 1);
        }

        final String text = t;
        SwingUtil.runOnEventThread(new Runnable() {
        		public void run() {
        			   textArea.append(text);
               }
        });
        logger.info(t);
    }
}
