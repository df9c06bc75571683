package app.geometry;

import app.ui.Messages;

import app.ui.Task;
import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Dispatcher;

import java.awt.CheckboxMenuItem;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class ShowCheckItem
    extends CheckboxMenuItem implements ItemListener {

  public PGElement element;

  private Dispatcher dispatcher;

  public ShowCheckItem(PGElement el, Dispatcher d) {
    super(Messages.lookup("selected"));
    dispatcher = d;
    // The initial check state mirrors whether the element is selected.
    setState(el.isSelected());
    addItemListener(this);
    element = el;
  }

  public void itemStateChanged(final ItemEvent ie) {
    // visible is final so the anonymous Task can capture it.
    final boolean visible = (ie.getStateChange() == ItemEvent.SELECTED);

    // The change runs as a scheduled Task on the dispatcher's task queue; its finish() has
    // nothing to clean up.
    Task renderingCommand = new Task() {
      public void finish() {
      }

      public void execute() {
        ShowCheckItem.getDispatcher(ShowCheckItem.this).kernel.setSelected(element, visible);
      }
    };

    Dispatcher.taskQueue.post(renderingCommand);
    Dispatcher.viewRefresher.refresh(dispatcher);
  }

  public static Dispatcher getDispatcher(ShowCheckItem menu) {
    return menu.dispatcher;
  }
}
