package app.ui;

import de.telnetec.actions.LoadCaptureFromFile$4;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class FastCaptureListener implements ActionListener {
    private final LoadCaptureFromFile$4 owner;

    public FastCaptureListener(LoadCaptureFromFile$4 action) {
        owner = action;
    }

    /**
     * The timer is restarted with a 100 delay, versus 1500 in the delayed variant.
     */
    public void actionPerformed(ActionEvent ev) {
        LoadCaptureFromFile$4.getTimer(owner).setDelay(100);
        LoadCaptureFromFile$4.getTimer(owner).start();
    }
}
