/*
 * Drags a dockable element to a new dock. On press it snapshots the element's docking state in an
 * undoable BoundEdit and marks its current dock element dirty. Each drag passes the pointer plus
 * Move's handle offset to the drawing context, moves the dirty mark to the resulting dock element
 * and recomputes the element. The release clears the mark and records the edit.
 */
package de.telnetec.modes;

import app.ui.BoundEdit;
import app.ui.Checkable;
import app.ui.DockableState;
import app.ui.DrawContext;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

public class RedockHandler implements MoveHandler {
    /**
     * The dock element currently marked dirty, kept so the mark can be cleared when the dock
     * changes or the drag ends; it is null when the element has no dock element.
     */
    private PGElement dirtyedElement;
    private final Move owner;

    public RedockHandler(Move owner) {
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
        // Undo or redo step: it recalculates the element, redispatches and returns true.
        Checkable redock = new Checkable() {
            public boolean isChecked() {
                element.algorithm.recalc();
                Dispatcher.instance.dispatchName(Move.dispatcherOf(owner));
                return true;
            }
        };
        // The DockableState is built before any drag step, from the element as it was docked at
        // press time.
        Move.setTarget(owner, new BoundEdit(redock,
                                     new DockableState(
                                         (AbstractDockablePG) Move.selectedElementOf(owner)),
                                     Move.selectedElementOf(owner),
                                     Move.selectedElementOf(owner), "Redock"));

        dirtyedElement = ((AbstractDockablePG) Move.selectedElementOf(owner)).dockElement;
        if (dirtyedElement != null)
            dirtyedElement.setDirty(true);

        Move.selectedElementOf(owner).algorithm.invalidate();
        Move.selectedElementOf(owner).algorithm.recalc();
        Dispatcher.instance.dispatchName(Move.dispatcherOf(owner));
    }

    public void mouseDragged(MouseEvent e, Vec loc, DrawContext p) {
        p.dragDockable((AbstractDockablePG) Move.selectedElementOf(owner),
                       Move.hitOf(owner),
                       e.getX() + Move.offsetXOf(owner), e.getY() + Move.offsetYOf(owner), loc,
                       Move.dispatcherOf(owner).kernel);

        // The old mark is cleared before dockElement is read again, since dragDockable may have
        // changed it.
        if (dirtyedElement != null)
            dirtyedElement.setDirty(false);
        dirtyedElement = ((AbstractDockablePG) Move.selectedElementOf(owner)).dockElement;
        if (dirtyedElement != null)
            dirtyedElement.setDirty(true);
        Move.selectedElementOf(owner).algorithm.invalidate();
        Move.selectedElementOf(owner).algorithm.recalc();
        Dispatcher.instance.dispatchName(Move.dispatcherOf(owner));
    }

    public void mouseReleased(MouseEvent e, Vec loc, DrawContext p) {
        if (dirtyedElement != null)
            dirtyedElement.setDirty(false);
        // Release repeats the invalidate and recalc pair used on press and drag, so the element is
        // recomputed at its final dock before the edit is recorded.
        Move.selectedElementOf(owner).algorithm.invalidate();
        Move.selectedElementOf(owner).algorithm.recalc();
        Move.dispatcherOf(owner).history.record(Move.targetOf(owner));
        Dispatcher.instance.dispatchName(Move.dispatcherOf(owner));
    }
}
