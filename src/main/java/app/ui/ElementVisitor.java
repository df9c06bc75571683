/*
 * Declares one callback, portChanged, which implementors receive with an ApplicationWindow.
 */
package app.ui;

public interface ElementVisitor {
    void portChanged(ApplicationWindow window);
}
