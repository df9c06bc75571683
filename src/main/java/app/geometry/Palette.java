/*
 * Builds and draws a tab-style palette of hardware elements above a circuit panel. loadGenerators
 * places the tab by its index, creates each named element through createGenerator (which lays
 * elements out by advancing nextY), builds the outline polygon and starts collapsed. expand and
 * collapse move every element into view or out of it and set expanded, which paint reads to
 * thicken the outline. hitTest answers this palette only for a point on its tab.
 */
package app.geometry;

import app.ui.CircuitPanel;
import app.ui.HardwareElement;

import de.telnetec.ports.Dispatcher;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Vector;

public class Palette {
    
    public String title="Palette";
    
    public Vector generators=new Vector();
    
    public int paletteX=30;
    public int originY=0;
    public int nextY=15;
    public int itemHeight=30;
    
    public int polyX[];
    public int polyY[];
    public int pointCount;
    
    public boolean expanded=false;
    
    public Color background;
    
    public CircuitPanel canvas;

    public int paletteWidth=70;
    public int paletteHeight=60;

    /**
     * The element class needs a public no-argument constructor. The element is drawn at nextY, and
     * nextY then advances by its width plus a 15 pixel gap; on any failure the error is printed
     * and null is returned.
     */
    public HardwareElement createGenerator(Class clazz,Dispatcher dispatcher) {
        try {
            HardwareElement el=(HardwareElement)clazz.newInstance();
            el.drawShape(dispatcher.colorScheme.getBackgroundColor(),nextY,itemHeight);
            nextY+=el.getWidth()+15;
            return el;
        } catch(Exception e) {
            System.err.println("Generate error: "+e);
            Thread.dumpStack();
        }
        return null;
    }

    public Vector loadGenerators(CircuitPanel canvas,
                          Dispatcher dispatcher,
                          String[] items,
                          String title,
                          int index) {
        this.title=title;
        // Tabs sit side by side with a 5 pixel gap: index 2 with width 70 gives x = 2*75+2 = 152.
        paletteX=index*(paletteWidth+5)+2;
        generators.removeAllElements();
        for(int i=0;i<items.length;i++) {
            try {  
                // Item names resolve in de.telnetec.hardware; items that fail to load are left
                // out.
                HardwareElement el = createGenerator(Class.forName("de.telnetec.hardware."+items[i]),dispatcher);
                if(el!=null)
                    generators.addElement(el);
            } catch(Exception e) {
            System.err.println("Generate error: "+e);
            Thread.dumpStack();
        }
        }

        background=dispatcher.colorScheme.getBackgroundColor();
        this.canvas=canvas;

        // The outline runs from the left edge at y 20 to the tab, up to y 2, across the tab, down,
        // right to x 1000, down to paletteHeight+40 and back. Its ninth point repeats the first to
        // close the shape.
        polyX=new int[]{0,paletteX,paletteX,paletteX+paletteWidth,paletteX+paletteWidth,1000,1000,0,0};
        polyY=new int[]{20,20,2,2,20,20,paletteHeight+40,paletteHeight+40,20};
        pointCount=9;

        collapse();

        return generators;
    }

    public void collapse() {
        for(int i=0;i<generators.size();i++)
            ((HardwareElement)generators.elementAt(i)).setY(-300);
        expanded=false;
    }

    public void expand() {
        for(int i=0;i<generators.size();i++)
            ((HardwareElement)generators.elementAt(i)).setY(30);
        expanded=true;
    }
    
    public void paint(Graphics gr) {
        gr.setColor(background);
        // Fills the open panel below the tab row, then the tab itself.
        gr.fillRect(0,20,canvas.getWidth(),paletteHeight+25);
        gr.fillRect(paletteX,0,paletteWidth,20);
        gr.setColor(Color.black);
        gr.drawString(title,paletteX+5,originY+15);
        gr.drawPolyline(polyX,polyY,pointCount);
        
        gr.drawPolyline(polyX,polyY,pointCount);
        if(expanded) {
            // An expanded palette gets a two-pixel outline: it is drawn again shifted by one
            // pixel, with two lines at the right edge. The translate is undone afterwards.
            gr.translate(1,1);
            gr.drawPolyline(polyX,polyY,pointCount);
            gr.drawLine(canvas.getWidth()-2,20,canvas.getWidth()-2,paletteHeight+40);
            gr.drawLine(canvas.getWidth()-3,20,canvas.getWidth()-3,paletteHeight+40);
            gr.translate(-1,-1);
        }
        
    }
    
    public Object hitTest(int x,int y) {
        // Only the tab strip above y 20 counts, with both x edges excluded.
        if(y<20 && x>paletteX && x<paletteX+paletteWidth)
            return this;
        else
            return null;    
    }
}
