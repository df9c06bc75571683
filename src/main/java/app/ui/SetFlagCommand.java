/*
 * An action binding whose perform sets the target graph's error flag; FACTORY builds it from a
 * turtle state and a target, without reading the names array.
 */
package app.ui;

public class SetFlagCommand extends ActionBinding {

    public static final ElementFactory FACTORY = new ElementFactory() {
        public ActionBinding create(TurtleState state, Graph target, String[] names) {
            return new SetFlagCommand(state, target);
        }
    };

    public SetFlagCommand(TurtleState state, Graph target) {
        super(state, target);
    }

    @Override
    public void perform() {
        super.target.error = true;
    }
}
