/*
 * Abstract description of a tool: subclasses report its visibility, enabled and selectable state,
 * dispatcher, description, colour and name.
 */
package app.ui;

import de.telnetec.ports.Dispatcher;

import java.awt.Color;

public abstract class ToolInfo {
    public abstract boolean isVisible();
    public abstract boolean isEnabled();
    public abstract boolean isSelectable();
    public abstract Dispatcher getDispatcher();
    public abstract String getDescription();
    public abstract Color getColor();
    public abstract String getName();
}
