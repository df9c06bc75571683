package de.telnetec.actions;

import app.ui.CaptureRecorder;
import app.ui.Dialogs;
import app.ui.DispatchAction;
import app.ui.DrawContext;
import app.ui.FileOps;
import app.ui.Script;

import de.telnetec.api.Main;
import de.telnetec.comm.CindyMouseEvent;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.zip.GZIPOutputStream;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

/**
 * Save the captured actions to a file. Does nothing if the
 * Dispatcher has no capture recorder.
 */
public class SaveCaptureToFile extends DispatchAction {

	/**
	 * Logger for this class.
	 */
	private static Logger logger= Logger.getLogger("cinderella.actions.SaveCaptureToFile");

	/**
	 * Writes the capture to file. 
	 * The file is chosen via FileOps. The user chooses whether the file
	 * is compressed and whether the script and the free points are appended.
	 */
	public void execute(DrawContext dc, boolean t) {
		CaptureRecorder recorder= (CaptureRecorder) CaptureRecorder.forDispatcher(dispatcher);
		// Without a recorder for this dispatcher, the action returns before any dialog is shown.
		if (recorder == null) {
			return;
		}
		File file= FileOps.showLoadDialogForExt(dispatcher, ".cap");
		if (file == null) {
			return;
		}
		int compress= Dialogs.showChoice("capture.compress.title", "capture.compress.msg", "capture.compress.yes", "capture.compress.no", 0, 0);
		int onlyPoints= Dialogs.chooseOfThree("capture.level.title", "capture.level.msg", "capture.level.none", "capture.level.script", "capture.level.points", 2, 2, null);
		PrintWriter p;
		try {
			// Choice 1 writes plain text. Any other result, including the default 0, writes a
			// GZIP-compressed stream.
			if (compress == 1) {
				p= new PrintWriter(new FileWriter(file));
			} else {
				p= new PrintWriter(new OutputStreamWriter(new GZIPOutputStream(new FileOutputStream(file))));
			}
		} catch (IOException ex) {
			((Category) logger).warn("could not open file");
			FileOps.reportError("capturetofile", ex, file);
			return;
		}
		recorder.writeCapture(p, dc);
		// onlyPoints is cumulative: 1 appends the script, and 2 (the default) appends the script
		// and then the free points.
		if (onlyPoints > 0) {
			p.println("//Script");
			Main.getApi(dispatcher.kernelID).writeConstruction(p);
		}
		if (onlyPoints > 1) {
			p.println("//Free Points");
			for (PGElement element : (Iterable<PGElement>) dispatcher.construction.elements) {
				if (element instanceof PGPoint) {
					PGPoint pt= (PGPoint) element;
					p.print("name=");
					p.print(pt.name);
					StringBuffer data= new StringBuffer();
					// Each point line is "name=", then the name, then directly the vector that
					// appendVec adds.
					CindyMouseEvent.appendVec(pt.coords, data);
					p.print(data);
					p.println();
				}
			}
		}
		// Closing the PrintWriter also closes the GZIP stream, which writes its trailer.
		p.close();
	}

}
