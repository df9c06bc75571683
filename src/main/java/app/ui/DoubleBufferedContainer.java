/*
 * Abstract AWT container that draws through an off-screen image: paint has the subclass render
 * with paintContent into a back buffer, then copies the buffer to the screen, and update goes
 * straight to paint. When Settings2.directPaint is set, paintContent draws on the screen graphics
 * and no buffer is used.
 */
package app.ui;

import app.geometry.Settings2;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Window;

public abstract class DoubleBufferedContainer extends Container implements Component3 {
  private Dimension lastSize = new Dimension(0, 0);
  private Image backBuffer;
  private Graphics backGraphics;
  private boolean hasBackBuffer;

  public abstract void paintContent(Graphics graphics);

  @Override // java.awt.Container, java.awt.Component
  public void paint(Graphics graphics) {
    if (Settings2.directPaint) {
      paintContent(graphics);
      return;
    }
    Dimension size = getSize();
    // The buffer is rebuilt when the size changes or no image exists yet; a failed createImage
    // leaves it null, so creation is tried again on the next paint.
    if (!size.equals(this.lastSize) || this.backBuffer == null) {
      createBackBuffer(size, graphics);
      this.lastSize = size;
    }
    paintContent(this.backGraphics);
    graphics.drawImage(this.backBuffer, 0, 0, this);
  }

  public void superPaint(Graphics graphics) {
    super.paint(graphics);
  }

  private void createBackBuffer(Dimension dimension, Graphics graphics) {
    this.backBuffer = createImage(dimension.width, dimension.height);
    // Without an image, paintContent is given the caller's graphics.
    if (this.backBuffer == null) {
      this.backGraphics = graphics;
      this.hasBackBuffer = false;
      return;
    }
    // Only graphics this class created are disposed, never a caller's fallback graphics.
    if (this.backGraphics != null && this.hasBackBuffer) {
      this.backGraphics.dispose();
    }
    this.backGraphics = this.backBuffer.getGraphics();
    if (this.backGraphics == null) {
      this.backGraphics = graphics;
      this.hasBackBuffer = false;
    } else {
      this.hasBackBuffer = true;
    }
  }

  @Override // java.awt.Container, java.awt.Component
  public void update(Graphics graphics) {
    paint(graphics);
  }

  @Override // app.ui.Component3
  public void setTitle(String str) {
  }

  @Override // app.ui.Component3
  public void pack() {
    // pack is passed up to the nearest Component3 or Window parent; with neither it does nothing.
    if (getParent() instanceof Component3) {
      ((Component3) getParent()).pack();
    } else if (getParent() instanceof Window) {
      ((Window) getParent()).pack();
    }
  }

  public abstract void setLayoutManager(LayoutManager layoutManager);

  public abstract void addPanel(String str, ComponentLike component2);
}
