package app.ui;

/**
 * Helps the panels of the toolkit lay themselves out.
 */
public final class LayoutHelper {

	private LayoutHelper() {
	}

	/**
	 * Makes sure the fonts the components measure their text with are known before a panel is
	 * laid out; they are read from the settings once.
	 */
	public static void prepare() {
		if (Fonts.dialogMetrics == null || Fonts.textMetrics == null) {
			Fonts.initFonts();
		}
	}
}
