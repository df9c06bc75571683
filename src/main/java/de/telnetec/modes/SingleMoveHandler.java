/*
 * Drags one element. On press it installs an undoable DragAction, starts a drag in the kernel and
 * dispatcher, and binds the element to the press location. Each drag rebinds the element and, if a
 * CommServer exists, broadcasts the new location. When the kernel reports lost, the drag steps the
 * element from the last position reached outside that state. The release binds the final location,
 * ends the kernel move and records the action.
 */
package de.telnetec.modes;

import app.ui.Checkable;
import app.ui.CommServer;
import app.ui.DragAction;
import app.ui.ElementHandler;
import app.ui.DrawContext;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

public class SingleMoveHandler implements MoveHandler {
    /**
     * origin is the last location reached while the kernel was not lost; delta is scratch space
     * for the stepped positions.
     */
    private Vec origin, delta;
    /**
     * True once the stepped catch-up has run in the current lost stretch, so it runs once per
     * stretch.
     */
    private boolean moved;
    private final Move owner;

    public SingleMoveHandler(Move owner) {
        this.owner = owner;
        origin = new Vec();
        delta = new Vec();
    }

    public void keyPressed(KeyEvent e) {
    }

    public void keyReleased(KeyEvent e) {
    }

    public void keyTyped(KeyEvent e) {
    }

    public void mousePressed(MouseEvent e, Vec loc, DrawContext p) {
        origin.set(0.0, 0.0, 0.0);
        moved = false;

        final PGElement el = Move.selectedElementOf(owner);
        // Replay step: if the element's algorithm is an ElementHandler, the element is taken out
        // of the kernel, the kernel is cleared and sorted, the element is added back, the ports
        // are refreshed and 3 is fired. It always returns true.
        Checkable action = new Checkable() {
            public boolean isChecked() {
                if (el.algorithm instanceof ElementHandler) {
                    Move.dispatcherOf(owner).kernel.remove((ElementHandler) el.algorithm);
                    Move.dispatcherOf(owner).ports.refreshAll();
                    Move.dispatcherOf(owner).kernel.clearAll();
                    Move.dispatcherOf(owner).kernel.sortAll();
                    Move.dispatcherOf(owner).kernel.add(el);
                    Move.dispatcherOf(owner).ports.refreshAll();
                    Move.dispatcherOf(owner).fire(3);
                    if (Move.dispatcherOf(owner).mover != null &&
                        !Move.dispatcherOf(owner).mover.stack.isEmpty()) {
                        Move.dispatcherOf(owner).mover.flush();
                    }
                    Dispatcher.instance.dispatchName(Move.dispatcherOf(owner));
                }
                return true;
            }
        };

        Move.setTarget(owner, new DragAction(Move.dispatcherOf(owner), action,
                                      Move.selectedElementOf(owner)));
        // The mover holds the element until mouseReleased clears movingElement.
        if (Move.dispatcherOf(owner).mover != null)
            Move.dispatcherOf(owner).mover.movingElement = el;

        // The kernel's drag and the dispatcher's attach both happen before the element is first
        // bound to loc.
        Move.dispatcherOf(owner).kernel.beginDrag(Move.selectedElementOf(owner));

        Move.dispatcherOf(owner).attach(Move.selectedElementOf(owner));
        // Move set the drag object from the hit element before choosing this handler.
        Move.dragObjectOf(owner).bindElement(Move.selectedElementOf(owner), loc);
        Move.dispatcherOf(owner).drawMode.mode = 1;
        Move.dispatcherOf(owner).notifyMoved(Move.dragObjectOf(owner));
        Move.dispatcherOf(owner).fire(3);
        if (!Move.dispatcherOf(owner).kernel.lost)
            origin.assign(loc);

        if (Move.dispatcherOf(owner).mover != null &&
            !Move.dispatcherOf(owner).mover.stack.isEmpty()) {
            Move.dispatcherOf(owner).mover.flush();
        }
    }

    public void mouseDragged(MouseEvent e, Vec loc, DrawContext p) {
        Move.dragObjectOf(owner).bindElement(Move.selectedElementOf(owner), loc);
        Move.dispatcherOf(owner).notifyMoved(Move.dragObjectOf(owner));
        Move.dispatcherOf(owner).fire(3);

        // Each drag sends eight broadcasts: the word move, the element name, then the six
        // components of loc as decimal strings.
        CommServer server = Move.dispatcherOf(owner).getServer();
        if (server != null) {
            server.broadcast("move");
            server.broadcast(Move.selectedElementOf(owner).name);
            server.broadcast(Double.toString(loc.real1));
            server.broadcast(Double.toString(loc.imag1));
            server.broadcast(Double.toString(loc.real2));
            server.broadcast(Double.toString(loc.imag2));
            server.broadcast(Double.toString(loc.real3));
            server.broadcast(Double.toString(loc.imag3));
        }

        if (Move.dispatcherOf(owner).kernel.lost) {
            // on the first snapped drag, step the element from the last
            // free position to the current one
            if (!moved) {
                // The loop runs eleven times with i = 0, 0.1 and so on up to just under 1.0, since
                // ten additions of 0.1 give 0.9999999999999999. Each pass binds the element to the
                // interpolation of origin and loc at i and notifies the dispatcher.
                double i = 0.0;
                while (i < 1.0) {
                    delta.interpolate(origin, loc, i);
                    Move.dragObjectOf(owner)
                        .bindElement(Move.selectedElementOf(owner), delta);
                    Move.dispatcherOf(owner).notifyMoved(Move.dragObjectOf(owner));
                    i += 0.1;
                }
            }
            moved = true;
        } else {
            // Outside the lost state, origin follows loc, so a later lost stretch starts stepping
            // from here.
            moved = false;
            origin.assign(loc);
        }

        if (Move.dispatcherOf(owner).mover != null &&
            !Move.dispatcherOf(owner).mover.stack.isEmpty())
            Move.dispatcherOf(owner).mover.flush();
    }

    public void mouseReleased(MouseEvent e, Vec loc, DrawContext p) {
        if (Move.dispatcherOf(owner).mover != null)
            Move.dispatcherOf(owner).mover.movingElement = null;
        Move.dragObjectOf(owner).bindElement(Move.selectedElementOf(owner), loc);
        Move.dispatcherOf(owner).drawMode.mode = 0;
        Move.dispatcherOf(owner).notifyMoved(Move.dragObjectOf(owner));
        // endMove closes the kernel drag that beginDrag opened on press.
        Move.dispatcherOf(owner).kernel.endMove();

        ((DragAction) Move.targetOf(owner)).finish();
        // The DragAction is finished before history records it.
        Move.dispatcherOf(owner).history.record(Move.targetOf(owner));

        if (Move.dispatcherOf(owner).mover != null &&
            !Move.dispatcherOf(owner).mover.stack.isEmpty())
            Move.dispatcherOf(owner).mover.flush();
    }
}
