/*
 * Contract for items exposing counted, indexed points plus context, listener, visibility and
 * style.
 */
package app.ui;

public interface Selectable {
	public Vector2D getPoint(int i);

	public int getCount();

	public DrawContext getConstruction();

	public void setListener(ElementListener3 l);

	public boolean isElementVisible();

	public StyleProperties getStyle();
}
