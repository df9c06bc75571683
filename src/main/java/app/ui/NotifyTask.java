package app.ui;

public class NotifyTask extends Task
{

    private Task task;
    private final Object lock;

    public NotifyTask(Task job, Object monitor)
    {
        task = job;
        lock = monitor;
    }

    /**
     * Wakes one thread waiting on lock after the job ends. notify needs the monitor held, hence
     * synchronized. If execute throws, no notify happens.
     */
    public void execute()
    {
        task.execute();
        synchronized (lock)
        {
            lock.notify();
        }
    }

    /**
     * The job's own end runs when this task ends.
     */
    public void finish()
    {
        task.finish();
    }
}
