/*
 * Zooms the Euclidean view in; cc must be an EuclideanPort or the cast throws ClassCastException.
 */
package de.telnetec.actions;

import app.ui.DispatchAction;
import app.ui.DrawContext;

import de.telnetec.ports.EuclideanPort;

/** increase mesh size
 */
public class MoreMesh extends  DispatchAction  {
  public void execute(DrawContext cc, boolean modifier){
    ((EuclideanPort)cc).zoomIn();
  }
}
