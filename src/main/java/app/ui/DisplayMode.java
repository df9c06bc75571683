/*
 * Small value type wrapping an int mode. Four shared instances hold 1 to 4, and equality and
 * hashing depend only on the stored number, so new DisplayMode(3) equals threeMode.
 */
package app.ui;

public class DisplayMode {
    
    public static DisplayMode twoMode = new DisplayMode(2);

    public static DisplayMode threeMode = new DisplayMode(3);
    
    public static DisplayMode oneMode = new DisplayMode(1);
    
    public static DisplayMode fourMode = new DisplayMode(4);




    
    /**
     * Defaults to 1, which the no-argument constructor keeps.
     */
    public int modeValue = 1;
    
    public int getModeValue() {
        return modeValue;
    }
    
    public boolean isModeTwo() {
        return this.modeValue == 2;
    }
    
    public boolean isModeThree() {
        return this.modeValue == 3;
    }



    /**
     * Whether the value is the logical true, mode three.
     */
    public boolean asBoolean() {
        return isModeThree();
    }

    /** The same as asBoolean. */
    public boolean isTrue() {
        return asBoolean();
    }

    public DisplayMode(int value) {
        this.modeValue = value;
    }



    public DisplayMode() { }

    public boolean equals(Object o) {

        // Null and instances of other classes never compare equal.
        return o instanceof DisplayMode && ((DisplayMode) o).modeValue == this.modeValue;
    }

    public int hashCode() {
        return this.modeValue;
    }
}
