/*
 * Gives outside code a handle on one running geometry document. getApi looks up a Dispatcher by
 * its ID in Dispatcher.kernelRegistry and pairs it with its Construction kernel. Element lookups,
 * moves and coordinate reads are passed to the construction. Loading, image export and
 * unregistering run as SingleStepAction steps through SwingUtil.invoke. Before each parse, the
 * names table is refilled from the construction's labels and handed to the parser as its name map.
 */
package de.telnetec.api;

import app.ui.Algorithm;
import app.ui.ColorUtil;
import app.geometry.ColorSource;
import app.ui.ScriptWriter;
import app.ui.Task;
import app.ui.DocumentParser;
import app.ui.Construction;
import app.ui.SwingUtil;
import app.ui.IncidenceConstraint;
import app.ui.SingleStepAction;
import app.ui.GeometryModel;
import app.ui.TokenReader;
import app.ui.ValueChangeListener;
import app.ui.Version;

import antlr.ANTLRException;

import de.telnetec.algorithms.Text;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.EuclideanPort;

import java.awt.image.BufferedImage;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Logger;

public class Main {

	private static final Logger logger = Logger.getLogger(Main.class.getCanonicalName());
	
	public Hashtable names = new Hashtable();

	private Dispatcher dispatcher;

	private Construction construction;

	/**
	 * Returns null when no dispatcher is registered under the ID. Each call builds a new Main, so
	 * two handles for one ID share the dispatcher but not the names table.
	 */
	public static Main getApi(final String applicationID) {
		final Dispatcher d = (Dispatcher) Dispatcher.kernelRegistry.get(applicationID);
		if (d == null) {
			return null;
		}

		return new Main(d, d.kernel);
	}

	private Main(final Dispatcher d, final Construction c) {
		super();
		dispatcher = d;
		construction = c;
	}

	
	
	/**
	 * Maps each label key of the construction to itself. Clearing first drops the names left from
	 * an earlier load.
	 */
	private void loadNames(final Construction construction) {
		names.clear();
		final Enumeration labels = construction.getLabels().keys();
		while (labels.hasMoreElements()) {
			final String c = (String) labels.nextElement();
			names.put(c, c);
		}
	}

	public Complex[] getCoordOf(final String elementName) {
		return construction.getCoordinates(elementName);
	}

	public void moveElementTo(final String string, final Complex[] newCoords) {
		construction.setCoordinates(string, newCoords);
	}

	/**
	 * Unlike the other two moveElementTo overloads, this one refreshes the dispatcher's views
	 * after moving the element found by name.
	 */
	public void moveElementTo(final String string, final Vec nLoc) {
		construction.moveElement(construction.findElement(string), nLoc);
		Dispatcher.viewRefresher.refresh(dispatcher);

	}

	public void moveElementTo(final String string, final double d, final double e) {
		construction.setCoordinates(string, d, e);
	}

	/**
	 * After setup, the steps run in a fixed order: createOutputs, compute, updateOutputs, finish,
	 * then run with the requested names. Only afterwards are the first outputElementNames.size()
	 * outputs added to the dispatcher.
	 */
	public Algorithm runAlgorithm(final String algorithmClassname, final Vector inputElements, final Vector outputElementNames,
			final ValueChangeListener vcl) throws
		ClassNotFoundException, IllegalAccessException,
		InstantiationException, ClassCastException {
		
		logger.debug("adding " + algorithmClassname);

		// The name is resolved inside the de.telnetec.algorithms package, so callers pass a
		// simple class name.
		final Algorithm currentAlgo = (Algorithm) Class.forName(
				"de.telnetec.algorithms." + algorithmClassname).newInstance();
		currentAlgo.setGeometry(dispatcher.kernel.getGeometry());

		// Text skips setInput. If setInput fails, nothing is computed or run and the call fails.
		if (currentAlgo instanceof Text || currentAlgo.setArguments(inputElements)) {
			logger.debug("setInput worked");
			currentAlgo.createOutputs();
			currentAlgo.compute();
			currentAlgo.updateOutputs();
			currentAlgo.finish();
			currentAlgo.run(outputElementNames, new Hashtable(), construction);
		} else {
			throw new IllegalArgumentException("setInput failed for " + algorithmClassname);
		}

		// Example: with two requested names and three outputs, ea[0] and ea[1] are added and ea[2]
		// is not. With one output the call throws, after the algorithm has already run.
		final int outputLength = outputElementNames.size();

		logger.debug("labels: " + outputElementNames);
		logger.debug("outputLength: " + outputLength);

		final PGElement[] ea = currentAlgo.getOutput();
		if (ea == null || ea.length < outputLength) {
			throw new IllegalArgumentException("too few outputs from " + algorithmClassname);
		}

		for (int i = 0; i < outputLength; i++) {
			final String requestedOutputName = ea[i].name;
			logger.debug(requestedOutputName);
			// if no valid name was requested, we cannot set it.
			if (requestedOutputName != null) {
				logger.debug("loading " + ea[i]);
				// The listener gets both the algorithm's name for the output and the name of the
				// element the dispatcher returns, so callers can map one to the other.
				final PGElement e = dispatcher.addElement(ea[i]);
				logger.debug("added " + e.describe(dispatcher.formats));
				if (vcl != null) {
					vcl.onChange(requestedOutputName, e.name);
				}
			}
		}

		return currentAlgo;
	}

