/*
 * A mode that builds point animations from mouse clicks. Each press picks into the shared
 * selection manager, and update moves a small state machine forward. The first call looks for a
 * single element, or for a mover among points and lines whose algorithm is an ElementHandler, and
 * takes the road from the mover's first parent when that is possible. Otherwise later presses go
 * through validateRoad, which accepts a selected line or conic that the mover depends on. When
 * mover and road, or a single element, are known, an AnimationAlg is built, its output is
 * registered with the draw manager and instantiated, and all picks are cleared. Throughout,
 * statusKey is appended to the type key to choose the status message.
 */
package de.telnetec.modes;

import app.ui.AbstractMode;
import app.ui.AnimationPanel;
import app.ui.Command;
import app.ui.ElementHandler;
import app.ui.Messages;
import app.ui.PointConstructor;
import app.ui.PointOnConicAnimation;
import app.ui.DrawContext;

import de.telnetec.algorithms.AnimationAlg;
import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.PointOnArc;
import de.telnetec.algorithms.PointOnCircle;
import de.telnetec.algorithms.PointOnCircleBasis;
import de.telnetec.algorithms.PointOnLine;
import de.telnetec.algorithms.Through;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.awt.Toolkit;
import java.awt.event.MouseEvent;

/** This class is there to create animations. */

public class AnimationModeNew extends AbstractMode {
    /**
     * Assigned in resetTool, so resetTool must run before the first mousePressed.
     */
    private PointConstructor selection;
    private PGElement road, mover, singleElement;

    /**
     * Suffix added to getTypeKey() to look up the status text, for example the type key followed
     * by "_Startup".
     */
    private String statusKey = "";

    private static Toolkit toolkit = Toolkit.getDefaultToolkit();

    /**
     * Clears the three picks and shows the startup status, so each activation begins a fresh
     * selection.
     */
    public void resetTool() {
        super.resetTool();
        dispatcher.kernel.clear();
        Dispatcher.viewRefresher.refresh(dispatcher);
        selection = dispatcher.selectionManager;
        mover = null;
        road = null;
        singleElement = null;
        dispatcher.setStatus(Messages.getMessage(getTypeKey() + "_Startup"));

    }

    public void dispatchName(Dispatcher dp) {
    }

    public void mousePressed(MouseEvent e, Vec vec, DrawContext p) {

        p.pick(selection, e.getX(), e.getY());
        update(p);
    }

    public void mouseMoved(MouseEvent e, Vec vec, DrawContext p) {
    }

    /**
     * A second candidate cancels both: the mover is cleared, the status is set and a beep sounds.
     * For example, with two handler points selected, the first is assigned, the second clears it,
     * and updateState stops.
     */
    private boolean assignMover(PGElement a) {
        if (mover == null) {
            mover = a;
            return true;
        }
        mover = null;
        statusKey = "_MoverMustBeUnique";
        toolkit.beep();
        return false;
    }

    private boolean assignRoad(PGElement a) {
        if (road == null) {
            road = a;
            return true;
        }
        road = null;
        statusKey = "_RoadMustBeUnique";
        toolkit.beep();
        return false;
    }

    /**
     * Precedence: exactly one other element, then a single flagged line, then a single flagged
     * conic.
     */
    private boolean selectSingleElement() {
        if (selection.countOthers() == 1) {
            singleElement = selection.getOther(0);
            return true;
        }
        if (selection.countLines() == 1 && selection.getLine(0).flagged) {
            singleElement = selection.getLine(0);
            return true;
        }
        if (selection.countConics() == 1 && selection.getConic(0).flagged) {
            singleElement = selection.getConic(0);
            return true;
        }
        return false;
    }

    private void updateState() {
        statusKey = "_Startup";

        if (selectSingleElement()) {
            return;
        }

        // Try to find the mover
        for (int i = 0; i < selection.countPoints(); i++) {
            PGElement p = selection.getPoint(i);
            if (p.algorithm instanceof ElementHandler && !assignMover(p)) {
                return;
            }
            // Set for every point, chosen or not; when no mover results, a status other than
            // startup makes the final branch beep.
            statusKey = "_PointNotFree";
        }
        for (int i = 0; i < selection.countLines(); i++) {
            PGElement p = selection.getLine(i);
            if (p.algorithm instanceof ElementHandler && !assignMover(p)) {
                return;
            }
            statusKey = "_LineNotFree";
        }
        if (mover != null) {
            dispatcher.kernel.select(mover, true);

            // For these algorithm types the road is the mover's first parent, so both are known
            // after one press.
            if (mover.algorithm instanceof PointOnLine) {
                road = mover.algorithm.getParents()[0];
                dispatcher.kernel.select(road, true);
            } else if (mover.algorithm instanceof PointOnCircle) {
                road = mover.algorithm.getParents()[0];
                dispatcher.kernel.select(road, true);
            } else if (mover.algorithm instanceof PointOnArc) {
                road = mover.algorithm.getParents()[0];
                dispatcher.kernel.select(road, true);
            } else if (mover.algorithm instanceof PointOnCircleBasis) {
                road = mover.algorithm.getParents()[0];
                dispatcher.kernel.select(road, true);
            } else if (mover.algorithm instanceof Through) {
                road = mover.algorithm.getParents()[0];
                dispatcher.kernel.select(road, true);
            } else if (mover.algorithm instanceof FreePoint) {
                // A free point without parents has nothing to move along and is dropped; one with
                // parents waits for a road to be picked.
                if (mover.parents.size() == 0) {
                    statusKey = "_PointHasNoRoad";
                    toolkit.beep();
                    dispatcher.kernel.select(mover, false);
                    mover = null;
                } else
                    statusKey = "_SelectRoadCL";
            } else
                statusKey = "_SelectRoad";
        } else if (!statusKey.equals("_Startup"))
            toolkit.beep();
    }

