package app.ui;

/**
 * An attribute whose value is a whole number between a smallest and a largest value, such as a
 * size or a visibility.
 */
public class RangedProperty extends Undoable {

    private int minValue;
    private int maxValue;

    public RangedProperty(int x0, int y0, int x1, int y1, int minValue, int maxValue) {
        this(x0, y0, x1, y1, minValue, maxValue, false);
    }

    public RangedProperty(int x0, int y0, int x1, int y1, int minValue, int maxValue, boolean unique) {
        super(x0, y0, x1, y1, unique);
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public void execute(ParameterVisitor visitor, String name) {
        visitor.visit(this);
    }

    public int getMin() {
        return minValue;
    }

    public int getMax() {
        return maxValue;
    }

    /**
     * o is an Integer, as the elements report these attributes.
     */
    public Value createValue(Object o) {
        return new IntegerValue(((Integer) o).intValue());
    }

    public String getDescription() {
        return "Range[" + minValue + "," + maxValue + "]";
    }
}
