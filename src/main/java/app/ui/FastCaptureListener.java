/*
 * Action listener that, on each event, sets the owning fast-capture button's timer delay to 100
 * and starts it, against 1500 in the delayed variant.
 */
package app.ui;

import de.telnetec.actions.FastCaptureButton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class FastCaptureListener implements ActionListener {
    private final FastCaptureButton owner;

    public FastCaptureListener(FastCaptureButton action) {
        owner = action;
    }

    public void actionPerformed(ActionEvent ev) {
        FastCaptureButton.getTimer(owner).setDelay(100);
        FastCaptureButton.getTimer(owner).start();
    }
}