    /**
     * Picking the mover again drops it. Only lines and conics among the mover's parents count as
     * roads, and a second candidate clears the road through assignRoad.
     */
    private void validateRoad() {
        if (selection.contains(mover)) {

            dispatcher.kernel.select(mover, false);
            statusKey = "_SelectNewMover";
            mover = null;
            return;
        }
        // Let's see if the mover has been chosen
        if (mover instanceof PGPoint) {
            for (int i = 0; i < selection.countLines(); i++) {
                PGLine line = selection.getLine(i);
                if (mover.parents.contains(line)) {
                    if (assignRoad(line)) {
                        continue;
                    }
                    return;
                }
            }
            for (int i = 0; i < selection.countConics(); i++) {
                PGConic conic = selection.getConic(i);
                if (mover.parents.contains(conic)) {
                    if (assignRoad(conic)) {
                        continue;
                    }
                    return;
                }
            }
        }
        // The road has been chosen, let's see if this is valid
        if (road == null) {
            if (selection.countLines() == 0 && selection.countConics() == 0)
                return;
            statusKey = "_RoadNotIncidentToMover";
            toolkit.beep();
            return;
        } else if ((road instanceof PGConic) && !((PGConic) road).euclideanCentered) {
            road = null;
            toolkit.beep();
            statusKey = "_ConicsNotSupported";
            return;
        }
        dispatcher.kernel.select(road, true);
    }

    /**
     * The built point is selected, and history records a null command.
     */
    private void createAnimation(PGElement mover, PGElement road) {
        this.mover = mover;
        this.road = road;

        dispatcher.kernel.clear();
        PointOnConicAnimation point;
        point = buildAnimation(dispatcher, this.mover, this.road);
        dispatcher.kernel.select(point, true);
        dispatcher.history.record((Command) null);
    }

    /**
     * Order matters: the registry and inputs are set before the outputs are read, and the output
     * is bound and added to the draw manager before update, compute and finish, then instantiated.
     */
    private static PointOnConicAnimation buildAnimation(
            Dispatcher dispatcher,
            final PGElement mover,
            final PGElement road) {

        final AnimationAlg alg = new AnimationAlg();
        alg.setRegistry(dispatcher.kernel.getRegistry());
        alg.setInputs(new PGElement[] { mover, road });
        PGElement[] outputs = alg.getOutputs();

        outputs[0].bindDispatcher(dispatcher);
        dispatcher.drawManager.addAnimation((AnimationPanel) outputs[0]);
        alg.update();
        alg.compute();
        alg.finish();
        return (PointOnConicAnimation) dispatcher.instantiate(outputs[0]);
    }

    /**
     * Uses the single element's first two parents as mover and road.
     */
    private void startAnimationOn(PGElement p) {
        createAnimation(p.algorithm.getParents()[0], p.algorithm.getParents()[1]);
    }

    /**
     * Builds the animation for mover and center only; the result is neither selected nor recorded
     * in history.
     */
    public static void startAnimation(PGElement mover, PGElement center, PGElement helper, int mode, Dispatcher dp) {
        buildAnimation(dp, mover, center);
    }

    /**
     * Until a mover is known, each press runs updateState; after that, presses run validateRoad
     * until a road is found.
     */
    private void update(DrawContext p) {
        if (mover == null)
            updateState();
        else if (road == null) {
            validateRoad();
        }
        // Mover and road are known, or a single element was picked: start the animation
        if ((mover != null && road != null) || singleElement != null) {
            statusKey = "_RunningAnimation";
            dispatcher.setStatus(Messages.getMessage(getTypeKey() + statusKey));
            if (singleElement == null) {
                createAnimation(mover, road);
            } else {
                startAnimationOn(singleElement);
            }
            // After an animation starts, all picks are cleared so the next press begins a new
            // selection.
            mover = null;
            road = null;
            singleElement = null;
            dispatcher.kernel.clear();
            statusKey = "_Startup";
        }
        // Update the status line
        dispatcher.setStatus(Messages.getMessage(getTypeKey() + statusKey));
    }
}
