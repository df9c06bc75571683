// Stand-in for the GAP phrasebook of the OpenMath library (nl.tue.win.riaca.gap), which cannot
// be had; written from the calls in this project. The computer algebra system it links to is an
// outside program that is not available here, so the link never becomes active and every request
// fails with a PhrasebookException.
package nl.tue.win.riaca.gap.phrasebook;

import java.util.Vector;

import nl.tue.win.riaca.openmath.phrasebook.PhrasebookException;

/**
 * A link to a GAP process started from a command line. Here the process is never reached.
 */
public class GapLinkPhrasebook {

    /** Whether the link to GAP is up; always false in this stand-in. */
    public boolean GapLinkActive = false;

    private final String gapPath;

    public GapLinkPhrasebook(String gapPath) {
        this.gapPath = gapPath;
    }

    /**
     * Would send a request with its arguments to GAP and return the answer; fails because GAP
     * cannot be reached.
     */
    public String perform(String request, Vector<?> arguments) throws PhrasebookException {
        throw new PhrasebookException("Can't reach GAP (" + gapPath + "): no link to GAP is available.");
    }

    /** Ends the link; there is nothing running to stop. */
    public void stop() {
        GapLinkActive = false;
    }
}
