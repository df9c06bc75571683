/*
 * Checks for, downloads and installs an update of the running installation, all on a background
 * thread. execute starts a thread that calls runUpdate, which runs performUpdate. performUpdate
 * computes a version id from the jar's CRC and size, then reads a status text from the update
 * server. If that text starts with "available", it downloads a zip into a temporary file and,
 * after the user confirms, extracts it over the install directory. Each helper shows its own error
 * dialog and returns null on failure, so performUpdate stops at the first null. The static
 * findJarFile and findInstallDir locate the installation from where the main class was loaded.
 */
package de.telnetec.actions;

import app.ui.DispatchAction;
import app.ui.Dialogs;
import app.ui.DrawContext;
import app.ui.FileOps;
import app.ui.LicenseManager;
import app.ui.Localizer;
import app.ui.Preferences;
import app.ui.ProgressDialog;
import app.geometry.Settings2;
import app.ui.SwingUtil;
import app.ui.Version;

import java.awt.Frame;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.log4j.Logger;

import java.util.Base64;

/**
 * Action that drives the update dialog sequence; one instance keeps the extraction outcome in
 * extractFailed between extractEntries and the final message.
 */
public class Update extends DispatchAction
{
    private static final Logger log = Logger.getLogger("de.telnetec.actions.Update");

    /**
     * Public and shared by all instances; computeVersionId only reads its length and allocates its
     * own array, so it never writes into this one.
     */
    public static final byte[] copyBuffer = new byte[16*1024];

    /**
     * Reset to false just before extractEntries and set by it when writing any file entry fails;
     * performUpdate reads it afterwards to choose between the error and the completion message.
     */
    private boolean extractFailed;
    
    /**
     * Runs the update on a new thread because the network reads and modal dialogs below block
     * until they finish.
     */
    public void execute(final DrawContext dc, boolean wasUp)
    {
        new Thread() {
                public void run() {
                    runUpdate(Update.this,dc);
                }
            }.start();
    }

    
    
