package de.telnetec.algorithms;

/**
 * The regular star {6/2}: 6 corners, each joined to the one 2 further on, about a centre with a first corner.
 */
public class PolygonMP6_2 extends PolygonMP {

    public PolygonMP6_2() {
        super(6, 2);
    }
}
