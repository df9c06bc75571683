/*
 * Component contract for receiving an RGB colour, a style code and a width, and for resetting.
 */
package app.geometry;

import app.ui.ComponentLike;

public interface ScalarSink extends ComponentLike
{
	void setRgb(double red, double green, double blue);

	void setStyle(int style);

	void setWidth(int width);

	void reset();
}
