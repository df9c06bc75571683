/*
 * Snapshot of a spherical port's view. remove records the sphere's map matrix and zoom value, push
 * writes them back, and contains tells whether the port still matches them.
 */
package app.ui;

import de.telnetec.ports.SphericalPort;

public class PortState implements Editor, Checkable {

    private Matrix snapshot = new Matrix();
    private SphericalPort port;
    private int savedValue;

    public PortState(SphericalPort sx) {
        remove(sx);
    }

    public PortState() {
    }
    
    /**
     * Needs a port recorded by remove first, and copy returns a state without one.
     */
    public boolean isChecked() {
    		port.refreshView(); 
    		return true;
    }
    
    public Editor copy() {
        return new PortState();
    }

    public void remove(Object t) {
        SphericalPort sx = (SphericalPort) t;
        port = sx;
        snapshot.assign(sx.sphere.mapMatrix);
        savedValue = sx.zoomlistener.getValue();
    } 

    public void push(Object t) {
        SphericalPort sx = (SphericalPort) t;
        sx.sphere.mapMatrix.assign(snapshot);
        sx.zoomlistener.setValue(savedValue);
    } 
    
    public boolean contains(Object t) {
        SphericalPort sx = (SphericalPort) t;
        // Both the matrix and the zoom value must match for the port to count as contained.
        return sx.sphere.mapMatrix.isEqual(snapshot) &&
               sx.zoomlistener.getValue() == savedValue;
    } 
    
}
