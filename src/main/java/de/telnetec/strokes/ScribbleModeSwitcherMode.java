/*
 * Reads stroke gestures and either switches the active mode or runs a navigation action. Analyzer
 * groups are loaded from preferences on the first mouse event; a release starts a fresh
 * StrokeSequence bound to every analyzer and action, moves append points, and a press adds the
 * final point, picks the analyzer with the highest confidence and acts on it. Until loading
 * succeeds, every mouse handler retries it and otherwise does nothing.
 */
package de.telnetec.strokes;

import app.ui.AbstractMode;
import app.ui.Coordinates;
import app.ui.DrawContext;
import app.ui.Labeled;
import app.ui.PrevItemTool;
import app.ui.Preferences;
import app.ui.StrokeSequence;
import app.ui.SwitchHintTool;
import app.ui.ToolCycler;
import app.ui.TrailPainter;

import de.telnetec.math.Vec;

import java.awt.event.MouseEvent;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Logger;

public class ScribbleModeSwitcherMode
  extends AbstractMode {
  private static final Logger LOG = Logger.getLogger("de.telnetec.strokes.ScribbleModeSwitcherMode");
  private StrokeSequence current;
  private Analyzer[] groupAnalyzers;
  private Analyzer modeAnalyzer;
  private Analyzer groupAnalyzer;
  private AbstractMode[][] modeGroups;
  /**
   * Distinct actions gathered from all analyzers; each is attached to the new stroke on every
   * release.
   */
  private Labeled[] allAnalyzers;
  /**
   * Drawn from a release until the next press removes it.
   */
  private TrailPainter history = new TrailPainter();
  private SwitchHintTool switchHint;
  private boolean initialized = false;

  /**
   * Each group property is a semicolon list: an analyzer class name followed by one or more mode
   * names. For example a value of the form A;M1;M2 yields groupAnalyzers[i] from class A and a
   * modeGroups[i] of length 2. Any bad group logs an error and returns early, leaving initialized
   * false so the whole load is retried on the next mouse event.
   */
  public void loadConfiguration() {
    // count the configured groups
    int i = 0;
    // Groups must be numbered from 0 without gaps; counting stops at the first missing index, so
    // later ones are ignored.
    while (Preferences.getPropertyOrDefault("cinderella.scribblemodeswitcher.group." + i, (String) null) !=  null)
      i++;

    if (LOG.isDebugEnabled()) LOG.debug("num = " + i);

    groupAnalyzers = new Analyzer[i];
    modeGroups = new AbstractMode[i][];
    for (i = 0; i < modeGroups.length; i++) {
      String cur = Preferences.getPropertyOrDefault("cinderella.scribblemodeswitcher.group." + i, (String) null);

      if (LOG.isDebugEnabled()) LOG.debug("i = " + i + "; cur = " + cur);

      StringTokenizer st = new StringTokenizer(cur, ";");
      if (st.countTokens() < 2) {
        LOG.error("error in configuration #" + i + ": too little arguments");
        return;
      }
      String analyzerName = st.nextToken();
      groupAnalyzers[i] = createAnalyzer(analyzerName);
      if (groupAnalyzers[i] == null)
        return;

      LOG.debug( "analyzer created." );

      String modename;
      // The analyzer token was already consumed, so countTokens now gives just the mode names.
      modeGroups[i] = new AbstractMode[st.countTokens()];
      if (LOG.isDebugEnabled())
        LOG.debug("modes[i].length = " + modeGroups[i].length);

      for (int j = 0; j < modeGroups[i].length; j++) {
        modename = st.nextToken();
          LOG.debug( "modename = " + modename );
        modeGroups[i][j] = dispatcher.functionLoader.findMode(modename, null);

        if (LOG.isDebugEnabled())
          LOG.debug("modename = " + modename + "; modes[i][j] = " + modeGroups[i][j]);

        if (modeGroups[i][j] == null) {
          LOG.error("config #" + i + ": could not find Mode " + modename);
          return;
        }
      }
    }

    // With zero groups configured these two still receive empty arrays and loading succeeds.
    groupAnalyzer = new PrevItemTool(modeGroups);
    modeAnalyzer = new ToolCycler(modeGroups);

    // Collects actions in the order group tool, cycler, then each group analyzer, skipping any
    // already present by equals.
    Vector av = new Vector();

    collectActions(groupAnalyzer, av);
    collectActions(modeAnalyzer, av);
    for (int j = 0; j < groupAnalyzers.length; j++)
      collectActions(groupAnalyzers[j], av);

    allAnalyzers = new Labeled[av.size()];
    for (i = 0; i < av.size(); i++)
      allAnalyzers[i] = (Labeled)av.elementAt(i);

    if (LOG.isDebugEnabled()) {
      for (i = 0; i < allAnalyzers.length; i++) {
        Labeled action = allAnalyzers[i];
        LOG.debug("" + i + ": " + action.getLabel());
      }
    }

    initialized = true;
  }

  private void collectActions(Analyzer analyzer, Vector av) {
    Labeled[] actions = analyzer.getActions();
    for (int i = 0; i < actions.length; i++)
      if (!av.contains(actions[i]))
        av.addElement(actions[i]);
  }

  /**
   * The name is looked up only in the de.telnetec.strokes.mswanalyzer package. The class must
   * implement Analyzer and have an accessible no-argument constructor. Returns null on any
   * failure.
   */
  private Analyzer createAnalyzer(String name) {
    try {
      Class c = Class.forName("de.telnetec.strokes.mswanalyzer." + name);

      // The Analyzer class object is looked up once and kept in a static field shared by all
      // instances.
      if (analyzerClass == null)
        analyzerClass = loadClass( "de.telnetec.strokes.Analyzer" );

      if (analyzerClass.isAssignableFrom(c))
        return (Analyzer)c.newInstance();
      else
        LOG.error(name + " not assignable from Analyzer");
    } catch (ClassNotFoundException ex) {
      LOG.error("could not find class " + name);
    } catch (InstantiationException ex) {
      LOG.error("could not instantiate class " + name, ex);
    } catch (IllegalAccessException ex) {
      LOG.error("not allowed to instantiate class " + name, ex);
    }

    return null;
  }

  public void mouseReleased(MouseEvent me, Vec contact, DrawContext ctx) {
    if (!initialized) loadConfiguration();
    if (!initialized) return;
    ctx.addDrawable(history);
    // The previous sequence is cleared before a new one replaces it.
    if (current != null)
      current.clear();
    current = new StrokeSequence(ctx);
    // the selection goes with the strokes, as in the scribble tool: the analyzers read it
    current.add(dispatcher.kernel.getSelection());
    history.attach(current);
    // Every analyzer must be bound to the new sequence before points arrive, because mousePressed
    // asks each of them for a confidence on it.
    groupAnalyzer.bind(current);
    modeAnalyzer.bind(current);
    for (int i = 0; i < groupAnalyzers.length; i++)
      groupAnalyzers[i].bind(current);
    for (int i = 0; i < allAnalyzers.length; i++)
      allAnalyzers[i].attach(current);

    Coordinates c = Coordinates.obtain(me.getX(), me.getY(), me.getWhen());
    current.addPoint(c);
  }

  public void mousePressed(MouseEvent me, Vec contacts, DrawContext ctx) {
    if (!initialized) loadConfiguration();
    if (!initialized) return;
    ctx.removeDrawable(history);
    current.addPoint(Coordinates.obtain(me.getX(), me.getY(), me.getWhen()));
    // pick the analyzer with the highest confidence; earlier ones win ties
    int best = -1, idx = -1;
    int confidence;
    Analyzer bestA = null;
    confidence = groupAnalyzer.getConfidence();
    if (confidence > best) {
      best = confidence;
      bestA = groupAnalyzer;
    }
    confidence = modeAnalyzer.getConfidence();
    if (confidence > best) {
      best = confidence;
      bestA = modeAnalyzer;
    }
    // idx is set only when a group analyzer wins, which is the only branch below that reads it.
    for (int i = 0; i < groupAnalyzers.length; i++) {
      Analyzer analyzer = groupAnalyzers[i];
      confidence = analyzer.getConfidence();
      if (confidence > best) {
        best = confidence;
        bestA = analyzer;
        idx = i;
      }
    }
    if (switchHint == null)
      switchHint = new SwitchHintTool(dispatcher, dispatcher.modeParameter);

    ctx.addDrawable(switchHint);

    if (LOG.isDebugEnabled()) LOG.debug("bestA.getName() = " + bestA.getName() + "; best = " + best + "; idx = " + idx);

    // A winning confidence of zero or less does nothing, though the switch hint has already been
    // added.
    if (best <= 0)
      return;
    if (bestA == groupAnalyzer)
      bestA.apply(dispatcher, ctx);
    else if (bestA == modeAnalyzer)
      bestA.apply(dispatcher, ctx);
    else {
      if (LOG.isDebugEnabled())
        LOG.debug("switching to: " + modeGroups[idx][0].getName());
      // The first mode named in the group's configuration becomes the active mode.
      dispatcher.modeParameter.setValue(modeGroups[idx][0]);
    }
  }

  public void mouseMoved(MouseEvent me, Vec contacts, DrawContext ctx) {
    if (!initialized) loadConfiguration();
    if (!initialized) return;
    current.addPoint(Coordinates.obtain(me.getX(), me.getY(), me.getWhen()));
  }
  public static Class analyzerClass;
  /**
   * Turns a missing class into NoClassDefFoundError, an unchecked error, so callers need not catch
   * it.
   */
  public static Class loadClass(String str ) {
    try{
        return Class.forName( str );
    } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
