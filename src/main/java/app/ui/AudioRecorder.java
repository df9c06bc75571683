/*
 * Records audio from a capture line into a file. The constructor opens and starts the line
 * immediately, so capture begins on construction. run() blocks in AudioSystem.write until the
 * line's stream ends, so it is meant to run on its own thread. stop() stops and closes the line,
 * which ends the stream and lets that write return.
 */
package app.ui;

import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.TargetDataLine;

import org.apache.log4j.Logger;

public class AudioRecorder implements Runnable {

    private static Logger log=Logger.getLogger("de.telnetec.toolkit.audio.AudioRecorder");

    private AudioInputStream
	stream;

    private TargetDataLine
	line;

    private AudioFileFormat.Type
	fileType;

    private File
	outputFile;

    public AudioRecorder(AudioFormat format,
			 AudioFileFormat.Type fileType,
			 File targetFile) {
	// The TargetDataLine class object is loaded once and cached in the static lineClass; later
	// instances reuse it.
	DataLine.Info
	    info=new DataLine.Info(lineClass==null ? (
				   lineClass=loadClass("javax.sound.sampled.TargetDataLine")) : lineClass, format);
	try {
	    line=(TargetDataLine)AudioSystem.getLine(info);
	    line.open(format);
	} catch (LineUnavailableException ex) {
	    // If no matching line is available, the error is logged and the whole process exits with
	    // status 5.
	    log.error("unable to get a recording line", ex);
	    System.exit(5);

	}

	this.fileType=fileType;
	this.outputFile=targetFile;

	// The input stream reads straight from the line, so its length is open-ended until the line is
	// closed.
	stream=new AudioInputStream(line);
	line.start();

    }

    /**
     * Closing the line is what terminates the stream being written in run(); without it, the write
     * never finishes.
     */
    public void stop() {
	line.stop();
	line.close();
    }

    public void run() {

	try {
	    AudioSystem.write(stream, fileType, outputFile);
	    if (log.isDebugEnabled()) log.debug("after write()");
	} catch (IOException ex) {
	    ex.printStackTrace();
	}
	System.out.println("thread fertig");
    }

    /**
     * Filled lazily by the constructor; loadClass turns a missing class into a
     * NoClassDefFoundError.
     */
    public static Class lineClass;

    public static Class loadClass(String typeName) {
	try {
	    return Class.forName(typeName);
	} catch (ClassNotFoundException ex) {
	    throw new NoClassDefFoundError(ex.getMessage());
	}
    }

}
