package de.telnetec.algorithms;

import app.geometry.FunctionElement;
import app.ui.AttributeContext;
import app.ui.Construction;
import app.ui.ScriptNode;
import app.ui.TitledStateTool;

import de.telnetec.geometry.PGElement;

import java.util.Vector;

/**
 * A transformation typed as a script: the function element maps a point to the value of the
 * expression at it (the point bound to its variable). The element shows the text; the compiled
 * expression is the term. The text is written by the element (setText), not as arguments.
 */
public class TrFunction extends ConstructionAlgorithm implements TitledStateTool {

    private ScriptNode term;
    private String text = "";

    protected PGElement[] newOutputs() {
        return new PGElement[] {new FunctionElement()};
    }

    protected void computeOutputs() {
        ((FunctionElement) outputs[0]).placeholder = text;
    }

    public ScriptNode getTerm() {
        return term;
    }

    public void setTerm(ScriptNode term) {
        this.term = term;
    }

    /** The compiled expression, as the tool parsed it. */
    public void setScript(ScriptNode script) {
        setTerm(script);
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        if (outputs.length > 0) {
            computeOutputs();
        }
    }

    public String getText() {
        return text;
    }

    // ---- TitledStateTool: the views show the element as a text

    public void setState(AttributeContext state) {
    }

    public String getTitle() {
        return text;
    }

    public void setValue(int value) {
    }

    /** The text as typed, for the tool to edit. */
    public String getSource() {
        return text;
    }

    /**
     * After an edit: computes the element again and brings the construction's elements that
     * depend on it up to date.
     */
    public void attach(Construction construction) {
        update();
        construction.replaceOwner(null);
    }

    public String format(AttributeContext context) {
        return "";
    }

    public boolean setArguments(Vector arguments) {
        return true;
    }
}
