/*
 * A drawing mode for creating and editing text elements and for renaming element labels through an
 * inline text dialog. In the select state, a drag tries a text element first. A hit opens the
 * dialog with that text so it can be replaced; any other labelled element opens a rename dialog;
 * empty space starts a new Text algorithm. While the dialog is open, further drags insert the
 * picked element's text or name into it. When text is entered, applyText either instantiates the
 * new text element (deleting the original and recording that delete when editing) or renames the
 * label, swapping names when the new one is taken, then resetEditor returns to selecting. The drag
 * must come first, because it fills startX, startY, port, vec, oldText and originalElement, which
 * applyText reads.
 */
package de.telnetec.modes;

import app.ui.ActiveTextDialog;
import app.ui.AbstractMode;
import app.ui.DeleteElementsCommand;
import app.ui.Dialogs;
import app.ui.Dispatcher2;
import app.ui.DrawableElement;
import app.ui.ElementUndoCommand;
import app.ui.Messages;
import app.ui.Vector2D;
import app.ui.DrawContext;
import app.ui.TextElementBase;
import app.ui.TextElementFilter;
import app.ui.UndoStack;

import de.telnetec.algorithms.Calculation;
import de.telnetec.algorithms.Text;
import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.awt.event.MouseEvent;
import java.util.Vector;
import javax.swing.JOptionPane;

public class AddText extends AbstractMode {
    private static final org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger("de.telnetec.modes.AddText");

    /**
     * Tried before any other pick in the select state, so a drag on a text edits its content
     * rather than its label.
     */
    public final TextElementFilter pickFilter = new TextElementFilter();
    public ActiveTextDialog inputDialog;

    /**
     * First output of the Text algorithm created on the drag; applyText sets its dock position and
     * instantiates it.
     */
    public PGElement textElement;
    /**
     * Screen position of the opening drag; when an existing text is replaced, applyText overwrites
     * them with the original element's screen position.
     */
    public int startX, startY;
    public DrawContext port;
    public Vec vec;

    /**
     * Non-null exactly when an existing text is being replaced; applyText uses it as the edit flag
     * for keeping the position, deleting the original and copying its docking.
     */
    private String oldText;
    private Text textAlgorithm;
    public boolean multiLine = false;
    /**
     * Only set on the edit path, together with a non-null oldText.
     */
    private PGElement originalElement;
    /**
     * Element whose label the rename state changes.
     */
    public PGElement editedElement;

    /**
     * Scratch target for world-to-screen conversion in applyText.
     */
    public Vector2D point = new Vector2D();

    public int mode; // 0=changeLabel, 1=changeText, 2=select

    /**
     * Filled lazily by the first pick that needs it, through loadClass.
     */
    public static Class pgElementClass;

    /**
     * In states 0 and 1 a drag only feeds the open dialog; only state 2 picks a target and opens a
     * new dialog.
     */
    public void mouseDragged(MouseEvent e, Vec vec, DrawContext p) {

        switch (mode) {
        case 0:
            showLabel(e, p);
            break;
        case 1:
            showText(e, p);
            break;
        case 2:
            DrawableElement dp = p.pickElement(pickFilter, e.getX(), e.getY());
            if (dp == null) {
                // No text was hit, so any element is tried; a hit switches to renaming its label.
                DrawableElement label = p.pickElement(pgElementClass != null ? pgElementClass : (pgElementClass = loadClass("de.telnetec.geometry.PGElement")), e.getX(), e.getY(), true);
                if (label != null) {
                    mode = 0;
                    editedElement = label.element;
                    if (editedElement != null) {

                        if (logger.isDebugEnabled())
                            logger.debug("Editing label: " + editedElement.name);
                        // Returns before startX, startY, port and vec are set, because renaming
                        // needs no position.
                        this.inputDialog = ActiveTextDialog.create("changeName", editedElement.name, p, e, this, multiLine );
                    }
                    return;
                } else {
                    logger.debug("creating new Text");
                    mode = 1;
                    oldText = null;
                    // A fresh Text algorithm is built here; its first output is the element placed
                    // later.
                    textAlgorithm = new Text();
                    textElement = textAlgorithm.getOutputs()[0];

                }
            } else {
                if (logger.isDebugEnabled())
                    logger.debug("Editing old Text: " + ((Text) dp.element.algorithm).getText());
                mode = 1;
                // Even when editing, a new Text algorithm is created; the original element is
                // removed and replaced in applyText rather than changed in place.
                oldText = ((Text) dp.element.algorithm).getText();
                originalElement = dp.element;
                textAlgorithm = new Text();
                textElement = textAlgorithm.getOutputs()[0];
            }

            // For a new text oldText is null, so the dialog opens without preset text.
            this.inputDialog = ActiveTextDialog.create("enterText", oldText, p, e, this, multiLine );
            this.startX = e.getX();
            this.startY = e.getY();
            this.port = p;
            this.vec = vec;

            break;
        }
    }

