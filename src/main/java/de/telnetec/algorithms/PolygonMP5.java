package de.telnetec.algorithms;

/**
 * The regular polygon with 5 corners, about a centre with a first corner.
 */
public class PolygonMP5 extends PolygonMP {

    public PolygonMP5() {
        super(5, 1);
    }
}
