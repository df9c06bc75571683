// Stand-in for the GAP phrasebook of the OpenMath library (nl.tue.win.riaca.gap), which cannot
// be had; written from the calls in this project. It hands the work on to a real GAP process
// (Debian's package gap-core gives the command `gap`), started from the command it is given, and
// talks to it through GAP's own input and output; GAP's answers are turned into OpenMath XML here.
package nl.tue.win.riaca.gap.phrasebook;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Vector;

import nl.tue.win.riaca.openmath.lang.OMApplication;
import nl.tue.win.riaca.openmath.lang.OMInteger;
import nl.tue.win.riaca.openmath.lang.OMObject;
import nl.tue.win.riaca.openmath.phrasebook.PhrasebookException;

/**
 * A link to a GAP process started from a command line, such as "gap -q".
 */
public class GapLinkPhrasebook {

    /** Printed by GAP after each statement, so the answer before it is known to be complete. */
    private static final String END_OF_ANSWER = "@@end-of-answer@@";

    /** Whether the link to GAP is up: true once GAP has answered. */
    public boolean GapLinkActive = false;

    private Process gap;
    private Writer toGap;
    private BufferedReader fromGap;

    /**
     * Starts GAP from the command (the program and its options, split at white space); when it
     * can't be started or doesn't answer, the link stays inactive.
     */
    public GapLinkPhrasebook(String gapPath) {
        try {
            gap = new ProcessBuilder(gapPath.trim().split("\\s+")).redirectErrorStream(true).start();
            toGap = new OutputStreamWriter(gap.getOutputStream(), "UTF-8");
            fromGap = new BufferedReader(new InputStreamReader(gap.getInputStream(), "UTF-8"));
            // An error goes back to GAP's main loop instead of waiting in a break loop.
            evaluate("BreakOnError := false;;");
            GapLinkActive = true;
        } catch (Exception e) {
            stop();
        }
    }

    /**
     * ENCODE gives a matrix (or a row, or an integer) as GAP text; EVAL_NATIVE_NATIVE runs a
     * statement and gives what GAP prints; EVAL_NATIVE_OPENMATH runs a statement and gives the
     * integer or list of integers it prints as OpenMath XML.
     */
    public String perform(String request, Vector<?> arguments) throws PhrasebookException {
        if (!GapLinkActive) {
            throw new PhrasebookException("No link to GAP.");
        }
        Object argument = arguments.isEmpty() ? null : arguments.elementAt(0);
        if (request.equals("ENCODE") && argument instanceof OMObject) {
            return toGapText((OMObject) argument);
        } else if (request.equals("EVAL_NATIVE_NATIVE") && argument instanceof String) {
            return evaluate((String) argument);
        } else if (request.equals("EVAL_NATIVE_OPENMATH") && argument instanceof String) {
            return toOpenMath(evaluate((String) argument));
        }
        throw new PhrasebookException("Can't perform " + request + " on " + argument);
    }

    /** Ends the GAP process. */
    public void stop() {
        GapLinkActive = false;
        if (gap != null) {
            gap.destroy();
            gap = null;
        }
    }

    /** An application's arguments become a GAP list, an integer its digits. */
    private static String toGapText(OMObject o) throws PhrasebookException {
        if (o instanceof OMInteger) {
            return o.toString();
        } else if (!(o instanceof OMApplication)) {
            throw new PhrasebookException("Can't encode " + o + " for GAP.");
        }
        OMApplication application = (OMApplication) o;
        StringBuilder list = new StringBuilder("[");
        for (int i = 1; i < application.getLength(); i++) {
            list.append(i > 1 ? "," : "").append(toGapText(application.getElementAt(i)));
        }
        return list.append(']').toString();
    }

    /** Runs the statements and gives what GAP prints for them, without the last line break. */
    private String evaluate(String statements) throws PhrasebookException {
        StringBuilder answer = new StringBuilder();
        String error = null;
        try {
            toGap.write(statements + "\nPrint(\"" + END_OF_ANSWER + "\\n\");\n");
            toGap.flush();
            String line;
            while ((line = fromGap.readLine()) != null && !line.endsWith(END_OF_ANSWER)) {
                if (line.startsWith("Error") && error == null) {
                    error = line;
                }
                answer.append(line).append('\n');
            }
            if (line == null) {
                throw new PhrasebookException("GAP has ended.");
            }
            answer.append(line, 0, line.length() - END_OF_ANSWER.length());
        } catch (IOException e) {
            throw new PhrasebookException("Can't talk to GAP: " + e.getMessage());
        }
        if (error != null) {
            throw new PhrasebookException("GAP: " + error);
        }
        return answer.toString().trim();
    }

    /** An integer becomes an OMI, a list of integers an OMA of OMIs after its head. */
    private static String toOpenMath(String gapText) throws PhrasebookException {
        // GAP breaks long lines, and long numbers with a backslash.
        String value = gapText.replaceAll("\\\\\\s*\\n", "").replaceAll("\\s", "");
        if (value.matches("-?\\d+")) {
            return "<OMOBJ><OMI>" + value + "</OMI></OMOBJ>";
        }
        StringBuilder list = new StringBuilder("<OMOBJ><OMA><OMS cd=\"list1\" name=\"list\"/>");
        String elements = value.startsWith("[") && value.endsWith("]") ? value.substring(1, value.length() - 1) : "?";
        for (String element : elements.isEmpty() ? new String[0] : elements.split(",", -1)) {
            if (!element.matches("-?\\d+")) {
                throw new PhrasebookException("GAP's answer is no integer or list of integers: " + gapText);
            }
            list.append("<OMI>").append(element).append("</OMI>");
        }
        return list.append("</OMA></OMOBJ>").toString();
    }
}
