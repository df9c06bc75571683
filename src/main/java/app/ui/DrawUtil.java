package app.ui;

/**
 * The drawing helpers of PrimitiveRenderer under the name the drawables call them by
 * (DrawableElement, ShapeRenderer): lines, polylines, polygons and arrow heads.
 */
public class DrawUtil extends PrimitiveRenderer {

	private DrawUtil() {
	}
}
