/*
 * Loads a small script with two points and their joining line, attaches a 240 by 160 Euclidean
 * view and exports it. The PNG is written with Jimi and read back with ImageIO, and the PDF is
 * written by CreatePDF and read back with PdfReader. Each read-back file is checked for the view's
 * size. A further test checks that the four image export actions carry distinct labels.
 */
package de.telnetec.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.ui.FileOps;
import app.ui.Localizer;
import app.ui.Preferences;

import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfReader;
import com.sun.jimi.core.Jimi;

import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.EuclideanPort;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A view of a construction exported to a PNG file and to a PDF file gives files that read back.
 */
public class ExportTest {

    /**
     * Gives each test a fresh directory that is deleted after it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void settings() {
        Preferences.loadDefaults();
        Localizer.setLocaleByName("en");
    }

    /**
     * The port is added to the dispatcher before its size and view are set: origin at the centre
     * (120, 80) and scale 20.
     */
    private static EuclideanPort view(Dispatcher dispatcher) {
        FileOps.loadDocument(dispatcher, "//Cindy-2.0\nGeometry := Euclidean;\n"
            + "(\"A\") := FreePoint([1.0,1.0,1.0]);\n(\"B\") := FreePoint([-2.0,0.5,1.0]);\n"
            + "(\"a\") := Join(\"A\",\"B\");\n");
        EuclideanPort port = new EuclideanPort();
        dispatcher.addPort(port);
        port.setSize(240, 160);
        port.setView(120, 80, 20.0);
        return port;
    }

    @Test
    public void viewToImageFile() throws Exception {
        EuclideanPort port = view(new Dispatcher());
        BufferedImage image = port.exportImage();
        assertNotNull(image);
        File file = folder.newFile("view.png");
        // Written with one library and read with another, so the check covers the file itself and
        // not one library's reader.
        Jimi.putImage(image, file.getAbsolutePath());
        BufferedImage read = ImageIO.read(file);
        assertNotNull(read);
        assertEquals(240, read.getWidth());
        assertEquals(160, read.getHeight());
    }

    @Test
    public void viewToPdfFile() throws Exception {
        Dispatcher dispatcher = new Dispatcher();
        EuclideanPort port = view(dispatcher);
        File file = folder.newFile("view.pdf");
        OutputStream out = new FileOutputStream(file);
        // The stream is closed before PdfReader opens the file, so the whole document is on disk.
        CreatePDF.exportPdf(port, out, dispatcher);
        out.close();
        PdfReader reader = new PdfReader(file.getAbsolutePath());
        assertEquals(1, reader.getNumberOfPages());
        Rectangle page = reader.getPageSize(1);
        // The page size in PDF points equals the view's pixel size, 240 by 160.
        assertEquals(240f, page.getWidth(), 0.01f);
        assertEquals(160f, page.getHeight(), 0.01f);
        assertTrue(reader.getPageContent(1).length > 0);
        // After the export, the dispatcher's draw mode is 0.
        assertEquals(0, dispatcher.drawMode.mode);
    }

    /**
     * The Export submenu holds one image entry per format; each is labelled from its own key, as
     * its menu item is (DispatchAction.createMenuItemFor), so the four entries read differently.
     */
    @Test
    public void theImageExportEntriesNameTheirFormats() {
        Dispatcher dispatcher = new Dispatcher();
        // The label set must end with four entries, one per format, so two formats sharing a label
        // would fail the count.
        java.util.HashSet labels = new java.util.HashSet();
        String[] formats = { ".bmp", ".jpg", ".tga", ".png" };
        for (int i = 0; i < formats.length; i++) {
            ExportPort export = (ExportPort) dispatcher.functionLoader.findPlugin("actions.ExportPort(" + formats[i] + ")");
            String label = app.ui.Messages.getName(export.getKey());
            assertTrue(label, label.startsWith("Export Image"));
            labels.add(label);
        }
        assertEquals(formats.length, labels.size());
    }
}
