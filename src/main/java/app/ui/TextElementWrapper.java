package app.ui;

import de.telnetec.ports.Dispatcher;

/**
 * A text element of the construction that a program writes messages into, such as a graph
 * algorithm reporting its progress.
 */
public class TextElementWrapper {

	private final TextElementBase element;
	private final Dispatcher dispatcher;

	public TextElementWrapper(TextElementBase element, Dispatcher dispatcher) {
		this.element = element;
		this.dispatcher = dispatcher;
	}

	/** Shows the message in place of the one before. */
	public void setText(String text) {
		element.setContent(text);
		element.algorithm.update();
		if (dispatcher != null)
			Dispatcher.viewRefresher.refresh(dispatcher);
	}

	public String getText() {
		return ((TitledStateTool) element.algorithm).getTitle();
	}

	public TextElementBase getElement() {
		return element;
	}
}
