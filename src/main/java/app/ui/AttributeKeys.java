package app.ui;

/**
 * Attributes the actions read and set on the dispatcher's objects.
 */
public class AttributeKeys {

	private AttributeKeys() {
	}

	/**
	 * Whether elements are drawn rendered (StyledElement's rendering attribute); ToggleRender
	 * turns it on and off for the construction.
	 */
	public static final Undoable VISIBILITY_ATTR = StyledElement.rendering;
}
