package app.ui;

import antlr.ANTLRException;

import de.telnetec.Cindy;
import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Dispatcher;

import java.awt.FileDialog;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringBufferInputStream;
import java.net.URL;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class FileOps {
    private static final Logger fileLog = Logger.getLogger("de.telnetec.controls.FileOps");
    private static final Logger generalLog = Logger.getLogger("cinderella.logging");
    public static String defaultDir = Preferences.getProperty("cinderella.defaultDir");
    public static String defaultFileName = Localizer.lookup("defaultFileName");
    private static Calendar calendar = Calendar.getInstance();

    public static int askSaveBeforeClose(final String str, Dispatcher dispatcher, ApplicationWindow owner) {
        if (!Preferences.getBoolean("cinderella.dontask") && dispatcher.isDirty()) {
            switch (Dialogs.chooseOfThree(new StringBuffer().append(str).append("SaveBeforeTitle").toString(), new StringBuffer().append(str).append("SaveBeforeMsg").toString(), new StringBuffer().append(str).append("DontSave").toString(), new StringBuffer().append(str).append("Cancel").toString(), new StringBuffer().append(str).append("Save").toString(), 2, 1, owner)) {
                case 0:
                    System.out.println("OK");
                    return 1;
                case 1:
                    System.out.println("CANCEL");
                    return 0;
                case 2:
                    System.out.println("SAVE");
                    saveDocument(dispatcher, true);
                    return dispatcher.isDirty() ? 0 : 1;
            }
        }
        return 1;
    }

    public static File showLoadDialog(String ext) {
        return showLoadDialogWithAlt(ext, ext);
    }

    public static File showDefaultLoadDialog() {
        return showLoadDialog(".cdy");
    }

    public static File showLoadDialogWithAlt(String ext, String alt) {
        FileDialog fs = new FileDialog(ResourceImages.ownerFrame(), Localizer.lookup(new StringBuffer().append("loadDialogTitle").append(ext).toString()), 0);
        fs.setFile(new StringBuffer().append("*").append(ext).toString());
        fs.setDirectory(defaultDir);
        fs.pack();
        fs.show();
        if (fs.getFile() != null) {
            File sel = new File(fs.getDirectory(), fs.getFile());
            if (sel.exists()) {
                return sel;
            }
            File withExt = new File(fs.getDirectory(), new StringBuffer().append(fs.getFile()).append(ext).toString());
            if (withExt.exists()) {
                return withExt;
            }
            File alt2 = new File(fs.getDirectory(), new StringBuffer().append(fs.getFile()).append(alt).toString());
            if (alt2.exists()) {
                return alt2;
            }
            reportError("load", new FileNotFoundException(), sel);
        }
        return null;
    }

    public static File showLoadDialogFor(Dispatcher ds) {
        return showLoadDialogForExt(ds, ".cdy");
    }

    public static File showLoadDialogForExt(Dispatcher ds, String ext) {
        return showLoadDialogForNames(ds, ext, ext);
    }

    private static String replaceExtension(String name, String ext) {
        int dotIndex = name.lastIndexOf(".");
        if (dotIndex != -1) {
            name = name.substring(0, dotIndex);
        }
        return new StringBuffer().append(name).append(ext).toString();
    }

    public static File showLoadDialogForNames(Dispatcher ds, String ext, String alt) {
        if (ds.kernel.currentTool == null || ds.kernel.currentTool.equals("")) {
            ds.kernel.currentTool = defaultFileName;
        }
        return showSaveDialog(replaceExtension(ds.kernel.currentTool, ext), ext, alt);
    }

    public static File showSaveDialog(String filename, String ext, String alt) {
        FileDialog fs = new FileDialog(ResourceImages.ownerFrame(), Localizer.lookup(new StringBuffer().append("saveDialogTitle").append(ext).toString()), 1);
        fs.setFile(filename);
        fs.setDirectory(defaultDir);
        fs.pack();
        fs.show();
        if (fs.getFile() == null || fs.getFile().equals("")) {
            return null;
        }
        String fname = fs.getFile();
        if (!fname.endsWith(ext) && !fname.endsWith(alt)) {
            fname = new StringBuffer().append(fname).append(ext).toString();
        }
        return new File(fs.getDirectory(), fname);
    }

    public static int loadDocument(Dispatcher dispatcher, Object filename) {
        return loadDocumentWithMapper(dispatcher, filename, true, new Hashtable());
    }

    public static int loadDocumentWithMapper(Dispatcher dispatcher, Object filename, boolean dotrim, Hashtable amap) {
        boolean compressed = true;
        if (fileNameOf(filename).endsWith("cns")) {
            fileLog.debug("SODA FILE");
            new SodaLoader().load(filename, dispatcher);
        }
        String string;
        boolean utf8;
        // Probe the header line, first as plain text and then as gzip; the version decides the charset.
        detectFormat: {
            InputStream base = null;
            try {
                base = openStream(filename);
                BufferedReader bf = new BufferedReader(new InputStreamReader(new BufferedInputStream(base)));
                String line = new StringBuffer().append(bf.readLine()).append(" ").toString();
                compressed = false;
                fileLog.debug("not compressed");
                if (line.startsWith("//Cindy-")) {
                    string = line.substring(8, line.indexOf(32));
                    utf8 = !string.equals("1.0");
                    base.close();
                    break detectFormat;
                }
            } catch (Exception e) {
                fileLog.debug(e);
            } finally {
                closeQuietly(base);
            }
            try {
                base = openStream(filename);
                BufferedReader bf2 = new BufferedReader(new InputStreamReader(new GZIPInputStream(base)));
                String line = new StringBuffer().append(bf2.readLine()).append(" ").toString();
                if (line.startsWith("//Cindy-")) {
                    compressed = true;
                    string = line.substring(8, line.indexOf(32));
                    utf8 = !string.equals("1.0");
                    base.close();
                    break detectFormat;
                }
            } catch (Exception e2) {
                fileLog.debug(e2);
            } finally {
                closeQuietly(base);
            }
            fileLog.debug("Could not determine filetype, assuming Cindy-1.0");
            string = "1.0";
            utf8 = false;
        }
        fileLog.debug("Filetype: Cindy");
        fileLog.debug(new StringBuffer().append("compressed: ").append(compressed).toString());
        fileLog.debug(new StringBuffer().append("utf8: ").append(utf8).toString());
        DocumentParser parser = null;
        try {
            InputStream base = openStream(filename);
            FilterInputStream base2 = compressed ? new GZIPInputStream(base) : new BufferedInputStream(base);
            BufferedReader bis = utf8 ? new BufferedReader(new InputStreamReader(base2, "UTF8")) : new BufferedReader(new InputStreamReader(base2));
            if (dotrim) {
                dispatcher.clearConstruction();
            }
            parser = new DocumentParser(new TokenReader(bis));
        } catch (IOException e3) {
            return reportError("load", e3, filename);
        } catch (Exception e4) {
            Dialogs.showException(e4, false, dispatcher);
            return 3;
        }
        try {
            parser.version = string;
            parser.dispatcher = dispatcher;
            parser.nameMap = amap;
            if (filename instanceof File) {
                File file = (File) filename;
                dispatcher.kernel.directory = file.getParent();
                dispatcher.kernel.currentTool = file.getName();
                defaultDir = file.getParent();
            }
            if (filename instanceof URL) {
                dispatcher.kernel.currentTool = filename.toString();
            }
            fileLog.debug(new StringBuffer().append("localVariableMapper before loading is ").append(amap).toString());
            if (!dotrim) {
                parser.liveMode = false;
            }
            parser.parseScript();
        } catch (ANTLRException e5) {
            Construction.loading = false;
            e5.printStackTrace(System.err);
            return reportError("Parse", e5, filename);
        }
        dispatcher.kernel.updateLoci();
        dispatcher.refreshView();
        if (dispatcher.overlay != null) dispatcher.overlay.repaint();
        dispatcher.moveMode.state.setValue(1);
        dispatcher.kernel.updateDependents((PGElement) null);
        if (dotrim) {
            // the scripts the file brought are compiled and started (Initialisation, then Move)
            dispatcher.getAssignments().start();
            dispatcher.kernel.modified = false;
            dispatcher.resetSelection();
        }
        System.out.println(new StringBuffer().append("file read from ").append(dispatcher.kernel.directory).append("/").append(dispatcher.kernel.currentTool).toString());
        dispatcher.ports.setTitle(dispatcher.kernel.currentTool);
        dispatcher.flushLoadListeners();
        return 1;
    }

    private static String fileNameOf(Object filename) {
        return filename instanceof File ? ((File) filename).getName() : filename instanceof StringBuffer ? "INTERNAL.cdy" : filename instanceof String ? "INTERNAL.cdy" : filename.toString();
    }

    public static InputStream openStream(Object filename) throws IOException {
        if (filename instanceof File) {
            return new FileInputStream((File) filename);
        }
        if (filename instanceof URL) {
            return ((URL) filename).openStream();
        }
        if (filename instanceof String) {
            return new StringBufferInputStream((String) filename);
        }
        throw new FileNotFoundException(new StringBuffer().append("Could not create Stream for ").append(filename).toString());
    }

    public static String expandFileMacros(String msgid, String msgid2, File file) {
        String lookup = Localizer.lookup(msgid);
        if (lookup.equals(msgid)) {
            lookup = Localizer.lookup(msgid2);
        }
        StringTokenizer tokens = new StringTokenizer(lookup, " .,!?()[]\"{}:;-+", true);
        StringBuffer sb = new StringBuffer(lookup.length() + 20);
        while (tokens.hasMoreTokens()) {
            String token = tokens.nextToken();
            if (token.equals("$FILE")) {
                token = file.getName();
            } else if (token.equals("$FILEABS")) {
                token = file.getAbsolutePath();
            }
            sb.append(token);
        }
        return sb.toString();
    }

    public static String expandUrlMacros(String msgid, URL file) {
        String lookup = Localizer.lookup(msgid);
        StringTokenizer tokens = new StringTokenizer(lookup, " .,!?()[]\"{}:;-+", true);
        StringBuffer sb = new StringBuffer(lookup.length() + 20);
        while (tokens.hasMoreTokens()) {
            String token = tokens.nextToken();
            if (token.equals("$URL")) {
                token = file.toExternalForm();
            }
            sb.append(token);
        }
        return sb.toString();
    }

    public static void saveDocument(Dispatcher dispatcher, boolean overwrite) {
        final Construction doc = dispatcher.kernel;
        File file = null;
        if (overwrite && doc.currentTool != null && doc.directory != null) {
            file = new File(doc.directory, doc.currentTool);
        }
        if (file == null || !file.exists()) {
            file = FileOps.showLoadDialogFor(dispatcher);
            if (file != null) {
                FileOps.writeDocument(dispatcher, file);
                System.out.println("saved");
            }
        } else {
            writeDocument(dispatcher, file);
        }
    }

    public static int writeDocument(Dispatcher dispatcher, File file) {
        Construction doc = dispatcher.kernel;
        if (Cindy.demo) {
            Dialogs.showMessage(Localizer.lookup("demoT"), Localizer.lookup("demoM"), true, (String) null, 2);
        }
        doc.currentTool = file.getName();
        dispatcher.prepareForSave();
        doc.directory = file.getParent();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            OutputStreamWriter ow = new OutputStreamWriter(new GZIPOutputStream(fos), "UTF8");
            PrintWriter pw = new PrintWriter(new BufferedWriter(ow));
            ScriptWriter sw = new ScriptWriter(pw);
            pw.println(new StringBuffer().append("//Cindy-").append(Version.fullVersion).toString());
            pw.println(new StringBuffer().append("//Created on: ").append(DateFormat.getDateTimeInstance().format(new Date(System.currentTimeMillis()))).toString());
            pw.println(new StringBuffer().append("//For: ").append(System.getProperty("user.name")).toString());
            pw.println("//DO NOT EDIT --- MACHINE GENERATED CODE");
            generalLog.info("start writing program");
            doc.writeFigureBasic(pw, false, sw);
            if (dispatcher.getExercise().getStepCount() > 0) {
                pw.println("//");
                pw.println("//Exercise Information");
                dispatcher.getExercise().writeScript(pw, sw);
            }
            if (dispatcher.simulation != null) {
                dispatcher.simulation.writeExtras(pw, (Vector) null);
            }
            if (dispatcher.overlay != null) {
                dispatcher.overlay.write(pw);
            }
            doc.writeElements(pw);
            dispatcher.moveMode.writeScript(pw);
            dispatcher.writeAssignments(pw);
            pw.println("//Start portinfo");
            dispatcher.saveState(pw);
            pw.println("//End portinfo");
            pw.flush();
            pw.close();
            AppContext.recentFiles.addFile(file);
            AppContext.recentFiles.saveAll();
            AppContext.getInstance().save();
            dispatcher.ports.setTitle(dispatcher.kernel.currentTool);
            generalLog.info(new StringBuffer().append("file written to ").append(doc.directory).append("/").append(doc.currentTool).toString());
        } catch (Exception e) {
            closeQuietly(fos);
            e.printStackTrace();
            return reportError("save", e, file);
        }
        doc.modified = false;
        if (dispatcher.overlay != null) dispatcher.overlay.modified = false;
        if (!Preferences.getBoolean("cinderella.quiet")) {
            Dialogs.showMessage(expandFileMacros("savesuccessTitle", "", file), expandFileMacros("savesuccessMsg", "", file), true, (String) null, 1);
        }
        defaultDir = file.getParent();
        return 1;
    }

    public static int exportHtml(Dispatcher dispatcher, File file, boolean savePreview) {
        final Construction doc = dispatcher.kernel;
        try {
            PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(file)));
            pw.println("<HTML>");
            pw.println("<HEAD>");
            pw.println(new StringBuffer().append("<TITLE> ").append(doc.currentTool).append(" </TITLE>").toString());
            doc.author = System.getProperty("user.name");
            pw.println(new StringBuffer().append("<META author = \"").append(LicenseManager.getLicensee()).append("(").append(doc.author).append(")\">").toString());
            pw.println("<META keywords = \"cinderella export interactive geometry construction\">");
            pw.println("</HEAD>");
            pw.println("<BODY>");
            doc.platform = new StringBuffer().append(System.getProperty("os.name")).append("-").append(System.getProperty("os.version")).append("-").append(System.getProperty("os.arch")).toString();
            pw.println(new StringBuffer().append("<!-- ").append(Version.fullVersion).append(" on ").append(System.getProperty("os.name")).append("-").append(System.getProperty("os.version")).append("-").append(System.getProperty("os.arch")).append("-->").toString());
            dispatcher.writeApplet(pw, savePreview);
            if (savePreview) {
                pw.println("<applet code     = \"de.telnetec.CindyApplet\"");
                pw.println("        archive = \"cindyrun.jar\"");
                pw.println("        width    = 300");
                pw.println("        height   = 100>");
                pw.println("<param  name=console value=\"de.telnetec.ports.ExerciseConsole\">");
                pw.println(new StringBuffer().append("<param  name=kernelID value=\"").append(dispatcher.kernelID).append("\">").toString());
                pw.println("<param  name=exercise value=\"true\">");
                pw.println(new StringBuffer().append("<param  name=filename value=\"").append(doc.currentTool).append("\">").toString());
                pw.println(new StringBuffer().append("<param  name=magic value=\"").append(LicenseManager.getOrderId()).append("\">").toString());
                pw.println(Localizer.lookup("enableJava"));
                pw.println("</applet>");
                pw.println("<applet code     = \"de.telnetec.CindyApplet\"");
                pw.println("        archive = \"cindyrun.jar\"");
                pw.println("        width    = 300");
                pw.println("        height   = 100>");
                pw.println(new StringBuffer().append("<param  name=kernelID value=\"").append(dispatcher.kernelID).append("\">").toString());
                pw.println("<param  name=exercise value=\"true\">");
                pw.println("<param  name=controls value=\"de.telnetec.ports.CustomControl\">");
                pw.println(new StringBuffer().append("<param  name=filename value=\"").append(doc.currentTool).append("\">").toString());
                pw.println(Localizer.lookup("enableJava"));
                pw.println("</applet>");
            }
            if (dispatcher.getEditorMode() != null) {
                pw.println("<applet code     = \"de.telnetec.CindyApplet\"");
                pw.println("        archive = \"cindyrun.jar\"");
                pw.println("        width    = 300");
                pw.println("        height   = 100>");
                pw.println(new StringBuffer().append("<param  name=kernelID value=\"").append(dispatcher.kernelID).append("\">").toString());
                pw.println("<param  name=exercise value=\"false\">");
                pw.println("<param  name=controls value=\"de.telnetec.ports.ModeControl\">");
                pw.println(new StringBuffer().append("<param  name=modes value=\"").append(dispatcher.getEditorMode().getModeNames()).append("\">").toString());
                pw.println(new StringBuffer().append("<param  name=filename value=\"").append(doc.currentTool).append("\">").toString());
                pw.println(Localizer.lookup("enableJava"));
                pw.println("</applet>");
            }
            pw.println("<hr>");
            pw.println("<p>Created with <a href=\"http://www.geometry-software.example\">Cinderella</a></p>");
            pw.println("</BODY>");
            pw.println("</HTML>");
            pw.flush();
            pw.close();
            File destination = new File(file.getParent(), "cindyrun.jar");
            fileLog.debug(new StringBuffer().append("writing to ").append(destination.getAbsolutePath()).toString());
            try {
                fileLog.debug("trying to copy cindyrun.jar");
                String installDir = Preferences.getInstallDir();
                File f = new File(installDir, "cindyrun.jar");
                fileLog.debug(new StringBuffer().append("cindyrun is ").append(f.getAbsolutePath()).toString());
                if (f.exists()) {
                    copyFile(f, destination);
                } else {
                    fileLog.error("cannot find cindyrun.jar");
                }
            } catch (Exception e) {
                fileLog.debug("problem with copy", e);
            }
            if (Dialogs.showChoice(expandFileMacros("exportsuccessTitle", "", file), expandFileMacros("exportsuccessMsg", "", file), "htmlpreview", "OK", 1, 1) == 0) {
                fileLog.debug("running preview");
                try {
                    String fname = new StringBuffer().append("file://").append(file.getCanonicalPath()).toString();
                    fileLog.debug(fname);
                    BrowserLauncher.openUrl(fname, dispatcher);
                } catch (IOException e2) {
                    fileLog.error("cannot compose url", e2);
                }
            }
            return 1;
        } catch (Exception e3) {
            return reportError("saveHTML", e3, file);
        }
    }

    public static int reportError(String section, Exception ex, Object file) {
        String exname = new StringBuffer().append(section).append(".").append(ex.getClass().getName()).toString();
        if (file instanceof File) {
            Dialogs.showMessage(expandFileMacros(new StringBuffer().append(exname).append("Title").toString(), new StringBuffer().append(section).append("Title").toString(), (File) file), expandFileMacros(new StringBuffer().append(exname).append("Msg").toString(), new StringBuffer().append(section).append("Msg").toString(), (File) file), true, (String) null, JOptionPane.ERROR_MESSAGE);
        }
        fileLog.error(section, ex);
        return 3;
    }

    public static String quoteString(String in) {
        if (in == null) {
            return "\"\"";
        }
        StringBuffer sb = new StringBuffer(in.length() + 10);
        StringTokenizer tokens = new StringTokenizer(in, "\"\\", true);
        sb.append("\"");
        while (tokens.hasMoreTokens()) {
            String t = tokens.nextToken();
            if (t.equals("\"")) {
                sb.append("\\\"");
            } else if (t.equals("\\")) {
                sb.append("\\\\");
            } else {
                sb.append(t);
            }
        }
        sb.append("\"");
        return sb.toString();
    }

    public static String unescapeBackslashes(String in) {
        if (in == null) {
            return "";
        }
        String out = replaceAll(in, "\\\\", "\\");
        return out;
    }

    public static long startTime = System.currentTimeMillis();
    public static long timeLimit = 900900;

    public static void checkTrialExpired() {
        if (Cindy.demo && System.currentTimeMillis() - startTime > timeLimit) {
            Dialogs.showMessage(Localizer.lookup("tOt"), Localizer.lookup("tOm"), true, (String) null, 2);
            System.exit(0);
        }
    }

    public static void copyFile(File source, File destination) {
        fileLog.debug("copy file");
        String sp = source.getAbsolutePath();
        fileLog.debug(new StringBuffer().append("from ").append(sp).toString());
        String dp = destination.getAbsolutePath();
        fileLog.debug(new StringBuffer().append("to ").append(dp).toString());
        if (sp.equals(dp)) {
            fileLog.debug("no copy");
            return;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(new FileInputStream(source), 32768);
            out = new BufferedOutputStream(new FileOutputStream(destination), 32768);
            copyStream(in, out, null);
        } catch (IOException e) {
            closeQuietly(in);
            closeQuietly(out);
            fileLog.debug("cannot copy cindyrun.jar", e);
        }
    }

    private static void closeQuietly(java.io.Closeable s) {
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                fileLog.debug(e);
            }
        }
    }

    public static String expandFileName(String message, File file) {
        return expandFileMacros(message, "", file);
    }

    public static void copyStream(InputStream in, OutputStream out, ProgressDialog prog) throws IOException {
        double size = 0.0d;
        byte[] buffer = new byte[32768];
        while (true) {
            int len = in.read(buffer);
            if (len > 0) {
                out.write(buffer, 0, len);
                size += (double) len;
                if (prog != null) {
                    prog.setProgress(size);
                }
                fileLog.debug(new StringBuffer().append("read ").append(size).toString());
            } else {
                in.close();
                out.close();
                fileLog.debug("done");
                return;
            }
        }
    }

    public static String replaceAll(String in, String search, String replace) {
        int index = 0;
        while (true) {
            int index2 = in.indexOf(search, index);
            if (index2 != -1) {
                StringBuffer sb = new StringBuffer();
                sb.append(in.substring(0, in.indexOf(search, index2)));
                sb.append(replace);
                sb.append(in.substring(in.indexOf(search, index2) + search.length()));
                in = sb.toString();
                index = index2 + replace.length();
            } else {
                return in;
            }
        }
    }

    public static String unquote(String in) {
        if (in.startsWith("\"") && in.endsWith("\"")) {
            in = in.substring(1, in.length() - 1);
            String in2 = replaceAll(in, "\\\\", "\\");
            in = replaceAll(in2, "\\\"", "\"");
        }
        return in;
    }

    public static void writeParam(PrintWriter pw, String param, double val) {
        pw.print("  ");
        pw.print(param);
        pw.print("(");
        pw.print(val);
        pw.println(");");
    }
}
