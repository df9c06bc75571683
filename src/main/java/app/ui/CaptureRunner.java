/*
 * Replays a recorded capture of mouse and sound events onto a Euclidean drawing port. openFile or
 * openUrl check the header line, retrying through GZIP when plain text does not match, and
 * loadEvents reads the port settings and then one event per line, storing each event's gap to its
 * predecessor. run, meant for its own thread, waits while paused, sleeps each gap, then posts each
 * mouse event as a pooled action to the dispatcher's task queue while moving cursor and timecode
 * indicators. The indicators, showCursor, showClock and the time bases are static, so all runners
 * share them.
 */
package app.ui;

import app.geometry.ReleaseAction;

import de.telnetec.actions.LoadCaptureFromFile;
import de.telnetec.comm.AudioStartEvent;
import de.telnetec.comm.AudioStopEvent;
import de.telnetec.comm.CinderellaEvent;
import de.telnetec.comm.CindyMouseEvent;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.EuclideanPort;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

import org.apache.log4j.Logger;

public class CaptureRunner implements Runnable{
	
	private static final Logger log = Logger.getLogger("de.telnetec.comm.CaptureRunner");
	
	private Dispatcher dispatcher;

	private DrawContext port;
	
	/**
	 * CinderellaEvent objects in file order; each one's when field holds the gap in milliseconds
	 * to the previous event, 0 for the first.
	 */
	private Vector events = new Vector();
	
	// minDelay = minimum delay in ms between event playback.
	private int minDelay;

	// maxDelay = maximum delay in ms between event playback.
	private int maxDelay;
	
	/**
	 * Set between a sound and a soundstop event; while true, run neither blocks on pause nor
	 * clamps delays.
	 */
	private boolean audioPlaying;
	
	/**
	 * Written by pause and resume from other threads and read by the replay thread, hence
	 * volatile.
	 */
	private volatile boolean paused = false;
	
	private boolean stopped = false;

	/**
	 * Counts events taken from the list, including ones later skipped for an unknown mode.
	 */
	private int played;
	
	/**
	 * Monitor on which run waits while paused; resume notifies it.
	 */
	private final Object lock = new Object();
	
	private static boolean showCursor = true;
	
	/**
	 * cursorIndicator and clock are created anew by applyPortSettings when showCursor or showClock
	 * is set, so loadEvents must run before run uses them.
	 */
	private static CursorHinter cursorIndicator;
	
	/**
	 * Absolute timestamp of the event line parsed last.
	 */
	private static long lastWhen;
	
	private static TimeCodeHinter clock;
	
	private static boolean showClock = true;
	
	/**
	 * Timestamp of the first event of the last capture loaded; endTime values count from it.
	 */
	private static long startWhen;
	
