package app.ui;

import app.geometry.ElementObserver;

import de.telnetec.animations.Gravity;
import de.telnetec.animations.Mass;
import de.telnetec.animations.Spring;
import de.telnetec.animations.Sun;
import de.telnetec.geometry.PGElement;
import de.telnetec.modes.Move;
import de.telnetec.ports.Dispatcher;

import java.io.PrintWriter;
import java.util.Vector;

/**
 * The physics simulation of a construction. Its behaviours sit on numbered levels, and the level
 * is the pass of a step in which a behaviour takes part:
 * <pre>
 *   level 2  forces      setRotation(time): springs, charges, gravity and suns add their forces
 *   level 3  masses      resetState() before the forces, setScale(dt) after them: integration
 *   level 4  collisions  flush(): floors and bouncers reflect the masses that crossed them
 *   level 5  display     drawGrid(): masses move their points, velocity arrows follow
 * </pre>
 * A run starts with pushState() (the state to restore) and beginFrame() (masses at rest at their
 * points, velocity arrows give their masses the starting velocity) and ends with endFrame();
 * restore() brings back the start with popState(). While no run is on, clearFrame() puts the
 * behaviours at rest on the construction as it is.
 * The simulation is one of the animations of the animation collection, which steps it while it
 * runs.
 */
public class DispatcherMode extends AnimationPanel implements ElementObserver {

    public static final int LEVELS = 6;

    /**
     * Simulated seconds per unit of the collection's step time: at speed 1 and the default
     * accuracy the collection ticks every 20 ms with time 0.5, so the simulation keeps pace with
     * the clock.
     */
    public static final double SECONDS_PER_TIME = 0.04;

    /** The behaviours by level. */
    public Vector[] levels;
    /** The masses (level 3), on which forces, floors and bouncers act. */
    public Vector world;

    /** Friction and strength new masses and springs get. */
    public double friction = 0;
    public double defaultStrength = 5;

    /** Simulated seconds since the run started. */
    public double time;
    /** True while the simulation steps. */
    public boolean running;
    /** True from the start of a run until it stops. */
    public boolean started;

    /**
     * The energies of the whole simulation after the last step, for scripts and the physics
     * meter (simulation().kinetic ...): kinetic energy of the masses, potential energy in the
     * fields of gravity and of the suns and between charges, energy stored in the springs.
     */
    public double kinetic, potential, spring;

    /** The move tool the animation controller runs the simulation with. */
    public Move move;
    /** The simulation tool that started the run (a move tool as well). */
    public Move owner;
    /** The points the run moves, kept to be restored. */
    public Vector selection = new Vector();

    public DispatcherMode(Dispatcher d) {
        this.dispatcher = d;
        init();
    }

    /** The simulation has no attributes and no parts of its own for the inspector and files. */
    public Vector getRegistry() {
        return NO_ATTRIBUTES;
    }

    public ScriptableElement[] getChildren() {
        return ScriptableElement.EMPTY;
    }

    private static final Vector NO_ATTRIBUTES = new Vector(0);

    public void register(Dispatcher d) {
        setDispatcher(d);
    }

    /** Empties the simulation. */
    public void init() {
        levels = new Vector[LEVELS];
        for (int i = 0; i < LEVELS; i++)
            levels[i] = new Vector();
        world = levels[3];
        selection = new Vector();
        time = 0;
        running = false;
        started = false;
    }

    /** Joins the animations of d, which step the simulation. */
    public void activate(Dispatcher d) {
        setDispatcher(d);
        if (d != null && d.moveMode != null)
            d.moveMode.addAnimation(this);
    }

    public void deactivate(Dispatcher d) {
        stop();
        if (d != null && d.moveMode != null)
            d.moveMode.removeAnimation(this);
    }

    public void dispose() {
        stop();
        init();
    }

    // == behaviours ==========================================================

    public void addBehavior(CanvasRenderer b, int level) {
        if (b == null || level < 0 || level >= LEVELS || levels[level].contains(b))
            return;
        boolean known = contains(b);
        levels[level].add(b);
        b.setDispatcher(dispatcher);
        // a newcomer settles on the construction as it is now
        if (!known)
            b.clearFrame();
    }

    public void add(CanvasRenderer b, int level) {
        addBehavior(b, level);
    }

