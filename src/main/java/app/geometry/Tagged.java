/*
 * Marker type that adds no members to ToolButton.
 */
package app.geometry;

import app.ui.ToolButton;

public interface Tagged extends ToolButton{
    
}
