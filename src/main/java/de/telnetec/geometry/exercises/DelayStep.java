package de.telnetec.geometry.exercises;

import app.ui.AttributeContext;
import app.ui.CinderellaException;
import app.ui.DoubleRangeParameter;
import app.ui.Exercise;
import app.ui.ExerciseNameAttribute;
import app.ui.ExerciseStep2;
import app.ui.ResettableComponent;
import app.ui.Undoable;
import app.ui.UnsupportedAttributeException;
import app.ui.Value;

import de.telnetec.ports.Dispatcher;

import java.util.Vector;

/**
 * A wait of some seconds. Its clock starts when the step is first tested or offered; it is
 * satisfied once the time has passed, and the exercise is checked again then. A hint asked for
 * while it waits gets its text (the block message) instead of the hints behind it.
 */
public class DelayStep extends ExerciseStep2 {

   public static final Undoable DELAY_ATTR = new DoubleRangeParameter(19, 1, 0, 256, 0.0, 3600.0);
   public static final Undoable TEXT_ATTR = new ExerciseNameAttribute(19, 1, 1, 253);

   private static final Vector attributes = new Vector();

   static {
      addAttributes(attributes);
      attributes.add(DELAY_ATTR);
      attributes.add(TEXT_ATTR);
   }

   private double delay;
   private String text = "";

   /** When the clock started, or 0 while it has not. */
   private long started;

   public DelayStep() {
      super("Delay");
   }

   public DelayStep(String name, double delay, String text) {
      super(name);
      this.delay = delay;
      this.text = text;
   }

   public double getDelay() {
      return delay;
   }

   public String describe() {
      return delay + " s";
   }

   /**
    * Counts the step time-driven, so the exercise checks it again when the clock runs out.
    */
   public boolean isOptional() {
      return true;
   }

   public boolean isSatisfied() {
      if (started == 0) {
         startClock();
         return delay <= 0;
      }
      return System.currentTimeMillis() - started >= (long) (delay * 1000.0);
   }

   public void onStart() {
      if (started == 0) {
         startClock();
      }
   }

   private void startClock() {
      started = System.currentTimeMillis();
      final long start = started;
      if (hint == null) {
         return;
      }
      Dispatcher.taskQueue.schedule(new ResettableComponent() {
         public void execute() {
            // A clock reset in the meantime makes this run stale.
            if (started == start && hint != null && hint.isRunning()) {
               hint.checkScripts();
            }
         }
      }, (long) (delay * 1000.0) + 1);
   }

   public void activate() {
   }

   /**
    * A hint was asked for while waiting: the block message.
    */
   public void deactivate() {
      showText(text);
   }

   public void prepare() {
      started = 0;
   }

   public void resetHint(Exercise exercise) {
      started = 0;
   }

   public Vector getAttributeList() {
      return attributes;
   }

   public void runWith(Undoable at, Value value) throws CinderellaException, UnsupportedAttributeException {
      switch (at.getBottom()) {
         case 256:
            delay = value.asDouble();
            return;
         case 253:
            text = value.asString();
            return;
      }
      super.runWith(at, value);
   }

   public Object evaluateWith(Undoable at, AttributeContext ec) throws UnsupportedAttributeException {
      switch (at.getBottom()) {
         case 256:
            return new Double(delay);
         case 253:
            return text;
      }
      return super.evaluateWith(at, ec);
   }
}
