/*
 * Graph mode that only draws: reset recolours the vertices, traverse does nothing, and stepping is
 * switched off while edges, directed edges and weights are allowed.
 */
package de.telnetec.api.examples;

import app.ui.GraphAlgorithm;

import java.awt.Color;

import org.apache.log4j.Logger;

public class DrawGraph extends GraphAlgorithm {
	private static final Logger logger =
		Logger.getLogger("de.telnetec.api.examples.DrawGraph");

	private static final Color
		fillColor =
			Color.green,
			highlightColor =
			Color.blue;
	
	public static final Color visitedColor = Color.red;


	public void reset() {
		recolorVertices(graph);
	}

	/**
	 * Left empty, so running this mode changes nothing on the drawn graph.
	 */
	public void traverse() {
		//nothing to traverse, the graph is only drawn
	}

	public boolean allowsEdges() {
		return true;
	}

	public boolean allowsDirectedEdges() {
		return true;
	}
	public int getVertexMode() {
		return 0;
	}

	public Color getVertexColor() {
		return fillColor;
	}

	public Color getEdgeColor() {
		return highlightColor;
	}

	public boolean hasWeight() {
		return true;
	}

	public boolean hasStepping() {
		return false;
	}


	public String getName() {
		return "DrawGraph";
	}
}
