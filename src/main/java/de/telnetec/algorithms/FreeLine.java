package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;

/**
 * A free line: it lies where the user puts it. Written as FreeLine([a,b,c]).
 */
public class FreeLine extends DraggableAlgorithm {

    protected PGElement[] newOutputs() {
        return new PGElement[] {new PGLine()};
    }
}
