package app.ui;

public abstract class ResettableComponent
    extends Task
{

    /**
     * Does nothing here; subclasses may override it to act on finish.
     */
    public void finish()
    {
    }
}
