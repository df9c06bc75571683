package de.telnetec.algorithms;

import app.ui.BasisPG;
import app.ui.ElementSet;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.util.ArrayList;
import java.util.List;

/**
 * A basis: a frame that coordinates are read in, spanned by one to four points. One point gives a
 * translated frame (mode 1), two a turned and scaled one (2), three an affine one (3), four a
 * projective one (4); mode 0 means no frame could be made. The frame itself, the geometry of the
 * basis element, is rebuilt from the points at every computation. Inputs: the points, and the
 * basis active before when the tool builds the new one on it.
 */
public class Basis extends ConstructionAlgorithm {

    /** How many points span the frame; 0 for none. */
    public int mode;

    /** The result of the last computation: the mode, 0 when the points span no frame. */
    public int resultCode;

    /** Set by the tool when the basis active before is among the inputs. */
    public boolean useExisting;

    /** Whether this basis is the one coordinates are read in now. */
    public boolean active;

    protected PGElement[] newOutputs() {
        return new PGElement[] {new BasisPG()};
    }

    protected int requiredInputs() {
        return 1;
    }

    protected void computeOutputs() {
        mode = 0;
        for (int i = 0; i < inputs.length; i++) {
            if (inputs[i] instanceof PGPoint) {
                mode++;
            }
        }
        if (mode > 4 || !independent()) {
            mode = 0;
        }
        resultCode = mode;
        BasisPG basis = (BasisPG) outputs[0];
        basis.initialize();
    }

    /** Whether the points are distinct (and for three or four, not all on a line). */
    private boolean independent() {
        List<Vec> points = new ArrayList<Vec>();
        for (int i = 0; i < inputs.length; i++) {
            if (inputs[i] instanceof PGPoint) {
                points.add(coordsOf(i));
            }
        }
        for (int i = 0; i < points.size(); i++) {
            for (int j = i + 1; j < points.size(); j++) {
                if (points.get(i).sameAs(points.get(j))) {
                    return false;
                }
            }
        }
        if (points.size() >= 3) {
            Complex det = new Complex().setDeterminant(points.get(0),
                    points.get(1), points.get(2));
            return det.abs() > 1e-12 * Math.sqrt(points.get(0).lengthSquared() * points.get(1).lengthSquared()
                    * points.get(2).lengthSquared());
        }
        return true;
    }

    public void setActive(boolean active) {
        this.active = active;
        refresh();
    }

    // ---- the tool: one to four points, and the basis active before

    /** True when the selection holds one to four points and nothing else but one basis. */
    public boolean checkInput(ElementSet selection) {
        int points = selection.countPoints();
        return points >= 1 && points <= 4 && selection.countAll() == points + selection.countRects()
                && selection.countRects() <= 1;
    }

    /** Takes the points (and a basis) of the selection as the inputs and computes. */
    public void acceptInput(ElementSet selection) {
        PGElement[] in = new PGElement[selection.countPoints() + selection.countRects()];
        int k = 0;
        for (int i = 0; i < selection.countPoints(); i++) {
            in[k++] = selection.getPoint(i);
        }
        for (int i = 0; i < selection.countRects(); i++) {
            in[k++] = selection.getRect(i);
        }
        setInputs(in);
        compute();
    }
}
