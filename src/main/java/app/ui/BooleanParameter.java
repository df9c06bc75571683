/*
 * Describes a boolean parameter: it wraps a Boolean as a BooleanValue and passes itself to a
 * ParameterVisitor by double dispatch.
 */
package app.ui;

public class BooleanParameter extends Undoable {

    public BooleanParameter(int type, int from, int to, int siblings) {
        this(type, from, to, siblings, false);
    }
    
    public BooleanParameter(int type, int from, int to, int siblings, boolean reverse) {
        super(type, from, to, siblings, reverse);
    }
    
    public Value createValue(Object p0) {
        // Any argument that is not a Boolean throws a ClassCastException, and null throws a
        // NullPointerException.
        return new BooleanValue(((Boolean)p0).booleanValue());
    }
    
    public void execute(ParameterVisitor pv, String pname) {
        pv.visit(this, pname);
    }
    
    public String getDescription() {
        return "Boolean";
    }
}
