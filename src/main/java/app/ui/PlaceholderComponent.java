package app.ui;

/**
 * A bare lightweight component that takes no room until a subclass gives it a size and paints
 * it; the overlays of the graph algorithms are drawn on such components.
 */
public class PlaceholderComponent extends ZeroSizeComponent {
}
