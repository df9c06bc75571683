package app.ui;

import java.awt.Container;

/**
 * Label showing "current of total complete" with the words looked up through Localizer. Each
 * setter stores its value, rebuilds the text from both fields and repaints. When the label is in a
 * container, it invalidates itself and validates the parent so that the new text width is laid out
 * again. Numbers print in double form, for example 3.0.
 */
public class ProgressDialog2 extends TextLabel2 {
    public double total = 0 ;
    public double current = 0;
    
    /**
     * Until a setter is called, the label shows only the looked-up "Please wait" text.
     */
    public ProgressDialog2() {
        super(Localizer.lookup("Please wait"));
    }

    public void setTotal(double n) {
        total=n;
        setText(""+current+" "+Localizer.lookup("of")+" "+n+" "+Localizer.lookup("complete"));
        Container p=getParent();
        if(p!=null) {
            invalidate();
            p.validate();
        }
        repaint();
    }
    public void setCurrent(double n) {
        current=n;
        setText(""+n+" "+Localizer.lookup("of")+" "+total+" "+Localizer.lookup("complete"));
        Container p=getParent();
        if(p!=null) {
            invalidate();
            p.validate();
        }
        repaint();
    }
}