    /**
     * Inserts a text element's own text when its algorithm is Text or Calculation, and nothing for
     * other algorithms. Any non-text element is inserted as a name reference: an element named A
     * inserts @$"A".
     */
    private void showText(MouseEvent e, DrawContext p) {

        DrawableElement dp = p.pickElement(pgElementClass != null ? pgElementClass : (pgElementClass = loadClass("de.telnetec.geometry.PGElement")), e.getX(), e.getY(), true);
        if (dp != null) {
            PGElement found = dp.element;
            if (found != null) {
                if (found instanceof TextElementBase) {
                    if (found.algorithm instanceof Text) {
                        inputDialog.insertText(((Text) found.algorithm).getText());
                    } else if (found.algorithm instanceof Calculation) {
                        inputDialog.insertText(((Calculation) found.algorithm).getText());
                    }
                } else {
                    inputDialog.insertText("@$\"" + found.name + "\"");
                }
            }
        }
    }

    /**
     * Rename counterpart of showText: a picked element's name is inserted as is.
     */
    private void showLabel(MouseEvent e, DrawContext p) {

        DrawableElement dp = p.pickElement(pgElementClass != null ? pgElementClass : (pgElementClass = loadClass("de.telnetec.geometry.PGElement")), e.getX(), e.getY(), true);
        if (dp != null) {
            PGElement found = dp.element;
            if (found != null) {
                inputDialog.insertText(found.name);
            }
        }
    }

    public void resetTool() {
        super.resetTool();
        mode = 2;
    }

    /**
     * Any state other than 2 means a dialog is open, so it is cancelled.
     */
    public void onStart() {
        if (mode != 2) {
            inputDialog.cancel();
        }
    }

    public void resetEditor() {
        inputDialog = null;
        mode = 2;
    }

    /**
     * The units argument is not used here.
     */
    public void onTextEntered(String text, int units) {
        applyText(text);
    }

