package app.ui;

/**
 * Is told when an attribute becomes available because an object that has it was selected, and
 * when the last selected object having it was deselected.
 */
public interface SelectionListener2 {

    public void onSelected(Undoable attribute);

    public void onDeselected(Undoable attribute);
}
