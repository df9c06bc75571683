/*
 * Asks for a class name, defaulting to a preference value, and creates an instance; only an
 * AnimatedAlgorithm is accepted. After setup, the algorithm is wrapped in a RecalculatingDrawer,
 * which gets the dispatcher and creates geometric elements. The first element is added, the drawer
 * is redrawn, the added element is selected alone, views refresh and a history entry with a null
 * command is recorded. Anything else, or any exception, shows an error dialog, logs at debug level
 * and prints the stack trace.
 */
package de.telnetec.actions;

import app.ui.AnimatedAlgorithm;
import app.ui.Command;
import app.ui.Dialogs;
import app.ui.DispatchAction;
import app.ui.Localizer;
import app.ui.DrawContext;
import app.ui.Preferences;
import app.ui.RecalculatingDrawer;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Dispatcher;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class CreateExternalAnimatedAlgorithm extends DispatchAction {
  public static Logger log =
    Logger.getLogger("de.telnetec.actions.CreateExternalAnimatedAlgorithm");

  private String className;

  public void execute(final DrawContext actionPort, final boolean arg) {
    String name =
      Dialogs.showInputDialog("Create External Animated Algorithm",
        "AnimAlg:",
        Preferences.
          getPropertyOrDefault("cinderella.api.defaultalgorithm",
            "de.telnetec.api.examples.BoruvkaMST"), true);

    setArgument(name);
    try {
      // A null or unknown class name raises an exception here, which the catch below turns into
      // the error dialog.
      Object instance = Class.forName(className).newInstance();
      if (instance instanceof AnimatedAlgorithm) {
        AnimatedAlgorithm algorithm = (AnimatedAlgorithm) instance;
        // setup gets the dispatcher before the algorithm is handed to the drawer.
        algorithm.setup(dispatcher);
        RecalculatingDrawer drawer =
          new RecalculatingDrawer(algorithm);
        drawer.setDispatcher(dispatcher);

        PGElement[] elements = drawer.createPGElements();
        PGElement wrap = dispatcher.addElement(elements[0]);

        drawer.redraw();

        dispatcher.kernel.selectOnly(wrap);

        Dispatcher.viewRefresher.refresh(dispatcher);
        dispatcher.history.record((Command) null);
      }
      else {
        throw new Exception("not an AnimatedAlgorithm");
      }
    }
    catch (Exception e) {
      Dialogs.showMessage(
        Localizer.lookup("Could not create Algorithm"),
        Localizer.lookup(
          "Caught " + e.toString() + " during instantiation."),
        true, null, JOptionPane.ERROR_MESSAGE);
      log.debug("Could not create Algorithm", e);
      e.printStackTrace();
    }
  }

  ////////////////////////////////////////////////////////////
  // Arguments Definitions
  ////////////////////////////////////////////////////////////
  public static Class stringClass;

  /**
   * Loads String once and shares the result across all instances.
   */
  public Class getStringClass() {
    if (stringClass == null) {
      stringClass = loadClass("java.lang.String");
    }
    return stringClass;
  }

  public void setArgument(Object o) {
    this.className = (String) o;
  }

  /**
   * A missing class becomes a NoClassDefFoundError carrying the original message.
   */
  public static Class loadClass(String name) {
    try {
      return Class.forName(name);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
