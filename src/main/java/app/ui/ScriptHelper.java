package app.ui;

import java.io.PrintWriter;

/**
 * Writes single operations of a block of a construction file, such as the position of an
 * exercise step.
 */
public class ScriptHelper {

    /**
     * One operation with one number, indented inside its block: writeParam(pw, "setX", 30) writes
     * "  setX(30);".
     */
    public static void writeParam(PrintWriter pw, String operation, int value) {
        pw.println("  " + operation + "(" + value + ");");
    }
}
