package app.ui;

import java.util.EventListener;

public interface ObjectListener
    extends EventListener
{

    /**
     * Receives each relation the construction reports.
     */
    public abstract void onChange(PortEvent message);
}
