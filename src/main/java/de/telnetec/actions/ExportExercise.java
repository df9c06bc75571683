/*
 * Exports the construction as HTML with the flag set to true. A missing title is replaced by the
 * default file name before the save prompt.
 */
package de.telnetec.actions;

import app.ui.DispatchAction;
import app.ui.FileOps;
import app.ui.DrawContext;

import java.io.File;

public class ExportExercise extends DispatchAction
{
	public void execute(DrawContext p,boolean incExpert)
	{
            runExport(p,incExpert,true);
	}

        public void runExport(DrawContext p,boolean incExpert,boolean b2) {

		if (dispatcher.kernel.title==null) {
			dispatcher.kernel.title = FileOps.defaultFileName;
			dispatcher.flushLoadListeners();
		}

		int res = FileOps.askSaveBeforeClose("export",dispatcher,null);

		// Result 0 beeps and aborts, result 1 asks for an .html or .htm file and exports to it,
		// and any other result does nothing.
		switch (res) {
		  case 0: {
			java.awt.Toolkit.getDefaultToolkit().beep();
			return;
		  }
		  case 1: {
			File file = FileOps.showLoadDialogForNames(dispatcher,".html",".htm");
			if (file==null) return;

                        FileOps.exportHtml(dispatcher,file,b2);
		  }
		}
	}
}
