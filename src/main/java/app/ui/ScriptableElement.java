package app.ui;

import java.util.Vector;

/**
 * An object whose attributes the inspector and the scripts can read and set. The attributes are
 * described by Undoable entries; children are further objects whose attributes belong to it.
 */
public interface ScriptableElement {

    public static final ScriptableElement[] EMPTY = new ScriptableElement[0];

    public Vector getAttributeList();

    public ScriptableElement[] getChildren();

    public Object evaluateWith(Undoable attribute, AttributeContext context)
            throws UnsupportedAttributeException;

    public void runWith(Undoable attribute, Value value)
            throws CinderellaException, UnsupportedAttributeException;

    public void addListener(Listener listener);

    public void removeListener(Listener listener);
}
