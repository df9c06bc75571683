/*
 * Records one dispatcher's mouse and sound events as text lines and writes them to a capture
 * stream, after a description of the view. Mouse and audio callbacks broadcast events through
 * AppContext, and handleEvent stores in capturedMoves those whose source is this dispatcher.
 * writeCapture points portWriter at the output only while it fires the view description, so the
 * description lands between the "//Port" and "//Capture" headers. Every method here that touches
 * capturedMoves synchronizes on the list itself.
 */
package app.ui;

import de.telnetec.comm.AudioStartEvent;
import de.telnetec.comm.AudioStopEvent;
import de.telnetec.comm.CinderellaEvent;
import de.telnetec.comm.CinderellaEventListener;
import de.telnetec.comm.CindyMouseEvent;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.EuclideanPort;

import java.awt.event.MouseEvent;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class CaptureRecorder extends GenericListener implements CinderellaEventListener {

	public ArrayList capturedMoves = new ArrayList();
	/**
	 * Read once when the instance is built. With the default false, fireMove records nothing, and
	 * only presses, releases, clicks and drags are captured.
	 */
	public boolean captureMoveEvents = Preferences.getBooleanOrDefault("cinderella.capture.moves", false);

	private static HashMap instances2 = new HashMap();

	/** Where the description of the view goes while writeCapture runs. */
	private PrintWriter portWriter;

	public CaptureRecorder(Dispatcher dispatcher) {
		super(dispatcher);
		AppContext.addListener(this);
	}

	/**
	 * Keeps the events of this dispatcher that a replay can play, one line each: the mouse
	 * events and the start and end of sound. The description of the view is written while the
	 * capture is written.
	 */
	public void handleEvent(CinderellaEvent event) {
		// Only events from this recorder's dispatcher are kept or written; all others are dropped
		// here.
		if (event.getSource() != dispatcher) {
			return;
		}
		if (event instanceof PortDescriptionEvent) {
			// portWriter is non-null only inside writeCapture, so a view description fired at any
			// other time is discarded.
			if (portWriter != null) {
				portWriter.println(event.toString());
			}
		} else if (event instanceof CindyMouseEvent || event instanceof AudioStartEvent
				|| event instanceof AudioStopEvent) {
			synchronized (capturedMoves) {
				capturedMoves.add(event.toString());
			}
		}
	}


	public void firePress(AbstractMode adapter, MouseEvent q, DrawContext ctx) {
		recordEvent("pressed", adapter, ctx, q);
		super.firePress(adapter, q, ctx);
	}

	public void fireRelease(AbstractMode adapter, MouseEvent e, DrawContext ctx) {
		recordEvent("released", adapter, ctx, e);
		super.fireRelease(adapter, e, ctx);
	}
	
	public void fireClick(AbstractMode adapter, MouseEvent e, DrawContext ctx) {
		recordEvent("clicked", adapter, ctx, e);
		super.fireClick(adapter, e, ctx);
	}


	public void fireDrag(AbstractMode adapter, MouseEvent e, DrawContext ctx) {
		recordEvent("dragged", adapter, ctx, e);
		super.fireDrag(adapter, e, ctx);
	}

	public void fireMove(AbstractMode adapter, MouseEvent e, DrawContext ctx) {
		if(captureMoveEvents) {
			recordEvent("moved", adapter, ctx, e);
		}
		super.fireMove(adapter, e, ctx);
	}
	
	/**
	 * The event is not stored here. It is broadcast through AppContext, where the constructor
	 * registered this recorder, and handleEvent adds its text.
	 */
	private void recordEvent(String type, AbstractMode adapter, DrawContext ctx, MouseEvent q) {
		AppContext.fireEvent(	
				new CindyMouseEvent(dispatcher, type, adapter, position, ctx, q)
		);
	}


	public void writeCapture(PrintWriter pr, DrawContext ctx) {
		pr.println("//CindyCapture");
		pr.println("//Port");
		// Set before checkPort fires the description and reset in finally, so an exception from
		// checkPort leaves no writer behind; the headers already printed stay in the stream with
		// no capture section.
		portWriter = pr;
		try {
		checkPort(ctx, pr);	    
		} finally {
			portWriter = null;
		}
		pr.println("//Capture");
		// The lock is held for the whole loop, so handleEvent and clearCapture cannot change the
		// list during iteration.
		synchronized (capturedMoves) {
		for(Iterator iter = capturedMoves.iterator(); iter.hasNext(); ) {
			String element = (String) iter.next();
			pr.write(element);
			pr.write("\n");
		}
		}
		pr.flush();
	}

	private void checkPort(DrawContext ctx, PrintWriter pr) {
		if(!(ctx instanceof EuclideanPort)) {
			LOG.error("Can only work with an Euclidean Port. Sorry.");
			throw new IllegalArgumentException();
		}

		AppContext.fireEvent(
			new PortDescriptionEvent(dispatcher, ctx)
		);
	}

	public void clearCapture() {
		synchronized (capturedMoves) {
			capturedMoves.clear();
		}
	}


	public static GenericListener forDispatcher(Dispatcher dispatcher) {
		CaptureRecorder instance = (CaptureRecorder) instances2.get(dispatcher);
		if(instance == null) {
			instance = new CaptureRecorder(dispatcher);
			instances2.put(dispatcher, instance);
		}
		return instance;
	}


	public void onAudioStart(String src) {
		AppContext.fireEvent(
				new AudioStartEvent(dispatcher, src)
		);
	}
	

	public void onAudioStop() {
		AppContext.fireEvent(
				new AudioStopEvent(dispatcher)
		);
	}

}
