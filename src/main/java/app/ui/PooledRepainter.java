package app.ui;

/**
 * Pooled Task that redraws its port when the pending count of its
 * queue is below a threshold.
 */
public class PooledRepainter extends Task {

    private int threshold = 10;
    private DrawContext port;
    private PendingQueue view;
    private static JobCache pool = new JobCache(
            new Provider() {
                public Task get() {
                    return new PooledRepainter();
                }
            });

    private PooledRepainter() {}

    /**
     * Pooled instances are reused, so port and view are overwritten on every call.
     */
    public static Task obtain(DrawContext p, PendingQueue d) {
        PooledRepainter task = (PooledRepainter) pool
                .acquire();
        task.port = p;
        task.view = d;
        return task;
    }

    public void execute() {
        // The redraw is skipped while 10 or more items are pending.
        if (view.pendingCount() < threshold) {
            port.finishRendering();
        }
    }

    /**
     * Returns this instance to the pool. Its fields are not cleared, so the task must not be used
     * after finish.
     */
    public void finish() {
        pool.release(this);
    }
}
