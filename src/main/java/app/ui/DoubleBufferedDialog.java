package app.ui;

import app.geometry.DialogBoundsSaver;
import app.geometry.Settings2;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.LayoutManager;

public class DoubleBufferedDialog extends Dialog implements ChatWindow{
    private String title = null;
    private Frame parentFrame = null;
    /** flag if an off-screen image is used for painting */
    private boolean doubleBuffered;
    /** graphics object painted into */
    public Graphics bufferGraphics = null;
    private Dimension lastSize;
    /** image to double-buffer drawings */
    public Image bufferImage;
    public int bufferWidth;
    public int bufferHeight;
    

    public void setLayoutManager(LayoutManager lm) {
        this.setLayout(lm);
    }
    
    public DoubleBufferedDialog(Frame parent, String title) {
        // The one-argument constructor alone leaves doubleBuffered false and the default layout.
        this(parent);
        // Off-screen buffering runs only when the setting is on (default true) and not on the
        // mobile runtime.
        this.doubleBuffered = Preferences.getBooleanOrDefault("cinderella.double-buffer", true) && !Settings2.mobileRuntime;
		
        this.setLayout(new EasyLayout());
        this.title = title;
        Preferences.restoreBounds(this);
        this.addComponentListener(DialogBoundsSaver.getInstance());
    }

    public void  onResized() {
        updateBuffer();
    }

    /** verify the buffer, e.g. if window size changed */
    private void updateBuffer() {
        lastSize = this.getSize();
        if(lastSize == null) return;     
        bufferWidth = lastSize.width;
        bufferHeight = lastSize.height;

        // check size, not initialized ?
        if ((bufferWidth <= 0) || (bufferHeight <= 0)) return;
            
        if(doubleBuffered) {
            try{    
                // The old graphics and image are released before being replaced on each resize.
                if(bufferGraphics != null) { 
                    bufferGraphics.dispose(); 
                }
                if(bufferImage != null) {
                    bufferImage.flush();
                }
                // createImage gives null while the dialog is not displayable. The resulting
                // failure leaves both fields null, and paint then skips drawing.
                bufferImage = this.createImage(lastSize.width, lastSize.height);   
                bufferGraphics = bufferImage.getGraphics();
            } catch (Exception e) {
                bufferImage = null;
                bufferGraphics = null;
            }
        }       
        else{
            bufferImage = null;
            bufferGraphics = null;
        }
    }

    private Dimension lastSizeChecked = new Dimension();
    private Dimension currentSize;
    /** Make sure that buffer is ready.
     *  If we have no double-buffering, pretend we've got it for the graphics given! 
     *  Returns true if graphics is to be used */
    public boolean ensureBuffer(Graphics graphics) {
        currentSize = this.getSize();
        if (currentSize != null) {
            // The buffer is rebuilt only when the size differs from the last one checked, which
            // starts at 0x0.
            if(!currentSize.equals(lastSizeChecked)) {
                onResized();
                lastSizeChecked.setSize(currentSize);
            }
        }

        if(bufferGraphics == null) {
            if (!doubleBuffered) {
                // Without buffering, the screen graphics passed in are borrowed as the target.
                bufferGraphics = graphics;
            }
        }

        return (bufferGraphics != null);
    }

    /** Paint onto off-screen image (buffer), then to screen. */
    public void paint(Graphics g){
        if (Settings2.mobileRuntime) {
            if (isShowing()) {
                Settings2.drawDirect(g, getWidth(), getHeight());
                super.paint(g);
            }
        } else {
            if(!ensureBuffer(g)) return;

            // clear the buffer
            bufferGraphics.setColor(Color.lightGray);
            // The buffer is cleared by hand because update does not clear.
            bufferGraphics.fillRect(0,0,this.getSize().width,this.getSize().height);
            super.paint(bufferGraphics);

            // and blit it onto the screen
            if (bufferImage != null) {
                // Without an image the borrowed graphics are dropped, so the next paint takes its
                // own.
                g.drawImage(bufferImage, 0, 0, this);
            } else { bufferGraphics=null; }
        }
    }
    /** Paints without clearing first */
    public void update(Graphics g){
	// Skips the default clear before painting.
	paint(g);
    }

    public String getDialogTitle() {
	return title;
    }

    public void addPanel(String name, ComponentLike cmp){
	this.add(name, (Component)cmp);
    }

    public DoubleBufferedDialog(Frame parent) {
        super(parent);
        this.parentFrame = parent;
    }
}
