package app.ui;

import java.util.Vector;

/**
 * What a behaviour needs while it writes itself into a construction file: the levels of the
 * simulation, each the list of behaviours it holds, so that the behaviour can write an
 * addToLevel(i) line for every level it belongs to.
 */
public class ExportContext {

    /** The levels by number; levels[i] holds the behaviours of level i. */
    public final Vector[] levels;

    public ExportContext(Vector[] levels) {
        this.levels = levels;
    }
}
