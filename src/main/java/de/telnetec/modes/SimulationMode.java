/*
 * On reset, advances every kernel element that has a behavior by one step, refreshes the kernel,
 * and shows the localized startup message. It then makes itself the simulation's owner, starts the
 * simulation and adds it to the dispatcher's listeners. onStart stops the simulation, runs the
 * inherited onStart and refreshes the kernel again.
 */
package de.telnetec.modes;

import app.ui.AnimationPanel;
import app.ui.Localizer;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Dispatcher;

import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Mode that runs the simulation: the animation is started when the mode is
 * activated and stopped when it is left.
 */
public class SimulationMode extends Move {

    private static final Logger LOG = Logger.getLogger("de.telnetec.modes.SimulationMode");

    public void stepElement(PGElement aGeo) {
        // An element without a behavior is skipped.
        if (aGeo.getBehavior() == null) {
            return;
        } else {
            aGeo.getBehavior().step();
        }
    }

    private void applyToAllElements() {
        // Walks the kernel's element Vector by index, stepping each element in place.
        Vector v = this.dispatcher.kernel.elements;
        for (int i = 0; i < v.size(); i++) {
            stepElement((PGElement) v.elementAt(i));
        }
    }

    public void resetTool() {
        super.resetTool();
        applyToAllElements();
        this.dispatcher.kernel.refresh();
        dispatcher.setStatus(Localizer.getMessage(getTypeKey() + "_Startup"));
        LOG.debug("Start Simulation");
        this.dispatcher.simulation.owner = this;
        this.dispatcher.simulation.start();
        // The simulation is cast to AnimationPanel for the listener list, so an object of any
        // other type throws ClassCastException here.
        this.dispatcher.listeners.add((AnimationPanel) dispatcher.simulation);
    }

    public void onStart() {
        this.dispatcher.simulation.stop();
        super.onStart();
        this.dispatcher.kernel.refresh();
        LOG.debug("Stop Simulation");
    }

    /**
     * Does nothing for the simulation.
     * @param d dispatcher
     */
    public void dispatchName(Dispatcher d) {
    }
}
