package de.telnetec.hardware;

import app.ui.ToggleIcon;

import de.telnetec.ports.Dispatcher;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

/**
 * The component of the hardware view's IO palette that hands a signal of the circuit board over
 * to the construction. Dragged onto the board it puts a button into the construction (through
 * its converter, a ToggleIcon); the button is on while the signal at the component's input pin
 * is true, and its lamp on the board lights up then.
 */
public class GeoExport extends LampPanel {

    /** The dispatcher of the construction the signal goes to, set on export. */
    public Dispatcher dispatcher;

    /** The element in the construction that shows the signal, set on export. */
    public ToggleIcon converter;

    public GeoExport() {
        super("", " ", "");
    }

    /**
     * The icon: the lamp panel with an arrow out of it.
     */
    protected void drawIcon(Graphics g, boolean on) {
        super.drawIcon(g, on);
        g.setColor(Color.black);
        g.drawLine(14, 18, 30, 18);
        g.drawLine(30, 18, 25, 14);
        g.drawLine(30, 18, 25, 22);
    }

    /**
     * Hands a changed signal to the construction before painting.
     */
    public void paint(Graphics g, Component c) {
        if (converter != null) {
            boolean before = converter.state.active;
            converter.updateState();
            if (converter.state.active != before) {
                converter.buildElements();
                converter.validate();
                if (dispatcher != null) {
                    Dispatcher.viewRefresher.refresh(dispatcher);
                }
            }
        }
        super.paint(g, c);
    }
}
