package app.ui;

public class SizeAdapter extends SizeBase {

    private LYPair source;

    /**
     * Always fixed; the sizes come only from the wrapped pair.
     */
    public boolean isFixedSize() {
        return true;
    }

    public SizeAdapter(LYPair l1) {
        source = l1;
    }

    /**
     * Exact sizes come from the pair's second part, integer sizes from its first.
     */
    public double getExactWidth() {
        return source.getSecond().getWidth();
    }

    public double getExactHeight() {
        return source.getSecond().getHeight();
    }

    public int getWidth() {
        return source.getFirst().getWidth();
    }

    public int getHeight() {
        return source.getFirst().getHeight();
    }

    public LYPair getSource() {
        return source;
    }

    public void setEnabled(boolean flag) {
        enabled = flag;
    }


}
