/*
 * Label row that also paints a small indicator symbol to the left of its text. refresh derives the
 * symbol's anchor from the row's indent and baseline, so it must run before draw reads offsetX and
 * offsetY. draw paints a filled wedge, cuts two background-coloured lines into it, then outlines
 * wider arcs.
 */
package app.ui;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.TextPort;

import java.awt.Graphics2D;

public class PointTextIndicator extends ElementLabel {
    /** X position of the indicator symbol */
    public int offsetX;
    /** Y position of the indicator symbol */
    public int offsetY;

    public PointTextIndicator(PGElement pg, DrawContext port) {
        super(pg, port);
    }

    public void refresh() {
        super.refresh();
        // Five pixels left of the indent and half the ascent above rowY; for example, rowY 40 with
        // ascent 12 gives 34.
        this.offsetX = this.indentX - 5;
        this.offsetY = this.rowY - TextPort.fontAscent / 2;
    }

    public void draw(Graphics2D g) {
        super.draw(g);

        /* Filled wedge, then two arrow lines and the outer arcs. */
        g.setColor(getElementColor());
        
        // The 16 by 16 box is centred on the shifted anchor, giving radius 8; the arcs 0 to 30 and
        // 0 to -30 form a 60-degree wedge pointing right.
        g.fillArc(this.offsetX + this.shiftX - 8,
                this.offsetY + this.shiftY - 8,
                16,
                16,
                0,
		30
        );
        
        g.fillArc(this.offsetX + this.shiftX - 8,
                this.offsetY + this.shiftY - 8,
                16,
                16,
                0,
		-30
        );
        
        g.setColor(construction.palette.getBackground());
        
        // These lines run 10 right and 4 down, or 4 up, from the anchor, cutting the wedge in the
        // background colour.
        g.drawLine(this.offsetX + this.shiftX,
                this.offsetY + this.shiftY,
                this.offsetX + this.shiftX + 10,
                this.offsetY + this.shiftY + 4
        );
        
        g.drawLine(this.offsetX + this.shiftX,
                this.offsetY + this.shiftY,
                this.offsetX + this.shiftX + 10,
                this.offsetY + this.shiftY - 4
        );

        g.setColor(getElementColor());

        g.drawArc(this.offsetX + this.shiftX - 8,
                this.offsetY + this.shiftY - 8,
                16,
                16,
                0,
		50
        );
        
        g.drawArc(this.offsetX + this.shiftX - 8,
                this.offsetY + this.shiftY - 8,
                16,
                16,
                0,
		-50
        );
    }

    /** The colour of the element the row describes. */
    public java.awt.Color getElementColor() {
        return element.getColor(construction.getColorScheme());
    }
}
