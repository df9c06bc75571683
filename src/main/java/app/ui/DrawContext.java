package app.ui;

import app.geometry.BaseViewPort;

/**
 * A drawing view: maps the construction to the screen, draws its elements and passes mouse
 * events on to the current tool.
 */
public abstract class DrawContext extends BaseViewPort {
}
