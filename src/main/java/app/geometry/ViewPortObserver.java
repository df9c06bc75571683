/*
 * Applies each change of a view's show-all toggle as a render-queue task: on, it sets fitState and
 * drawState to -1 and the palette zoom to the zoom factor; off, it restores 0, 1 and the unit zoom
 * and revalidates the view. Both branches update the elements and request a render.
 */
package app.geometry;

import de.telnetec.ports.Dispatcher;

import java.util.Observable;
import java.util.Observer;

/**
 * Applies the show-all toggle of a view port: fits the construction or restores the unit zoom.
 */
public class ViewPortObserver implements Observer {

	private final BaseViewPort viewPort;

	public ViewPortObserver(BaseViewPort viewPort) {
		this.viewPort=viewPort;
	}

	public void update(Observable o, Object arg) {

		PortTask func = new PortTask() {
			public void execute() {

				if (viewPort.showAllToggle.getValue()) {

					viewPort.fitState = -1;
					viewPort.drawState = -1;
					viewPort.palette
							.setZoom(BaseViewPort.getZoomFactor());
					viewPort.updateElements();
					Dispatcher.renderQueue
							.requestRender(viewPort);

				} else {

					viewPort.fitState = 0;
					viewPort.drawState = 1;
					viewPort.palette
							.setZoom(BaseViewPort.unitZoom);
					viewPort.updateElements();
					viewPort.validate();
					Dispatcher.renderQueue
							.requestRender(viewPort);

				}

			}
		};

		Dispatcher.renderQueue.post(func);

	}


}
