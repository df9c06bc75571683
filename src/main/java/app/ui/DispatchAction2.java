/*
 * Runs an action on a drawing context as a pooled task: obtain fills a pooled instance with the
 * action, context, update flag and dispatcher, execute runs the action, and finish returns the
 * instance for a later obtain.
 */
package app.ui;

import de.telnetec.ports.Dispatcher;

import java.awt.Frame;

public class DispatchAction2 extends Task {

    private static JobCache pool = new JobCache(new Provider() {

        public Task get() {
            return new DispatchAction2();
        }
    });

    private DispatchAction actionTarget;
    private DrawContext port;
    private boolean updateOnly;
    private Dispatcher dispatcher;

    private DispatchAction2() {
	}

    public static Task obtain(DispatchAction actionTarget, DrawContext p, boolean updateOnly,
            Dispatcher d2) {
        DispatchAction2 da2 = (DispatchAction2) pool.acquire();
        da2.dispatcher = d2;
        da2.actionTarget = actionTarget;
        da2.port = p;
        da2.updateOnly = updateOnly;
        return da2;
    }

    public void execute() {
        // The context's frame becomes the owner frame before the action runs; a context without a
        // frame leaves the earlier owner in place.
        if (port != null && (Frame) SwingUtil.frameOf(port) != null)
            ResourceImages.setOwnerFrame((Frame) SwingUtil.frameOf(port));
        actionTarget.execute(port, updateOnly);
    }

    public void finish() {
        pool.release(this);
    }

    public Dispatcher getDispatcher() {
        return dispatcher;
    }

}
