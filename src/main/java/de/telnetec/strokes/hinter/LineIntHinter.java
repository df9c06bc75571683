/*
 * Draws red lines that pair stroke points with entries of the sequence's intersection list, in
 * order.
 */
package de.telnetec.strokes.hinter;

import app.ui.Coordinates;
import app.ui.DrawContext;
import app.ui.ElementRenderer;
import app.ui.ElementSequence;
import app.ui.IntersectionFeature;
import app.ui.IntersectionList;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Iterator;

public class LineIntHinter extends ElementRenderer {

	private String[] intKeys = { IntersectionFeature.key };

	public void drawElement(Graphics gr, DrawContext dc, ElementSequence es) {
		Iterator points = es.iterator(), intersections;

		IntersectionList ia = ( IntersectionList ) es
				.getProperty( IntersectionFeature.key );
		intersections = ia.iterator();
		if ( intersections.hasNext() ) {
			// Skips ia.length / 2 points before pairing. With length 6, the fourth point pairs
			// with the first intersection, the fifth with the second, and so on until the
			// intersection iterator is exhausted.
			for ( int remove = 0; remove < ia.length / 2; remove++ ) {
				points.next();
			}
			while ( intersections.hasNext() ) {
				Coordinates first = ( Coordinates ) points.next();
				Coordinates second = ( Coordinates ) intersections.next();
				gr.setColor( Color.red );
				gr.drawLine( first.getX(), first.getY(), second.getX(), second
						.getY() );
			}
		}
	}
}
