/*
 * Shows a color as the background of a small button; clicking it makes this well the target of the
 * shared color chooser dialog and opens that dialog. setColor repaints and notifies every bound
 * callback, while setValue only repaints or disables without notifying anyone.
 */
package app.ui;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;

public class ColorWell extends JButton implements CindyElementApi, ColorHolder {
    private Vector listeners = new Vector();
    
    public ColorWell(final Color color) {
        super("  ");
        putClientProperty("Quaqua.Button.style", "colorWell");
        setBackground(color);
        
        addActionListener(new ActionListener(){

            public void actionPerformed(ActionEvent e) {
                ColorChooserDialog.setTarget(ColorWell.this);
                ColorChooserDialog.show();
            }});
    }
    
    public void bind(Callback listener) {
        listeners.add(listener);      
    }
    
    /**
     * A null value disables the button and leaves the previous background in place.
     */
    public void setValue(Object data) {
        if (data != null) {
            setBackground((Color)data);
            setEnabled(true);
        } else {
            setEnabled(false);
        }
    }
    
    /**
     * Each callback gets a value whose color is read from the background when asColor is called,
     * not captured here.
     */
    public void setColor(Color color) {
        setBackground(color);
        for(int i = 0; i < listeners.size(); i++) {
            ((Callback)listeners.elementAt(i)).invoke(
                    new Value(){
                        public Color asColor() {
                            return ColorWell.this.getBackground();
                        }
                            
                    }
                    , false, null);
        }
    }
    
    public Color getColor() {
        return getBackground();
    }
}
