package de.telnetec.algorithms;

import app.ui.Algorithm;
import app.ui.Matrix;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * The values of a part of a construction (the public vectors, matrices and numbers of some
 * algorithms and of their outputs), taken so that the part can be moved around, as a locus
 * does, and put back exactly as it was, on the same branches of its intersections.
 */
final class ConstructionSnapshot {

    private final List<Object> owners = new ArrayList<Object>();
    private final List<Field> fields = new ArrayList<Field>();
    private final List<Object> values = new ArrayList<Object>();
    private final List<Algorithm> algorithms;

    ConstructionSnapshot(List<Algorithm> algorithms) {
        this.algorithms = algorithms;
        for (Algorithm a : algorithms) {
            take(a);
            PGElement[] out = a.getOutput();
            for (int i = 0; i < out.length; i++) {
                take(out[i]);
            }
        }
    }

    private void take(Object owner) {
        if (owner == null) {
            return;
        }
        Field[] all = owner.getClass().getFields();
        for (int i = 0; i < all.length; i++) {
            Field f = all[i];
            if (Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers())) {
                continue;
            }
            Class type = f.getType();
            if (type != Vec.class && type != Matrix.class && type != Complex.class) {
                continue;
            }
            try {
                Object value = f.get(owner);
                if (value == null) {
                    continue;
                }
                owners.add(owner);
                fields.add(f);
                values.add(copy(value));
            } catch (IllegalAccessException e) {
                // a public field of a public class is always readable
            }
        }
    }

    private static Object copy(Object value) {
        if (value instanceof Vec) {
            return new Vec((Vec) value);
        }
        if (value instanceof Matrix) {
            return new Matrix().assign((Matrix) value);
        }
        return new Complex((Complex) value);
    }

    /**
     * Puts the values back, then finishes the algorithms so they take them as their state (the
     * branches of their solutions), and computes them again in order, so that what is not kept
     * in such a field (the corners of a polygon, say) follows too.
     */
    void restore() {
        for (int i = 0; i < fields.size(); i++) {
            try {
                Object current = fields.get(i).get(owners.get(i));
                Object saved = values.get(i);
                if (current instanceof Vec) {
                    ((Vec) current).assign((Vec) saved);
                } else if (current instanceof Matrix) {
                    ((Matrix) current).assign((Matrix) saved);
                } else if (current instanceof Complex) {
                    ((Complex) current).assign((Complex) saved);
                }
            } catch (IllegalAccessException e) {
                // see take
            }
        }
        for (Algorithm a : algorithms) {
            a.finish();
        }
        for (Algorithm a : algorithms) {
            a.update();
        }
    }
}
