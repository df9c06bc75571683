/*
 * A gesture that switches the current mode to the previous one in its palette row. getConfidence
 * reports 100 only when the owner's path segments into a single line with distance at least 0.8,
 * and apply then steps the mode one place left.
 */
package app.ui;

import de.telnetec.ports.Dispatcher;

public class PrevItemTool extends AbstractRenderable {
   private AbstractMode[][] palette;

   public PrevItemTool(AbstractMode[][] palette) {
      this.palette = palette;
   }

   public int getConfidence() {
      SegmentList list = PathSegmenter.getSegments(owner.getPath());

      if (list.lineCount() != 1) {
         return 0;
      }
      if (list.getDist(0) < 0.8) {
         return 0;
      }

      return 100;
   }

   public void apply(Dispatcher c, DrawContext cconstruction) {
      AbstractMode mode = null;

      Object old = c.modeParameter.getValue();

      loop: for (int y = 0; y < palette.length; y++) {
         AbstractMode[] row = palette[y];
         for (int x = 0; x < row.length; x++) {
            if (row[x] == old) {
               int newx = x - 1;
               // The step wraps around; e.g. the first entry of a row of four selects the fourth.
               if (newx < 0) {
                  newx = row.length - 1;
               }
               mode = row[newx];
               break loop;
            }
         }
      }

      // If the current value is not in the palette, the mode is left unchanged.
      if (mode != null) {
         c.modeParameter.setValue(mode);
      }
   }

   private Labeled[] tools = { new PathSegmenter() };

   public Labeled[] getActions() {
      return tools;
   }

   public int getOrder() {
      return 136;
   }

}
