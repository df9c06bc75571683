/*
 * Registers one rule pairing "Dreieck" with a matcher whose equals accepts a String of exactly
 * three characters that toUpperCase leaves unchanged, such as "ABC" or "AB1" but not "AbC".
 * Matches are built as TriangleId(1000).
 */
package app.ui;

/**
 * Rules for creating triangle types from label names.
 */
public class TriangleTypes extends BaseRuleSet {
   public void registerDefaults(TextChain universe) {
      Object line[];

      line = new Object[] { "Dreieck", new Object() {
         public boolean equals(Object obj) {
            String text = ((String) obj);
            if (text.length() != 3 || !text.toUpperCase().equals(text))
               return false;
            return true;
         }
      }, };

      add(universe, line, new TypeFactory() {
         public ConnectableObject create() {

            return new TriangleId(1000);
         }
      });
   }
}
