/*
 * Stores the lines and point boxes that a stroke is split into, in flat parallel arrays. Each line
 * is opened by addSegment and closed by endSegment, and each box by addPoint and endPoint. Getters
 * read them back by index, while the widest and tallest box and the largest dist are tracked.
 */
package app.ui;

import org.apache.log4j.Logger;

public class SegmentList {

  private final static Logger LOG =
      Logger.getLogger("de.telnetec.strokes.distiller.Segments");

  // LIST OF LINES
  private int[] xs;

  /**
   * Four ints per point box, minX, maxX, minY and maxY, starting at 4 * index.
   */
  private int[] ys;

  /**
   * Four doubles per line in addSegment order, dist, dx, dy and new_index, starting at 4 * index.
   * getDist reads the dx slot, getDistY the dy slot and getDistIndex the new_index slot.
   */
  private double[] distances;

  /**
   * Offset in xs of the current line; starting at -2 makes the first addSegment land on 0.
   */
  private int currentIndex;

  /**
   * Offset in ys of the current box, starting at -4 for the same reason.
   */
  private int pointIndex;

  private int distIndex;

  private int maxWidth;

  private int maxHeight;

  private double maxDist;

  /**
   * While false, further addSegment calls overwrite the current line; endSegment sets it so the
   * next call starts a new one.
   */
  private boolean newLine;

  private boolean newPoint;

  public SegmentList() {
    currentIndex = -2;
    pointIndex = -4;
    distIndex = -4;
    // Until the first addPoint, getMaxWidth, getMaxHeight and getMaxExtent return
    // Integer.MIN_VALUE.
    maxWidth = Integer.MIN_VALUE;
    maxHeight = Integer.MIN_VALUE;
    newLine = true;
    newPoint = true;

    xs = new int[32];
    ys = new int[64];
    distances = new double[64];

  }

  public int lineCount() {
    // Before any line currentIndex is -2, giving -2 / 2 + 1 = 0; after the first line it is 0 / 2
    // + 1 = 1.
    return (currentIndex) / 2 + 1;
  }

  /** The number of lines, as {@link #lineCount}. */
  public int count() {
    return lineCount();
  }

  public int getX(int index) {
    return xs[2 * index];
  }

  public int getY(int index) {
    return xs[2 * index + 1];
  }

  private void growX(int value, int add) {
    // Grows by 32 ints, room for 16 more lines, only when the write would fall past the end.
    if (currentIndex + add >= xs.length) {
      int[] new_pts = new int[xs.length + 32];
      for (int i = 0; i < xs.length; i++) {
        new_pts[i] = xs[i];
      }
      xs = new_pts;
      xs[currentIndex + add] = value;
    }
    xs[currentIndex + add] = value;
  }

  private void setDist(double value, int add) {
    if (distIndex + add >= distances.length) {
      double[] dists = new double[distances.length + 64];
      for (int i = 0; i < distances.length; i++) {
        dists[i] = distances[i];
      }
      distances = dists;
    }
    distances[distIndex + add] = value;
  }

  public double getDist(int index) {
    return distances[index * 4 + 1];
  }

  public double getNegDist(int index) {
    return -getDist(index);
  }

  public double getDistY(int index) {
    return distances[index * 4 + 2];
  }

  public double getNegDistY(int index) {
    return -getDistY(index);
  }

  public int getDistIndex(int index) {
    return (int) (distances[index * 4 + 3]);
  }

  /**
   * The second line stores p1 and p2 at xs[2] and xs[3] and its four numbers at distances[4] to
   * distances[7].
   */
  public void addSegment(int p1, int p2, double dist, double dx, double dy, int new_index) {
    if (newLine) {
      currentIndex += 2;
      distIndex += 4;
      newLine = false;
    }
    growX(p1, 0);
    growX(p2, 1);

    setDist(dist, 0);
    setDist(dx, 1);
    setDist(dy, 2);
    setDist(new_index, 3);
  }

