/*
 * Keeps the palette used for drawing: indexed colour tables plus the background, black, selection
 * and highlight colours. Observers are told of each change through Observable, with a property
 * name as the argument. Faded or darkened variants are derived on request through ColorUtil with
 * the shared mixFactor. The same four special colours are exposed as script attributes read and
 * written through numeric codes. Slots 22 to 25 of colorTable are kept as copies of those colours
 * by updateTable.
 */
package app.geometry;

import app.ui.Value;

import app.ui.Preferences;

import app.ui.AttributeContext;
import app.ui.Listener;
import app.ui.ScriptableElement;

import app.ui.ColorItem;
import app.ui.ColorUtil;
import app.ui.Undoable;
import app.ui.AttributeHelper;
import app.ui.CinderellaException;
import app.ui.UnsupportedAttributeException;

import de.telnetec.geometry.StringPGPair;

import java.awt.Color;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

public class ColorSource extends Observable implements ScriptableElement
{
  public ColorSource()
  {
    // Tables hold 26 slots: 22 palette colours followed by the 4 special colours that updateTable
    // writes.
    colorTable = new Color[26];
    darkColorTable = new Color[26];
    lightColorTable = new Color[26];
    // Only the 22 palette entries get dark and light variants; slots 22 to 25 of darkColorTable
    // and lightColorTable stay null.
    for(int i = 0; i < BRIGHT_WEAK; i++)
    {
      colorTable[i] = BRIGHT_COLORS[i];
      // The dark table mixes each colour with black and the light table with white, at the given
      // weights.
      darkColorTable[i] = ColorUtil.mixColors(BRIGHT_COLORS[i], Color.black, 0.7);
      lightColorTable[i] = ColorUtil.mixColors(BRIGHT_COLORS[i], Color.white, 0.5);
    }

    updateTable();
  }

  /**
   * Returns the larger of mixFactor and min; with mixFactor 0.2 and min 0.5 it gives 0.5.
   */
  public double atLeastMix(double min)
  {
    return mixFactor > min ? mixFactor : min;
  }

  public Color getBackground()
  {
    return backgroundColor;
  }

  /** The same as getBackground: the hardware view's board and palettes use it. */
  public Color getBackgroundColor()
  {
    return getBackground();
  }

  public Color getBlack()
  {
    return blackColor;
  }

  public Color getShade(double fade)
  {
    return ColorUtil.fadeColorClamped(blackColor, fade, mixFactor);
  }

  /** The same as getShade. */
  public Color shade(double fade)
  {
    return getShade(fade);
  }

  public Color getColor(int i)
  {
    // Valid for indices 0 to 25; index 24, for example, returns the background colour through the
    // mirrored slot.
    return colorTable[i];
  }

  /** The colour of a tool's preview outline: black (getBlack). */
  public Color getColor()
  {
    return getBlack();
  }

  /** The preview colour faded to the given strength, for a preview's fill (getShade). */
  public Color getTranslucent(double fade)
  {
    return getShade(fade);
  }

  /** The same as getTranslucent: the fill of the zoom tool's frame. */
  public Color getColor(double fade)
  {
    return getShade(fade);
  }

  /** The colour of a text a tool draws over the view: black (getBlack). */
  public Color getTextColor()
  {
    return getBlack();
  }

  /** The same as getColor(): the outline of a tool's marker. */
  public Color getPrimary()
  {
    return getColor();
  }

  /** The same as getTranslucent: the fill of a tool's marker. */
  public Color getFaded(double fade)
  {
    return getTranslucent(fade);
  }

  public Color getColor(int i, double fade)
  {
    return ColorUtil.fadeColorClamped(colorTable[i], fade, mixFactor);
  }

  public boolean isUseDarkColors()
  {
    return useDarkColors;
  }

  public void setUseDarkColors(boolean useDarkColors)
  {
    this.useDarkColors = useDarkColors;
  }

  public Color getDarkOrBrightColor(int i, double fade)
  {
    // The dark table is the default, since useDarkColors starts true; it has no entries above 21.
    return ColorUtil.fadeColorClamped((useDarkColors ? darkColorTable[i] : colorTable[i]), fade, mixFactor);
  }

  /** The same as getColor(i, fade): the colour of a colour code, as the elements ask for it. */
  public Color colorFor(int i, double fade)
  {
    return getColor(i, fade);
  }

  /** The same as getColor(i, fade). */
  public Color colorAt(int i, double fade)
  {
    return getColor(i, fade);
  }

  /** A free (movable) point is drawn in the plain colour of its code. */
  public Color getMovableColor(int i, double fade)
  {
    return getColor(i, fade);
  }

