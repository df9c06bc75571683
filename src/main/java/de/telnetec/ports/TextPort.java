package de.telnetec.ports;

import app.geometry.NoOpHandler;
import app.ui.ColorUtil;
import app.ui.DrawContext;
import app.ui.ElementModel;
import app.geometry.InputHandler;
import app.ui.Localizer;
import app.ui.Preferences;
import app.ui.Renderer;
import app.ui.TextElementFactory;
import app.ui.TextPortListener;
import app.ui.TextRenderer;
import app.ui.Visitor;

import de.telnetec.geometry.PGElement;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.print.PageFormat;

/**
 * port to draw a text listing of the current construction
 */
public class TextPort
    extends DrawContext
{
    /**
     * Column x positions are filled in by updateLayout. With these values labels start at 20,
     * algorithms at 70 and coordinates at 220, and the columns end at 1220.
     */
    public int
        firstColumnX        = 20,
        firstColumnWidth    = 50,

        algorithmColumnWidth = 150,
        coordColumnWidth     = 1000,

        labelColumnX, algorithmColumnX, coordColumnX, columnsEnd;

    /**
     * Track pixels per text pixel, set by drawScrollbar.
     */
    public double scrollRatio;

    public int scrollOffset = 0;

    /** top of scroll range */
    public int headerHeight = TextPort.fontAscent + TextPort.fontDescent + 10;

    /** top of scroll range */
    public int scrollTop    = headerHeight;

    public int
            scrollBarTop    = 0,
            scrollBarBottom = 0;

    /**
     * scrollSpan is how far the listing is scrolled up. scrollTotal adds the track length to it.
     */
    public int
            scrollSpan	= 0, 
            scrollTotal	= 0, 
            scrollTrackLength = 0;

    public int totalTextHeight = 0;

    /** The elements of the listing, one per row in construction order. */
    public ElementModel model;

    public static Font textFont = Preferences.getFont("cinderella.textview.font");
    /**
     * textFont and textMetrics must stay above fontAscent and fontDescent. Static fields
     * initialise in textual order, and those two read textMetrics.
     */
    public static FontMetrics textMetrics = Toolkit.getDefaultToolkit().getFontMetrics(textFont);

    public boolean
        isScrollable() {
            return true;
        }

    public boolean
        isZoomable() {
            return false;
        }

    /**
     * rowHeight is ascent + descent + 3. The same row pitch is recomputed inline in drawScrollbar
     * and updateScrollRange.
     */
    public static int
        fontAscent = textMetrics.getAscent(),
        fontDescent = textMetrics.getDescent(),
        rowHeight = TextPort.fontAscent + TextPort.fontDescent + 3,
        scrollBarWidth = 15,
        scrollBarMargin = 10,
        padding = 4;

    private Color
        trackColor  = Color.gray,
        thumbColor  = Color.white,
        borderColor = Color.black;

    public Color
        textColor = Color.black,
        headerColor = ColorUtil.colorOf(168, 176, 192);

    public Renderer
        createRenderer() {
            return new TextRenderer(this);
        }

    public TextPort() {
        // The port owns its ElementModel, and it is set before reset runs.
        this.model = new ElementModel();
        reset();
        // The text view has no coordinates: the pointer maps to no place (a tool still picks rows).
        setAttributeStore(new NoOpHandler());
    }


    private Visitor handler = new TextElementFactory(this);

    public Visitor getHandler()
    {
        return handler;
    }

    public void relayout() {
        super.relayout();

        if (getWidth()>0 && getHeight()>0) {
            refreshDisplay();
        } 
    }

    /** Refreshes the drawing.
     **/
    public void refreshDisplay() {
        elements.update();
    }

    /** The same as refreshDisplay: the dispatcher calls it after drawing all elements. */
    public void refreshText() {
        refreshDisplay();
    }

    public InputHandler
        createListener(Dispatcher dispatcher) {
            TextPortListener listener = new TextPortListener(dispatcher);
            addMouseListener(listener);
            addMouseMotionListener(listener);
            addKeyListener(listener);

            return listener;
        }

    /**
     * The thumb spans the scrolled fraction to the scrolled-plus-visible fraction of the text
     * height. Ascent 12 and descent 3 give a 25-pixel header and 18-pixel rows. 40 rows make 720
     * pixels, and a height of 400 leaves a 374-pixel track. Unscrolled, the thumb runs from 25 to
     * 219; at scrollTop -155 it starts at 25 + 93 = 118.
     */
    public void drawScrollbar(Graphics g) {
        /* compute total scroll range */
        totalTextHeight = elements.count() * (fontDescent + fontAscent + 3);	

        /* compute scroll ranges and positions */
        scrollTrackLength   = getHeight() - headerHeight - 1; 
        // scrollTop is at most headerHeight, so this is zero or the distance scrolled.
        scrollSpan	= headerHeight - scrollTop;
        scrollTotal	= scrollSpan + scrollTrackLength;

        double 
            f1 = (double) scrollSpan / totalTextHeight,
            f2 = (double) scrollTotal / totalTextHeight;

        scrollRatio		= (double) scrollTrackLength / totalTextHeight;
        scrollBarTop   	= Math.max(headerHeight, headerHeight + (int) (scrollTrackLength * f1));
        scrollBarBottom 	= Math.min(getHeight(), headerHeight + (int) (scrollTrackLength * f2));

        int barHeight = scrollBarBottom - scrollBarTop;

        /* draw scrollbar */
        /* draw track */
        g.setColor(trackColor);
        // The track is a 10-pixel strip along the right edge, below the header.
        g.fillRect(getWidth() - 10, headerHeight,
            10, getHeight() - headerHeight - 1);

        /* draw thumb */
        g.setColor(thumbColor);
        g.fillRect(getWidth() - 10, scrollBarTop, 10, barHeight);

        /* draw border */
        g.setColor(borderColor);
        g.drawRect(getWidth() - 9, scrollBarTop, 8, barHeight);
    }

    public void drawHeader(Graphics g) {

        /* tune these */
        int dx = -10;
        // dy shifts the header text right, and dx puts the baseline 10 pixels above headerHeight.
        int dy = 5;

        /* paint the column headers */
        g.setColor(headerColor);
        g.fillRect(0, 0, getWidth(), headerHeight);

        g.setColor(textColor);
        g.drawString(Localizer.lookup("TextPortLabel"), dy + labelColumnX + scrollOffset,
            dx + headerHeight);

        g.setColor(headerColor);
        g.fillRect(1 + algorithmColumnX + scrollOffset, dx + headerHeight - fontAscent, 
            algorithmColumnWidth - 1, fontDescent + fontAscent);
        g.setColor(textColor);
        g.drawString(Localizer.lookup("TextPortAlgorithm"), dy + algorithmColumnX,
            dx + headerHeight);

        g.setColor(headerColor);
        g.fillRect(1 + coordColumnX + scrollOffset, dx + headerHeight - fontAscent,
            coordColumnWidth - 1, fontDescent + fontAscent);
        g.setColor(textColor);
        g.drawString(Localizer.lookup("TextPortCoord"), dy + coordColumnX,
            dx + headerHeight);

        /* draw header/column borders */
        g.setColor(borderColor);

        g.drawLine(0, headerHeight - 2, getWidth(), headerHeight - 2);
        g.drawLine(0, headerHeight, getWidth(), headerHeight);

        g.drawLine(labelColumnX, 0, labelColumnX, getHeight());
        g.drawLine(algorithmColumnX, 0, algorithmColumnX, getHeight());
        g.drawLine(coordColumnX, 0, coordColumnX, getHeight());

        // Drawn last so the scrollbar sits over the header lines.
        drawScrollbar(g);
    }

    public void applyFont(Graphics g) {
        g.setFont(textFont);
    }

    public void updateLayout() {
        // Column positions are computed before the superclass runs.
        labelColumnX     = firstColumnX;
        algorithmColumnX = labelColumnX     + firstColumnWidth;
        coordColumnX     = algorithmColumnX + algorithmColumnWidth;
        columnsEnd       = coordColumnX     + coordColumnWidth;
        super.updateLayout();
    }

    /** paint the selection area of the port. */
    public void paintSelection(Graphics g) {
        g.setColor(headerColor);
        g.fillRect(  0,                    0,           width,  height);
        g.setColor(palette.getBackground());
        g.fillRect(  0,  headerHeight + 1, labelColumnX + scrollOffset, getHeight());
    }

    public String getPortName()
    {
        return "TextPort";
    }

    /**
     * While the text fits below the header, scrollTop is pinned to it. Otherwise scrollTop plus
     * the text height ends 4 pixels above the bottom: a height of 400 and 720 pixels of text give
     * -324. updateForElement calls this, so every element update scrolls to the end.
     */
    public void updateScrollRange() {

        /* compute total scroll range in pixels */
        totalTextHeight = elements.count() * (fontDescent + fontAscent + 3);	
        int viewSpan = getHeight() - (4) - totalTextHeight;


        /* adjust offset */
        scrollTop = (viewSpan > headerHeight) ? headerHeight : viewSpan;
    }

    /** The listing starts empty again; the rows are added back as the elements are drawn. */
    public void reset() {
        super.reset();
        if (model != null)
            model.clear();
    }

    public void discardElement(PGElement el) {
        super.discardElement(el);
        if (model != null)
            model.remove(el);
    }

    public void
        resetScroll() {
            scrollTop = headerHeight;
        }

    public void
        onElementPicked(PGElement el, Dispatcher dis)
        {
        }


    public void
        onElementAdded(PGElement el) {
        }

    public void
        updateForElement(PGElement el) {
            super.updateForElement( el);
            if (model != null)
                model.add(el);

            updateScrollRange();
        }

    public void paintOverlays(Graphics g) {}

    /**
     * Prints every row with a 30-unit left offset, and rowsPerPage may be fractional. An imageable
     * height of 700 with 18-pixel rows gives 630 / 18 = 35 rows. Row 0 lands at y 36 and row 34 at
     * 648, and row 35 starts over at 36; each below the header's height, as in the unscrolled view.
     */
    public void printPage(Graphics graphics, PageFormat p, double zoom) {

        /* set new font */
        graphics.setFont(Preferences.getFont("cinderella.textview.font"));

        /* apply design offset */
        graphics.translate(30, 0);

        /* compute font specific parameters */
        FontMetrics fm = graphics.getFontMetrics();
        int 
            ascent   = fm.getAscent(),
            descent  = fm.getDescent(),
            increment = ascent + descent + 3,
            fontHeight = ascent + descent,
            columnTextOffset = 10;

        /* compute page parameters */
        double offset     = p.getImageableHeight() - 70;
        double rowsPerPage = offset / increment;

        /* iterate through all elements and draw the text */
        for (int i = 0; i < elements.count(); i++) {

            /* new page computing */
            double y = (1 + (i % rowsPerPage)) * increment + increment;

            PGElement element = elements.get(i).getElement();

            // Elements without an algorithm still get a row, with empty texts.
            String label, algorithmText = "", coordText = "";
            label = "";

            /* extract text / labels */
            if (element.algorithm != null) {
                label	= element.getName();
                algorithmText	= element.algorithm.getName() + "(" + element.algorithm.formatArguments(format) + ")";
                coordText = element.getLocation(format); 
            }

            /* draw background for label */
            graphics.setColor(Color.white);
            graphics.fillRect(1 + labelColumnX, (int) (y + headerHeight - ascent),
            firstColumnWidth - 1, fontHeight);

            /* draw label */
            graphics.setColor(Color.black);
            graphics.drawString(label, columnTextOffset + labelColumnX, (int) (y + headerHeight));

            /* draw background for algorithm */
            graphics.setColor(Color.white);
            graphics.fillRect(1 + algorithmColumnX, (int) (y + headerHeight - ascent),
            algorithmColumnWidth - 1, fontHeight);

            /* draw algorithm */
            graphics.setColor(Color.black);
            graphics.drawString(algorithmText, columnTextOffset + algorithmColumnX, (int) (y + headerHeight));

            /* draw background for coord text */
            graphics.setColor(Color.white);
            graphics.fillRect(1 + coordColumnX, (int) (y + headerHeight - ascent),
            coordColumnWidth - 1, fontHeight);

            /* draw coord text */
            graphics.setColor(Color.black);
            graphics.drawString(coordText, columnTextOffset + coordColumnX, (int) (y + headerHeight));

            /* page overflow test */
            if ((1 + (i % rowsPerPage)) == rowsPerPage) {

                /* change to the print font */
                graphics.setFont(Preferences.getFont("cinderella.textprint.font"));

                /* apply design offset */
                graphics.translate(30, 0);
            }
        }
    }
}
