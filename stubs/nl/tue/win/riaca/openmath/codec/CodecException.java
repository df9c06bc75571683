// Stand-in for the OpenMath library (nl.tue.win.riaca.openmath), which cannot be had;
// written from the calls in this project.
package nl.tue.win.riaca.openmath.codec;

/**
 * Thrown when something cannot be encoded to or decoded from OpenMath.
 */
public class CodecException extends Exception {

    public CodecException(String message) {
        super(message);
    }
}
