package app.ui;

import de.telnetec.math.Complex;
import de.telnetec.ports.Dispatcher;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * Abstract class for all types of hardware elements.
 */
public abstract class HardwareElement extends ToggleTool implements CircuitElement {

    /**
     * the default image, displayed if no alternate image is set or the
     * element is active
     */
    public Image defaultImage;
    /**
     * an alternate image, displayed instead of the default image if
     * alternateImage!=null and the element is not active.
     */
    public Image alternateImage;

    /**
     * The absolute x position on the canvas
     */
    public int x = 0;
    /**
     * The absolute y position on the canvas
     */
    public int y = 0;

    /**
     * index of the pin whose value decides if the element is active
     */
    public int index = 0;

    /**
     * The width in pixels
     */
    public int width = 0;
    /**
     * The height in pixels
     */
    public int height = 0;

    /**
     * Name of tool
     */
    public String label;

    /**
     * marked==true if the element is marked; marked elements are not
     * written to scripts
     */
    public boolean marked;

    /**
     * counter appended to the labels of copies
     */
    public int copyCount = 0;

    public int spare = 0;

    /**
     * Pins added by addInput or copied in; a pin's position here is the number written by setInId
     * and is checked by isActiveOutput.
     */
    public Vector inputs = new Vector();

    /**
     * Pins added by addOutput or copied in; a pin's position here is the number written by
     * setOutId and is checked first by isActiveOutput.
     */
    public Vector outputs = new Vector();

    public static Image sharedImage;

    /**
     * Returns the alternate image if it is set, otherwise the default image.
     * @return either alternateImage or defaultImage
     */
    public Image getImage() {
        // A set alternate image always wins over the default one.
        if (alternateImage == null) {
            return defaultImage;
        } else {
            return alternateImage;
        }
    }

    /**
     * Sets alternate image
     * @param image
     * @see getImage()
     */
    public void setAlternateImage(Image image) {
        this.alternateImage = image;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int i) {
        this.index = i;
    }

    /**
     * Adds an input pin (mode 1) at the given offset. Its position in inputs becomes its pin
     * number, so adding order decides the numbers written to scripts.
     */
    public PointHandle addInput(String label, int x, int y) {
        PointHandle ph = new PointHandle();
        inputs.addElement(ph);
        ph.setOwner(this);
        ph.setLabel(label);
        ph.setOffset(x,y);
        ph.setMode(1);
        return ph;
    }
    /**
     * Adds an output pin (mode 2) at the given offset. Its position in outputs becomes its pin
     * number.
     */
    public PointHandle addOutput(String label, int x, int y) {
        PointHandle ph = new PointHandle();
        outputs.addElement(ph);
        ph.setOwner(this);
        ph.setLabel(label);
        ph.setOffset(x,y);
        ph.setMode(2);
        return ph;
    }

    /**
     * Indicates if the element is marked
     *
     * @return true if marked
     */
    public boolean isMarked() {
        return marked;
    }

    /**
     * Sets the marked flag.
     *
     * @see isMarked
     * @param b
     */
    public void setMarked(boolean b) {
        marked = b;
    }

    /**
     * Gets the name of the tool
     *
     * @return the name of the tool
     */
    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * The width in pixels
     * @return
     */
    public int getWidth() {
        return width;
    }
    public void setWidth(int i) {
        width = i;
    }
    /**
     * The height in pixels
     * @return
     */
    public int getHeight() {
        return height;
    }
    public void setHeight(int i) {
        height = i;
    }

    /**
     * return defaultImage
     * @return defaultImage
     */
    public Image getDefaultImage() {
        return defaultImage;
    }
    public void setDefaultImage(Image i) {
        defaultImage = i;
    }

    /**
     * The x position
     *
     * @return x
     */
    public int getX() {
        return x;
    }
    public void setX(int i) {
        x = i;
    }


    /**
     * @see getX
     * @return y
     */
    public int getY() {
        return y;
    }
    public void setY(int i) {
        y = i;
    }

    /**
     * Sets the position of the hardware element
     *
     * @param x in pixel
     * @param y in pixel
     * @see getX()
     */
    public void setPosition(int x, int y) {
        setX(x);
        setY(y);
    }

