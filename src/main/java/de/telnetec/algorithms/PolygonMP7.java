package de.telnetec.algorithms;

/**
 * The regular polygon with 7 corners, about a centre with a first corner.
 */
public class PolygonMP7 extends PolygonMP {

    public PolygonMP7() {
        super(7, 1);
    }
}
