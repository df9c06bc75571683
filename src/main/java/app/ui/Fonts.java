/*
 * Holds the application's shared fonts and their metrics in public static fields, filled by
 * initFonts from font preferences. initFonts must run before these fields are read, since until
 * then they are null or zero; DEFAULT is the only one set when the class loads. Metrics come from
 * the default AWT Toolkit, and getMetrics serves fonts that have no cached entry.
 */
package app.ui;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;

public class Fonts {

  /** The font for texts that have no font setting of their own. */
  public static final Font DEFAULT = new Font("SansSerif", Font.PLAIN, 12);

  /**
   * Ascent and descent are copies taken once in initFonts; they stay stale if textFont is
   * reassigned without calling initFonts again.
   */
  public static Font textFont;
  public static FontMetrics textMetrics;
  public static int textAscent;
  public static int textDescent;

  public static Font labelFont;
  public static FontMetrics labelMetrics;
  public static int labelAscent;
  public static int labelDescent;

  /**
   * Only the fonts are kept for these two; their metrics are not cached, so use getMetrics.
   */
  public static Font tinyFont;
  public static Font tiny2Font;

  public static Font inspectorFont;
  public static FontMetrics inspectorMetrics;

  public static Font inspectorBoldFont;
  public static FontMetrics inspectorBoldMetrics;

  public static Font flowmenuFont;
  public static FontMetrics flowmenuMetrics;

  public static Font dialogFont;
  public static FontMetrics dialogMetrics;
  public static int dialogAscent;
  public static int dialogDescent;

  /**
   * Reads every font from its preference key and recomputes the dependent metrics, ascents and
   * descents, so calling it again refreshes all of them together.
   */
  public static void initFonts() {
    textFont = Preferences.getFont("cinderella.text.font");
    textMetrics = Toolkit.getDefaultToolkit().getFontMetrics(textFont);
    textAscent = textMetrics.getAscent();
    textDescent = textMetrics.getDescent();

    labelFont = Preferences.getFont("cinderella.label.font");
    labelMetrics = Toolkit.getDefaultToolkit().getFontMetrics(labelFont);
    labelAscent = labelMetrics.getAscent();
    labelDescent = labelMetrics.getDescent();

    tinyFont = Preferences.getFont("cinderella.tiny.font");
    tiny2Font = Preferences.getFont("cinderella.tiny2.font");

    inspectorFont = Preferences.getFont("cinderella.inspector.font");
    inspectorMetrics = Toolkit.getDefaultToolkit().getFontMetrics(inspectorFont);
    inspectorBoldFont = Preferences.getFont("cinderella.inspectorbold.font");
    inspectorBoldMetrics =
        Toolkit.getDefaultToolkit().getFontMetrics(inspectorBoldFont);
    flowmenuFont = Preferences.getFont("cinderella.flowmenu.font");
    flowmenuMetrics = Toolkit.getDefaultToolkit().getFontMetrics(flowmenuFont);

    dialogFont = Preferences.getFont("cinderella.dialog.font");
    dialogMetrics = Toolkit.getDefaultToolkit().getFontMetrics(dialogFont);
    dialogAscent = dialogMetrics.getAscent();
    dialogDescent = dialogMetrics.getDescent();
  }

  /**
   * Asks the Toolkit on each call instead of using the cached fields.
   */
  public static FontMetrics getMetrics(Font f) {
    return Toolkit.getDefaultToolkit().getFontMetrics(f);
  }
}
