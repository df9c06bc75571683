/*
 * A plain holder for a minimum and maximum, filled in by HistoryPlot.drawChild.
 */
package app.geometry;

public class RangeBounds {
    public double min, max;
}
