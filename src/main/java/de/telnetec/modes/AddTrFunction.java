/*
 * A mode, built on AddFunction, for entering transformation scripts. In the select state a drag
 * picks an element: if its algorithm is a TrFunction, that function is edited with its source
 * preset; otherwise a new TrFunction is started. In both cases a dialog opens and further drags
 * insert picked text through showText. When text is entered, createTransform compiles it with a
 * script compiler node, stores both script and source on the function, and then either places the
 * new output element at the drag point or attaches the existing function to the kernel again.
 */
package de.telnetec.modes;

import app.ui.DeleteElementsCommand;
import app.ui.DrawableElement;
import app.ui.ActiveTextDialog;
import app.ui.DrawContext;
import app.ui.ScriptNode;
import app.ui.TextElementBase;

import de.telnetec.algorithms.TrFunction;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.awt.event.MouseEvent;
import java.util.Vector;

public class AddTrFunction extends AddFunction {
    /**
     * Set by the drag in state 2 and used by createTransform when the text arrives.
     */
    public TrFunction trFunction;
    /**
     * True only when the picked element's algorithm was a TrFunction; createTransform then
     * attaches instead of placing a new element.
     */
    public boolean existing;

    public void mouseDragged(MouseEvent e, Vec vec, DrawContext p) {

        switch (mode) {
        case 1: {
            showText(e, p);
            break;
        }
        case 2: { // pick an existing transformation or start a new one
            // Both the flag and the function are cleared on every new pick, so nothing carries
            // over from an earlier edit.
            existing = false;
            DrawableElement dp = p.pickElement(pickResult, e.getX(), e.getY());
            trFunction = null;
            if (dp != null) {
                if (dp.element.algorithm instanceof TrFunction) {
                    trFunction = (TrFunction) dp.element.algorithm;
                }
            }

            // Both the edit and the new case go to state 1, so later drags insert text into the
            // dialog.
            mode = 1;
            if (trFunction != null) {
                existing = true;
                functionText = trFunction.getSource();
            } else {
                functionText = null;
                trFunction = new TrFunction();
            }
            this.inputDialog = ActiveTextDialog.create("enterFunction", functionText, p, e, this, multiLine);
            this.startX = e.getX();
            this.startY = e.getY();
            this.port = p;
            this.vec = vec;
            break;
        }
        }
    }

    public void resetEditor() {
        inputDialog = null;
        mode = 2;
    }

    /**
     * Private and never reassigned, so applyText always passes 0 as digits.
     */
    private int variant = 0;

    /**
     * Resets the mode inline after the transform is built; applyText is not called on this path.
     */
    public void onTextEntered(String text, int i) {
        createTransform(text);
        inputDialog = null;
        mode = 2;
    }

    private void createTransform(String text) {
        // Parsing happens before any change to the function, and the result is cast to ScriptNode.
        ScriptNode s = (ScriptNode) dispatcher.createNode("de.telnetec.geometry.formula.CindyScriptCompiler").parse(text, "Transformation");

        trFunction.setScript(s);
        trFunction.setText(text);

        // Read after the script and text are set, so the output reflects the entered source.
        textElement = trFunction.getOutputs()[0];

        if (!existing) {
            port.placeElement((TextElementBase) dispatcher.instantiate(textElement), startX, startY, vec, dispatcher.kernel);
        } else {
            trFunction.attach(dispatcher.kernel);
        }

        Dispatcher.viewRefresher.refresh(dispatcher);

    }

    /**
     * Uses the inherited calculation rather than trFunction; a non-null functionText marks an edit
     * and gets a delete command.
     */
    public void applyText(String text) {

        switch (mode) {
        case 1: // create the function text element
            {
                port.transform.fromScreen(startX, startY, ((TextElementBase) textElement).dockPosition);

                calculation.setText(text);
                calculation.setSource(text);
                calculation.setDigits(variant);
                calculation.update();

                // if replacing old element, we create delete command
                DeleteElementsCommand undoCommand = null;
                if (functionText != null) {
                    Vector v = new Vector();
                    v.add(new StringPGPair(textElement.name, textElement));
                    undoCommand = new DeleteElementsCommand(dispatcher, v);
                    dispatcher.kernel.attach(textElement, dispatcher);
                }

                TextElementBase newElement = (TextElementBase) dispatcher.instantiate(textElement);

                port.placeElement(newElement, startX, startY, vec, dispatcher.kernel);

                Dispatcher.viewRefresher.refresh(dispatcher);
                dispatcher.updateView();

                // For a new function undoCommand is still null and is recorded that way.
                dispatcher.history.record(undoCommand);
            }
        }
        resetEditor();
    }
}
