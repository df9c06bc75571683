/*
 * Stroke analyzer that looks for a stroke made of exactly two line segments that crosses exactly
 * one existing line. It reads segment data through PathSegmenter and the crossed elements from the
 * "Through" property that TraversedObjsDistiller stores; both are listed by getActions. For each
 * segment it measures an angle to the crossed line and logs it. getConfidence returns 0 on every
 * path.
 */
package app.ui;

import de.telnetec.geometry.PGLine;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.awt.Graphics2D;

import org.apache.log4j.Logger;

public class ArrowStroke extends AbstractAnalyzer {
   /**
    * Logging channel.
    */
   private static final Logger log = Logger.getLogger("de.telnetec.strokes.analyzer.ArrowA");

   public ArrowStroke() {
   }

   public int getConfidence() {
      ElementSequence st = owner.getStroke();

      SegmentList segs = PathSegmenter.getSegments(st);

      // We need exactly 2 segments.
      if (segs.lineCount() != 2)
         return 0;

      ElementSet thr = TraversedObjsDistiller.getTraversedObjs(st);

      // We need exactly one traversed line.
      if (thr.countLines() != 1)
         return 0;

      DrawContext sc = st.getConstruction();
      // getX and getY of segment 0 give indices into the stroke. The elements at those indices are
      // written into the two scratch vectors as input for angleBetween.
      st.getElementAt(segs.getX(0)).toVec(sc, tmpVecA);
      st.getElementAt(segs.getY(0)).toVec(sc, tmpVecB);

      PGLine l = thr.getLine(0);

      double ang1 = angleBetween(tmpVecA, tmpVecB, l);

      // The scratch vectors are overwritten for segment 1 only after ang1 is computed, so this
      // order must be kept.
      st.getElementAt(segs.getX(1)).toVec(sc, tmpVecA);
      st.getElementAt(segs.getY(1)).toVec(sc, tmpVecB);

      double ang2 = angleBetween(tmpVecA, tmpVecB, l);

      log.debug("ang1 = " + ang1 + "; ang2 = " + ang2);

      log.debug("" + l.describe(AttributeContext.DEFAULT));


      return 0;
   }

   /**
    * Scratch vector reused by every getConfidence call. Its contents hold only until the next
    * toVec or angleBetween.
    */
   private Vec tmpVecA = new Vec();

   private Vec tmpVecB = new Vec();

   private Vec tmpVecC = new Vec();

   private Complex angleValue = new Complex();

   /**
    * Crosses a and b into tmpVecC, then lets the line's geometry write the angle between that
    * vector and the line's coordinates into angleValue. Only the real part is returned. It shares
    * the scratch fields, so calls must not overlap.
    */
   private double angleBetween(Vec a, Vec b, PGLine l) {
      tmpVecC.cross(a, b);
      l.algorithm.getGeometry().angle(tmpVecC, l.coords, angleValue);
      return angleValue.real;
   }

   public void drawFeedback(Graphics2D g, int width, int height, int confidence, int strength) {
   }

   public void apply(Dispatcher d, DrawContext dc) {
   }

   public Labeled[] getActions() {
      return subStrokes;
   }

   public int getOrder() {
      return 130;
   }

   private Labeled[] subStrokes = { new PathSegmenter(), new TraversedObjsDistiller(), };
}
