/*
 * Action listener that, on each event, sets the owning capture button's timer delay to 1500 and
 * then starts that timer.
 */
package app.ui;

import de.telnetec.actions.PlayCaptureButton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class DelayedCaptureListener implements ActionListener {
    private final PlayCaptureButton owner;

    public DelayedCaptureListener(PlayCaptureButton action) {
        owner = action;
    }

    public void actionPerformed(ActionEvent ev) {
        PlayCaptureButton.getTimer(owner).setDelay(1500);
        PlayCaptureButton.getTimer(owner).start();
    }
}
