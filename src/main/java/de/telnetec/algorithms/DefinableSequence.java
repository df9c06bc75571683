package de.telnetec.algorithms;

import app.ui.Algorithm;
import app.ui.ElementSet;
import app.ui.GeometryModel;

import de.telnetec.geometry.PGElement;

/**
 * An algorithm built from a sequence of points picked one after the other (a polygon, say); the
 * tool hands over the points once the sequence is closed.
 */
public interface DefinableSequence extends Algorithm {

    /** Takes the points, in the order they were picked, as the inputs. */
    public void setPoints(ElementSet points);

    /** The outputs, computed from the points as far as they are set. */
    public default PGElement[] getPreview() {
        compute();
        return getOutput();
    }

    public default void setConstruction(GeometryModel geometry) {
        setGeometry(geometry);
    }

    public default void initialize() {
        update();
    }

    public default void commit() {
        finish();
    }
}
