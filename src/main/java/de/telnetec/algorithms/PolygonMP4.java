package de.telnetec.algorithms;

/**
 * The regular polygon with 4 corners, about a centre with a first corner.
 */
public class PolygonMP4 extends PolygonMP {

    public PolygonMP4() {
        super(4, 1);
    }
}
