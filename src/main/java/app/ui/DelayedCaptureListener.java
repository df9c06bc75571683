package app.ui;

import de.telnetec.actions.LoadCaptureFromFile$3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class DelayedCaptureListener implements ActionListener {
    private final LoadCaptureFromFile$3 owner;

    public DelayedCaptureListener(LoadCaptureFromFile$3 action) {
        owner = action;
    }

    /**
     * The timer is restarted with a 1500 delay. The fast variant of this listener uses 100.
     */
    public void actionPerformed(ActionEvent ev) {
        LoadCaptureFromFile$3.getTimer(owner).setDelay(1500);
        LoadCaptureFromFile$3.getTimer(owner).start();
    }
}
