package app.ui;

import app.geometry.ViewFactory;

import de.telnetec.ports.EuclideanPort;

/**
 * The drawables of an editable Euclidean view: like the plain view, but every text can be edited
 * in place.
 */
public class EuclideanViewFactory extends ViewFactory {

	private EuclideanPort port;

	public EuclideanViewFactory(EuclideanPort port) {
		super(port);
		this.port = port;
	}

	public DrawableElement createFor(TextElementBase element) {
		return new TextInputElement(element, port);
	}
}
