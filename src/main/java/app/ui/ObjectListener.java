package app.ui;

import java.util.EventListener;

public interface ObjectListener
    extends EventListener
{

    /**
     * Receives each change as a Message.
     */
    public abstract void onChange(Message message);
}
