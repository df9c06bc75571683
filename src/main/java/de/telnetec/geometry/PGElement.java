/*
 * Base class for construction elements in a geometry program. It holds each element's flags,
 * dependency lists, computing algorithm, style and trace settings, and exposes its properties to
 * scripts. Script property names become integer codes in getAttributeCode; fillValue reads the
 * property for a code into a ScriptNode and applyValue writes one, and both pass codes they do not
 * handle to the CanvasRenderer behavior. A second path, keyed by Undoable attribute objects
 * (evaluateWith and runWith), serves the attributes built in the static block. saveTo and
 * writeAppearance emit script lines that call this class's own setters (setAppearance, traceOn,
 * traceParam, setUserAttribute and others), so reading the script back rebuilds the state. Many
 * setters end by calling algorithm.update, so an algorithm must be set before they run.
 */
package de.telnetec.geometry;

import app.ui.AttributeHelper;
import app.ui.BooleanParameter;
import app.ui.IndexedColorType;
import app.ui.CinderellaException;
import app.ui.Algorithm;
import app.ui.RangedProperty;
import app.ui.ValueOps;
import app.ui.Evaluable;
import app.ui.Container2;
import app.ui.TypedValue;
import app.ui.FileOps;
import app.ui.Undoable;
import app.ui.Value;
import app.ui.DrawContext;
import app.geometry.Finishable;
import app.ui.Task;
import app.ui.ElementHandler;
import app.ui.BoolValue;
import app.ui.ScriptNode;
import app.ui.InfluenceBlocker;
import app.ui.StyleSource;
import app.ui.Construction;
import app.ui.NullValue;
import app.ui.ListenerList;
import app.ui.ScriptWriter;
import app.ui.StyleProperties;
import app.ui.TracedLocus;
import app.ui.Preferences;
import app.ui.StringValue;
import app.ui.DrawableElement;
import app.ui.EndpointStyle;
import app.ui.ColorUtil;
import app.ui.ScriptValue;
import app.ui.CanvasRenderer;
import app.ui.ElementRegistry;
import app.ui.ComplexList;
import app.ui.NoSelectShape;
import app.ui.BasisPG;
import app.ui.ReadOnlyString;
import app.ui.AttributeContext;
import app.ui.Visitor;
import app.geometry.ColorSource;
import app.ui.GeometryModel;
import app.ui.ScriptableElement;
import app.ui.Vector2D;
import app.ui.Listener;
import app.ui.Scribble;
import app.ui.UnsupportedAttributeException;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.awt.Color;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public abstract class PGElement implements ScriptValue, ScriptableElement, Evaluable {
   /**
    * Read here only by needsRedraw, where a changed algorithm revision asks for a redraw only
    * while this is true.
    */
   public boolean visible;
   public boolean enabled;
   /**
    * When true, needsRedraw returns true whatever the revision, label size or scribble state.
    */
   public boolean forceRedraw;
   public boolean hidden;

   /**
    * Set by suppressCoords, and written back by saveTo as a suppressCoords() line.
    */
   public boolean coordsSuppressed;
   /**
    * Recomputed by refreshShowing and settable through script code 32 ("isshowing"). Dependent
    * elements read this stored value in their own refreshShowing.
    */
   public boolean showing;
   /**
    * Receives the script codes and names this class does not handle. It is also one entry of the
    * children cache.
    */
   private CanvasRenderer behavior;
   /**
    * Freehand strokes. While non-null and rendering is on in the appearance, needsRedraw always
    * returns true, and saveTo writes the strokes out.
    */
   public Scribble scribble;
   /**
    * Searched by hasTag, which casts every entry to String, so only strings may be stored here.
    */
   public Vector tags;

   /**
    * Its entries are joined into text by getParentNames.
    */
   public Vector parents;
   
   // Dependencies   
   public Vector children;
   /**
    * When set, its state value alone decides showing in refreshShowing; algorithm readiness and
    * input visibility are then ignored.
    */
   public InfluenceBlocker constraint;
   public InfluenceBlocker reference;
   /**
    * While true, setBehavior throws, so a renderer can only be swapped on an unselected element.
    */
   private boolean selected;
   public boolean fixed;
   /**
    * Makes setSelected do nothing. Set by neverShow and written back by saveTo.
    */
   public boolean neverShown;
   /**
    * Script code 14 ("trace"). When true, saveTo writes traceOn together with a traceParam line.
    */
   public boolean traced;
   public boolean marked;
   public boolean flagged;
   
   private boolean dirty;	

   // Bookkeeping
   
   public int ownerIndex;
   /**
    * Null until set. In that case getName gives "_" and toString gives "null". setElementMap
    * clears it when another element already holds the same name in the registry.
    */
   public String name;
   /**
    * Computes the element. Many methods call it with no null check; only setSelected guards
    * against null.
    */
   public Algorithm algorithm;
   /**
    * Starts as the shared StyleProperties.DEFAULT instance. writeAppearance compares by identity
    * and writes nothing while this field still refers to that instance.
    */
   public StyleProperties appearance;
   private boolean inMacro;

   /**
    * The same object is returned by getCoordSystem, getCoordinateSystem and getRenderHint.
    */
   public EndpointStyle coordSystem;
   
   /**
    * Trace length, step and alpha are set together by traceParam and written together by saveTo.
    * The constructor defaults are 100, 1 and 1.0.
    */
   public int traceLength;
   public int traceStep;
   public double alpha;

   /**
    * When non-null, getLabel returns it instead of name.
    */
   private String customLabel;
   
   private boolean prepared;
   private boolean persistent;

   /**
    * In the static block, the fourth constructor argument of each of these attributes (0, 107, 4,
    * 5, 120, 121, 159) equals a case label that evaluateWith and runWith switch on.
    */
   public static final Undoable LABEL_ATTR;
   public static final Undoable DESCRIPTION_ATTR;
   public static final Undoable APPEARANCE_ATTR;
   public static final Undoable VISIBILITY_ATTR;

   public static final Undoable FILL_COLOR_ATTR;
   public static final Undoable FILL_VISIBILITY_ATTR;
   public static final Undoable LINK_VISIBILITY_ATTR;

   /**
    * Holds only the label, description, appearance and visibility attributes. The fill and link
    * attributes are created but not added. The vector is static and shared, so changing it changes
    * the default list of every element.
    */
   public static Vector DEFAULT_ATTRIBUTES;
   /**
    * Built lazily by getChildren, or replaced by setBehavior.
    */
   private ScriptableElement[] childrenCache;

   /**
    * Name registry used by renameTo and setElementMap. renameTo needs it set.
    */
   private ElementRegistry elementMap;
   /**
    * Set by pick from the algorithm's pickWith; null means nothing was picked.
    */
   public String pickResult;

   /**
    * String keys and values. saveTo writes each non-null entry back as a setUserAttribute line.
    */
   public HashMap userAttributes;
   /**
    * Null until getAttributes first runs; the constructor does not create it.
    */
   public HashMap attributes;
   

   
   public HashMap getAttributes() {
	    if (attributes != null) return attributes;
	    attributes = new HashMap();
	    return attributes;
   }
	 
   
   /**
    * Unlike getAttributes, never creates the map, so it returns null until getAttributes has been
    * called once.
    */
   public HashMap peekAttributes() {
	   return attributes;
   }
   
   /**
    * Set only by pin. It is separate from the pinned flag of the appearance, which is what
    * isDraggable reads.
    */
   private boolean pinned;

   public boolean special;

   static {
      // Builds the attribute descriptors shared by all elements. The last argument of the first
      // and third constructors and the trailing bounds of the ranged ones are passed on as they
      // stand.
      LABEL_ATTR = new NoSelectShape(0,0,0,0, true);
      DESCRIPTION_ATTR = new ReadOnlyString(0,0,10,107);
      APPEARANCE_ATTR = new IndexedColorType(1,0,1,4, true);
      VISIBILITY_ATTR = new RangedProperty(1,0,2,5,0,10, true);

      FILL_COLOR_ATTR = new IndexedColorType(1,1,3,120, true);
      FILL_VISIBILITY_ATTR = new RangedProperty(1,1,4,121,0,10, true);
      LINK_VISIBILITY_ATTR = new BooleanParameter(1,1,6,159);
      
      // The list holds four entries, in the order label, description, appearance, visibility.
      DEFAULT_ATTRIBUTES = new Vector();
      DEFAULT_ATTRIBUTES.add(PGElement.LABEL_ATTR);
      DEFAULT_ATTRIBUTES.add(PGElement.DESCRIPTION_ATTR);
      DEFAULT_ATTRIBUTES.add(PGElement.APPEARANCE_ATTR);
      DEFAULT_ATTRIBUTES.add(PGElement.VISIBILITY_ATTR);

   }

   /**
    * Returns the shared static vector itself, not a copy.
    */
   public Vector getDefaultAttributes() {
      return DEFAULT_ATTRIBUTES;
   }

   /**
    * A new list of the default attributes each call, so subclasses can add their own to it.
    */
   public Vector getAttributeList() {
      return new Vector(getDefaultAttributes());
   }
   
   public boolean isTraced() {
      return traced;
   }
   
   public void setTraced(boolean traced) {
      this.traced = traced;
   }

   public boolean isSpecial() {
      return special;
   }

   public boolean isPrepared() {
      return prepared;
   }

   public void setPrepared(boolean prepared) {
      this.prepared = prepared;
   }

   /**
    * 11 is the script type for elements; equalsValue tests values against it.
    */
   public int getType() {
	   return 11;
   }

   public EndpointStyle getCoordSystem() {
      return coordSystem;
   }

   public double getAlpha() {
      return alpha;
   }

   public void setAlpha(double alpha) {
      this.alpha = alpha;
   }

   public int getTraceLength() {
      return traceLength;
   }

   public void setTraceLength(int traceLength) {
      this.traceLength = traceLength;
   }

   public int getTraceStep() {
      // A stored step of zero or less reads as 1, for example 0 or -3 both give 1.
      return Math.max(this.traceStep, 1);
   }

   public void setTraceStep(int traceStep) {
      this.traceStep = traceStep;
   }

   /**
    * Sets defaults: visible, enabled and showing on, every other flag off, no name, ownerIndex -1,
    * the shared default appearance, and trace settings 100, 1 and 1.0.
    */
   public PGElement() {
      this.coordSystem = new EndpointStyle();
      this.visible = true;
      this.enabled = true;

      this.hidden = false;
      this.selected = false;
      this.fixed = false;
      this.neverShown = false;
      this.traced = false;
      this.marked = false;
      this.flagged = false;
      this.coordsSuppressed = false;

      this.showing = true;

      // Bookkeeping
      this.tags = new Vector();
      // The lists start empty, so getParentNames and getChildNames return "" until entries are
      // added.
      this.parents = new Vector();
      this.children = new Vector();
      constraint = null;
      reference = null;
      this.ownerIndex = -1;
      this.name = null;
      // Shared instance. Setters that change appearance in place act on whatever instance this
      // field refers to.
      this.appearance = StyleProperties.DEFAULT;
      inMacro = false;
      
      this.traceLength = 100;
      this.traceStep = 1;
      this.alpha = 1.0;
      
      userAttributes = new HashMap();
      
      this.forceRedraw = false;
      prepared = false;
      persistent = false;
   }

   public boolean isInMacro() {
      return inMacro;
   }

   public void setInMacroFlag(boolean inMacro) {
      this.inMacro = inMacro;
   }
   
   public void setInMacro() {
	   inMacro = true;
   }
   
   
   /**
    * Uses only the real part and truncates it, so 3.9 gives fill code 3.
    */
   public void setFillColor(Complex c) {
      appearance.setFillCode((int) c.real);
   }

   public void setVisibilityFill(Complex v) {
      appearance.setVisibilityFill((int) v.real);
   }

   /**
    * A custom label wins over the registry name. Both may be null.
    */
   public String getLabel() {
      return customLabel != null ? customLabel : name;
   }

   public void setCustomLabel(String label) {
      customLabel = label;
   }

   public String getCustomLabel() {
      return customLabel;
   }

   /**
    * Does nothing when the registry rejects the name.
    */
   public void renameTo(String newName) {
      if (this.elementMap.acceptsName(newName)) {
         PGElement prevOwner = this.elementMap.findElement(newName);
         if (prevOwner != null) {
            // newName already belongs to prevOwner: swap the names
            String temp = this.elementMap.getName();
            String oldName = this.name;
            this.elementMap.renameElement(prevOwner, temp);
            this.elementMap.renameElement(this, newName);
            this.elementMap.renameElement(prevOwner, oldName);
            prevOwner.algorithm.update();
            System.err.println("changed"); 
         } else {
            this.elementMap.renameElement(this, newName);
         }

         // Updates this element's algorithm after either branch.
         this.algorithm.update();
      }
   }

   /**
    * Grouped as (ElementHandler algorithm and not pinned in the appearance) or (Finishable
    * algorithm that reports done).
    */
   public boolean isDraggable() {
      return algorithm instanceof ElementHandler
            && !appearance.getPinned()
            || algorithm instanceof Finishable
            && ((Finishable) algorithm).isDone();
   }

   public String getTypeCode() {
      return "E";
   }

   /**
    * Gives the quoted name used as the element reference in the lines saveTo writes.
    */
   public String toString() {
      if (name == null) {
         return "null";
      }
      return FileOps.quoteString(name);
   }

   /**
    * For an element named A, with the base getLocation, this gives "A:=" followed by the algorithm
    * name, its formatted arguments in parentheses, and " @ _". The algorithm must be set.
    */
   public String describe(AttributeContext context) {
      return getName()
            + ":="
            + algorithm.getName()
            + "("
            + algorithm.format(context)
            + ") @ "
            + this.getLocation(context);
   }

   public String getName() {
      if (name == null) {
         return "_";
      }
      return name;
   }

   public String getLocation(AttributeContext context) {
      return "_";
   }

   public String getIndexText(int loc) {
      return "_";
   }

   public boolean isHelper() {
      return false;
   }

   /**
    * Replaces the reference; the given style is then shared with the caller.
    */
   public void setAppearanceValue(StyleProperties newStyle) {
      appearance = newStyle;
   }

   /** Takes the given appearance (setAppearanceValue). */
   public void putAttribute(StyleProperties newStyle) {
      setAppearanceValue(newStyle);
   }

   public StyleProperties getAppearance() {
      return appearance;
   }

   /**
    * The style comes from styleFor, then its rendering flag is taken from the source. renderLoci
    * is copied only for TracedLocus elements.
    */
   public void initFrom(StyleSource styleSource) {
      appearance = styleSource.styleFor(this);
      appearance.rendering = styleSource.isRendering();
      if (this instanceof TracedLocus) {
         appearance.renderLoci = styleSource.isRenderLoci();
      }
   }

   /**
    * Ignored for never-shown elements. Otherwise it stores the flag and updates the algorithm when
    * one is set.
    */
   public void setSelected(boolean selected) {
	   if (neverShown) return;
      this.selected = selected;
      if (algorithm != null) {
         algorithm.update();
      }
   }

   public boolean isSelected() {
      return selected;
   }

   public boolean isCompatibleWith(PGElement other) {
      return false;
   }

   public boolean isDefined() {
      return true;
   }

   public void addTo(Container2 container) {
   }

   public void removeFrom(Container2 container) {
   }

   /**
    * Registers the objects of this element's state with the container (a state list of the
    * construction); subclasses with state add theirs after calling this.
    */
   public void addEventHandler(Container2 container) {
      addTo(container);
   }

   public void removeEventHandler(Container2 container) {
      removeFrom(container);
   }

   /**
    * attach goes to addEventHandler, which goes to addTo; subclasses can override any level of
    * this chain.
    */
   public void attach(Container2 container) {
      addEventHandler(container);
   }

   public void detach(Container2 container) {
      removeEventHandler(container);
   }

   /** The element's place as text in the given format (getLocation). */
   public String getValueString(AttributeContext context) {
      return getLocation(context);
   }

   public boolean isMoveable() {
      return isMovable();
   }

   /**
    * Whether a drawable of this element is to be drawn: the element shows.
    */
   public boolean isDisabled() {
      return isShowing();
   }

   /**
    * The dispatcher a drawable of this element registers with to hear of changes of the
    * construction (Dispatcher.attach); elements whose drawables do not observe it have none.
    */
   public Dispatcher getNotifier() {
      return null;
   }

   /**
    * Whether a script reading this element's name gets its value (getScriptValue) rather than
    * the element itself: true for elements that stand for a plain value.
    */
   public boolean hasScriptValue() {
      return false;
   }

   public ScriptValue getScriptValue() {
      return getEmptyValue();
   }

   /**
    * Whether a view shows a button for the element in its page panel (PortButton).
    */
   public boolean needsPortButton() {
      return false;
   }

   /**
    * Whether the element is switched on; only buttons can be.
    */
   public boolean isOn() {
      return false;
   }

   public boolean isMovable() {
      return false;
   }

   public void onAttach(Dispatcher d) {
   }

   /**
    * fillValue's color codes (20, 31, 37, 41) read dispatcher.colorScheme, so a dispatcher must be
    * set before scripts read those.
    */
   public void setDispatcher(Dispatcher d) {
      this.dispatcher = d;
   }

   /** setDispatcher, as the defining tools name it. */
   public void bind(Dispatcher d) {
      setDispatcher(d);
   }

   /** initFrom, as the defining tools name it. */
   public void applyDefaults(StyleSource styleSource) {
      initFrom(styleSource);
   }

   public void applyStyle(StyleSource styleSource) {
      initFrom(styleSource);
   }

   /** Binds the element to the dispatcher (setDispatcher). */
   public void bindDispatcher(Dispatcher d) {
      setDispatcher(d);
   }

   /**
    * Maps script property names to the codes that fillValue and applyValue switch on. The
    * comparison is exact and case-sensitive.
    */
   public int getAttributeCode(String s) {
	    if (s.equals("trace")) {
	    	  return 14; 
	    }

	    if (s.equals("tracelength")) {
	    	  return 15; 
	    }

	    if (s.equals("fillcolor")) {
	    	  return 37; 
	    }

	    if (s.equals("fillcolorhsb")) {
	    	  return 41; 
	    }

	    if (s.equals("color")) {
	    	  return 20; 
	    }

	    if (s.equals("colorhsb")) {
	    	  return 31; 
	    }

	    if (s.equals("isshowing")) {
	    	  return 32; 
	    }

	    if (s.equals("alpha")) {
	    	  return 33; 
	    }

	    if (s.equals("fillalpha")) {
	    	  return 38; 
	    }

      
	  if (s.equals("pointer")) {
		  return 8;
	  }
      if (s.equals("label")) {
    	  return 10;
      }

      if (s.equals("labelled")) {
    	  return 16;
      }      

      // Names not listed above go to the behavior's indexOf.
      if (getBehavior() != null) {
    	  return getBehavior().indexOf(s);
      }
      
      // Without a behavior, unknown names give 0, which fillValue and applyValue send to their
      // default branch.
      return 0;
   }
   
   public ScriptValue getEmptyValue() {
      return NullValue.INSTANCE;
   }

   public ScriptValue getNullValue() {
      return NullValue.INSTANCE;
   }

   /**
    * Clears the result first, so a code handled neither here nor by a behavior leaves the result
    * null.
    */
   public void fillValue(int code, ScriptNode n) {
      n.result = null;
      switch (code) {
      case 8:
        n.result = this;
        break;
      case 10:
        n.result = n.newString();
        ((StringValue) n.result).setText(this.name);
        break;
      case 14:
        n.newBoolean();
        ((BoolValue) n.result).setFlag(this.traced);
        break;
      case 15:
        n.newComplex();
        ((Complex) n.result).setReal((double) this.traceLength);
        break;
      case 16:
        n.newBoolean();
        ((BoolValue) n.result).setFlag(this.appearance.labeled);
        break;
      // Reads getFillColor (color code and ratio X) and scales each channel to 0..1. For example,
      // RGB 255, 128, 0 gives 1.0, about 0.502 and 0.0.
      case 20: {
         n.result = new ComplexList();
         ComplexList rgb = (ComplexList) n.result;
         Color c = this.getFillColor(this.appearance, this.dispatcher.colorScheme);
         rgb.setValues((double) c.getRed() / 255.0, (double) c.getGreen() / 255.0, (double) c.getBlue() / 255.0);
         break;
      }
      // Color.RGBtoHSB yields hue, saturation and brightness, each in 0..1.
      case 31: {
          n.result = new ComplexList();
          ComplexList hsb = (ComplexList) n.result;
          Color c = this.getFillColor(this.appearance, this.dispatcher.colorScheme);
          float[] fa = Color.RGBtoHSB(c.getRed(),c.getGreen(),c.getBlue(),null);
          hsb.setValues((double)fa[0], (double)fa[1], (double)fa[2]);
          break;
       }


      case 32:
        n.newBoolean();
        ((BoolValue) n.result).setFlag(this.showing);
        break;
      case 33:
        // Alpha is the appearance's ratio X, returned as a real number.
        n.result = n.newComplex();
        ((Complex) n.result).assign(this.getAppearance().getRatioX(), 0.0D);
        break;
      // Reads getBorderColor, which uses the fill code and ratio Y, scaled to 0..1 as in code 20.
      case 37: {
         n.result = new ComplexList();
         ComplexList rgb = (ComplexList) n.result;
         Color c = this.getBorderColor(this.appearance, this.dispatcher.colorScheme);
         rgb.setValues((double) c.getRed() / 255.0, (double) c.getGreen() / 255.0, (double) c.getBlue() / 255.0);
         break;
      }
      // Fill alpha is the appearance's ratio Y.
      case 38:
        n.result = n.newComplex();
        ((Complex) n.result).assign(this.getAppearance().getRatioY(), 0.0D);
        break; 
      case 41: {
          
          n.result = new ComplexList();
          ComplexList hsb = (ComplexList) n.result;
          Color c = this.getBorderColor(this.appearance, this.dispatcher.colorScheme);
          float[] fa = Color.RGBtoHSB(c.getRed(),c.getGreen(),c.getBlue(),null);
          hsb.setValues((double)fa[0], (double)fa[1], (double)fa[2]);
          break;
       }
       
      // Unknown codes are left to the behavior, which fills the node itself.
      default:
        if (this.getBehavior() != null) {
           getBehavior().setStyle(code, n);
        }
      }
   }

   /**
    * A null value returns at once, and a value of the wrong type is silently ignored. Type 1 is
    * cast to BoolValue, 2 to Complex and 14 to ComplexList.
    */
   public void applyValue(int code, ScriptValue s, Construction c) {
	      switch (code) {
	         // The trace, trace length and label cases change state without calling
	         // algorithm.update.
	         case 14:
	           if(s == null)
	             return ;
	           if(s.getType() == 1)
	             traced = ((BoolValue)s).isTrue();
	           break;
	         case 15:
	           if(s == null)
	             return ;
	           // The length is truncated, so 99.7 gives 99.
	           if(s.getType() == 2)
	             traceLength = (int)((Complex)s).real;
	           break;
	         case 16:
	           if(s == null)
	             return ;
	           if(s.getType() == 1) {
	             boolean labelVisible = ((BoolValue)s).isTrue();
	             this.appearance.setLabeled(labelVisible);
	           }
	           break;
	         // Channels are scaled by 255, truncated and clamped. For example, (1.2, 0.5, -0.1)
	         // gives 306 clamped to 255, then 127, then -25 clamped to 0.
	         case 20:
	           if(s == null)
	             return ;
	           if(s.getType() == 14) {
	             Vec pc = ((ComplexList)s).toVec();
	             // A list that toVec cannot turn into a vector leaves the color unchanged.
	             if(pc == null)
	               return ;
	             int r = (int)(pc.real1 * 255D);
	             int g = (int)(pc.real2 * 255D);
	             int b = (int)(pc.real3 * 255D);
	             r = Math.min(Math.max(r, 0), 255);
	             g = Math.min(Math.max(g, 0), 255);
	             b = Math.min(Math.max(b, 0), 255);     
	             getAppearance().setStrokeColor(ColorUtil.colorOf(r, g, b));
	             algorithm.update();
	           }
	           break;
	         // Hue wraps into [0,1) by subtracting its floor, so 1.25 becomes 0.25 and -0.25
	         // becomes 0.75. Saturation and brightness are clamped. The packed RGB is then split
	         // into bytes by shifts of 16, 8 and 0.
	         case 31:
	           if(s == null)
	             return ;
	           if(s.getType() == 14) {
	             Vec pc = ((ComplexList)s).toVec();
	             if(pc == null)
	               return ;
	             float h = (float)pc.real1;
	             float s2 = (float)pc.real2;
	             float b = (float)pc.real3;
	             h -= Math.floor(h);
	             h = Math.min(Math.max(h, 0.0F), 1.0F);
	             s2 = Math.min(Math.max(s2, 0.0F), 1.0F);
	             b = Math.min(Math.max(b, 0.0F), 1.0F);
	             int cCode = Color.HSBtoRGB(h, s2, b);
	             getAppearance().setStrokeColor(ColorUtil.colorOf(cCode >> 16 & 0xff, cCode >> 8 & 0xff, cCode >> 0 & 0xff));
	             algorithm.update();
	           }
	           break;
	         case 32:
	           if(s == null)
	             return ;
	           if(s.getType() == 1) {
	             this.showing = ((BoolValue)s).isTrue();
	             algorithm.update();
	           }
	           break;
	         // Clamped into 0..1, so 1.7 is stored as 1.0 and -0.2 as 0.0.
	         case 33:
	           if(s == null)
	             return ;
	           if(s.getType() == 2) {
	             double d = ((Complex)s).real;
	             if(d < 0.0D)
	               d = 0.0D;
	             else if(d > 1.0D)
	               d = 1.0D;
	             this.getAppearance().setRatioX(d);
	             this.algorithm.update();
	           }
	           break;
	         // Same scaling and clamping as code 20, but stored as the fill color.
	         case 37:
	           if(s == null)
	             return ;
	           if(s.getType() == 14) {
	             Vec pc = ((ComplexList)s).toVec();
	             if(pc == null)
	               return ;
	             int r = (int)(pc.real1 * 255D);
	             int g = (int)(pc.real2 * 255D);
	             int b = (int)(pc.real3 * 255D);
	             r = Math.min(Math.max(r, 0), 255);
	             g = Math.min(Math.max(g, 0), 255);
	             b = Math.min(Math.max(b, 0), 255);
	             getAppearance().setFillColor(ColorUtil.colorOf(r, g, b));
	             algorithm.update();
	           }
	           break;
	         // Fill alpha is clamped into 0..1 like code 33 and stored as ratio Y.
	         case 38:
	           if(s == null)
	             return ;
	           if(s.getType() == 2) {
	             double d = ((Complex)s).real;
	             if(d < 0.0D)
	               d = 0.0D;
	             else if(d > 1.0D)
	               d = 1.0D;
	             getAppearance().setRatioY(d);
	             algorithm.update();
	           }
	           break;
	         // Same hue wrapping and clamping as code 31, but stored as the fill color.
	         case 41:
	             if(s == null)
	                 return ;
	               if(s.getType() == 14) {
	                 Vec pc = ((ComplexList)s).toVec();
	                 if(pc == null)
	                   return ;
	                 float h = (float)pc.real1;
	                 float s2 = (float)pc.real2;
	                 float b = (float)pc.real3;
	                 h -= Math.floor(h);
	                 h = Math.min(Math.max(h, 0.0F), 1.0F);
	                 s2 = Math.min(Math.max(s2, 0.0F), 1.0F);
	                 b = Math.min(Math.max(b, 0.0F), 1.0F);
	                 int cCode = Color.HSBtoRGB(h, s2, b);
	                 getAppearance().setFillColor(ColorUtil.colorOf(cCode >> 16 & 0xff, cCode >> 8 & 0xff, cCode >> 0 & 0xff));
	                 algorithm.update();
	    	         }
	        break;
	         // Other codes go to the behavior's drawValue when one is set, and are dropped
	         // otherwise.
	         default:
	           if(getBehavior() != null)  getBehavior().drawValue(code, s, c);
	           break;
	      }
	   }

   /**
    * Reads the attributes selected by the Undoable's getBottom code. Integers are boxed, and any
    * code not listed throws UnsupportedAttributeException.
    */
   public Object evaluateWith(Undoable type, AttributeContext context)
         throws UnsupportedAttributeException {
      switch (type.getBottom()) {
      case 0:
         return getLabel();
      case 4:
         return new Integer(appearance.getColorCode());
      case 5:
         return new Integer(appearance.getVisibility());
      case 12:
         return new Integer(appearance.getLineSize());
      // Formats the algorithm's arguments with a null context, so the description is the same
      // whatever the caller's context.
      case 107: // description
  	 return algorithm.getName() + "("
    	       + algorithm.format((AttributeContext) null) 
	       + ")";
      case 120:
         return new Integer(appearance.getFillCode());
      case 121:
    	  return new Integer(appearance.getVisibilityFill());
      case 159: // link visibility and fill visibility
    	  return appearance.getLinkvisibility() ? Boolean.TRUE : Boolean.FALSE;
      default:
         throw new UnsupportedAttributeException(this, type, null);
      }
   }


   public void setValue(ScriptValue v, Construction cx) {
   }

   public void setVector(Vec pc) {
   }

   public void setValue(Complex c, Construction cx) {
   }
   
   public void setValue(ComplexList v, Construction cx) {
   }
   
   public boolean isComplex() {
      return true;
   }
   
   public ScriptValue negate() {
      return this;
   }

   public ScriptValue inverse() {
      return this;
   }

   public boolean isUndefined() {
      return false;
   }

   public void setAttribute(StringPGPair attr, StringPGPair value) {
      AttributeHelper.setAttribute(this, attr, value);
   }

   public void putAttribute(String attribute, String value) {
      AttributeHelper.putAttribute(this, attribute, value);
   }

   /**
    * Writes the attribute for the Undoable's getBottom code. Codes not listed throw, with the
    * offending value attached.
    */
   public void runWith(Undoable t, Value value)
         throws CinderellaException, UnsupportedAttributeException {
      switch (t.getBottom()) {
      // A rename goes through renameTo, so a name the registry rejects leaves the element
      // unchanged.
      case 0:
         String newName = value.asString();
         renameTo(newName); 
         return;
      case 4:
         appearance.setColorCode(value.asInt());
         return;
      // With linked visibility, the fill visibility follows, and listeners hear of
      // FILL_VISIBILITY_ATTR because that value changed as a side effect.
      case 5:
         appearance.setVisibility(value.asInt());
         if (appearance.getLinkvisibility()) {
            appearance.setVisibilityFill(value.asInt());
            listeners.notifyListeners(FILL_VISIBILITY_ATTR);
         }
         return;
      case 12:
         appearance.setLineSize(value.asInt());
         return;
      case 120:
         appearance.setFillCode(value.asInt());
         return;
      // The mirror of code 5: with linking on, the outline visibility follows, and VISIBILITY_ATTR
      // listeners are notified.
      case 121:
         appearance.setVisibilityFill(value.asInt());
         if (appearance.getLinkvisibility()) {
            appearance.setVisibility(value.asInt());
            listeners.notifyListeners(VISIBILITY_ATTR);
         }
         return;
      case 159: // link visibility and fill visibility
        appearance.setLinkvisibility(value.asBoolean());
	    return;
      default:         throw new UnsupportedAttributeException(this, t, value);
      }
   }

   /**
    * The first call stores algorithm, behavior and coordSystem as they are at that moment. Later
    * calls return the same array until setBehavior replaces it.
    */
   public ScriptableElement[] getChildren() {
      if (childrenCache == null) {
         childrenCache = new ScriptableElement[] {algorithm, behavior,
               coordSystem};
      }
      return childrenCache;
   }

   /**
    * Each concrete element supplies its drawable from the given visitor.
    */
   public abstract DrawableElement createPrimitive(Visitor v);

   /**
    * Notified by runWith when linked visibility changes an attribute other than the one being set.
    */
   private ListenerList listeners = new ListenerList();

   /**
    * A second put under the same key replaces the earlier value.
    */
   public void setUserAttribute(String name, String value) {
      userAttributes.put(name, value);
   }

   public void setUserAttribute(StringPGPair symbol, StringPGPair value) {
      userAttributes.put(symbol.text, value.text);
   }

   /**
    * Returns null for an absent key. Stored values must be strings or the cast fails.
    */
   public String getUserAttribute(Object name) {
      return (String) userAttributes.get(name);
   }

   /**
    * Grouped as (changed revision and visible) or label size 2 or (scribble present and rendering
    * on) or forceRedraw.
    */
   public boolean needsRedraw(int revision) {
      return algorithm.getRevision() != revision && visible
            || appearance.labelSize == 2
            || (scribble != null && appearance.rendering)
            || forceRedraw;
   }

   public void removeListener(Listener l) {
      listeners.removeListener(l);
   }

   public void addListener(Listener l) {
      listeners.addListener(l);
   }

   public void onDetach(Dispatcher d) {
   }

   public void setDirty(boolean blnDirty) {
      dirty=blnDirty;
   }
   public boolean isDirty() {
      return dirty;
   }

   public boolean isComposite() {
      return false;
   }
	 
   public Scribble getScribble() {
      return scribble;
   }
   
   /**
    * Stores the scribble. When an appearance is present, it sets the point size to 15, either at
    * once or by a shrinking animation when the "scribble.animate" preference is true (default
    * false).
    */
   public void setScribbleAndAnimate(Scribble s, final Dispatcher d) {
      scribble = s;
      if (appearance != null) {
         if (Preferences.getBooleanOrDefault("scribble.animate",
               false)) {
            // shrinks the point size step by step until it reaches 2
            Task shrinkTask = new Task() {
               // Counter starting at 15. Each execute stores the current value as the point size,
               // then decrements it.
               private int pointSize = 15;
               private Dispatcher dispatcher = d;

               // Asks for another run after 250 ms while the counter is above 2, and returns -1
               // once it has dropped to 2.
               public long getDelay() {
                  if (pointSize > 2) {
                     return 250L;
                  }
                  return -1;
               }

               // Refreshes the views of the captured dispatcher after each size change.
               public void execute() {
                  appearance.setPointSize(pointSize--);
                  Dispatcher.viewRefresher
                        .refresh(dispatcher);
               }

               public void finish() {
               }
            };
            Dispatcher.taskQueue.schedule(shrinkTask,
                  1L);
         } else {
            appearance.setPointSize(15);
         }
      }   
   }

   public boolean isPersistent() {
      return persistent;
   }

   public void setPersistent(boolean persistent) {
      this.persistent = persistent;
   }

   /**
    * Dropping a name that another element already owns in the new registry keeps names unique
    * there; the element then has no name.
    */
   public void setElementMap(ElementRegistry elementMap) {
      this.elementMap = elementMap;
      if (name != null) {
         PGElement existing = elementMap.findElement(name);
         if (existing != this && existing != null) {
            name = null;
         }
      }
   }
	
   /**
    * Returns true when the algorithm's pickWith gives a non-null result, which is kept for
    * getPickResult.
    */
   public boolean pick(GeometryModel model) {
      pickResult = algorithm.pickWith(this, model);
		return pickResult != null;
	}
	
	public String getPickResult() {
      return pickResult;
   }
	
	public boolean hasPickResult() {
     return pickResult != null;
	}
	
	public void clearPickResult() {
		pickResult = null;
	}

   public CanvasRenderer getBehavior() {
      return this.behavior;
   }
	
   /**
    * The rebuilt cache holds behavior and algorithm only, so coordSystem is no longer listed among
    * the children after a call.
    */
   public void setBehavior(CanvasRenderer behavior) {
      if (this.selected) {
         throw new IllegalAccessError("SetBehavior called with selected element!");
      }
      this.behavior = behavior;
      childrenCache = new ScriptableElement[] { behavior, algorithm };
      
   }
   
   private boolean highlighted;
   
   public EndpointStyle getCoordinateSystem() {
      return coordSystem;
   }

   /** The arrow heads, as the shape renderer reads them; the same as getCoordSystem. */
   public EndpointStyle getRenderHint() {
      return coordSystem;
   }
   
   public void setCoordinateSystem(EndpointStyle s) {
      coordSystem = s;      
   }
   
   public Iterator attributeKeys() {
      return userAttributes.keySet().iterator();
   }

   /**
    * Evaluates the code into a fresh node and converts radians to degrees. For example, a real
    * part of π/2 gives 90 in formats[2] followed by the degree sign.
    */
   public String getAngleString(int code) {
      ScriptNode node = new ScriptNode(null);
      fillValue(code, node);
      TypedValue s = node.result;
      // Only type 2 (complex) results are formatted; any other type gives "---".
      if (s.getType() == 2) {
         return Complex.format(((Complex) s).real * 180 / Math.PI, ((Complex) s).imag * 180 / Math.PI,
               AttributeContext.formats[2]).concat("\u00b0");
      } else {
         return "---";
      }
   }

   public void pin() {
      pinned=true;
   }

	public boolean isPinned() {
		return pinned;
	}
   
   public Dispatcher dispatcher;

   public boolean handleDrag(int i, int j, DrawContext drawContext) {
      return false;
   }

   public boolean isGraphical() {
      return false;
   }
   
   public void onSelectionChange(boolean isSelected) {
   }

   public boolean isFreeLocation() {
      return false;
   }
   
   /**
    * Returns the algorithm's inputs, the same array refreshShowing walks.
    */
   public PGElement[] getAlgorithmElements() {
      return algorithm.getInputs();
   }

   public boolean isHighlighted() {
      return highlighted;
   }

   public void setHighlighted(boolean highlighted) {
      this.highlighted = highlighted;
   }

   public void recomputeAlgorithm() {
      algorithm.update();
   }
 
   public String toText() {
      return name;
   }
 
   public String format(AttributeContext context) {
      return toText();
   }
 
   public boolean isZero() {
      return false;
   }
 
   /**
    * Wraps the element as the only entry of a new list.
    */
   public ComplexList asList() {
      ComplexList list=new ComplexList();
      list.add(this);
      return list;
   }
 
   public boolean isList() {
      return false;
   }

   public boolean equalsValue(ScriptValue v) {
      if (v.getType()!=11)
         return ValueOps.lessThan(this, v);
      String otherName=((PGElement)v).name;
      return name.compareTo(otherName)<0;
   }

   public boolean isTemporary() {
      return false;
   }

   /**
    * Whether the element stands in the views only and not in the construction, so that removing
    * it leaves the construction as it is. (isTemporary is true for every point and cannot tell.)
    */
   public boolean isVirtual() {
      return false;
   }

   public boolean isShowing() {
      return showing;
   }
 
   public boolean handleMouse(Dispatcher dispatcher, int mouse, int mods) {
      return false;
   }

   public void writeExtras(PrintWriter out){
   }
   
   /**
    * Like getAngleString but with no unit conversion and no degree sign.
    */
   public String getValueString(int code) {
      ScriptNode node = new ScriptNode(null);
      fillValue(code, node);
      TypedValue s = node.result;
      if (s.getType() == 2) {
         return Complex.format(((Complex) s).real,((Complex) s).imag, 
               AttributeContext.formats[2]);
      } else {
         return "---";
      }
   }
   
   public boolean isDependent() {
      return false;
   }
   
   public static final PGElement[] NO_ELEMENTS=new PGElement[0];
   
   /**
    * Same effect as setFillColor: the real part is truncated to a fill code.
    */
   public void setColorFill(Complex c) {
      appearance.setFillCode((int)c.getReal());
   }

   /**
    * Takes the real part as a packed RGB integer for the Color(int) constructor. This matches the
    * getRGB value that writeAppearance writes, which Color(int) reads back ignoring its alpha
    * byte.
    */
   public void setAWTColor(Complex c) {
      appearance.setStrokeColor(new Color((int)c.getReal()));
   }

   
   public void setAWTColorFill(Complex c) {
      appearance.setFillColor(new Color((int)c.getReal()));
   }

   /**
    * Acts only when the symbol refers to a BasisPG element; otherwise nothing changes.
    */
   public void setBasis(StringPGPair symbol) {
      if(symbol != null && (symbol.element instanceof BasisPG)) {
        algorithm.setGeometry(((BasisPG)symbol.element).basis);
        algorithm.update();
      }
   }

   public void renderOn() {
      appearance.rendering=true;
   }

   public void renderLociOn() {
      appearance.renderLoci=true;
   }

   public void neverShow() {
      neverShown=true;
   }

   // sets the number of drafting points
   public void setDraftingPoints(Complex c) {
      // Only traced loci have a drafting point count. The real part is truncated, and other
      // elements ignore the call.
      if (this instanceof TracedLocus) {
         ((TracedLocus)this).setDraftingPointCount((int)c.real);
      }
   }
   
   /**
    * Writes the appearance lines first, then opens the element with the script writer, then writes
    * the scribble, flags, trace settings and user attributes. Each line calls a public method of
    * this class on the quoted name.
    */
   public void saveTo(PrintWriter out, ScriptWriter w) {
         this.writeAppearance(out);

         String name = toString();
         w.beginElement(name, this);
         // do scribble saving
         if (scribble != null) {
            scribble.writeScribble(out, this);
         }

         
         if (isInMacro()) {
            out.println(this + ".setInMacro();");
         }
         
         if (coordsSuppressed) {
            out.println(this + ".suppressCoords();");
         }
         
         if (neverShown) {
            out.println(this + ".neverShow();");
         }
         
         if (traced) {
            out.println(this + ".traceOn();");
            // Read back through traceParam, which truncates length and step to integers.
            out.println(this + ".traceParam(" + traceLength
                  + "," + traceStep + "," + alpha
                  + ");");
         }
      
         // Entries with a null value are skipped, and keys are cast to String.
         if (!userAttributes.isEmpty()) {
            for (String key : (Set<String>) userAttributes
                  .keySet()) {
               Object value = userAttributes.get(key);
               if (value != null) {
                  out.println(this + ".setUserAttribute("
                        + FileOps.quoteString(key) + ","
                        + FileOps.quoteString(value.toString())
                        + ");");
               }
            }
         }
   }
   
   /**
    * Nothing is written while the appearance is still the shared default instance.
    */
   public void writeAppearance(PrintWriter out) {
      if (appearance==StyleProperties.DEFAULT) {
         return;
      }
      String name=toString();
      // The appearance's toString is appended directly after the method name; no parentheses are
      // added here.
      out.println(name + ".setAppearance"+appearance+";");
      Color c = appearance.getStrokeColor();
      if (c != null) {
         out.println(name
               + ".setAWTColor("+c.getRGB()+");");
      }

      if (appearance.rendering)
         out.println(name + ".renderOn();");
      if (appearance.renderLoci)
         out.println(name + ".renderLociOn();");
      // 32 is the plane setAppearance always builds with, so only a changed plane needs a line of
      // its own.
      if (appearance.getPlane()!=32)
        out.println(name + ".setPlane(" + appearance.getPlane()+");");  
      if (!appearance.isVisible())
         out.println(name + ".noPBorder();");
      if (appearance.isBorderLeft())
         out.println(name + ".setLBorder();");
      // Fill code and fill visibility are written only when the fill visibility is above zero.
      if (appearance.getVisibilityFill() > 0) {
         out.println(name + ".setColorFill(" + appearance.getFillCode()+");");
         out.println(name + ".setVisibilityFill(" + appearance.getVisibilityFill()+");");
      }
}

   /**
    * Replaces any existing scribble with an empty geometric one.
    */
   public void setScribble() {
      scribble=new Scribble();
      scribble.geometricScribble=true;
   }
 
   public void newStroke() {
      if (scribble!=null) scribble.startStroke();
   }
   
   public void geometricScribble() {
      if (scribble!=null) scribble.geometricScribble=true;
   }

   /**
    * Uses only the real parts. Without a scribble, the point is built and then dropped.
    */
   public void addScribblePoint(Complex x, Complex y) {
      Vector2D p = new Vector2D(x.real,y.real);
      if (scribble!=null) scribble.addPoint(p);
   }

   /**
    * Truncates length and step, so (99.9, 2.5, 0.4) stores 99, 2 and 0.4.
    */
   public void traceParam(Complex l, Complex s, Complex al) {
      setTraceLength((int)l.real);
      setTraceStep((int)s.real);
      setAlpha(al.real);
   }

   
   public void setAlgData(StringPGPair key, Complex value) { // key, value
      algorithm.setParameter(key.text, value);
   }

   /**
    * Real parts are truncated to ints and the plane is fixed at 32. The returned text is the new
    * appearance's toString.
    */
   public String setAppearance(Complex colorCode, Complex thickness, 
         Complex fillCode, Complex pointSize, Complex lineSize, Complex labelSize,
            Boolean vis, Boolean link) {
      // With Dispatcher.legacyFormat set, conics always get point size zero.
      if (Dispatcher.legacyFormat && this instanceof PGConic)
    	  pointSize=Complex.ZERO;
      setAppearanceValue(new StyleProperties((int) colorCode.real,
            (int) thickness.real, (int) fillCode.real,
            (int) pointSize.real, (int) lineSize.real, (int) labelSize.real, vis.booleanValue(), link.booleanValue(),
            32));
      return appearance.toString();
   }
   
   public void traceOn() {
      traced=true;
   }

   public void suppressCoords() {
      coordsSuppressed=true;
   }
 
   public void setPlane(Complex plane) {
	   appearance.setPlane((int)plane.real);
	} 

	public void noPBorder() {
      appearance.setVisible(false);
   }
	public void noLBorder() {
      appearance.setBorderL(false);
   }	
	public void setPBorder() {
      appearance.setVisible(true);
   }
	
	public void setLBorder() {
      appearance.setBorderL(true);
   }

   /**
    * Without a constraint, showing is true only if the algorithm is ready and every non-null input
    * shows. Inputs' stored flags are read without being refreshed, so inputs must be refreshed
    * first for the result to be current.
    */
   public void refreshShowing() {
      if (constraint!=null) {
         showing=constraint.state.value;
         return;
      }
      showing=algorithm.isReady();
      PGElement[] e=algorithm.getInputs();
      for(int i=0;i<e.length;i++) {
         if (e[i]!=null)
            showing &= e[i].showing;
      }
   }


	/**
	 * Joins the entries with ", ", dropping the first and last character of each entry's toString,
	 * which removes the quoting that toString adds around an element's name.
	 */
	public String getParentNames() {
	   StringBuffer buffer=new StringBuffer();
	   for(int i=0;i<parents.size();i++) {
	      String parent=parents.elementAt(i).toString();
	      buffer.append(parent.substring(1,parent.length()-1));
	      if (i!=parents.size()-1) 
	         buffer.append(", ");
	   }
	   return buffer.toString();
	}

	   /**
	    * Same output as getParentNames; here the separator is written before every entry but the
	    * first.
	    */
	   public String getChildNames() {
	      StringBuffer buffer=new StringBuffer();
	      for(int i=0;i<children.size();i++) {
	         if (i>0) buffer.append(", ");
	         String parent=children.elementAt(i).toString();
	         buffer.append(parent.substring(1,parent.length()-1));
	      }
	      return buffer.toString();
	   }
	 
	/**
	 * Linear search with exact string equality; a null entry would fail the cast comparison.
	 */
	public boolean hasTag(String tag) {
		for(int i=0;i<tags.size();i++) {
			if (((String)tags.elementAt(i)).equals(tag))
				return true;
		}
		return false;
	}

    public boolean isReachableFrom(PGElement other) {
        return false;
    }

    public Color getColor(ColorSource cs) {
       return getFillColor(appearance, cs);
    }

    /**
     * A color code of zero or more picks a palette color from the source, faded by ratio X. A
     * negative code fades the stored stroke color instead.
     */
    public Color getFillColor(StyleProperties st, ColorSource s) { 
       if (st.colorCode>=0)
          return s.colorFor(st.colorCode, st.getRatioX());
       else
          return ColorUtil.fadeColor(st.getStrokeColor(), st.getRatioX());
    }
    
    /**
     * Uses the thickness value as the palette code, faded by ratio Y.
     */
    public Color getLineColor(StyleProperties st, ColorSource s) {
       return s.colorFor(st.thickness, st.getRatioY());
    }
    
    /**
     * Mirrors getFillColor but uses the fill code, the stored fill color and ratio Y.
     */
    public Color getBorderColor(StyleProperties st, ColorSource s) {
       if (st.fillCode>=0)
          return s.colorFor(st.fillCode, st.getRatioY());
       else
          return ColorUtil.fadeColor(st.getFillColor(), st.getRatioY());
    }

    /**
     * The fade ratio is raised to at least 0.1, so an element with ratio X of 0 still draws its
     * label at 0.1. Only a code of exactly -1 uses the stroke color.
     */
    public Color getLabelColor(StyleProperties st, ColorSource s) { // don't fade out the label
       if (st.colorCode!=-1)
          return s.colorFor(st.colorCode, Math.max(st.getRatioX(), 0.1));
       else {
          return ColorUtil.fadeColor(st.getStrokeColor(), Math.max(st.getRatioX(), 0.1));
       }
    }

	public boolean isLocked() {
		return false;
	}
	
	/**
	 * Elements with no bounding point return null; subclasses override.
	 */
	public Vec getBoundingPoint(AbstractDockablePG p) {
		return null;
	}

	/**
	 * Returns null here, meaning no point is picked at the given screen position.
	 */
	public Vector2D pickPoint(DrawContext context, int x, int y, Vec point) {
		return null;
	}



}
