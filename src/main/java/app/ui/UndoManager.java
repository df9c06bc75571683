package app.ui;

import app.geometry.BaseViewPort;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Dispatcher;

import java.util.Vector;

/**
 * The undo history of one document. The elements a tool adds are collected in selection, other
 * changes that belong to the same step are added with add; commit turns all of them into one step.
 * Undoing a step moves the command that restores it onto the redo stack, and the other way round.
 */
public class UndoManager {

    /** Elements added since the last step was recorded, in the order they were added. */
    public Vector selection = new Vector();

    private Dispatcher dispatcher;
    private Vector pending = new Vector();
    private UndoStack undoStack = new UndoStack("Undo");
    private UndoStack redoStack = new UndoStack("Redo");

    public UndoManager(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    /**
     * Adds a change to the step being built. Null and commands that change nothing are ignored.
     */
    public void add(Command command) {
        if (command != null && command.isUsable()) {
            pending.addElement(command);
        }
    }

    /**
     * Records the step built so far: the changes given with add and the elements added since the
     * last step. Undoing it removes those elements first and then takes back the changes, newest
     * first. A step with nothing in it is not recorded.
     */
    public void commit() {
        UndoStack step = new UndoStack("Step");
        for (int i = 0; i < pending.size(); i++) {
            step.push((Command) pending.elementAt(i));
        }
        if (!selection.isEmpty()) {
            step.push(new AddElementsAction(dispatcher, new Vector(selection)));
        }
        selection.removeAllElements();
        pending.removeAllElements();
        push(step);
    }

    /**
     * Forgets the step being built: its changes and the elements added since the last step.
     */
    public void clearAction() {
        pending.removeAllElements();
        selection.removeAllElements();
    }

    /**
     * Adds the command, which may be null, and records the step.
     */
    public void record(Command command) {
        add(command);
        commit();
    }

    /**
     * Puts a finished command on the undo stack. Anything that could be redone is forgotten.
     */
    public void push(Command command) {
        if (undoStack.push(command)) {
            redoStack.clear();
        }
    }

    /**
     * An appearance replaced by another; nothing is recorded when the old one is unknown.
     */
    public void recordMove(PGElement element, StyleProperties before, StyleProperties after) {
        if (before != null) {
            add(new AppearanceToggle(element, before, after));
        }
    }

    /**
     * The in-macro flag of an element changed from before to after.
     */
    public void recordFlags(PGElement element, boolean before, boolean after) {
        if (before != after) {
            add(new MacroFlagChange(element, before));
        }
    }

    public boolean undo() {
        return undoStack.undoInto(redoStack);
    }

    public boolean redo() {
        return redoStack.undoInto(undoStack);
    }

    public boolean canUndo() {
        return !undoStack.isEmpty();
    }

    public boolean canRedo() {
        return !redoStack.isEmpty();
    }

    /**
     * Forgets every step, as after loading a new construction.
     */
    public void clear() {
        selection.removeAllElements();
        pending.removeAllElements();
        undoStack.clear();
        redoStack.clear();
    }

    /**
     * Drops the commands that only made sense while the closing view was open.
     */
    public void prune(BaseViewPort port) {
        for (int i = pending.size() - 1; i >= 0; i--) {
            Command command = (Command) pending.elementAt(i);
            command.prune(port);
            if (!command.isUsable()) {
                pending.removeElementAt(i);
            }
        }
        undoStack.prune(port);
        redoStack.prune(port);
    }

    public String toString() {
        return undoStack + " / " + redoStack;
    }

    /**
     * Sets the in-macro flag of an element back to a former value.
     */
    private static class MacroFlagChange extends Command {
        private PGElement element;
        private boolean inMacro;

        MacroFlagChange(PGElement element, boolean inMacro) {
            this.element = element;
            this.inMacro = inMacro;
        }

        public boolean execute() {
            element.setInMacroFlag(inMacro);
            return true;
        }

        public Command copy() {
            return new MacroFlagChange(element, element.isInMacro());
        }

        public String toString() {
            return element + ".inMacro-->" + inMacro;
        }
    }
}
