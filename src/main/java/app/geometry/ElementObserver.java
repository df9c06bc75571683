package app.geometry;

import app.ui.Construction;
import de.telnetec.geometry.PGElement;

/**
 * Callbacks for a construction: an element removed (with the name it had), an element added, and
 * any change of the construction.
 */
public interface ElementObserver {
    public void elementRemoved(Construction construction, PGElement e, String type);

    public void constructionChanged(Construction construction);

    public void elementAdded(Construction construction, PGElement ele);

}
