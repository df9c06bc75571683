package de.telnetec.actions;

import app.ui.DrawContext;
import app.ui.Drawable2;
import app.ui.ViewSet;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Hashtable;

/**
 * Stands between the mouse and the tools of the views while a capture is replayed: a press on
 * one of the replay's buttons (DrawFilter) works the button and does not reach the tool; every
 * other mouse event goes on to the view's own listeners. It takes over a view the first time the
 * view draws it, and detach gives the views their listeners back.
 */
public class MouseFilter implements Drawable2, MouseListener {

  private final ViewSet views;

  /** The views taken over, each with the mouse listeners it had. */
  private final Hashtable listeners = new Hashtable();

  /** Set while a press that worked a button is held: its release and click are not passed on. */
  private boolean swallowing;

  public MouseFilter(ViewSet views) {
    this.views = views;
  }

  /** Takes over the view's mouse: its listeners hear the mouse through this filter. */
  public void draw(Graphics2D g, DrawContext port) {
    synchronized (listeners) {
      if (listeners.containsKey(port)) {
        return;
      }
      MouseListener[] own = port.getMouseListeners();
      for (int i = 0; i < own.length; i++) {
        port.removeMouseListener(own[i]);
      }
      listeners.put(port, own);
      port.addMouseListener(this);
    }
  }

  public void drawOverlay(Graphics2D g, DrawContext port) {
  }

  /** Gives every view taken over its own mouse listeners back. */
  public void detach() {
    synchronized (listeners) {
      for (int k = 0; k < views.size(); k++) {
        DrawContext port = views.getView(k);
        MouseListener[] own = (MouseListener[]) listeners.remove(port);
        if (own == null) {
          continue;
        }
        port.removeMouseListener(this);
        for (int i = 0; i < own.length; i++) {
          port.addMouseListener(own[i]);
        }
      }
    }
  }

  public void mousePressed(MouseEvent e) {
    DrawFilter button = buttonAt(e);
    if (button != null) {
      swallowing = true;
      button.press();
      ((DrawContext) e.getSource()).repaint();
      return;
    }
    swallowing = false;
    MouseListener[] own = ownListeners(e);
    for (int i = 0; i < own.length; i++) {
      own[i].mousePressed(e);
    }
  }

  public void mouseReleased(MouseEvent e) {
    if (swallowing) {
      return;
    }
    MouseListener[] own = ownListeners(e);
    for (int i = 0; i < own.length; i++) {
      own[i].mouseReleased(e);
    }
  }

  public void mouseClicked(MouseEvent e) {
    if (swallowing) {
      return;
    }
    MouseListener[] own = ownListeners(e);
    for (int i = 0; i < own.length; i++) {
      own[i].mouseClicked(e);
    }
  }

  public void mouseEntered(MouseEvent e) {
    MouseListener[] own = ownListeners(e);
    for (int i = 0; i < own.length; i++) {
      own[i].mouseEntered(e);
    }
  }

  public void mouseExited(MouseEvent e) {
    MouseListener[] own = ownListeners(e);
    for (int i = 0; i < own.length; i++) {
      own[i].mouseExited(e);
    }
  }

  private MouseListener[] ownListeners(MouseEvent e) {
    MouseListener[] own = (MouseListener[]) listeners.get(e.getSource());
    return own == null ? new MouseListener[0] : own;
  }

  /** The replay button under the mouse, or null. */
  private static DrawFilter buttonAt(MouseEvent e) {
    Drawable2[] capture = LoadCaptureFromFile.getCaptureListeners();
    if (capture == null || !(e.getSource() instanceof DrawContext)) {
      return null;
    }
    for (int i = 0; i < capture.length; i++) {
      if (capture[i] instanceof DrawFilter
          && ((DrawFilter) capture[i]).contains((DrawContext) e.getSource(), e.getPoint())) {
        return (DrawFilter) capture[i];
      }
    }
    return null;
  }
}