    public void snapPosition(int px, int py) {
        // Example: 22 becomes 29 and snaps to 15, 23 becomes 30 and stays 30.
        px += 7; py += 7; // round to the nearest point of the 15 pixel grid
        int ix = px - px%15;
        int iy = py - py%15;
        setX(ix); setY(iy);
        }

    public void setSize(int w, int h) {
        setWidth(w);
        setHeight(h);
    }


    /**
     * Determines if the mouse cursor is above the element
     * points on Handles have higher priority the boundary box of the element itself
     *
     * @param px
     * @param py
     * @return the hit object, null if nothing is hit
     */
    public Object hitTest(int px, int py) {
        // Handles are tested before the body, inputs before outputs, and the first hit is
        // returned.
        for (int i = 0; i < inputs.size(); i++) {
            Object o = ((PointHandle) inputs.elementAt(i)).hitTest(px, py);
            if (o != null) {
                return o;
            }
        }
        for (int i = 0; i < outputs.size(); i++) {
            Object o = ((PointHandle) outputs.elementAt(i)).hitTest(px, py);
            if (o != null) {
                return o;
            }
        }
        // The bounds are strict, so a point on the border (px == x or px == x + width) is not a
        // hit.
        if ((px > x) &&
            (py > y) &&
            (x + width > px) &&
            (y + height > py)) {
            return this;
        } else {
            return null;
        }
    }

    public String toString() {
        return label;
    }

    /**
     * Appends copies of the other element's pins without clearing existing ones, so this is only
     * meant for a fresh instance that has no pins yet.
     */
    public void copyConnectionsFrom(HardwareElement tool) {
        for (int i=0;i<tool.inputs.size();i++) {
            PointHandle o = ((PointHandle) tool.inputs.elementAt(i)).copy();
            this.inputs.addElement(o);
            o.setOwner(this);
        }
        for (int i=0;i<tool.outputs.size();i++) {
            PointHandle o = ((PointHandle) tool.outputs.elementAt(i)).copy();
            this.outputs.addElement(o);
            o.setOwner(this);
        }
    }

    /**
     * Determines if the HWE is dropable at the different positions.
     * Default behaviour: no position.
     *
     * @param int x, int y
     * @return boolean
     */
    public boolean canDropAt(int x, int y) {
        return false;
    }
    public void onCreated() {

    }
    public void onDeleted() {
    }

    /**
     * Creates a copy of this element
     */
    public HardwareElement copy() {
        try {
            Class c = this.getClass();
            // Needs a public no-argument constructor. Any failure is printed and the method
            // returns null.
            HardwareElement o = (HardwareElement) c.newInstance();
            o.setDefaultImage(getDefaultImage());
            // getImage() gives the default image when no alternate is set, so the copy's alternate
            // is the image that is currently visible.
            o.setAlternateImage(getImage());
            // The copy is placed on the 15-pixel grid, not at the exact same point.
            o.snapPosition(getX(),getY());
            o.setWidth(getWidth());
            o.setHeight(getHeight());
            // The counter lives on the original, e.g. label "Led" gives "Led0", then "Led1" on the
            // next copy.
            o.setLabel(getLabel() + copyCount);
            // Copies start unmarked, so they are written to scripts.
            o.setMarked(false);
            o.copyConnectionsFrom(this);
            o.setIndex(getIndex());
            copyCount++;
            return o;
        } catch (Exception e) {
            System.err.println("COPY error: " + e);
            Thread.dumpStack();
        }
        return null;
    }

    /**
     * Paints the highlight and the image of the hardware element
     * @param g
     * @param c
     */
    public void paint(Graphics g, Component c) {
        paintHighlight(g);
        // An active element always shows the default image, whatever alternate image is set.
        if (isActiveOutput())
            g.drawImage(getDefaultImage(), getX(), getY(), c);
        else
            g.drawImage(getImage(), getX(), getY(), c);
    }

