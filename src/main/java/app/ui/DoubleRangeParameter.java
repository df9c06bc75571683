/*
 * Parameter describing a closed range of doubles, placed at the given rectangle coordinates.
 * Visitors are dispatched to it, and values are made by wrapping a Double. applyTo returns false
 * without acting.
 */
package app.ui;

import de.telnetec.ports.Dispatcher;

public class DoubleRangeParameter extends Undoable {
    
    private double 
	minValue,
	maxValue;

    public DoubleRangeParameter(int x0,
				int y0,
				int x1,
				int y1,
				double minValue, double maxValue) {
	// Delegates with unique set to false.
	this(x0,y0,x1,y1,minValue,maxValue,false);
    }

    public DoubleRangeParameter(int x0,
				int y0,
				int x1,
				int y1,
				double minValue, 
				double maxValue,
				boolean unique
	) {
	super(x0,y0,x1,y1,unique);
	this.minValue = minValue;
	this.maxValue = maxValue;
    }



    public void execute(ParameterVisitor visitor, String name) {
	visitor.visit(this);
    }



    public double getMinValue() {
	return minValue;
    }

    public double getMaxValue() {
	return maxValue;
    }

    public Value createValue(Object o) {
	// The argument must be a Double: another type fails the cast, and null fails when unboxed.
	return new DoubleValue(((Double)o).doubleValue());
    }

    public boolean applyTo(Dispatcher dispatcher,
			   Value value, 
			   ScriptableElement elt) 
	throws CinderellaException
    {
	return false;
    }


    /**
     * For min 0 and max 1 this gives DoubleRange[0.0,1.0].
     */
    public String getDescription() {
	return new StringBuffer().
	    append("DoubleRange[").
	    append(minValue).
	    append(",").
	    append(maxValue).
	    append("]").
	    toString();
    }
}
