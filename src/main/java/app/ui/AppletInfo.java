package app.ui;

import java.awt.Dimension;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;

import org.apache.log4j.Logger;

/**
 * One applet element read from an HTML page by AppletHtmlParser: the attributes of the applet tag
 * (code, archive, width, height, codebase), its param values and the text between the params.
 * It answers the questions a view asks of an applet, like AppletParameters does for a running
 * applet.
 */
public class AppletInfo implements AppletHost {

    private static final Logger logger = Logger.getLogger("de.telnetec.parser.AppletInfo");

    private final URL baseUrl;

    /** Attributes of the applet tag, by lower case name. */
    private final Hashtable attributes = new Hashtable();

    /** The param values, by lower case name; applets read param names without regard to case. */
    private final Hashtable parameters = new Hashtable();

    private final StringBuffer text = new StringBuffer();

    public AppletInfo(URL baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void addParameter(String name, String value) {
        attributes.put(name.toLowerCase(), value);
    }

    public void setParameter(String name, String value) {
        parameters.put(name.toLowerCase(), value);
    }

    public void appendText(String s) {
        text.append(s);
    }

    /**
     * The value of the named param, or null when the page has none.
     */
    public String translate(String s) {
        return (String) parameters.get(s.toLowerCase());
    }

    /**
     * The page's URL, resolved against the codebase attribute when the tag has one.
     */
    public URL getCodeBase() {
        String codebase = (String) attributes.get("codebase");
        if (codebase == null || baseUrl == null) {
            return baseUrl;
        }
        try {
            return new URL(baseUrl, codebase.endsWith("/") ? codebase : codebase + "/");
        } catch (MalformedURLException e) {
            logger.warn("bad codebase " + codebase, e);
            return baseUrl;
        }
    }

    /**
     * The width and height attributes of the tag; a missing or unreadable one counts as 0.
     */
    public Dimension getAppletSize() {
        return new Dimension(intAttribute("width"), intAttribute("height"));
    }

    private int intAttribute(String name) {
        String value = (String) attributes.get(name);
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String toString() {
        return "applet " + attributes + " " + parameters + " " + text;
    }
}
