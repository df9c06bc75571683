package app.ui;

import de.telnetec.ports.SphericalPort;

/**
 * Snapshot of a spherical port's matrix and scale: remove captures it, push restores it, contains
 * compares against it.
 */
public class PortState implements Editor, Checkable {

    private ProjectionMatrix snapshot = new ProjectionMatrix();
    private SphericalPort port;
    private int savedValue;

    public PortState(SphericalPort sx) {
        remove(sx);
    }

    public PortState() {
    }
    
    /**
     * The port must have been captured by remove or the one-argument constructor first.
     */
    public boolean isChecked() {
    		port.update(); 
    		return true;
    }
    
    public Editor copy() {
        return new PortState();
    }

    public void remove(Object t) {
        SphericalPort sx = (SphericalPort) t;
        port = sx;
        snapshot.set(sx.sphereModel.matrix);
        savedValue = sx.scale.getValue();
    } 

    public void push(Object t) {
        SphericalPort sx = (SphericalPort) t;
        sx.sphereModel.matrix.set(snapshot);
        sx.scale.setValue(savedValue);
    } 
    
    public boolean contains(Object t) {
        SphericalPort sx = (SphericalPort) t;
        return sx.sphereModel.matrix.isEqual(snapshot) &&
               sx.scale.getValue() == savedValue;
    } 
    
}
