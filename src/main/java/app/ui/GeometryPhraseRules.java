/*
 * Registers phrase rules on a token sequence: each addRule call binds one word or word pair to a
 * Supplier whose get() builds a new rule object on every call.
 */
package app.ui;

/**
 * Rule set for natural language commands involving geometry.
 */
public class GeometryPhraseRules extends BaseRuleSet implements Anonymizable {

	/**
	 * Define rules.
	 * 
	 * @param sequence the token sequence the rules are added to
	 */
	@Override
	public void defineRules(final TextChain sequence) {
		// Shared by the "durch" and "zwischen" rules, so both words yield the same kind of
		// PatternRule.
		Supplier durchZwischen = new Supplier() {
			public ConnectableObject get() {
				return new PatternRule(500, POINT, 0, new Integer[] { LINE, CIRCLE });
			}
		};

		super.addRule(sequence, new Object[] { "durch" }, durchZwischen);
		super.addRule(sequence, new Object[] { "zwischen" }, durchZwischen);

		Supplier von = new Supplier() {
			public ConnectableObject get() {
				return new PatternRule(300, POINT, 0, new Integer[] { LINE, CIRCLE });
			}
		};
		// "von" is registered a second time below with a ConIntersectionHelper supplier.
		super.addRule(sequence, new Object[] { "von" }, von);


		Supplier um = new Supplier() {
			public ConnectableObject get() {
				return new PatternRule(500, POINT, 3, new Integer[] { CIRCLE });
			}
		};
		super.addRule(sequence, new Object[] { "um" }, um);

		Supplier vonIntersection = new Supplier() {
			public ConnectableObject get() {
				return new ConIntersectionHelper(1000);
			}
		};
		super.addRule(sequence, new Object[] { "von" }, vonIntersection);

		Supplier schnittpunktVon = new Supplier() {

			public ConnectableObject get() {
				return new PatternRule(400, LINE, 1, new Integer[] { POINT });
			}
		};

		// Keys this rule on the word pair "Schnittpunkt", "von" rather than on a single word.
		super.addRule(sequence, new Object[] { "Schnittpunkt", "von" }, schnittpunktVon);

		Supplier senkrechtAuf = new Supplier() {

			public ConnectableObject get() {
				return new PatternRule(700, LINE, 2, new Integer[] { LINE });
			}
		};

		// Uses a String[] key where most others use Object[]; both go to the same addRule.
		super.addRule(sequence, new String[] { "senkrecht", "auf" }, senkrechtAuf);


		Supplier auf = new Supplier() {

			public ConnectableObject get() {
				return new PatternRule(300, LINE, 2, new Integer[] { LINE });
			}
		};

		super.addRule(sequence, new String[] { "auf" }, auf);

	}

}
