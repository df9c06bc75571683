package app.ui;

import java.awt.Color;

/**
 * Interface for elements which have a color.
 *
 */
public interface ColorHolder {

    /**
     * The contract fixes no rule for null; each implementation decides how to handle it.
     */
    public void setColor(
        Color c);

    public Color getColor();
}
