/*
 * Moves several free elements together as one drag. On press it copies the coordinates of every
 * selected element, fixes the grab point and installs an undoable DragAction. Each drag and the
 * release then bind every element to its normalized start position plus the pointer's offset from
 * the grab point, so the group keeps its shape. The owning Move supplies the selection, the
 * grabbed element and the dispatcher. It must fill the selection before mousePressed runs, because
 * mousePressed sizes the orig array from it.
 */
package de.telnetec.modes;

import app.ui.Checkable;
import app.ui.DragAction;
import app.ui.ElementHandler;
import app.ui.FlatElement;
import app.ui.DrawContext;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

public class GroupMoveHandler implements MoveHandler {
    /**
     * total holds the pointer's offset from grabPoint and is recomputed on every drag and release.
     * delta is scratch space reused for each element's target. current keeps the normalized press
     * location.
     */
    private Vec origin, delta, current, total;
    private boolean moved;
    /**
     * orig[i] holds the coordinates that selection element i had at press time, in selection
     * order. The drag and release loops index it in the same order.
     */
    private Vec[] orig;
    private Vec[] prev;
    private Vec grabPoint;
    private final Move owner;

    public GroupMoveHandler(Move owner) {
        this.owner = owner;
        origin = new Vec();
        delta = new Vec();
        current = new Vec();
        total = new Vec();
        orig = new Vec[1];
        prev = new Vec[1];
        grabPoint = new Vec();
    }

    public void keyPressed(KeyEvent e) {
    }

    public void keyReleased(KeyEvent e) {
    }

    public void keyTyped(KeyEvent e) {
    }

    public void mousePressed(MouseEvent e, Vec loc, DrawContext p) {
        // The arrays are rebuilt for each gesture so their length matches the current selection
        // size.
        orig = new Vec[owner.selection.size()];
        prev = new Vec[owner.selection.size()];
        origin.set(0.0, 0.0, 0.0);
        // The pointer offset is measured from grabPoint, the point that was grabbed.
        grabPoint.assign(((PGPoint) Move.selectedElementOf(owner)).coords);
        // The grabbed element must be a PGPoint, or the cast above throws. Normalization is
        // skipped when real3 and imag3 are both zero, so such a grab point is used as assigned.
        if (grabPoint.imag3 != 0 || grabPoint.real3 != 0)
            grabPoint.normalize();

        moved = false;
        final Vector selected = owner.selection;
        // Every selection entry must be a PGPoint, since the cast in the loop throws otherwise.
        for (int i = 0; i < selected.size(); i++) {
            FlatElement el = (PGPoint) selected.elementAt(i);
            orig[i] = new Vec();
            orig[i].assign(el.coords);
        }

        // Replay step handed to the DragAction. It takes out of the kernel every selected element
        // whose algorithm is an ElementHandler, clears and sorts the kernel, and adds all selected
        // elements back. It then refreshes the ports, fires 3, flushes a non-empty mover stack and
        // redispatches. It always returns true.
        Checkable doGroupMove = new Checkable() {
            public boolean isChecked() {
                for (int i = 0; i < selected.size(); i++) {
                    PGElement el = (PGElement) selected.elementAt(i);
                    if (el.algorithm instanceof ElementHandler) {
                        Move.dispatcherOf(owner).kernel.remove((ElementHandler) el.algorithm);
                    }
                }
                Move.dispatcherOf(owner).ports.refreshAll();
                Move.dispatcherOf(owner).kernel.clearAll();
                Move.dispatcherOf(owner).kernel.sortAll();
                for (int i = 0; i < selected.size(); i++) {
                    PGElement el = (PGElement) selected.elementAt(i);
                    Move.dispatcherOf(owner).kernel.add(el);
                }
                Move.dispatcherOf(owner).ports.refreshAll();
                Move.dispatcherOf(owner).fire(3);
                if (Move.dispatcherOf(owner).mover != null &&
                    !Move.dispatcherOf(owner).mover.stack.isEmpty())
                    Move.dispatcherOf(owner).mover.flush();
                Dispatcher.instance.dispatchName(Move.dispatcherOf(owner));
                return true;
            }
        };

        // The DragAction becomes the owner's target; mouseReleased finishes it and records it in
        // history.
        Move.setTarget(owner, new DragAction(Move.dispatcherOf(owner),
                                      doGroupMove, Move.selectedElementOf(owner)));
        // The press location is stored normalized. If it is zero, the isZero tests here and in the
        // drag and release loops skip every element for the whole gesture.
        current.assign(loc);
        if (current.real3 != 0 || current.imag3 != 0)
            current.normalize();
        // total starts at zero, so on press each element is rebound to its own normalized start
        // position.
        total.set(0.0, 0.0, 0.0);
        for (int i = 0; i < selected.size(); i++) {
            PGElement el = (PGElement) selected.elementAt(i);
            // Elements whose stored start is zero are never rebound.
            if (!current.isZero() && !orig[i].isZero()) {
                delta.assign(orig[i]).normalize().add(total);
                ((ElementHandler) el.algorithm).bindElement(el, delta);
                Move.dispatcherOf(owner).drawMode.mode = 1;
                Move.dispatcherOf(owner).notifyMoved((ElementHandler) el.algorithm);
            }
        }
        Move.dispatcherOf(owner).fire(3);
        // origin takes the press location only when the kernel is not in its lost state.
        if (!Move.dispatcherOf(owner).kernel.lost)
            origin.assign(loc);
        
        // The mover is flushed only when it exists and its stack is not empty; every step of each
        // handler ends with this check.
        if (Move.dispatcherOf(owner).mover != null &&
            !Move.dispatcherOf(owner).mover.stack.isEmpty())
            Move.dispatcherOf(owner).mover.flush();
    }

