package de.telnetec.geometry.exercises;

import app.ui.AttributeContext;
import app.ui.BooleanParameter;
import app.ui.CinderellaException;
import app.ui.ElementHandler;
import app.ui.ElementSet;
import app.ui.Exercise;
import app.ui.ExerciseNameAttribute;
import app.ui.ExerciseStep2;
import app.ui.SelectionAttribute;
import app.ui.Undoable;
import app.ui.UnsupportedAttributeException;
import app.ui.Value;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.ports.Dispatcher;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * A step whose goal is a set of elements of the construction. When the exercise is reset the goal
 * elements are hidden (in-macro and out of the views), with their ancestors when the step is
 * recursive; ancestors that are given by the exercise or free stay. The kernel merges an element
 * the student builds with an equal hidden one (prover and randomised check) and shows it again, so
 * the step is satisfied once every goal element is shown. A hint shows the hint text and the
 * hidden elements; a satisfied step shows the success text.
 */
public class ElementHint extends ExerciseStep2 {

   public static final Undoable HINT_TEXT_ATTR = new ExerciseNameAttribute(19, 1, 0, 254);
   public static final Undoable SUCCESS_TEXT_ATTR = new ExerciseNameAttribute(19, 1, 1, 255);
   public static final Undoable GET_ELEMENTS_ATTR =
      new SelectionAttribute(19, 1, 10, 267, "exercise.step.getselection", null);
   public static final Undoable SET_ELEMENTS_ATTR =
      new SelectionAttribute(19, 1, 20, 268, "exercise.step.setselection", null);

   private static final Vector attributes = new Vector();

   static {
      addAttributes(attributes);
      attributes.add(HINT_TEXT_ATTR);
      attributes.add(SUCCESS_TEXT_ATTR);
      attributes.add(GET_ELEMENTS_ATTR);
      attributes.add(SET_ELEMENTS_ATTR);
   }

   private ElementSet elements = new ElementSet();
   private String hintText = "";
   private String successText = "";
   private boolean recursive = true;

   /** The elements this step hid, in construction order. */
   private Vector hidden = new Vector();

   public ElementHint() {
      super("Elements");
   }

   public ElementHint(String name, ElementSet elements, String hintText, String successText) {
      super(name);
      this.elements = elements;
      this.hintText = hintText;
      this.successText = successText;
   }

   public ElementSet getElements() {
      return elements;
   }

   /**
    * The file form: a list of element names.
    */
   public void setElements(Vector v) {
      ElementSet s = new ElementSet();
      for (int i = 0; i < v.size(); i++) {
         PGElement el = ((StringPGPair) v.elementAt(i)).element;
         if (el != null) {
            s.add(el);
         }
      }
      elements = s;
   }

   /**
    * The goal becomes the given selection of the construction (the exercise editor's selection
    * mode passes it on every change).
    */
   public void update(Collection selection) {
      ElementSet s = new ElementSet();
      for (Iterator it = selection.iterator(); it.hasNext();) {
         Object o = it.next();
         if (o instanceof PGElement) {
            s.add((PGElement) o);
         }
      }
      elements = s;
   }

   public void setRecursive(Boolean b) {
      recursive = b.booleanValue();
   }

   public void setHintText(String hintText) {
      this.hintText = hintText;
   }

   public void setSuccessText(String successText) {
      this.successText = successText;
   }

   public String describe() {
      return elements.toTupleString();
   }

   public void writeBody(PrintWriter pw) {
      pw.println("  setElements(" + elements.toTupleString() + ");");
      pw.println("  setRecursive(" + recursive + ");");
   }

   private Dispatcher getDispatcher() {
      return hint == null ? null : hint.getDispatcher();
   }

   /**
    * Every goal element is in the construction and shown.
    */
   public boolean isSatisfied() {
      Dispatcher d = getDispatcher();
      PGElement[] goal = elements.toArray();
      if (d == null || goal.length == 0) {
         return false;
      }
      for (int i = 0; i < goal.length; i++) {
         if (goal[i].isInMacro() || !d.kernel.elements.contains(goal[i])) {
            return false;
         }
      }
      return true;
   }

   /**
    * The student reached the goal.
    */
   public void activate() {
      showText(successText);
   }

   /**
    * A hint: the hint text, and the hidden elements are shown.
    */
   public void deactivate() {
      showText(hintText);
      showHidden();
   }

   /**
    * The exercise stopped: what this step hid is shown again.
    */
   public void prepare() {
      showHidden();
   }

   public void resetHint(Exercise exercise) {
      setHint(exercise);
      hideGoal();
   }

   /**
    * The goal elements cannot be deleted while the exercise is edited.
    */
   public boolean acceptsElement(PGElement element) {
      return !elements.contains(element);
   }

   private void hideGoal() {
      Dispatcher d = getDispatcher();
      if (d == null) {
         return;
      }
      ArrayList toHide = new ArrayList();
      PGElement[] goal = elements.toArray();
      for (int i = 0; i < goal.length; i++) {
         collect(goal[i], toHide, true);
      }
      // Construction order, so that showing them again goes from the ancestors on.
      for (int i = 0; i < d.kernel.elements.size(); i++) {
         PGElement el = d.kernel.elements.elementAt(i);
         if (!toHide.contains(el)) {
            continue;
         }
         // Elements hidden already (by an earlier step, or saved hidden) count as this step's
         // too, so its hint shows the whole way to its goal.
         el.setInMacroFlag(true);
         d.kernel.setSelected(el, false);
         d.ports.removeElement(el);
         if (!hidden.contains(el)) {
            hidden.addElement(el);
         }
      }
   }

   private void collect(PGElement el, ArrayList toHide, boolean goal) {
      if (el == null || toHide.contains(el)) {
         return;
      }
      if (!goal && (hint.getSelection().contains(el) || el.algorithm == null
                    || el.algorithm instanceof ElementHandler)) {
         return;
      }
      toHide.add(el);
      if (recursive && el.algorithm != null) {
         PGElement[] parents = el.getAlgorithmElements();
         for (int i = 0; parents != null && i < parents.length; i++) {
            collect(parents[i], toHide, false);
         }
      }
   }

   private void showHidden() {
      Dispatcher d = getDispatcher();
      if (d == null) {
         return;
      }
      for (int i = 0; i < hidden.size(); i++) {
         PGElement el = (PGElement) hidden.elementAt(i);
         if (el.isInMacro() && d.kernel.elements.contains(el)) {
            el.setInMacroFlag(false);
            if (!el.neverShown) {
               d.ports.updateElement(el, d);
               el.fixed = true;
            }
         }
      }
      hidden.removeAllElements();
   }

   public Vector getAttributeList() {
      return attributes;
   }

   public void runWith(Undoable at, Value value) throws CinderellaException, UnsupportedAttributeException {
      switch (at.getBottom()) {
         case 254:
            hintText = value.asString();
            return;
         case 255:
            successText = value.asString();
            return;
         case 267:
            // Takes the construction's current selection as the goal.
            update(getDispatcher().kernel.getSelection());
            return;
         case 268:
            getDispatcher().kernel.selectSet(elements);
            return;
      }
      super.runWith(at, value);
   }

   public Object evaluateWith(Undoable at, AttributeContext ec) throws UnsupportedAttributeException {
      switch (at.getBottom()) {
         case 254:
            return hintText;
         case 255:
            return successText;
         case 267:
         case 268:
            return Boolean.TRUE;
      }
      return super.evaluateWith(at, ec);
   }
}
