package app.ui;

/**
 * A point of a pen stroke: its offset from the stroke's first point, in view units (screen pixels
 * divided by the view's scale), with y growing downward. The strokes of a Scribble hold these;
 * every reader takes them as Vector2D.
 */
public class GridPoint extends Vector2D
{
	public GridPoint(double x, double y)
	{
		super(x, y);
	}
}
