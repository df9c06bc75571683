package app.ui;

import app.geometry.RangeSlider;

import java.awt.Color;

/**
 * The slider of an observable number as the animation controls use it: a RangeSlider from 0 to a
 * scale; pressing or dragging in it sets the value from the place of the pointer.
 */
public class SliderControl extends RangeSlider {

	public SliderControl(ObservableDouble model) {
		super(model);
	}

	/**
	 * The size of the slider in pixels and the colour of its track.
	 */
	public void setAppearance(int width, int height, Color color) {
		initSize(width, height, color);
	}

	/**
	 * The value at the right end of the slider.
	 */
	public void setScale(double scale) {
		onRangeChange(scale);
	}
}
