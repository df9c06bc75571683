/*
 * Contract between Move and its gesture handlers: three mouse phases, each given the pointer's
 * world location and drawing context, plus the three key events.
 */
package de.telnetec.modes;

import app.ui.DrawContext;

import de.telnetec.math.Vec;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

public interface MoveHandler {
    public void mousePressed(MouseEvent e, Vec loc, DrawContext p);

    public void mouseDragged(MouseEvent e, Vec loc, DrawContext p);

    public void mouseReleased(MouseEvent e, Vec loc, DrawContext p);

    public void keyPressed(KeyEvent e);

    public void keyReleased(KeyEvent e);

    public void keyTyped(KeyEvent e);
}
