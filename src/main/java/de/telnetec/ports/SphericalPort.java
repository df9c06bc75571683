/*
 * Draws a sphere as a disk centred in the component, showing its far side mirrored and shaded
 * beneath its near side. A slider drives zoomlistener, whose observer turns the value into the
 * sphere's zoom and repaints; relayout sets the disk radius and centre from the component size.
 * paintContent and printPage paint the elements twice: once reflected through the disk centre
 * under a translucent shade, then normally on top. Switching polar mode swaps in a second element
 * factory as the handler.
 */
package de.telnetec.ports;

import app.ui.AppFactory;
import app.ui.ColorUtil;
import app.ui.ComponentContainer;
import app.ui.DrawContext;
import app.ui.ElementListener2;
import app.ui.Fonts;
import app.ui.ObservableInt;
import app.ui.PaintLayer;
import app.ui.Matrix;
import app.ui.PropertyListener;
import app.ui.Renderer;
import app.ui.SphereProjection;
import app.ui.SphericalElementFactory;
import app.ui.SphericalElementFactory2;
import app.ui.SphericalPointPainter;
import app.ui.TimedEvent;
import app.ui.Visitor;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.print.PageFormat;
import java.util.Observable;
import java.util.Observer;

/** A {@link app.ui.DrawContext} implementing a port with 
 * a 2D spherical geometry. 
 */
