/*
 * Wraps a fixed boolean value that reads as 1 for true and 0 for false when taken as a number,
 * logging a warning on each such numeric read.
 */
package app.ui;

import org.apache.log4j.Logger;

public class BooleanValue extends Value {

    private boolean value;

    private static final Logger logger=Logger.getLogger("de.telnetec.inspector.BooleanAttributeValue");

    public BooleanValue(boolean value) {
        super();
        this.value = value;
    }

    public boolean asBoolean() throws CinderellaException {
        return value;
    }

    public int asInt() throws CinderellaException {
        logger.warn("getting int value from BooleanValue");
        return value?1:0;
    }

    public double asDouble() throws CinderellaException {
        logger.warn("getting int value from BooleanValue");
        return value?1:0;
    }
}
