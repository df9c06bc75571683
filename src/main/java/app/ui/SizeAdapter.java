/*
 * Fixed-size shape size backed by an LYPair: the exact width and height come from the second
 * element's position, the integer ones from the first element's.
 */
package app.ui;

public class SizeAdapter extends SizeBase {

    private LYPair source;

    public boolean isFixedSize() {
        return true;
    }

    public SizeAdapter(LYPair pair) {
        source = pair;
    }

    public double getExactWidth() {
        return source.getSecond().getPosX();
    }

    public double getExactHeight() {
        return source.getSecond().getPosY();
    }

    public int getWidth() {
        return source.getFirst().getPosX();
    }

    public int getHeight() {
        return source.getFirst().getPosY();
    }

    public LYPair getSource() {
        return source;
    }

    /** The exercise arrow this shape draws. */
    public StepArrow getArrow() {
        // The cast needs the pair given to the constructor to be a StepArrow, or it throws
        // ClassCastException.
        return (StepArrow) source;
    }

    public void setEnabled(boolean flag) {
        enabled = flag;
    }


}
