package app.ui;

import de.telnetec.geometry.PGElement;

/**
 * Where a new element takes its appearance from (PGElement.initFrom).
 */
public interface StyleSource {

	/**
	 * A new appearance of the element's kind, for the element alone.
	 */
	public StyleProperties styleFor(PGElement element);

	/** Whether new elements are drawn rendered. */
	public boolean isRendering();

	/** Whether new loci are drawn rendered. */
	public boolean isRenderLoci();

	/**
	 * Gives the arrow heads of a new segment the defaults of this source; a source without
	 * defaults for arrow heads leaves them as the segment made them.
	 */
	public default void include(EndpointStyle heads) {
	}
}
