/*
 * An abstract Task that declares two execute methods, one with no result and one returning a
 * boolean.
 */
package app.ui;

public abstract class UndoableAction extends Task {

    public abstract void execute();
    public abstract boolean execute2();

}
