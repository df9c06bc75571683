package de.telnetec.algorithms;

import app.ui.AttributeContext;
import app.ui.TextElementBase;
import app.ui.TitledStateTool;

import de.telnetec.geometry.PGElement;

import java.util.Vector;

/**
 * A text shown in the views. Its title may refer to elements: @$"A" shows the name of A and @#"A"
 * its value (for a number its value, for an angle its size in degrees, for other elements their
 * location). The referred elements are the inputs, so the text follows them; they are looked up
 * by name in the construction of the text element. The title itself is written by the text
 * element (setText), not as arguments.
 */
public class Text extends ConstructionAlgorithm implements TitledStateTool {

    private String title = "";
    private AttributeContext context = AttributeContext.DEFAULT;
    private int type;

    protected PGElement[] newOutputs() {
        return new PGElement[] {new TextElementBase()};
    }

    /** The text element this algorithm shows. */
    public TextElementBase getTextElement() {
        return (TextElementBase) createOutputs()[0];
    }

    public TextElementBase getLabel() {
        return getTextElement();
    }

    // ---- TitledStateTool

    public void setState(AttributeContext state) {
        context = state == null ? AttributeContext.DEFAULT : state;
    }

    public String getTitle() {
        return title;
    }

    /** Takes a new title, and the elements it refers to (as far as they exist) as the inputs. */
    public void setText(String text) {
        title = text == null ? "" : text;
        Vector found = new Vector();
        for (int i = 0; i < title.length(); i++) {
            String name = referenceAt(i);
            if (name != null) {
                PGElement element = lookup(name);
                if (element != null && !found.contains(element)) {
                    found.addElement(element);
                }
            }
        }
        PGElement[] referred = new PGElement[found.size()];
        found.copyInto(referred);
        setInputs(referred);
    }

    public String getText() {
        return title;
    }

    public void setValue(int value) {
        type = value;
    }

    public int getType() {
        return type;
    }

    /** Makes the text element, when that has not happened yet. */
    public void init() {
        createOutputs();
    }

    // ---- computing

    /** The title with every reference replaced by the name or the value it refers to. */
    protected void computeOutputs() {
        StringBuffer shown = new StringBuffer();
        int i = 0;
        while (i < title.length()) {
            String name = referenceAt(i);
            if (name == null) {
                shown.append(title.charAt(i));
                i++;
                continue;
            }
            PGElement element = lookup(name);
            if (element == null) {
                shown.append(name);
            } else if (title.charAt(i + 1) == '$') {
                shown.append(element.getName());
            } else {
                shown.append(element.getLocation(context));
            }
            // @$ or @#, the quotes (when there are any) and the name
            i += (title.charAt(i + 2) == '"' ? 4 : 2) + name.length();
        }
        getTextElement().placeholder = shown.toString();
    }

    /**
     * The name referred to by @$"name" or @#"name" starting at index i, or null. A name written
     * without quotes (as the area tool writes it: @#z0) runs as far as letters and digits go.
     */
    private String referenceAt(int i) {
        if (i + 2 >= title.length() || title.charAt(i) != '@'
                || (title.charAt(i + 1) != '$' && title.charAt(i + 1) != '#')) {
            return null;
        }
        if (title.charAt(i + 2) != '"') {
            int end = i + 2;
            while (end < title.length() && Character.isLetterOrDigit(title.charAt(end))) {
                end++;
            }
            return end > i + 2 ? title.substring(i + 2, end) : null;
        }
        int end = title.indexOf('"', i + 3);
        return end < 0 ? null : title.substring(i + 3, end);
    }

    private PGElement lookup(String name) {
        for (int i = 0; i < inputs.length; i++) {
            if (inputs[i] != null && name.equals(inputs[i].name)) {
                return inputs[i];
            }
        }
        PGElement shown = outputs.length > 0 ? outputs[0] : null;
        if (shown != null && shown.dispatcher != null && shown.dispatcher.kernel != null) {
            return shown.dispatcher.kernel.findElement(name);
        }
        return null;
    }

    /** The title is written by the text element, so the definition has no arguments. */
    public String format(AttributeContext context) {
        return "";
    }

    /** A text is built from its title alone: arguments from a file are not needed. */
    public boolean setArguments(Vector arguments) {
        return true;
    }
}
