/*
 * Oscilloscope-style AWT component that records x, y, z samples in a ring buffer of 2000 slots and
 * paints them. addSample, also reached through setValues, writes at index, advances it, wraps to 0
 * after slot 2000 and sets wrapped, then requests a repaint; reset and clear rewind the buffer.
 * paint scans recent samples for each channel's minimum and maximum and scales values into fixed
 * pixel bands. displayMode 0 draws three stacked time traces; displayMode 1 plots y against x.
 * indices, the x positions for mode 0, is filled only by configure.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import org.apache.log4j.Logger;

public class OsziScope extends Component implements SampleReceiver, ComponentLike {
    public static Logger logger = Logger.getLogger("cinderella.oszi");

    public Color background = null;
    public Color gridColor = null;
    public Color curveColor = null;
    public Color accentColor = null;

    public int width = 300;
    public int height = 300;
    public int scopeMode;
    public int displayMode;

    public void setDisplayMode(int mode) {
    	displayMode = mode;
    }
    public void setScopeMode(int mode) {
    	scopeMode = mode;
    }    
    /**
     * Scales the preferred size. It also fills indices with 300 down to 1, so in mode 0 the newest
     * sample is drawn at x = 300 and older ones further left.
     */
    public void configure(int w, int h, Color background) {
        // Nested lookup: the image slider scale if set, else the image button scale, else 1. For
        // example, scale 2 with w=150 gives a preferred width of 300 pixels.
        int scale = Preferences.getIntOrDefault("cinderella.imageslider.scale",
                Preferences.getIntOrDefault("cinderella.imagebutton.scale", 1));
        preferredSize.width = w * scale;
        preferredSize.height = h * scale;
        setSize(w * scale, h * scale);
        this.background = background;
        if (this.background == null)
            this.background = new Color(152, 152, 152);

        width = 300;
        for (int t = 0; t < width; t++) {
            indices[t] = (width - t);
        }
    }

    public Dimension preferredSize = new Dimension();

    public Dimension getPreferredSize() {
        return preferredSize;
    }

    public void setBounds(int x, int y, int w, int h) {
        width = w;
        height = h;
        super.setBounds(x, y, w, h);
    }

    /**
     * Sized 2002 because addSample writes slot 2000 before index wraps back to 0.
     */
    public double[] xValues = new double[2000 + 2];
    public double[] yValues = new double[2000 + 2];
    public double[] zValues = new double[2000 + 2];

    public int index = 0;

    /**
     * Scratch pixel coordinates rebuilt on each paint. Mode 0 fills at most 299 entries and mode 1
     * fills 300.
     */
    public int xPixels[] = new int[2000];
    public int yPixels[] = new int[2000];
    public int zPixels[] = new int[2000];
    public int indices[] = new int[2000];

    public void paint(Graphics g) {
        Dimension size = this.getSize();
        int h = size.height;
        int w = size.width;
        width = 300;
        g.setColor(background);
        g.fillRect(2, 2, w - 4, h - 4);

        double mxX = -100000;
        double miX = 100000;
        double mxY = -100000;
        double miY = 100000;
        double mxZ = -100000;
        double miZ = 100000;
        int sampleSize = 2000;
        // Modes 1 and 2 take the value range from a window of 350 slots instead of the full 2000.
        if (scopeMode == 1 || scopeMode == 2) {
            sampleSize = 350;
        }
        // Walks backwards starting three slots behind index. Slots never written hold 0.0, so they
        // take part in the range until the buffer has filled.
        for (int i = 3; i < sampleSize; ++i) {

            int j = (-i + index) % 2000;
            if (j < 0)
                j += 2000;
            miX = (miX < xValues[j] ? miX : xValues[j]);
            miY = (miY < yValues[j] ? miY : yValues[j]);
            miZ = (miZ < zValues[j] ? miZ : zValues[j]);
            mxX = (mxX > xValues[j] ? mxX : xValues[j]);
            mxY = (mxY > yValues[j] ? mxY : yValues[j]);
            mxZ = (mxZ > zValues[j] ? mxZ : zValues[j]);
        }
        // The tiny padding keeps each span above zero, so a constant channel does not cause a
        // division by zero below.
        miX-=0.0000000000001;
        miY-=0.0000000000001;
        miZ-=0.0000000000001;
        mxX+=0.0000000000001;
        mxY+=0.0000000000001;
        mxZ+=0.0000000000001;
        double fx = (mxX - miX);
        double fy = (mxY - miY);
        double fz = (mxZ - miZ);
        // Mode 2 uses the largest of the three spans for every channel, so they share one scale.
        if (scopeMode==2) {
            double m = Math.max(Math.max(fx, fy), fz);
            fx = m;
            fy = m;
            fz = m;
        }
        if (displayMode == 0) {
            int s = 0;
            // s limits the backward walk to the last width (300) samples once more than that many
            // exist or the buffer has wrapped.
            if ( (this.index > this.width) || wrapped) {
                s = this.index - this.width;
            }
            int lj = -1;
            for (int i = this.index - 1; i > s; i--) {
                lj++;
                int j = i % 2000;
                if (j < 0)
                    j += 2000;
                // Each channel maps its minimum to y=95 and its maximum to y=5 within its own
                // band, offset by 0, 100 and 200. For example, with minimum 0 and span 10, an x
                // value of 5 gives 95 - 45 = 50.
                xPixels[lj] = (int) (95 + (-(xValues[j] - miX) / fx * 90));
                yPixels[lj] = (int) (95 + 100 + (-(yValues[j] - miY) / fy * 90));
                zPixels[lj] = (int) (95 + 200 + (-(zValues[j] - miZ) / fz * 90));
            }

            g.setColor(Color.blue);
            // The point count index - s - 1 equals the number of entries the loop filled. For
            // example, index 500 gives s = 200 and 299 points.
            g.drawPolyline(indices, xPixels, this.index - s - 1);
            g.setColor(Color.red);
            g.drawPolyline(indices, yPixels, this.index - s - 1);
            g.setColor(Color.green.darker());
            g.drawPolyline(indices, zPixels, this.index - s - 1);

            g.setColor(Color.lightGray);
            g.draw3DRect(0, 0, w - 1, h - 1, false);
            g.draw3DRect(1, 1, w - 3, h - 3, true);
        }
        if (displayMode == 1) {
            // Takes the 300 slots from index backwards, placing the latest last in the arrays. x
            // is mapped across 10..290, and y is mapped upward from 290 to 10.
            for (int i = 0; i < 300; i++) {
                int j = (-i + index) % 2000;
                if (j < 0)
                    j += 2000;
                xPixels[300 - i - 1] = (int) (10 + (xValues[j] - miX) / fx * 280);
                yPixels[300 - i - 1] = (int) (290 + (-(yValues[j] - miY) / fy * 280));
                zPixels[300 - i - 1] = (int) (290 + (-(zValues[j] - miY) / fz * 280));
            }

            g.setColor(Color.blue);
            g.drawPolyline(xPixels, yPixels, 298);

            g.setColor(Color.lightGray);
            g.draw3DRect(0, 0, w - 1, h - 1, false);
            g.draw3DRect(1, 1, w - 3, h - 3, true);
        }
    }

    /**
     * Overridden to call paint directly; paint fills the inner area itself.
     */
    public void update(Graphics g) {
        paint(g);
    }

    public void setValues(double x, double y, double z) {
        addSample(x, y, z);
    }

    public void clear() {
        reset();
    }

    /**
     * repaint only schedules a paint, so several samples may arrive between two paints.
     */
    public void addSample(double x, double y, double z) {
        xValues[index] = x;
        yValues[index] = y;
        zValues[index] = z;
        index++;
        // wrapped stays true until reset, which lets mode 0 draw across the wrap point.
        if (index > 2000) {
            index = 0;
            wrapped = true;
        }
        repaint();
    }

    public boolean wrapped = false;

    /**
     * Rewinds without clearing stored values, so old samples still enter the min/max scan. It also
     * does not request a repaint.
     */
    public void reset() {
        index = 0;
        wrapped = false;
    }

}
