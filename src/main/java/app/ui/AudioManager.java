/*
 * Records audio clips to numbered files and plays clips back, either from the local filesystem or
 * relative to a base URL set beforehand. startRecording builds a recorder and runs it on its own
 * thread. stopRecording stops whichever recorder the latest start created, so a start must come
 * first.
 */
package app.ui;

import java.applet.Applet;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

public class AudioManager {

	private static Logger log = Logger
			.getLogger("de.telnetec.toolkit.audio.AudioManager");
	private static int recordingCounter = 0;
	private static AudioRecorder recorder;
	private static URL baseUrl=null;
	
	/**
	 * Sets the base url to fetch urls from, instead of local filesystem
	 */
	public static void setBaseUrl(URL u) {
		baseUrl=u;
	}
	
	public static String startRecording(String prefix) {
		// The counter rises on every call, so prefix "take" yields "take0.au", then "take1.au".
		String clipname = prefix + (recordingCounter++) + ".au";

		File wavFile = new File(clipname);

		// Signed 16-bit stereo at 44.1 kHz, little-endian; the frame size of 4 is two channels
		// times two bytes.
		AudioFormat format = new AudioFormat(
				AudioFormat.Encoding.PCM_SIGNED, 44100.0f, 16, 2, 4, 44100.0f,
				false);

		recorder = new AudioRecorder(format, AudioFileFormat.Type.AU,
				wavFile);

		new Thread(recorder).start();
		log.debug("Recording...");
		return clipname;
	}

	public static void stopRecording() {
		log.debug("stopping recording...");
		recorder.stop();
		log.debug("stopped.");
	}

	public static void play(String clipname) {

		log.debug("trying to play "+clipname);
		
		URL url=null;
		try {
			// Without a base URL the name is a local file path; otherwise it resolves against the
			// base.
			if (baseUrl==null) {
				url=new File(clipname).toURL();
			} else {
				url=new URL (baseUrl,clipname);
			}
			System.out.println("url = "+url);
		   
			log.debug("URL="+url);
		} catch (MalformedURLException e) {
			log.error("could not get clip",e);
			return;
		}
		
		playUrl(url);

	}
	
	public static void playUrl(URL url) {
		Applet.newAudioClip(url).play();
		log.debug("play() done");
	}

}
