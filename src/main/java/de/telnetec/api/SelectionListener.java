package de.telnetec.api;

import java.util.Collection;

/**
 * Is told about changes of the selection of a construction.
 */
public interface SelectionListener {

    /**
     * selection is the whole selection after the change; selected and deselected are the
     * elements whose state changed. The collections are reused for the next change.
     */
    public void selectionChanged(Collection selection, Collection selected, Collection deselected);

    /**
     * Called once when the listener is removed, with the selection it leaves last.
     */
    public void selectionReleased(Collection selected, Collection deselected, Collection selection);
}
