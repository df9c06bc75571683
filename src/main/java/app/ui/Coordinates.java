/*
 * Stroke point holding screen x, y and a time, handed out from a static pool of 100 instances.
 * obtain takes one from the pool top; when the pool runs low it allocates a new object while a
 * low-priority thread slowly refills the pool. recycle returns objects while room remains. obtain
 * overwrites the fields in place, so a recycled object must no longer be in use.
 */
package app.ui;

import app.geometry.BaseViewPort;

import de.telnetec.math.Vec;

import org.apache.log4j.Logger;

/**
 * Value class representing a point in a stroke.
 * 
 * To avoid excessive runtime costs, the class implements a caching mechanism.
 */

public class Coordinates {
  private static final Logger logger =
      Logger.getLogger("de.telnetec.strokes.StrokePt");

  private int xCoord;
  private int yCoord;
  private long timestamp;

  private static Coordinates[] pool = new Coordinates[100];
  /**
   * poolTop indexes the last filled slot, so 99 means full.
   */
  private static int poolTop = 99;

  static {
    for (int i = 0; i < pool.length; i++) {
      pool[i] = new Coordinates();
    }
  }

  private static int requests = 0;
  private static Thread refillThread;

  /** request a value-object */
  public static Coordinates obtain(int x, int y, long t) {
    if(logger.isDebugEnabled()){
      requests++;
      if(requests%50 == 0){
        logger.debug("" + requests +  " retrievals. cache level: " +
          (poolTop+1) + " of " + pool.length);
      }
    }
    Coordinates result = null;
    synchronized (pool) {
      // The check is > 0, so slot 0 is never handed out and at most 99 pooled objects are used
      // before the fallback.
      if (poolTop > 0) {
        result = pool[poolTop--];
      } else {
        // Only one refill thread runs at a time. It adds one new object every 30 ms, pool.length
        // times, and clears refillThread when done; recycle drops any object that arrives once the
        // pool is full.
        if (refillThread == null) {
          refillThread = new Thread(new Runnable(){
            public void run(){
              long start = 0;
              if(logger.isDebugEnabled()){
                start = System.currentTimeMillis();
              }
              for (int i = 0; i < pool.length; i++) {
                try{
                  Thread.sleep(30);
                }catch(InterruptedException ex){
                }
                Coordinates.recycle(new Coordinates());
              }
              if (logger.isDebugEnabled()){
                long end = System.currentTimeMillis();
                long dt = end - start;
                logger.debug("inserted " + pool.length +
                  " new objects in " + dt + "ms.");
              }
              refillThread = null;
            }
          });
          refillThread.setPriority(Thread.MIN_PRIORITY);
          refillThread.start();
        }
        // A fresh object is returned at once, so callers never wait for the refill.
        result = new Coordinates();
        logger.debug("StrokePt-cache empty.");
      }
    }
    // The fields are set outside the lock because the object has left the pool and only this
    // caller holds it.
    result.xCoord = x;
    result.yCoord = y;
    result.timestamp = t;
    return result;
  }

  /** give a previously allocated coordinate object back */
  public static void recycle(Coordinates a) {
    synchronized (pool) {
      if (poolTop < pool.length - 1) {
        pool[++poolTop] = a;
      }
    }

  }

  private Coordinates() {
  }

  public int getX() {
    return xCoord;
  }

  public int getY() {
    return yCoord;
  }

  public long getTime() {
    return timestamp;
  }

  public void toVec(BaseViewPort vp, de.telnetec.math.Vec v) {
    vp.transform.toWorld(xCoord, yCoord, v);
  }

  public Vec resolve(BaseViewPort vp) {
    Vec v = new de.telnetec.math.Vec();
    vp.transform.toWorld(xCoord, yCoord, v);
    return v;
  }

  public int distanceSquared(int x, int y) {
    return ((xCoord - x) * (xCoord - x)) + ((yCoord - y) * (yCoord - y));
  }

  public double distanceTo(Coordinates sp) {
    // Returns the squared distance widened to double; e.g. (0,0) to (3,4) gives 25.0.
    return distanceSquared(sp.xCoord, sp.yCoord);
  }

  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("(");
    sb.append(xCoord);
    sb.append(",");
    sb.append(yCoord);
    sb.append(") @ ");
    sb.append(timestamp);
    return sb.toString();
  }

  public Vector2D toPoint() {
    return new Vector2D(xCoord, yCoord);
  }

    public static Logger getLogger() {
        return logger;
    }

    /**
     * Replaces the refill-thread reference that obtain checks; setting it to null lets the next
     * request on an empty pool start a new refill thread.
     */
    public static Thread setRefillThread(Thread thread) {
        refillThread = thread;
        return thread;
    }
}