public final class SphericalPort
    extends DrawContext
{
    /**
     * Slider value starting at 500, which the observer maps to zoom exp(500 / 100 - 5) = 1.
     */
    public ObservableInt zoomlistener = new ObservableInt("scaleSphere",
            500, true);

    public SphereProjection
        sphere;

    /**
     * How much of the far side of the sphere shows through: 0 hides it, 1 shows it unshaded.
     */
    public double blendAmount = 0.3;
    
    public Renderer createRenderer() {
        return new SphericalPointPainter(this);
    }
    
    public SphericalPort() {
        sphere = new SphereProjection(1.0);
        setProjection(sphere);
        
        zoomlistener.addObserver(new Observer() {
            public void update(Observable arg0, Object arg1) {
                	// A value v gives zoom e^(v/100 - 5): 0 gives about 0.0067, 500 gives 1 and
                	// 1000 about 148.4. Zoom and its reciprocal are set before the refresh, so the
                	// redraw and the port notification see the new values.
                	double d = ((ObservableInt)arg0).getValue()/100.  - 5;
                	sphere.zoom = Math.exp(d);
                	sphere.scaleInverse = 1./sphere.zoom;
                refreshView();
                finishRendering();
                Dispatcher.viewRefresher.notifyPort(SphericalPort.this);
            }
        });
    }

    private Visitor handler = new SphericalElementFactory(this);
    
    public Visitor getHandler()
    {
        return handler;
    }
    
    public void setPolar2(boolean b)
    {
        // The factory is chosen while isPolar still reports the old state, so super.setPolar2 has
        // to run afterwards; setting the same state again keeps the current handler.
        if (isPolar() != b) {
            if (b)
                handler = new SphericalElementFactory2(this);
            else
                handler = new SphericalElementFactory(this);
        }
        super.setPolar2(b);
    }

    public void relayout() {
        super.relayout();
        
        if (getWidth()>0 && getHeight()>0) {
            // The radius is half the smaller side less 7% of it, e.g. 129 for a 400 by 300 port,
            // centred at (200, 150).
            sphere.radius = getWidth() < getHeight() ?
                (int)(getWidth() /2 - getWidth() *0.07) :
                (int)(getHeight() /2 - getHeight() *0.07);

            sphere.origin.x = getWidth() /2;
            sphere.origin.y = getHeight() /2;

            elements.setSize(getWidth(), getHeight());
            elements.update();
            requestRender();
        } 
    }

    public void paintContent(Graphics2D g) {
        elements.clear();
        elements.invalidate();

        g.setColor(Color.gray);
        g.fillRect(0, 0, getWidth(), getHeight());

        g.setColor(Color.white);
        g.fillOval(
            sphere.origin.x - sphere.radius,
            sphere.origin.y - sphere.radius, 
            2 * sphere.radius, 
            2 * sphere.radius);
   
        // Point reflection through the disk centre: translate to the centre, scale by -1 in both
        // axes and translate back, so a point (x, y) is drawn at (2 * origin.x - x, 2 * origin.y -
        // y). This pass paints the far side before the shade covers it, and the saved transform is
        // restored afterwards.
        AffineTransform G = g.getTransform();
        g.transform(AffineTransform.getTranslateInstance(sphere.origin.x, sphere.origin.y));
        g.transform(AffineTransform.getScaleInstance(-1, -1));
        g.transform( AffineTransform.getTranslateInstance(- sphere.origin.x, - sphere.origin. y)); 
        
        elements.paintTop(g);
        // Mode 0 paints outlines, modes 1 and 3 non-label parts, and mode 2 overlays; other modes
        // paint no elements here. The second pass below uses the same mapping.
        switch (drawMode.mode) {
            case 0 : 
                elements.paintOutlines(g);
                break;
            case 1 :
            case 3 :
                elements.paintNonLabels(g);
                break;
            case 2 :
                elements.paintOverlays(g);
                break;
        }
        g.setTransform(G);
        
        g.setColor(Color.blue);
        g.drawOval(
            sphere.origin.x - sphere.radius,
            sphere.origin.y - sphere.radius,
            2 * sphere.radius,
            2 * sphere.radius);
        
        // A shade built from 1 - blendAmount (0.7 by default) is laid over the disk with
        // source-over compositing, dimming the mirrored pass; the second pass paints on top of it
        // unshaded.
        g.setComposite(AlphaComposite.SrcOver);
        g.setColor(palette.getShade(1 - blendAmount));
        g.fillOval(
            sphere.origin.x - sphere.radius,
            sphere.origin.y - sphere.radius,
            2 * sphere.radius,
            2 * sphere.radius);

        drawBackground(g);
        renderer.resetState();
        
        elements.paintTop(g);
                
        for (int i=0; i<drawables.size(); i++)
            ((PaintLayer)drawables.get(i)).draw(g, this);

        switch (drawMode.mode) {
            case 0 : 
                elements.paintOutlines(g);
                break;
            case 1 :
            case 3 :
                elements.paintNonLabels(g);
                break;
            case 2 :
                elements.paintOverlays(g);
                break;
        }

        for (int i=0; i<drawables.size(); i++)
            ((PaintLayer)drawables.get(i)).drawOverlay(g, this);
        
        elements.paintFills(g);
        paintOverlays(g);
        drawFrame(g);
    }

    /**
     * The grey window and the white sphere are painted by paintContent before the scene; over the
     * shade only a background picture is laid, where one is set.
     */
    public void drawBackground(Graphics g) {
        if (cachedImage != null)
            g.drawImage(cachedImage, 0, 0, getWidth(), getHeight(), this);
    }

    /**
     * Printing always paints outlines, whatever the draw mode, first mirrored and then normally,
     * with the same shade between them. The clip is the whole port and the font is the label font;
     * the margin and centring work as on screen.
     */
    public void printPage(Graphics graphics, PageFormat p, double zoom) {
        /* print area = page - margins */
        double x = p.getImageableWidth() - 20 * 2;
        double y = p.getImageableHeight() - 20 * 2;

        Graphics2D g2 = (Graphics2D) graphics;

        /* set up the coordinate system (0, 0) := top-left of margins */
        g2.translate(20, 20);

        /* center the picture in the margins */
        g2.translate((x - getWidth()) / 2, (y - getHeight()) / 2);

        g2.setColor(Color.black);

        /* clip to the used area */
        g2.setClip(0, 0, getWidth(), getHeight());

        g2.setFont(Fonts.labelFont);

        refreshView();

        g2.setColor(Color.white);
        g2.fillOval(
            sphere.origin.x - sphere.radius,
            sphere.origin.y - sphere.radius,
            2 * sphere.radius,
            2 * sphere.radius);
   
        AffineTransform G = g2.getTransform();
        g2.transform(AffineTransform.getTranslateInstance(sphere.origin.x, sphere.origin.y));
        g2.transform(AffineTransform.getScaleInstance(-1, -1));
        g2.transform( AffineTransform.getTranslateInstance(- sphere.origin.x, - sphere.origin. y)); 
        elements.paintOutlines(g2);
        g2.setTransform(G);
        
        g2.setColor(Color.blue);
        g2.drawOval(
            sphere.origin.x - sphere.radius,
            sphere.origin.y - sphere.radius,
            2 * sphere.radius,
            2 * sphere.radius);
        
        g2.setComposite(AlphaComposite.SrcOver);
        g2.setColor(palette.getShade(1 - blendAmount));
        g2.fillOval(
            sphere.origin.x - sphere.radius,
            sphere.origin.y - sphere.radius,
            2 * sphere.radius,
            2 * sphere.radius);

        /* second draw 'visible' stuff */
        elements.paintOutlines(g2);
        paintOverlays(g2);

        g2.dispose();
    }

    /**
     * Zoom and its reciprocal return to 1, and the map matrix to a new Matrix.
     */
    public void reset() {
      super.reset();
      sphere.zoom = 1;
      sphere.scaleInverse = 1;
      sphere.mapMatrix = new Matrix();
    }

    public String getPortName()
    {
        return "SphericalPort";
    }

    public Color blendColor(Color c) {
        return ColorUtil.fadeColor(c, blendAmount);
    }
    
    /**
     * Adds a zoom slider bound to zoomlistener. Its colour-change listener sets the dispatcher's
     * draw mode to 3 when an element is added and to 0 when one changes, which paintContent turns
     * into non-label painting and outline painting respectively.
     */
    public void addControls(ComponentContainer cc, final Dispatcher dispatcher) {
        PropertyListener sp;
        cc.addComponent(sp = AppFactory.createSlider(zoomlistener));
        sp.onIntChange(0);
        sp.onIntChange(1000);
        sp.onColorChange(new ElementListener2(){
            public void elementAdded(TimedEvent event){
                dispatcher.drawMode.mode = 3;
            }
            public void elementChanged(TimedEvent event){
                dispatcher.drawMode.mode = 0;
            }
            public void elementRemoved(TimedEvent event){}
        });

    }
}
