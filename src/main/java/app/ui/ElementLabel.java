/*
 * Draws one row of a text table for a geometry element, showing its name, its algorithm with
 * arguments, and its value in three columns of a TextPort. refresh places the row by the element's
 * position in the construction's element list, and rebuilds the strings only while the row lies in
 * the scrolled view. draw repeats that visibility test with the current scroll and refreshes
 * lazily when a row scrolls into view. The construction must be a TextPort, since both methods
 * cast it.
 */
package app.ui;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.TextPort;

import java.awt.Color;
import java.awt.Graphics2D;

public abstract class ElementLabel extends DrawableElement {
    public ElementLabel(PGElement pgelement, DrawContext c) {
        super(pgelement, c);
    }

    public int indentX;
    public int rowY;
    public int shiftX;
    public int shiftY;
    private boolean rowVisible;

    public String labelName = "Label";
    public String coordText = "Coord";
    public String algorithmText = "Algorithm";
    public String elementText = "Element";

    public void refresh() {
        TextPort cinderellatextport = (TextPort) construction;
        indentX = 10;
        // i is -1 when this label is not among the drawables. Then rowY is 0 and rowVisible stays
        // false.
        int i = construction.elements.indexOf(this);
        rowVisible = false;
        // Rows are one rowHeight apart, with the first baseline one rowHeight down; e.g. index 2
        // with rowHeight 16 gives rowY 48.
        rowY = i * TextPort.rowHeight + TextPort.rowHeight;
        // The row counts as visible when the scrolled baseline is below the top edge and above the
        // bottom edge plus one row, so a partly shown bottom row still counts.
        if (i > -1 && rowY + cinderellatextport.scrollTop > 0 && rowY + cinderellatextport.scrollTop < cinderellatextport.getHeight() + TextPort.rowHeight) {
            rowVisible = true;
            // Without an algorithm, the previous or default strings are kept.
            if (element.algorithm != null) {
                labelName = element.getName();
                algorithmText = element.algorithm.getName() + "(" + element.algorithm.format(construction.format) + ")";
                coordText = element.getValueString(construction.format);
                elementText = element.describe(construction.format);
            }
        }
    }

    public void onPostDraw() {
    }

    public void draw(Graphics2D g2) {
        TextPort cinderellatextport = (TextPort) construction;
        // These are stored so that hitTest uses the same scroll as the last paint.
        shiftX = cinderellatextport.scrollOffset;
        shiftY = cinderellatextport.scrollTop;
        boolean inView = rowY + cinderellatextport.scrollTop > 0 && rowY + cinderellatextport.scrollTop < cinderellatextport.getHeight() + TextPort.rowHeight;
        if (!rowVisible && inView) {
            refresh();
        }
        if (rowVisible && inView) {
            Color color = cinderellatextport.textColor;
            Color color1 = cinderellatextport.headerColor;
            if (isHighlighted()) {
                color = construction.palette.getSelection();
            }
            // Each cell background spans ascent plus descent, starting at rowY minus ascent; the
            // text is drawn on the baseline, indented by indentX.
            int i = TextPort.fontDescent + TextPort.fontAscent;
            g2.setColor(color1);
            g2.fillRect(1 + cinderellatextport.labelColumnX + shiftX, rowY + shiftY - TextPort.fontAscent, cinderellatextport.firstColumnWidth - 1, i);
            g2.setColor(color);
            g2.drawString(labelName, indentX + cinderellatextport.labelColumnX + shiftX, rowY + shiftY);
            g2.setColor(color1);
            g2.fillRect(1 + cinderellatextport.algorithmColumnX + shiftX, rowY + shiftY - TextPort.fontAscent, cinderellatextport.algorithmColumnWidth - 1, i);
            g2.setColor(color);
            g2.drawString(algorithmText, indentX + cinderellatextport.algorithmColumnX + shiftX, rowY + shiftY);
            g2.setColor(color1);
            g2.fillRect(1 + cinderellatextport.coordColumnX + shiftX, rowY + shiftY - TextPort.fontAscent, cinderellatextport.coordColumnWidth - 1, i);
            g2.setColor(color);
            g2.drawString(coordText, indentX + cinderellatextport.coordColumnX + shiftX, rowY + shiftY);
        }
    }

    public int getLayer() {
        return 3;
    }

    public boolean hitTest(int i, int j) {
        // Only the vertical position j is tested, so the whole row width hits; e.g. rowY 40,
        // shiftY -10, ascent 10 and descent 3 put the baseline at 30 and hit any j from 21 to 32.
        return j - shiftY - rowY < TextPort.fontDescent && rowY - j + shiftY < TextPort.fontAscent;
    }

    public Color getAdjustedColor() {
        boolean flag = getStyle().visibility == 0;
        // Alpha is raised to at least 0.1, so the shade never turns fully transparent.
        return construction.palette.getShade(Math.max(getStyle().getAlpha(), 0.10000000000000001D));
    }

    public Color getStrokeColor() {
        StyleProperties style = getStyle();
        return element.getLabelColor(style, construction.getColorScheme());
    }

    public boolean isPinned() {
        return true;
    }
}
