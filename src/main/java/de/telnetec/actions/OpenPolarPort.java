package de.telnetec.actions;

import app.ui.DrawContext;

/**
 * Open a new Euclidean or Spherical Port whose context is polar.
 * 
 */

public class OpenPolarPort extends OpenPort {

	/**
	 * Parameters for possible dispatch Types
	 */
	private static final String[] portNames= { "EuclideanPort", "SphericalPort" };

	/**
	 * Returns the legal parameters: the port types that can be opened with a polar context.
	 */
	public static String[] legalParameters() {
		// A subset of OpenPort's names. This static method hides OpenPort.legalParameters rather
		// than overriding it, so the result depends on the class named in the call.
		return portNames;
	}


	/**
	 * Configures the new port. In this case, the context is polar.
	 */
	@Override
	public void configure(DrawContext dc) {
		dc.setPolar(true);
	}


	/**
	 * Returns a description of this action.
	 */
	@Override
	public String describe() {
		// Adds ".polar" so the description differs from a plain OpenPort for the same port class.
		// portClass must have been set by setArgument first.
		return "openPort." + portClass.getName() + ".polar";
	}

}
