/*
 * Registers two rules on the text chain for the same case-insensitive conjunction set. One rule
 * supplies a CreateConnection and the other a ConnectionType, each built with 500.
 */
package app.ui;

public class SpecialChoice extends BaseRuleSet {

	public void configure(TextChain t) {
		Object[] conj = { new CaseInsensitiveSet(new String[] { "und", ",", "sowie" }) };
		super.addRule(t, conj, new Supplier() {
			public ConnectableObject get() {
				return new CreateConnection(500);
			}});
		super.addRule(t, conj, new Supplier() {
			public ConnectableObject get() {
				return new ConnectionType(500);
			}
		});
	}

}
