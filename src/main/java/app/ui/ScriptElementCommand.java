/*
 * Evaluable that, when its host is enabled, loads its script source into the host's dispatcher as
 * document content inside one update batch, restores the host's context and marks the kernel
 * modified; otherwise it only returns a refusal message.
 */
package app.ui;

import de.telnetec.ports.Dispatcher;

import java.util.Hashtable;

public class ScriptElementCommand implements Evaluable2 {
    private EditorMode host;
    private String scriptSource;

    public ScriptElementCommand(EditorMode host, String scriptSource) {
        this.host = host;
        this.scriptSource = scriptSource;
    }

    public ScriptValue evaluate() {
        if (this.host.enabled) {
            Dispatcher dispatcher = this.host.getDispatcher();
            dispatcher.beginUpdate();
            FileOps.loadDocumentWithMapper(dispatcher, this.scriptSource, false, new Hashtable());
            dispatcher.setContext(this.host.getContext());
            dispatcher.kernel.modified = true;
            dispatcher.endUpdate();
            return new StringValue2("<Cdy>");
        }
        return new StringValue2("Script ignored, may not add elements here");
    }

    public boolean isDefined() {
        return false;
    }
}