	/**
	 * Constructor.
	 * @param dispatcher
	 * @param port
	 * @param minDelay
	 * @param maxDelay
	 */
	public CaptureRunner(Dispatcher dispatcher,  DrawContext port, int minDelay, int maxDelay){
		this.dispatcher = dispatcher;
		this.port = port;
		this.minDelay = minDelay;
		this.maxDelay = maxDelay ;
		
	}
	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
		synchronized (lock) {
			lock.notify();
		}
	}

	/** The same as resume: the replay goes on. */
	public void start() {
		resume();
	}

	/** The same as setMaxDelay: the longest pause between two events, in milliseconds. */
	public void setDelay(int delay) {
		setMaxDelay(delay);
	}

	public int getMaxDelay() {
		return maxDelay;
	}

	public boolean isPaused() {
		// Matches the wait condition in run: a paused runner keeps playing while sound is on, so
		// it is not reported as paused.
		return paused && !audioPlaying;
	}

	/** The number of events loaded. */
	public int getEventCount() {
		return events.size();
	}

	/** The number of events played so far. */
	public int getPlayedCount() {
		return played;
	}
	
	/**
	 * Removes, rather than draws, the cursor and clock from the port, repainting after each; run
	 * calls it once the replay ends.
	 */
	private void drawIndicators(){
		if (cursorIndicator != null) {
			port.removeDrawable(cursorIndicator);
			port.repaint();
		}

		if (showClock) {
			port.removeDrawable(clock);
			port.repaint();
		}
	}
	public void run(){
		// Replay starts paused, so nothing plays until resume or start is called; a resume issued
		// before this line is overwritten.
		paused = true;
		
		for (final Iterator iter = events.iterator(); iter.hasNext();) {
			if(stopped)return;

			synchronized (lock) {
				// The condition is re-checked after every wake-up and interrupts are ignored, so
				// only resume lets the loop go on.
				while (paused && !audioPlaying) {
					try {
						lock.wait();
					} catch (InterruptedException ignore) {

					}
				}
			}
			if(stopped)return;
			final CinderellaEvent event = (CinderellaEvent)iter.next();
			played++;

			long sleep = event.when;
			
			// Example with minDelay 100 and maxDelay 2000: a gap of 30 ms becomes 100, 5000
			// becomes 2000, 700 stays. During sound the recorded gap is kept so events stay in
			// step with the audio.
			if(!audioPlaying){
				if(sleep < minDelay){
					sleep = minDelay;
				}
				if(sleep > maxDelay){
					sleep = maxDelay;
				}
			}
			// Sleeps until a fixed deadline; after an interrupt the loop computes the remaining
			// time and sleeps again.
			final long when = System.currentTimeMillis()+sleep;
			while (when > System.currentTimeMillis()) {

				try {
					final long timeToSleep = when
							- System.currentTimeMillis();
					if (log.isDebugEnabled()) {
						log.debug("sleeping for " + timeToSleep + " millis.");
					}
					if (timeToSleep > 0){
						Thread.sleep(timeToSleep);
					}
				} catch (final InterruptedException e) {
					log.warn(e);
				}
			}
			
			log.debug(event.name);
			
			// The cast holds because loadEvents builds an AudioStartEvent for each sound line;
			// sound events need no mode, so the loop moves on.
			if(event.name.equals("sound")){
				AudioManager.play(((AudioStartEvent)event).getFilename());
				audioPlaying = true;
				continue;
			}
			
			if(event.name.equals("soundstop")){
				audioPlaying = false;
				continue;
			}
			
			// Keys without parentheses get an empty argument list appended: "move" is looked up as
			// "move()", while "line(1)" stays as it is.
			final AbstractMode m = dispatcher.functionLoader
					.findMode(event.key.indexOf('(') < 0 ? event.key + "()" : event.key, null);

			// An unknown mode skips the event entirely, including the task queue finish call
			// below.
			if (m == null) {
				log.warn("could not get mode: " + event.key
						+ "; continuing with next event.");
				continue;
			}
			
		    // The mode is only set when it differs from the current one.
		    if (dispatcher.modeParameter.getValue() != m) {
				dispatcher.modeParameter.setValue(m);
			}
				
			if (showCursor) {
				if (event instanceof CindyMouseEvent) {
					final CindyMouseEvent cme = (CindyMouseEvent)event;
					cursorIndicator.moveTo(cme.awtEvent.getX(),cme.awtEvent.getY());
					port.addDrawable(cursorIndicator);
				}
			}

			if(showClock) {
				// endTime counts milliseconds from the first event. For 3,725,000 ms: hours = 1,
				// total minutes 62 so min = 2, and frames = 93125 - 62*1500 = 125, that is 25
				// frames per second within the current minute.
				final long hours = event.endTime / (60 * 60 * 1000);
			    final long min   = event.endTime / (60 * 1000) - hours * 60 ;
			    final long frames = event.endTime / 40 - (event.endTime / (60 * 1000)) * 60 * 25;
			    clock.setTime(hours,min,frames);
				port.addDrawable(clock);
			}
			
			// Each recorded mouse event kind maps to its own pooled action, posted with the mode,
			// the AWT event, the recorded position and the port; other names post nothing.
			if (event instanceof CindyMouseEvent) {
				final CindyMouseEvent cme = (CindyMouseEvent)event;
				if (cme.name
						.equals(
								"pressed")) {
                    Dispatcher.taskQueue.post(MouseDragAction.create(
									m, cme.awtEvent, cme.position, port));
				} else if (cme.name
						.equals(
								"released")) {
					Dispatcher.taskQueue.post(ReleaseAction
							.obtain(m, cme.awtEvent,
									cme.position, port));
				} else if (cme.name
						.equals(
								"clicked")) {
                    Dispatcher.taskQueue.post(PointerDragJob.obtain(
									m, cme.awtEvent, cme.position, port));
				} else if (cme.name
						.equals(
								"dragged")) {
                    Dispatcher.taskQueue.post(PooledMouseAction.obtain(
									m, cme.awtEvent, cme.position, port));
				} else if (cme.name
						.equals(
								"moved")) {
                    Dispatcher.taskQueue.post(PooledMouseAction2.obtain(m, cme.awtEvent,
									cme.position, port));
				}
				}
				// Called once per event that got past the mode lookup, mouse or not.
				Dispatcher.taskQueue.finish(dispatcher);
		}
		log.debug("replay done.");
		// Only reached when the loop runs out; returning because stopped is set skips this
		// cleanup.
		drawIndicators();
		LoadCaptureFromFile.stopCapture(dispatcher.ports);
		Dispatcher.taskQueue.finish(dispatcher);
	}
	
	/**
	 * Load the data objects from a reader object. The port settings stored in
	 * the file are applied to the given target.
	 * 
	 * Opens the captured actions for later replay.
	 * @param target
	 * @param stream
	 * @throws java.io.IOException
	 */
	public void loadEvents(final DrawContext target, final BufferedReader stream) throws java.io.IOException{
		
		// Expects the reader positioned just after the header line, as openFile and openUrl leave
		// it; a null reader loads nothing.
		if(stream == null)return;
		String line =  stream.readLine();
		if(!line.equals("//Port")){
			throw new IllegalArgumentException("no port definition found in input file. " + line);
		}
		/*
		 * Get the port settings.
		 */
		line = stream.readLine();
		// The port line sets size, grid and coordinate settings on the target and creates fresh
		// indicators.
		applyPortSettings(line,target);
		line =  stream.readLine();
		if(!line.equals("//Capture")){
			throw new IllegalArgumentException("no port definition found in input file. " + line);
		}
		line = stream.readLine();
		// -1 marks that no event has been read yet.
		long lastEventTime = -1;
		// Reading ends at the //Script marker or end of input; events are appended, so a second
		// load adds to the list.
		while (line != null && !line.equals("//Script")) {

			final StringTokenizer st = new StringTokenizer(line, ";", false);

			// Fields come in a fixed order and each must carry the expected key. A sound line
			// holds type, filename and when; a soundstop line type and when; any other type is
			// read as a mouse event with mode, port (read but not kept), x, y, clickcount,
			// popuptrigger, modifiers, when, id and six coordinate parts, and the type becomes the
			// event's name.
			final String type = parseKeyValue("type", st.nextToken());
			CinderellaEvent event;
			if (type.equals("sound")) {
				final String filename = parseKeyValue("filename", st
						.nextToken());

				lastWhen = parseLong("when", st.nextToken());

				event = new AudioStartEvent(dispatcher,filename);

			} else if (type.equals("soundstop")) {
				
				lastWhen = parseLong("when", st
						.nextToken());

				event = new AudioStopEvent(dispatcher);
				
			} else {
				
			final String mode = parseKeyValue("mode", st
					.nextToken());

			parseKeyValue("port", st
					.nextToken());

			final int x = parseInt("x", st.nextToken());

			final int y = parseInt("y", st.nextToken());

			final int clickcount = parseInt("clickcount",
					st.nextToken());

			boolean uclick = false;

			final String click = parseKeyValue("popuptrigger",
					st.nextToken());

			// Only the exact text true marks a popup trigger.
			if (click.equals("true")) {
				uclick = true;
			}

			final int modifiers = parseInt("modifiers", st
					.nextToken());

			 lastWhen = parseLong("when",
					st.nextToken());

			final int key = parseInt("id", st.nextToken());

			final double xr = parseDouble("xr", st.nextToken());

			final double xi = parseDouble("xi", st.nextToken());

			final double yr = parseDouble("yr", st.nextToken());

			final double yi = parseDouble("yi", st.nextToken());

			final double zr = parseDouble("zr", st.nextToken());

			final double zi = parseDouble("zi", st.nextToken());

			event = new CindyMouseEvent(dispatcher, target, key, modifiers,
					x, y, clickcount, uclick, type, mode, xr, xi, yr, yi, zr,
					zi);
			
		}
			long sleep;
			// Timestamps 1000, 1250 and 1900 give gaps 0, 250 and 650 and end times 0, 250 and
			// 900.
			if (lastEventTime == -1) {
				startWhen = lastWhen;
				lastEventTime = lastWhen;
				sleep = 0;
			} else {
				sleep = lastWhen - lastEventTime;
				lastEventTime = lastWhen;
			}
			event.setWhen(sleep);
			event.setEndTime(lastWhen - startWhen);
			events.add(event);
			line = stream.readLine();
		}
	}
	/**
	 * Set the port properties.
	 *
	 */
	private static void applyPortSettings(String line, final DrawContext target){
		if(!(target instanceof EuclideanPort)){
			throw new IllegalArgumentException("can only work on Euclidean Ports, sorry");
		}
		final EuclideanPort m = (EuclideanPort)target;
		
		// The static indicators are replaced on every load, affecting all runners.
		if (showCursor) {
			cursorIndicator = new CursorHinter();
		} 
		
		if(showClock) {
			clock = new TimeCodeHinter();
		}
		
		// Port fields in order: width, height, mesh, axes, snap, scale, originx, originy and
		// deltaFactor; the size is applied last, followed by relayout.
		final StringTokenizer st = new StringTokenizer(line, ";");
		
		final int w = parseInt("width", st
				.nextToken());
		final int h = parseInt("height", st
				.nextToken());
		m.meshFlag.set(parseBoolean("mesh", st.nextToken()));
		m.axesFlag.set(parseBoolean("axes", st.nextToken()));
		m.snapFlag.set(parseBoolean("snap", st.nextToken()));
		
		m.coordinates.scale = parseDouble("scale",
				st.nextToken());
		
		m.coordinates.origin.x = parseInt("originx", st
				.nextToken());
		m.coordinates.origin.y= parseInt("originy", st
				.nextToken());
		m.setGridDensity(parseInt("deltaFactor", st.nextToken()));
		m.setSize(w, h);
		m.relayout();
	
	
	}
	
	private static double parseDouble(String key, String value){
		return Double.valueOf(parseKeyValue(key, value)).doubleValue();
	}
	private static long parseLong(String key, String value){
		return Long.valueOf(parseKeyValue(key, value)).longValue();
	}
	private static int parseInt(String key, String value){
		return Integer.valueOf(parseKeyValue(key, value)).intValue();
	}
	private static boolean parseBoolean(String key, String value){
		return Boolean.valueOf(parseKeyValue(key, value)).booleanValue();
	}
	private static String parseKeyValue(String key, String value){
		// Splits at the first =, so the value may itself contain =. For key x, "x=12" gives "12";
		// "y=12" throws IllegalArgumentException, and a token with no = fails in substring.
		final int idx = value.indexOf("=");
		if(!value.substring(0,idx).equals(key)){
			throw new IllegalArgumentException("found "+value.substring(0,idx)+", not " + key);
		}
		final String ret = value.substring(idx+1, value.length());
		return ret;
	}
	/**
	 * Open the capture file.
	 * @param file
	 */
	public static BufferedReader openFile(File file) throws IOException{
		// Tries plain text first; if the first line is not the capture header, the file is
		// reopened through GZIP and checked again. Returns null for empty content, otherwise a
		// reader positioned after the header.
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
		String line = in.readLine();
		if(line == null){
			in.close();
			return null;
		}
		if(!line.equals("//CindyCapture")){
			in.close();
			in = new BufferedReader(new InputStreamReader(new GZIPInputStream(new FileInputStream(file))));
			line = in.readLine();
			if(line == null){
				in.close();
				return null;
			}
			if(!line.equals("//CindyCapture")){
				throw new IllegalArgumentException("wrong file format");
			}
		}
		
		return in;
	}
	/**
	 * Open the capture file at the given URL.
	 * @param url
	 */
	public static BufferedReader openUrl(URL url) throws IOException{
		// Same checks as openFile, but the URL stream is opened a second time for the GZIP
		// attempt.
		BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
		String line = in.readLine();
		if(line == null){
			in.close();
			return null;
		}
		if(!line.equals("//CindyCapture")){
			in.close();
			in = new BufferedReader(new InputStreamReader( new GZIPInputStream(url.openStream())));
			line = in.readLine();
			if(line == null){
				in.close();
				return null;
			}
			if(!line.equals("//CindyCapture")){
				throw new IllegalArgumentException("wrong file format");
			}
		}

		return in;
		}
	/**
	 * Set the maximum time between replay elements.
	 * 
	 * @param maxDelay
	 *            maximum delay betwen replay events.
	 */
	public void setMaxDelay(final int maxDelay) {
		this.maxDelay = maxDelay;
	}
	/**
	 * Hides the clock; the argument is not used.
	 * @param hide
	 */
	public void hideClock(boolean hide){
		showClock = false;
	}
	
	/**
	 * Load a capture and its port settings, relative to the host's code base.
	 * @param host
	 * @param captureFile
	 * @param dispatcher
	 * @param target
	 */
	public void loadCapture(final AppletHost2 host,final String captureFile, Dispatcher dispatcher, 
			DrawContext target) {

		// The capture path is resolved against the host's code base; a malformed URL or failed
		// open is printed and nothing is loaded.
		URL file = null;
		try {
			file = new URL(host.getCodeBase(), captureFile);
		} catch (final MalformedURLException e) {
			e.printStackTrace();
			return;
		}

		BufferedReader in = null;
		try {
			in = openUrl(file);
		} catch (final IOException e) {
			e.printStackTrace();
		}

		if (in != null) {
			try {
				loadEvents(target, in);
			} catch (final IOException e) {
				e.printStackTrace();
			} finally {
				try {
					in.close();
				} catch (final IOException e) {
					e.printStackTrace();
				}
			}

			AudioManager.setBaseUrl(host.getDocumentBase());
			if (events.size() > 0) {
				// hideClock ignores its argument, so any capture with events turns the shared
				// clock off.
				hideClock(false);
			}

			LoadCaptureFromFile.startCapture(this, dispatcher.ports);
		}
	}
}
