/*
 * Draws a round menu around a centre and tracks which part of it the mouse is over. labels[0]
 * titles the centre, and each later label owns one sector of equal angle. The first label is drawn
 * at angle π/2 and the next ones follow at steps of sectorAngle. onMouse updates the current part
 * and tells the listeners of each change. draw shows the matching label in the active colour.
 */
package app.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

public class SectorDial {
    /**
     * radiusTicks is the number of sectors, labels.length − 1. sectorCount is the current part: 0
     * for the centre, -1 for outside, and k for sector k.
     */
    private int sectorCount, radiusTicks, centerX, centerY;
    private double sectorAngle, startAngle;
    private TreeNode[] labels;

    public SectorDial(TreeNode[] labels) {
        setLabels(labels);
    }

    private final static Color disc=new Color(0,0,0,150), rimColor=new Color(0,0,0,130);
    private final static Color tickColor=new Color(170, 170, 170, 170);
    private final static Color idleColor=Color.white, activeColor=Color.red;

    public void draw(DrawContext p, Graphics g, int centerX, int centerY) {
        g.setColor(disc);
        g.fillOval(centerX-120, centerY-120, 240, 240);
        g.setColor(rimColor);
        g.drawOval(centerX-120, centerY-120, 240, 240);
        g.setColor(Color.black);
        g.setFont(Fonts.flowmenuFont);
        FontMetrics metrics=Fonts.flowmenuMetrics;
        // The title and the labels are placed from the centre stored by setCenter, while the disc,
        // ring and ticks use the arguments of draw.
        String title=labels[0].getName();
        g.drawString(title, this.centerX-metrics.stringWidth(title)/2,
                this.centerY+metrics.getAscent()/2);
        g.setColor(tickColor);
        g.drawOval(centerX-40, centerY-40, 80, 80);
        // Border ticks run from radius 40 to 80. y is subtracted from the centre because AWT's y
        // grows downward.
        double angle=startAngle;
        for(int i=0; i<radiusTicks; i++) {
            Point p1=GeometryUtil.polarPoint(angle, 40);
            Point p2=GeometryUtil.polarPoint(angle, 80);
            g.drawLine(p1.x+centerX, centerY-p1.y, p2.x+centerX, centerY-p2.y);
            angle+=sectorAngle;
        }

        angle=Math.PI/2.0;
        for(int i=0; i<radiusTicks; i++) {
            // Label i+1 is active when sectorCount is i+1, so the centre (0) and outside (-1)
            // light no label.
            g.setColor(i==(sectorCount-1) ? activeColor : idleColor);
            drawLabel(p, g, i+1, angle);
            angle+=sectorAngle;
        }
        g.setFont(Fonts.labelFont);
    }

    private void drawLabel(DrawContext p, Graphics g, int idx, double angle) {
        TreeNode a=labels[idx];
        Point pos=GeometryUtil.polarPoint(angle, 48);
        Model imag=a.getIcon();
        if (imag!=null) {
            if (imag.isImage())  {
                Dimension d=imag.getPreferredSize();
                Point tmp=GeometryUtil.rotatePointAroundCenter(d.width, d.height, angle);
                imag.draw(p, g, pos.x-tmp.x+centerX, centerY-(pos.y-tmp.y));
            } else
                imag.drawText(g, angle, 64, sectorAngle, centerX, centerY);
        } else {
            String title=a.getName();
            Point tmp=GeometryUtil.rotatePointAroundCenter(g.getFontMetrics().stringWidth(title), 
                    g.getFontMetrics().getAscent(), angle);
            g.drawString(title, pos.x-tmp.x+centerX, centerY-(pos.y-tmp.y));
        }        
    }

    public void setLabels(TreeNode[] labels) {
        this.labels=labels;
        radiusTicks=this.labels.length-1;
        sectorAngle=Math.PI*2.0/(double)radiusTicks;
        // startAngle equals π/2 − π/n, half a sector before the first label, so each label sits
        // midway between two ticks. With 4 sectors, sectorAngle is π/2 and the ticks fall at π/4,
        // 3π/4, 5π/4 and 7π/4.
        startAngle=Math.PI*(double)(radiusTicks-2)/(double)(radiusTicks*2);
        sectorCount=0;
    }

    private Vector listeners=new Vector(3);
    public void addListener(CellListener f) {
        listeners.addElement(f);
    }

    public void setCenter(int x, int y) {
        centerX=x;
        centerY=y;
    }

    public void onMouse(MouseEvent e) {
        int ofsx=e.getX()-centerX, ofsy=centerY-e.getY();
        int dist=GeometryUtil.distance(ofsx, ofsy);
        double angle=GeometryUtil.angleOf(ofsx, ofsy, startAngle);
        int sec=sectorCount;
        // The limits depend on the current state, so small moves near a border do not flicker.
        // From the centre the pointer must pass radius 43 to enter a sector, but from a sector it
        // must drop under 37 to return. Leaving the rim takes 135, and coming back takes 129. From
        // the centre or from outside, any crossing goes straight to the sector given by the angle.
        if (sectorCount==0)
            sec=dist>43 ? 1+(int)(angle/sectorAngle) : sectorCount;
        else if (sectorCount==-1)
            sec=dist<129 ? 1+(int)(angle/sectorAngle) : sectorCount;
        else
            if (dist<37) sec=0;
            else
                if (dist>135) sec=-1;
                else sec=1+(int)(angle/sectorAngle);
        // Listeners receive the new part and the old one before sectorCount changes, and only when
        // the part differs.
        if (sec!=sectorCount) {
            Enumeration e2=listeners.elements();
            while(e2.hasMoreElements())
                ((CellListener)e2.nextElement()).onCell(sec, sectorCount);
        }
        sectorCount=sec;
    }



}
