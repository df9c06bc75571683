/*
 * Keeps a running centre of a stroke and the spread of its points around it.
 * visit(ElementSequence) starts fresh Stats and stores them on the sequence under "Center". Each
 * visit(Coordinates) folds the new point into a weighted mean of segment midpoints, then rescans
 * every point for the minimum, maximum and mean squared distance to that centre. compute returns
 * the stored figures, or replays the points through a tracker it does not store.
 */
package app.ui;

public class CenterTracker extends ObservedElement
{
  public String getLabel()
  {
    return "Center";
  }

  public void visit(ElementSequence view)
  {
    this.view = view;
    stats = new Stats();
    view.setProperty("Center", stats);
    count = sumY = 0;
    totalWeight = 0;
    lastPoint = null;
  }

  private double totalWeight = 0;
  private Coordinates lastPoint;

  private void accumulate(Coordinates b)
  {
    if (lastPoint != null)
    {
      // A point equal to the previous one adds nothing.
      if (!(b.getX() == lastPoint.getX() && b.getY() == lastPoint.getY()))
      {
        // A segment of weight l adds both end coordinates times l, and 2l of weight, so the centre
        // is the weighted mean of the midpoints: (0,0) to (4,0) with l = 2 adds 8 and 4, giving x
        // = 2.
        double l = Math.sqrt(b.distanceTo(lastPoint));
        int dx = (int) ((b.getX() + lastPoint.getX()) * l);
        count += dx;
        int dy = (int) ((b.getY() + lastPoint.getY()) * l);
        sumY += dy;
        totalWeight += 2 * l;
        stats.x = (int) (count / totalWeight);
        stats.y = (int) (sumY / totalWeight);
        lastPoint = b;
      }
    }
    else
    {
      lastPoint = b;
      stats.x = b.getX();
      stats.y = b.getY();
    }
  }

  public void visit(Coordinates b)
  {
    accumulate(b);
    // compute distance stats
    double min = Double.POSITIVE_INFINITY;
    double max = Double.NEGATIVE_INFINITY;
    double sum = 0;
    for (int i = 0; i < view.size(); i++)
    {
      double dis = view.getElementAt(i).distanceSquared(stats.x, stats.y);
      if (dis > max)
      {
        max = dis;
      }
      if (dis < min)
      {
        min = dis;
      }
      sum += dis;
    }
    stats.minimum = min;
    stats.maximum = max;
    stats.average = sum / view.size();
  }

  public static Stats statsOf(ElementSequence view)
  {
    return (Stats) ((view).getProperty("Center"));
  }

  /**
   * The centre and distance figures of the stroke: the ones a tracker keeps on it, or else ones
   * computed now from its points (not stored on the stroke, as they would not follow new points).
   */
  public static Stats compute(ElementSequence view)
  {
    Stats s = statsOf(view);
    if (s != null)
      return s;
    CenterTracker t = new CenterTracker();
    t.view = view;
    t.stats = t.new Stats();
    for (int i = 0; i + 1 < view.size(); i++)
      t.accumulate(view.getElementAt(i));
    if (view.size() > 0)
      t.visit(view.getElementAt(view.size() - 1));
    return t.stats;
  }

  public class Stats
  {
    public int x, y;

    public double maximum, minimum, average;
  }

  private Stats stats;

  private ElementSequence view;

  private int count, sumY;
}
