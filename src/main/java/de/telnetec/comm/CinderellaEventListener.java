package de.telnetec.comm;

import java.util.EventListener;

/**
 * Receives the events a document reports to those who share or record it.
 */
public interface CinderellaEventListener extends EventListener {

    public void handleEvent(CinderellaEvent event);
}
