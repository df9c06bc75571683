package app.ui;

import de.telnetec.algorithms.EditableText;
import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Dispatcher;

/**
 * The text of an editable text element, kept so that an edit of it can be undone: remove reads
 * the source text from the element's algorithm, push writes it back and recomputes the text.
 */
public class ElementNameEdit implements ObjectStore, Checkable {

	private final Dispatcher dispatcher;
	private String source;

	/**
	 * Takes the text the element has now.
	 */
	public ElementNameEdit(TextElementBase element, Dispatcher dispatcher) {
		this.dispatcher = dispatcher;
		if (element != null)
			remove(element);
	}

	private static EditableText textOf(Object o) {
		return (EditableText) ((PGElement) o).algorithm;
	}

	public void remove(Object o) {
		source = textOf(o).getSource();
	}

	public void push(Object o) {
		EditableText text = textOf(o);
		text.setSource(source);
		text.setText(source);
		text.update();
	}

	public boolean contains(Object o) {
		String now = textOf(o).getSource();
		return source == null ? now == null : source.equals(now);
	}

	public ObjectStore copy() {
		return new ElementNameEdit(null, dispatcher);
	}

	/**
	 * Shows the text as it is again.
	 */
	public boolean isChecked() {
		Dispatcher.viewRefresher.refresh(dispatcher);
		return true;
	}
}
