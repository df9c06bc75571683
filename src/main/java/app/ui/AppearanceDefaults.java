package app.ui;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.ports.Dispatcher;

import java.util.Vector;

/**
 * The appearance new elements of a construction get: one style per kind of element (points,
 * lines, conics, polygons, texts), the visibility and whether they are drawn rendered. The
 * styles come from the settings "cinderella.defaults.KIND.color", ".pointsize", ".linesize" and
 * "cinderella.defaults.visibility". As an object of the construction it has the rendering
 * attribute (StyledElement.rendering): setting it changes the default and every element drawn
 * so far.
 */
public class AppearanceDefaults implements StyleSource, ScriptableElement {

	private final Dispatcher dispatcher;
	private final StyleProperties pointStyle = style("point", 2, 4, 1);
	private final StyleProperties lineStyle = style("line", 3, 4, 1);
	private final StyleProperties conicStyle = style("conic", 3, 4, 1);
	private final StyleProperties polygonStyle = style("polygon", 4, 4, 1);
	private final StyleProperties textStyle = style("text", 1, 4, 1);
	private final int visibility = Preferences.getIntOrDefault("cinderella.defaults.visibility", 10);
	private boolean rendering = Preferences.getBooleanOrDefault("cinderella.defaults.rendering", false);
	private boolean renderLoci = Preferences.getBooleanOrDefault("cinderella.defaults.renderloci", false);
	private final ListenerList listeners = new ListenerList();

	public AppearanceDefaults(Dispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}

	private static StyleProperties style(String kind, int color, int pointSize, int lineSize) {
		String key = "cinderella.defaults." + kind + ".";
		StyleProperties s = new StyleProperties(Preferences.getIntOrDefault(key + "color", color),
				Preferences.getIntOrDefault(key + "pointsize", pointSize),
				Preferences.getIntOrDefault(key + "linesize", lineSize), 0, 0,
				Preferences.getIntOrDefault("cinderella.defaults.visibility", 10),
				Preferences.getBooleanOrDefault(key + "labeled", true), false, 32);
		return s;
	}

	public StyleProperties getPointStyle() {
		return pointStyle;
	}

	public StyleProperties getLineStyle() {
		return lineStyle;
	}

	public StyleProperties getPolygonStyle() {
		return polygonStyle;
	}

	/**
	 * The style of the element's kind; lines, segments and other curves share the line style.
	 */
	private StyleProperties defaultFor(PGElement element) {
		if (element instanceof PGPoint) {
			return pointStyle;
		}
		if (element instanceof PolygonElement) {
			return polygonStyle;
		}
		if (element instanceof PGConic) {
			return conicStyle;
		}
		if (element instanceof TextElementBase) {
			return textStyle;
		}
		return lineStyle;
	}

	/**
	 * A new appearance for the element, a copy of the style of its kind.
	 */
	public StyleProperties createAppearance(PGElement element) {
		return new StyleProperties(defaultFor(element));
	}

	public StyleProperties styleFor(PGElement element) {
		return createAppearance(element);
	}

	/**
	 * A new appearance for a curve (a copy of the line style), for elements such as loci that are
	 * built before they are added.
	 */
	public StyleProperties create() {
		return new StyleProperties(lineStyle);
	}

	/**
	 * The visibility an element without one gets.
	 */
	public int getVisibility() {
		return visibility;
	}

	public boolean getRendering() {
		return rendering;
	}

	public boolean isRendering() {
		return rendering;
	}

	public boolean isRenderLoci() {
		return renderLoci;
	}

	/**
	 * The default rendering; new elements are drawn so, and so are the elements drawn so far.
	 */
	public void setRendering(boolean on) {
		rendering = on;
		Vector elements = new Vector(dispatcher.kernel.elements);
		for (int i = 0; i < elements.size(); i++) {
			PGElement element = (PGElement) elements.elementAt(i);
			if (element.appearance != StyleProperties.DEFAULT) {
				element.appearance.rendering = on;
			}
		}
		listeners.notifyListeners(StyledElement.rendering);
		Dispatcher.viewRefresher.refresh(dispatcher);
	}

	// == attributes ===============================================================

	/**
	 * The defaults are no attribute of the inspector: there they would change with the selected
	 * elements.
	 */
	public Vector getAttributeList() {
		return new Vector();
	}

	public ScriptableElement[] getChildren() {
		return ScriptableElement.EMPTY;
	}

	public Object evaluateWith(Undoable attribute, AttributeContext context) throws UnsupportedAttributeException {
		if (attribute.getBottom() == StyledElement.rendering.getBottom()) {
			return rendering ? Boolean.TRUE : Boolean.FALSE;
		}
		throw new UnsupportedAttributeException(this, attribute, null);
	}

	public void runWith(Undoable attribute, Value value) throws CinderellaException, UnsupportedAttributeException {
		if (attribute.getBottom() == StyledElement.rendering.getBottom()) {
			setRendering(value.asBoolean());
			return;
		}
		throw new UnsupportedAttributeException(this, attribute, value);
	}

	/** The name ToggleRender reads the attribute under. */
	public Object getAttribute(Undoable attribute, AttributeContext context) throws UnsupportedAttributeException {
		return evaluateWith(attribute, context);
	}

	/** The name ToggleRender sets the attribute under. */
	public void setAttribute(Undoable attribute, Value value) throws CinderellaException, UnsupportedAttributeException {
		runWith(attribute, value);
	}

	public void addListener(Listener listener) {
		listeners.addListener(listener);
	}

	public void removeListener(Listener listener) {
		listeners.removeListener(listener);
	}
}
