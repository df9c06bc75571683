// Stand-in for the OpenMath library (nl.tue.win.riaca.openmath), which cannot be had;
// written from the calls in this project.
package nl.tue.win.riaca.openmath.io;

import java.io.IOException;
import java.io.Writer;

import nl.tue.win.riaca.openmath.lang.OMApplication;
import nl.tue.win.riaca.openmath.lang.OMInteger;
import nl.tue.win.riaca.openmath.lang.OMObject;
import nl.tue.win.riaca.openmath.lang.OMSymbol;
import nl.tue.win.riaca.openmath.lang.OMVariable;

/**
 * Writes OpenMath objects in the XML encoding, each as one OMOBJ element.
 */
public class OMXMLWriter {

    private final Writer out;

    public OMXMLWriter(Writer out) {
        this.out = out;
    }

    public void writeObject(OMObject object) throws IOException {
        if (object == null) {
            throw new IOException("No OpenMath object to write.");
        }
        out.write("<OMOBJ>\n");
        write(object, 1);
        out.write("</OMOBJ>\n");
    }

    private void write(OMObject object, int depth) throws IOException {
        for (int i = 0; i < depth; i++) {
            out.write("  ");
        }
        if (object instanceof OMApplication) {
            OMApplication application = (OMApplication) object;
            out.write("<OMA>\n");
            for (int i = 0; i < application.getLength(); i++) {
                write(application.getElementAt(i), depth + 1);
            }
            for (int i = 0; i < depth; i++) {
                out.write("  ");
            }
            out.write("</OMA>\n");
        } else if (object instanceof OMSymbol) {
            OMSymbol symbol = (OMSymbol) object;
            out.write("<OMS cd=\"" + escape(symbol.getCD()) + "\" name=\"" + escape(symbol.getName()) + "\"/>\n");
        } else if (object instanceof OMVariable) {
            out.write("<OMV name=\"" + escape(((OMVariable) object).getName()) + "\"/>\n");
        } else if (object instanceof OMInteger) {
            out.write("<OMI>" + ((OMInteger) object).intValue() + "</OMI>\n");
        } else {
            // This stub writes only applications, symbols, variables and integers, and refuses
            // other OpenMath objects with an IOException.
            throw new IOException("Can't write OpenMath object " + object);
        }
    }

    private static String escape(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    public void flush() throws IOException {
        out.flush();
    }

    public void close() throws IOException {
        out.close();
    }
}
