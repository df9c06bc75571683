package app.geometry;

public interface ScalarSink extends Component2
{
	/**
	 * Color arrives as three separate double components.
	 */
	void setRgb(double red, double green, double blue);

	void setStyle(int style);

	void setWidth(int width);

	void reset();
}
