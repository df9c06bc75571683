/*
 * Encodes a line with exactly three points as a prover construction step. Construction stores the
 * line and its three points, and a disabled step records the point triple in the construction's
 * collinear set. encode pairs each line point with the other two, then with every pair of points
 * off the line, and adds one matrix row per pair unless a bracket involves a recorded collinear
 * triple. toString gives h( ) around the joined items.
 */
package app.ui;

import java.util.Vector;

import nl.tue.win.riaca.openmath.codec.CodecException;
import nl.tue.win.riaca.openmath.lang.OMApplication;

public class LineThroughPointsConstruction extends ConstructionStep2 {
   public LineThroughPointsConstruction(GapProver construction, GeoElement line, boolean unlinked) throws FormulaException, CodecException {
      super(construction, "On line " + line.name, unlinked);
      this.encodePoints(line);
   }

   private void encodePoints(GeoElement line) throws FormulaException, CodecException {
      // Fewer than three points throws FormulaException and more than three throws CodecException,
      // so only exactly three reach the encoding.
      if (line.incidences.size() < 3) {
         throw new FormulaException();
      } else if (line.incidences.size() > 3) {
         throw new CodecException("Can't encode more than 3 points on a line.");
      } else {
         // pointRefs holds the line first, then its three points in incidence order.
         this.pointRefs.add(line);

         int i;
         for(i = 0; i < line.incidences.size(); ++i) {
            this.addItem(line.incidences.elementAt(i));
            this.pointRefs.add(line.incidences.elementAt(i));
         }

         if (!this.enabled) {
            i = 0;
            int i2 = 1;
            int i3 = 2;
            String key = TripleSorter.sortedSignature(line.incidences.elementAt(i).toString(), line.incidences.elementAt(i2).toString(), line.incidences.elementAt(i3).toString());
            // The signature's first character is dropped, and every lookup drops it too, so stored
            // and searched keys match.
            this.construction.elements.addElement(key.substring(1));
         }

      }
   }

   public String toString() {
      return "h(" + this.joinItems() + ")";
   }

   /**
    * Whether one of the brackets is a triple recorded as collinear.
    */
   private boolean collinear(String[] brackets) {
      // Either bracket being a recorded triple is enough for true.
      return this.construction.elements.contains(brackets[0].substring(1)) || this.construction.elements.contains(brackets[1].substring(1));
   }

   public void encode(OMApplication oma, Vector rows, ConstructionStep2 cs) throws CodecException {
      String[] pPts = new String[]{this.items.elementAt(0).toString(), this.items.elementAt(1).toString(), this.items.elementAt(2).toString()};
      // Sized for every point name except the three on the line; if a line point is missing from
      // pointNames, more names qualify and the store below throws ArrayIndexOutOfBoundsException.
      String[] ePts = new String[this.construction.pointNames.size() - pPts.length];
      // Starting at -1 lets the pre-increment write the first off-line point at index 0.
      int noePts = -1;

      for(int i = 0; i < this.construction.pointNames.size(); ++i) {
         String ePt = (String)this.construction.pointNames.elementAt(i);
         boolean isEPt = true;
         int j = 0;

         while(j < pPts.length && isEPt) {
            if (pPts[j].equals(ePt)) {
               isEPt = false;
            }

            ++j;
         }

         if (isEPt) {
            ++noePts;
            ePts[noePts] = ePt;
         }
      }

      for(int i = 0; i < 3; ++i) {
         String pPt = pPts[i];
         // The other two line points: i = 0 gives indices 1 and 2, i = 1 gives 0 and 2, i = 2
         // gives 0 and 1.
         String[] oPts = new String[]{pPts[i == 0 ? 1 : 0], pPts[i == 2 ? 1 : 2]};

         // Every unordered pair k < l of off-line points is tried; with five point names there are
         // two off-line points, so one pair for each of the three line points.
         for(int k = 0; k < ePts.length; ++k) {
            for(int l = k + 1; l < ePts.length; ++l) {
               String key = TripleSorter.sortedSignature(pPt, ePts[k], ePts[l]);
               // A triple already recorded as collinear is skipped, and later l values for this k
               // are still tried.
               if (this.construction.elements.contains(key.substring(1))) {
                  continue;
               }

               // The left brackets pair the first other point with point k and the second with
               // point l, and the right brackets swap k and l.
               String[] left = new String[]{TripleSorter.sortedSignature(pPt, oPts[0], ePts[k]), TripleSorter.sortedSignature(pPt, oPts[1], ePts[l])};
               String[] right = new String[]{TripleSorter.sortedSignature(pPt, oPts[0], ePts[l]), TripleSorter.sortedSignature(pPt, oPts[1], ePts[k])};
               // A point of the line among ePts makes brackets that are zero by construction, and
               // a row of zero brackets must not enter a proof.
               if (!this.collinear(left) && !this.collinear(right)) {
                  this.addMatrixRow(left, right, 1, oma, rows, cs);
               }
            }
         }
      }

   }
}
