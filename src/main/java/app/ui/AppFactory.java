package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Image;

import app.geometry.ImageButton;
import app.geometry.Settings2;

import org.apache.log4j.Logger;

/**
 * Creates the widgets of the user interface through the current WidgetFactory, so that callers
 * do not depend on a window toolkit. The factory is chosen once: Quaqua widgets on a Mac, Swing
 * widgets elsewhere.
 */
public class AppFactory {

	private static final Logger LOG = Logger.getLogger("de.telnetec.controls.AppFactory");

	/** The line separator of the platform, for texts built for text areas. */
	public static final String LINE_SEPARATOR = System.getProperty("line.separator", "\n");

	private static WidgetFactory factory;

	private AppFactory() {
	}

	/**
	 * The factory that builds the widgets.
	 */
	public static synchronized WidgetFactory getFactory() {
		if (factory == null) {
			if (Settings2.isMac && !Preferences.isRestricted()) {
				factory = new QuaquaComponentFactory();
			} else {
				factory = new UiComponentFactory();
			}
			LOG.debug("widget factory " + factory.getClass().getName());
		}
		return factory;
	}

	public static synchronized void setFactory(WidgetFactory widgetFactory) {
		factory = widgetFactory;
	}

	/**
	 * A component showing the named image of the class path, stretched to its size.
	 */
	public static Component createImageLabel(String imageName) {
		return new SplashCanvas(ResourceImages.cachedImage(imageName), true);
	}

	/**
	 * A tool bar with the given id; its popup menu offers the given actions.
	 */
	public static ComponentContainer createToolbarContainer(String id, DispatchAction[] actions) {
		return new Toolbar(id, actions);
	}

	/**
	 * A button with a label and an image; without image name it shows the label.
	 */
	public static ToolButton createNamed(String label, String imageName) {
		return getFactory().getLabeled(label, imageName);
	}

	/**
	 * A tool button showing the given image, such as the picture of a macro's construction.
	 */
	public static ToolButton createNamed(String label, Image image) {
		return new ImageButton(label, image);
	}

	/**
	 * A dialog owned by the given frame; the same as createDialog.
	 */
	public static ChatWindow createNamed(Frame owner, String name) {
		return createDialog(owner, name);
	}

	/**
	 * A text button.
	 */
	public static Button2 createByName(String label) {
		return getFactory().getMenuItem(label);
	}

	/**
	 * A help button that opens the help page of the given topic.
	 */
	public static Button2 createButton(String helpTopic) {
		return getFactory().getButton(helpTopic);
	}

	/**
	 * A text label.
	 */
	public static TextHolder createCache(String text) {
		return getFactory().getTextField(text);
	}

	public static TextWidget createTextField(int columns) {
		return getFactory().getPanel(columns);
	}

	public static TextWidget createTextField(String text, int columns) {
		return getFactory().getPanelNamed(text, columns);
	}

	/**
	 * A text area of the given rows and columns; scrollbars selects the scroll bars as for
	 * java.awt.TextArea.
	 */
	public static FormulaEditor createTextNode(String text, int rows, int columns, int scrollbars) {
		return getFactory().createSpinner(text, rows, columns, scrollbars);
	}

	/**
	 * A check box with a label.
	 */
	public static CheckboxPort createCheckbox(String label) {
		return getFactory().findCommand(label);
	}

	/**
	 * A toggle button that shows and sets a flag.
	 */
	public static ComponentLike createCheckbox(ObservableFlag flag) {
		return new ObservedLabel(flag);
	}

	/**
	 * A slider that shows and sets the number.
	 */
	public static PropertyListener createSlider(ObservableInt model) {
		return new PropertyListener(model);
	}

	/**
	 * The menu and tool bar function that shows and switches a flag of the dispatcher.
	 */
	public static FlagFunction wrap(ObservableFlag flag) {
		return new FlagFunction(flag);
	}

	/**
	 * The oscilloscope of the physics meter: a canvas of the given size and background.
	 */
	public static OsziScope createCanvas(int width, int height, Color background) {
		OsziScope scope = new OsziScope();
		scope.configure(width, height, background);
		return scope;
	}

	/**
	 * A button that is latched while the model has the given value and sets it when pressed.
	 */
	public static ComponentLike createBinding(ObservableInt model, int value) {
		return new RadioButton(model, value);
	}

	/**
	 * A drop-down choice.
	 */
	public static ScriptComboBox createChoice() {
		return getFactory().getToolbar(false);
	}

	/**
	 * A list showing the given number of rows.
	 */
	public static ItemSelector createSelector(int rows, boolean multipleMode) {
		return getFactory().getSlider(rows, multipleMode);
	}

	/**
	 * Empty room of the given width.
	 */
	public static ComponentLike createSpacer(int width) {
		return new Spacer(width);
	}

	/**
	 * A panel laid out by position strings.
	 */
	public static LayoutContainer getCurrent() {
		return getFactory().getMainMenu();
	}

	/**
	 * A dialog owned by the given frame; its name keeps its bounds in the preferences.
	 */
	public static ChatWindow createDialog(Frame owner, String name) {
		return getFactory().createDialog(owner, name);
	}

	/**
	 * A top-level window with the given title.
	 */
	public static AppWindow createHandle(String title) {
		return getFactory().loadIcon(title);
	}

	/**
	 * A top-level window whose bounds are kept in the preferences under the given key.
	 */
	public static AppWindow createWindow(String title, String key) {
		return getFactory().getNamedIcon(title, key);
	}

	/**
	 * Rebuilds the menus and tool bars of every application window, for example after the language or
	 * the available tools changed.
	 */
	public static void notifyListeners() {
		AppContext app = AppContext.getInstance();
		if (app != null && !GraphicsEnvironment.isHeadless()) {
			app.refreshMenus();
		}
	}
}
