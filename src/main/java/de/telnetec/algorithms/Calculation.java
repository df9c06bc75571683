package de.telnetec.algorithms;

import app.ui.AttributeContext;
import app.ui.EditorMode;
import app.ui.Evaluable2;
import app.ui.ScriptValue;
import app.ui.TextElementBase;
import app.ui.TitledStateTool;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;

import java.util.Vector;

/**
 * A text that shows the value of a script expression, its source. It is compiled with the
 * script compiler of the text element's dispatcher and evaluated at every computation. Of type 0
 * the text reads "text = value", of type 1 only the value is shown. The text and the type are
 * written by the text element.
 */
public class Calculation extends ConstructionAlgorithm implements TitledStateTool {

    /** The name the dispatcher knows the script compiler by. */
    public static final String COMPILER = "de.telnetec.geometry.formula.CindyScriptCompiler";

    protected String text = "";
    protected String source = "";
    protected int type;
    protected int digits = -1;
    protected int argIndex;
    private AttributeContext context = AttributeContext.DEFAULT;
    private Evaluable2 compiled;

    protected PGElement[] newOutputs() {
        return new PGElement[] {new TextElementBase()};
    }

    protected TextElementBase textElement() {
        return (TextElementBase) createOutputs()[0];
    }

    // ---- the text and the expression

    /** The text as typed; for a calculation set from its text this is its source too. */
    public void setText(String text) {
        String previous = this.text;
        this.text = text == null ? "" : text;
        if (source.length() == 0 || source.equals(previous)) {
            setSource(this.text);
        }
    }

    public String getText() {
        return text;
    }

    public void setSource(String source) {
        this.source = source == null ? "" : source;
        compiled = null;
    }

    public String getSource() {
        return source;
    }

    /** Takes the expression as the source and compiles it at once. */
    public void parse(String expression) {
        setSource(expression);
        compile();
    }

    /** An expression whose value alone is shown. */
    public void setFormula(String expression) {
        text = expression == null ? "" : expression;
        setSource(text);
        type = 1;
    }

    /** How many digits the value is shown with; negative for the formats of the construction. */
    public void setDigits(int digits) {
        this.digits = digits;
    }

    /** The index of the argument the text was entered for, in a tool that asks for several. */
    public void setArgIndex(int index) {
        argIndex = index;
    }

    // ---- TitledStateTool

    public void setState(AttributeContext state) {
        context = state == null ? AttributeContext.DEFAULT : state;
    }

    public String getTitle() {
        return text;
    }

    public void setValue(int value) {
        type = value;
    }

    public int getType() {
        return type;
    }

    // ---- computing

    private boolean compile() {
        TextElementBase shown = textElement();
        if (source.length() == 0 || shown.dispatcher == null) {
            return false;
        }
        EditorMode compiler = shown.dispatcher.getCompiler(COMPILER);
        if (compiler == null) {
            return false;
        }
        compiled = compiler.createElement(source, "Calculation");
        return compiled != null;
    }

    protected void computeOutputs() {
        if (compiled == null && !compile()) {
            textElement().placeholder = text;
            return;
        }
        ScriptValue value = compiled.evaluate();
        String result = value == null ? "_" : valueText(value);
        textElement().placeholder = type == 1 ? result : text + " = " + result;
    }

    private String valueText(ScriptValue value) {
        if (digits >= 0 && value instanceof Complex) {
            Complex c = (Complex) value;
            java.text.DecimalFormat format = new java.text.DecimalFormat();
            format.setMaximumFractionDigits(digits);
            format.setMinimumFractionDigits(digits);
            return Complex.format(c.real, c.imag, format);
        }
        return value.format(context);
    }

    /** The text is written by the text element, so the definition has only the inputs. */
    public boolean setArguments(Vector arguments) {
        super.setArguments(arguments);
        return true;
    }
}
