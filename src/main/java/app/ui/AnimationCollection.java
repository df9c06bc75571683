/*
 * Keeps a set of animation panels and drives them from a repeating task while the state value is
 * 0. Setting state to 0 schedules this object once on the dispatcher's task queue, with the
 * running flag preventing a second schedule. getDelay answers 20 for as long as the state stays 0;
 * otherwise it clears running, so the next switch to 0 schedules the task again. Each execute runs
 * depthFactor steps, and each step advances the dispatcher's animation time and every panel before
 * the helper and the view are refreshed.
 */
package app.ui;

import de.telnetec.ports.Dispatcher;

import java.io.PrintWriter;
import java.util.Vector;

import org.apache.log4j.Logger;

public class AnimationCollection extends Settings {
    private static final Logger logger = Logger.getLogger("de.telnetec.animations.AnimationCollection");
    public final ObservableDouble speed= new ObservableDouble("AnimSpeed", 1.0);
    /**
     * Setting 0 starts ticking only when no task is pending, so repeated sets of 0 do not queue
     * the collection twice.
     */
    public final ObservableInt state=new ObservableInt("AnimationState", 2) {
                        public synchronized void setValue(int newValue) {
                            super.setValue(newValue);
                            if (newValue==0 && !running) {
                                running=true;
                                Dispatcher.taskQueue.schedule(AnimationCollection.this,1L);
                            }
                        }
                    };




    private Vector animations;
    private Dispatcher dispatcher;
    private boolean running;

    /** The animation controller bound to this collection; it switches the state. */
    public ModeController control;
	/**
	 * Creates a new AnimationCollection
	 */
	public AnimationCollection(Dispatcher dispatcher) {
		animations = new Vector();
		this.dispatcher = dispatcher;
		running=false;
		}

	/**
	 * Applies all animations and clears the collection
	 */
	public void applyAll() {
		// Each panel is initialised against the current dispatcher before the whole list is
		// emptied, so one applyAll call initialises each panel only once.
		for(int i=0; i<animations.size(); i++)
			((AnimationPanel) animations.elementAt(i)).init(dispatcher);
		animations.removeAllElements();
	}
	/**
	 * Adds an animation to the collection
	 * @param    ti                an animation
	 */
	public void addAnimation(AnimationPanel ti) {
		// Prüfen, ob die Animation schon vorhanden ist

		if (!animations.contains(ti))
			animations.add(ti);
	}


	/**
	 * Whether a is the one animation of the collection.
	 */
	public boolean runsOnly(AnimationPanel a) {
		return animations.size() == 1 && animations.contains(a);
	}

	public void attach(Dispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}

	/**
	 * Forgets all animations and stops the ticks.
	 */
	public void clear() {
		animations.removeAllElements();
		// State 2 is a non-zero value, so getDelay stops ticking; the setValue call is skipped
		// when the state is already 2.
		if (state.value != 2)
			state.setValue(2);
	}

	public void setAcceleration(int strength) {
		setStrength(strength);
	}

	public void setFrames(int depth) {
		setDepth(depth);
	}

	public void removeAnimation(AnimationPanel ti) {
		 if (animations.contains(ti))
		 		animations.removeElement(ti);
	}

    private void step(double a) {
		boolean moved=false;
		// Time advances once per step, on the first panel, so an empty list leaves animationTime
		// unchanged. With speed 1.0 and a=2, animationTime grows by 2.5 and each panel steps by
		// 0.5.
		for(int i=0; i<animations.size(); i++) {
			AnimationPanel t = (AnimationPanel) animations.elementAt(i);
			if (! moved) {
				moved=true;
				advance(5*speed.getValue()/a, dispatcher, a);
			}
			t.step(speed.getValue()/a, dispatcher, a);
		}
        dispatcher.fire(3);
        Construction.lastLocus=null;
	}

	private void advance(double a, Dispatcher d, double frames) {
		d.animationTime+=a;
	}

	public void execute() {
        // Nothing happens while stopped or empty; otherwise depthFactor steps run per tick, each
        // with strengthFactor as the divisor.
        if (state.value==0&&animations.size()>0) {
			for (int j=0; j < depthFactor; j++)
				step(strengthFactor);
	        if (dispatcher.helper!=null)
	        	dispatcher.helper.refreshValues(dispatcher);
			Dispatcher.viewRefresher.refresh(dispatcher);
			return;
		}
	}
	public long getDelay() {
		// Checking state and clearing running under the state's lock pairs with the synchronized
		// setValue, so a switch to 0 cannot fall between the check and running=false and be lost.
		synchronized (state) {
		if (state.value==0) {
            return 20;
		} else {
            running=false;
			return -1;
		}
		}
	}

    public void writeScript(PrintWriter out) {
        out.println("kernel.setAcc(" + super.strength + ");");
        out.println("kernel.setFrames(" + depth + ");");
        out.println("kernel.setSpeed(" + speed.getValue() + ");");
		// One addAnimation line is written per non-null entry, using each panel's toString.
		for (int i=0;i<animations.size();i++) {
			if (animations.elementAt(i)!=null)
				out.println("kernel.addAnimation(" + animations.elementAt(i) + ");");
		}
    }


    public void setSpeed(double newSpeed) {
        speed.setValue(newSpeed);
    }

	public void applyTo(Dispatcher dispatcher) {
		for (int i = 0; i < animations.size(); i++) {
			((AnimationPanel)animations.elementAt(i)).applyTo(dispatcher);
		}
	}
}
