package de.telnetec.actions.scripting;

import app.ui.AppContext;
import app.ui.AppFactory;
import app.ui.AppWindow;
import app.ui.BracketHighlighter;
import app.ui.ConsolePane;
import app.ui.DispatchAction;
import app.ui.DispatcherListener;
import app.ui.DrawContext;
import app.ui.EditorMode;
import app.ui.Evaluable2;
import app.ui.IndexListener;
import app.ui.Localizer;
import app.ui.MessageSink;
import app.ui.PairListener;
import app.ui.ResettableComponent;
import app.ui.Script;
import app.ui.ScriptAssignments;
import app.ui.ScriptEditorPanel;
import app.ui.ScriptTree;
import app.ui.ScriptValue;
import app.geometry.Settings2;
import app.ui.StringCallback;
import app.ui.SwingUtil;
import app.ui.Updatable;
import app.ui.ValueListener2;
import app.ui.WindowCloseHandler;
import app.ui.EvaluationRunnable;

import de.telnetec.ports.Dispatcher;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

/**
 * The action to open the script editor window. The window shows the script
 * list on the left side, and the script editor above the output panel on the
 * right side.
 */
public class OpenScriptFrame extends DispatchAction {
    
    final private static Logger logger = Logger.getLogger("de.telnetec.actions.scripting.OpenScriptFrame");
    
    /**
     * The scripts of the current dispatcher.
     */
    private ScriptAssignments scriptTree;

    /**
     * The script list on the left side.
     */
    private ScriptTree scriptStore;

    /**
     * The panel on the bottom that shows script output, shell output and error
     * messages. A ConsolePane.
     */
    private ConsolePane outputPanel;

    /**
     * The actual script editor (in the upper right part of the window)
     */
    private ScriptEditorPanel editor;

    /**
     * The compiler of the current script.
     */
    private EditorMode compiler;

    /**
     * Highlights brackets in the editor as necessary.
     */
    private BracketHighlighter inputField;

    /**
     * The number of commands entered into the shell. The first entry is 0.
     */
    private int historySize;

    /**
     * The index of the current displayed command line in the history. When it
     * equals historySize, the saved input is shown.
     */
    private int historyIndex;

    /**
     * The array that contains all past command lines.
     */
    private ArrayList history = new ArrayList();

    /**
     * The input field content before the user pressed "up" for the first time.
     */
    private String savedInput;

    /**
     * The input map used by the editor.
     */
    private InputMap inputMap;

    /**
     * The actual window.
     */
    private AppWindow frame;

