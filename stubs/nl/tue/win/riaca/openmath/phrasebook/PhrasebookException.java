// Stand-in for the OpenMath library (nl.tue.win.riaca.openmath), which cannot be had;
// written from the calls in this project.
package nl.tue.win.riaca.openmath.phrasebook;

/**
 * Thrown when a phrasebook cannot perform a request.
 */
public class PhrasebookException extends Exception {

    public PhrasebookException(String message) {
        super(message);
    }
}
