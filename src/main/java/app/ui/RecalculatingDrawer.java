/*
 * An external element that starts its AnimatedAlgorithm on construction and, on each recalc,
 * updates it and advances it one step.
 */
package app.ui;

import de.telnetec.api.DrawBuffer;

public class RecalculatingDrawer extends ExternalElement {
    private AnimatedAlgorithm engine;

    public RecalculatingDrawer(AnimatedAlgorithm engine) {
        this.engine = engine;
        engine.start();
    }

    public void init() {
    }

    public void recalc(DrawBuffer buffer) {
        engine.update();
        engine.step();
    }
}
