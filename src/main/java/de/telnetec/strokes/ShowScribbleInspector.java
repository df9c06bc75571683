/*
 * Action that shows the ScribbleConfig for its dispatcher; both execute arguments are ignored.
 */
package de.telnetec.strokes;

import app.ui.DispatchAction;
import app.ui.DrawContext;
import app.ui.ScribbleConfig;

public class ShowScribbleInspector extends DispatchAction {

    public void execute(DrawContext ctx, boolean flag) {
        ScribbleConfig.forDispatcher(dispatcher).show();
    }



}
