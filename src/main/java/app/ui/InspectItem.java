package app.ui;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Dispatcher;

import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The entry of an element's popup menu that shows the inspector on this element alone: the
 * element becomes the selection, which the inspector follows.
 */
public class InspectItem extends MenuItem implements ActionListener {

	private final PGElement element;
	private final Dispatcher dispatcher;

	public InspectItem(PGElement element, Dispatcher dispatcher) {
		super(Localizer.getMenu("inspectThis"));
		this.element = element;
		this.dispatcher = dispatcher;
		addActionListener(this);
	}

	public void actionPerformed(ActionEvent e) {
		Dispatcher.taskQueue.post(new Task() {
			public void execute() {
				dispatcher.kernel.selectOnly(element);
			}

			public void finish() {
			}

			public Dispatcher getDispatcher() {
				return dispatcher;
			}
		});
		Dispatcher.taskQueue.finish(dispatcher);
		Inspector.show(AppContext.getInstance());
	}
}
