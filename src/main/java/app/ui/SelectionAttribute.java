package app.ui;

/**
 * An attribute that is an action: the inspector shows it as a button, and pressing the button
 * runs the attribute on the inspected objects (runWith, with a value of no meaning). The objects
 * report Boolean.TRUE for it while the action is available.
 */
public class SelectionAttribute extends Undoable {

	private final String textKey;
	private final String imageName;

	/**
	 * @param textKey the resource key of the button text
	 * @param imageName the image of the button, or null for a button with text only
	 */
	public SelectionAttribute(int left, int top, int right, int bottom, String textKey, String imageName) {
		super(left, top, right, bottom);
		this.textKey = textKey;
		this.imageName = imageName;
	}

	/**
	 * The localized button text.
	 */
	public String getText() {
		return Localizer.lookup(textKey);
	}

	public String getImageName() {
		return imageName;
	}

	public void execute(ParameterVisitor visitor, String name) {
		visitor.visit(this);
	}

	/**
	 * An action is run when asked, never written to a file or applied again.
	 */
	public boolean isReversible() {
		return false;
	}

	public String getDescription() {
		return "Button[" + textKey + "]";
	}
}
