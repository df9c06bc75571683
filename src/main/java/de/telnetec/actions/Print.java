package de.telnetec.actions;

import app.ui.DispatchAction;
import app.ui.DrawContext;

import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

/**
 * Print a Document. This uses the standard Print Framework.
 *
 */
public class Print extends DispatchAction {
	
	private static final Logger logger = Logger
	.getLogger("de.telnetec.actions.Print");
	
	/**
	 * Shows the print dialog and prints, with the printing mode set
	 * while the job runs.
	 */
	public void execute(DrawContext dc,boolean t) {
		((Category)logger).debug("Obtaining Printjob");
		// Printing mode stays 2 while the dialog and the job run. It is set back to 0 in every
		// case: after printing, after a cancelled dialog, or after a PrinterException.
		dispatcher.drawMode.mode= 2;
		PrinterJob job= PrinterJob.getPrinterJob();
		job.setPrintable(dispatcher.ports);
		// With a null title, the job keeps the PrinterJob's default name.
		if (dispatcher.kernel.title!=null)
			job.setJobName(dispatcher.kernel.title);
		if (job.printDialog()) {
			try {
				job.print();
			} catch (PrinterException pe) {
				pe.printStackTrace();
			}
		}

		dispatcher.drawMode.mode= 0;
	}
}
