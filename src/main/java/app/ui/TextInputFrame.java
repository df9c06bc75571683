package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Window for stepwise input. Each accepted stage appears as a clickable word panel with a split
 * panel below it, then the editable field, then the later stages greyed out. Mouse clicks on stage
 * panels select the stage to edit.
 */
public class TextInputFrame extends MouseAdapter {

    private static final Logger log = Logger.getLogger("de.telnetec.contrib.textinput.gui.TextRecognitionFrame");

    /** the main frame */
    public AppWindow frame;
    /** the current version of the parser */
    private StepChain parser;
    /** the editable input field */
    public FormulaEditor inputField;
    /** the options panel showing stuff the user might want to choose from */
    private TextInputOptionsPanel history = new TextInputOptionsPanel();
    /** panel shown below the input field */
    private ParserControls keyHandler = new ParserControls(this);
    /** the index of the currently active panel */
    private int currentIndex;

    private Vector buttons = new Vector();

    private Vector widgets = new Vector();

    private int buttonWidth;

    /** flag for showing flashing efect */
    public static boolean flashing = false;
    /** lock for flashing synchronization */
    public static Object flashLock = new Object();

    public TextInputFrame(String dn) {

        // create the main window
        frame = AppFactory.createHandle("Texteingabe");
        frame.setLayoutManager(new EasyLayout());
        frame.addWindowListener(WindowCloseHandler.getDisposing());
        // create the input field
        inputField = AppFactory.createTextNode("", 5, 30, 3);
        inputField.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent ke) {
                // Removes the one character before the caret before parsing. With the caret at 0,
                // nothing is removed.
                if (history.isOnEnter() && ke.getKeyCode() == KeyEvent.VK_ENTER) {
                    String s = inputField.getText();
                    int p = inputField.getCaretPosition();
                    if (p > 0) {
                        s = s.substring(0, p - 1) + s.substring(p, s.length());
                        inputField.setText(s);
                    }
                    refresh();
                }

                // '!' always triggers a refresh; '.' does so only when that option is on.
                if ((history.isOnPoint() && ke.getKeyChar() == '.')
                        || ke.getKeyChar() == '!') {
                    refresh();
                }

                // Up and down switch stages only with the caret at the very start or end of the
                // text, so normal caret movement inside the text still works.
                if (ke.getKeyCode() == KeyEvent.VK_UP && (currentIndex > 0)
                        && inputField.getCaretPosition() == 0)
                    showIndex(currentIndex - 1);

                if (ke.getKeyCode() == KeyEvent.VK_DOWN
                        && (currentIndex < parser.size())
                        && inputField.getCaretPosition() == inputField.getText()
                                .length())
                    showIndex(currentIndex + 1);
            }
        });
        // create and show first stage of the parsing game
        parser = new StepChain(dn);
        frame.setVisible(true);
        keyHandler.invalidate();
        showIndex(0);
    }

    /** after the user pressed enter, to control the parser, the view gets refreshed */
    public void refresh() {
        // Rejected input flashes the field and leaves all stage panels unchanged.
        if (!parser.extend(currentIndex, inputField.getText())) {
            /*)
             * If the new input is rejected there is a nifty effect to indicate this error.
             */
            flashInput();
            return;
        }

        // A rebuild that throws UnsupportedOperationException is treated like rejected input.
        try {
            parser.rebuild();
        } catch (UnsupportedOperationException e) {
            flashInput();
            return;
        }

        // Rebuilds one word panel and one split panel per stage, reusing existing vector slots.
        // Slots beyond the number of stages are left in place.
        for (int i = 0; i < parser.size(); i++) {
            // buttonWidth is the field width measured during the last showIndex call.
            Component newWord = new WordsPanel(parser.getState(i), buttonWidth);
            newWord.addMouseListener(this);

            SplitPanel newHider = new SplitPanel(parser, parser.getSize(i - 1), parser
                    .getSize(i));

            if (i < buttons.size()) {
                buttons.set(i, newWord);
                widgets.set(i, newHider);
            }
            else {
                buttons.add(newWord);
                widgets.add(newHider);
            }

        }

        // After a successful extension, editing continues after the last stage.
        showIndex(parser.size());
    }

    public void mouseClicked(MouseEvent e) {
        showIndex(buttons.indexOf(e.getSource()));
    }

    /** show the stages up to index followed by the editor */
    public void showIndex(int index) {
        frame.removeAll();
        if (Preferences.getBoolean("textinput.options.enabled"))
            frame.addPanel("cn", history);

        int i;
        for (i = 0; i < index; i++) {
            frame.addPanel("c", (WordsPanel) buttons.get(i));
            frame.addPanel("cn", (SplitPanel) widgets.get(i));
        }

        // add an invisible panel of fixed width so the window doesn't get too small
        if (index > 0) {
            frame.addPanel("c", AppFactory.createSpacer(buttonWidth));
            frame.addPanel("c", AppFactory.createSpacer(30));
            // This split panel uses the size of the stage just before index.
            int last = parser.getSize(index - 1);
            frame.addPanel("cn", new SplitPanel(parser, last, last + 1, SplitPanel.FALSE_VALUE));
        }

        currentIndex = index;
        frame.addPanel("c+", inputField);
        // Measured after the field is added; used for new word panels and the spacer on the next
        // call.
        buttonWidth = inputField.getPreferredSize().width;

        frame.addPanel("cn", keyHandler);
        // i equals index here, so the field receives the label of the selected stage.
        inputField.setText(parser.getLabel(i));
        i++;

        for (; i < parser.size(); i++) {
            FormulaEditor w = AppFactory
                    .createTextNode(parser.getLabel(i), 5, 30, 3);
            w.setEditable(false);
            w.setForeground(Color.lightGray);
            frame.addPanel("cn", w);
        }

        frame.invalidate();
        frame.pack();
        frame.repaint();
        inputField.requestFocus();
    }

    public void hideInput() {
        inputField.setEditable(false);
        parser.getLast().suspend();
    }

    public void showInput() {
        parser.getLast().resume();
        inputField.setEditable(true);
    }

    /*)
     * contains an synchronized part which runs at most once at a time
     * to flash the focus field twice red
     */
    public void flashInput() {
        // Flashes on its own thread so the sleeps do not block the caller. The flag, guarded by
        // flashLock, makes overlapping calls return without flashing.
        new Thread(new Runnable() {
            public void run() {
                // only the first thread to enter here is alowed to go ...
                synchronized (flashLock) {
                    if (flashing)
                        return;
                    else
                        flashing = true;
                }
                // The saved background is restored after each red phase and on interrupt. One full
                // flash takes about 250 + 150 + 250 = 650 ms.
                Color background = inputField.getBackground();
                try {
                    inputField.setBackground(Color.red);
                    Thread.sleep(250);
                    inputField.setBackground(background);

                    Thread.sleep(150);

                    inputField.setBackground(Color.red);
                    Thread.sleep(250);
                    inputField.setBackground(background);

                } catch (InterruptedException e) {
                    log.warn("parsingFailed interrupted");
                    inputField.setBackground(background);
                }
                // Cleared under the same lock so a later flash can start.
                synchronized (flashLock) {
                    flashing = false;
                }
            }
        }).start();
    }

    public void close() {
        frame.setVisible(false);
        frame.dispose();
        // A result is shown only if at least one stage exists.
        if (parser.size() > 0)
            ConstructionResult.show(parser.getLast());
    }

    public StepChain getParser() {
        return parser;
    }

    public static TextInputOptionsPanel getHistory(TextInputFrame p) {
        return p.history;
    }

    public static int getCurrentIndex(TextInputFrame p) {
        return p.currentIndex;
    }

    public static StepChain getParserOf(TextInputFrame p) {
        return p.parser;
    }

    public static Logger getLog() {
        return log;
    }

}
