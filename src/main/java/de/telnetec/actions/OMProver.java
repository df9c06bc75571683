/*
 * Exports the current construction into a ConstructionResult tagged "OM", logs it at debug level,
 * and hands it to an OpenMathProver that is then started.
 */
package de.telnetec.actions;

import app.ui.DispatchAction;
import app.ui.OpenMathProver;
import app.ui.DrawContext;
import app.ui.ConstructionResult;

import de.telnetec.api.Main;

import org.apache.log4j.Logger;

/** add a new script
 */
public class OMProver extends  DispatchAction {
  private static final Logger logger =  
	Logger.getLogger("de.telnetec.actions.OMProver");
  
  public void execute(DrawContext cc,boolean modifier){
    ConstructionResult t =new ConstructionResult(Main.getApi(dispatcher.kernelID),"OM");
    dispatcher.kernel.exportTo(t);
    logger.debug(t);
    new OpenMathProver(t).start();
  }
}
