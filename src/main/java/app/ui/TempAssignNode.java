package app.ui;

import de.telnetec.ports.Dispatcher;

/**
*
* Assignment of a property on the first output of the algorithm,
* going through the temporary variable tmpval.
*
*/
public class TempAssignNode extends PropertyAssignmentFormula {
    private String suffix;

    public TempAssignNode(int type, int from, int to, int siblings, String paramname, String suffix) {
        super(type, from, to, siblings, paramname);
        this.suffix = suffix;
    }

    /**
     * Builds script text: the value goes into tmpval, then the suffix (only while the setting is
     * on, default true), then the assignment to the first output's property. di must be an
     * Algorithm.
     */
    public String buildAssignment(Dispatcher theScript, String value, ScriptableElement di) {
        String buf = "";
        buf += "tmpval = " + value+";";
        if (Preferences.getBooleanOrDefault("cinderella.scriptmagic", true))
            buf += suffix;
        buf += ((Algorithm)di).getOutput()[0].name+"."+propertyName+"= tmpval;";
        return buf;
    }
}
