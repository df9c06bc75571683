/*
 * Answers each widget request of the factory interfaces by constructing a new concrete component
 * and passing the arguments straight to its constructor. Every call returns a fresh instance;
 * nothing is cached or shared between calls.
 */
package app.ui;

import app.geometry.PersistentDialog;

import java.awt.Frame;

public class UiComponentFactory extends ComponentFactory implements WidgetFactory {

	public AppWindow loadIcon(String cursor) {
		// loadIcon and getNamedIcon both return new MainFrame windows, differing only in whether a
		// name is passed.
		return new MainFrame(cursor);
	}

	public ItemSelector getSlider(int cols, boolean canUnpick) {
		ListPane list = new ListPane(cols, canUnpick);
		// The striped style is set as a client property on every list before it is returned.
		list.setProperty("Quaqua.List.style", "striped");
		return list;
	}

	public TextWidget getPanel(int cols) {
		return new TextWidgetField(cols);
	}

	public TextWidget getPanelNamed(String typeName, int cols) {
		return new TextWidgetField(typeName, cols);
	}

	public TextWidget getPanelFor(ObservableDouble slider, int cols) {
		return new TextWidgetField(slider, cols);
	}

	public TextWidget getPanelOf(ObservableInt observableInt, int cols) {
		return new TextWidgetField(observableInt, cols);
	}

	public CheckboxPort findCommand(String typeFlag) {
		return new ObservableCheckBox(typeFlag);
	}

	public LayoutContainer getMainMenu() {
		return new LayoutPanel();
	}

	public ChatWindow createDialog(Frame owner, String title) {
		return new PersistentDialog(owner, title);
	}

	public AppWindow getNamedIcon(String name, String cursor) {
		return new MainFrame(name, cursor);
	}

	public TextHolder getTextField(String name) {
		return new InspectorLabel(name);
	}

	public Button2 getMenuItem(String key) {
		return new TextButton(key);
	}

	public ScriptComboBox getToolbar(boolean b) {
		return new ValueComboBox(b);
	}

	public FormulaEditor createSpinner(String color, int min, int max, int step) {

		return new TextAreaWrapper(color, min, max, step);

	}
}
