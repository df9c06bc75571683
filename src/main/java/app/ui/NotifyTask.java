package app.ui;

public class NotifyTask extends Task
{

    private Task task;
    private final Object lock;

    public NotifyTask(Task task1, Object obj)
    {
        task = task1;
        lock = obj;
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
