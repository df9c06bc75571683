/*
 * A mode for creating or editing editable UI text elements, driven by the EditableText algorithm,
 * with a column count and a digit setting. In the select state a drag picks through UIPickFilter;
 * an EditableText hit is edited with its source preset, while a miss or any other hit starts a new
 * EditableText. A TextInputDialog opens preset with the algorithm's precision. The dialog calls
 * createText or onTextEntered with the text, the digits and the column string, and applyUIText
 * then positions, configures, instantiates and places the element, sets its appearance and records
 * history. The position handling and fields such as point, startX and port come from AddText.
 */
package de.telnetec.modes;

import app.ui.BoundEdit;
import app.ui.Command;
import app.ui.DrawableElement;
import app.ui.ElementFilter;
import app.ui.ElementNameEdit;
import app.ui.DrawContext;
import app.ui.TextElementBase;
import app.ui.TextInputDialog;

import de.telnetec.algorithms.EditableText;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.awt.event.MouseEvent;

public class AddUIText extends AddText {

    /**
     * Logs under the same category as AddText.
     */
    private static final org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger("de.telnetec.modes.AddText");
    public final ElementFilter UIPickFilter = new ElementFilter();

    /**
     * Non-null exactly when an existing EditableText is being edited; applyUIText uses it to keep
     * the position, attach the element and push an undo edit.
     */
    public String originalText;
    public EditableText editableText;

    public PGElement selectedElement = null;

    public void mouseDragged(MouseEvent e, Vec vec, DrawContext p) {

        switch (mode) {
        case 2:
            selectedElement = null;
            editableText = null;
            DrawableElement dp = p.pickElement(UIPickFilter, e.getX(), e.getY());
            if (dp == null) {
                editableText = null;
            } else {
                PGElement el = dp.element;
                // A hit is only taken when its algorithm is an EditableText.
                if (el.algorithm instanceof EditableText) {
                    editableText = (EditableText) el.algorithm;
                }
            }
            mode = 1;
            if (editableText != null) {
                originalText = editableText.getSource();
                textElement = editableText.getOutput()[0];
            } else {
                mode = 1;
                originalText = null;
                editableText = new EditableText();
                textElement = editableText.getOutputs()[0];
            }
            if (selectedElement == null) {
                // The precision of the picked or new EditableText presets the dialog.
                inputDialog = TextInputDialog.showTextDialog("enterText", originalText, p, e, this, multiLine, editableText.getPrecision());
            } else {
                mode = 2;
            }

            this.startX = e.getX();
            this.startY = e.getY();
            this.port = p;
            this.vec = vec;
            break;
        }
    }

    public void resetEditor() {
        inputDialog = null;
        mode = 2;
    }

    private int digits = 0;

    /**
     * The digits are kept in a field because applyUIText takes only the text and the column
     * string.
     */
    public void onTextEntered(String text, int i, String cols) {
        digits = i;
        applyUIText(text, cols);
    }

    /** The dialog's name for onTextEntered. */
    public void createText(String text, int i, String cols) {
        onTextEntered(text, i, cols);
    }

    public void applyUIText(String text, String cols) {
        switch (mode) {

        case 1:
            BoundEdit undoCommand = null;

            // The undo edit for a change is built before the text, position or settings are
            // modified.
            if (originalText != null && textElement instanceof TextElementBase) { // editing an existing text element
                ElementNameEdit c = new ElementNameEdit((TextElementBase) textElement, dispatcher);
                undoCommand = new BoundEdit(c, c, textElement, textElement, "TextChange");
            }

            // As in AddText, the old dock position goes to screen coordinates and back through
            // fromScreen, so an edited element stays where it was.
            if (originalText != null) {
                vec.set(((TextElementBase) textElement).dockPosition);
                port.transform.toScreen(((TextElementBase) textElement).dockPosition, point);
                startX = (int) point.xCoord;
                startY = (int) point.yCoord;
            }

            port.transform.fromScreen(startX, startY, ((TextElementBase) textElement).dockPosition);

            editableText.setText(text);
            editableText.setSource(text);
            // The column string must parse as an int; otherwise NumberFormatException is thrown
            // here, before anything is instantiated.
            editableText.setColumns(Integer.parseInt(cols));
            editableText.setDigits(digits);
            editableText.update();

            if (originalText != null) {
                // An edited element is attached to the kernel again before instantiation.
                dispatcher.kernel.attach(textElement, dispatcher);
            }

            TextElementBase newElement = (TextElementBase) dispatcher.instantiate(textElement);

            port.placeElement(newElement, startX, startY, vec, dispatcher.kernel);

            newElement.appearance.setLineWidth(1);
            newElement.appearance.setColorIndex(8);
            newElement.appearance.setVisibilityFill(5);

            Dispatcher.viewRefresher.refresh(dispatcher);
            dispatcher.updateView();

            // A new text records a null command, while an edit pushes the BoundEdit built above.
            if (originalText == null) {
                dispatcher.history.record((Command) null);
            } else {
                dispatcher.history.push(undoCommand);
            }

        }
        resetEditor();
    }
}
