/*
 * Thin horizontal separator that paints either a flat filled bar or a raised 3D rectangle,
 * depending on Settings2.flatStyle. Its preferred height is 4, and its width is 2000 by default or
 * as given.
 */
package app.ui;

import app.geometry.Settings2;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

public class SeparatorComponent extends Component implements ComponentLike {
   public Dimension preferredSize;

   public int thickness = 0;

   public SeparatorComponent() {
      preferredSize = new Dimension(2000, 4);
   }

   public SeparatorComponent(int width) {
      preferredSize = new Dimension(width, 4);
   }

   public void paint(Graphics g) {
      Dimension d1 = getSize();
      Dimension d2 = getParent().getSize();
      Insets i = getParent().getInsets();

      // The width is the smaller of the parent's inner width and the component's own width, each
      // minus one. For example, a parent 300 wide with insets 5 and 5 and an own width of 400
      // gives min(289, 399) = 289. A parent is required at paint time.
      int wi = Math.min(d2.width - 1 - i.left - i.right, d1.width - 1);

      if (Settings2.flatStyle) {
         g.setColor(Settings2.separatorColor);
         // The flat bar is thickness pixels high, at least one.
         g.fillRect(0, 0, wi, Math.max(1, thickness));
      } else {
         g.setColor(Color.lightGray);
         g.draw3DRect(0, 0, wi, 3 + thickness, true);
      }
   }

   /**
    * Sends repaints straight to paint.
    */
   public void update(Graphics g) {
      paint(g);
   }

   public Dimension getPreferredSize() {
      return this.preferredSize;
   }

}
