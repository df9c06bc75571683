package app.ui;

/**
 * Is told when the attributes of an object change: onStart when all of them may have changed,
 * attach with the one attribute that did.
 */
public interface Listener {

    public void onStart();

    public void attach(Undoable attribute);
}
