/*
 * Exports the current drawing as a one-page PDF using iText, with the page the same size as the
 * view in pixels. execute asks for a target file and opens a stream to it. exportPdf then adds
 * document metadata, draws the view through a Graphics2D onto a template, and places the template
 * on the page. The dispatcher's drawMode.mode is 2 while drawing runs and is reset to 0
 * afterwards.
 */
package de.telnetec.actions;

import app.ui.Dialogs;
import app.ui.DispatchAction;
import app.ui.FileOps;
import app.ui.LicenseManager;
import app.ui.DrawContext;
import app.ui.Preferences;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.DefaultFontMapper;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;

import de.telnetec.ports.Dispatcher;

import java.awt.Graphics2D;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import javax.swing.JOptionPane;

public class CreatePDF extends DispatchAction
{
	public void execute(DrawContext p, boolean incExpert) {
		
		//Variablen
		File fsave = null;
		OutputStream out = null;
		//Laufzeit
		fsave = FileOps.showLoadDialogForExt(dispatcher,".pdf");
		// A cancelled file dialog ends the action before any file is created.
		if(fsave == null) return;
		try
		{
			out = new FileOutputStream(fsave);
		}
		catch(IOException e)
		{
			// If the file cannot be opened, a localized error is shown and no export happens.
			Dialogs.showMessage("CreatePDFIOTitle","CreatePDFIOMsg",JOptionPane.ERROR_MESSAGE);
			return;
		}
		exportPdf(p,out,dispatcher);
	}

	/**
	* This method creates a PDF of a port
	* @param port the port to export
	* @param out OutputStream
	* @param dispatcher Dispatcher
	*/
	public static void exportPdf(DrawContext port, OutputStream out, Dispatcher dispatcher)
	{
		//Laufzeit
		dispatcher.drawMode.mode = 2;
		Document document = new Document();
		String creator = "Cinderella.2";
		String author = LicenseManager.getLicensee();
		String keywords = "cinderella interactive geometry";
		document.addCreator(creator);
		document.addAuthor(author);
		document.addKeywords(keywords);
		String title = dispatcher.kernel.title;
		if(title != null)
		{
			document.addTitle(title);
		}
		try
		{
			int width = port.getWidth();
			int height = port.getHeight();
			PdfWriter writer = PdfWriter.getInstance(document,out);
			// The page size has to be set before open(), which starts the first page; a 640 by 480
			// view gives a 640 by 480 point page.
			document.setPageSize(new Rectangle(0,0,width,height));
			document.open();
			DefaultFontMapper mapper = new DefaultFontMapper();
			//Was machen wir mit den Farben für Alpha?
			PdfContentByte cb = writer.getDirectContent();
			PdfTemplate tp = cb.createTemplate(width,height);
			Graphics2D g2d = tp.createGraphics(width,height,mapper);
			tp.setWidth(width);
			tp.setHeight(height);
			if(Preferences.getBooleanOrDefault("cinderella.exportBackground",false))
			{
				port.drawBackground(g2d);
			}
			port.paint(g2d);
			// Disposing the graphics finishes the drawing into the template before it is added at
			// the page origin.
			g2d.dispose();
			cb.addTemplate(tp,0,0);
		}
		catch(DocumentException e)
		{
			Dialogs.showException(e,false,dispatcher);
		}
		// Reached even after a DocumentException, because the catch only reports the error.
		document.close();
		//Laufzeit
		dispatcher.drawMode.mode = 0;
		port.finishRendering();
	}
}
