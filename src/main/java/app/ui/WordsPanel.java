/*
 * Shows a list of words as one small painted component per non-null word, laid out left to right
 * by a FlowLayout that wraps them. The preferred size is computed once in the constructor by
 * replaying that wrapping against the given width. The word components read the font and metrics
 * back through the static accessors.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

public class WordsPanel extends LayoutPanel {
    private static final Logger LOG = Logger.getLogger("cinderella.textinput.wordsvis");
    private TextChain wordSource;
    private java.util.Vector wordComponents = new Vector();
    private Font font;
    private FontMetrics fontMetrics;
    private Dimension preferredSize;
    
    public WordsPanel(TextChain wrds, int width) {
        this.font = Fonts.dialogFont;
        this.fontMetrics = Fonts.dialogMetrics;
        // Ten pixels are taken off for the 5-pixel insets on each side, and they are added back in
        // the final size.
        width -= 10;
        wordSource = wrds;
        setLayout(new FlowLayout(FlowLayout.LEFT,5,2));
        
        for(Iterator i = wrds.iterator(); i.hasNext(); ) {
            final String word = (String) i.next();
            if (word == null) continue;
                        
            Component cmp = new Component() {
                    public Dimension s;
                    public String text = word;

                    public Dimension getPreferredSize() {
                        // The size is measured once and cached on the first request.
                        if (s == null) {
                            s = new Dimension(metricsOf(WordsPanel.this).stringWidth(text),
                                              metricsOf(WordsPanel.this).getHeight());
                        }
                        return s;
                    }
                    
                    public void paint(Graphics g) {
                        super.paint(g);
                        g.setFont(fontOf(WordsPanel.this));
                        g.setColor(Color.black);
                        // Drawing the baseline at the maximum ascent puts the tallest glyphs at
                        // the component's top edge.
                        g.drawString(text, 0, metricsOf(WordsPanel.this).getMaxAscent());
                    }
                };
            Insets i0 = getInsets();
            wordComponents.addElement(cmp);
            add(cmp);
        }
        
        int height = fontMetrics.getHeight();
        int x = 0;
        for(Iterator i = wordComponents.iterator(); i.hasNext(); ) {
            Component c = (Component) i.next();
            int w = c.getPreferredSize().width;
            // This mirrors the layout's 5-pixel horizontal gap and 2-pixel vertical gap. With
            // width 100 and words 60 and 50 wide, x becomes 65; then 65+50 exceeds 100, so a
            // second line is added and x restarts at 55.
            if (x + w > width) {
                height += fontMetrics.getHeight();
                height += 2;
                x = w + 5;
            } else {
                x += w + 5;
            }
        }
        LOG.debug("dim: "+width+"x"+height);
        preferredSize = new Dimension(width + 10, height + 10);
    }

    public Dimension getPreferredSize() {
        return preferredSize;
    }

    public void paint(Graphics g) {
        super.paint(g);
        Rectangle b = getBounds();
        g.setColor(Color.black);
        // Draws a black border 2 pixels inside the panel edges.
        g.drawRect(2, 2, b.width -4, b.height -4);
    }

    public Insets getInsets() {
        return new Insets(5,5,5,5);
    }

    public static FontMetrics metricsOf(WordsPanel panel) {
        return panel.fontMetrics;
    }

    public static Font fontOf(WordsPanel panel) {
        return panel.font;
    }
}
