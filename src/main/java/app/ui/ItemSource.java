/*
 * A connectable object that exposes its items as a Vector together with a count.
 */
package app.ui;

import java.util.Vector;

public interface ItemSource extends ConnectableObject {
    int size();

    Vector getItems();
}
