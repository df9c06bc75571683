/*
 * Encodes a point with exactly three lines through it as a prover construction step, where each
 * line must hold exactly three points. Construction stores the point and its lines, adds the two
 * other points of each line as items (six in all), and a disabled step records each line's triple
 * as collinear. encode builds one matrix row per line from those six items. toString writes the
 * items as pairs, one pair per line.
 */
package app.ui;

import java.util.Vector;

import nl.tue.win.riaca.openmath.codec.CodecException;
import nl.tue.win.riaca.openmath.lang.OMApplication;

public class ThroughPointConstruction extends ConstructionStep2 {
   public ThroughPointConstruction(GapProver construction, GeoElement gp) throws FormulaException, CodecException {
      // This constructor always builds a linked step.
      super(construction, "Through point " + gp.name, false);
      this.encodeLines(gp);
   }

   public ThroughPointConstruction(GapProver construction, GeoElement gp, boolean unlinked) throws FormulaException, CodecException {
      super(construction, "Through point " + gp.name, unlinked);
      this.encodeLines(gp);
   }

   private void encodeLines(GeoElement gp) throws FormulaException, CodecException {
      // Fewer than three lines throws FormulaException and more than three throws CodecException.
      if (gp.incidences.size() < 3) {
         throw new FormulaException();
      } else if (gp.incidences.size() > 3) {
         throw new CodecException("Can't encode more than 3 lines through a point. (" + gp.name + ")");
      } else {
         this.pointRefs.add(gp);
         String gpSig = gp.toString();

         String ePtA;
         String ePtB;
         for(int i = 0; i < gp.incidences.size(); ++i) {
            GeoElement line = (GeoElement)gp.incidences.elementAt(i);
            // The check requires each line to have three points in all, counting the central
            // point.
            if (line.incidences.size() != 3) {
               throw new CodecException("Can't encode 3 lines through one point, where lines are not correctly defined. " + line.name + " goes through " + line.incidences.size() + " points.");
            }

            this.pointRefs.add(line);
            ePtA = null;
            ePtB = null;

            // The first point other than the central one goes to ePtA and the next to ePtB, so
            // items gains two points per line, in incidence order.
            for(int j = 0; j < line.incidences.size(); ++j) {
               if (!line.incidences.elementAt(j).equals(gp)) {
                  this.addItem(line.incidences.elementAt(j));
                  if (ePtA == null) {
                     ePtA = line.incidences.elementAt(j).toString();
                  } else {
                     ePtB = line.incidences.elementAt(j).toString();
                  }
               }
            }

            if (!this.enabled) {
               String key = TripleSorter.sortedSignature(gpSig, ePtA, ePtB);
               // The signature's first character is dropped, matching the lookups made on the
               // collinear set.
               this.construction.elements.addElement(key.substring(1));
            }
         }

      }
   }

   public String toString() {
      StringBuffer buffer = new StringBuffer("m((");
      int itemCounter = 0;

      // Items go in pairs: for items a to f the result is m((a, b), (c, d), (e, f)), with every
      // second item closing its pair.
      for(int i = 0; i < this.items.size() - 1; ++i) {
         buffer.append(this.items.elementAt(i).toString());
         ++itemCounter;
         if (itemCounter == 1) {
            buffer.append(", ");
         } else {
            buffer.append("), (");
            itemCounter = 0;
         }
      }

      if (this.items.size() > 0) {
         buffer.append(this.items.elementAt(this.items.size() - 1));
      }

      buffer.append("))");
      return buffer.toString();
   }

   public void encode(OMApplication oma, Vector ePts, ConstructionStep2 cs) throws CodecException {
      // Needs the six items from construction; fewer makes elementAt throw
      // ArrayIndexOutOfBoundsException.
      String[] items = new String[6];

      for(int i = 0; i < 6; ++i) {
         items[i] = this.items.elementAt(i).toString();
      }

      for(int i = 0; i < 3; ++i) {
         // j and k are the two other lines: i = 0 gives 1 and 2, i = 1 gives 0 and 2, i = 2 gives
         // 0 and 1.
         int j = i == 0 ? 1 : 0;
         int k = i == 2 ? 1 : 2;
         // Line i's points are items 2i and 2i+1. For i = 0 with items a to f, the left brackets
         // are (c, d, a) and (e, f, b) and the right brackets are (c, d, b) and (e, f, a), each
         // sorted.
         this.addMatrixRow(new String[]{TripleSorter.sortedSignature(items[2 * j], items[2 * j + 1], items[2 * i]), TripleSorter.sortedSignature(items[2 * k], items[2 * k + 1], items[2 * i + 1])}, new String[]{TripleSorter.sortedSignature(items[2 * j], items[2 * j + 1], items[2 * i + 1]), TripleSorter.sortedSignature(items[2 * k], items[2 * k + 1], items[2 * i])}, 1, oma, ePts, cs);
      }

      if (!this.enabled) {
         ;
      }

   }
}
