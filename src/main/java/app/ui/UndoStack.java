/*
 * A command that holds other commands on a stack and runs them as one. push accepts only usable
 * commands, execute pops and runs each one from the top, undoInto moves one command to another
 * stack, and prune drops commands that have become unusable. An optional callback is queried after
 * execute.
 */
package app.ui;

import app.geometry.BaseViewPort;

import java.util.Vector;

import org.apache.log4j.Category;

public class UndoStack extends Command {

    private Vector items = new Vector();
    private Checkable callback;

    private String label;

    public Command peek() {
        if (items.isEmpty()) {
            return null;
        }
        return (Command) items.lastElement();
    }

    public UndoStack() {
        this("List");
    }

    public UndoStack(String s) {
        label = s;
    }

    public UndoStack(String s, Checkable callback) {
        this(s);
        this.callback = callback;
    }

    public void clear() {
        items.removeAllElements();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    /**
     * Commands are popped from the top until one's execute succeeds; failing ones are dropped, not
     * kept. A copy taken before running is pushed onto ustack and fired. An empty stack gives
     * false.
     */
    public boolean undoInto(UndoStack ustack) {
        while (true) {
            if (items.isEmpty()) {
                return false;
            }
            app.ui.Command m = (app.ui.Command) items.lastElement();
            app.ui.Command m2 = m.copy();
            items.removeElement(m);
            if (m.execute()) {
                ((Category) logger).debug("success in undoing " + m);
                ustack.items.addElement(m2);
                m2.fire();
                return true;
            }
        }
    }

    public boolean execute() {
        // Each pass takes the current last element, so commands run from top to bottom and the
        // stack ends empty; the results of the individual executes are ignored.
        for (int i = items.size() - 1; i > -1; i--) {
            app.ui.Command m = (app.ui.Command) items.lastElement();
            items.removeElement(m);
            m.execute();
        }
        if (callback != null) {
            callback.isChecked();
        }
        return true;
    }

    /**
     * An empty stack is never usable, so push on another stack rejects it.
     */
    public boolean isUsable() {
        return super.isUsable() && !items.isEmpty();
    }

    public boolean push(Command m) {
        if (m != null && m.isUsable()) {
            items.addElement(m);
            return true;
        } else {
            return false;
        }
    }

    public Command copy() {
        // Copies are taken from the top down, so the new stack holds them in reverse order; a
        // command whose copy is null is left out.
        UndoStack undostack = new UndoStack(label);
        for (int i = items.size() - 1; i > -1; i--) {
            Command m = ((Command) items.elementAt(i)).copy();
            if (m != null) {
                undostack.items.addElement(m);
            }
        }

        undostack.callback = callback;

        return undostack;
    }

    public boolean sameAs(Command m) {
        if (!(m instanceof UndoStack)) {
            return false;
        }
        Vector floatbuffer = ((UndoStack) m).items;

        int s = 0;
        // Stacks of different sizes differ; otherwise their commands are compared pairwise by
        // position.
        if ((s = floatbuffer.size()) != items.size()) {
            return false;
        }

        for (int i = 0; i < s; i++) {
            if (!((Command) items.elementAt(i)).sameAs((Command) floatbuffer.elementAt(i))) {
                return false;
            }
        }

        return true;
    }

    public void prune(BaseViewPort c) {
        for (int i = 0; i < items.size(); i++) {
            Command m = (Command) items.elementAt(i);
            m.prune(c);
            if (!m.isUsable()) {
                // i is stepped back after the removal so that the element shifted into this
                // position is not skipped.
                items.removeElement(m);
                i--;
            }
        }
    }

    public void fire() {
        for (int i = 0; i < items.size(); i++) {
            ((Command) items.elementAt(i)).fire();
        }
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(label);
        sb.append("=<");

        for (int i = 0; i < items.size(); i++) {
            if (i != 0) {
                sb.append(",");
            }
            sb.append(items.elementAt(i));
        }

        sb.append(">");
        return sb.toString();
    }
}
