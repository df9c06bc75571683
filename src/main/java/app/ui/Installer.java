/*
 * Contract for code that attaches itself to a frame, a dispatcher and a container panel.
 */
package app.ui;

import de.telnetec.ports.Dispatcher;

import java.awt.Container;

public interface Installer {
  void attach(AppletHost2 frame, Dispatcher dispatcher, Container panel);


}
