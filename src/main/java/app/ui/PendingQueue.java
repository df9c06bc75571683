package app.ui;

import de.telnetec.ports.Dispatcher;

import java.util.LinkedList;

import org.apache.log4j.Logger;

/**
 * The queue of tasks the kernel works off one after another on a worker thread of its own.
 * Posting returns at once. A task whose getDelay() is 0 or more after it ran is run again that
 * many milliseconds later; otherwise its finish() is called, and the views of its dispatcher, if
 * it names one, are refreshed.
 */
public class PendingQueue {

    private static final Logger logger = Logger.getLogger(PendingQueue.class.getName());

    /** Tasks in the order they are due; timestamp is when a task is due. */
    private final LinkedList tasks = new LinkedList();
    private Thread worker;
    private Task running;
    private long done;
    private long posted;

    /**
     * Runs the task as soon as the tasks posted before it are done.
     */
    public void post(Task task) {
        schedule(task, 0L);
    }

    /**
     * The views of the dispatcher are refreshed once the tasks posted so far have run (finish);
     * a tool that has changed the construction asks so.
     */
    public void post(Dispatcher dispatcher) {
        finish(dispatcher);
    }

    /**
     * Runs the task after the given delay in milliseconds.
     */
    public synchronized void schedule(Task task, long delay) {
        task.timestamp = System.currentTimeMillis() + Math.max(0L, delay);
        int i = tasks.size();
        while (i > 0 && ((Task) tasks.get(i - 1)).timestamp > task.timestamp) {
            i--;
        }
        tasks.add(i, task);
        posted++;
        if (worker == null) {
            worker = new Thread(new Runnable() {
                public void run() {
                    work();
                }
            }, "kernel tasks");
            worker.setDaemon(true);
            worker.start();
        }
        notifyAll();
    }

    /**
     * The number of tasks waiting, the one running included.
     */
    public synchronized int pendingCount() {
        return tasks.size() + (running == null ? 0 : 1);
    }

    /**
     * Waits until every task posted so far has run; the target's views are refreshed afterwards.
     * On the worker thread itself it returns at once; on the window thread it does not wait but
     * leaves the refresh to a task after those posted.
     */
    public void finish(final Object target) {
        if (Thread.currentThread() != worker && java.awt.EventQueue.isDispatchThread()) {
            // The window thread does not wait: a task may need it, for the file dialog or the
            // message it shows. The views are refreshed by a task after those posted so far.
            if (target instanceof Dispatcher) {
                post(new Task() {
                    public void execute() {
                    }

                    public void finish() {
                    }

                    public Dispatcher getDispatcher() {
                        return (Dispatcher) target;
                    }
                });
            }
            return;
        }
        if (Thread.currentThread() != worker) {
            synchronized (this) {
                long wanted = posted;
                while (done < wanted && (worker != null && worker.isAlive())) {
                    try {
                        wait(100L);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            }
        }
        if (target instanceof Dispatcher) {
            Dispatcher.viewRefresher.refresh((Dispatcher) target);
        }
    }

    private void work() {
        while (true) {
            Task task;
            synchronized (this) {
                while (tasks.isEmpty() || ((Task) tasks.getFirst()).timestamp > System.currentTimeMillis()) {
                    long wait = tasks.isEmpty() ? 0L : ((Task) tasks.getFirst()).timestamp - System.currentTimeMillis();
                    try {
                        wait(Math.max(1L, wait));
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                task = (Task) tasks.removeFirst();
                running = task;
            }
            long again = -1;
            try {
                task.execute();
                again = task.getDelay();
                if (again < 0) {
                    task.finish();
                    if (task.getDispatcher() != null) {
                        Dispatcher.viewRefresher.refresh(task.getDispatcher());
                    }
                }
            } catch (RuntimeException e) {
                logger.error("task " + task + " failed", e);
            }
            synchronized (this) {
                running = null;
                if (again >= 0) {
                    // Posted anew: it runs again later, and this run is done.
                    schedule(task, again);
                }
                done++;
                notifyAll();
            }
        }
    }
}
