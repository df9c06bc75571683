/*
 * Named point element used in script matching. It reports the point type id and offers itself to
 * every constraint of a ScriptBuilder, producing one copied builder per accepting constraint.
 */
package app.ui;

import app.geometry.Command;

import java.util.Vector;

public class IdPoint extends IdentifiedElement {
   public IdPoint(int id) {
      super(id);
   }

   public WordNode getLastElement() {
      return (WordNode) elements.lastElement();
   }

   public String describe() {
      return "IdPoint " + getName();
   }

   public Integer getTypeId() {
      return Anonymizable.POINT_TYPE;
   }

   /**
    * Adds one copied builder to result for each constraint that accepts this point; builder itself
    * is never modified.
    */
   public void collectMatches(Integer known, ScriptBuilder builder, Vector result) {

      // lst comes from the original builder, but index i is applied to the copy's elements, so a
      // copy must keep the same element order.
      TextConstraint[] lst = builder.getElements();
      boolean unknownType = known == null;
      Command cmd = null;

      // With no known type, one Command is built once, and that same instance is added to every
      // copy.
      if (unknownType) {
         BasicCreation ncrea = new BasicCreation(300);
         cmd = new Command(ncrea);
         OperationNode ie = new OperationNode(300, Anonymizable.POINT_TYPE, getName());
         cmd.setIdentifier(ie);
      }

      NamedBreakpoint bp = new NamedBreakpoint(getTypeId(), getLastElement());

      // Example: if constraints 0 and 2 of three accept bp, result gains two copies, one solved at
      // index 0 and the other at index 2.
      for (int i = 0; i < lst.length; i++) {
         if (lst[i].accepts(bp)) {
            ScriptBuilder copy = builder.copy();
            TextConstraint[] l2 = copy.getElements();
            if (unknownType) {
               copy.addCommandOf(cmd, l2[i]);
            }
            l2[i].setSolution(bp);
            result.add(copy);
         }
      }
   }
}
