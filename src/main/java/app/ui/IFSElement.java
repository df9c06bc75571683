/*
 * Holds the editable state of a dockable IFS figure: per-row probabilities and color choices, two
 * gradient endpoint color indices and a 100-entry color gradient. runWith and evaluateWith route
 * an attribute by matching its bottom value against the per-row digit and slider tables, up to the
 * row count of the IFS algorithm, and send anything else to the superclass. Probability edits land
 * in probabilities and are then pushed to the IFS by updateIFS, while setProbabilities normalises
 * incoming values so they sum to 1. gradient, reds, greens and blues are filled only by
 * updateGradient, so it must run before they are read.
 */
package app.ui;

import app.geometry.ColorChoice;
import app.geometry.ColorSource;
import app.ui.Visitor;

import de.telnetec.algorithms.IFS;
import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.awt.Color;
import java.util.Vector;

public class IFSElement extends AbstractDockablePG {

  /**
   * Fills all arraySize slots of points, which the field initialisers have already sized to 100,
   * and creates ten color choices numbered 1 to 10, matching the ten rows the attribute tables
   * allow.
   */
  public IFSElement() {
    for (int i = 0; i < arraySize; i++)
      points[i] = new Vec();

    for (int i = 0; i < 10; i++) {
      colorChoices.addElement(new ColorChoice(i + 1));
    }
    probabilities = new Vector();
  }

  public boolean isDraggable(PGElement below) {
    return false;
  }

  public boolean isResizable(PGElement handle) {
    return false;
  }

  public String getTypeName() {
    return "IFS";
  }

  public boolean isDockable() {
    return true;
  }

  public Vector getAttributeList() {
    // Built on the first call only, using the IFS row count at that moment; later calls return the
    // same Vector.
    if (cachedElements == null) {
      cachedElements = new Vector();
      cachedElements.addAll(super.getAttributeList());
      cachedElements.add(PGElement.VISIBILITY_ATTR);
      cachedElements.add(PGElement.LABEL_ATTR);

      addIfsAttributes(cachedElements);
    }
    return cachedElements;
  }

  private Color fillColor=null;
  
  public void updateGradient(Color color, ColorSource source) {
  	// A null color keeps the previous fill color, and white is used if none was ever set.
  	if (color!=null) fillColor=color;
  	if (fillColor==null) fillColor=Color.white;
  	
    Color c1 = source.colorAt(firstColorIndex, 1.0);
    Color c2 = source.colorAt(secondColorIndex, 1.0);
    // The two endpoint colors are stored as channel arrays: index 0 from firstColorIndex, index 1
    // from secondColorIndex.
    reds    = new int[2];
    greens  = new int[2];
    blues   = new int[2];
    reds[0] = c1.getRed();
    greens[0] = c1.getGreen();
    blues[0] = c1.getBlue();
    reds[1] = c2.getRed();
    greens[1] = c2.getGreen();
    blues[1] = c2.getBlue();
    
    StyleProperties s = getAppearance();
    
//  create gradient color array
    double t=0.0, ts = 0.01;
    // t runs 0.0, 0.01, up to 0.99 over the 100 entries, so gradient[50] mixes c2 and c1 at about
    // t 0.5 before the fade by the appearance's ratioX.
    for (int i=0;i<100;i++) {
      gradient[i]=ColorUtil.mixColors(c2,c1,t);
      gradient[i]=ColorUtil.fadeColor(gradient[i], s.getRatioX());
      t+=ts;
    }
  }


  private void addIfsAttributes(Vector v) {
    // Adds one slider and one digit attribute per IFS row; the tables hold ten entries, so the row
    // count must not exceed 10.
    int rowcount=((IFS)algorithm).count;
    for (int i = 0; i < rowcount; i++) {
      v.add(sliderAttributes[i]);
      v.add(digitAttributes[i]);
    }
  }

  public int getFirstColorIndex() {
    return firstColorIndex;
  }

  public int getSecondColorIndex() {
    return secondColorIndex;
  }

  public void runWith(Undoable attr, Value value)
          throws CinderellaException, UnsupportedAttributeException {
  	algorithm.update();
    int rowcount=((IFS)algorithm).count;
    int bot=attr.getBottom();
    // For row i, a digit attribute sets that row's color choice and counts as a change, while a
    // slider attribute sets its probability and pushes all probabilities to the IFS; either case
    // returns at once.
    for (int i = 0; i < rowcount; i++) {
      if (bot==digitAttributes[i].getBottom()) {
        setColorChoice(i, value.asInt());
        ++changeCount;
        return;
      } else if (bot==sliderAttributes[i].getBottom()) {
        setProbability(i, value.asDouble());
        updateIFS();
        return;
      }
    }

    // Attributes matching no row reach here: bottom 5 sets visibility, anything else goes to the
    // superclass.
    switch (attr.getBottom()) {
      case 5: {
        ++changeCount;
        appearance.setVisibility(value.asInt());
      }
      break;

      default:
        super.runWith(attr, value);
    }
  }

  private Double getProbability(int i) {
    // Wraps the stored value in a new Double on each call, so the caller gets a snapshot rather
    // than the MutableDouble.
    MutableDouble d = (MutableDouble)probabilities.elementAt(i);
    return new Double(d.getValue());
  }

  private void setProbability(int i, double d) {
    MutableDouble m = (MutableDouble)probabilities.elementAt(i);
    m.setValue(d);
  }

  private Integer getColorChoice(int i) {
    ColorChoice c = (ColorChoice)colorChoices.elementAt(i);
    return new Integer(c.getValue());
  }