    /**
     * Runs the steps in order, and each one needs the previous result: ask the user, compute the
     * version id, read the status text, ask again, download the zip to a temp file, list its
     * entries for confirmation, then extract. Any refusal or null result returns at once.
     */
    private void performUpdate(DrawContext dc)
    {
        // ask, if update wanted
        
        if (Dialogs.showChoice("updateTitle","updateMSG",
                               "cancel","OK",1,0)==0)
            return;
    

        // collect version ID
        
        String id = computeVersionId();
        log.debug(id);
        // computeVersionId has already shown its dialog when it returns null, so this only stops.
        if (id==null) return;


        // create URL
        
        URL updateURL = buildUpdateUrl("/update.txt");
        log.debug(updateURL);
        if (updateURL==null) return;

        // ask for update
        
        log.debug("get urlconn");
        URLConnection uconn = openUpdateConnection(updateURL, id);
        log.debug(uconn);
        if (uconn==null) return;

        log.debug("get InputStream");
        BufferedInputStream inp = openUpdateStream(uconn);
        log.debug(inp);
        if (inp==null) return;
        
        log.debug("get updateText");
        String updateText = readText(inp);
        try { inp.close(); } catch (IOException ioe) { log.debug(ioe); }
        log.debug(updateText);

        // Any reply not starting with "available", including an empty one, is reported as "no
        // update needed".
        if (!updateText.startsWith("available")) {
            Dialogs.showMessage(Localizer.lookup("updateTitle"),
                                Localizer.lookup("updateNotNecessary"), true, null, 1);
            return;
        }

        // yes, so ask again for OK        
        if (Dialogs.showChoice("updateTitle",
                               "updateAvailable",
                               "cancel","OK",0,1)==0)
            return;

        
        // download the ZIP-file
    
        URL updateZipURL = buildUpdateUrl("/cindy.zip");
        log.debug(updateZipURL);
        if (updateZipURL==null) return;
    
        URLConnection zUconn = openUpdateConnection(updateZipURL, id);
        if (zUconn==null) return;
        
        // first create a temporary file and download into it

        File f = createTempZipFile();
        if (f==null) {
            Dialogs.showMessage(Localizer.lookup("noTempFileTitle"),
                                Localizer.lookup("noTempFileMSG"), true, null, 0);
            return;
        }

        BufferedOutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(f));
        } catch (FileNotFoundException fnf) {
            Dialogs.showMessage(Localizer.lookup("noTempFileTitle"),
                                Localizer.lookup("noTempFileMSG"), true, null, 0);
            return;
        }

        BufferedInputStream zInp = openUpdateStream(zUconn); 
        if (zInp==null) {
            // The download stream could not be opened, so the already opened temp file output is
            // closed before leaving.
            try { out.close(); } catch (IOException ioe) { log.debug(ioe); }
            return;
        }
        ProgressDialog pd = new ProgressDialog();
        
        // get the file from the net

        try {
            pd.setTitle("gettingUpdateTitle");
            pd.setMessage("gettingUpdate");
            pd.setParentFrame((Frame) SwingUtil.frameOf(dc));
            pd.setTarget(3.2E07);
            pd.show();
            // Copies the whole download into the temp file while updating pd; an IOException lands
            // in the handler below, which closes the dialog and aborts before any file is
            // extracted.
            FileOps.copyStream(zInp, out, pd);
            pd.close();
        } catch (IOException ioe) {
            pd.close();
            Dialogs.showMessage(Localizer.lookup("updateTitle"),
                                Localizer.lookup("cannotReadUpdate"), true, null, 0);
            return;
        }

        // now unzip it into the current installation directory
        
        String installdir = Preferences.getInstallDir();
        log.debug(installdir);
        
        // determine new files

        ZipFile zf = null;
        try {
            zf = new ZipFile(f);
        } catch (IOException ioe) {
            Dialogs.showMessage(Localizer.lookup("updateTitle"),
                                Localizer.lookup("cannotCreateZipfile"), true, null, 0);
            return;
        }
        
        // A result of 0 from the choice dialog cancels; the zip file is closed and nothing in the
        // install directory has changed yet.
        if (Dialogs.showChoice("updateTitle",
                               buildConfirmationText(zf),
                               "cancel","OK",1,0)==0) {
            try { zf.close(); } catch (IOException ioe) { log.debug(ioe); }
            return;
        }

        log.debug("updating files...");
        
        ProgressDialog pd2 = new ProgressDialog();
        pd2.setTitle("installingUpdateTitle");
        pd2.setMessage("installingUpdate");
        pd2.setParentFrame((Frame) SwingUtil.frameOf(dc));
        // Cleared here so a failure from an earlier run on the same instance does not carry over.
        extractFailed = false;
        extractEntries(zf, pd2);
        pd2.close();
        try { zf.close(); } catch (IOException ioe) { log.debug(ioe); }
        
        log.debug("done");
        if (extractFailed) {
            Dialogs.showMessage(Localizer.lookup("updateErrorTitle"),
                                Localizer.lookup("updateIOErrorMessage"), true, null, 0);
            return;
        }
        Dialogs.showMessage(Localizer.lookup("updateTitle"),
                            Localizer.lookup("updateComplete"), true, null, 1);
    }

    /**
     * Walks the entries in zip order and writes each one under the install directory, advancing pd
     * once per entry. A directory entry is created with mkdirs. A file entry first gets its parent
     * directories and is then copied. Entries that resolve outside the install directory are
     * logged and skipped without marking a failure.
     */
    private void extractEntries(ZipFile zf, ProgressDialog pd)
    {
        Enumeration e = zf.entries();
        double i = 0;
        
        // The progress target is the entry count, matching the single increment per entry below.
        pd.setTarget(zf.size());
        pd.show();
        
        String prefix = Preferences.getInstallDir();
        
        while (e.hasMoreElements()) {
            ZipEntry ze = (ZipEntry) e.nextElement();
            // Pre-increment, so the first entry reports 1 and the last reports zf.size().
            pd.setProgress(++i);
            log.debug(ze);

            if (ze.isDirectory()) {
                File newDir = new File(new File(prefix), ze.getName());
                try {
                    // If canonical resolution itself throws, the directory entry is skipped like
                    // one outside the base.
                    if (!isInside(new File(prefix), newDir)) {
                        log.error(ze);
                        continue;
                    }
                } catch (IOException ioe) {
                    log.error(ze);
                    continue;
                }
                log.debug("making dirs "+newDir.getAbsolutePath());
                if (!newDir.exists())
                    newDir.mkdirs();
            }
            else {
                try {
                    // Entry names are joined to the prefix as relative paths, so "lib/a.jar"
                    // becomes prefix/lib/a.jar and overwrites any file already there.
                    File outF = new File(new File(prefix), ze.getName());
                    if (!isInside(new File(prefix), outF)) {
                        log.error(ze);
                        continue;
                    }
                    InputStream str = zf.getInputStream(ze);
                    // Zip files do not always carry directory entries before their files, so the
                    // parent is created here.
                    ensureParentDir(outF);
                    BufferedOutputStream s = new BufferedOutputStream(new FileOutputStream(outF),16*1024);
                    log.debug("creating file "+outF.getAbsolutePath());
                    FileOps.copyStream(str,s,null);
                } catch (IOException ioe) {
                    // A failed entry only sets the flag; the loop goes on with the remaining
                    // entries, so an update can end partly applied.
                    log.error(ze);
                    extractFailed = true;
                }
            }
            
            log.debug("--");
        }

        log.debug("CLOSE");
            
    }
    
    /**
     * Compares canonical paths, which resolves ".." and symbolic links. With base /opt/app, an
     * entry "../etc/x" resolves to /opt/etc/x and fails. Appending the separator before the prefix
     * test keeps /opt/application from counting as inside /opt/app.
     */
    private boolean isInside(File base, File f) throws IOException
    {
        String b = base.getCanonicalPath();
        String p = f.getCanonicalPath();
        if (p.equals(b)) return true;
        return p.startsWith(b.endsWith(File.separator) ? b : b + File.separator);
    }

    /**
     * Creates every missing ancestor of f. A name with no parent part returns early, and a mkdirs
     * failure is not checked here but surfaces when the file is opened for writing.
     */
    private void ensureParentDir(File f)
    {
        String parent = f.getParent();
        if (parent==null) return;
        File newDir = new File(parent);
        log.debug("making dirs "+newDir.getAbsolutePath());
        newDir.mkdirs();
    }

    
    /**
     * Builds the confirmation text from a localized heading for the install directory, one "name,
     * size bytes" item per entry, each followed by "|", then the localized request to confirm.
     * getSize is -1 for an entry whose size the zip does not record.
     */
    private String buildConfirmationText(ZipFile zf)
    {
        Enumeration e = zf.entries();
        
        StringBuffer sb = new StringBuffer(1024);
        sb.append(FileOps.expandFileName("willUpdateOrCreate", new File(Preferences.getInstallDir())));

        while (e.hasMoreElements()) {
            ZipEntry ze = (ZipEntry) e.nextElement();
            sb.append(ze.getName()+", "+ze.getSize()+" "+Localizer.lookup("bytes"));
            sb.append("|");

            log.debug(ze);
        }

        sb.append(Localizer.lookup("pleaseConfirm"));
        
        return sb.toString();
    }
    
    /**
     * Settings2.useTempFile selects a fresh system temp file or a fixed name resolved against the
     * current working directory. Only an IOException from createTempFile leaves f null.
     */
    private File createTempZipFile()
    {
        File f=null;
        
        try {
            if (Settings2.useTempFile) {
                f = File.createTempFile("cindy",".zip");
            }
            else {
                f = new File("cindyupdate.zip");
            }
        } catch(IOException e) {
            log.debug(e);
        }
        
        if (f!=null)
            log.debug(f.getAbsoluteFile());
        return f;
    }
                
    /**
     * Chooses the server base in priority order: a non-empty cinderella.updates.url property, then
     * the public server when cinderella.updates is true, otherwise a loopback host. The short
     * version becomes a path segment. Callers pass names with a leading slash, so the path ends in
     * the version followed by "//update.txt". A malformed URL shows a dialog and returns null.
     */
    private URL buildUpdateUrl(String file)
    {
        URL updateURL = null;
        try {        
            // cinderella.updates.url, when set, names the update server in place of the built-in ones
            String server = Preferences.getProperty("cinderella.updates.url");
            if (server != null && server.length() > 0)
                updateURL = new URL(server+Version.shortVersion+"/"+file);
            else if (Preferences.getBoolean("cinderella.updates"))
                updateURL = new URL("https://updates.example/updates/"+Version.shortVersion+"/"+file);
            else
                updateURL = new URL("http://127.0.0.1/~devuser/"+Version.shortVersion+"/"+file);
        } catch (MalformedURLException mue) {
            Dialogs.showMessage(Localizer.lookup("updateErrorTitle"),
                                Localizer.lookup("updateErrorMessage"), true, null, 0);
        }
        
        log.debug(updateURL);

        return updateURL;
    }

    /**
     * Only prepares the request: openConnection does not contact the server, so the User-agent,
     * Referer and Basic Authorization headers set here go out when openUpdateStream asks for the
     * input stream. Returns null after a dialog if opening fails.
     */
    private URLConnection openUpdateConnection(URL updateURL, String id)
    {
        URLConnection uconn = null;
        
        try {
            uconn = updateURL.openConnection();
           
            uconn.setRequestProperty("User-agent", "Cinderella Update "+Version.fullVersion);
            uconn.setRequestProperty("Referer",LicenseManager.getLicensee()+" - "+LicenseManager.getOrganization());
        
            String userPassword = "UPDATE_USER"+":"+"UPDATE_PASSWORD";
            
            uconn.setRequestProperty("Authorization",
                                     "Basic "+Base64.getEncoder().encodeToString(userPassword.getBytes()));
        } catch (IOException ioe) {
            Dialogs.showMessage(Localizer.lookup("updateErrorTitle"),
                                Localizer.lookup("updateIOErrorMessage"), true, null,0);
        }

        log.debug("connected");

        return uconn;
    }

    /**
     * This is where the request is actually sent; an HTTP error or refused login raises the
     * IOException shown as the illegal-access message, and null is returned.
     */
    private BufferedInputStream openUpdateStream(URLConnection uconn)
    {
        BufferedInputStream inp = null;

        try {
            inp = new BufferedInputStream(uconn.getInputStream());
        } catch (IOException ioe) {
            log.debug("",ioe);
            Dialogs.showMessage(Localizer.lookup("updateErrorTitle"),
                                Localizer.lookup("updateIllegalAccess"), true, null,0);
        }

        log.debug("got updateinfo Stream");

        return inp;
    }

    /**
     * Decodes with the platform default charset one char at a time. It never returns null: after a
     * read error it returns what was read so far, possibly an empty string.
     */
    private String readText(BufferedInputStream inp)
    {
        InputStreamReader isr = new InputStreamReader(inp);
        log.debug("got stream reader");

        StringBuffer all = new StringBuffer(1024);
        
        try {
            int c;
            while ((c=isr.read())!=-1) {
                all.append((char) c);
            }
        } catch (IOException e) {
            log.debug(e);
        }

        return all.toString();
    }    
    
    // checksum and size of the jar file

    private String computeVersionId()
    {
        // The result has the form "crc/size", e.g. "123456789/40000", and is null only when no
        // readable jar was found.
        log.debug("getting VersionID");
        File jarfile = findJarFile();
        System.out.println("jarfile = "+jarfile);
        BufferedInputStream bs = null;
        if (jarfile == null) {
            // not started from a jar: there is no installed version to compare
            Dialogs.showMessage(Localizer.lookup("updateErrorTitle"),
                                Localizer.lookup("installationWeird"), true, null,0);
            return null;
        }
        
        try {
            bs = new BufferedInputStream(new FileInputStream(jarfile));
        } catch (FileNotFoundException e) {
            Dialogs.showMessage(Localizer.lookup("updateErrorTitle"),
                                Localizer.lookup("installationWeird"), true, null,0);
            return null;
        }
        CRC32 crc = new CRC32();
        int size = 0;
        // A private buffer of the shared size, so concurrent updates do not share the array.
        byte[] copyBuffer = new byte[Update.copyBuffer.length];

        try {
            // Reads full buffers while at least one is available, then finishes byte by byte. For
            // a 40000-byte jar with 16384-byte buffers, two blocks give 32768 and the last 7232
            // bytes are read singly, so size is 40000 when available() reports the remaining
            // bytes.
            while (bs.available()>0) {
                if (bs.available()>=copyBuffer.length) {
                    size+=copyBuffer.length;
                    bs.read(copyBuffer);
                    crc.update(copyBuffer);
                }
                else {
                    while (bs.available()>0) {
                        size++;
                        crc.update(bs.read());
                    }
                }
            }
        } catch (IOException e) {
            log.debug(e);
        } finally {
            try { bs.close(); } catch (IOException e) { log.debug(e); }
        }

        // getValue is the unsigned 32-bit CRC as a long, so the first part is never negative.
        String result = crc.getValue()+"/"+size;
        log.debug(result);
        
        return result;
    }
    
    
    /**
     * Returns null instead of throwing when the main class was not loaded from a jar or the
     * location cannot be turned into a file.
     */
    public static File findJarFile()
    {
        File jarFile = null;

        try {
            URL booturl = Update.class.getResource("/de/telnetec/Cindy.class");

            // A jar resource path looks like "file:/opt/app/lib/x.jar!/de/telnetec/Cindy.class";
            // cutting at the last '!' leaves the jar's file URI.
            if (booturl.getProtocol().equals("jar")) {
                String fileURL = booturl.getPath().substring(0, booturl.getPath().lastIndexOf('!'));
                jarFile = new File(new URI(fileURL));
            }
        } catch (Exception e) {
            log.warn("cannot find jar, defaulting to .", e);            
        }
        
        return jarFile;
    }
    
    /**
     * Falls back to the current directory "." on any exception, so callers always get a File.
     */
    public static File findInstallDir()
    {
        try {
            URL booturl = Update.class.getResource("/de/telnetec/Cindy.class");

            if (booturl.getProtocol().equals("jar")) {
                String fileURL = booturl.getPath().substring(0, booturl.getPath().lastIndexOf('!'));
                System.out.println("fileUrl = "+fileURL);
                File f = new File(new URI(fileURL));
                System.out.println("f = "+f);
                // Two levels up from the jar, so /opt/app/lib/x.jar gives /opt/app.
                return f.getParentFile().getParentFile();
            }
            else {
                // For a class loaded from a directory, four parents climb past Cindy.class,
                // telnetec, de and the class root. For /opt/app/classes/de/telnetec/Cindy.class
                // this gives /opt/app.
                File f = new File(new URI(booturl.toExternalForm())).getParentFile().getParentFile().getParentFile().getParentFile();
                return f;
            }
        } catch (Exception e) {
            log.warn("cannot find install dir, defaulting to .", e);            
        }
        return new File(".");
    }    

    /**
     * Static entry point used by the thread started in execute; it runs the whole update
     * synchronously on the calling thread.
     */
    static public void runUpdate(Update a,DrawContext d)
    {
        a.performUpdate(d);
    }
}
