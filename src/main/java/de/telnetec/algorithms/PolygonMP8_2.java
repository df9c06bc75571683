package de.telnetec.algorithms;

/**
 * The regular star {8/2}: 8 corners, each joined to the one 2 further on, about a centre with a first corner.
 */
public class PolygonMP8_2 extends PolygonMP {

    public PolygonMP8_2() {
        super(8, 2);
    }
}
