/*
 * Asks for a class name, defaulting to a preference value, and creates an instance with the
 * no-argument constructor. An ExternalElement gets the dispatcher and the elements that were
 * selected, then creates its geometric elements. Only the first of these is added and then
 * selected alone, after which views refresh and a history entry with a null command is recorded.
 * An AnimatedAlgorithm is set up and shown in its own window. Any other class, or any exception,
 * ends in an error dialog and a printed stack trace.
 */
package de.telnetec.actions;

import app.ui.AlgorithmWindow;
import app.ui.AnimatedAlgorithm;
import app.ui.Command;
import app.ui.Dialogs;
import app.ui.DispatchAction;
import app.ui.ElementSet;
import app.ui.ExternalElement;
import app.ui.Localizer;
import app.ui.DrawContext;
import app.ui.Preferences;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Dispatcher;

import java.util.ArrayList;

import javax.swing.JOptionPane;

public class CreateExternalAlgorithm extends DispatchAction {
    private String className;

    public void execute(final DrawContext actionPort, final boolean arg) {
        String name =
            Dialogs.showInputDialog("Create External Algorithm", "Class name:",
                Preferences.getPropertyOrDefault(
                    "cinderella.api.defaultalgorithm",
                    "de.telnetec.api.examples.BoruvkaMST"),
                true);

        setArgument(name);

        // The selection is copied before it is cleared, and it stays cleared even when creating
        // the instance fails.
        ArrayList selected = new ArrayList(dispatcher.kernel.getSelection());
        dispatcher.kernel.clearSelection();

        try {
            Object alg = Class.forName(className).newInstance();

            if (alg instanceof ExternalElement) {
                ExternalElement element = (ExternalElement) alg;

                element.setDispatcher(dispatcher);

                element.setLabel(selected.toArray());

                PGElement[] elements = element.createPGElements();
                // The element returned by addElement, not elements[0] itself, is the one selected
                // afterwards.
                PGElement wrap = dispatcher.addElement(elements[0]);

                element.redraw();

                dispatcher.kernel.selectOnly(wrap);

                Dispatcher.viewRefresher.refresh(dispatcher);
                dispatcher.history.record((Command) null);

            }
            else if (alg instanceof AnimatedAlgorithm) {
                AnimatedAlgorithm aalg = (AnimatedAlgorithm) alg;
                aalg.setup(dispatcher);
                AlgorithmWindow.create(aalg).show();
            }
            else {
                throw new Exception(
                    "not an ExternalElement nor an AnimatedAlgorithm");
            }
        }
        catch (Exception e) {
            Dialogs.showMessage(
                Localizer.lookup("Could not create Algorithm"),
                Localizer.lookup(
                    "Caught " + e.toString() + " during instantiation."),
                true, null, JOptionPane.ERROR_MESSAGE);

            e.printStackTrace();
        }
    }

    ////////////////////////////////////////////////////////////
    // Arguments Definitions
    ////////////////////////////////////////////////////////////
    public static Class stringClass;

    /**
     * Loads the String class once and caches it in the static field shared by all instances.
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
     * A missing class turns the checked ClassNotFoundException into a NoClassDefFoundError with
     * the same message.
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
