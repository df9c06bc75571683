/*
 * Collects the settings of one exercise step through its setters, and loaded then turns them into
 * steps appended to the kernel's session. The text hint and its delay come first, followed by the
 * element hint and its delay. A repeatable step skips its text hint once the session has shown a
 * hint. Its element hint is added already completed, with no delay after it.
 */
package app.ui;

import de.telnetec.geometry.StringPGPair;
import de.telnetec.geometry.exercises.DelayStep;
import de.telnetec.geometry.exercises.ElementHint;
import de.telnetec.geometry.exercises.TextHint;
import de.telnetec.math.Complex;
import de.telnetec.ports.Dispatcher;

import java.util.Vector;

/** this will hold the code that converts a parsed step description into
 * a running exercise step
 */
public class ExerciseStep {
	

	private String name;
	
	private String preText;
	private double waitBefore;

	private ElementSet elements;
	private String elementHintText;

	private String successText;

	private double waitAfter;
	private boolean repeatable;

	public ExerciseStep(Dispatcher kernel, boolean repeatable, int counter) {
		this.repeatable = repeatable;
	}

	public void setName(StringPGPair v) {
		this.name = v.text;
	}
	public void setPreText(StringPGPair v) {
		this.preText = v.text;
	}
	/**
	 * Only the real part of the number is kept as the wait.
	 */
	public void setWaitBefore(Complex c) {
		this.waitBefore = c.getReal();
	}

	/**
	 * Each entry must be a StringPGPair; only its element goes into a new set, which replaces any
	 * earlier set.
	 */
	public void setElements(Vector v) {
		ElementSet s = new ElementSet();
		for(int i = 0; i< v.size(); i++) {
			s.add(((StringPGPair)v.elementAt(i)).element);
		}
		elements = s;
	}
	public void setElementHintText(StringPGPair hintText) {
		this.elementHintText = hintText.text;
	}
	public void setSuccessText(StringPGPair hintText) {
		this.successText = hintText.text;
	}
	public void setWaitAfter(Complex c) {
		this.waitAfter = c.getReal();
	}
	public void loaded(Dispatcher kernel) {
		kernel.getSession().setActive(true);

		if(preText != null && !preText.equals("")) {
			// The text hint is skipped only when a hint has already been shown and this step is
			// repeatable.
			if (!(kernel.getSession().hintShown && repeatable)) {
				addStep(new TextHint(name, preText.concat(AppFactory.LINE_SEPARATOR)), kernel);
				// A wait of zero or less adds no delay step.
				if(waitBefore>0) {
					String prefix = kernel.getSession().getPrefix();
					addStep(new DelayStep(name, waitBefore, prefix.concat(AppFactory.LINE_SEPARATOR)), kernel);
				}

			}
		} // if pretext

		if(elements!=null && elements.countAll()>0) {
			ExerciseStep2 step = new ElementHint(name, elements, elementHintText.concat(AppFactory.LINE_SEPARATOR),
				successText.concat(AppFactory.LINE_SEPARATOR));
			if (repeatable) {
				step.setCompleted(true);
				// Marks the hint as shown, so later repeatable steps skip their text hints.
				kernel.getSession().hintShown = true;
			}
			addStep(step, kernel);
			if(!repeatable && waitAfter>0) {
				String prefix = kernel.getSession().getPrefix();
				addStep(new DelayStep(name, waitAfter, prefix.concat(AppFactory.LINE_SEPARATOR)), kernel);
			}
		}
	}

	private void addStep(ExerciseStep2 step, Dispatcher kernel) {
		kernel.getSession().addStep(step);
	}
}
