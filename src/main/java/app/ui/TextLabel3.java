/*
 * Screen view of a text element drawn as a label at a docked position. refresh caches the integer
 * label origin, a sans-serif font of the element's font size and the pixel width of the
 * placeholder text. drawLabel, computeLayer and the hit tests all read these cached values, so
 * they reflect the last refresh. The mouse handlers track a press on the label and, on release,
 * set the element's highlight and recompile it.
 */
package app.ui;

import de.telnetec.geometry.PGElement;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

public class TextLabel3 extends DockableWrapper {
   
    public int labelX;
    public int labelY;
    public int textWidth;
    private Font font;
    private FontMetrics metrics;
    
    public TextLabel3(PGElement e, DrawContext port) {
        super(e,port);
        // The screen position is computed here from the dock position, and refresh only reads
        // labelPosition and converts it to integers.
        port.transform.toScreen(((TextElementBase) element).dockPosition, labelPosition);
    }
    
    public void refresh() {
        super.refresh();
        AttributeContext.setPortStyle(construction.portStyle);
        AttributeContext.setPortFlags(construction.portFlags);
        AttributeContext.setPortMode(construction.portMode);
        ((TitledStateTool) element.algorithm).setState(construction.format);
        
        labelX = (int) labelPosition.getXCoord(); 
        labelY = (int) labelPosition.getYCoord();
        int actualFontSize = (int) element.appearance.getFontSize();
        // A font is built only when none exists or the size changed, while the metrics are renewed
        // on every refresh.
        if ( font == null || font.getSize() != actualFontSize )
            font = new Font("sansserif",Font.PLAIN,actualFontSize); 
        metrics = Fonts.getMetrics(font);
        textWidth = metrics.stringWidth(((TextElementBase) element).placeholder);
    }

    public int computeLayer() {
        TextElementBase text = (TextElementBase) element;
        // The element's alignment acts as a minimum width: 30-pixel text with alignment 50 yields
        // 50.
        int width = Math.max(textWidth, text.getAlignment());
        return width;
    }

    public void drawLabel(Graphics2D g) {        
        TextElementBase text = (TextElementBase) element;
        int textwidth = Math.max(textWidth, text.getAlignment());

        if ( !visible )
            return;
        g.setFont(font);
        FontMetrics metrics = g.getFontMetrics();
        int a = metrics.getAscent();
        int d = metrics.getDescent();
        // Fixed-width texts get a button-like box. Other texts get an optional movable frame, a
        // fill and a highlight around the string.
        if ( text.isFixedWidth() ) 
            drawLabelBox(g, labelX, labelY, a, d, textwidth, text.placeholder);
        else {
            if ( isMovable() ) {
                if ( text.appearance.isHighlighted() ) {
                    g.setColor(getHighlightColor());
                    g.drawRect(labelX-4,labelY-a-4,textwidth+8,a+d+7);                
                } else {
                    g.setColor(getHighlightColor());
                    g.drawRect(labelX-3,labelY-a-3,textwidth+6,a+d+5);                
                }
            }
            
            if (text.appearance.getVisibilityFill()>0) {
                g.setColor(getFadedFillColor());
                g.fillRect(labelX-3,labelY-a-3,textwidth+6,a+d+5);                
            }
            
            if ( text.appearance.isHighlighted() ) {
                g.setColor(getAdjustedColor());
                g.drawRect(labelX-3,labelY-a-3,textwidth+6,a+d+5);
            }
            g.setColor(getFadedStrokeColor());
            g.drawString(text.placeholder,labelX,labelY);
            g.setFont(Fonts.labelFont);
        }
    }

    private void drawLabelBox(Graphics2D g, int labelX, int labelY, int a, int d, int textwidth, String text) {
        if (isMovable()) {
            g.setColor(getHighlightColor());
            g.fillRect(labelX-7, labelY-18, textwidth+15, 26);
        }
        // Raises the element's fill visibility to at least 3 each time the box is drawn, which
        // changes the element's appearance.
        element.appearance.setVisibilityFill(Math.max(3,element.appearance.getVisibilityFill()));
        // While the mouse is held, the box looks pressed when the pending selection is on.
        // Otherwise it looks pressed when the element is highlighted.
        if (dragging ? !pendingSelect : !((TextElementBase) element).isHighlighted()) {
            g.setColor(getFadedFillColor());
            g.fillRect(labelX - 5, labelY - 16, textwidth + 10, 21);
            g.draw3DRect(labelX - 5, labelY - 16, textwidth + 10, 21, true);
            g.draw3DRect(labelX - 6, labelY - 17, textwidth + 12, 23, true);
        } else {
            g.setColor(getFadedFillColor().darker());
            g.fillRect(labelX - 5, labelY - 16, textwidth + 10, 21);
            g.draw3DRect(labelX - 5, labelY - 16, textwidth + 10, 21, false);
            g.draw3DRect(labelX - 6, labelY - 17, textwidth + 12, 23, false);
        }
        g.setColor(getFadedStrokeColor());
        g.drawString(text,labelX,labelY);
        g.setFont(Fonts.labelFont);
    }

    public boolean hitTestWithFlag(int x, int y, boolean literal) {
        // Note: refresh has to be done, or
        // else bounding box may be wrong!
        TextElementBase tel = (TextElementBase) element;
        
        int textwidth = Math.max(textWidth, tel.getAlignment());

        // Example: a label at (100, 50) with width 40 is hit for x from 100 up to 142, and for y
        // above 47 minus the ascent and below 53 plus the descent.
        return (Math.abs(x-labelPosition.getXCoord())<Math.abs(textwidth+3)) &&  
          ((x-labelPosition.getXCoord())*textwidth>=0) && 
          (y-labelPosition.getYCoord()-3)<Fonts.textDescent && 
          (labelPosition.getYCoord()-y-3<Fonts.textAscent);
    }

    /** A hit on the box of the text, as the pickers that take the topmost element test it. */
    public boolean hitTest(int x, int y) {
        return hitTestWithFlag(x, y, false);
    }

    public boolean hitTestAt(int x, int y) {
        return hitTestWithFlag(x,y,true) 
          && element.appearance.visibility > construction.visibilityThreshold;
    }

   
    public boolean dragging = false;
    public boolean wasSelected = false;
    public boolean pendingSelect = false;
    
    private void updateHover(MouseEvent e) {
        int ix = e.getX(); int iy = e.getY();
        // Moving onto the label proposes the opposite of the highlight at press time, and moving
        // off proposes the original state again.
        if ( hitTestAt(ix,iy) ) {
            pendingSelect = !wasSelected;
        } else {
            pendingSelect = wasSelected;
        }
    }
    
    
    public void onMousePressed(MouseEvent event) {
        wasSelected = ((TextElementBase)element).isHighlighted();
        dragging = true;
        updateHover(event);
    }
    
    public void onMouseDragged(MouseEvent event) {
        updateHover(event);
    }
    
    public void onMouseReleased(MouseEvent event) {
        updateHover(event);
        dragging = false;
        // Texts with a hidden border are never left highlighted, and the pending state only
        // reaches recompile.
        if (((TextElementBase)element).isHideBorder()) {
            ((TextElementBase) element).recompile(pendingSelect, construction);
            ((TextElementBase)element).setHighlighted(false);
        }
        else {
            ((TextElementBase) element).setHighlighted(pendingSelect);
            ((TextElementBase) element).recompile(pendingSelect, construction);
        }
    }
}
