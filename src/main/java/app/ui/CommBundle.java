/*
 * Holds a socket together with a reader and writer so callers can pass them around and release
 * them as one object. The static factory returns null instead of a bundle when any of the three is
 * null. close releases the writer, then the reader, then the socket, logging IOExceptions at debug
 * level instead of throwing them.
 */
package app.ui;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.Socket;

import org.apache.log4j.Logger;

/**
 * A CommBundle keeps a socket and its IO streams together
 * as one single object.
 */
public class CommBundle {

	private static final Logger logger = Logger.getLogger("de.telnetec.comm.CommBundle");
	
	private CommBundle(Socket socket, BufferedReader reader, PrintWriter writer) {
		this.socket = socket;
		this.reader = reader;
		this.writer = writer;
	}
	
	public static CommBundle create(Socket socket, BufferedReader reader, PrintWriter writer) {
		if(socket == null || reader == null || writer == null) return null;
		return new CommBundle(socket, reader, writer);
	}
	
	public void close() {
		writer.close();
		try {reader.close();} catch (IOException ioe) {logger.debug("problem closing reader",ioe);}
		try {socket.close();} catch (IOException ioe) {logger.debug("problem closing socket",ioe);}
	}
	
	public Socket socket;
	public BufferedReader reader;
	public PrintWriter writer;
}
