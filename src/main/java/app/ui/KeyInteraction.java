/*
 * Task base class holding the tool and the key event it is to process, both stored by setEvent.
 */
package app.ui;

import java.awt.event.KeyEvent;

public abstract class KeyInteraction extends Task {
  public AbstractMode tool;
  public KeyEvent keyEvent;
  
  public void setEvent(AbstractMode tool, KeyEvent ev) {
    this.tool=tool;
    this.keyEvent=ev;
  }
}
