package app.ui;

/**
 * A tool bar button: it shows a tool tip and offers further actions in a popup menu.
 */
public interface ToolButton extends Button2 {

	public void setToolTipText(String text);

	/**
	 * The actions offered in the popup menu of the button.
	 */
	public void setActions(DispatchAction[] actions);
}