    public void addAnimation(CanvasRenderer b, int level) {
        addBehavior(b, level);
    }

    public void addToLevel(CanvasRenderer b, int level) {
        addBehavior(b, level);
    }

    public boolean contains(CanvasRenderer b) {
        for (int i = 0; i < LEVELS; i++)
            if (levels[i].contains(b))
                return true;
        return false;
    }

    public void removeController(CanvasRenderer b) {
        for (int i = 0; i < LEVELS; i++)
            levels[i].remove(b);
    }

    /** Every behaviour once, in the order of the levels. */
    public Vector getBehaviors() {
        Vector all = new Vector();
        for (int i = 0; i < LEVELS; i++)
            for (int j = 0; j < levels[i].size(); j++)
                if (!all.contains(levels[i].elementAt(j)))
                    all.add(levels[i].elementAt(j));
        return all;
    }

    public double getFriction(Dispatcher d) {
        return friction;
    }

    public double getDefaultStrength() {
        return defaultStrength;
    }

    public double defaultStrength() {
        return getDefaultStrength();
    }

    // == the construction changes ============================================

    /**
     * The construction changed: while no run is on, the behaviours settle on it.
     */
    public void update() {
        if (started)
            return;
        Vector all = getBehaviors();
        for (int i = 0; i < all.size(); i++)
            ((CanvasRenderer) all.elementAt(i)).clearFrame();
        show();
        measure();
    }

    public void elementRemoved(Construction construction, PGElement e, String type) {
        if (e.getBehavior() != null)
            removeController(e.getBehavior());
    }

    public void elementAdded(Construction construction, PGElement e) {
        // a new behaviour is registered by the tool that makes it
    }

    public void constructionChanged(Construction construction) {
        // a run takes the changes in its next step
    }

    // == running =============================================================

    /** Starts a run from the construction as it is. */
    public void start() {
        prepare();
        startTimer();
    }

    /** Keeps the state to restore and sets the behaviours at the start of a run. */
    public void prepare() {
        selection = new Vector();
        for (int i = 0; i < world.size(); i++)
            if (world.elementAt(i) instanceof Mass && ((Mass) world.elementAt(i)).point != null)
                selection.add(((Mass) world.elementAt(i)).point);
        Vector all = getBehaviors();
        for (int i = 0; i < all.size(); i++)
            ((CanvasRenderer) all.elementAt(i)).pushState();
        for (int i = 0; i < all.size(); i++)
            ((CanvasRenderer) all.elementAt(i)).beginFrame();
        show();
        time = 0;
        started = true;
    }

    public void onStep() {
        prepare();
    }

    /** Steps from now on, in the animation collection. */
    public void startTimer() {
        running = true;
        if (dispatcher != null && dispatcher.moveMode != null) {
            AnimationCollection animations = dispatcher.moveMode;
            animations.addAnimation(this);
            if (animations.state.value != 0)
                animations.state.setValue(0);
        }
    }

    public void stopTimer() {
        running = false;
    }

    public void pause() {
        running = false;
    }

    public void resume() {
        running = true;
    }

    /**
     * Ends the run. Animations that run for the simulation alone are paused.
     */
    public void stop() {
        running = false;
        if (started) {
            started = false;
            Vector all = getBehaviors();
            for (int i = 0; i < all.size(); i++)
                ((CanvasRenderer) all.elementAt(i)).endFrame();
        }
        if (dispatcher != null && dispatcher.moveMode != null) {
            AnimationCollection animations = dispatcher.moveMode;
            if (animations.state.value == 0 && animations.runsOnly(this))
                animations.state.setValue(1);
        }
    }

    /** Back to the start of the run. */
    public void restore() {
        Vector all = getBehaviors();
        for (int i = 0; i < all.size(); i++)
            ((CanvasRenderer) all.elementAt(i)).popState();
        started = false;
        update();
    }

    public boolean step(double t, Dispatcher d, double frames) {
        if (!running)
            return false;
        advance(t * SECONDS_PER_TIME);
        // the scripts of the Simulation step event
        if (dispatcher != null)
            dispatcher.finishScript(11);
        return true;
    }

