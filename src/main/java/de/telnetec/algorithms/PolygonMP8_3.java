package de.telnetec.algorithms;

/**
 * The regular star {8/3}: 8 corners, each joined to the one 3 further on, about a centre with a first corner.
 */
public class PolygonMP8_3 extends PolygonMP {

    public PolygonMP8_3() {
        super(8, 3);
    }
}