	/**
	 * Shows the text in the status line and, when a point tool exists, appends it there too.
	 */
	public void message(final String string) {
		dispatcher.showStatus(string);
		if (dispatcher.pointtool != null) {
			dispatcher.pointtool.appendMessage(string, false);
		}
	}

	public CindyObject getObjectForName(final String name) {
		return new CindyObject(dispatcher, getElementForName(name));
	}

	public void removeSelectionListener(final SelectionListener sl) {
	}

	public void redraw() {
		Dispatcher.viewRefresher.refresh(dispatcher);
	}

	public PGElement getElementForName(final String name) {
		return construction.findElement(name);
	}

	/**
	 * Counts up from 1 until the name type_name,c is free. Example: type P and name A, with P_A,1
	 * and P_A,2 taken, returns P_A,3.
	 */
	public String uniqueName(final String name, final String type) {
		int c = 1;
		while (construction.hasElement(type + "_" + name + "," + c)) {
			c++;
		}
		return type + "_" + name + "," + c;
	}

	/**
	 * Clears the label flag of every element in the kernel's element vector; the elements
	 * themselves stay.
	 */
	public void unlabelAll() {
		final Vector v = getDispatcher().kernel.elements;
		for (int i = 0; i < v.size(); i++) {
			((PGElement) v.elementAt(i)).appearance.setLabeled(false);
		}
	}

	/**
	 * Loads a construction from the reader, replacing the current one.
	 * 
	 * @param source
	 *            the reader to read from
	 */
	public void loadConstruction(final Reader source) {
		// The work runs as one step through SwingUtil.invoke. The dispatcher is reset first, so
		// the old construction is gone even if reading fails. A failure while building the reader
		// or parser, or a parse error, resets the kernel and ends the step with no port update or
		// redraw.
		SwingUtil.invoke(new SingleStepAction() {

			private final Reader input;

			{
				input = source;
			}

			public void performStep() {
				dispatcherOf(Main.this).reset();
				Main.getLogger().debug("LOADING");
				DocumentParser convertAndSetState;
				try {
					final TokenReader tr = new TokenReader(input);
					convertAndSetState = new DocumentParser(tr);
					// The parser gets this object's names table itself, refilled from the kernel's
					// labels after the reset.
					Main.loadNamesOf(Main.this, dispatcherOf(Main.this).kernel);
					
					convertAndSetState.nameMap = names;
				} catch (final Exception ex) {
					dispatcherOf(Main.this).kernel.reset();
					Main.getLogger().error("Cannot read construction", ex);
					return;
				}
				
				try {
					
					convertAndSetState.dispatcher = dispatcherOf(Main.this);
					convertAndSetState.version = Version.shortVersion;
					convertAndSetState.parseScript();
					
				} catch (final ANTLRException ex) {
					dispatcherOf(Main.this).kernel.reset();
					Main.getLogger().error("Cannot addScriptAndParse construction", ex);
					return;
				}
				
				// Only after a successful parse are the loci updated and the kernel marked loaded.
				// Then the ports are updated and the views redrawn.
				dispatcherOf(Main.this).kernel.updateLoci();
				dispatcherOf(Main.this).kernel.loaded = true;
				Main.getLogger().info("file read from "
						+ dispatcherOf(Main.this).kernel.directory
						+ "/" + dispatcherOf(Main.this).kernel.currentTool);
				
				dispatcherOf(Main.this).updatePorts();
				Main.this.redraw();
				
				System.out.println("dispatcher = " + dispatcherOf(Main.this));
			}
		});
	}

	public Dispatcher getDispatcher() {
		return dispatcher;
	}

	/**
	 * These static accessors let the anonymous step and task classes reach this Main's dispatcher,
	 * logger and loadNames.
	 */
	public static Dispatcher dispatcherOf(final de.telnetec.api.Main main) {
		return main.dispatcher;
	}

	public static Logger getLogger() {
		return logger;
	}

	public static void loadNamesOf(final de.telnetec.api.Main main, final Construction construction) {
		main.loadNames(construction);
	}