  private void setColorChoice(int i, int c) {
    ColorChoice cc = (ColorChoice)colorChoices.elementAt(i);
    cc.setValue(c);
  }

  public Object evaluateWith(Undoable attr, AttributeContext s)
          throws UnsupportedAttributeException {
    int rowcount=((IFS)algorithm).count;
    int bot=attr.getBottom();
    // Same row matching as runWith: a digit attribute yields the row's color choice as an Integer,
    // a slider attribute its probability as a Double.
    for (int i = 0; i < rowcount; i++) {
      if (bot==digitAttributes[i].getBottom()) {
        return getColorChoice(i);
      } else if (bot==sliderAttributes[i].getBottom()) {
        return getProbability(i);
      }
    }

    switch (attr.getBottom()) {
      default:
        return super.evaluateWith(attr, s);
    }
  }

  public Vector scratchA = new Vector();
  public Vector scratchB = new Vector();
  public Vector scratchC = new Vector();
  public Vector scratchD = new Vector();

  public void setprob(Complex n, Complex q) {
    // Each call appends one more probability, taken from q's real part, hands the whole
    // accumulated list to the IFS, then copies the IFS's probabilities back normalised.
    pendingProbabilities.addElement(new MutableDouble(q.real));
    ((IFS)algorithm).updateProbabilities(pendingProbabilities);
    setProbabilities(((IFS)algorithm).probabilities);
  }

  public Vector pendingProbabilities=new Vector();

  public void setProbabilities(Vector probs) {
    probabilities.removeAllElements();
    // Each value is divided by the total, so inputs 1 and 3 become 0.25 and 0.75; earlier entries
    // are discarded first, and a zero total gives non-finite results.
    double sum = 0;
    for (int i = 0; i < probs.size(); i++)
      sum += ((MutableDouble)probs.elementAt(i)).getValue();
    for (int i = 0; i < probs.size(); i++)
      probabilities.addElement(
              new MutableDouble(((MutableDouble)probs.elementAt(i)).getValue() / sum));
  }

  public void setColors(Complex n, Complex q) {
    // Real parts are truncated by the int cast, so 2.9 becomes index 2.
    firstColorIndex = (int)n.real;
    secondColorIndex = (int)q.real;
  }

  public void setcolorchoice(Complex n, Boolean b) {
    // true gives row n the second gradient color index, false the first.
    if (b.booleanValue())
      ((ColorChoice)colorChoices.elementAt((int)n.real)).select(
              getSecondColorIndex());
    else
      ((ColorChoice)colorChoices.elementAt((int)n.real)).select(
              getFirstColorIndex());
  }

  public void setifscolorchoice(Complex n, Complex ifsp) {
    ((ColorChoice)colorChoices.elementAt((int)n.real)).select((int)ifsp.real);
  }

  public void updateIFS() {
//  update the IFS
    ((IFS)algorithm).updateProbabilities(probabilities);
  }

  public DrawableElement createPrimitive(Visitor s) {
    return s.createFor(this);
  }

  public Vector probabilities = new Vector();


  public int[] reds;
  public int[] greens;
  public int[] blues;
  /**
   * Indices into the ColorSource read by updateGradient; setColors replaces them.
   */
  public int firstColorIndex = 1;
  public int secondColorIndex = 2;
  public int arraySize = 100;
  public Vec[] points = new Vec[arraySize];

  public Vector colorChoices = new Vector();
  public Color gradient[] = new Color[100];

  /**
   * Per-row attribute tables matched by bottom value in runWith and evaluateWith: digitAttributes
   * drive color choices, sliderAttributes drive probabilities.
   */
  public static final Undoable digitAttributes[] = {
    new IndexedColorType(1, 5, 1, 77, true),
    new IndexedColorType(1, 5, 3, 78, true),
    new IndexedColorType(1, 5, 5, 79, true),
    new IndexedColorType(1, 5, 7, 80, true),
    new IndexedColorType(1, 5, 9, 81, true),
    new IndexedColorType(1, 5, 11, 82, true),
    new IndexedColorType(1, 5, 13, 83, true),
    new IndexedColorType(1, 5, 15, 84, true),
    new IndexedColorType(1, 5, 17, 85, true),
    new IndexedColorType(1, 5, 19, 86, true)
  };
  public static final Undoable sliderAttributes[] = {
    new DoubleRangeParameter(1, 5, 2, 87, 0.0, 1.0, true),
    new DoubleRangeParameter(1, 5, 4, 88, 0.0, 1.0, true),
    new DoubleRangeParameter(1, 5, 6, 89, 0.0, 1.0, true),
    new DoubleRangeParameter(1, 5, 8, 90, 0.0, 1.0, true),
    new DoubleRangeParameter(1, 5, 10, 91, 0.0, 1.0, true),
    new DoubleRangeParameter(1, 5, 12, 92, 0.0, 1.0, true),
    new DoubleRangeParameter(1, 5, 14, 93, 0.0, 1.0, true),
    new DoubleRangeParameter(1, 5, 16, 94, 0.0, 1.0, true),
    new DoubleRangeParameter(1, 5, 18, 95, 0.0, 1.0, true),
    new DoubleRangeParameter(1, 5, 20, 96, 0.0, 1.0, true)};

  /**
   * Incremented on each color-choice or visibility change made through runWith; probability edits
   * leave it unchanged.
   */
  public int changeCount=0;

  private Vector cachedElements;
}
