/*
 * Turns AWT mouse and key events on a drawing view into tasks for the active mode. A press picks
 * the tool, converts the pointer to world coordinates in the shared position Vec, and posts a
 * press action. Drags, releases, clicks, moves and keys each post their own pooled action to
 * Dispatcher.taskQueue instead of running the tool directly. The pressed flag pairs each press
 * with one release, toolStarted keeps the same tool across gestures while it keeps running, and
 * maybeClick decides whether a release also counts as a click. forDispatcher caches one listener
 * per dispatcher.
 */
package app.ui;

import app.geometry.Settings2;

import app.geometry.InputHandler;
import app.geometry.ReleaseAction;

import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.HashMap;

import org.apache.log4j.Logger;

public class GenericListener implements InputHandler {

  public static Logger LOG = Logger.getLogger("de.telnetec.ports.GenericListener");

  /**
   * Stays true from a press until the pointer moves more than about 4.5 pixels away.
   */
  private boolean maybeClick;
  private int pressX, pressY;

  public Vec position = new Vec();

  /**
   * Tool handling the current gesture; it is reused across presses while toolStarted is true.
   */
  private AbstractMode activeTool;
  /**
   * One-shot override, consumed by the next press that has to select a tool.
   */
  private AbstractMode pendingTool;

  private boolean pressed;
  public Dispatcher dispatcher;

  /**
   * True from a tool's begin until a release or move where keepsRunning returns false.
   */
  private boolean toolStarted;

  public GenericListener(final Dispatcher d) {
    dispatcher = d;
  }

  public void setPendingTool(final AbstractMode t) {
    pendingTool = t;
  }

  public void mouseClicked(final MouseEvent mouseevent) {
  }

  public void mousePressed(final MouseEvent mouseevent) {
    try {

      // A second press before the release, or a press above the component's top edge, is ignored.
      if (pressed || mouseevent.getY() < 0)
        return;
      final Component c = (Component) mouseevent.getSource();
      c.requestFocus();
      pressed = true;

      final int mod = mouseevent.getModifiers();
      if (!toolStarted) {
        // Tool priority: the pending tool, then the tertiary mode with the alternate modifier,
        // then the secondary mode with the secondary modifier, then the default mode.
        if (pendingTool != null) {
          activeTool = pendingTool;
          pendingTool = null;
        } else if ((mod & Settings2.alternateModifier) != 0) {
          activeTool = (AbstractMode) dispatcher.tertiaryMode.getValue();
        } else if ((mod & Settings2.secondaryModifier) != 0) {
          activeTool = (AbstractMode) dispatcher.secondaryMode.getValue();
        } else {
          activeTool = (AbstractMode) dispatcher.modeParameter.getValue();
        }
        // The value begin returns decides whether later presses skip selection and reuse this
        // tool.
        toolStarted = activeTool.begin();
      }

      final DrawContext source = (DrawContext) mouseevent.getSource();

      // On a non-editable view the press is dropped and pressed is cleared, so the matching drag
      // and release are ignored too.
      if (!source.isEditable() && !activeTool.worksWhenLocked()) {
        pressed = false;
        return;
      }

      source.transform.movePointAt(mouseevent.getPoint(), position);
      pressX = mouseevent.getX();
      pressY = mouseevent.getY();
      maybeClick = true;
      firePress(activeTool, mouseevent, source);
    } catch (final Exception e) {
      Dialogs.showException(e, false, dispatcher);
    }
  }

  public void firePress(final AbstractMode mt,
                        final MouseEvent mouseevent,
                        final DrawContext port) {
    // Actions run later on the task queue, each given the same position Vec, while the view
    // refresh is requested right away.
    final MouseDragAction mds = MouseDragAction.create(mt,mouseevent,position,port);
    Dispatcher.taskQueue.post(mds);
    Dispatcher.viewRefresher.refresh(dispatcher);
  }

  public void fireRelease(final AbstractMode mt,
                          final MouseEvent mouseevent, final DrawContext port) {
    final ReleaseAction rac = ReleaseAction.obtain(mt,mouseevent,position,port);
    Dispatcher.taskQueue.post(rac);
    Dispatcher.viewRefresher.refresh(dispatcher);
  }

  public void fireClick(final AbstractMode mt,
                        final MouseEvent mouseevent,
                        final DrawContext port) {
    Dispatcher.taskQueue.post(PointerDragJob.obtain(mt, mouseevent, position, port));
    Dispatcher.viewRefresher.refresh(dispatcher);
  }

  public void fireDrag(final AbstractMode mt,
                       final MouseEvent mouseevent,
                       final DrawContext port) {
    Dispatcher.taskQueue.post(PooledMouseAction.obtain(mt, mouseevent, position, port));
    Dispatcher.viewRefresher.refresh(dispatcher);
  }

  /**
   * Unlike the button and drag events, moves and key events request no refresh here.
   */
  public void fireMove(final AbstractMode mt,
                       final MouseEvent mouseevent,
                       final DrawContext port) {
    Dispatcher.taskQueue.post(PooledMouseAction2.obtain(mt, mouseevent, position, port));
  }