  /** A point that cannot be moved is drawn in the darker colour, unless dark colours are off. */
  public Color getFixedColor(int i, double fade)
  {
    return getDarkOrBrightColor(i, fade);
  }

  /** A point with a mass (physics) is drawn in the light colour of its code. */
  public Color getMassColor(int i, double fade)
  {
    return getLightColor(i, fade);
  }

  public Color getLightColor(int i, double fade)
  {
    // Only indices 0 to 21 have a light colour; higher ones pass null to ColorUtil.
    return ColorUtil.fadeColorClamped(lightColorTable[i], fade, mixFactor);
  }

  public Color getBlackColor()
  {
    return blackColor;
  }

  public Color getBackgroundShade(double fade)
  {
    // Blends black toward the background by fade, limited by mixFactor.
    return ColorUtil.blendColorsClamped(blackColor, backgroundColor, fade, mixFactor);
  }

  public Color getSelection()
  {
    return selectionColor;
  }

  public Color getSelectionShade(double fade)
  {
    return ColorUtil.fadeColorClamped(selectionColor, fade, mixFactor);
  }

  public Color getHighlightShade(double fade)
  {
    return ColorUtil.fadeColorClamped(backgroundColor, fade, mixFactor);
  }

  public void setBackground(Color col)
  {
    backgroundColor = col;
    fireChange("BACKGROUND");
  }

  public void setBlack(Color col)
  {
    blackColor = col;
    fireChange("BLACK");
  }

  /**
   * Slots 22, 23 and 24 are routed to the setters so that the named field and the table stay in
   * step. Those paths send two events, the specific one and then COLORTABLE. Other slots fire only
   * when the colour actually changes.
   */
  public void setColor(int i, Color col)
  {
    if(i == 24)
    {
      setBackground(col);
      fireColorTableChanged();
    }
    else if(i == 22)
    {
      setHighlight(col);
      fireColorTableChanged();
    }
    else if(i == 23)
    {
      setBlack(col);
      fireColorTableChanged();
    }
    else if(!colorTable[i].equals(col))
    {
      // Slot 25 also stores highlightColor, because the refresh run by fireChange copies that
      // field back into slot 25.
      if(i == 25)
        highlightColor = col;
      colorTable[i] = col;
      fireColorTableChanged();
    }
  }

  public void setHighlight(Color col)
  {
    // Sets selectionColor, the colour mirrored in slot 22, while the event is named HIGHLIGHT.
    selectionColor = col;
    fireChange("HIGHLIGHT");
  }

  public void setMixFactor(double mix)
  {
    mixFactor = mix;
    fireChange("MIXFACTOR");
  }

  /**
   * The same as setMixFactor: a view's show-all switch sets the least fade so.
   */
  public void setZoom(double mix)
  {
    setMixFactor(mix);
  }

  /**
   * Whether the view painting with these colours is shown (the view attribute "viewvisible").
   */
  public boolean isVisible()
  {
    return visible;
  }

  public void setVisible(boolean visible)
  {
    this.visible = visible;
  }

  private boolean visible = true;

  // Slots 22..25 of the color table mirror the selection, black, background and highlight colors
  public void updateTable()
  {
    colorTable[24] = backgroundColor;
    colorTable[23] = blackColor;
    colorTable[22] = selectionColor;
    colorTable[25] = highlightColor;
  }

  public void fireColorTableChanged()
  {
    fireChange("COLORTABLE");
  }

  public void fireChange(String prop)
  {
    // The table is refreshed before observers hear of the change. setChanged must come before
    // notifyObservers, since without it Observable delivers nothing.
    refresh();
    setChanged();
    notifyObservers(prop);
  }

  public synchronized void addObserver(Observer o)
  {
    super.addObserver(o);
  }

  public void refresh()
  {
    updateTable();
  }

  public Vector getAttributeList()
  {
    // Built on first call and cached; callers share the same Vector.
    if(attributes == null)
    {
      attributes = new Vector();
      attributes.add(backgroundAttr);
      attributes.add(selectionAttr);
      attributes.add(highlightAttr);
      attributes.add(blackAttr);
    }

    return attributes;
  }

  private Vector attributes;

  public void setAttribute(StringPGPair key, StringPGPair val)
  {
    AttributeHelper.setAttribute(this, key, val);
  }

  public void putAttribute(String key, String val)
  {
    AttributeHelper.putAttribute(this, key, val);
  }

