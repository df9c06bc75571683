// Stand-in for the Jimi image library (com.sun.jimi.core), which cannot be had; written from the
// calls in this project. It reads and writes image files with javax.imageio; an image read is
// handed back as a plain toolkit image, as the program's code expects.
package com.sun.jimi.core;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;

/** Reads and writes image files. */
public class Jimi {

    /**
     * Writes the image to the file at path. The format is taken from the file extension when
     * ImageIO can write it, and is PNG otherwise.
     */
    public static void putImage(Image image, String path) throws IOException {
        String format = "png";
        int dot = path.lastIndexOf('.');
        if (dot >= 0) {
            String extension = path.substring(dot + 1).toLowerCase();
            if (ImageIO.getImageWritersBySuffix(extension).hasNext()) {
                format = extension;
            }
        }
        int width = image.getWidth(null);
        int height = image.getHeight(null);
        if (width <= 0 || height <= 0) {
            throw new IOException("Image is not loaded.");
        }
        // Only PNG keeps transparency here; the other formats get an opaque copy.
        int type = format.equals("png") ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB;
        BufferedImage copy = new BufferedImage(width, height, type);
        Graphics2D g = copy.createGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
        if (!ImageIO.write(copy, format, new File(path))) {
            throw new IOException("No writer for image format " + format);
        }
    }

    /** Reads an image from a URL. */
    public static Image getImage(URL url) throws IOException {
        Image image = ImageIO.read(url);
        if (image == null) {
            throw new IOException("Unknown image format: " + url);
        }
        return Toolkit.getDefaultToolkit().createImage(image.getSource());
    }

    /** Reads an image from a stream. */
    public static Image getImage(InputStream in) throws IOException {
        Image image = ImageIO.read(in);
        if (image == null) {
            throw new IOException("Unknown image format.");
        }
        return Toolkit.getDefaultToolkit().createImage(image.getSource());
    }
}
