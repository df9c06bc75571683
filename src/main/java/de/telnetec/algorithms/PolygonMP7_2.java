package de.telnetec.algorithms;

/**
 * The regular star {7/2}: 7 corners, each joined to the one 2 further on, about a centre with a first corner.
 */
public class PolygonMP7_2 extends PolygonMP {

    public PolygonMP7_2() {
        super(7, 2);
    }
}
