package app.ui;

/**
 * Takes samples of three channels, one triple at a time.
 */
public interface SampleReceiver {

    public void addSample(double x, double y, double z);

    /** Forgets the samples taken. */
    public void reset();
}
