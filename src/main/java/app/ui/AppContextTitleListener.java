/*
 * Retitles a frame whenever the dispatcher it listens to changes, asking the draw context to turn
 * the dispatcher's file name into the title text.
 */
package app.ui;

import app.geometry.FrameBase;

import de.telnetec.ports.Dispatcher;

public class AppContextTitleListener implements DispatcherListener {

	private final FrameBase frame;
	private final DrawContext context;
	private final AppContext owner;

	public AppContextTitleListener(AppContext owner, FrameBase frame, DrawContext context) {
		this.owner=owner;
		this.frame = frame;
		this.context = context;
	}

	
	public void dispatcherChanged(Dispatcher d1) {
		frame.setTitle( context.titleFor(d1.getFileName()) );
	}
    
}
