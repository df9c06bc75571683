package de.telnetec.actions;

import app.ui.DispatchAction;
import app.ui.DrawContext;
import app.ui.FileOps;
import app.ui.TracedLocus;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Generates a recognized locus for a given locus.
 * Prompts the user to choose a .loc file, where the recognizedLocus-Data
 * is to be written.
 *  
 */
public class RecognizeLocus extends DispatchAction {

	/**
	 * The writer to write the recognized locus to.
	 */
	private static PrintWriter writer;

	/**
	 * Opens the output filestream for a locus.
	 * Returns 1 on success, otherwise the result of reporting the error.
	 * 
	 * @param file
	 */
	public static int openWriter(File file) {
		try {
			// The writer is static, so it is shared by all instances and replaced on every open.
			writer= new PrintWriter(new BufferedWriter(new FileWriter(file)));
		} catch (Exception exc) {
			return FileOps.reportError("writePS", exc, file);
		}

		return 1;
	}

	/**
	 * Closes the output filestream for a locus.
	 * Returns 1 on success, otherwise the result of reporting the error.
	 * 
	 * @param file
	 */
	public static int closeWriter(File file) {
		try {
			writer.flush();
			writer.close();
		} catch (Exception exc) {
			return FileOps.reportError("writePS", exc, file);
		}

		return 1;
	}

	/**
	 * Main excecution of the RecognizeLocus.
	 * Choose one filename to which the recognized locus is to be written.
	 * In case of there was a chosen file, open as writer
	 */
	public void execute(DrawContext dc, boolean t) {
		File file= FileOps.showLoadDialogForExt(dispatcher, ".loc");
		
		// If no file is chosen, nothing is opened or written.
		if (file == null) {
			return;
		}
		
		int error= openWriter(file);
		// 3: the writer could not be opened
		if (error == 3) {
			return;
		}
		
		// Only the first locus of the construction is written, as 900 samples. A construction
		// without a locus leaves the file empty.
		if (firstLocus() != null) {
			firstLocus().
			writeSamples(900,  writer, dispatcher.construction);
		}
		
		// closeWriter flushes before closing, so buffered output reaches the file.
		closeWriter(file);
	}

	/**
	 * The first locus of the construction, or null.
	 */
	private TracedLocus firstLocus() {
		for (int i = 0; i < dispatcher.construction.elements.size(); i++) {
			if (dispatcher.construction.elements.elementAt(i) instanceof TracedLocus) {
				return (TracedLocus) dispatcher.construction.elements.elementAt(i);
			}
		}
		return null;
	}
}
