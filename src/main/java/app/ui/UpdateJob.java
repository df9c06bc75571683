/*
 * Pooled task that applies a value to an AttributeIndex and then optionally queues a follow-up
 * task. obtain fills a pooled instance, execute performs the update, and finish returns the
 * instance to the pool.
 */
package app.ui;

import app.geometry.ColorSource;

import de.telnetec.ports.Dispatcher;

public class UpdateJob extends Task {
  private static JobCache pool = new JobCache(new Provider() {
    public Task get() {
      return new UpdateJob();
    }
  });

  private AttributeIndex target;
  private Undoable style;
  private Value layer;
  private Dispatcher dispatcher;
  private Task refresher;
  private boolean immediate;
  private Object payload;

  private UpdateJob() {
  }

  /**
   * All fields are overwritten on each obtain, so nothing from an earlier use of the pooled
   * instance carries over.
   */
  public static Task obtain(AttributeIndex target, Undoable style, Value layer, boolean immediate, Object payload, Dispatcher dispatcher, Task refresher) {
    UpdateJob pooled=(UpdateJob) pool.acquire();
    pooled.target=target;
    pooled.style=style;
    pooled.layer=layer;
    pooled.dispatcher=dispatcher;
    pooled.refresher=refresher;
    pooled.immediate=immediate;
    pooled.payload=payload;
    // A null dispatcher is rejected with IllegalAccessError.
    if (dispatcher==null) throw new IllegalAccessError("UpdateJob needs dispatcher != null");
    return pooled;
  }

  public void execute() {
    target.setValue(style, layer, immediate, payload, dispatcher);
    // The refresher runs later through the shared task queue, not inline; a null refresher skips
    // this step.
    if (dispatcher!=null && refresher!=null) Dispatcher.taskQueue.post(refresher);
  }

  /**
   * After this call the instance belongs to the pool again.
   */
  public void finish() {
    pool.release(this);
  }
}
