package de.telnetec.algorithms;

/**
 * The regular polygon with 8 corners, about a centre with a first corner.
 */
public class PolygonMP8 extends PolygonMP {

    public PolygonMP8() {
        super(8, 1);
    }
}
