package app.ui;

import de.telnetec.geometry.PGElement;

/**
 * Where elements are registered under their names.
 */
public interface ElementRegistry {

    public boolean acceptsName(String name);

    public PGElement findElement(String name);

    /**
     * A name no element has.
     */
    public String getName();

    public void renameElement(PGElement element, String name);
}
