/*
 * Exports the current construction into a ConstructionResult tagged "S" for this dispatcher's
 * kernel, logs it at debug level, and shows it.
 */
package de.telnetec.actions;

import app.ui.DispatchAction;
import app.ui.DrawContext;
import app.ui.ConstructionResult;

import de.telnetec.api.Main;

import org.apache.log4j.Logger;

/** add a new script
 */
public class MakeScript extends  DispatchAction {
  private static final Logger logger =  Logger.getLogger("de.telnetec.actions.MakeScript");  //$NON-NLS-1$

  public void execute(DrawContext cc,boolean modifier){
    ConstructionResult t =new ConstructionResult(Main.getApi(dispatcher.kernelID),"S"); //$NON-NLS-1$
    dispatcher.kernel.exportTo(t);
    logger.debug(t);
    ConstructionResult.show(t);
  }
}
