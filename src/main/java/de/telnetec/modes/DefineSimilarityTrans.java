/*
 * Subclass of DefineProjectiveTrans that overrides only the transform type, returning 2.
 */
package de.telnetec.modes;

import app.ui.PaintLayer;

public final class DefineSimilarityTrans extends DefineProjectiveTrans
    implements PaintLayer
{
    public int getTransformType()
    {
        return 2;
    }
}
