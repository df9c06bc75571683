/*
 * Decides the step by running its script text on each call to isSatisfied. The dispatcher is
 * reached through the hint, so the hint must be set before the step can ever pass. The script is
 * compiled with the dispatcher's compiler and cached together with the text it came from; a new
 * text through setScript or attribute 257 is compiled on the next test. The step passes only when
 * the evaluated value is a boolean true.
 */
package de.telnetec.geometry.exercises;

import app.ui.AttributeContext;
import app.ui.BoolValue;
import app.ui.CinderellaException;
import app.ui.EditorMode;
import app.ui.Evaluable2;
import app.ui.ExerciseNameAttribute;
import app.ui.ExerciseStep2;
import app.ui.ScriptValue;
import app.ui.Undoable;
import app.ui.UnsupportedAttributeException;
import app.ui.Value;

import de.telnetec.ports.Dispatcher;

import java.util.Vector;

/**
 * A step whose condition is a script: it is satisfied while the script evaluates to true. The
 * exercise tests it again whenever an element appears or it checks its scripts. It gives no hint.
 */
public class ExerciseScriptStep extends ExerciseStep2 {

   /**
    * Looked up by this name through the dispatcher; when no compiler comes back, the step stays
    * unsatisfied.
    */
   private static final String COMPILER = "de.telnetec.geometry.formula.CindyScriptCompiler";

   public static final Undoable SCRIPT_ATTR = new ExerciseNameAttribute(19, 1, 0, 257);

   private static final Vector attributes = new Vector();

   static {
      addAttributes(attributes);
      attributes.add(SCRIPT_ATTR);
   }

   private String script = "";

   /** The compiled script, for the script text it was compiled from. */
   private Evaluable2 compiled;
   private String compiledScript;

   public ExerciseScriptStep() {
      super("Script");
   }

   public String getScript() {
      return script;
   }

   public void setScript(String script) {
      this.script = script;
   }

   public String describe() {
      return script;
   }

   public boolean isOptional() {
      return true;
   }

   public boolean isHintAllowed() {
      return false;
   }

   public boolean isSatisfied() {
      Dispatcher d = hint == null ? null : hint.getDispatcher();
      // A blank script never passes, so an empty step cannot complete an exercise on its own.
      if (d == null || script == null || script.trim().length() == 0) {
         return false;
      }
      // Compiles again when the text differs from the cached one, or when the last compile gave
      // nothing, so a failing script is retried on every test.
      if (compiled == null || !script.equals(compiledScript)) {
         EditorMode compiler = d.getCompiler(COMPILER);
         if (compiler == null) {
            return false;
         }
         compiled = compiler.createElement(script, "Exercise");
         compiledScript = script;
      }
      if (compiled == null) {
         return false;
      }
      ScriptValue v = compiled.evaluate();
      // Any other result, such as a number or an undefined value, counts as not satisfied.
      return v instanceof BoolValue && ((BoolValue) v).isTrue();
   }

   public void activate() {
   }

   public void deactivate() {
   }

   public void prepare() {
   }

   public Vector getAttributeList() {
      return attributes;
   }

   public void runWith(Undoable at, Value value) throws CinderellaException, UnsupportedAttributeException {
      if (at.getBottom() == 257) {
         script = value.asString();
         return;
      }
      super.runWith(at, value);
   }

   public Object evaluateWith(Undoable at, AttributeContext ec) throws UnsupportedAttributeException {
      if (at.getBottom() == 257) {
         return script;
      }
      return super.evaluateWith(at, ec);
   }
}
