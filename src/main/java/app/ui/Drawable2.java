package app.ui;

/**
 * A paint layer that tools, algorithm animations and helpers hand to the views through the
 * dispatcher (Dispatcher.addHandler) to draw their own marks before and after the elements.
 */
public interface Drawable2 extends PaintLayer {
}
