/*
 * Clears the recorder found for this action's dispatcher. When the lookup returns anything that is
 * not a CaptureRecorder, including null, a warning is logged and nothing is cleared.
 */
package de.telnetec.actions;

import app.ui.CaptureRecorder;
import app.ui.DispatchAction;
import app.ui.GenericListener;
import app.ui.DrawContext;

import org.apache.log4j.Logger;

public class ClearCapture extends DispatchAction {
  private static final Logger log =
    Logger.getLogger("de.telnetec.actions.ClearCapture");

  public void execute(DrawContext actionPort, boolean arg) {
    CaptureRecorder listener = findCaptureListener();

    if (listener == null) {
      return;
    }
    listener.clearCapture();
  }

  private CaptureRecorder findCaptureListener() {
    GenericListener active = CaptureRecorder.forDispatcher(dispatcher);
    if (!(active instanceof CaptureRecorder)) {
      log.warn("No capturing listener found.");
      return null;
    }
    return (CaptureRecorder) active;
  }
}
