/*
 * An Action that asks for a point for the named object. execute stores the application and redraws
 * it, reset returns the action to its choosing state, toString picks one of two messages from that
 * state, and toOpenMath encodes the request as an application.
 */
package app.geometry;

import app.ui.Action;
import app.ui.Messages;

import de.telnetec.api.Main;
import de.telnetec.api.SelectionListener;

import java.util.Collection;

import nl.tue.win.riaca.openmath.lang.OMApplication;
import nl.tue.win.riaca.openmath.lang.OMObject;
import nl.tue.win.riaca.openmath.lang.OMSymbol;
import nl.tue.win.riaca.openmath.lang.OMVariable;

public class PointSelection extends Action implements SelectionListener {
	public String objectName, chosenName;
	public Main app;
	public boolean choosing = true;

	public PointSelection(final String objectName) {
		this.objectName = objectName;
	}

	// SelectionListener implementation
	public void selectionChanged(Collection sel, Collection np, Collection op) {
	}

	public void selectionReleased(Collection sel, Collection np, Collection op) {
		// Routed to selectionChanged, which ignores both.
		selectionChanged(sel, np, op);
	}

	// Statement implementation
	public boolean execute(final Main app) {
		this.app = app;
		app.redraw();
		return true;
	}

	public void reset() {
		choosing = true;
	}

	/**
	 * When choosing is false, chosenName is concatenated as it stands; if it was never set, it
	 * prints as null.
	 */
	public String toString() {
		if (choosing) {
			return Messages.lookup("script.choosepoint") + " " + objectName + ".";
		} else {
			return chosenName + " " + Messages.lookup("script.chosen") + " " + objectName + ".";
		}
	}

	/**
	 * Encodes the request as the symbol point from the plangeo1 content dictionary applied to a
	 * variable named after the object.
	 */
	public OMObject toOpenMath() {
		final OMApplication application = new OMApplication();
		application.addElement(new OMSymbol("plangeo1", "point"));
		application.addElement(new OMVariable(objectName));
		return application;
	}
}
