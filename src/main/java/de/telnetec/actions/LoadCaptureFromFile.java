/*
 * Replays a recorded capture file. The chosen .cap file is parsed into a CaptureRunner, and four
 * listeners are added to the views: a draw filter, a play button, a mouse filter and a fast
 * button. The runner then starts on its own thread. The listener array is kept in a static field
 * so stopCapture can later remove those same listeners and detach the mouse filter.
 */
package de.telnetec.actions;

import app.ui.CaptureRunner;
import app.ui.Drawable2;
import app.ui.DispatchAction;
import app.ui.FileOps;
import app.ui.DrawContext;
import app.ui.ViewSet;

import java.io.File;

public class LoadCaptureFromFile extends DispatchAction{
  public org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger("de.telnetec.actions.LoadCaptureFromFile");

  public void execute(DrawContext cc, boolean modifier){
    File     f = FileOps.showLoadDialog(".cap"); //$NON-NLS-1$
    // Cancelling the dialog does nothing.
    if (f == null)return;
    try {
      CaptureRunner cap = new CaptureRunner(dispatcher, cc, 10, 1500);

      cap.loadEvents(cc, CaptureRunner.openFile(f));
      startCapture(cap, dispatcher.ports);
    }
    catch(java.io.FileNotFoundException fnf){
      logger.warn("couldn't open capture file"); //$NON-NLS-1$
    }
    catch(java.io.IOException ioe){
      logger.error("error reading file",ioe); //$NON-NLS-1$
    }
    catch(IllegalArgumentException ae){
      logger.error("error reading file",ae); //$NON-NLS-1$
    }
    catch(java.util.NoSuchElementException ne){
      logger.error("error reading file",ne); //$NON-NLS-1$
    }
  }

  /**
   * Holds the listeners of the latest startCapture, or null before any replay and after
   * stopCapture.
   */
  private static Drawable2[] captureListeners;

  public static void startCapture(CaptureRunner cap, ViewSet views) {
    DrawFilter  hl = new DrawFilter(cap);
    PlayCaptureButton ss = new PlayCaptureButton(cap);
    MouseFilter fm = new MouseFilter(views);
    FastCaptureButton sf = new FastCaptureButton(cap);

    views.addListener(hl);
    views.addListener(ss);
    views.addListener(fm);
    views.addListener(sf);
    captureListeners = new Drawable2[]{hl,ss,fm,sf};

    (new Thread(cap)).start();
  }

  public static Drawable2[] getCaptureListeners() {
    return captureListeners;
  }

  /**
   * Takes the replay's buttons off the views once the replay has ended, and gives the views their
   * mouse back.
   */
  public static void stopCapture(ViewSet views) {
    Drawable2[] listeners = captureListeners;
    if (listeners == null) {
      return;
    }
    for (int i = 0; i < listeners.length; i++) {
      views.removeListener(listeners[i]);
      if (listeners[i] instanceof MouseFilter) {
        ((MouseFilter) listeners[i]).detach();
      }
    }
    // The field is cleared so that a second stopCapture returns at once.
    captureListeners = null;
  }
}
