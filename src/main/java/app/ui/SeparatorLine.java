/*
 * Thin horizontal rule component that prefers a height of 4 pixels and a given width, 2000 by
 * default. It paints a flat filled bar or a raised 3D rectangle, depending on the flat style
 * setting.
 */
package app.ui;

import app.geometry.Settings2;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

public class SeparatorLine extends Component implements ComponentLike {

  public int thickness = 0;

  public Dimension preferredSize;
  
  public SeparatorLine(int width) {
    preferredSize=new Dimension(width,4);
  }

  public SeparatorLine() {
    preferredSize=new Dimension(2000,4);
  }

  public void paint(Graphics g) {
    Dimension s = getSize();
    Dimension p = getParent().getSize();
    Insets i = getParent().getInsets();
    // Width is clipped to the parent's inner width, so the wide default never paints past the
    // parent. Example: parent width 300 with insets of 5 and 5 gives at most 289.
    s.width = Math.min(p.width - 1 - i.left - i.right, s.width - 1);

    if (Settings2.flatStyle) {
      g.setColor(Settings2.separatorColor);
      g.fillRect(0, 0, s.width, Math.max(1, thickness));
    }
    else {
      g.setColor(Color.lightGray);
      g.draw3DRect(0, 0, s.width, 3 + thickness, true);
    }
  }

  public void update(Graphics g) {
    paint(g);
  }

  public Dimension getPreferredSize() {
    return preferredSize;
  }

}
