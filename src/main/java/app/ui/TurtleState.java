/*
 * Mutable state of a command interpreter walking a graph: the current vertex and edge, the index
 * into the command array, an error flag, and stacks of states, loop indices and pending and saved
 * items. checkVertex and checkEdge set error and log when their target is missing. skipToNext
 * moves index past the next IncrementStep in the commands given to setCommands.
 */
package app.ui;

import java.util.Stack;
import java.util.Vector;

import org.apache.log4j.Logger;

public class TurtleState {
    private static final Logger log = Logger.getLogger("de.telnetec.api.turtle.TurtleState");
    public Stack states = new Stack();
    public ObjectHandle startVertex;
    public GraphEdge currentEdge = null;
    public ObjectHandle currentVertex = null;
    public int index = 0;
    public boolean error = false;
    public Stack indices = new Stack();

    public Stack pending = new Stack();
    public Stack saved = new Stack();

    private ActionBinding[] commands;

    public void setCommands(ActionBinding[] commands) {
        this.commands = commands;
    }

    public int peekIndex() {
        // Throws EmptyStackException when indices is empty; its elements must be Integers.
        return ((Integer) indices.peek()).intValue();
    }

    public boolean hasPending() {
        // Answers true when the Vector on top of pending is empty; an empty pending stack throws.
        return ((Vector) pending.peek()).isEmpty();
    }

    public boolean checkVertex() {
        if (currentVertex == null) {
            error = true;
            log.error("keine aktuelle kante");
            return false;
        }
        return true;
    }

    public boolean checkEdge() {
        if (currentEdge == null) {
            error = true;
            log.error("keine aktuelle kante");
            return false;
        }
        return true;
    }

    /** skip to the command after the next IncrementStep */
    public void skipToNext() {
        // The scan starts at the current index itself, and setCommands must have run first. With
        // no IncrementStep before the end, the index runs off the array and throws. Example:
        // commands [A, B, IncrementStep, C] with index 0 leave index 3.
        while (!(commands[index] instanceof IncrementStep))
            index++;
        index++; // now after IncrementStep
    }

}
