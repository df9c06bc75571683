package app.ui;

/**
 * A number that can be changed in place, such as the weight of one map of an IFS.
 */
public class MutableDouble {

    private double value;

    public MutableDouble(double value) {
        this.value = value;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public String toString() {
        return Double.toString(value);
    }
}