    public void mouseDragged(MouseEvent e, Vec loc, DrawContext p) {
        // Example: if the pointer is 0.5 from grabPoint along one axis, total is 0.5 on that axis.
        // An element whose normalized start is 1 on that axis is then bound at 1.5 there.
        total.assign(loc).subtract(grabPoint);
        for (int i = 0; i < owner.selection.size(); i++) {
            PGElement el = (PGElement) owner.selection.elementAt(i);
            if (!current.isZero() && !orig[i].isZero()) {
                delta.assign(orig[i]).normalize().add(total);
                ((ElementHandler) el.algorithm).bindElement(el, delta);
                Move.dispatcherOf(owner).notifyMoved((ElementHandler) el.algorithm);
            }
        }
        Move.dispatcherOf(owner).fire(3);

        if (Move.dispatcherOf(owner).mover != null &&
            !Move.dispatcherOf(owner).mover.stack.isEmpty())
            Move.dispatcherOf(owner).mover.flush();
    }

    public void mouseReleased(MouseEvent e, Vec loc, DrawContext p) {
        // The mover stops holding a moving element before the final positions are bound.
        if (Move.dispatcherOf(owner).mover != null)
            Move.dispatcherOf(owner).mover.movingElement = null;

        total.assign(loc).subtract(grabPoint);

        // Draw mode returns to 0 after being set to 1 on press.
        Move.dispatcherOf(owner).drawMode.mode = 0;
        for (int i = 0; i < owner.selection.size(); i++) {
            PGElement el = (PGElement) owner.selection.elementAt(i);
            if (!current.isZero() && !orig[i].isZero()) {
                delta.assign(orig[i]).normalize().add(total);
                ((ElementHandler) el.algorithm).bindElement(el, delta);
                Move.dispatcherOf(owner).notifyMoved((ElementHandler) el.algorithm);
            }
        }
        ((DragAction) Move.targetOf(owner)).finish();
        // The DragAction is finished before history records it. The cast relies on mousePressed
        // having set a DragAction as the target.
        Move.dispatcherOf(owner).history.record(Move.targetOf(owner));

        if (Move.dispatcherOf(owner).mover != null &&
            !Move.dispatcherOf(owner).mover.stack.isEmpty())
            Move.dispatcherOf(owner).mover.flush();
    }
}
