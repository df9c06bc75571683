package app.ui;

import de.telnetec.comm.CinderellaEvent;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.EuclideanPort;

/**
 * Cinderella event carrying a serialised snapshot of a view's state
 * (size, mesh, axes, snap, scale, origin, grid density).
 */
public class PortDescriptionEvent extends CinderellaEvent {

    /** encoded view state: width, height, mesh, axes, snap, scale, origin, grid */
    private String description;

    /**
     * draw must be a EuclideanPort, or the cast throws ClassCastException.
     */
    public PortDescriptionEvent(Dispatcher dispatcher, DrawContext draw) {
        super(dispatcher);

        EuclideanPort port = (EuclideanPort) draw;
        StringBuffer buffer = new StringBuffer();

        // Fields are written as key=value pairs joined by ';' with no trailing separator, e.g.
        // "width=800;height=600;mesh=...". Key order is fixed.
        buffer.append("width=");
        buffer.append(port.getWidth());
        buffer.append(";height=");
        buffer.append(port.getHeight());
        buffer.append(";mesh=");
        buffer.append(port.meshFlag.value);
        buffer.append(";axes=");
        buffer.append(port.axesFlag.value);
        buffer.append(";snap=");
        buffer.append(port.snapFlag.value);
        buffer.append(";scale=");
        buffer.append(port.coordinates.scale);
        buffer.append(";originx=");
        buffer.append(port.coordinates.origin.x);
        buffer.append(";originy=");
        buffer.append(port.coordinates.origin.y);
        buffer.append(";deltaFactor=");
        buffer.append(port.getGridDensity());

        description = buffer.toString();
    }

    /**
     * Returns the state captured at construction. Later changes to the view are not reflected.
     */
    public String toString() {
        return description;
    }
}
