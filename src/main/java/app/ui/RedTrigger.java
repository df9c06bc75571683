/*
 * An action binding that acts on the target's current vertex: when checkVertex passes, a vertex
 * that is not red advances index by one, and a red vertex calls skipToNext.
 */
package app.ui;

import java.awt.Color;

public class RedTrigger extends ActionBinding {

    public RedTrigger(TurtleState turtlestate, Graph g) {
        super(turtlestate, g);
    }

    public static final ElementFactory factory = new ElementFactory() {
        // args is ignored; every call returns a new trigger.
        public ActionBinding create(TurtleState ts, Graph gr, String[] args) {
            return (ActionBinding) new RedTrigger(ts, gr);
        }
    };

    public void perform() {
        if (target.checkVertex()) {
            if (!target.currentVertex.getColor().equals(java.awt.Color.red)) {
                target.index++;
            } else {
                target.skipToNext();
            }

        }
    }
}
