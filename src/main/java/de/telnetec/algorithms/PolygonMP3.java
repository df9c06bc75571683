package de.telnetec.algorithms;

/**
 * The regular polygon with 3 corners, about a centre with a first corner.
 */
public class PolygonMP3 extends PolygonMP {

    public PolygonMP3() {
        super(3, 1);
    }
}
