package app.ui;

import app.geometry.ElementObserver;

import de.telnetec.geometry.PGElement;

/**
 * An ElementObserver that ignores everything; subclasses pick the callbacks they need.
 */
public class ElementObserverAdapter implements ElementObserver {

    public void elementRemoved(Construction construction, PGElement element, String name) {
    }

    public void constructionChanged(Construction construction) {
    }

    public void elementAdded(Construction construction, PGElement element) {
    }
}
