package app.ui;

import de.telnetec.ports.Dispatcher;

import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * The loader FileOps hands a file ending in "cns" to before it reads it as a construction file.
 * No reader for that kind of file is part of this program, so the loader tells the user that
 * the file is read as an ordinary construction file instead.
 */
public class SodaLoader {

    private static final Logger log = Logger.getLogger("de.telnetec.controls.SodaLoader");

    public void load(Object filename, Dispatcher dispatcher) {
        log.warn("no reader for " + filename + ", reading it as a construction file");
        FileOps.reportError("loadSoda", new IOException("unknown file type: " + filename), filename);
    }
}
