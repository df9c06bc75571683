package app.geometry;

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
    // The initial check state mirrors the element's current visibility.
    setState(el.isShown());
    addItemListener(this);
    element = el;
  }

  public void itemStateChanged(final ItemEvent ie) {
    // visible is final so the anonymous Command can capture it.
    final boolean visible = (ie.getStateChange() == ItemEvent.SELECTED);

    // The change runs as a scheduled Command. Its undo() does nothing, so this Command cannot
    // reverse the toggle.
    Command renderingCommand = new Command() {
      public void undo() {
      }

      public void execute() {
        getDispatcher(ShowCheckItem.this).editor.setShown(element, visible);
      }
    };

    Dispatcher.scheduler.execute(renderingCommand);
    Dispatcher.scheduler.refresh(dispatcher);
  }

  public static Dispatcher getDispatcher(ShowCheckItem menu) {
    return menu.dispatcher;
  }
}
