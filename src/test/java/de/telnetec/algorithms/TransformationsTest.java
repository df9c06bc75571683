/*
 * Builds transformations with TrProjective from point pairs, where one pair gives a translation
 * and four pairs give a projective map. It applies them to points through Transform or transform()
 * and derives new ones with TrCompose and TrInverse. Images are checked again after the source
 * point or a defining point moves.
 */
package de.telnetec.algorithms;

import app.ui.TransformMode;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGMElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;

import org.junit.Test;

/**
 * Transformations made from point pairs, applied to points, composed and inverted.
 */
public class TransformationsTest extends ConstructionTestBase {

    @Test
    public void translationMovesAPoint() {
        PGPoint from = point(0, 0), to = point(3, 1), p = point(2, 2);
        TransformMode shift = (TransformMode) build(new TrProjective(), from, to)[0];
        PGPoint image = (PGPoint) build(new Transform(), shift, p)[0];
        // The shift from (0, 0) to (3, 1) takes (2, 2) to (5, 3).
        assertAt(5, 3, image.coords);
        move(p, -1, 4);
        assertAt(2, 5, image.coords);
        move(to, 0, 1);
        // With to at (0, 1) the shift becomes (0, 1), so p at (-1, 4) goes to (-1, 5).
        assertAt(-1, 5, image.coords);
    }

    @Test
    public void projectiveMapTakesFourPointsToFour() {
        PGPoint[] s = {point(0, 0), point(1, 0), point(1, 1), point(0, 1)};
        PGPoint[] t = {point(2, 1), point(5, 0), point(4, 4), point(1, 3)};
        TransformMode map = (TransformMode) build(new TrProjective(), s[0], t[0], s[1], t[1], s[2], t[2], s[3],
                t[3])[0];
        for (int i = 0; i < 4; i++) {
            Vec image = new Vec(map.transform(s[i].coords));
            // The targets are compared after dehomogenizing, so any scale of their homogeneous
            // coordinates passes.
            assertAt(new Vec(t[i].coords).dehomogenize().real1, new Vec(t[i].coords).dehomogenize().real2, image);
        }
    }

    @Test
    public void compositionAndInverse() {
        PGPoint a = point(0, 0), b = point(1, 2), c = point(0, 0), d = point(-4, 1);
        PGElement first = build(new TrProjective(), a, b)[0];
        PGElement second = build(new TrProjective(), c, d)[0];
        TransformMode both = (TransformMode) build(new TrCompose(), first, second)[0];
        TransformMode back = (TransformMode) build(new TrInverse(), both)[0];
        PGPoint p = point(1, 1);
        // The shifts (1, 2) and (-4, 1) add to (-3, 3), taking (1, 1) to (-2, 4); the inverse
        // takes it to (1, 1) - (-3, 3) = (4, -2).
        assertAt(-2, 4, new Vec(both.transform(p.coords)));
        assertAt(4, -2, new Vec(back.transform(p.coords)));
    }

    @Test
    public void aTreeLetterPastTheTransformationsIsLeftOut() {
        PGPoint from = point(0, 0), to = point(3, 1), p = point(2, 2);
        TransformMode shift = (TransformMode) build(new TrProjective(), from, to)[0];
        MTransform images = new MTransform();
        PGMElement m = (PGMElement) build(images, shift, p)[0];
        // the group holds one transformation, a; b names none
        images.setTree(",a,b");
        images.applyTree();
        images.compute();
        // Entry 1 is p under a, shifted by (3, 1); entry 2, for b, stays at p's own (2, 2).
        assertAt(5, 3, ((PGPoint) m.children2[1]).coords);
        assertAt(2, 2, ((PGPoint) m.children2[2]).coords);
    }
}
