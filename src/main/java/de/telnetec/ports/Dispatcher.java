package de.telnetec.ports;

import app.ui.ElementObserverAdapter;
import app.ui.SecondaryCompiler;
import app.ui.MenuBuilder;
import app.geometry.BaseViewPort;
import app.ui.CinderellaException;
import app.ui.Algorithm;
import app.ui.ValueListener;
import app.ui.Localizer;
import app.ui.AttributeHelper;
import app.ui.FileOps;
import app.ui.AbstractMode;
import app.ui.DeleteElementsCommand;
import app.ui.Undoable;
import app.ui.ViewSet;
import app.ui.Value;
import app.ui.ScriptAssignments;
import app.ui.PageList;
import app.ui.PendingQueue;
import app.ui.AppContext;
import app.ui.ObservableValue;
import app.ui.ModeController;
import app.ui.OverlayControl;
import app.ui.PortEvent;
import app.ui.AppFactory;
import app.ui.DispatcherMode;
import app.geometry.Settings2;
import app.ui.Dialogs;
import app.ui.ElementHandler;
import app.ui.ObservableFlag;
import app.ui.DispatcherListener;
import app.ui.Exercise;
import app.ui.ExerciseHost;
import app.ui.ObjectListener;
import app.ui.CindyFunctionFactory;
import app.ui.AppearanceDefaults;
import app.ui.ElementSet;
import app.ui.CommServer;
import app.ui.Construction;
import app.ui.DrawContext;
import app.ui.Drawable2;
import app.ui.AppletHost2;
import app.ui.ListenerList;
import app.ui.EditorMode;
import app.ui.ScriptWriter;
import app.ui.StyleProperties;
import app.ui.ExerciseStep2;
import app.ui.Preferences;
import app.ui.SwingUtil;
import app.ui.GraphAlgorithm;
import app.ui.AnimationCollection;
import app.ui.IncidenceConstraint;
import app.ui.UndoManager;
import app.ui.ToolbarFactory;
import app.ui.StrokeSequence;
import app.ui.ObservableModeSwitch;
import app.ui.AnimationPanel;
import app.ui.CircuitPanel;
import app.ui.AttributeContext;
import app.geometry.ColorSource;
import app.ui.PhysicsMeterDialog;
import app.ui.ScriptableElement;
import app.ui.Vector2D;
import app.geometry.ElementObserver;
import app.ui.Listener;
import app.ui.ViewRefresher;
import app.ui.ElementMover;
import app.ui.RenderQueue;
import de.telnetec.api.scripting.JythonSetup;
import app.ui.UnsupportedAttributeException;
import app.ui.EnumProperty;
import app.ui.Script;
import app.ui.ChatWindow2;
import app.ui.PointConstructor;

import de.telnetec.actions.CreateGraphAlgorithm;
import de.telnetec.api.DrawBuffer;
import de.telnetec.api.scripting.JythonCompiler;
import de.telnetec.controls.CindyFunction;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.applet.AppletContext;
import java.awt.Color;
import java.awt.Point;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

import org.apache.log4j.Logger;
import javax.swing.JOptionPane;

