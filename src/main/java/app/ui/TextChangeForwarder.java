/*
 * Adapts a Swing DocumentListener to an AWT TextListener. Each insert, remove or attribute change
 * is forwarded as one new TEXT_VALUE_CHANGED TextEvent whose source is the given component, and
 * the DocumentEvent's details are dropped.
 */
package app.ui;

import java.awt.Component;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Forwards Swing text messages to AWT
 */
public class TextChangeForwarder implements DocumentListener {
    private final TextListener listener;
    private final Component source;

    public TextChangeForwarder(TextListener listener, Component source) {
        this.listener = listener;
        this.source = source;
    }

    public void insertUpdate(DocumentEvent e) {
        listener
                .textValueChanged(new TextEvent(source, TextEvent.TEXT_VALUE_CHANGED));
    }

    public void removeUpdate(DocumentEvent e) {
        listener
                .textValueChanged(new TextEvent(source, TextEvent.TEXT_VALUE_CHANGED));
    }

    /**
     * changedUpdate reports attribute changes, so an edit that only changes style also reaches the
     * listener as a value change.
     */
    public void changedUpdate(DocumentEvent e) {
        listener
                .textValueChanged(new TextEvent(source, TextEvent.TEXT_VALUE_CHANGED));
    }
}