  public void fireKeyTyped(final AbstractMode mt,
                           final java.awt.event.KeyEvent keyEvent) {
    Dispatcher.taskQueue.post(PooledKeyHandler.obtain(mt, keyEvent));
  }

  public void fireKeyReleased(final AbstractMode mt,
                              final java.awt.event.KeyEvent keyEvent) {
    Dispatcher.taskQueue.post(PooledKeyAction.obtain(mt, keyEvent));
  }

  public void fireKeyPressed(final AbstractMode mt,
                             final java.awt.event.KeyEvent keyEvent) {
    Dispatcher.taskQueue.post(PooledKeyEvent.obtain(mt, keyEvent));
  }

  public void mouseReleased(final MouseEvent mouseevent) {
    try {
      if (!pressed)
        return;
      pressed = false;
      final DrawContext source = (DrawContext) mouseevent.getSource();
      source.transform.movePointAt(mouseevent.getPoint(), position);
      // The release is posted before any click, so the queue receives them in that order.
      fireRelease(activeTool, mouseevent, source);

      if (maybeClick) {
        final int dx = pressX - mouseevent.getX();
        final int dy = pressY - mouseevent.getY();
        // A click needs the release within squared distance 10 of the press: an offset of (3,0)
        // gives 9 and counts, while (3,1) gives 10 and does not.
        if (dx * dx + dy * dy < 10) {
          fireClick(activeTool, mouseevent, source);
        }
      }
      if (toolStarted) {
        // Once the tool reports that it has finished, the next press selects a tool again.
        toolStarted = activeTool.keepsRunning();
      }
    } catch (final Exception e) {
      Dialogs.showException(e, false, dispatcher);
    }
  }

  public void mouseEntered(final MouseEvent mouseevent) {
  }

  public void mouseExited(final MouseEvent mouseevent) {
  }

  public void mouseDragged(final MouseEvent mouseevent) {
    try {
      if (!pressed)
        return;

      final DrawContext source = (DrawContext) mouseevent.getSource();
      source.transform.movePointAt(mouseevent.getPoint(), position);

      if (maybeClick) {
        final int dx = pressX - mouseevent.getX();
        final int dy = pressY - mouseevent.getY();
        // A squared distance above 20, for example an offset of (4,3) giving 25, rules out a
        // click. Offsets from 10 to 20 neither cancel the click nor produce one on release.
        if (dx * dx + dy * dy > 20) {
          maybeClick = false;
        }
      }
      fireDrag(activeTool, mouseevent, source);
    } catch (final Exception e) {
      Dialogs.showException(e, false, dispatcher);
    }
  }

  public void mouseMoved(final MouseEvent mouseevent) {
    try {
      final DrawContext source = (DrawContext) mouseevent.getSource();
      source.transform.movePointAt(mouseevent.getPoint(), position);

      // A running tool receives the moves between presses; otherwise the default mode does.
      if (toolStarted) {
        fireMove(activeTool, mouseevent, source);
        toolStarted = activeTool.keepsRunning();
      } else {
        fireMove((AbstractMode) dispatcher.modeParameter.getValue(),mouseevent, source);
      }
    } catch (final Exception e) {
      Dialogs.showException(e, false, dispatcher);
    }
  }

  public void keyTyped(final java.awt.event.KeyEvent keyEvent) {
    if (LOG.isDebugEnabled()) LOG.debug(keyEvent);
    fireKeyTyped((AbstractMode) dispatcher.modeParameter.getValue(), keyEvent);
  }

  public void keyPressed(final java.awt.event.KeyEvent keyEvent) {
    if (LOG.isDebugEnabled()) LOG.debug(keyEvent);
    fireKeyPressed((AbstractMode) dispatcher.modeParameter.getValue(), keyEvent);
  }

  public void keyReleased(final java.awt.event.KeyEvent keyEvent) {
    try {
      // Escape posts a task that restarts and resets the default mode. In either case the release
      // is still forwarded below.
      if (keyEvent.getKeyCode() == java.awt.event.KeyEvent.VK_ESCAPE) {
        ResettableComponent o=new ResettableComponent() {
          public void execute() {
            ((AbstractMode) dispatcher.modeParameter.getValue()).onStart();
            ((AbstractMode) dispatcher.modeParameter.getValue()).resetTool();
          }
        };
        Dispatcher.taskQueue.post(o);
      }
    } catch (final Exception e) {
      Dialogs.showException(e, false, dispatcher);
    }
    fireKeyReleased((AbstractMode) dispatcher.modeParameter.getValue(), keyEvent);
  }

  /**
   * Keyed by dispatcher; entries are only ever added.
   */
  private static HashMap instances=new HashMap();

  /**
   * Returns the cached listener for d, creating and storing it on the first request.
   */
  public static GenericListener forDispatcher(Dispatcher d) {
    GenericListener l=(GenericListener) instances.get(d);
    if (l==null) {
      l=new GenericListener(d);
      instances.put(d,l);
    }
    return l;
  }
}
