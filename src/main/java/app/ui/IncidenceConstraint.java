/*
 * Checks whether two geometric inputs, a point and a line, are compatible, keeping the verdict in
 * a single boolean output element. createOutputs resets the output to true and sure to false. Each
 * compute that finds both inputs non-helpers ANDs in the compatibility test and marks the result
 * sure. toString maps the state to a message key (incident, notincident or unsureI), and
 * formatLabel fills the point and line names into the looked-up text.
 */
package app.ui;

import app.geometry.ValueElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;

import java.util.StringTokenizer;

public class IncidenceConstraint extends AbstractHolder {


	/**
	 * sure becomes true once both inputs are non-helpers and then stays true. The value is only
	 * ever ANDed, so once false it stays false until createElements.
	 */
	public void compute() { 
		boolean changable = !inputs[0].isHelper() && !inputs[1].isHelper();
		sure=sure||changable;
		if (changable) {
			((ValueElement)outputs[0]).valueInput.value=((ValueElement)outputs[0]).valueInput.value 
				&& inputs[0].isCompatibleWith(inputs[1]);
		}
	}


	public PGElement[] createOutputs() {
		outputs=new PGElement[] {
			new ValueElement()
		};
		sure=false;
		outputs[0].algorithm = this;
		((ValueElement)outputs[0]).valueInput.value=true;
		return outputs;
	}

	public void setInputs(ElementSet s) {
		setInputs(s.toArray());
	}

	public String toString() {
		String next=sure?(((ValueElement)outputs[0]).valueInput.value?"incident":"notincident"):"unsureI";
		return formatLabel(next);
	}

	/**
	 * Equality ignores input order, so (A,B) equals (B,A); obj must be an AbstractHolder with two
	 * inputs, or the cast and indexing fail.
	 */
	public boolean equals(Object obj) {
		AbstractHolder o=(AbstractHolder)obj;
		return (o.inputs[0].equals(inputs[0])&&o.inputs[1].equals(inputs[1])) ||
		(o.inputs[0].equals(inputs[1])&&o.inputs[1].equals(inputs[0]));
	}

	private String formatLabel(String s) {
		PGElement point;
		PGElement line;
		// Whichever input is not a PGPoint is taken as the line.
		if (inputs[0] instanceof PGPoint) {
			point=inputs[0];
			line=inputs[1];
		} else {
			point=inputs[1];
			line=inputs[0];
		}
		s=Messages.lookup(s);
		// Delimiters come back as tokens, so spaces and punctuation are copied through unchanged;
		// only a token that is exactly $POINT or $LINE is replaced.
		StringTokenizer tokenizer=new StringTokenizer(s, " .,!?", true);
		StringBuffer result=new StringBuffer(s.length()+20);
		while(tokenizer.hasMoreTokens()) {
			String next=tokenizer.nextToken();
			if (next.equals("$POINT"))
				next=point.toString();
			else if (next.equals("$LINE"))
				next=line.toString();
			result.append(next);
		}
		return result.toString();
	}
}
