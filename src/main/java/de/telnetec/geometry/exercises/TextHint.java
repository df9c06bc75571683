package de.telnetec.geometry.exercises;

import app.ui.AttributeContext;
import app.ui.CinderellaException;
import app.ui.Exercise;
import app.ui.ExerciseNameAttribute;
import app.ui.ExerciseStep2;
import app.ui.Undoable;
import app.ui.UnsupportedAttributeException;
import app.ui.Value;

import java.util.Vector;

/**
 * A step that shows a text to the student. It is offered by showing the text, counts as satisfied
 * once the text was shown, and shows the text again when a hint is asked for.
 */
public class TextHint extends ExerciseStep2 {

   public static final Undoable TEXT_ATTR = new ExerciseNameAttribute(19, 1, 0, 253);

   private static final Vector attributes = new Vector();

   static {
      addAttributes(attributes);
      attributes.add(TEXT_ATTR);
   }

   private String text = "";
   private boolean shown;

   public TextHint() {
      super("Text");
   }

   public TextHint(String name, String text) {
      super(name);
      this.text = text;
   }

   public String getText() {
      return text;
   }

   public void setText(String text) {
      this.text = text;
   }

   public String describe() {
      return text;
   }

   public boolean isSatisfied() {
      return shown;
   }

   /**
    * The step is offered: the text goes to the student.
    */
   public void onStart() {
      show();
   }

   public void activate() {
   }

   /**
    * A hint was asked for: the text is shown once more.
    */
   public void deactivate() {
      show();
   }

   public void prepare() {
   }

   public void resetHint(Exercise exercise) {
      shown = false;
   }

   private void show() {
      showText(text);
      shown = true;
   }

   public Vector getAttributeList() {
      return attributes;
   }

   public void runWith(Undoable at, Value value) throws CinderellaException, UnsupportedAttributeException {
      if (at.getBottom() == 253) {
         text = value.asString();
         return;
      }
      super.runWith(at, value);
   }

   public Object evaluateWith(Undoable at, AttributeContext ec) throws UnsupportedAttributeException {
      if (at.getBottom() == 253) {
         return text;
      }
      return super.evaluateWith(at, ec);
   }
}
