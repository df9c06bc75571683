/*
 * Boolean construction element (type code "B") whose state disables the behaviors of its blockers
 * and is passed on to its dependent animations. setActive propagates a change: each blocker's
 * behavior is enabled only when the state is false, and each dependent gets the state. The
 * construction is then recalculated, an event is fired and ports are refreshed. The script
 * attributes "b" and "val" both read and write this one state. writeExtras saves influences and
 * blockers as script statements naming this element.
 */
package app.ui;

import app.ui.Visitor;

import de.telnetec.algorithms.LogicButton;
import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Dispatcher;

import java.io.PrintWriter;
import java.util.Vector;

public class InfluenceBlocker extends AbstractDockablePG {
   public BoolValue state = new BoolValue();
   /**
    * Influences have this element set as their constraint, blockers follow the state through their
    * behaviors, and dependents must be PointOnConicAnimation or setActive throws
    * ClassCastException.
    */
   public Vector influences = new Vector();
   public Vector blockers = new Vector();
   public Vector dependents = new Vector();
   /**
    * Stays null until setDispatcher; until then setActive stores the new state without propagating
    * it.
    */
   public Dispatcher dispatcher;

   public void setDispatcher(Dispatcher dispatcher) {
      this.dispatcher = dispatcher;
   }

   public void attach(Container2 items) {
      super.attach(items);
   }

   public void detach(Container2 items) {
      super.detach(items);
   }

   public boolean accepts(PGElement p) {
      return false;
   }

   public void markDirty() {
      // Marking dirty only sets the showing flag; nothing is recalculated here.
      this.showing = true;
   }

   public void updateBlocker(PGElement b) {
      // Elements without a behavior, and null entries, are skipped.
      if (b != null && b.getBehavior() != null) {
         b.getBehavior().setEnabled(!this.state.value);
      }
   }

   public void setActive(boolean active) {
      // True when active differs from the current state; the updates below run only on a change
      // and only with a dispatcher set.
      boolean changed = active != this.state.value;
      this.state.value = active;
      if (changed && this.dispatcher != null) {
         for(int i = 0; i < this.blockers.size(); ++i) {
            this.updateBlocker((PGElement)this.blockers.elementAt(i));
         }

         // Dependents receive the new state itself, so they run while this element is active.
         for(int i = 0; i < this.dependents.size(); ++i) {
            ((PointOnConicAnimation)this.dependents.elementAt(i)).setActive(this.state.value);
         }

         // Recalculation runs only after every blocker and dependent is updated, so the fired
         // event and the refresh see the final construction.
         this.dispatcher.construction.recalc();
         this.dispatcher.fire(3);
         this.dispatcher.ports.refreshAll();
      }

   }

   public void addInfluence(PGElement p) {
      // Adding the same element twice lists it twice, and it is then written twice.
      p.constraint = this;
      this.influences.addElement(p);
   }

   public void writeExtras(PrintWriter wr) {
      super.writeExtras(wr);

      int i;
      for(i = 0; i < this.influences.size(); ++i) {
         // Each statement names this element in quotes and the influence by its toString, one
         // statement per line.
         wr.println("\"" + this.name + "\".addInfluence(" + this.influences.elementAt(i) + ");");
      }

      for(i = 0; i < this.blockers.size(); ++i) {
         wr.println("\"" + this.name + "\".addBlocker(" + this.blockers.elementAt(i) + ");");
      }

   }

   public void setSelected(boolean flag) {
      super.setSelected(flag);
      // Whatever this element's selection becomes, a LogicButton algorithm's output is deselected.
      if (this.algorithm instanceof LogicButton) {
         ((LogicButton)this.algorithm).output.setSelected(false);
      }

   }

   public String getTypeCode() {
      return "B";
   }

   public boolean isSelectable() {
      return true;
   }

   public DrawableElement createPrimitive(Visitor drawexport) {
      return drawexport.createFor(this);
   }

   public BoolValue attributes = new BoolValue();

   public int getAttributeCode(String key) {
      // Both keys map to codes that fillValue and applyValue treat alike, so "b" and "val" are
      // aliases.
      if (key.equals("b")) {
         return 9;
      } else if (key.equals("val")) {
         return 1;
      } else {
         return super.getAttributeCode(key);
      }
   }

   public void fillValue(int id, ScriptNode node) {
      switch(id) {
      case 1:
         node.newBoolean();
         ((BoolValue)node.result).setFlag(this.state.value);
         return;
      case 9:
         node.newBoolean();
         ((BoolValue)node.result).setFlag(this.state.value);
         return;
      default:
         super.fillValue(id, node);
      }
   }

   public void applyValue(int id, ScriptValue value, Construction context) {
      switch(id) {
      case 1:
         // Only boolean values (type 1, cast to BoolValue) are applied; other values are ignored
         // without error.
         if (value.getType() == 1) {
            this.setActive(((BoolValue)value).get());
         }
         return;
      case 9:
         if (value.getType() == 1) {
            this.setActive(((BoolValue)value).get());
         }
         return;
      default:
         super.applyValue(id, value, context);
      }
   }

   public boolean isHidden() {
      return false;
   }
}
