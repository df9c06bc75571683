package app.ui;

import app.geometry.DialogBoundsSaver;
import app.geometry.NamedComponent;

/**
 * A Swing top-level window of the widget toolkit. A window made with a key keeps its bounds in
 * the preferences under that key.
 */
public class MainFrame extends PortFrame implements NamedComponent {

	private String key;

	public MainFrame(String title) {
		super(title);
	}

	public MainFrame(String title, String key) {
		this(title);
		this.key = key;
		addComponentListener(DialogBoundsSaver.getInstance());
		Preferences.register(this);
	}

	public String getKey() {
		return key;
	}
}
