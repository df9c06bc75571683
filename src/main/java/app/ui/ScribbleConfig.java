/*
 * Keeps one settings object per dispatcher, made on first request. register attaches a tool and
 * init then gives it analyzers and hints: on that tool's first init they come from the preferences
 * or the tool's own flags, later the hint flags kept in hinterFlags are reapplied. finish detaches
 * the tool, and saveConfig writes the current choices back as comma-joined names. The inspector
 * window is built lazily by showInspector. refreshWindow rebuilds its check boxes when the tool or
 * its analyzers change, and a 250 ms timer calls refreshAnalysis to show confidences and the
 * features of the last stroke.
 */
package app.ui;

import de.telnetec.ports.Dispatcher;
import de.telnetec.strokes.Analyzer;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileNotFoundException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.WeakHashMap;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.Timer;

import org.apache.log4j.Logger;

/**
 * The scribble settings of one dispatcher: which analyzers and hints each scribble tool uses, kept
 * while the program runs and saved in the preferences, and the scribble inspector window that
 * shows the analysis of the current stroke (the features the distillers found, the confidence of
 * each analyzer and the best one) and switches analyzers and hints on and off.
 */
public class ScribbleConfig {
	private static final Logger log = Logger.getLogger("de.telnetec.strokes.ScribbleConfig");

	/**
	 * Accessed only inside the synchronized forDispatcher, since WeakHashMap itself is not
	 * thread-safe.
	 */
	private static final Map configs = new WeakHashMap();

	private final Dispatcher dispatcher;

	/** The scribble tool in use, or null. */
	private ScribbleTool tool;

	/** Tools whose settings were set up already. */
	private final Map hinterFlags = new HashMap();

	/**
	 * Built on the first showInspector and kept afterwards. While it is null, refreshWindow and
	 * refreshAnalysis return at once.
	 */
	private JFrame window;

	/**
	 * The analyzer panel holds two components per analyzer: a check box, then a confidence label.
	 * So the label of analyzer i sits at index 2 * i + 1.
	 */
	private JPanel analyzerPanel, hinterPanel;

	private JLabel toolLabel;

	private JTextArea analysisText;

	/**
	 * Fires every 250 ms once the window is shown. refreshWindow is the only place it is stopped,
	 * when it finds the window hidden.
	 */
	private Timer refresher;

	/**
	 * Prints up to three decimals with no trailing zeros: 1.23456 prints as 1.235 and 2.0 as 2.
	 */
	private final DecimalFormat format = new DecimalFormat("0.###");

	private ScribbleConfig(Dispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}

	/**
	 * The settings of the given dispatcher, made on first use.
	 */
	public static synchronized ScribbleConfig forDispatcher(Dispatcher d) {
		ScribbleConfig c = (ScribbleConfig) configs.get(d);
		// A dispatcher seen for the first time gets a fresh object with no tool registered.
		if (c == null) {
			c = new ScribbleConfig(d);
			configs.put(d, c);
		}
		return c;
	}

	/** The tool now being set up becomes the one these settings serve. */
	public void register(ScribbleTool t) {
		// Only remembers the tool. init must follow before the tool receives any analyzers or
		// hints.
		tool = t;
	}

	private String prefix(ScribbleTool t) {
		String name = t.getClass().getName();
		// The key comes from the simple class name in lower case, so a class x.PenTool gives
		// "scribble.pentool". Tools of one class share saved settings.
		return "scribble." + name.substring(name.lastIndexOf('.') + 1).toLowerCase();
	}

	/**
	 * Gives the registered tool its analyzers and hints: on its first use the ones saved in the
	 * preferences or else its defaults, later the ones it had.
	 */
	public void init() {
		if (tool == null)
			return;
		boolean[] hinters = (boolean[]) hinterFlags.get(tool);
		// A missing entry marks the tool's first init. On later inits its analyzers stay as the
		// tool has them and only the remembered hint flags are applied again.
		if (hinters == null) {
			tool.setAnalyzers(loadAnalyzers(tool));
			hinters = loadHinters(tool);
			hinterFlags.put(tool, hinters);
		}
		tool.setElements(enabledHinters(tool, hinters));
		refreshWindow();
	}

