package app.ui;

/**
 * Distills the {@link IntersectionList} of a stroke and keeps it up to date with each point; the
 * list is stored on the stroke under {@link #key}.
 */
public class IntersectionFeature extends ObservedElement {

	public static final String key = "LineInt";

	private ElementSequence stroke;

	private IntersectionList list;

	public String getLabel() {
		return key;
	}

	public void visit(ElementSequence s) {
		stroke = s;
		list = new IntersectionList();
		s.setProperty(key, list);
	}

	public void visit(Coordinates p) {
		if (list != null)
			list.compute(stroke);
	}
}
