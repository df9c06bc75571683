/*
 * Binds an image button to an ObservableFlag. The button shows the flag's icon, or its localized
 * name as text when there is no icon, and registers as the flag's observer. It relatches from the
 * flag's value on each update and flips the flag on every click.
 */
package app.ui;

import app.geometry.ImageButton;

import java.awt.event.MouseEvent;
import java.util.Observable;
import java.util.Observer;

public class ObservedLabel extends ImageButton implements Observer, ComponentLike {

	private ObservableFlag model;
	
	public ObservedLabel(ObservableFlag flag) {
		String icon = Localizer.getIcon(flag.getName());
		String text = Localizer.getName(flag.getName());
		setToolTipText(Localizer.getTooltip(flag.getName()));
		
		if (icon != null) {
			loadImages(icon);
		} else
			setLabel(text);

		bind(flag);
	}
	private void bind(ObservableFlag flag) {
		flag.addObserver(this);
		setLatched(flag.value);
		model = flag;
	}
	
	public void update(Observable obs, Object o) {
		setLatched(model.value);	
	}
	public void mouseClicked(MouseEvent evt) {
		super.mouseClicked(evt);
		model.setValue(!model.getValue());
	}

}
