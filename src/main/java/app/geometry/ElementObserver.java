package app.geometry;

import app.ui.Construction;
import de.telnetec.geometry.PGElement;

/**
 * Callbacks for a construction: start, per-element events tagged with a type string, and
 * selection.
 */
public interface ElementObserver {
    public void onEvent(Construction construction, PGElement e, String type);

    public void onStart(Construction construction);

    public void onSelect(Construction construction, PGElement ele);

}
