/*
 * Base value type whose conversions all fail with a CinderellaException naming the value, except
 * asInt. Subclasses override the conversions they support, and isNull reports false unless
 * overridden.
 */
package app.ui;

import java.awt.Color;

/** superclass for all input data of PGFormulas.
*/
public class Value {

    public boolean isNull() { return false; }
    public String  asString()  throws CinderellaException { throw new CinderellaException("cannot convert "+this+" to String"); }
    /**
     * Truncates asDouble toward zero, so 2.9 gives 2 and -2.9 gives -2. A subclass overriding only
     * asDouble gets asInt too.
     */
    public int     asInt()     throws CinderellaException { return (int)asDouble(); }
    public double  asDouble()  throws CinderellaException { throw new CinderellaException("cannot convert "+this+" to double"); }
    public boolean asBoolean() throws CinderellaException { throw new CinderellaException("cannot convert "+this+" to boolean"); }
    public Color   asColor()   throws CinderellaException { throw new CinderellaException("cannot convert "+this+" to color"); }

}