	private Vector loadAnalyzers(ScribbleTool t) {
		Analyzer[] all = t.getAnalyzers();
		Vector sel = new Vector();
		String saved = Preferences.getPropertyOrDefault(prefix(t) + ".analyzers", null);
		// Any saved value replaces the tool's enabled flags. An empty string yields no tokens and
		// so selects no analyzer.
		if (saved != null) {
			Vector names = new Vector();
			for (StringTokenizer st = new StringTokenizer(saved, ","); st.hasMoreTokens();)
				names.addElement(st.nextToken().trim());
			// Selection follows the tool's analyzer order, not the saved order. Saved names that
			// match no analyzer are ignored.
			for (int i = 0; i < all.length; i++)
				if (names.contains(all[i].getName()))
					sel.addElement(all[i]);
		} else {
			boolean[] on = t.getEnabledFlags();
			// Flag i enables analyzer i; analyzers beyond the end of the flag array stay off.
			for (int i = 0; i < all.length; i++)
				if (i < on.length && on[i])
					sel.addElement(all[i]);
		}
		return sel;
	}

	private boolean[] loadHinters(ScribbleTool t) {
		DrawableElement2[] all = t.getElementsList();
		boolean[] on = new boolean[all.length];
		String saved = Preferences.getPropertyOrDefault(prefix(t) + ".hinters", null);
		boolean[] defaults = t.getDefaultFlags();
		for (int i = 0; i < all.length; i++) {
			// Names are matched whole by wrapping both sides in commas. With saved "Grid,Snap",
			// ",Grid,Snap," contains ",Snap," but not ",Sna,".
			if (saved != null)
				on[i] = ("," + saved + ",").indexOf("," + hinterName(all[i]) + ",") >= 0;
			else
				on[i] = i < defaults.length && defaults[i];
		}
		return on;
	}

	/**
	 * on is indexed like the tool's element list and must be at least as long as it. loadHinters
	 * builds it from that same list.
	 */
	private static DrawableElement2[] enabledHinters(ScribbleTool t, boolean[] on) {
		DrawableElement2[] all = t.getElementsList();
		Vector v = new Vector();
		for (int i = 0; i < all.length; i++)
			if (on[i])
				v.addElement(all[i]);
		return (DrawableElement2[]) v.toArray(new DrawableElement2[v.size()]);
	}

	private static String hinterName(DrawableElement2 h) {
		String name = h.getClass().getName();
		// Unlike prefix, case is kept, because these names are compared against saved text.
		return name.substring(name.lastIndexOf('.') + 1);
	}

	/**
	 * The tool is put away: the inspector no longer follows it.
	 */
	public void finish() {
		// hinterFlags keeps this tool's flags, so a later init restores them. The inspector shows
		// the no-tool label with empty panels.
		tool = null;
		refreshWindow();
	}

	/**
	 * The tool switched from the analyzers in old to those in selected: the inspector shows it.
	 */
	public void update(Vector old, Vector selected) {
		if (log.isDebugEnabled())
			log.debug("analyzers " + old + " -> " + selected);
		refreshWindow();
	}

	/**
	 * Writes the analyzers and hints of the current tool into the user's preferences.
	 */
	public void saveConfig() {
		if (tool == null)
			return;
		StringBuffer a = new StringBuffer();
		// Analyzer names are joined by commas in getSelected order, the form loadAnalyzers splits
		// again.
		Vector sel = tool.getSelected();
		for (int i = 0; i < sel.size(); i++) {
			if (i > 0)
				a.append(',');
			a.append(((Analyzer) sel.elementAt(i)).getName());
		}
		Preferences.setValue(prefix(tool) + ".analyzers", a.toString());
		StringBuffer h = new StringBuffer();
		DrawableElement2[] all = tool.getElementsList();
		// This is null if init never ran for the tool. The hint list is then written empty, which
		// loadHinters later reads as every hint off.
		boolean[] on = (boolean[]) hinterFlags.get(tool);
		for (int i = 0; on != null && i < all.length; i++) {
			if (on[i]) {
				if (h.length() > 0)
					h.append(',');
				h.append(hinterName(all[i]));
			}
		}
		Preferences.setValue(prefix(tool) + ".hinters", h.toString());
		try {
			// A FileNotFoundException is only logged, and the call returns normally.
			Preferences.save();
		} catch (FileNotFoundException e) {
			log.error("could not save the scribble settings", e);
		}
	}

