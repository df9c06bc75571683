package app.ui;

/**
 * The script of a tool button made from a construction: it is compiled at once, so that a script
 * the engine cannot read is reported when the button is made.
 */
public class MacroScript extends Script {

	public MacroScript(String source, EditorMode engine) {
		super(source, engine);
		if (engine != null) {
			compile();
		}
	}
}
