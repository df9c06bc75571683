package de.telnetec.algorithms;

/**
 * The regular polygon with 6 corners, about a centre with a first corner.
 */
public class PolygonMP6 extends PolygonMP {

    public PolygonMP6() {
        super(6, 1);
    }
}