	/** Opens the scribble inspector, as {@link #showInspector}. */
	public void show() {
		showInspector();
	}

	/**
	 * Opens the scribble inspector window, or brings it to the front.
	 */
	public void showInspector() {
		// Parts are built once; later calls only refresh the window and raise it.
		if (window == null) {
			window = new JFrame(Localizer.lookupOrDefault("scribble.inspector.title", "Scribble inspector"));
			toolLabel = new JLabel();
			analyzerPanel = new JPanel(new GridLayout(0, 2));
			analyzerPanel.setBorder(BorderFactory.createTitledBorder(
					Localizer.lookupOrDefault("scribble.inspector.analyzers", "Analyzers")));
			hinterPanel = new JPanel(new GridLayout(0, 1));
			hinterPanel.setBorder(BorderFactory.createTitledBorder(
					Localizer.lookupOrDefault("scribble.inspector.hints", "Hints")));
			analysisText = new JTextArea(16, 34);
			analysisText.setEditable(false);
			analysisText.setFont(new Font("Monospaced", Font.PLAIN, 12));
			JPanel lists = new JPanel(new BorderLayout());
			lists.add(analyzerPanel, BorderLayout.NORTH);
			lists.add(hinterPanel, BorderLayout.CENTER);
			window.getContentPane().setLayout(new BorderLayout());
			window.getContentPane().add(toolLabel, BorderLayout.NORTH);
			window.getContentPane().add(new JScrollPane(lists), BorderLayout.WEST);
			window.getContentPane().add(new JScrollPane(analysisText), BorderLayout.CENTER);
			// Swing timer events run on the event thread, where the components may be touched.
			refresher = new Timer(250, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					refreshAnalysis();
				}
			});
		}
		// The boxes are rebuilt before pack, so the window is sized for the current tool.
		refreshWindow();
		window.pack();
		window.setVisible(true);
		window.toFront();
		refresher.start();
	}

	/** Rebuilds the check boxes of the inspector for the current tool. */
	private void refreshWindow() {
		if (window == null)
			return;
		if (!window.isVisible() && refresher != null)
			refresher.stop();
		analyzerPanel.removeAll();
		hinterPanel.removeAll();
		// Captured so that the listeners keep acting on this tool even after the field changes.
		final ScribbleTool t = tool;
		toolLabel.setText(t == null ? Localizer.lookupOrDefault("scribble.inspector.notool", "No scribble tool chosen")
				: t.describe());
		if (t != null) {
			Analyzer[] all = t.getAnalyzers();
			for (int i = 0; i < all.length; i++) {
				final Analyzer a = all[i];
				final JCheckBox box = new JCheckBox(a.getName(), t.getSelected().contains(a));
				// A click rebuilds the whole selection in the tool's analyzer order. The clicked
				// analyzer takes its box state, and the others keep their current selection.
				box.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						Vector sel = new Vector();
						Analyzer[] order = t.getAnalyzers();
						for (int j = 0; j < order.length; j++)
							if (order[j] == a ? box.isSelected() : t.getSelected().contains(order[j]))
								sel.addElement(order[j]);
						t.setAnalyzers(sel);
					}
				});
				analyzerPanel.add(box);
				// Placeholder for the confidence; refreshAnalysis fills it in.
				analyzerPanel.add(new JLabel(""));
			}
			final DrawableElement2[] hinters = t.getElementsList();
			// The same array held in hinterFlags, so toggles reach later inits and saveConfig. It
			// is null before the tool's first init, and then no hint boxes appear.
			final boolean[] on = (boolean[]) hinterFlags.get(t);
			for (int i = 0; on != null && i < hinters.length; i++) {
				final int index = i;
				final JCheckBox box = new JCheckBox(hinterName(hinters[i]), on[i]);
				box.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						on[index] = box.isSelected();
						t.setElements(enabledHinters(t, on));
					}
				});
				hinterPanel.add(box);
			}
		}
		analyzerPanel.revalidate();
		hinterPanel.revalidate();
		refreshAnalysis();
		window.repaint();
	}

	/** Shows the confidences and the features of the current stroke. */
	private void refreshAnalysis() {
		if (window == null)
			return;
		ScribbleTool t = tool;
		StrokeSequence strokes = t == null ? null : t.getDrawState();
		if (t != null) {
			Analyzer[] all = t.getAnalyzers();
			Analyzer best = t.getBestAnalyzer();
			// The component-count bound keeps the index on built labels if the analyzer list has
			// grown. For example, three analyzers give six components, so i stops at 2, index 5.
			for (int i = 0; i < all.length && 2 * i + 1 < analyzerPanel.getComponentCount(); i++) {
				String text = "";
				// A confidence is shown only for a selected analyzer and only once a stroke
				// exists. An analyzer whose confidence throws shows a dash; the best one gets an
				// arrow.
				if (t.getSelected().contains(all[i]) && strokes != null && strokes.getStrokeCount() > 0) {
					try {
						text = "" + all[i].getConfidence() + (all[i] == best ? "  \u2190" : "");
					} catch (RuntimeException ex) {
						text = "-";
					}
				}
				((JLabel) analyzerPanel.getComponent(2 * i + 1)).setText(text);
			}
		}
		// Only the last stroke of the draw state is described.
		analysisText.setText(strokes == null || strokes.getStrokeCount() == 0 ? ""
				: describe(strokes.getLastStroke()));
	}

	/**
	 * The features of a stroke as lines of text.
	 */
	public String describe(ElementSequence s) {
		StringBuffer b = new StringBuffer();
		int n = s.size();
		b.append("points: ").append(n);
		// An empty stroke stops after the count, so the fits below never see n - 1 = -1.
		if (n == 0)
			return b.toString();
		b.append("   time: ").append(s.duration()).append(" ms\n");
		b.append("length: ").append(format.format(StrokeMath.length(s))).append(" px");
		b.append("   turn: ").append(format.format(Math.toDegrees(StrokeMath.totalTurn(s)))).append("\u00b0\n");
		BoundingBox box = BoundingBox.compute(s);
		b.append("box: ").append(box.getWidth()).append(" x ").append(box.getHeight()).append(" px\n");
		SegmentList segs = PathSegmenter.getSegments(s);
		if (segs != null) {
			b.append("segments: ").append(segs.lineCount()).append("   max. deviation: ")
					.append(format.format(segs.getMaxDist())).append("   mark size: ")
					.append(segs.getMaxExtent()).append('\n');
		}
		// The line is fitted over the whole stroke, indices 0 to n - 1. Entries 4 and 5 of the
		// result are printed as rms and max.
		double[] line = StrokeMath.fitLine(s, 0, n - 1);
		if (line != null)
			b.append("line fit: rms ").append(format.format(line[4])).append(" px, max ")
					.append(format.format(line[5])).append(" px\n");
		double[] circle = StrokeMath.fitCircle(s);
		if (circle != null)
			b.append("circle fit: centre (").append(format.format(circle[0])).append(", ")
					.append(format.format(circle[1])).append("), radius ").append(format.format(circle[2]))
					.append(", rms ").append(format.format(circle[3])).append(" px\n");
		Vector2D dev = DeviationAnalyzer.computeDeviation(s);
		b.append("end bends: ").append(format.format(dev.getXCoord())).append(", ")
				.append(format.format(dev.getYCoord())).append('\n');
		PointSelector.Turn turn = PointSelector.select(s);
		b.append("out and back: ").append(turn.isValid()).append('\n');
		CoverageRatio cov = CoverageRatio.compute(s);
		// The value is scaled by 100 for a percentage: 0.25 prints as 25.
		b.append("view covered: ").append(format.format(100 * cov.value)).append(" %\n");
		Object proj = s.getProperty("projOverall");
		// Read as a stroke property and shown only when it is a ButtonState.
		if (proj instanceof ButtonState)
			b.append("swipe: ").append(((ButtonState) proj).isValid()).append(", west ")
					.append(format.format(((ButtonState) proj).getWest())).append('\n');
		ElementSet through = TraversedObjsDistiller.getTraversedObjs(s);
		// This line is left out when the distiller returns null.
		if (through != null)
			b.append("through: ").append(through.countAll()).append(" elements\n");
		return b.toString();
	}
}
