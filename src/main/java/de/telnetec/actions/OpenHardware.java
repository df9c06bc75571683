/*
 * Shows the dispatcher's overlay in a separate hardware view window, created on first use and
 * reused afterwards. Closing only hides it, so the next run shows the same frame.
 */
package de.telnetec.actions;

import app.ui.AppFactory;
import app.ui.AppWindow;
import app.ui.DispatchAction;
import app.ui.DrawContext;
import app.ui.ResourceImages;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** show the hardware view
 */
public class OpenHardware extends DispatchAction {

  public void execute(DrawContext cc, boolean modifier){
    if(hardwareFrame==null) hardwareFrame = createFrame();
    if(hardwareFrame!=null) hardwareFrame.show();
    // Focus goes to the overlay on each run, whether the frame is new or reused.
    dispatcher.overlay.requestFocus();
  }

  private AppWindow hardwareFrame=null;

  /**
   * initSketchpad runs before the dispatcher canvas is placed in this frame.
   */
  private AppWindow createFrame() {
    dispatcher.initSketchpad();
    // The field is set here as well as returned, so execute's assignment stores the same frame.
    hardwareFrame = AppFactory.createWindow("Hardware View", "hardware");     //$NON-NLS-1$ //$NON-NLS-2$
    hardwareFrame.setIconImage(ResourceImages.cachedImage("icon.32.png")); //$NON-NLS-1$
    hardwareFrame.setSize(500,500);
    WindowAdapter handler = new WindowAdapter() {
        public void windowClosing(WindowEvent e){
          ((Frame) e.getSource()).setVisible(false);
        }
    };
    hardwareFrame.addWindowListener(handler);
    hardwareFrame.addComponent(dispatcher.overlay,"Center"); //$NON-NLS-1$
    return hardwareFrame;
  }
}