    /**
     * A negative index means never active. Outputs are checked first; inputs are used only when
     * there are no more than index outputs.
     */
    private boolean isActiveOutput() {
        if (index<0) return false;
        if (outputs.size()>index)
            return ((PointHandle) outputs.elementAt(index)).getValueAsVM().asBoolean();
        if (inputs.size()>index)
            return ((PointHandle) inputs.elementAt(index)).getValueAsVM().asBoolean();
        return false;
    }

    /**
     * Paints a white rectangle around the component if it is enabled
     */
    public void paintHighlight(Graphics g) {
        if (isEnabled()) {
            g.setColor(Color.white);
            // Leaves a 2-pixel white margin on each side, e.g. x=30, width=20 fills from 28 over
            // 24 pixels.
            g.fillRect(getX()-2,getY()-2,getWidth() + 4, getHeight() + 4);
        }
    }

    public void paintPins(Graphics g, Component c) {
        for (int i=0;i<inputs.size();i++) {
            PointHandle ph = (PointHandle) inputs.elementAt(i);
            ph.draw(g);
        }
        for (int i=0;i<outputs.size();i++) {
            PointHandle ph = (PointHandle) outputs.elementAt(i);
            ph.draw(g);
         }
    }

    public void refreshPins() {
        for (int i=0;i<inputs.size();i++) {
            PointHandle ph = (PointHandle) inputs.elementAt(i);
            ph.reset();
        }
        for (int i=0;i<outputs.size();i++) {
            PointHandle ph = (PointHandle) outputs.elementAt(i);
            ph.reset();
         }
    }

    /**
     * Draws shape of hardware element
     */
    public abstract void drawShape(Color c, int w, int h);

    /**
     * Draws the shape at 200x200, unmarks the element so it is written to scripts, then adds it to
     * the board's element list.
     */
    public void activate(Dispatcher d) {
        d.initSketchpad();
        drawShape(d.colorScheme.getBackgroundColor(), 200,200);
        setMarked(false);
        d.overlay.elements.addElement(this);
    }

    public boolean isFixed() {
        return false;
    }

    /**
     * Writes a script block for this hardware element.
     */
    public void writeScript(PrintWriter out) {
        // A marked element writes nothing at all, not even an empty block.
        if (isMarked()) {
            return;
        }
        String name = getClass().getName();
        // Keeps the simple class name, e.g. "app.ui.Led" gives "Led". A name with no dot is kept
        // whole.
        String id = name.substring(name.lastIndexOf(".")+1,name.length());
        out.println("hardware { " + id + "();");
        out.println("   setxPos(" + x + ");");
        out.println("   setyPos(" + y + ");");

        // Pins with id 0 are left out. i is the pin's position in the vector.
        for (int i=0;i<inputs.size();i++) {
            PointHandle ph = (PointHandle) inputs.elementAt(i);
            if (ph.getId() != 0)
                out.println("   setInId(" + i + "," + ph.getId() + ");");
        }
        for (int i=0;i<outputs.size();i++) {
            PointHandle ph = (PointHandle) outputs.elementAt(i);
            if (ph.getId() != 0)
                out.println("   setOutId(" + i + "," + ph.getId() + ");");
        }

        // Subclasses add their own lines here, inside the block and before its closing brace.
        writeExtra(out);
        out.println("   }");
    }
    public void writeExtra(PrintWriter out) {
    }

    /** The operations of a file's hardware block, as writeScript writes them. */
    public void setxPos(Complex x) {
        setX((int) x.real);
    }

    public void setyPos(Complex y) {
        setY((int) y.real);
    }

    public void setInId(Complex i, Complex id) {
        ((PointHandle) inputs.elementAt((int) i.real)).setId((int) id.real);
    }

    public void setOutId(Complex i, Complex id) {
        ((PointHandle) outputs.elementAt((int) i.real)).setId((int) id.real);
    }

    public void save(PrintWriter out) {
        writeScript(out);
    }

    /**
     * Moves the element to the given position on the board.
     */
    public void moveTo(int x, int y) {
        setPosition(x, y);
    }

    /**
     * A selected element goes when the selection is removed; the palette's templates stay.
     */
    public boolean isRemovable() {
        return isEnabled() && !isMarked();
    }

}
