/*
 * Drags an element's label rather than the element itself. On press it snapshots the label
 * position into an undoable BoundEdit and forwards the pointer's pixel position to the hit
 * drawable. Each drag repeats that forwarding, and the release stores the edit in history.
 */
package de.telnetec.modes;

import app.ui.BoundEdit;
import app.ui.Checkable;
import app.ui.ConstraintState;
import app.ui.FlatElement;
import app.ui.DrawContext;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

public class LabelMoveHandler implements MoveHandler {
    private final Move owner;

    public LabelMoveHandler(Move owner) {
        this.owner = owner;
    }

    public void keyPressed(KeyEvent e) {
    }

    public void keyReleased(KeyEvent e) {
    }

    public void keyTyped(KeyEvent e) {
    }

    public void mousePressed(MouseEvent e, Vec loc, DrawContext p) {
        final PGElement element = Move.selectedElementOf(owner);
        // Undo or redo step: it recalculates the element, redispatches and always returns true.
        Checkable doLabelMove = new Checkable() {
            public boolean isChecked() {
                element.algorithm.recalc();
                Dispatcher.instance.dispatchName(Move.dispatcherOf(owner));
                return true;
            }
        };
        // The clone keeps the label position from before the drag, while the live labelPos object
        // receives the result.
        Move.setTarget(owner,
            new BoundEdit(doLabelMove,
                          (ConstraintState) 
                          ((FlatElement) Move.selectedElementOf(owner)).labelPos.clone(),
                          ((FlatElement) Move.selectedElementOf(owner)).labelPos,
                          Move.selectedElementOf(owner), "LabelMove"));

        Move.hitOf(owner).onMousePressed(e.getX(), e.getY());
        Move.selectedElementOf(owner).algorithm.recalc();
        Dispatcher.instance.dispatchName(Move.dispatcherOf(owner));
    }

    public void mouseDragged(MouseEvent e, Vec loc, DrawContext p) {
        // Move sets its moved flag at the start of each gesture, so the element is reselected once
        // per drag and the flag is then cleared.
        if (Move.isMoved(owner)) {
            Move.dispatcherOf(owner).kernel.clearSelection();
            Move.dispatcherOf(owner).kernel.select(Move.selectedElementOf(owner), true);
            Move.setMoved(owner, false);
        }
        // The hit drawable repositions the label from the raw pixel position; loc is not used.
        Move.hitOf(owner).onMousePressed(e.getX(), e.getY());
        Move.selectedElementOf(owner).algorithm.recalc();
        Dispatcher.instance.dispatchName(Move.dispatcherOf(owner));
    }

    public void mouseReleased(MouseEvent e, Vec loc, DrawContext p) {
        // Move set changed to true when it started the gesture.
        Move.hitOf(owner).changed = false;
        Move.dispatcherOf(owner).history.record(Move.targetOf(owner));
        Dispatcher.instance.dispatchName(Move.dispatcherOf(owner));
    }
}
