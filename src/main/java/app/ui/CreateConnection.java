/*
 * Numbered creation step with a "Cre Connection" label that gives its inherited items to a script
 * builder only while the builder's last entry is incomplete, and an empty vector otherwise.
 */
package app.ui;

import java.util.Collection;
import java.util.Vector;

public class CreateConnection extends BasicCreation {
   public CreateConnection(int number) {
      super(number);
   }

   public String getLabel() {
      return "Cre Connection " + super.getLabel();
   }

   public Collection collectFor(ScriptBuilder builder) {
      return builder.isLastIncomplete() ? super.collectFor(builder) : new Vector();
   }
}
