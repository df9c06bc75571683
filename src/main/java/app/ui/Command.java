package app.ui;

import app.geometry.BaseViewPort;

import org.apache.log4j.Logger;

/**
 * One undoable step. execute() carries it out and tells whether it could. copy() is called
 * before execute() and returns the command that brings back the state as it is now, so that undo
 * and redo can hand a step to each other. fire() announces the change a step has made to those
 * who share the construction.
 */
public abstract class Command {

    public static final Logger logger = Logger.getLogger(Command.class.getName());

    public abstract boolean execute();

    public abstract Command copy();

    /**
     * A command that would change nothing is not worth keeping.
     */
    public boolean isUsable() {
        return true;
    }

    public boolean sameAs(Command command) {
        return command == this;
    }

    /**
     * Called when a view closes; a command that refers to it makes itself unusable.
     */
    public void prune(BaseViewPort port) {
    }

    public void fire() {
    }
}