  public void runWith(Undoable a, Value n) throws CinderellaException, UnsupportedAttributeException
  {
    // The codes 193 to 196 are the last constructor arguments of the four attribute fields below.
    // These branches update the table but send no event to observers.
    switch(a.getBottom())
    {
      case 193:
        backgroundColor = n.asColor();
        updateTable();
        break;
      case 194:
        selectionColor = n.asColor();
        updateTable();
        break;
      case 195:
        highlightColor = n.asColor();
        updateTable();
        break;
      case 196:
        blackColor = n.asColor();
        updateTable();
        break;
      default:
        throw new UnsupportedAttributeException(this, a, n);
    }
  }

  public Object evaluateWith(Undoable a, AttributeContext q) throws UnsupportedAttributeException
  {
    // Reads back the same four colours by the same codes; any other code throws.
    switch(a.getBottom())
    {
      case 193:
        return backgroundColor;
      case 194:
        return selectionColor;
      case 195:
        return highlightColor;
      case 196:
        return blackColor;
      default:
        throw new UnsupportedAttributeException(this, a, null);
    }

  }

  public ScriptableElement[] getChildren()
  {
    return new ScriptableElement[0];
  }

  public void addListener(Listener l)
  {
  }

  public void removeListener(Listener l)
  {
  }

  public double mixFactor = 0.0;

  /**
   * The last argument of each item is the code that runWith and evaluateWith switch on.
   */
  public Undoable backgroundAttr = new ColorItem(6, 1, 3, 193),
      selectionAttr = new ColorItem(6, 1, 1, 194),
      highlightAttr = new ColorItem(6, 1, 2, 195),
      blackAttr = new ColorItem(6, 1, 0, 196);

  public Color backgroundColor = Preferences.getColor("cinderella.defaults.background",
      ColorUtil.colorOf(168, 176, 192));

  public Color blackColor = Preferences.getColor("cinderella.defaults.black", Color.black);

  public Color selectionColor = Preferences.getColor("cinderella.defaults.selectionColor", Color.white);

  public Color highlightColor = Preferences.getColor("cinderella.defaults.highlightColor", ColorUtil.colorOf(
      235, 247, 155));

  /**
   * Index 0 to 15 are bright colours and 16 to 21 pastel ones, each overridable through
   * Preferences; 22 entries in all, matching BRIGHT_WEAK.
   */
  public static final Color BRIGHT_COLORS[] = {
      Preferences.getColor("cinderella.color.bright.1", Color.white),
      Preferences.getColor("cinderella.color.bright.2", Color.black),
      Preferences.getColor("cinderella.color.bright.3", Color.red),
      Preferences.getColor("cinderella.color.bright.4", Color.blue),
      Preferences.getColor("cinderella.color.bright.5", Color.green),
      Preferences.getColor("cinderella.color.bright.6", Color.yellow),
      Preferences.getColor("cinderella.color.bright.7", Color.pink),
      Preferences.getColor("cinderella.color.bright.8", Color.cyan),
      Preferences.getColor("cinderella.color.bright.9", Color.orange),
      Preferences.getColor("cinderella.color.bright.10", new Color(25, 158, 78)),
      Preferences.getColor("cinderella.color.bright.11", new Color(183, 85, 0)),
      Preferences.getColor("cinderella.color.bright.12", new Color(119, 0, 183)),
      Preferences.getColor("cinderella.color.bright.13", new Color(255, 127, 0)),
      Preferences.getColor("cinderella.color.bright.14", new Color(3, 167, 188)),
      Preferences.getColor("cinderella.color.bright.15", new Color(193, 000, 000)),
      Preferences.getColor("cinderella.color.bright.16", Color.gray),

      Preferences.getColor("cinderella.color.pastell.17", new Color(255, 74, 74)),
      Preferences.getColor("cinderella.color.pastell.18", new Color(250, 255, 158)),
      Preferences.getColor("cinderella.color.pastell.19", new Color(182, 255, 170)),
      Preferences.getColor("cinderella.color.pastell.20", new Color(130, 242, 255)),
      Preferences.getColor("cinderella.color.pastell.21", new Color(212, 163, 255)),
      Preferences.getColor("cinderella.color.pastell.22", new Color(255, 189, 119)),

  };

  /**
   * Maps 16 palette positions straight onto BRIGHT_COLORS 0 to 15.
   */
  public static final int BRIGHT_INDEX[] = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14,
      15};

  /**
   * Same as BRIGHT_INDEX except that positions 9 to 14 take the pastel colours 16 to 21; position
   * 15 stays at 15.
   */
  public static final int PASTEL_INDEX[] = {0, 1, 2, 3, 4, 5, 6, 7, 8, 16, 17, 18, 19, 20,
      21, 15};

  private static final int BRIGHT_WEAK = 22;

  public Color colorTable[];

  public Color darkColorTable[];

  public Color lightColorTable[];

  public boolean useDarkColors = true;
}