  public void endSegment() {
    LOG.debug("didx = " + distIndex);

    // Needs an earlier addSegment, since distIndex starts at -4; only the line's last stored dist
    // counts toward maxDist.
    if (distances[distIndex] > maxDist) {
      maxDist = distances[distIndex];
    }

    newLine = true;

    if (LOG.isDebugEnabled()) {
      LOG.debug("line: " + xs[currentIndex] + " to " + xs[currentIndex + 1] + "; zz="
          + distances[distIndex + 3] + "maxDist=" + "; maxDistAll = " + maxDist
          + distances[distIndex] + "; ww=" + distances[distIndex + 1] + "; nw="
          + distances[distIndex + 2]);
    }
  }

  private void growY(int value, int sub_idx) {
    if (pointIndex + sub_idx >= ys.length) {
      int[] new_pts = new int[ys.length + 64];
      for (int i = 0; i < ys.length; i++) {
        new_pts[i] = ys[i];
      }
      ys = new_pts;
    }
    ys[pointIndex + sub_idx] = value;
  }

  public void addPoint(int minX, int maxX, int minY, int maxY) {
    if (newPoint) {
      pointIndex += 4;
      newPoint = false;
    }

    if (LOG.isDebugEnabled()) {
      LOG.debug("pidx= " + pointIndex + "minX = " + minX + "; maxX = " + maxX + "; minY = " + minY
          + "; maxY = " + maxY);
    }

    growY(minX, 0);
    growY(maxX, 1);

    growY(minY, 2);
    growY(maxY, 3);

    // Runs on every call, so sizes later overwritten before endPoint still count.
    if (maxX - minX > maxWidth) {
      maxWidth = maxX - minX;
    }
    if (maxY - minY > maxHeight) {
      maxHeight = maxY - minY;
    }
  }

  public void endPoint() {
    newPoint = true;

    if (LOG.isDebugEnabled()) {
      LOG.debug("point commited: minX=" + ys[pointIndex] + "; maxX=" + ys[pointIndex + 1]
          + "; minY=" + ys[pointIndex + 2] + "; maxY=" + ys[pointIndex + 3]);
    }
  }

  /**
   * The number of point boxes: one before each line, and one more where the stroke goes on after
   * its last line.
   */
  public int boxCount() {
    return pointIndex / 4 + 1;
  }

  public int getMaxWidth() {
    return maxWidth;
  }

  public int getMaxHeight() {
    return maxHeight;
  }

  public int getWidth(int index) {
    return ys[index * 4 + 1] - ys[index * 4];
  }

  public int getHeight(int index) {
    return ys[index * 4 + 3] - ys[index * 4 + 2];
  }

  public double getMaxDist() {
    // Also counts the open line whose endSegment hasn't run, and returns 0 before any line.
    if (distIndex < 0) {
      return 0;
    }
    return Math.max(maxDist, distances[distIndex]);
  }

  public int getMinX(int index) {
    return ys[index * 4];
  }

  public int getMinY(int index) {
    return ys[index * 4 + 2];
  }

  public int getSteps(int offset, int min_boxes) {
    // Half the larger side, at least min_boxes, goes to StrokeMath.stepCount: a 30 by 10 box with
    // min_boxes 8 passes max(8, 15) = 15.
    return StrokeMath.stepCount(Math.max(min_boxes, Math.max(getHeight(offset), getWidth(offset)) / 2));
  }

  public int getMaxExtent() {
    return Math.max(maxWidth, maxHeight);
  }

  /** The number of lines, as {@link #lineCount}. */
  public int segmentCount() {
    return lineCount();
  }

  /** How often line index crosses from one side of its chord to the other (its zigzags). */
  public int pointCount(int index) {
    return getDistIndex(index);
  }

  /** The larger side of the largest point box, as {@link #getMaxExtent}. */
  public int dimension() {
    return getMaxExtent();
  }

  /** The index of the stroke point line index starts at, as {@link #getX}. */
  public int startIndex(int index) {
    return getX(index);
  }

  /** The index of the stroke point line index ends at, as {@link #getY}. */
  public int endIndex(int index) {
    return getY(index);
  }

}
