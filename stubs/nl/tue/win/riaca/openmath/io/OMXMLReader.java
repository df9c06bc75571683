// Stand-in for the OpenMath library (nl.tue.win.riaca.openmath), which cannot be had;
// written from the calls in this project.
package nl.tue.win.riaca.openmath.io;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import nl.tue.win.riaca.openmath.lang.OMApplication;
import nl.tue.win.riaca.openmath.lang.OMInteger;
import nl.tue.win.riaca.openmath.lang.OMObject;
import nl.tue.win.riaca.openmath.lang.OMSymbol;
import nl.tue.win.riaca.openmath.lang.OMVariable;

/**
 * Reads an OpenMath object from its XML encoding: an OMOBJ element (or a bare object element)
 * holding OMA, OMS, OMV and OMI elements.
 */
public class OMXMLReader {

    private final String text;

    public OMXMLReader(String text) {
        this.text = text;
    }

    public OMObject readObject() throws IOException {
        Element root;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            DocumentBuilder builder = factory.newDocumentBuilder();
            // Report parse errors only through the exception, not on the console.
            builder.setErrorHandler(new DefaultHandler());
            root = builder.parse(new InputSource(new StringReader(text))).getDocumentElement();
        } catch (ParserConfigurationException e) {
            throw new IOException(e.getMessage());
        } catch (SAXException e) {
            throw new IOException("Not OpenMath XML: " + e.getMessage());
        }
        if (nameOf(root).equals("OMOBJ")) {
            Element first = firstChild(root);
            if (first == null) {
                throw new IOException("Empty OMOBJ.");
            }
            return read(first);
        }
        return read(root);
    }

    private OMObject read(Element e) throws IOException {
        String name = nameOf(e);
        if (name.equals("OMA")) {
            OMApplication application = new OMApplication();
            for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    application.addElement(read((Element) n));
                }
            }
            return application;
        } else if (name.equals("OMS")) {
            return new OMSymbol(e.getAttribute("cd"), e.getAttribute("name"));
        } else if (name.equals("OMV")) {
            return new OMVariable(e.getAttribute("name"));
        } else if (name.equals("OMI")) {
            // Decimal, or hexadecimal after an "x", with an optional leading minus.
            String digits = e.getTextContent().replaceAll("\\s", "");
            boolean negative = digits.startsWith("-");
            if (negative) {
                digits = digits.substring(1);
            }
            try {
                long value = digits.startsWith("x")
                        ? Long.parseLong(digits.substring(1), 16)
                        : Long.parseLong(digits);
                value = negative ? -value : value;
                // This stub refuses integers outside the int range. The OpenMath XML encoding lets
                // an OMI hold an integer of any size.
                if (value < Integer.MIN_VALUE || value > Integer.MAX_VALUE) {
                    throw new NumberFormatException();
                }
                return new OMInteger((int) value);
            } catch (NumberFormatException ex) {
                throw new IOException("Can't read integer " + e.getTextContent());
            }
        }
        // This stub reads only OMA, OMS, OMV and OMI, and refuses other elements of the OpenMath
        // XML encoding, such as OMSTR or OMF, with an IOException.
        throw new IOException("Can't read OpenMath element " + name);
    }

    private static String nameOf(Element e) {
        return e.getLocalName() != null ? e.getLocalName() : e.getTagName();
    }

    private static Element firstChild(Element e) {
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        return null;
    }
}
