package app.ui;

import java.awt.List;

/**
 * An AWT list of the given number of visible rows, with single or multiple selection.
 */
public class SliderWidget extends List implements ItemSelector {

	public SliderWidget(int rows, boolean multipleMode) {
		super(rows, multipleMode);
		setFont(Fonts.dialogFont);
	}
}