public class Dispatcher
  implements ScriptableElement, ObjectListener
{
  private static final Logger logger;
  public DispatcherMode simulation;
  /** Time the animations have run; the animation collection advances it with each step. */
  public double animationTime;
  public AnimationCollection moveMode;
  private String scriptName;
  private String scriptDescription;
  private String compilerName;
  private HashMap compilersByName;
  private ArrayList compilers;
  public double zoom;
  private Vec viewBounds;
  private BaseViewPort currentPort;
  private Vector owners;
  private String topIdent;
  private String bottomIdent;
  public AppletContext appletContext;
  public Point position;
  public ModeController drawManager;
  public PointConstructor selectionManager;

  public Construction kernel;
  /** The same construction as kernel, under the name the menu actions and views read. */
  public Construction construction;
  public ViewSet ports;
  public CircuitPanel overlay;
  public PhysicsMeterDialog helper;
  public UndoManager history;
  public ColorSource colorScheme;
  public AppearanceDefaults actionHandler;

  private Exercise modeState;
  public CindyFunctionFactory functionLoader;
  public AttributeContext formats;

  public Vector listeners;
  public String kernelID;
  private JmDNS rz;
  private CindyFunction[] altModes;
  private GraphAlgorithm selectedObject;
  private LinkedList portListeners;
  public IncidenceConstraint sceneController;
  public int counter;
  public ObservableValue statusLine;
  public ObservableModeSwitch modeParameter;
  public ObservableValue secondaryMode;
  public ObservableValue tertiaryMode;
  public ObservableFlag animationController;
  public static boolean initialized;
  /** True while a construction file of version 1.0 is read; algorithms then accept the old argument forms. */
  public static boolean legacyFormat;
  public boolean modified;
  private String[] menuNames;
  private boolean customActionsDirty;
  public boolean showGrid;
  public ScriptAssignments assignments;
  private CommServer collabServer;

  public Exercise getModeState()
  {
    return modeState;
  }

  public void setModeState(Exercise exercise)
  {
    modeState = exercise;
  }

  /** The exercise of this construction (the one files read and write). */
  public Exercise getExercise() {
    return modeState;
  }

  public void setExercise(Exercise exercise) {
    modeState = exercise;
  }

  /** The exercise as the steps of an old exercise file read it while they are loaded. */
  public Exercise getSession() {
    return modeState;
  }

  private ExerciseHost exerciseHost;

  /** Runs the exercise for the student and gives its hints. */
  public ExerciseHost getExerciseHost() {
    if (exerciseHost == null) exerciseHost = new ExerciseHost(this);
    return exerciseHost;
  }

  /** A window title: the given text and the file name. */
  public String titleFor(String title) {
    return appendFileName(title);
  }

  public boolean suspended;
  /** True while a construction received from a connected program is read in: nothing is sent back. */
  public boolean syncing;
  public ChatWindow2 pointtool;
  public DrawMode drawMode;

  public static final Hashtable kernelRegistry;

  public static ViewRefresher viewRefresher;

  /** The queue of tasks the kernel works off on its own thread. */
  public static final PendingQueue taskQueue = new PendingQueue();

  public CindyFunction[] helpMenuItems;

  public CindyFunction[] fileMenuItems;

  public CindyFunction[] editMenuItems;

  public CindyFunction[] menuItems;

  private StringBuffer scriptBuffer;
  private Vector choices;
  private ScriptableElement[] components;
  public static EnumProperty secondaryModeChoices;
  public static EnumProperty primaryModeChoices;
  public static EnumProperty languageChoices;
  private Vector loadListeners;
  public static EnumProperty graphAlgorithmChoices;
  private String macroName;
  private String macroTooltip;
  public int pendingCount;
  public DrawBuffer drawBuffer;
  public boolean redrawPending;
  public boolean bufferOpen;
  public PGElement selectedElement;
  public Vec translation;
  public String label;
  private String scriptSource;
  private ListenerList repaintListeners;
  private AppletHost2 applet;

  public void addKernelListener(ElementHandler handler)
  {
    kernel.registerHandler(handler);
  }

  public void onChange(PortEvent event)
  {
    // Only ports that are IncidenceConstraints replace sceneController. Other events keep the
    // current one.
    if ((event.getPort() != null) && ((event.getPort() instanceof IncidenceConstraint)))
      sceneController = ((IncidenceConstraint)event.getPort());
  }

  public Dispatcher(String id)
  {
    this.pendingCount = 0;
    this.viewBounds = new Vec();

    this.rz = null;

    this.modified = false;
    this.showGrid = true;

    this.suspended = false;
    this.pointtool = null;
    this.drawMode = new DrawMode();

    this.loadListeners = new Vector();

    this.position = new Point(100, 100);

    this.components = null;

    this.formats = new AttributeContext(this);
    this.listeners = new Vector();
    this.portListeners = new LinkedList();
    this.modeParameter = new ObservableModeSwitch("mode", true, this);
    this.secondaryMode = new ObservableValue("mode2", true);
    this.tertiaryMode = new ObservableValue("mode3", true);
    this.animationController = new ObservableFlag("animcontroller", true, true);

    this.drawBuffer = new de.telnetec.api.DrawBuffer();
    this.redrawPending = false;
    this.bufferOpen = false;
    this.selectedElement = null;
    this.translation = new Vec();
    this.label = "";
    this.scriptSource = "";
    this.repaintListeners = new ListenerList();

    this.topIdent = Preferences.getPropertyOrDefault("cinderella.curtoolbarident.top", "default");
    this.bottomIdent = Preferences.getPropertyOrDefault("cinderella.curtoolbarident.bottom", "port");
    this.owners = new Vector();
    this.kernelID = id;
    // A duplicate ID is only logged. The put below replaces the earlier registry entry with this
    // instance.
    if (kernelRegistry.get(id) != null) {
      logger.error(new StringBuffer("kernelID ").append(id).append(" is in use!").toString(), new IllegalAccessException(this.kernelID));
    }

    this.kernel = new Construction();
    this.construction = this.kernel;
    this.kernel.registerListener(new Listener() {
      public void onStart() {
        Dispatcher.viewRefresher.refresh(Dispatcher.this);
      }
      public void attach(Undoable attribute) {
        Dispatcher.viewRefresher.refresh(Dispatcher.this);
      }
    });
    this.kernel.addListener(this);
    kernelRegistry.put(id, this);

    this.history = new UndoManager(this);
    this.ports = new ViewSet();
    this.modeState = new Exercise(this);
    this.colorScheme = new ColorSource();
    this.colorScheme.addObserver(new Observer() {
      public void update(Observable observable, Object argument) {
        Dispatcher.viewRefresher.refresh(Dispatcher.this);
      }
    });
    if (this.compilers != null) this.compilers.clear();
    this.compilers = null;
    if (this.compilersByName != null) this.compilersByName.clear();
    this.compilersByName = null;
    this.actionHandler = new AppearanceDefaults(this);
    this.idSource = this.actionHandler;
    this.defaultStyle = this.actionHandler;
    this.selectionManager = new PointConstructor(this);
    this.selector = this.selectionManager;
    this.constructor = this.selectionManager;
    this.functionLoader = new CindyFunctionFactory(this);
    this.statusLine = new ObservableValue("message");
    addElementObserver(new ElementObserverAdapter() {
      public void constructionChanged(Construction changedConstruction) {
        Dispatcher.viewRefresher.refresh(Dispatcher.this);
      }
    });
    // All three mode slots start on the same Move mode.
    AbstractMode startMode = this.functionLoader.findMode("modes.Move()", null);
    this.modeParameter.setValue(startMode);
    this.secondaryMode.setValue(startMode);
    this.tertiaryMode.setValue(startMode);
    // drawManager must exist before initViews, which hands it the animations and the mode.
    this.drawManager = new ModeController(this);
    initViews();
    // This is built after initViews because simulation and moveMode are null until then.
    this.components = new ScriptableElement[] { this.simulation, this.drawManager, this.moveMode, this.actionHandler, this.colorScheme };

    this.choices = new Vector();
    this.altModes = this.functionLoader.create(Preferences.getProperty("dispatcher.altmodes"), false);
    String[] altModeNames = new String[this.altModes.length];
    for (int i = 0; i < this.altModes.length; i++) {
      altModeNames[i] = Localizer.nameKey(this.altModes[i].getNameKey());
    }
    // These are static fields, so every new Dispatcher replaces the choices seen by all instances.
    // Both enums list the same alternative-mode names.
    primaryModeChoices = new EnumProperty(11, 2, 0, 54, altModeNames);

    secondaryModeChoices = new EnumProperty(11, 2, 0, 55, altModeNames);

    String languageList = Preferences.getProperty("cinderella.languages");
    Vector keys;
    // The language choice is offered only when a language list is configured and it is not just
    // "en".
    if ((languageList != null) && (!languageList.equals("en"))) {
      keys = new Vector();
      StringTokenizer tokens = new StringTokenizer(languageList, ",");
      while (tokens.hasMoreTokens()) {
        keys.add("locale." + tokens.nextToken());
      }
      String[] localeKeys = (String[])keys.toArray(new String[keys.size()]);
      languageChoices = new EnumProperty(11, 1, 0, 162, localeKeys);

      this.choices.add(languageChoices);
    }

    // the same static field is reused for the menu choice
    keys = MenuBuilder.getDefaultMenuKeys();
    this.menuNames = ((String[])keys.toArray(new String[keys.size()]));
    languageChoices = new EnumProperty(11, 2, 0, 163, this.menuNames);

    Vector algorithmNames = CreateGraphAlgorithm.getAlgorithmNames();
    // The empty first entry means no algorithm. evaluateWith returns "" for it, and runWith clears
    // the selection on "".
    algorithmNames.add(0, "");
    Object algorithmKeys = (String[])algorithmNames.toArray(new String[algorithmNames.size()]);
    graphAlgorithmChoices = new EnumProperty(16, 1, 5, 228, (String[])algorithmKeys);

    this.choices.add(languageChoices);
    this.choices.add(primaryModeChoices);
    this.choices.add(secondaryModeChoices);
    this.choices.add(graphAlgorithmChoices);
  }

  /**
   * Restricted mode registers only the CindyScript compiler. Compilers are looked up by getName(),
   * so a later compiler with the same name replaces an earlier one in the map.
   */
  private void initCompilers()
  {
    if (this.compilersByName == null) {
      this.compilersByName = new HashMap(5);
      this.compilers = new ArrayList(5);
    }
    for (int i = 0; i < this.compilers.size(); i++) {
      ((EditorMode)this.compilers.get(i)).dispose();
    }
    CindyScriptCompiler cindyScriptCompiler = new CindyScriptCompiler();
    this.compilers.add(cindyScriptCompiler);
    if (!Preferences.isRestricted()) {
      JythonCompiler jythonCompiler = new JythonCompiler();
      this.compilers.add(jythonCompiler);
      SecondaryCompiler secondaryCompiler = new SecondaryCompiler();
      this.compilers.add(secondaryCompiler);
    }
    for (int i = 0; i < this.compilers.size(); i++) {
      EditorMode compiler = (EditorMode)this.compilers.get(i);
      compiler.init(this);
      this.compilersByName.put(compiler.getName(), compiler);
    }
  }
  public ScriptableElement[] getChildren() {
    return this.components;
  }

  public void setAttribute(StringPGPair name, StringPGPair value)
  {
    AttributeHelper.setAttribute(this, name, value);
  }
  public void putAttribute(String name, String value) {
    AttributeHelper.putAttribute(this, name, value);
  }

  public void removeListener(Listener listener)
  {
    this.repaintListeners.removeListener(listener);
  }
  public void addListener(Listener listener) {
    this.repaintListeners.addListener(listener);
  }

  // property codes: 54/55 alternative modes, 162 language, 163 menu, 228 graph algorithm
  public Object evaluateWith(Undoable attribute, AttributeContext context) throws UnsupportedAttributeException
  {
    // Code 54 is the primary-mode choice, but it reads and writes tertiaryMode, while 55 maps to
    // secondaryMode. Keep these pairings identical to those in runWith.
    switch (attribute.getBottom()) {
    case 54:
      return Localizer.nameKey(((AbstractMode)this.tertiaryMode.getValue()).getNameKey());
    case 55:
      return Localizer.nameKey(((AbstractMode)this.secondaryMode.getValue()).getNameKey());
    case 162:
      return "locale." + Localizer.getLocale().toString();
    case 163:
      return Localizer.nameKey(Preferences.getProperty("cinderella.menuname"));
    case 228:
      if (this.selectedObject == null) return "";
      return this.selectedObject.getName();
    }
    throw new UnsupportedAttributeException(this, attribute, null);
  }

  public Vector getAttributeList() {
    return this.choices;
  }
  public void runWith(Undoable attribute, Value value) throws CinderellaException, UnsupportedAttributeException {
    String text;
    int i;
    CindyFunction altMode;
    switch (attribute.getBottom()) {
    case 54:
      text = value.asString();
      // The first alternative mode whose localized key equals the value wins. An unknown value
      // changes nothing.
      for (i = 0; i < this.altModes.length; i++) {
        altMode = this.altModes[i];
        if (Localizer.nameKey(altMode.getNameKey()).equals(text)) {
          this.tertiaryMode.setValue(altMode);
          AppContext.getInstance().updateMode(this);
          break;
        }
      }
      break;
    case 55:
      text = value.asString();
      for (i = 0; i < this.altModes.length; i++) {
        altMode = this.altModes[i];
        if (Localizer.nameKey(altMode.getNameKey()).equals(text)) {
          this.secondaryMode.setValue(altMode);
          AppContext.getInstance().updateMode(this);
          break;
        }
      }
      break;
    case 162:
      text = Preferences.getProperty("cinderella.languages");
      StringTokenizer tokens = new StringTokenizer(text, ",");
      while (tokens.hasMoreTokens()) {
        String localeName = tokens.nextToken();
        // The value must be "locale." followed by one entry of the configured language list. An
        // unmatched value leaves the locale unchanged.
        if (!("locale." + localeName).equals(value.asString())) continue;
        Locale newLocale = Localizer.parseLocale(localeName);
        Localizer.setLocale(newLocale);
        Preferences.setValue("cinderella.locale", newLocale.toString());
        Preferences.setValue("ensureLocale", Localizer.lookup("aboutMessage"));
        AppContext.getInstance().refreshMenus();

        AppFactory.notifyListeners();
        break;
      }
      break;
    case 163:
      Vector menuKeys = MenuBuilder.getDefaultMenuKeys();
      // There is no early exit, so every equal key is stored and notified. The last five
      // characters of the key are dropped before storing, so a 12-character key stores its first
      // 7.
      for (i = 0; i < menuKeys.size(); i++) {
        String menuKey = (String)menuKeys.elementAt(i);
        if (menuKey.equals(value.asString())) {
          Preferences.setValue("cinderella.menuname", menuKey.substring(0, menuKey.length() - 5));
          AppFactory.notifyListeners();
        }
      }
      break;
    case 228:
      text = value.asString();
      // An empty value clears the algorithm and restores the top toolbar from its stored property.
      // Any other name switches the top toolbar to the graph-algorithm set and stores that.
      if (text.equals(""))
      {
        setSelectedObject((GraphAlgorithm)null);
        setToolbarIdent("top", Preferences.getProperty("cinderella.curtoolbarident.top"), true);
      }
      else
      {
        setSelectedObject(CreateGraphAlgorithm.findAlgorithm(text));
        setToolbarIdent("top", "magic.graphalgorithm", true);
      }
      AppContext app = AppContext.getInstance();
      if (app != null) app.refreshMenus();
      viewRefresher.refresh(this);
      break;
    default:
      throw new UnsupportedAttributeException(this, attribute, value);
    }
  }
  public void addAnimation(StringPGPair animation) {
    if ((animation.element instanceof AnimationPanel)) {
      animation.element.setDispatcher(this);
      this.drawManager.addAnimation((AnimationPanel)animation.element);
    }
  }

  /**
   * simulation is created fresh on every call. moveMode is created only once and reused across
   * reset, where detachViews clears it. simulation is also registered as an animation of
   * drawManager.
   */
  private void initViews() {
    this.simulation = new DispatcherMode(this);
    this.simulation.register(this);
    this.simulation.init();
    if (this.moveMode == null) this.moveMode = new AnimationCollection(this);
    this.moveMode.attach(this);
    this.simulation.activate(this);
    this.drawManager.setAnimations(this.moveMode);
    this.drawManager.addAnimation((AnimationPanel)this.simulation);
    this.drawManager.setMode(this.simulation);
  }

  private void detachViews() {
    this.simulation.deactivate(this);
    this.moveMode.clear();
    this.drawManager.stop();
  }

  /**
   * Order matters here. The kernel, exercise, history and ports are reset before the views are
   * rebuilt. The ports are re-attached only after initViews, and load listeners run last on the
   * new state.
   */
  public void reset()
  {
    if (this.overlay != null) {
      this.overlay.reset();
      this.overlay.repaint();
    }
    this.moveMode.control.setState(1);
    if (AppContext.getInstance() != null);
    this.kernel.reset();
    this.modeState = new Exercise(this);
    this.history.clear();
    this.ports.resetAll();
    PageList.getInstance(this).clearPages();
    detachViews();
    initViews();
    this.ports.attachDispatcher(this);

    flushLoadListeners();
    viewRefresher.refresh(this);
  }

  /**
   * Performs the full reset of the dispatcher: what reset empties, and the colours go back to
   * those of a new construction.
   */
  public void reallyReset()
  {
    reset();
    ColorSource defaultColors = new ColorSource();
    for (int i = 0; i < 25; i++)
      this.colorScheme.setColor(i, defaultColors.colorTable[i]);
  }

  public Dispatcher() {
    this(generateKernelID());
  }

  // time-based ID that is not registered yet
  private static String generateKernelID()
  {
    String id;
    while (true) {
      id = "" + System.currentTimeMillis();
      if (kernelRegistry.get(id) == null) break;
    }
    return id;
  }

  public void setApplet(AppletHost2 host)
  {
    this.applet = host;
  }

  public synchronized void refreshApplet() {
    this.applet.refresh();
  }
  private void showInPorts(PGElement element) {
    // Elements flagged neverShown are neither registered with the ports nor marked fixed.
    if (!element.neverShown) {
      this.ports.updateElement(element, this);

      element.fixed = true;
    }
  }

  /**
   * This bypasses addElement, so there is no merging, undo record or observer notification, and
   * labels are switched off.
   */
  public void addRawElement(PGElement element)
  {
    element.initFrom(this.actionHandler);
    element.appearance.labeled = false;
    element.appearance.labelSize = 0;
    this.kernel.addDropped(element);

    this.ports.updateElement(element, this);
  }
  public void clearAll() {
    flushPending();
    this.ports.clearAll();
  }

  public void addPort(BaseViewPort port)
  {
    this.ports.addView((DrawContext) port);
    // a new view draws with this construction's colours, draw mode, geometry and script drawing
    port.attachView(this.colorScheme, this.drawMode, this.kernel.state, this.drawBuffer);
    port.setDispatcher(this);
  }

  /**
   * Each observer gets elementRemoved and then constructionChanged before the next observer is
   * called.
   */
  private void notifyElementChanged(PGElement element, String name)
  {
    for (int i = 0; i < this.listeners.size(); i++) {
      ElementObserver observer = (ElementObserver)this.listeners.elementAt(i);
      observer.elementRemoved(this.kernel, element, name);
      observer.constructionChanged(this.kernel);
    }
  }

  private void notifyElementAdded(PGElement element) {
    for (int i = 0; i < this.listeners.size(); i++) {
      ElementObserver observer = (ElementObserver)this.listeners.elementAt(i);
      observer.elementAdded(this.kernel, element);
      observer.constructionChanged(this.kernel);
    }
  }

  public void notifyAllListeners() {
    for (int i = 0; i < this.listeners.size(); i++) {
      ((ElementObserver)this.listeners.elementAt(i)).constructionChanged(this.kernel);
    }
  }

  public void addElementObserver(ElementObserver observer) {
    this.listeners.add(observer);
  }

  public void removeElementObserver(ElementObserver observer) {
    this.listeners.remove(observer);
  }

  public PGElement addElement(PGElement element) {
    logger.debug("adding");
    logger.debug(element);
    // kernel.add may return an element already in the construction instead of the argument.
    // Everything below acts on that result, and callers must use the returned element.
    PGElement kept = this.kernel.addElementChecked(element, this);
    if (element.getBehavior() != null);
    if (kept != element) kept.setHighlighted(true);
    if (!element.isInMacro()) {
      if (kept.isInMacro()) {
        logger.debug("was in inMacro");
        kept.setAppearanceValue(element.appearance);
        kept.setInMacroFlag(false);
        this.history.recordMove(kept, null, kept.appearance);
        this.history.recordFlags(kept, true, false);
      }
      // Visibility 0 is replaced by the current default visibility, and the old style is kept so
      // undo can restore it.
      if (kept.appearance.visibility == 0) {
        StyleProperties oldStyle = new StyleProperties(kept.appearance);
        if (kept.appearance == StyleProperties.DEFAULT) {
          kept.appearance = this.actionHandler.createAppearance(kept);
          kept.appearance.rendering = this.actionHandler.getRendering();
        }
        kept.appearance.visibility = this.actionHandler.getVisibility();
        this.history.recordMove(kept, oldStyle, kept.appearance);
      }
      if (!kept.fixed) {
        logger.debug(kept + " was not in ports");
        // While an exercise is recording, a merged element keeps its own appearance and is
        // recorded as a step. Otherwise it takes the appearance of the element that was passed in.
        boolean recordAsStep = (getModeState().isRecording()) && (kept != element);
        if (!recordAsStep) kept.setAppearanceValue(element.appearance);
        showInPorts(kept);
        this.history.selection.addElement(kept);
        if (recordAsStep) getModeState().record(kept);
      }
      // This compares identity with the shared DEFAULT instance, so the element gets its own
      // appearance before anything is written to it.
      if (kept.appearance == StyleProperties.DEFAULT) {
        kept.appearance = this.actionHandler.createAppearance(kept);

        kept.appearance.rendering = this.actionHandler.getRendering();
      }
    }
    kept.algorithm.setGeometry(this.kernel.getGeometry());
    // Observers hear about an addition only when the passed element itself was inserted, not when
    // it merged into an existing one.
    if (kept == element) notifyElementAdded(kept);
    if (this.simulation != null) this.simulation.update();
    return kept;
  }
  /**
   * The tool the user works with now.
   */
  public AbstractMode getMode() {
    return (AbstractMode) this.modeParameter.getValue();
  }

  /**
   * Deletes the element and everything built on it; the deletion can be undone.
   */
  public boolean deleteElement(PGElement element) {
    Vector v = new Vector(1);
    v.addElement(element);
    return deleteElements(v);
  }

  /**
   * Tells the element observers that the construction changed (reason is what kind of change,
   * 3 for elements that moved), runs the scripts of that occasion (finishScript: 3 Move, 6 Mouse
   * down ... 10 Key typed) unless scripts run already, and refreshes the views.
   */
  public void fire(int reason) {
    notifyAllListeners();
    if (this.assignments != null && this.assignments.getOccasion().length() == 0)
      finishScript(reason);
    viewRefresher.refresh(this);
  }

  public void setLabeled(PGElement element) {
    element.appearance.setLabeled(true);
  }

  /**
   * The copy is selected only when the kernel returned the same object it was given.
   */
  public PGElement copyElement(PGElement element)
  {
    PGElement copy = this.kernel.addElementWithProver(element, this);
    copy.setDispatcher(this);
    // as instantiate does, the views get the element's drawable
    if (!copy.neverShown) this.ports.updateElement(copy, this);
    if (element == copy) {
      this.history.selection.addElement(copy);
    }
    return copy;
  }

  /** Adds the element to the construction (instantiateElement). */
  public PGElement instantiate(PGElement element) {
    return instantiateElement(element);
  }

  public PGElement instantiateElement(PGElement element) {
    PGElement instantiated = this.kernel.instantiate(element, this);
    instantiated.setDispatcher(this);
    if (element == instantiated) {
      this.history.selection.addElement(instantiated);
    }
    return instantiated;
  }

  /**
   * The exercise may veto removal except while recording. A vetoed element is left untouched and
   * false is returned.
   */
  public boolean removeElement(PGElement element)
  {
    if ((!getModeState().canRemove(element)) && (!getModeState().isRecording()))
    {
      return false;
    }
    // The name is captured first because observers receive it after the element has been unlinked.
    String elementName = element.name;
    this.kernel.setSelected(element, false);
    if (element.getBehavior() != null) {
      this.simulation.removeController(element.getBehavior());
    }
    element.setTraced(false);
    this.history.selection.removeElement(element);
    // Virtual elements are unlinked and taken off the ports but are not removed from the kernel.
    if (!element.isVirtual())
    {
      this.kernel.removeElement(element, this);
    }
    this.ports.remove(element);
    notifyElementChanged(element, elementName);
    return true;
  }

  public void clearConstruction() {
    // the hardware board is read from the file too
    if (this.overlay != null)
      this.overlay.reset();
    this.kernel.reset();
    this.ports.clearViews();
  }

  public void clearCurrentState()
  {
    this.kernel.clearPending();
  }

  public void flushAll() {
    for (int i = 0; i < this.ports.size(); i++) {
      drawAllElements(this.ports.getView(i));
    }
    viewRefresher.refresh(this);
  }

  public void drawAllElements(BaseViewPort port) {
    for (int i = 0; i < this.kernel.elements.size(); i++) {
      drawElement(this.kernel.elements.elementAt(i), port);
    }

    if ((port instanceof TextPort))
      ((TextPort)port).refreshText();
  }

  public void drawElement(PGElement element, BaseViewPort port) {
    boolean outsideMacro = !element.isInMacro();
    // In-macro elements are drawn only once they are fixed. Drawing sets fixed, so an element
    // stays drawable after its first draw.
    if ((element.fixed) || (outsideMacro)) {
      port.prepare(element);

      port.draw(element, this);

      element.fixed = true;
    }
  }

  public void closePort(BaseViewPort port)
  {
    logger.debug("Closing port " + port);
    this.history.prune(port);
    this.ports.removeView((DrawContext) port);
  }

  public boolean isDirty() {
    return needsSave() || (this.kernel.selectionPending) || ((this.overlay != null) && (this.overlay.isModified()));
  }
  public void writeApplet(PrintWriter writer, boolean exercise) {
    // One applet tag is written per port. The autostart and animation-controller parameters appear
    // only when they differ from their defaults (off and shown).
    for (int i = 0; i < this.ports.size(); i++) {
      BaseViewPort port = this.ports.getView(i);
      writer.println("<applet code     = \"de.telnetec.CindyApplet\"");
      writer.println("        archive = \"cindyrun.jar\"");
      writer.println("        width    = " + port.getWidth());
      writer.println("        height   = " + port.getHeight() + ">");
      writer.println("<param name=kernelID value=\"" + this.kernelID + "\">");

      String portName = port.getViewPortName();
      if (exercise)
        writer.println("<param name=exercise  value=\"true\">");
      if (Preferences.getBoolean("cinderella.autostartAnimations")) {
        writer.println("<param name=autostart value= \"true\">");
      }
      if (!Preferences.getBooleanOrDefault("cinderella.showAnimationController", true)) {
        writer.println("<param name=showanimcontroller value= \"false\">");
      }

      writer.println("<param name=viewport value=\"" + portName + "\">");
      writer.println("<param name=filename value=\"" + this.kernel.currentTool + "\">");

      writer.println("<param name=polar value= \"" + port.isPolar() + "\">");

      port.writeParams(writer);
      writer.println(Localizer.lookup("enableJava"));
      writer.println("</applet>");
    }
  }

  public void writeCaptureApplet(PrintWriter writer, String captureName) {
    for (int i = 0; i < this.ports.size(); i++) {
      BaseViewPort port = this.ports.getView(i);
      writer.println("<applet code     = \"de.telnetec.CindyApplet\"");
      writer.println("        archive = \"cindyrun.jar\"");
      writer.println("        width    = " + port.getWidth());
      writer.println("        height   = " + port.getHeight() + ">");
      writer.println("<param name=kernelID value=\"" + this.kernelID + "\">");
      String portName = port.getViewPortName();
      writer.println("<param name=viewport value=\"" + portName + "\">");
      writer.println("<param name=capturename value=\"" + captureName + "\">");
      writer.println("<param name=polar value= \"" + port.isPolar() + "\">");
      writer.println("<param name=width value= \"" + port.getWidth() + "\">");
      writer.println("<param name=height value=\"" + port.getHeight() + "\">");
      port.writeParams(writer);
      writer.println(Localizer.lookup("enableJava"));
      writer.println("</applet>");
    }
  }

  /**
   * Brings every element up to date before the construction is written to a file.
   */
  public void prepareForSave() {
    this.kernel.recomputeAll();
  }

  /**
   * What a page exported from this construction offers in a mode control applet: the exercise
   * with its tools when the construction is an exercise, else null (no mode control).
   */
  public Exercise getEditorMode() {
    return getExercise().getStepCount() > 0 ? getExercise() : null;
  }

  /**
   * Reads the construction's file again as it was last saved; one never saved is emptied.
   */
  public void restart() {
    if (this.kernel.directory != null && this.kernel.currentTool != null) {
      FileOps.loadDocument(this, new java.io.File(this.kernel.directory, this.kernel.currentTool));
    } else {
      reset();
    }
  }

  public void writeAssignments(PrintWriter writer) {
    if (this.assignments != null)
      this.assignments.write(writer);
  }

  public void setColor(Complex index, Complex red, Complex green, Complex blue)
  {
    // Real parts are truncated to int. java.awt.Color rejects components outside 0–255 with
    // IllegalArgumentException.
    this.colorScheme.setColor((int)index.real, new Color((int)red.real, (int)green.real, (int)blue.real));
  }
  public void setBackgroundColor(Complex red, Complex green, Complex blue) {
    this.colorScheme.setBackground(new Color((int)red.real, (int)green.real, (int)blue.real));
  }

  public void setBlackColor(Complex red, Complex green, Complex blue) {
    this.colorScheme.setBlack(new Color((int)red.real, (int)green.real, (int)blue.real));
  }

  public void setHighlightColor(Complex red, Complex green, Complex blue) {
    this.colorScheme.setHighlight(new Color((int)red.real, (int)green.real, (int)blue.real));
  }

  public void saveState(PrintWriter writer) {
    ScriptWriter scriptWriter = new ScriptWriter(writer);
    scriptWriter.writeColor("kernel.setBackgroundColor", this.colorScheme.getBackground());
    scriptWriter.writeColor("kernel.setBlackColor", this.colorScheme.getBlack());
    scriptWriter.writeColor("kernel.setHighlightColor", this.colorScheme.getSelection());
    // All 22 table entries are compared with the bright defaults, and only the entries that differ
    // are written.
    for (int i = 0; i < 22; i++) {
      if (!this.colorScheme.colorTable[i].equals(ColorSource.BRIGHT_COLORS[i]))
        scriptWriter.writeIndexedColor("kernel.setColor", i, this.colorScheme.colorTable[i]);
    }
    if (getSelectedObjectValue() != null) {
      scriptWriter.beginObject("object", getSelectedObjectValue().getClass().getName());
      getSelectedObjectValue().accept(scriptWriter);
      scriptWriter.endObject();
    }

    Object toolbarVisible = Boolean.FALSE;
    // If the toolbar visibility cannot be evaluated, it counts as hidden and no toolbar script is
    // written.
    try
    {
      toolbarVisible = AppContext.getInstance().evaluate(AppContext.TOOLBAR_VISIBLE, null);
    }
    catch (UnsupportedAttributeException e)
    {
    }
    if (((Boolean)toolbarVisible).booleanValue()) {
      ToolbarFactory.writeToolbarScript(writer, "top", getToolbarIdent("top"), this);
    }

    // Ports are written last, one object per port, keyed by their identifier.
    for (int j = 0; j < this.ports.size(); j++) {
      BaseViewPort port = this.ports.getView(j);
      scriptWriter.beginObject("port", port.getIdentifier());
      port.save(scriptWriter);
      scriptWriter.endObject();
    }
  }

  public void loadToolbar(Complex number, StringPGPair name, StringPGPair tools) {
    ToolbarFactory.registerLoadedToolbar(this, (int)number.getReal(), name.text, tools.text);
  }
  public void loadMetaToolbar(StringPGPair name, StringPGPair ident) {
    setToolbarIdent(name.text, ident.text, true);
  }

  public static Object createInstance(String name, String prefix) {
    logger.debug(name);
    Object created = null;
    try {
      // The second argument is a prefix joined directly to the name, so ("Foo", "a.b.") loads
      // "a.b.Foo". Any failure returns null.
      Class loadedClass = Class.forName(prefix.concat(name));

      try
      {
        created = loadedClass.newInstance();
      } catch (InstantiationException e) {
        e.printStackTrace();
      } catch (IllegalAccessException e) {
        e.printStackTrace();
      }
    } catch (ClassNotFoundException e) {
      logger.debug("Did not find instance for " + name, e);
    }
    return created;
  }

  public void showStatus(String message) {
    // The status line is used unless running restricted. Otherwise the message goes to the applet
    // context, if there is an applet.
    if ((this.statusLine != null) && (!Preferences.isRestricted()))
      this.statusLine.setValue(message);
    else if (this.applet != null)
      this.applet.getAppletContext().showStatus(message);
  }

  public void toggleRendezvous()
  {
    if (!Settings2.java2DAvailable) {
      return;
    }

    // The JmDNS instance is created once and kept. If creating it fails, nothing else happens.
    if (this.rz == null)
      try {
        this.rz = new JmDNS();
      } catch (IOException e) {
        logger.error("could not create Rendezvous", e);
      }
    if (this.rz == null) return;
    // With comm enabled, each call toggles the server. Starting it advertises the server's bound
    // local port, so the server is started before it is registered.
    if (Preferences.getBoolean("cinderella.comm")) {
      if (this.collabServer == null) {
        this.collabServer = new CommServer(this.kernelID);
        this.collabServer.start();
        try {
          this.rz.registerService(new ServiceInfo("_cindycollab._tcp.local.", "My Construction", this.collabServer.getServerSocket().getLocalPort(), "Cinderella construction"));
        }
        catch (IOException e) {
          e.printStackTrace();
        }
      } else {
        this.collabServer.disconnectAll();
        this.collabServer.close();
        this.rz.unregisterAllServices();
        this.collabServer = null;
      }
    }
  }

  public CommServer getCollabServer() {
    return this.collabServer;
  }

  /** The same as toggleRendezvous: starts or stops sharing this construction. */
  public void toggleConnection() {
    toggleRendezvous();
  }

  /** The sharing server, or null while this construction is not shared. */
  public CommServer getServer() {
    return this.collabServer;
  }

  /**
   * The sharing server; it is started (without announcing it) when it is not running, so that a
   * connection made to another program has a server that sends this construction's changes.
   */
  public CommServer openServer() {
    if (this.collabServer == null) {
      this.collabServer = new CommServer(this.kernelID);
      this.collabServer.start();
    }
    return this.collabServer;
  }

  /** The connections to the other programs: the sharing server, started when needed. */
  public CommServer getConnection() {
    return openServer();
  }

  /** Sends one command line to the connected programs, if this construction is shared. */
  public void sendCommand(String command) {
    if (this.collabServer != null)
      this.collabServer.broadcast(command);
  }

  /** The same as writeCaptureApplet: the page that replays a capture file. */
  public void writeCaptureHtml(PrintWriter writer, String captureName) {
    writeCaptureApplet(writer, captureName);
  }

  /** Deletes the selected elements and their dependants (the Edit menu's Delete). */
  public void deleteSelection() {
    deleteSelected();
  }

  public void deleteSelected() {
    if (deleteElements(this.kernel.getSelection())) {
      Dialogs.showMessage(Localizer.lookup("deleteImportantTitle"), Localizer.lookup("deleteImportantMsg"), true, null, JOptionPane.WARNING_MESSAGE);
    }
  }

  public boolean deleteElements(AbstractList toDelete) {
    boolean vetoed = false;
    this.kernel.elements.unselectAll();

    for (int j = toDelete.size() - 1; j > -1; j--) {
      ((PGElement)toDelete.get(j)).setPersistent(true);
    }

    // markMovable may widen the marked set beyond the elements passed in. The loop below works on
    // the marked set, not on the argument.
    this.kernel.markMovable();
    Vector marked = this.kernel.elements.getMarked();
    Vector names = new Vector();
    // Walks backwards so removing a vetoed element at index i leaves the unvisited lower indices
    // unchanged. Names go in at the front, so names ends in the same order as marked.
    // For example, with marked [a,b,c] and b vetoed, you get elements [a,c] and names [a,c].
    for (int i = marked.size() - 1; i > -1; i--) {
      PGElement element = (PGElement)marked.elementAt(i);
      String elementName = element.name;
      if (!removeElement(element)) {
        vetoed = true;
        marked.removeElement(element);
      } else {
        names.insertElementAt(elementName, 0);
      }
    }
    // Undo is recorded only when at least one element was really removed. The return value reports
    // whether any element was vetoed, not whether anything was deleted.
    if (!marked.isEmpty()) {
      DeleteElementsCommand command = new DeleteElementsCommand(this, marked, names);
      this.history.push(command);
    }
    this.ports.refreshAll();
    viewRefresher.refresh(this);
    return vetoed;
  }

  public PGElement createOutput(Algorithm algorithm, PGElement[] inputs, boolean visible) {
    return createOutputAt(algorithm, inputs, 0, visible);
  }

  public PGElement createOutputAt(Algorithm algorithm, PGElement[] inputs, int index, boolean visible) {
    algorithm.setGeometry(this.kernel.getGeometry());
    algorithm.setInputs(inputs);
    algorithm.createOutputs();
    algorithm.compute();

    algorithm.updateOutputs();
    algorithm.finish();
    return finishOutput(algorithm, index, visible, null);
  }

  public PGElement[] createAllOutputs(Algorithm algorithm, PGElement[] inputs, boolean visible) {
    algorithm.setGeometry(this.kernel.getGeometry());
    algorithm.setInputs(inputs);
    algorithm.createOutputs();
    algorithm.compute();

    algorithm.updateOutputs();
    algorithm.finish();
    PGElement[] outputs = new PGElement[algorithm.getOutput().length];
    for (int i = 0; i < algorithm.getOutput().length; i++) {
      outputs[i] = finishOutput(algorithm, i, visible, null);
    }
    return outputs;
  }

  public PGElement createHiddenOutput(Algorithm algorithm, PGElement[] inputs, boolean visible) {
    return createHiddenOutputAt(algorithm, inputs, 0, visible);
  }

  public PGElement createHiddenOutputAt(Algorithm algorithm, PGElement[] inputs, int index, boolean visible) {
    algorithm.setGeometry(this.kernel.getGeometry());
    algorithm.setInputs(inputs);
    algorithm.createOutputs();
    algorithm.compute();

    algorithm.updateOutputs();
    algorithm.finish();
    for (int i = 0; i < algorithm.getOutput().length; i++) {
      // Every output of the algorithm is flagged neverShown, not just the one at index.
      // registerElement then keeps them out of the ports.
      algorithm.getOutput()[i].neverShown = true;
    }
    PGElement output = finishOutput(algorithm, index, visible, null);
    return output;
  }

  public PGElement createOutputFrom(PGElement element, int index, boolean visible) {
    return finishOutput(element.algorithm, index, visible, null);
  }

  private PGElement finishOutput(Algorithm algorithm, int index, boolean visible, StrokeSequence strokes) {
    PGElement output = algorithm.getOutput()[index];
    if (!visible) output.setInMacroFlag(true);
    if (strokes != null) {
      output.setScribbleAndAnimate(strokes.toPath(), null);
    }
    PGElement kept = addElement(output);
    // Hidden outputs are made invisible only after addElement. addElement skips its visibility
    // defaulting for in-macro elements, so the 0 set here stays.
    if ((!visible) && (output.getAppearance() != null)) output.getAppearance().setVisibility(0);
    return kept;
  }

  public void initSketchpad() {
    if (this.overlay == null) {
      this.overlay = new CircuitPanel(this);
      this.overlay.theme = this.colorScheme;
    }
  }

  public void initHelper() {
    if (this.helper == null) {
      this.helper = new PhysicsMeterDialog();
      this.helper.init(this);
    }
  }

  public void attach(Object object) {
    if ((object instanceof BaseViewPort)) {
      // a view read from a file joins this construction before its window opens
      addPort((BaseViewPort)object);
      AppContext app = AppContext.getInstance();
      if (app != null)
        app.openPort((BaseViewPort)object, this);
    }
    if ((object instanceof GraphAlgorithm)) {
      // This acts on the selectedObject field, not on the argument, so setSelectedObject must have
      // run first.
      this.selectedObject.start();
      this.selectedObject.update();
      setToolbarIdent("top", "magic.graphalgorithm", true);
    }
  }
  public void detach(Object object) {
    if ((object instanceof GraphAlgorithm)) {
      setSelectedObject((GraphAlgorithm)object);
      this.selectedObject.update();
    }
  }

  public static boolean isRegistryEmpty() {
    return kernelRegistry.size() == 0;
  }

  /**
   * The views are detached before the ports are disposed. The kernel is reset only after the ID
   * has left the registry.
   */
  public void unregister() {
    SwingUtil.disposeAll();
    if (this.collabServer != null) {
      this.collabServer.disconnectAll();
      this.collabServer.close();
      this.collabServer = null;
    }
    if (this.rz != null) {
      this.rz.unregisterAllServices();
      this.rz.close();
      this.rz = null;
    }
    detachViews();
    this.simulation.dispose();
    this.ports.clearViews();
    System.out.println("unregister " + this.kernelID);
    kernelRegistry.remove(this.kernelID);
    this.kernel.reset();
    PageList.releaseInstance(this);
  }

  public void setAcc(Complex acceleration) {
    // The real part is truncated to an int; setSpeed keeps the double.
    this.moveMode.setAcceleration((int)acceleration.real);
  }

  public void setFrames(Complex frames) {
    this.moveMode.setFrames((int)frames.real);
  }

  public void setSpeed(Complex speed) {
    this.moveMode.setSpeed(speed.real);
  }

  public ScriptAssignments getAssignments() {
    if (this.assignments == null) {
      logger.debug("CREATE ASSIGNMENTS");
      this.assignments = new ScriptAssignments(this);
      addElementObserver(new ElementObserverAdapter() {
        public void constructionChanged(Construction changedConstruction) {
        }
      });
    }
    return this.assignments;
  }

  public void setScript(StringPGPair script) {
    // Each '§' in the stored value stands for a line break in the script.
    String source = script.text.replace('§', '\n');
    logger.warn("LOADING SCRIPT VIA setScript");
    getAssignments().addScriptFromUi(source, null, "Draw", "de.telnetec.geometry.formula.CindyScriptCompiler");

    this.assignments.fireOccasion(1);
  }

  public void newScript(StringPGPair name, StringPGPair description)
  {
    this.scriptBuffer = new StringBuffer();
    this.compilerName = "de.telnetec.geometry.formula.CindyScriptCompiler";
    this.scriptName = name.text;
    // An empty description is stored as null, and the caller's pair is modified as well.
    if ("".equals(description.text))
      description.text = null;
    this.scriptDescription = description.text;
  }

  public void newScript() {
    newScript(new StringPGPair("Draw"), new StringPGPair(""));
  }

  public void setCompiler(StringPGPair compiler) {
    this.compilerName = compiler.text;
  }

  public void appendScript(StringPGPair line) {
    this.scriptBuffer.append(line.text);
    this.scriptBuffer.append("\n");
  }

  /**
   * Requires newScript first, because scriptBuffer is dropped afterwards. A script named
   * "customActionScripts" makes refreshKernel notify the application listeners.
   */
  public void endScript() {
    String source = this.scriptBuffer.toString();
    getAssignments().addScriptFromUi(source, this.scriptDescription, this.scriptName, this.compilerName);

    this.assignments.fireOccasion(1);
    if (this.scriptName.equals("customActionScripts"))
      this.customActionsDirty = true;
    this.scriptBuffer = null;
  }

  public static Dispatcher getInstance(String id)
  {
    // Holding the registry lock makes concurrent callers with the same ID get one instance. The
    // constructor registers itself inside this lock.
    synchronized (kernelRegistry) {
      Dispatcher dispatcher = (Dispatcher)kernelRegistry.get(id);
      if (dispatcher == null)
        dispatcher = new Dispatcher(id);
      return dispatcher;
    }
  }

  public String getScriptSource()
  {
    return this.scriptSource;
  }

  public void setSelectedElement(PGElement element) {
    this.selectedElement = element;
  }

  public void setViewport(Vec point, BaseViewPort port)
  {
    // translation always holds the negation of the last viewport vector, while viewBounds keeps it
    // unchanged.
    this.translation.assign(point).flipSign();

    this.viewBounds.assign(point);
    this.currentPort = port;
  }

  public void setLabel(String key) {
    this.label = key;
  }

  /**
   * The buffer is reset only on the transition from closed to open. Repeated calls keep the
   * drawing already collected.
   */
  public void openBuffer() {
    if (!this.bufferOpen) {
      this.drawBuffer.reset();
    }
    this.bufferOpen = true;
  }

  /**
   * This marks a redraw as pending. flushPending later fires occasion 2, commits and redraws the
   * ports, and closes the buffer.
   */
  public void finishScript(int occasion) {
    openBuffer();
    this.drawBuffer.setDispatcher(this);
    getAssignments().fireOccasion(occasion);

    this.redrawPending = true;
  }

  /**
   * Does nothing unless finishScript has marked a redraw since the last flush.
   */
  public void flushPending()
  {
    if (this.redrawPending) {
      openBuffer();
      getAssignments().fireOccasion(2);
      this.ports.flushAll();
      this.ports.refreshAll();
      this.redrawPending = false;
      this.bufferOpen = false;
    }
  }

  public void loadMenus(boolean visible, String menuName) {
    String mainMenu = Preferences.getMenuDefault("cinderella.menu.", menuName);
    String fileMenu = Preferences.getMenuDefault("cinderella.file.menu.", menuName);
    String helpMenu = Preferences.getMenuDefault("cinderella.help.menu.", menuName);
    String editMenu = Preferences.getMenuDefault("cinderella.edit.menu.", menuName);
    // A missing property leaves the previous menu array in place.
    if (mainMenu != null) this.menuItems = this.functionLoader.create(mainMenu, visible);
    if (fileMenu != null) this.fileMenuItems = this.functionLoader.create(fileMenu, visible);
    if (helpMenu != null) this.helpMenuItems = this.functionLoader.create(helpMenu, visible);
    if (editMenu != null) this.editMenuItems = this.functionLoader.create(editMenu, visible);
  }

  public void updateFirstPort(PGElement element) {
    if (this.ports.size() == 0) return;
    this.ports.getView(0).repaintElement(element);
  }

  /**
   * Named outputs are taken out of the given table and off the ports and returned as name/element
   * pairs. Every output, named or not, is removed from the kernel.
   */
  public Vector collectOutputs(Vector algorithms, Hashtable names) {
    Vector pairs = new Vector();
    for (int i = 0; i < algorithms.size(); i++) {
      PGElement[] outputs = ((Algorithm)algorithms.elementAt(i)).getOutput();
      for (int j = 0; j < outputs.length; j++) {
        PGElement output = outputs[j];
        if (output.name != null) {
          names.remove(output.name);
          pairs.add(new StringPGPair(output.name, output));

          this.ports.remove(output);
        }
        this.kernel.removeElement(output, this);
      }
    }
    return pairs;
  }
  /**
   * The old algorithm is unhooked, updated and stopped before the new one is hooked in. The
   * kernel's point and line attachment is adjusted from what the old and new algorithms use.
   */
  public void setSelectedObject(GraphAlgorithm algorithm) {
    if (this.selectedObject != null) {
      removeElementObserver(this.selectedObject);
      this.selectedObject.update();
      this.selectedObject.stop();
    }
    GraphAlgorithm previous = this.selectedObject;
    this.selectedObject = algorithm;

    if (this.selectedObject != null)
      addElementObserver(this.selectedObject);
    // While selectionPending is true, needsSave reports false and isDirty reports true.
    this.kernel.selectionPending = true;
    if (algorithm != null) {
      algorithm.setDispatcher(this);
      if (previous != null) {
        if ((previous.usesPoints()) && (!algorithm.usesPoints()))
        {
          this.kernel.convertEdgesToDirected(algorithm);
        }
        if ((previous.usesLines()) && (!algorithm.usesLines()))
        {
          this.kernel.convertEdgesToUndirected(algorithm, this);
        }
        // The kernel modes are reset only when leaving interaction 1 or 2 for interaction 0.
        if (((previous.getInteraction() == 1) || (previous.getInteraction() == 2)) && (algorithm.getInteraction() == 0))
        {
          this.kernel.restoreSpecialVertices();
        }

        this.kernel.addDependentEdges(this);
      }
      else if ((algorithm.usesPoints()) && (!algorithm.usesLines()))
        this.kernel.convertEdgesToUndirected(algorithm, this);
      else if ((!algorithm.usesPoints()) && (algorithm.usesLines())) {
        this.kernel.convertEdgesToDirected(algorithm);
      }

      algorithm.start();
      algorithm.update();
    } else {
      this.kernel.addDependentEdges(this);
    }
    if (algorithm != null) {
      this.kernel.writeVertices(algorithm);
      this.kernel.writeEdges(algorithm);
    }

    notifyPortListeners();
  }

  public GraphAlgorithm getSelectedObjectValue() {
    return this.selectedObject;
  }

  public void removeCursorListener(ValueListener listener) {
    // The listener receives null before it is dropped.
    listener.onUpdate(null);
    this.portListeners.remove(listener);
  }

  /**
   * The listener is called at once with the current algorithm and is added only once.
   */
  public void addCursorListener(ValueListener listener) {
    listener.onUpdate(this.selectedObject);
    if (!this.portListeners.contains(listener))
      this.portListeners.add(listener);
  }

  private void notifyPortListeners()
  {
    Iterator it = this.portListeners.iterator();
    while (it.hasNext()) {
      ((ValueListener)it.next()).onUpdate(this.selectedObject);
    }
  }

  public void resetSelection() {
    this.kernel.selectArray(PGElement.NO_ELEMENTS);
  }

  /** Counted up each time the animations start (the animation controller does). */
  public int modeChanges;

  /** Shows the control over every view (the animation controller's buttons). */
  public void addDrawable(OverlayControl control) {
    for (int i = 0; i < this.ports.size(); i++)
      this.ports.getView(i).addOverlay(control);
  }

  public void removeDrawable(OverlayControl control) {
    for (int i = 0; i < this.ports.size(); i++)
      this.ports.getView(i).removeOverlay(control);
  }

  public void addHandler(Drawable2 drawable) {
    this.ports.addListener(drawable);
  }
  public void removeHandler(Drawable2 drawable) {
    this.ports.removeListener(drawable);
  }

  /**
   * Before a construction text is read into the construction (paste, macro buttons): the views
   * wait until rebuild.
   */
  public void lockDisplay() {
    this.suspended = true;
  }

  /**
   * After reading into the construction from the given view: the new elements are moved off
   * the elements they cover in that view, and the view is redrawn.
   */
  public void refreshFor(DrawContext port) {
    if (port != null) {
      attachPort(port);
      viewRefresher.notifyPort(port);
    }
  }

  /**
   * Recomputes the whole construction, ends a lockDisplay and redraws every view.
   */
  public void rebuild() {
    this.kernel.recomputeAll();
    this.kernel.refreshAll();
    this.suspended = false;
    viewRefresher.refresh(this);
  }

  /** The same as rebuild. */
  public void refresh() {
    rebuild();
  }

  /** The script compiler of the given class name; the same as getCompiler. */
  public EditorMode loadEngine(String name) {
    return getCompiler(name);
  }

  /** The script compiler of the given class name; the same as getCompiler. */
  public EditorMode getModule(String name) {
    return getCompiler(name);
  }

  /**
   * A tool button made from a construction script: the script becomes a custom action of
   * the tool bars under the given name.
   */
  public void addMacroButton(String source, String name) {
    addCustomAction(source, name);
  }

  /**
   * A script text as one line: every run of white space becomes one blank, and the ends are
   * trimmed. Custom action scripts are found by it (ScriptAssignments.findCustomScript).
   */
  public static String normalizeName(String text) {
    if (text == null) return "";
    return text.trim().replaceAll("\\s+", " ");
  }

  public void refreshView() {
    this.kernel.refreshAll();
  }
  public void attachPort(BaseViewPort port) {
    this.kernel.relocateOverlapping((DrawContext) port);
  }

  /**
   * Compilers are created lazily on the first lookup. An unknown name returns null.
   */
  public EditorMode getCompiler(String name) {
    if (this.compilersByName == null) {
      initCompilers();
    }
    return (EditorMode)this.compilersByName.get(name);
  }

  public ArrayList getCompilers()
  {
    if (this.compilers == null)
      initCompilers();
    return this.compilers;
  }

  /**
   * Requires setViewport to have set currentPort. The result is in screen pixels and is positive
   * when viewBounds lies to the right of the point.
   */
  public int horizontalDistance(Vec point) {
    Vector2D pointOnScreen = new Vector2D();
    Vector2D viewBoundsOnScreen = new Vector2D();
    this.currentPort.transform.toScreen(point, pointOnScreen);
    this.currentPort.transform.toScreen(this.viewBounds, viewBoundsOnScreen);
    return (int)(viewBoundsOnScreen.xCoord - pointOnScreen.xCoord);
  }

  public int verticalDistance(Vec point) {
    Vector2D pointOnScreen = new Vector2D();
    Vector2D viewBoundsOnScreen = new Vector2D();
    this.currentPort.transform.toScreen(point, pointOnScreen);
    this.currentPort.transform.toScreen(this.viewBounds, viewBoundsOnScreen);
    // Screen y grows downwards, so the sign is flipped. The result is positive when viewBounds
    // lies above the point.
    return (int)(-viewBoundsOnScreen.yCoord + pointOnScreen.yCoord);
  }

  public double getViewX()
  {
    // normalize changes viewBounds in place, so later distance calls use the normalized vector.
    this.viewBounds.normalize();
    return this.viewBounds.real1;
  }

  public double getViewY() {
    this.viewBounds.normalize();
    return this.viewBounds.real2;
  }

  public BaseViewPort getCurrentPort() {
    return this.currentPort;
  }

  /**
   * Before a file replaces the construction: a changed construction may be saved first; false
   * when the user cancels.
   */
  public boolean shouldLoad() {
    return FileOps.askSaveBeforeClose("load", this, null) != 0;
  }

  public boolean needsSave() {
    return (!this.kernel.selectionPending) && (this.kernel.modified);
  }

  /**
   * Removing the last owner unregisters this dispatcher and frees its kernel ID.
   */
  public boolean removeOwner(Object owner) {
    this.owners.remove(owner);
    if (this.owners.isEmpty()) {
      unregister();
      return true;
    }
    return false;
  }

  public void addOwner(Object owner) {
    if (!this.owners.contains(owner))
      this.owners.add(owner);
  }

  /**
   * A view without a window that pictures this construction (the icon of a macro tool, api
   * Main.getConstructionAsEuclideanImage): it becomes one of the views, keeping the colours it was
   * attached with, and holds every element, so that it can frame and draw them.
   */
  public void addOwner(BaseViewPort port) {
    this.ports.addView((DrawContext) port);
    port.setDispatcher(this);
    drawAllElements(port);
  }

  /**
   * Names other than "top" and "bottom" return null here, but setToolbarIdent throws for them.
   */
  public String getToolbarIdent(String name) {
    String ident = null;
    if (name.equals("top")) {
      ident = this.topIdent;
    }
    else if (name.equals("bottom")) {
      ident = this.bottomIdent;
    }
    return ident;
  }

  public void setToolbarIdent(String name, String ident, boolean store) {
    System.out.println("value = " + ident);
    if (name.equals("top"))
      this.topIdent = ident;
    else if (name.equals("bottom"))
      this.bottomIdent = ident;
    else
      throw new IllegalArgumentException("unknown toolbar");
    // When the flag is set, the ident is stored and becomes the default for the next Dispatcher.
    if (store)
      Preferences.setValue("cinderella.curtoolbarident." + name, ident);
  }

  /**
   * Every macro is followed by a semicolon, including the last. Two scripts give
   * "actions.MacroButton(…);actions.MacroButton(…);".
   */
  public String buildCustomActionMacros() {
    StringBuffer macros = new StringBuffer();
    ArrayList scripts = getAssignments().getScripts("customActionScripts");
    for (int i = 0; i < scripts.size(); i++) {
      macros.append(wrapMacroButton(((Script)scripts.get(i)).getSource()));
      macros.append(";");
    }
    return macros.toString();
  }

  public static String wrapMacroButton(String source) {
    return "actions.MacroButton(" + FileOps.quoteString(source) + ")";
  }

  public void setDispatcherToolbar(StringPGPair macros)
  {
  }

  public void addCustomAction(String source, String name) {
    getAssignments().addScript("de.telnetec.parser.CdyCompiler", name, "customActionScripts", source);

    AppContext.getInstance().refreshMenus();
  }

  public void onCustomAction(String source, String name)
  {
    AppContext.getInstance().refreshMenus();
  }

  public String appendFileName(String title) {
    String fileName = getFileName();
    return title.concat(" - ").concat(fileName);
  }

  public String getFileName() {
    String fileName = this.kernel.currentTool;
    if (fileName == null) {
      fileName = Localizer.lookup("nofile");
    }
    return fileName;
  }

  public void addDispatcherListener(DispatcherListener listener) {
    this.loadListeners.add(listener);
  }

  public void removeDispatcherListener(DispatcherListener listener) {
    this.loadListeners.remove(listener);
  }

  public void flushLoadListeners() {
    for (int i = 0; i < this.loadListeners.size(); i++)
      ((DispatcherListener)this.loadListeners.elementAt(i)).dispatcherChanged(this);
  }

  public String getMacroName()
  {
    return this.macroName;
  }

  public void setMacroName(StringPGPair name) {
    System.out.println("macroname = " + name);
    this.macroName = name.text;
  }

  public String getMacroTooltip() {
    return this.macroTooltip;
  }

  public void setMacroTooltip(StringPGPair tooltip) {
    this.macroTooltip = tooltip.text;
  }
  public void flushHistory() {
    getModeState().reset();
  }

  public void addHistoryEntry(ExerciseStep2 step) {
    getModeState().addStep(step);
  }

  public void redrawElement(PGElement element) {
    for (int i = 0; i < this.ports.size(); i++)
      drawElement(element, this.ports.getView(i));
  }

  public boolean isInMenus(CindyFunction function)
  {
    return (containsFunction(function, this.editMenuItems)) || (containsFunction(function, this.fileMenuItems)) || (containsFunction(function, this.menuItems)) || (containsFunction(function, this.helpMenuItems));
  }

  /**
   * Null entries are skipped, and matching is by key rather than identity. The array itself must
   * not be null.
   */
  private boolean containsFunction(CindyFunction function, CindyFunction[] functions) {
    for (int i = 0; i < functions.length; i++) {
      CindyFunction entry = functions[i];
      if ((entry != null) && (entry.getKey().equals(function.getKey())))
      {
        return true;
      }
    }
    return false;
  }

  public ElementSet getFunctionRegistry() {
    return getModeState().getSelection();
  }

  public void setSelectionCollection(Collection selection) {
    getModeState().setSelection(selection);
  }

  public void setPrintScale(int unit) {
    // Cases 0 and 1 share a factor. Case 2 is one tenth of it, and any other value leaves the
    // scale unchanged.
    switch (unit) {
    case 0:
    case 1:
      this.ports.printScale = 0.39370078740157477D;
      break;
    case 2:
      this.ports.printScale = 0.03937007874015748D;
      break;
    case 3:
      this.ports.printScale = 1.0D;
    }
  }

  public void refreshKernel() {
    // Once a custom-action script has been loaded, every refresh notifies the application
    // listeners instead of only repainting.
    if (this.customActionsDirty)
      AppFactory.notifyListeners();
    else
      viewRefresher.refresh(this);
  }

  // ---- the names the tools, the move tool and the scripts use

  /** The view refresher (viewRefresher), under the name the move tool uses. */
  public static ViewRefresher instance;

  /** The view refresher (viewRefresher), under the names the defining tools use. */
  public static ViewRefresher repainter;
  public static ViewRefresher interactionMode;

  /** The view refresher (viewRefresher), under the names the polygon tool and the zoom use. */
  public static ViewRefresher viewUpdater;
  public static ViewRefresher repaintManager;

  // ---- the elements an adding tool shows while the mouse is dragged

  /** Elements a tool shows before it adds them: the views draw them, the construction has them not. */
  private final Vector previews = new Vector();

  /**
   * Shows an element a tool is building. Each view draws it (its removeElement lays a drawable
   * over the view that clearSelection takes off again) until clearPreviews.
   */
  public void addPreview(PGElement element) {
    if (element == null || this.previews.contains(element)) return;
    this.previews.addElement(element);
    this.ports.removeElement(element);
  }

  /** The same as addPreview, as the single adding tools name it. */
  public void add(PGElement element) {
    addPreview(element);
  }

  /**
   * Brings the shown elements up to date, in the order they were shown (so an element follows
   * the points it is made of), and redraws the views.
   */
  public void repaintViews() {
    Vector done = new Vector();
    for (int i = 0; i < this.previews.size(); i++) {
      Algorithm algorithm = ((PGElement) this.previews.elementAt(i)).algorithm;
      if (algorithm != null && !done.contains(algorithm)) {
        done.addElement(algorithm);
        algorithm.update();
      }
    }
    viewRefresher.refresh(this);
  }

  /** The same as repaintViews. */
  public void update() {
    repaintViews();
  }

  /** The same as repaintViews. */
  public void recalculate() {
    repaintViews();
  }

  /** Takes the shown elements off the views again. */
  public void clearPreviews() {
    this.previews.removeAllElements();
    for (int i = 0; i < this.ports.size(); i++) {
      this.ports.getView(i).clearSelection();
    }
    viewRefresher.refresh(this);
  }

  /** The same as clearPreviews. */
  public void refreshAll() {
    clearPreviews();
  }

  /** The same as clearPreviews. */
  public void flush() {
    clearPreviews();
  }

  /** Adds the element to the construction (addElement) and returns the element kept there. */
  public PGElement registerElement(PGElement element) {
    return addElement(element);
  }

  /** The first output of the algorithm made from the inputs is added (createOutput). */
  public PGElement addAlgorithm(Algorithm algorithm, PGElement[] inputs, boolean visible) {
    return createOutput(algorithm, inputs, visible);
  }

  /** Takes the element out of the construction (removeElement). */
  public boolean remove(PGElement element) {
    return removeElement(element);
  }

  /** Draws the elements of the construction in every view: those added by instantiate too. */
  public void updateView() {
    flushAll();
  }

  /**
   * After a construction was read in: the elements' showing state (refreshView), then their
   * drawables in every view (flushAll).
   */
  public void updatePorts() {
    refreshView();
    flushAll();
  }

  /** The user changes the construction by hand (a rename): it needs saving afterwards. */
  public void beginChange() {
    this.kernel.modified = true;
  }

  /** The same as setStatus. */
  public void showMessage(String message) {
    setStatus(message);
  }

  /** The script compiler of the given class name (getCompiler). */
  public EditorMode createNode(String name) {
    return getCompiler(name);
  }

  /** The exercise whose tools an exercise page offers (getExercise). */
  public Exercise getScene() {
    return getExercise();
  }

  /** The picker (selectionManager), under the names the defining tools use. */
  public PointConstructor selector;
  public PointConstructor constructor;

  /** The appearance defaults of new elements (actionHandler), as the defining tools name them. */
  public AppearanceDefaults idSource;
  public AppearanceDefaults defaultStyle;

  /** Builds the first output of the algorithm from the inputs and adds it (createOutput). */
  public PGElement construct(Algorithm algorithm, PGElement[] inputs, boolean visible) {
    return createOutput(algorithm, inputs, visible);
  }

  /** Moves elements for the tools and animations; other moves wait while one is dragged. */
  public ElementMover mover = new ElementMover(this);

  /** The registered tickers of the construction (TickState). */
  public final Vector tickRegistry = new Vector();

  /** Set while a Python script sleeps. */
  public boolean sleeping;

  /** Prepares Python interpreters of this kernel, or null. */
  public JythonSetup jythonSetup;

  public JythonSetup getJythonSetup() {
    return this.jythonSetup;
  }

  /** Where script output and errors go: the script console (the assignments). */
  public ScriptAssignments getOutput() {
    return getAssignments();
  }

  /** The occasion whose scripts are running, such as "Mouse down". */
  public String getEventType() {
    return getAssignments().getOccasion();
  }

  public double getMouseXHom() {
    return getViewX();
  }

  public double getMouseYHom() {
    return getViewY();
  }

  /** The view of the last pointer event. */
  public DrawContext getPort() {
    return (DrawContext) this.currentPort;
  }

  /** The pointer moved to position in the view port (setViewport). */
  public void update(Vec position, DrawContext port) {
    setViewport(position, port);
  }

  /** A key was typed in a view (setLabel). */
  public void appendKey(String key) {
    setLabel(key);
  }

  /** The element of the handler was put at a new place: its dependents follow. */
  public void notifyMoved(ElementHandler handler) {
    this.kernel.registerHandler(handler);
  }

  public void handleMoved(ElementHandler handler) {
    notifyMoved(handler);
  }

  public void setStatus(String message) {
    showStatus(message);
  }

  /** setStatus, as the quadrilateral tool names it. */
  public void setStatusText(String message) {
    setStatus(message);
  }

  public Construction getKernel() {
    return this.kernel;
  }

  /** Frames of the views are drawn on the render thread; tasks run after the frames asked for. */
  public static final RenderQueue renderQueue = new RenderQueue();

  /** Elements are about to be read from a text into the construction (beginBatch). */
  public void beginUpdate() {
    this.kernel.beginBatch();
  }

  /** The text is read: the construction is brought up to date and the views are redrawn. */
  public void endUpdate() {
    this.kernel.endBatch();
    viewRefresher.refresh(this);
  }

  // ---- the names of the script editor window

  public EditorMode getCompilerByName(String name) {
    return getCompiler(name);
  }

  /** The script languages the editor offers (getCompilers). */
  public ArrayList getModes() {
    return getCompilers();
  }

  /** The window title with the file name (appendFileName). */
  public String translate(String title) {
    return appendFileName(title);
  }

  public void addListener(DispatcherListener listener) {
    addDispatcherListener(listener);
  }

  /** A custom action script (addCustomAction). */
  public void storeScript(String source, String name) {
    addCustomAction(source, name);
  }

  /** The view a script ran in, kept as setViewport keeps the view of the pointer. */
  public void setContext(DrawContext port) {
    this.currentPort = port;
  }

  /** The dispatcher as text (a script's value of it): its title. */
  public String getText() {
    return getTitle();
  }

  /** The title of the construction's window: its file name. */
  public String getTitle() {
    return getFileName();
  }

  static
  {
    logger = Logger.getLogger(Dispatcher.class);

    initialized = false;
    // The registry starts small because usually only a few kernels exist at once.
    kernelRegistry = new Hashtable(3, 0.75F);

    viewRefresher = new ViewRefresher();
    instance = viewRefresher;
    repainter = viewRefresher;
    interactionMode = viewRefresher;
    viewUpdater = viewRefresher;
    repaintManager = viewRefresher;
  }
}
