/*
 * Pairs a TurtleState target with a Graph handler, both public, and leaves the action itself to
 * each subclass's perform().
 */
package app.ui;

public abstract class ActionBinding {

    public TurtleState target;
    public Graph handler;

    public ActionBinding(TurtleState target, Graph handler) {
	this.target=target;
	this.handler=handler;
    }

    public abstract void perform();
}