	public void loadConstructionAsync(final Reader src) {
		// Unlike loadConstruction, nothing is reset before parsing or after a failure, and
		// updateLoci and loaded are not applied here.
		final Task conv = new Task() {
			private final Reader input;

			{
				input = src;
			}

			// When the queue runs the task, the ports are updated and the views redrawn only if
			// both the parser setup and the parse succeed.
			public void execute() {
				DocumentParser state;
				try {
					final TokenReader tr = new TokenReader(input);
					state = new DocumentParser(tr);
					Main.loadNamesOf(Main.this, dispatcherOf(Main.this).kernel);
					
					state.nameMap = names;
				} catch (final Exception ex) {
					Main.getLogger().error("Cannot read construction", ex);
					return;
				}
				
				try {
					state.dispatcher = dispatcherOf(Main.this);
					state.version = Version.shortVersion;
					
					state.parseScript();
				} catch (final ANTLRException ex) {
					Main.getLogger().error("Cannot addScriptAndParse construction", ex);
					return;
				}
				
				dispatcherOf(Main.this).updatePorts();
				Main.this.redraw();
			}

			public void finish() {
			}
		};

		// The task is queued, then the views of the dispatcher are refreshed.
		Dispatcher.taskQueue.post(conv);
		Dispatcher.viewRefresher.refresh(dispatcher);
	}

	/**
	 * print the active construction to the writer.
	 */
	public void writeConstruction(final PrintWriter pw) {
		// Writes the kernel's figure through a ScriptWriter on the same PrintWriter.
		dispatcher.kernel.writeFigureBasic(pw, false, new ScriptWriter(pw)); 
	}

	public IncidenceConstraint getViewport() {
		return dispatcher.sceneController;
	}

	public void selectSingleAddMode() {
		// Finds the mode by the string modes.SingleAdd() and sets it as the dispatcher's mode
		// parameter.
		dispatcher.modeParameter.setValue(dispatcher.functionLoader.findMode("modes.SingleAdd()", null));
	}

	/**
	 * Returns the kernelID of a newly created Dispatcher. getApi and isRunningKernel look such IDs
	 * up in Dispatcher.kernelRegistry.
	 */
	public static String startKernel() {
		return new Dispatcher().kernelID;
	}

	public static boolean isRunningKernel(final String id) {
	  return Dispatcher.kernelRegistry.get(id) != null;
	}

	public BufferedImage getConstructionAsEuclideanImage(final int width, 
	                                                     final int height, 
	                                                     final boolean withBackground) {
		
	  // Builds a separate EuclideanPort that shares the dispatcher's draw mode, kernel state and
	  // draw buffer. It is sized, added as an owner of the dispatcher, initialized and zoomed to
	  // the content before export. The image is stored in result, and the value of
	  // SwingUtil.invoke is cast to BufferedImage.
	  return (BufferedImage) SwingUtil.invoke(new SingleStepAction() {

			private final boolean backgroundFlag;
			private final int imageWidth;
			private final int imageHeight;

			{
				backgroundFlag = withBackground;
				imageWidth = width;
				imageHeight = height;
			}

			public void performStep() {
				final EuclideanPort port = new EuclideanPort();
				final ColorSource colorSource = new ColorSource();
				// Without a background, the colour source's background is set to
				// ColorUtil.transparent.
				if (!backgroundFlag) {
					colorSource.setBackground(ColorUtil.transparent);
				}
				port.attachView(colorSource, dispatcherOf(Main.this).drawMode, dispatcherOf(Main.this)
						.kernel.state, dispatcherOf(Main.this).drawBuffer);
				
				
				port.setSize(imageWidth, imageHeight);
				final Hashtable v = dispatcherOf(Main.this).kernel.getLabels();
				System.out.println("elementHash = " + v);
				
				dispatcherOf(Main.this).addOwner(port);
				port.initialize();
				port.zoomToContent();
				System.out.println("ep = " + port);
				System.out.println("ep.etrans = " + port.transform);
				

				super.result = port.exportImage();
			}
		});
	}

	public void unregister() {
	  // Unregisters the dispatcher in one step through SwingUtil.invoke; dispose does the same.
	  SwingUtil.invoke(new SingleStepAction() {
	    public void performStep() {
	      dispatcherOf(Main.this).unregister();
	    }
	  });
	}
	
	// ---- the names the macro buttons use

	/** Loads a construction, as loadConstruction; it is there when this returns. */
	public void load(final Reader source) {
		loadConstruction(source);
	}

	public void clearLabels() {
		unlabelAll();
	}

	/** The name the loaded construction gives itself (as a macro). */
	public String getName() {
		return dispatcher.getMacroName();
	}

	public String getTooltip() {
		return dispatcher.getMacroTooltip();
	}

	/** Ends the document; its ID is free again. */
	public void dispose() {
		unregister();
	}

	/**
	 * getFileName and getFilePath return the macro name and the macro tooltip, the same values as
	 * getName and getTooltip.
	 */
	public String getFileName() {
	  return dispatcher.getMacroName();
	}

	public String getFilePath() {
	  return dispatcher.getMacroTooltip();
	}
	
}
