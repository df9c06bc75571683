/*
 * Lets an object link to one other Linkable, unlink, and return it.
 */
package app.ui;

public interface Linkable{

	public void link(Linkable l);

	public void unlink();

	public Linkable getLinked();


}
