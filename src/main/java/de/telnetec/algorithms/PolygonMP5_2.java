package de.telnetec.algorithms;

/**
 * The regular star {5/2}: 5 corners, each joined to the one 2 further on, about a centre with a first corner.
 */
public class PolygonMP5_2 extends PolygonMP {

    public PolygonMP5_2() {
        super(5, 2);
    }
}
