/*
 * A paint layer showing a time code as three colon-separated fields of at least two digits, at a
 * fixed spot near the top left. draw fills a rounded background box sized from the font metrics of
 * the current text. drawOverlay then writes the text over it and restores the previous font.
 */
package app.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import org.apache.log4j.Logger;

public class TimeCodeHinter implements PaintLayer {

    public static Logger log = Logger.getLogger("de.telnetec.ports.TimeCodeHinter");

    final public Font font = new Font("Monospaced", Font.BOLD, 40);

    private String text = "00:00:00";

    private int margin = 5;

    public void draw(Graphics2D g, DrawContext dc) {
        FontMetrics fm = g.getFontMetrics(font);
        int width = fm.stringWidth(text);
        int height = fm.getAscent();
        int i = 10;
        // The baseline at (10, 50) matches drawOverlay; the box reaches margin pixels beyond the
        // text's width and ascent.
        int j = 50;

        Color bgc = dc.getColorScheme().shade(0.1);
        g.setColor(bgc);
        g.fillRoundRect(i - margin, j - height - margin, width + 2 * margin, height + 2 * margin, margin, margin);
    }

    public void drawOverlay(Graphics2D g, DrawContext dc) {
        Font oldFont = g.getFont();
        g.setFont(font);
        g.drawString(text, 10, 50);
        g.setFont(oldFont);
    }

    public void setTime(long t1, long t2, long t3) {
        NumberFormat df = new DecimalFormat("00");
        // Each field is padded to two digits, so 1, 2, 3 gives 01:02:03; larger values widen their
        // field.
        text = df.format(t1).concat(":").concat(df.format(t2)).concat(":").concat(df.format(t3));

    }
}
