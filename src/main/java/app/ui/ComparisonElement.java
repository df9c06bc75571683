package app.ui;

import app.geometry.ValueElement;

import de.telnetec.geometry.PGElement;

import java.util.StringTokenizer;

/**
 * Whether two elements of the same kind coincide. The answer starts as true and stays true only
 * while they coincide in every position they are checked in.
 */
public class ComparisonElement extends AbstractHolder {

    public void setInputs(ElementSet s) {
        setInputs(s.toArray());
    }

    public PGElement[] createOutputs() {
        outputs = new PGElement[] {new ValueElement()};
        sure = false;
        outputs[0].algorithm = this;
        ((ValueElement) outputs[0]).valueInput.value = true;
        return outputs;
    }

    /**
     * Only positions where neither element is a helper count, as for incidences.
     */
    public void compute() {
        boolean countable = !inputs[0].isHelper() && !inputs[1].isHelper();
        sure = sure || countable;
        if (countable) {
            ValueElement result = (ValueElement) outputs[0];
            result.valueInput.value = result.valueInput.value && inputs[0].isReachableFrom(inputs[1]);
        }
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof ComparisonElement)) {
            return false;
        }
        AbstractHolder o = (AbstractHolder) obj;
        return (o.inputs[0].equals(inputs[0]) && o.inputs[1].equals(inputs[1]))
                || (o.inputs[0].equals(inputs[1]) && o.inputs[1].equals(inputs[0]));
    }

    /**
     * The message for the answer, with $FIRST and $SECOND standing for the two elements.
     */
    public String toString() {
        String key = sure ? (((ValueElement) outputs[0]).valueInput.value ? "equal" : "notequal") : "unsureE";
        String s = Messages.lookup(key);
        StringTokenizer tokenizer = new StringTokenizer(s, " .,!?", true);
        StringBuffer result = new StringBuffer(s.length() + 20);
        while (tokenizer.hasMoreTokens()) {
            String next = tokenizer.nextToken();
            if (next.equals("$FIRST")) {
                next = inputs[0].toString();
            } else if (next.equals("$SECOND")) {
                next = inputs[1].toString();
            }
            result.append(next);
        }
        return result.toString();
    }
}
