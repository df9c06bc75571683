package de.telnetec.algorithms;

/**
 * The regular polygon with 9 corners, about a centre with a first corner.
 */
public class PolygonMP9 extends PolygonMP {

    public PolygonMP9() {
        super(9, 1);
    }
}
