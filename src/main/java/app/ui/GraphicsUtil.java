package app.ui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.PixelGrabber;

import javax.swing.ImageIcon;

public class GraphicsUtil {

    public static float getAlphaFraction(Color color) {
    	// A null color counts as fully opaque; alpha 128 gives 128/255, about 0.502.
    	if (color!=null) 
    		return color.getAlpha()/ 255.0f;
    	else
    		return 1.0f;
    }

    public static Color createColor(int red, int green, int blue, int alpha) {
	return new Color(red, green, blue, alpha);
    }

    /** 
     * Configures the Graphics to draw over background pixels via alpha blending.
     */
    public static void setOverComposite(Graphics g) {
	((Graphics2D)g).setComposite(AlphaComposite.SrcOver);
    }

    /** 
     * Configures the Graphics to replace background pixels with the source pixels.
     */
    public static void setSourceComposite(Graphics g) {
	((Graphics2D)g).setComposite(AlphaComposite.Src);
    }

    /** creates an opaque image whose size is width,height, filled with the background color,
	draws the source image into it as given by style and covers the result with the
	background color at the given alpha. A BufferedImage is returned unchanged.
    */
    public static BufferedImage renderScaled(
					     Image sourceImage,
					     int width, int height,
					     int style,
					     Color background, float alpha) {
	// A BufferedImage comes back unchanged, ignoring size, style, background and alpha.
	if (sourceImage instanceof BufferedImage) {
	    return (BufferedImage)sourceImage;
	}
	// ImageIcon waits for the image to load, so the width and height read next are known.
	sourceImage=new ImageIcon(sourceImage).getImage();
	int iwidth=sourceImage.getWidth(null);
	int iheight=sourceImage.getHeight(null);
	GraphicsUtil.hasAlpha(sourceImage);
		
	BufferedImage target=createImage(width,height);
	Graphics g=target.createGraphics();
	g.setColor(background);
	g.fillRect(0,0,width,height);

	// Any other style leaves only the background before the overlay.
	switch(style) {
	case 0: // stretch
	    g.drawImage(sourceImage,0,0,width,height,null);
	    break;
	case 1: // center
	    // An image larger than the area gets negative offsets and is clipped on all sides.
	    g.drawImage(sourceImage,
			(width-iwidth)/2,
			(height-iheight)/2,
			iwidth,iheight,null);
	    break;
	case 2: // tile
	    // Tiles start at the top-left; the last row and column are clipped.
	    for (int y=0; y<height; y+=iheight)
		for (int x=0; x<width; x+=iwidth) 
		    g.drawImage(sourceImage,x,y,iwidth,iheight,null);
	    break;
		    
	case 3: // fill the whole area, cropping the overflow
	    // Uses the smaller ratio so the image covers the area; 200x100 into 100x100 is drawn 200
	    // wide at x=-50.
	    double factorWidth=(double)iwidth/width;
	    double factorHeight=(double)iheight/height;					
	    if (factorWidth<factorHeight) {
		int h=(int)(iheight/factorWidth);
		g.drawImage(sourceImage,
			    0,(height-h)/2,width,h,null);
	    } else {
		int w=(int)(iwidth/factorHeight);
		g.drawImage(sourceImage,
			    (width-w)/2,0,w,height,null);
	    }
	    break;
	case 4: // fit inside the area
	    // Uses the larger ratio so the image fits; 200x100 into 100x100 is drawn 50 high at y=25.
	    factorWidth=(double)iwidth/width;
	    factorHeight=(double)iheight/height;					
	    if (factorWidth>factorHeight) {
		int h=(int)(iheight/factorWidth);
		g.drawImage(sourceImage,
			    0,(height-h)/2,width,h,null);
	    } else {
		int w=(int)(iwidth/factorHeight);
		g.drawImage(sourceImage,
			    (width-w)/2,0,w,height,null);
	    }
	    break;
	}	

	((Graphics2D)g).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,alpha));
	g.setColor(background);
	g.fillRect(0,0,width,height);
	setOverComposite(g);
	g.dispose();

	return target;
    }

    /** creates an opaque image */
    public static BufferedImage createImage(int width, int height) {
	BufferedImage image = null;
	GraphicsConfiguration gc = 
	    GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().
	    getDefaultConfiguration();
	// The image matches the default screen and has no alpha channel; without a screen device this
	// fails.
	image = gc.createCompatibleImage(width, height, Transparency.OPAQUE);
	return image;
    }

    /** creates a translucent image */
    public static BufferedImage createTransparentImage(int width, int height) {
	BufferedImage image = null;
	GraphicsConfiguration gc = 
	    GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().
	    getDefaultConfiguration();
	image = gc.createCompatibleImage(width, height, Transparency.TRANSLUCENT);
	return image;
    }




    public static boolean hasAlpha(Image image) {
	if (image instanceof BufferedImage)
	    return ((BufferedImage)image).getColorModel().hasAlpha();
	
	// One pixel is enough, since only the grabber's color model is used; false keeps the image's
	// own model.
	PixelGrabber pg =
	    new PixelGrabber(image, 0, 0, 1, 1, false);
	try {
	    pg.grabPixels();
	} catch (InterruptedException e) { }
	
	// If the grab was interrupted or yields no model, the image counts as having no alpha.
	ColorModel cm = pg.getColorModel();
	return cm!=null && cm.hasAlpha();
    }

}
