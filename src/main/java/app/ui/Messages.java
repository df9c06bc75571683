package app.ui;

/**
 * The name under which part of the code reaches the string lookup of Localizer; every lookup
 * goes to the same bundle and the same locale.
 */
public class Messages extends Localizer {

	private Messages() {
	}
}
