/*
 * Subclass of DefineProjectiveTrans that overrides only the transform type, returning 1.
 */
package de.telnetec.modes;

import app.ui.PaintLayer;

public final class DefineTranslationTrans extends DefineProjectiveTrans
    implements PaintLayer
{
    public int getTransformType()
    {
        return 1;
    }
}
