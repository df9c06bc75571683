/*
 * Paint layer that holds a list of polygons and strokes their edges with radius 25: opaque yellow
 * in drawOverlay, faint yellow in draw. startPolygon appends a new empty polygon and makes it
 * current, and addPoint extends it, so startPolygon must come first. clearPolygons empties the
 * list but leaves currentPolygon set.
 */
package app.ui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.util.Vector;

import org.apache.log4j.Logger;

public class HighlightOverlay implements PaintLayer{

	
	public static Logger LOG = Logger.getLogger("de.telnetec.ports.HighlightHinter");
	/**
	 * An alpha of 0.1 makes the fill nearly transparent.
	 */
	private Color fillColor = new Color(1.0f, 1.0f, 0.0f, 0.1f);
	private Vector polygons = new Vector(10);
	public Polygon currentPolygon;
	
	public void drawOverlay(Graphics2D g, DrawContext context) 
	{
		g.setColor(Color.yellow);
		for (int i = 0; i < polygons.size(); i++) {
			Polygon p = (Polygon) polygons.elementAt(i);
			int radius = 25;
			PrimitiveRenderer.drawPolygonEdges(g, p, radius);
		}
	}

	public void draw(Graphics2D g, DrawContext context) 
	{
		int radius = 25;
		g.setColor(fillColor);
		for (int i = 0; i < polygons.size(); i++) {
			Polygon p = (Polygon) polygons.elementAt(i);
			PrimitiveRenderer.drawPolygonEdges(g, p, radius);
		}
	}

	
	public void addPoint(int x, int y)
	{
		currentPolygon.addPoint(x, y);
	}
	
	public void clearPolygons()
	{
		polygons.clear();
	}

	public void startPolygon() 
	{
		currentPolygon = new Polygon();
		polygons.addElement(currentPolygon);
	}

}