    /** One step of dt simulated seconds. */
    public void advance(double dt) {
        // a mass whose point the move tool holds follows the pointer
        PGElement grabbed = move != null ? move.getSelectedElement() : null;
        if (grabbed == null && owner != null)
            grabbed = owner.getSelectedElement();
        Vector masses = levels[3];
        for (int i = 0; i < masses.size(); i++) {
            CanvasRenderer b = (CanvasRenderer) masses.elementAt(i);
            if (b instanceof Mass)
                ((Mass) b).held = grabbed != null && ((Mass) b).point == grabbed;
            b.resetState();
        }
        // a behaviour its Blocker switched off (isEnabled: the simulate flag, stored inverted)
        // takes no part: its forces act on nothing, its mass stands still
        Vector forces = levels[2];
        for (int i = 0; i < forces.size(); i++)
            if (!((CanvasRenderer) forces.elementAt(i)).isEnabled())
                ((CanvasRenderer) forces.elementAt(i)).setRotation(time);
        for (int i = 0; i < masses.size(); i++)
            if (!((CanvasRenderer) masses.elementAt(i)).isEnabled())
                ((CanvasRenderer) masses.elementAt(i)).setScale(dt);
        Vector walls = levels[4];
        for (int i = 0; i < walls.size(); i++)
            if (!((CanvasRenderer) walls.elementAt(i)).isEnabled())
                ((CanvasRenderer) walls.elementAt(i)).flush();
        time += dt;
        show();
        measure();
    }

    /** Sums up the energies. */
    public void measure() {
        double k = 0, p = 0, s = 0;
        for (int i = 0; i < world.size(); i++) {
            Object o = world.elementAt(i);
            if (o instanceof Mass && ((Mass) o).isActive()) {
                k += ((Mass) o).getKineticEnergy();
                p += potentialEnergy((Mass) o);
            }
        }
        Vector forces = levels[2];
        for (int i = 0; i < forces.size(); i++) {
            Object f = forces.elementAt(i);
            if (f instanceof Spring) {
                if (((Spring) f).type == 3)
                    p += ((Spring) f).getPotentialEnergy();
                else
                    s += ((Spring) f).getPotentialEnergy();
            }
        }
        kinetic = k;
        potential = p;
        spring = s;
    }

    private void show() {
        Vector shown = levels[5];
        for (int i = 0; i < shown.size(); i++)
            ((CanvasRenderer) shown.elementAt(i)).drawGrid();
    }

    // == energies and files ==================================================

    /**
     * The force the suns and the gravity fields exert on a probe of the given mass at the place at
     * (drawforces() draws it as a field): out is set to it.
     */
    public void forceAt(double mass, Vector2D at, Vector2D out) {
        Mass probe = new Mass();
        probe.mass = mass;
        probe.placeX = at.getXCoord();
        probe.placeY = at.getYCoord();
        Vector forces = levels[2];
        for (int i = 0; i < forces.size(); i++) {
            Object f = forces.elementAt(i);
            if (f instanceof Sun)
                ((Sun) f).actOn(probe);
            else if (f instanceof Gravity)
                ((Gravity) f).actOn(probe);
        }
        out.setCoords(probe.forceX, probe.forceY);
    }

    /** The potential energy of m in the fields of gravity and of the suns. */
    public double potentialEnergy(Mass m) {
        double e = 0;
        Vector forces = levels[2];
        for (int i = 0; i < forces.size(); i++) {
            Object f = forces.elementAt(i);
            if (f instanceof Gravity)
                e += ((Gravity) f).potential(m);
            else if (f instanceof Sun)
                e += ((Sun) f).potential(m);
        }
        return e;
    }

    /**
     * Writes the behaviours into a construction file, those of the given elements only when
     * elements is not null.
     */
    public void writeExtras(PrintWriter out, Vector elements) {
        ExportContext ctx = new ExportContext(levels);
        Vector all = getBehaviors();
        for (int i = 0; i < all.size(); i++) {
            CanvasRenderer b = (CanvasRenderer) all.elementAt(i);
            if (elements == null || ownedBy(b, elements))
                b.export(out, ctx);
        }
    }

    private static boolean ownedBy(CanvasRenderer b, Vector elements) {
        for (int i = 0; i < elements.size(); i++)
            if (elements.elementAt(i) instanceof PGElement
                    && ((PGElement) elements.elementAt(i)).getBehavior() == b)
                return true;
        return false;
    }
}
