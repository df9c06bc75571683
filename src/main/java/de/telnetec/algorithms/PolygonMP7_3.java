package de.telnetec.algorithms;

/**
 * The regular star {7/3}: 7 corners, each joined to the one 3 further on, about a centre with a first corner.
 */
public class PolygonMP7_3 extends PolygonMP {

    public PolygonMP7_3() {
        super(7, 3);
    }
}
