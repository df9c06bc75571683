package app.ui;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;

import java.util.StringTokenizer;

public class IncidenceConstraint extends AbstractHolder {


	/**
	 * flag becomes true once both parents are non-helpers and then stays true. The value is only
	 * ever ANDed, so once false it stays false until createElements.
	 */
	public void updateIncidence() { 
		boolean changable = !parents[0].isHelper() && !parents[1].isHelper();
		flag=flag||changable;
		if (changable) {
			((ValueElement)elements[0]).valueInput.value=((ValueElement)elements[0]).valueInput.value 
				&& parents[0].isCompatibleWith(parents[1]);
		}
	}


	public PGElement[] createElements() {
		elements=new PGElement[] {
			new ValueElement()
		};
		// Resets the result to "unsure" with the value true.
		flag=false;
		elements[0].algorithm = this;
		((ValueElement)elements[0]).valueInput.value=true;
		return elements;
	}

	public void apply(ElementSet s) {
		setParents(s.toArray());
	}

	public String toString() {
		String next=flag?(((ValueElement)elements[0]).valueInput.value?"incident":"notincident"):"unsureI";
		return formatLabel(next);
	}

	public boolean equals(Object obj) {
		// obj must be an AbstractHolder. Parents compare in either order.
		AbstractHolder o=(AbstractHolder)obj;
		return (o.parents[0].equals(parents[0])&&o.parents[1].equals(parents[1])) ||
		(o.parents[0].equals(parents[1])&&o.parents[1].equals(parents[0]));
	}

	private String formatLabel(String s) {
		PGElement point;
		PGElement line;
		// If the first parent is not a point, the second one is taken as the point.
		if (parents[0] instanceof PGPoint) {
			point=parents[0];
			line=parents[1];
		} else {
			point=parents[1];
			line=parents[0];
		}
		s=Messages.lookup(s);
		// Delimiters are returned as tokens, so punctuation is kept and "$POINT." still matches.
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
