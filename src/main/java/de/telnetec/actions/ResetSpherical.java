package de.telnetec.actions;

import app.ui.BoundEdit;
import app.ui.DispatchAction;
import app.ui.DrawContext;
import app.ui.PortState;

import de.telnetec.ports.SphericalPort;

/**
 * Reset the coordinate-Setting of a spherical port to default.
 * 
 *
 */
public class ResetSpherical extends DispatchAction {

	/**
	 * Reset Spherical, using the SphereModel.
	 * The change is recorded in the history.
	 */
	public void execute(DrawContext dc,boolean t) {
		// dc must be a SphericalPort. The state is captured before the reset and is used as both
		// the old and the new state of the edit.
		PortState oldState= new PortState( (SphericalPort) dc);
		BoundEdit edit=
			new BoundEdit(oldState, oldState, dc, dc, "SpReset");

		((SphericalPort) dc).sphere.reset();
		dc.resetView();
		dc.repaint();
		
		// The edit enters the history only after the reset has been applied.
		dispatcher.history.record(edit);
	}
}