    /**
     * Initialize the script editor panel.
     * 
     * This registers the listeners and key bindings of the editor.
     */
    private void initEditor() {
        compiler = dispatcher.getCompilerByName("de.telnetec.geometry.formula.CindyScriptCompiler");
        editor = new ScriptEditorPanel(dispatcher.getModes());

        editor.addEditorFocusListener(new FocusListener() {
            boolean shiftKeysBound;

            public void focusGained(FocusEvent e) {
                logger.debug("focus gained. curKey = " + scriptStore.getSelectionKey() + "; script = "
                        + scriptStore.getSelectedScript());

                if (scriptStore.getSelectionKey().equals("shell")) {
                    // The shell placeholder text is cleared only once, and the shift UP and DOWN
                    // history keys are bound at that moment; shiftKeysBound records this so they
                    // can be removed later.
                    if (editor.getScriptText().equals(Localizer.lookup("scripts.shell"))) {
                        editor.setScriptText(""); 

                        // shift up and down browse the shell history
                        inputMap.put(KeyStroke.getKeyStroke("shift UP"), "up");
                        inputMap.put(KeyStroke.getKeyStroke("shift DOWN"), "down");
                        shiftKeysBound = true;
                    }

                    // The field is disabled while the shell entry is selected.
                    editor.setFieldEnabled(false);

                } else if (scriptStore.getSelectedScript() == null) { // no script
                                                                      // selected in
                                                                      // list => add
                                                                      // new one
                    if (shiftKeysBound) {
                        // remove the shell history bindings
                        inputMap.remove(KeyStroke.getKeyStroke("shift UP"));
                        inputMap.remove(KeyStroke.getKeyStroke("shift DOWN"));
                        shiftKeysBound = false;
                    }
                    editor.setFieldEnabled(true);

                    // Focusing the editor with a category selected but no script creates an empty
                    // script there. Custom action scripts get the Cdy compiler, all others the
                    // current compiler.
                    boolean isCdyScript = scriptStore.getSelectionKey().equals("customActionScripts");
                    // create a new script of the desired type
                    TreePath p = scriptTree.addScript(isCdyScript ? "de.telnetec.parser.CdyCompiler"
                            : compiler.getDescription(), null, scriptStore.getSelectionKey(), "");

                    scriptStore.selectPath(p);
                }
            }

            public void focusLost(FocusEvent e) {

            }
        });

        KeyListener keyHandler = new KeyListener() {
            public void keyTyped(KeyEvent e) {
                // Each typed key restarts the highlighter timer at 500 ms.
                inputField.resetTimer(500);
            }

            public void keyPressed(KeyEvent e) {
            }

            public void keyReleased(KeyEvent e) {
                // Brackets are rehighlighted after every key except shift combined with an action
                // key, such as shift UP and DOWN for history browsing.
                if (!e.isShiftDown() || !e.isActionKey()) {
                    inputField.highlightBrackets();
                }
            }
        };

        MouseAdapter mouseHandler = new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                inputField.highlightBrackets();
            }
        };

        editor.addEditorKeyListener(keyHandler);
        editor.addEditorMouseListener(mouseHandler);

        // Initially, use the CindyScript compiler
        setCompiler(compiler);

        // Key bindings for shift-enter and quotes
        inputMap = new InputMap();
        inputMap.put(KeyStroke.getKeyStroke("shift ENTER"), "textEntered");
        inputMap.put(KeyStroke.getKeyStroke("typed \""), "quote");
        // The editor's own map becomes the parent, so its bindings still work and only these keys
        // are taken over.
        inputMap.setParent(editor.getEditorInputMap(JComponent.WHEN_FOCUSED));
        editor.setEditorInputMap(JComponent.WHEN_FOCUSED, inputMap);

        editor.getEditorActionMap().put("textEntered", new AbstractAction("textEntered") {
            public void actionPerformed(ActionEvent e) {
                if (scriptStore.getSelectionKey().equals("shell")) {
                    // Shell commands are posted to the dispatcher rather than run inside the key
                    // action.
                    Dispatcher.taskQueue.post(new ResettableComponent() {
                        public void execute() {
                            runShellCommand();
                        }
                    });
                } else {
                    applyScript();
                }
            }
        });

        editor.getEditorActionMap().put("quote", new AbstractAction("quote") {
            public void actionPerformed(ActionEvent e) {
                editor.insertQuote();
                inputField.refresh();
            }
        });

        AbstractAction downAction = new AbstractAction("down") {
            public void actionPerformed(ActionEvent e) {
                if (!scriptStore.getSelectionKey().equals("shell"))
                    return;
                // Down moves toward the live line, and historyIndex never goes past historySize.
                // Reaching historySize brings back the text saved by the first "up" instead of a
                // history entry.
                if (historyIndex < historySize) {
                    ++historyIndex;
                    if (historySize == historyIndex) {
                        editor.setScriptText(savedInput);
                    } else {
                        editor.setScriptText((String) history.get(historyIndex));
                    }
                }
            }
        };
        AbstractAction upAction = new AbstractAction("up") {
            public void actionPerformed(ActionEvent e) {
                if (!scriptStore.getSelectionKey().equals("shell"))
                    return;
                // The live input is saved only when leaving the live line, so repeated "up"
                // presses keep the text typed before browsing.
                if (historySize == historyIndex)
                    savedInput = editor.getScriptText();
                // At index 0 the oldest command stays shown and nothing changes.
                if (historyIndex > 0) {
                    --historyIndex;
                    String comm = (String) history.get(historyIndex);
                    editor.setScriptText(comm);
                }
            }
        };

        editor.getEditorActionMap().put("up", upAction);
        editor.getEditorActionMap().put("down", downAction);

        editor.addInterruptListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The editor text is copied into the selected script before applying.
                if (scriptStore.getSelectedScript() != null)
                    scriptStore.getSelectedScript().setSource(editor.getScriptText());
                editor.getEditorActionMap().get("textEntered").actionPerformed(e);
            }
        });
        editor.addPlayListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispatcher.refresh();
                // Marks the script set as modified after a refresh.
                scriptTree.modified = true;
            }
        });
        editor.addScriptListener(new StringCallback() {
            public void handle(String s) {
                if (scriptStore.getSelectedScript() == null)
                    return;
                // An empty label is stored as null rather than as an empty string.
                if (s.equals(""))
                    scriptStore.getSelectedScript().setLabel(null);
                else
                    scriptStore.getSelectedScript().setLabel(s);
            }
        });
        editor.addSelectionListener(new IndexListener() {
            public void onIndexChanged(int i) {
                EditorMode e = (EditorMode) dispatcher.getModes().get(i);
                if (scriptStore.getSelectedScript() != null)
                    scriptStore.getSelectedScript().setEngine(e);
                // setCompiler runs before the field is updated; its parameter hides the field, so
                // the order here does not change which compiler it uses.
                setCompiler(e); // update highlighting etc
                compiler = e;
            }
        });

    }

    /**
     * Apply the script in the editor panel.
     * 
     */
    private void applyScript() {
        boolean isCdyScript = scriptStore.getSelectionKey().equals("customActionScripts");

        // Custom action scripts reset the application context before their new source is applied.
        if (isCdyScript) {
            AppContext.getInstance().reset();
        }

        // apply the currently selected script
        scriptStore.getSelectedScript().setSource(editor.getScriptText());
        if (isCdyScript) {
            scriptStore.getSelectedScript().setEngine(dispatcher.getCompilerByName("de.telnetec.parser.CdyCompiler"));

            // Storing the script is deferred to the event queue and reads the editor text at that
            // time.
            SwingUtil.invokeLater(new ResettableComponent() {
                public void execute() {
                    dispatcher.storeScript(editor.getScriptText(), "Name");
                }
            });

        } else
            scriptTree.addEventsListener();

        dispatcher.kernel.modified = true;
        // A zero delay makes the highlighter refresh at once after applying.
        inputField.resetTimer(0);
    }

    /**
     * Create the bracket highlighter of the given compiler for the editor.
     * 
     * @param compiler
     *            The compiler to use.
     */
    private void setCompiler(EditorMode compiler) {
        // The old highlighter is stopped before it is replaced, so two highlighters never run on
        // the same pane.
        if (inputField != null)
            inputField.stop();
        inputField = compiler.createOptions(editor.editorPane);
    }

    /**
     * Run the String in the editor as a shell command.
     */
    private void runShellCommand() {
        // The text is read before the deferred clear below runs, so the command sent is what was
        // typed.
        String command = editor.getScriptText();
        SwingUtil.invokeLater(new Runnable() {
            public void run() {
                editor.setScriptText("");
                editor.moveCaretToEnd();
            }
        });
        // Each run appends to the history and puts the index back on the live line. After three
        // commands historySize and historyIndex are both 3, so the next "up" shows history.get(2).
        history.add(command);
        ++historySize;
        historyIndex = historySize;
        outputPanel.printInput(historySize, command);
        // The compiler is made active and enabled only for the length of this one compile, and
        // both flags are switched off again in reverse order afterwards.
        compiler.setActive(true);
        compiler.setEnabled(true);
        // A parse error (isDefined) prints its message; an engine that reported it already gives null.
        Evaluable2 code = compiler.createElement(command, "Shell");
        ScriptValue s = code == null ? null : code.isDefined() ? (ScriptValue) code : code.evaluate();
        if (s != null) {
            String out = s.format(dispatcher.formats);
            // An empty result is printed as "(no output)" so every numbered input gets a visible
            // answer; a null value prints nothing.
            if (out.equals(""))
                out = "(no output)";
            outputPanel.printOutput(historySize, out);
        }
        compiler.setEnabled(false);
        compiler.setActive(false);
        dispatcher.redrawPending = true;
        Dispatcher.viewRefresher.refresh(dispatcher);

    }

    /**
     * The window is built on the event thread, as the console's is: the action's task runs
     * beside it, and the editor's text pane must not be filled while it is painted.
     */
    public void execute(final DrawContext dc, final boolean silent) {
        SwingUtil.runOnEventThread(new Runnable() {
            public void run() {
                open(dc, silent);
            }
        });
    }

    /**
     * Open and show the script editor for the executed Dispatcher.
     * 
     * @param dc DrawContext.
     * @param silent Boolean parameter.
     */
    private void open(DrawContext dc, boolean silent) {
        // The window is built only on the first call; later calls just show it again.
        if (frame != null) {
            frame.show();
        } else {
            scriptTree = dispatcher.getAssignments();

            frame = AppFactory.createWindow(dispatcher.translate(Localizer.lookup("scripteditor")), "scripteditor"); //$NON-NLS-1$
            // Keeps the title in the dispatcher's language when the dispatcher changes.
            dispatcher.addListener(new DispatcherListener() {
                public void dispatcherChanged(Dispatcher dispatcher) {
                    frame.setTitle(dispatcher.translate(Localizer.lookup("scripteditor"))); //$NON-NLS-1$
                }
            });

            scriptTree.addUpdateListener(new Updatable() {
                public void update() {
                    frame.repaint();
                }
            });

            // initEditor must run before editor.getPanel() and scriptStore.setEditor() below use
            // the editor.
            initEditor();

            outputPanel = new ConsolePane();

            JScrollPane outputScroll = new JScrollPane(outputPanel.getComponent());
            outputScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            outputScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

            JSplitPane editorSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, editor.getPanel(), outputScroll);
            editorSplit.setResizeWeight(0.75);

            scriptStore = new ScriptTree(scriptTree);

            scriptStore.addPairListener(new PairListener() {
                public void notifyPair(String oldKey, Script previous, String newKey, Script current) {
                    // On a change of selection the editor text is saved into the script being
                    // left. A script left with only whitespace is removed instead.
                    if (previous != null) {
                        String content = editor.getScriptText();
                        if (content.trim().equals("")) {
                            scriptTree.removeScript(previous, oldKey);
                        } else {
                            previous.setSource(content);
                            scriptTree.addEventsListener();
                        }
                    }
                    // The output panel and highlighter follow the newly selected script's kind and
                    // engine.
                    if (current != null) {
                        outputPanel.showText(current.getKind());
                        setCompiler(current.getEngine());
                    }
                }
            });

            scriptStore.setEditor(editor);
            JScrollPane scriptScroll = new JScrollPane(scriptStore.getComponent(), JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                    JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

            JSplitPane mainSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, scriptScroll, editorSplit);

            frame.addComponent(mainSplit, BorderLayout.CENTER);

            frame.addWindowListener(WindowCloseHandler.getDefault());
            frame.addWindowListener(new WindowAdapter() {
                public void windowActivated(WindowEvent e) {
                }

                public void windowDeactivated(WindowEvent e) {
                    // Leaving the window applies script events as well.
                    scriptTree.addEventsListener();
                }
            });

            // A window narrower or lower than 100 pixels is packed to its preferred size.
            if (frame.getBounds().width < 100 || frame.getBounds().height < 100)
                frame.pack();

            // Registered before it is shown, and only in multi-window mode.
            registerWindow(frame);
            frame.show();

            /**
             * The following 2 listeners redirect the messages of the scripts
             * to the output panel and pass evaluated values to the editor.
             */
            scriptTree.addOutputListener(new MessageSink() {
                public void showWarning(String message) {
                    outputPanel.printError(message);
                }

                public void showError(String errorMessage) {
                    outputPanel.printMessage(errorMessage);
                }

                public void showInfo(String script) {
                    outputPanel.showText(script);
                }
            });

            scriptTree.addAssignmentListener(new ValueListener2() {
                public void valueChanged(String key, Evaluable2 evaluable) {
                    // Evaluated values reach the editor on the event thread.
                    SwingUtil.invokeLater(new EvaluationRunnable(evaluable, editor));
                }
            });
        }
    }

    /**
     * Register the given window when multiple windows are used.
     * 
     * @param frame The window to register.
     */
    private void registerWindow(AppWindow frame) {
        if (Settings2.multiWindow) {
            AppContext ac = AppContext.getInstance();
            ac.addWindow(ac.getWindowList(), frame, true);
        }
    }
}
