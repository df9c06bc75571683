/*
 * Scans a chain of words and attaches construction operations to matching phrases. applyRules runs
 * three passes over the same chain in order: given phrases such as a "Gegeben sei" lead-in or a
 * drawing verb, definitions where a name precedes a copula word, and substitutions where a copula
 * word precedes a name. The first two passes use the inherited addRules; the substitution pass
 * walks the chain itself so it can insert a new node for each match.
 */
package app.ui;

public class ConstructionRules extends BaseRuleSet {

  public void applyRules(TextChain list) {
    addGivenRules(list);
    addDefinitionRules(list);
    addSubstitutionRules(list);
  }

  /**
   * Copula words matched by both the definition and the substitution patterns.
   */
  private Object copulaWords = new CaseInsensitiveSet(new String[]{"ist", "hei\u00dft","heisst","sei"});

  private void addSubstitutionRules(TextChain list) {
    // Row i of pattern pairs with produce[i]: a copula word followed by an uppercase name, a
    // single letter or a key identity.
    Object[][] pattern = new Object[][]{{copulaWords, new UppercaseNameMatcher()},
        {copulaWords, new SingleLetter()}, {copulaWords, new KeyIdentity()},};
    Supplier[] produce = new Supplier[]{new DeferredCreateOneSupplier(this, 500, Anonymizable.UPPERCASE_NAME), new DeferredCreateOneSupplier(this,
          500, Anonymizable.SINGLE_LETTER), new DeferredCreateOneSupplier(this, 500, Anonymizable.KEY_IDENTITY)};
    // start follows the node after the latest node that has a terminal; each new operation node is
    // inserted right after it.
    WordNode node = list.first(), start = node;
    while (!node.isSentinel()) {
      if (node.hasTerminal())
        start = node.next;
      for (int i = 0; i < pattern.length; i++) {
        if (node.match(pattern[i])) {
          ConnectableObject op = produce[i].get();
          // Each match gets a new node holding only op, placed after start so the operation sits
          // ahead of the phrase it came from.
          WordNode end2 = new WordNode(null, -4);
          end2.addToken(op);
          op.addElement(end2);
          start.insertAfter(end2);
          // Gives op as an alternate to every matched node. Node ends on the last matched node, and
          // any later pattern rows are tried from there.
          for (int j = 0; j < pattern[i].length; j++) {
            node.addAlternate(op);
            op.addElement(node);
            if (node.hasTerminal())
              start = node.next;
            if (j < pattern[i].length - 1)
              node = node.next;
          }
        }
      }
      // Moves past the last node of any match, so a matched name is not checked again as the start
      // of another pattern.
      node = node.next;
    }
  }

  /**
   * matches stuff like: 'AB ist Sehne'
   */
  private void addDefinitionRules(TextChain list) {
    addRules(list, new Object[][]{{new UppercaseNameMatcher(), copulaWords},
        {new SingleLetter(), copulaWords}, {new KeyIdentity(), copulaWords},},
        new Supplier[]{new CreateOneSupplier(this, 500, Anonymizable.UPPERCASE_NAME), new CreateOneSupplier(this, 500, Anonymizable.SINGLE_LETTER),
            new CreateOneSupplier(this, 500, Anonymizable.KEY_IDENTITY),});
  }

  /**
   * matches stuff like: 'gegeben sei l,m,X' or 'zeichne Kreis k durch A,B,C'
   */
  private void addGivenRules(TextChain list) {
    // Both given-rule rows share this one supplier, producing a new BasicCreation of type 500 per
    // match.
    Supplier o = new Supplier() {
      private int type = 500;

      public ConnectableObject get() {
        return new BasicCreation(type);
      }
    };
    // Row one matches a "Gegeben" or "Geg." word followed by a form of "sei"/"ist" or a colon; row
    // two matches a single drawing or choosing verb.
    addRules(list, new Object[][]{
        {new CaseInsensitiveSet(new String[]{"Gegeben","Geg."}), new EqualsAny(new String[]{"sei","ist","seien","sind",":"})},
        {new CaseInsensitiveSet(new String[]{"Zeichne", "Male", "Gegeben", "Konstruiere", "W\u00e4hle", "Waehle"})},
    },
        new Supplier[]{o, o});
  }
}
