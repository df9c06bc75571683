/*
 * Builds a script editor panel: a toolbar with a label field, an engine choice and play, interrupt
 * and editor buttons sits above a scrollable text pane. Losing focus on the label field trims it
 * and passes the text to every registered `StringCallback`, and selecting an engine passes its
 * index to every `IndexListener`. `notifyPair` runs on the event thread and switches the pane's
 * text and the enabled state of pane and field according to the new key and script. The toolbar
 * widgets are created by the constructor, so the listener-adding methods work on any constructed
 * instance.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.ActionMap;
import javax.swing.Box;
import javax.swing.InputMap;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.text.BadLocationException;

import org.apache.log4j.Logger;

public class ScriptEditorPanel implements PairListener {

    private static final Logger logger = Logger.getLogger("de.telnetec.actions.scripting.ScriptEditor");

    /**
     * Public, so other code can reach the text pane directly as well as through the wrapper
     * methods below.
     */
    public JTextPane editorPane;
    private TextWidget inputField;
    private ScriptComboBox scriptCombo;
    private Button2 playButton;
    private Button2 interruptButton;

    private JPanel panel;

    /**
     * Attached in the constructor before any key listener added later through
     * `addEditorKeyListener`.
     */
    private KeyListener keyHandler = new GreekKeyListener();
    /**
     * Raw lists; entries are cast back to `StringCallback` and `IndexListener` when notified, so
     * anything else added would fail at notification time.
     */
    private LinkedList scriptListeners = new LinkedList();
    private LinkedList selectionListeners = new LinkedList();

    /**
     * `engines` must hold `EditorMode` objects; their help texts fill the engine choice in list
     * order, so a selected index maps straight back to `engines`.
     */
    public ScriptEditorPanel(ArrayList engines) {
        editorPane = new JTextPane();

        Font f = Preferences.getFont("cinderella.mono.font");
        editorPane.setFont(f);

        editorPane.addKeyListener(keyHandler);
        JScrollPane editorScrollPane = new JScrollPane(editorPane);
        editorScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        editorScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

        Component topToolBar = buildToolbar(engines);
        panel = new JPanel(new BorderLayout());
        panel.add(topToolBar, BorderLayout.NORTH);
        panel.add(editorScrollPane, BorderLayout.CENTER);
    }

    public void addScriptListener(StringCallback cb) {
        scriptListeners.add(cb);
    }

    public void addSelectionListener(IndexListener il) {
        selectionListeners.add(il);
    }

    public Component getPanel() {
        return panel;
    }

    public void addPlayListener(ActionListener alistener) {
        interruptButton.addActionListener(alistener);
    }


    public void addInterruptListener(ActionListener listener) {
        playButton.addActionListener(listener);
    }

    private Component buildToolbar(ArrayList engines) {
        playButton = AppFactory.createNamed(Localizer.getName("playScript"), Localizer.getIcon("playScript"));
        interruptButton = AppFactory.createNamed(Localizer.getName("interruptScript"),
                Localizer.getIcon("interruptScript"));
        Button2 editorOpenButton = AppFactory.createButton("scripteditor");

        inputField = AppFactory.createTextField(10);
        inputField.addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent event) {
            }

            // The field is trimmed and written back before notifying, so "  foo " becomes "foo" in
            // both the field and the callbacks. Callbacks run in registration order on every focus
            // loss, even if the text did not change.
            public void focusLost(FocusEvent event) {
                String t = inputField.getText().trim();
                inputField.setText(t);
                Iterator i = scriptListeners.iterator();
                while (i.hasNext()) {
                    StringCallback sl = (StringCallback) i.next();
                    sl.handle(t);
                }
            }
        });

        scriptCombo = AppFactory.createChoice();
        for (int i = 0; i < engines.size(); i++) {
            EditorMode f = (EditorMode) engines.get(i);
            scriptCombo.add(f.getHelpText());
        }

        scriptCombo.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent ie) {
                // A change of selection also produces a DESELECTED event; filtering for SELECTED
                // gives listeners one call per change, carrying the new index.
                if (ie.getStateChange() == ItemEvent.SELECTED) {
                    int selectedIndex = scriptCombo.getSelectedIndex();
                    Iterator i = selectionListeners.iterator();
                    while (i.hasNext()) {
                        ((IndexListener) i.next()).onIndexChanged(selectedIndex);
                    }
                }
            }
        });

        Container toolbar = Box.createHorizontalBox();
        toolbar.add(Box.createHorizontalStrut(5));
        toolbar.add((Component) inputField);
        toolbar.add(Box.createHorizontalStrut(10));
        toolbar.add((Component) scriptCombo);

        toolbar.add(Box.createHorizontalStrut(10));
        // Glue takes up the free width, so the buttons stay against the right edge while the field
        // and choice stay on the left.
        toolbar.add(Box.createHorizontalGlue());
        toolbar.add((Component) interruptButton);
        toolbar.add(Box.createHorizontalStrut(10));
        toolbar.add((Component) playButton);
        toolbar.add(Box.createHorizontalStrut(10));
        toolbar.add((Component) editorOpenButton);
        toolbar.add(Box.createHorizontalStrut(5));
        return toolbar;
    }


    public void addEditorFocusListener(FocusListener focusListener) {
        editorPane.addFocusListener(focusListener);
    }

    /**
     * Disabling also clears the field, so no earlier script's label stays visible while editing is
     * off.
     */
    private void setInputEnabled(boolean enabled) {
        if (!enabled) {
            inputField.setText("");
        }
        inputField.setEnabled(enabled);
    }

    public void addEditorKeyListener(KeyListener keyQuoteHandler) {
        editorPane.addKeyListener(keyQuoteHandler);
    }

    public void addEditorMouseListener(MouseListener mouseQuoteHandler) {
        editorPane.addMouseListener(mouseQuoteHandler);
    }

    public void setEditorInputMap(int window, InputMap map) {
        editorPane.setInputMap(window, map);
    }

    public ActionMap getEditorActionMap() {
        return editorPane.getActionMap();
    }

    /**
     * Inserts a double quote at the caret with the bracket highlighter's first style, without
     * going through the key handlers. It must run on the event thread; a bad caret position is
     * only logged.
     */
    public void insertQuote() {
        SwingUtil.assertEventThread();
        try {
            editorPane.getDocument().insertString(editorPane.getCaretPosition(), "\"", BracketHighlighter.col1Style);
        } catch (BadLocationException ble) {
            logger.error("programming error while inserting quote", ble);
        }
    }

    public void setScriptText(String s) {
        SwingUtil.assertEventThread();
        editorPane.setText(s);
    }

    public String getScriptText() {
        return editorPane.getText();
    }


    public void moveCaretToEnd() {
        editorPane.setCaretPosition(editorPane.getText().length());
    }

    public InputMap getEditorInputMap(int window) {
        return editorPane.getInputMap(window);
    }

    /**
     * The old key and script are not used. The update is posted with `invokeLater`, so it runs on
     * the event thread whatever thread calls this.
     */
    public void notifyPair(String oldKey, Script oldScript, final String newKey, final Script newScript) {
        SwingUtil.invokeLater(new Runnable() {
            public void run() {
                editorPane.setEnabled(true);
                // A null key and the key "nothing" both lead to a disabled pane with the
                // no-selection text, overriding the enable just above; "shell" keeps the pane
                // enabled but shows the shell text.
                if (newKey == null) {
                    editorPane.setEnabled(false);
                    setInputEnabled(false);
                    editorPane.setText(Localizer.lookup("scripts.noselection"));
                } else if (newKey.equals("nothing")) {
                    editorPane.setEnabled(false);
                    setInputEnabled(false);
                    editorPane.setText(Localizer.lookup("scripts.noselection"));
                } else if (newKey.equals("shell")) {
                    editorPane.setEnabled(true);
                    setInputEnabled(false);
                    editorPane.setText(Localizer.lookup("scripts.shell"));
                } else if (newScript == null) {
                    editorPane.setEnabled(true);
                    setInputEnabled(false);
                    editorPane.setText(Localizer.lookup("scripts.enterscript"));
                } else {
                    setInputEnabled(true);

                    if (newScript.getLabel() == null) {
                        inputField.setText("");
                    } else {
                        inputField.setText(newScript.getLabel());
                    }
                    // The tooltip shows the help text of the script's own engine; the selected
                    // item of the choice is left unchanged.
                    scriptCombo.setTooltip(newScript.getEngine().getHelpText());
                    editorPane.setText(newScript.getSource());
                    // Moves the caret to the start so the view opens at the top of the new source
                    // rather than wherever `setText` left it.
                    editorPane.setCaretPosition(0);
                }
            }
        });
    }

    /**
     * Marks characters from i up to j with the alarm background and leaves the caret at i with no
     * selection. For i = 5 and j = 9, characters 5 to 8 are marked. Must run on the event thread.
     */
    public void selectRange(int i, int j) {
        SwingUtil.assertEventThread();
        // The whole text is first reset to the white background, so a range marked by an earlier
        // call is cleared before the new one is applied; attributes are merged, not replaced.
        editorPane.selectAll();
        editorPane.setCharacterAttributes(BracketHighlighter.whiteBackStyle, false);
        editorPane.setCaretPosition(i);
        editorPane.setSelectionStart(i);
        editorPane.setSelectionEnd(j);
        editorPane.setCharacterAttributes(BracketHighlighter.alarmBackStyle, false);
        // Collapsing the selection keeps the applied background visible without leaving the range
        // selected.
        editorPane.setSelectionStart(i);
        editorPane.setSelectionEnd(i);
        editorPane.setCaretPosition(i);
    }

    public void setFieldEnabled(boolean b) {
        inputField.setEnabled(b);
    }

}