    public void applyText(String text) {
        Dispatcher2.update();
        switch (mode) {
        case 1:  // create the text element, replacing the old one when editing
        {
            DeleteElementsCommand undoCommand = null;
            if (oldText != null) { // we are editing an existing text
                // keep the original position
                vec.set(((TextElementBase) originalElement).dockPosition);
                port.transform.toScreen(((TextElementBase) originalElement).dockPosition, point);
                startX = (int) point.xCoord;
                startY = (int) point.yCoord;
            }
            // For a new text this turns the drag point into world coordinates for the element's
            // dock position.
            port.transform.fromScreen(startX, startY, ((TextElementBase) textElement).dockPosition);
            textElement.setDispatcher(dispatcher);
            // The text is set and the algorithm updated before instantiation, so the element is
            // created with its computed content.
            textAlgorithm.setText(text);
            textAlgorithm.update();

            // if replacing old element, we create delete command
            if (oldText != null) {
                Vector v = new Vector();
                // The delete command holds the original under its name, so undoing the replacement
                // can bring it back.
                v.add(new StringPGPair(originalElement.name, originalElement));

                // the new element takes the name of the old element
                textElement.name = originalElement.name;

                undoCommand = new DeleteElementsCommand(dispatcher, v);
                dispatcher.removeElement(originalElement);
            }

            // instantiate returns the element actually added; docking is applied to that object,
            // not to textElement.
            AbstractDockablePG newElement = (TextElementBase) dispatcher.instantiate(textElement);
            if (oldText != null) { // copy old label position, etc
                AbstractDockablePG src = (TextElementBase) originalElement;
                newElement.copyLabelTransform(src.getLabelTransform());
                newElement.dockElement = src.dockElement;
                newElement.dockOffset.setCoords(src.dockOffset.getXCoord(), src.dockOffset.getYCoord());
                newElement.dockParameter = src.dockParameter;
            } else {

                // A new text has no docking to copy, so it is placed at the drag point.
                port.placeElement(newElement, startX, startY, vec, dispatcher.kernel);
            }

            dispatcher.updateView();

            // For a new text undoCommand stays null and is recorded that way. commit closes the
            // undo group in both cases.
            dispatcher.history.record(undoCommand);
            dispatcher.history.commit();

            Dispatcher.viewRefresher.refresh(dispatcher);

            break;
        }

        case 0: { // we are renaming the label of an existing element
            // A null or unchanged name makes no change, but resetEditor below still runs.
            if (text == null || text.equals(editedElement.name))
                break;

            if (text.indexOf('"') != -1) { // Illegal character
                Dialogs.showMessage(Messages.lookup("illegalCharTitle"), Messages.lookup("illegalCharMessage"), true, null,
                    JOptionPane.ERROR_MESSAGE);
                break;
            }
            // Called before the name lookup and before any rename or swap.
            dispatcher.beginChange();
            PGElement exists = dispatcher.kernel.getElementByName(text);
            if (exists != null) { // we just have two different elements with the same label
                // Ask the user, if she wants to swap the names
                int retval = Dialogs.showChoice("alreadyKnownTitle", "alreadyKnownMessage", "cancel", "exchange", 1, 0);
                // Only a result of 1 performs the swap; any other result leaves both names
                // unchanged.
                if (retval == 1) {
                    // The swap goes through a free temporary name. Renaming P to Q while Q exists:
                    // temp is QTMP (QTMPX, QTMPXX and so on while taken), then P becomes QTMP, Q
                    // becomes P, and QTMP becomes Q. All three renames go into one UndoStack that
                    // is pushed as a single history entry.
                    String temp = text + "TMP";
                    String origName = editedElement.name;
                    while (dispatcher.kernel.getElementByName(temp) != null) {
                        temp += "X";
                    }
                    UndoStack commands = new UndoStack();
                    renameWithUndo(temp, commands, editedElement);
                    renameWithUndo(origName, commands, exists);
                    renameWithUndo(text, commands, editedElement);
                    dispatcher.history.push(commands);
                }
            } else { // This is just a rename. No big deal.
                // The undo command is built before the rename is made.
                ElementUndoCommand c = new ElementUndoCommand(dispatcher.kernel, editedElement);
                dispatcher.kernel.rename(editedElement, text);
                dispatcher.history.push(c);
            }
            Dispatcher.viewRefresher.refresh(dispatcher);
        }
        }
        // Runs after every branch, including the early breaks, so the mode always returns to
        // selecting.
        resetEditor();
    }

    public void onCancel(String text) {
        resetEditor();
    }


    /**
     * Each rename is followed by a refresh of the element's algorithm and pushed onto the shared
     * stack in call order.
     */
    private void renameWithUndo(String name, UndoStack commands, PGElement e) {
        ElementUndoCommand c = new ElementUndoCommand(dispatcher.kernel, e);
        dispatcher.kernel.rename(e, name);
        e.algorithm.refresh();
        commands.push(c);
    }

    public void setMultiLine(boolean multiLine) {
        this.multiLine = multiLine;
    }

    public boolean getMultiLine() {
        return multiLine;
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so callers
     * can use it inside expressions without try blocks.
     */
    public static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }
}
