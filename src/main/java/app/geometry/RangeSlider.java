/*
 * A hand-drawn horizontal slider that shows an ObservableDouble between min and max and sets it
 * from the mouse position. A value sits at pixel (value - min) / (max - min) * available + 2 +
 * padding, where available is the width minus 5 and minus twice the padding. moveToMouse inverts
 * this mapping and clamps the result into [min, max]. Each bound moves only while it still
 * contains the current value, and the slider repaints itself when the model notifies it.
 */
package app.geometry;

import app.ui.Localizer;
import app.ui.ObservableDouble;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Observer;

public class RangeSlider extends SliderBase implements MouseListener, ValueListener3, MouseMotionListener, Observer {
		public double offset;
		public double min;
		public double max;

		public ObservableDouble model;

		public RangeSlider(ObservableDouble x) {
				model = x;
				model.addObserver(this);

				addMouseListener(this);
				addMouseMotionListener(this);
				
				initSize(122, 12, Color.red);
				initState();

				min = 0;
				max = 1;

				padding = 0;

				setTooltipText(Localizer.getTooltip(x.getName()));
		}

		/**
		 * A new lower bound is taken only if it is not above the current value. With value 0.4, a
		 * request for 0.5 is ignored.
		 */
		public void onValueChange(double v) {
				if (v <= model.getValue()) {
						min = v;
						repaint();
				}
		}

		public void onRangeChange(double r) {
				if (r >= model.getValue()) {
						max = r;
						repaint();
				}
		}

		public void configure(boolean sz, double sliderOffset, int padding) {
				showZero = sz;
				offset = sliderOffset;
				this.padding = padding;
				repaint();
		}

		public void setFlag(boolean flag) {
				if (flag)
						configure(flag, 0, 0);
				else
						configure(flag, 0, 0);
		}


		public void drawZeroLine(Graphics g, int width, int height, int available) {
				g.setColor(trackColor.darker().darker().darker());
				// Uses the same mapping with value 0. For min -1, max 1, available 100 and padding
				// 0: 0.5 * 100 + 2 = 52.
				int w0 = (int) ((0 - min) / (max-min) * available) + 2+padding;
				g.drawLine(w0, 2, w0, height-3);
		}

		public void paint(Graphics g) {
				nanValue = Double.isNaN(model.getValue());

				Dimension d = this.getSize();
				int height = d.height;
				int width = d.width;
				int available = width-5-2*padding;

				g.setColor(trackColor);
				g.fillRect(2, 2, width-4, height-4);

				if (!nanValue) {
						// slider
						int w = (int) ((model.getValue() - min) / (max-min) * available) + 2+padding;
						if (fillColor != null) {
								g.setColor(fillColor);
								g.fillRect(w-1, 2, width-1-w, height-4);
						}
			
						if (showZero)
								drawZeroLine(g, width, height, available);

						// Values outside [min, max] map past the edges, so overflow markers are
						// drawn instead.
						if (w > width)
								drawOverflowRight(g, width, height);
						if (w < 0)
								drawOverflowLeft(g, width, height);
			
						g.setColor(Color.black);
						g.drawRect(w-1, 2, 2, height-3);
						g.setColor(Color.white);
						g.drawLine(w, 2, w, height-3);
				} else {
						if (showZero)
								drawZeroLine(g, width, height, available);
				}
		
				g.setColor(Color.lightGray);
				g.draw3DRect(0, 0, width-1, height-1, false);
				g.draw3DRect(1, 1, width-3, height-3, true);
		} 

		public void moveToMouse(MouseEvent e) {
				int newx = e.getX()-2-padding;
				double d = 0;
				double newval;

				if (!showZero) {
						newval = (double) newx / (getSize().width-5-2*padding) * (max-min) + min;
				} else {
						// hack magnetic zero: snap to zero when it lies within two pixels of the mouse
						newval = (double) newx / (getSize().width-5-2*padding) * (max-min) + min;
						// The values two pixels to either side of the mouse have a negative
						// product exactly when zero lies strictly between them. In that case the
						// value snaps to 0.
						if (((newx-2.0) / (getSize().width-5-2*padding) * (max-min) + min) * ((newx+2.0) / (getSize().width-5-2*padding) * (max-min) + min) < 0)
								newval = 0;
				} // magnetic zero

				// Clamping keeps the model inside [min, max] even when the mouse is dragged past
				// the ends.
				model.setValue(Math.min(Math.max(newval, min), max));
		} 

		public Object getValueObject() {
				return new Double(model.getValue());
		}
}
