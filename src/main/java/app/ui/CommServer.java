package app.ui;

import app.geometry.ElementObserver;

import de.telnetec.api.Main;
import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Dispatcher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * a server socket for Cindy
 */
public class CommServer extends Thread {
	public static final Logger log= Logger.getLogger("de.telnetec.comm.CindySocket");
	public ServerSocket server;
	public Main api;

	public ServerSocket getServerSocket(){ return server; }

	/** The same as getServerSocket. */
	public ServerSocket getSocket(){ return server; }

	public Vector clients= new Vector();

	public CommServer(String p_an) {
		super("CindyComm");
		api= Main.getApi(p_an);		
		int pl=0;		
		// try consecutive ports until one can be opened
		while (server==null) {
			try {
				server= new ServerSocket(3770+pl);
			} catch (IOException ex) {
				pl++;
			}
		}	
		log.info("listening on port "+(pl+3770));
		api.getDispatcher().addElementObserver(sender);
	}

	/**
	 * Sends the elements added to the construction to the connected programs, each step once
	 * it is done: the elements are collected and sent by a task that runs after the step. Elements
	 * read in from a connected program (while the dispatcher is syncing) are not sent back.
	 */
	private final ElementObserver sender = new ElementObserverAdapter() {
		private final Vector pending = new Vector();

		public void elementAdded(Construction construction, PGElement element) {
			Dispatcher d = api.getDispatcher();
			if (d.syncing || element.algorithm == null) {
				return;
			}
			synchronized (pending) {
				pending.addElement(element);
				if (pending.size() > 1) {
					return;
				}
			}
			Dispatcher.taskQueue.post(new Task() {
				public void execute() {
					Vector v = new Vector();
					Vector algorithms = new Vector();
					synchronized (pending) {
						for (int i = 0; i < pending.size(); i++) {
							PGElement pge = (PGElement) pending.elementAt(i);
							// one line per algorithm, which defines all its outputs
							if (!algorithms.contains(pge.algorithm)) {
								algorithms.addElement(pge.algorithm);
								v.addElement(pge);
							}
						}
						pending.removeAllElements();
					}
					sendElements(v);
				}

				public void finish() {
				}
			});
		}
	};
	
	public void addClient(CommBundle cb) {
		clients.addElement(cb);
	}
	
	public void run() {
		CommBundle cb;
		while ((cb=acceptClient())!=null) {
			Thread comm= new SocketCommandHandler("CindySocket", cb, api);
			addClient(cb);
			comm.start();
		}
		log.info("stop listening");
		try {
			server.close();
		} catch (IOException ex) {
			log.info("problem closing socket",ex);	
		}
	}
	
	public void broadcast(String s) {
		if (api.getDispatcher().syncing) {
			return;
		}
		for (int i=0;i<clients.size();++i) {
			CommBundle cb= (CommBundle)clients.elementAt(i);
			cb.writer.println(s);
		}
	}
	
	/** The same as addClient: the connection's partner hears this construction's changes. */
	public void attach(CommBundle cb) {
		addClient(cb);
	}

	/** The same as broadcast. */
	public void send(String s) {
		broadcast(s);
	}

	/** The same as broadcast. */
	public void log(String s) {
		broadcast(s);
	}

	/**
	 * Stops listening: no further program can connect, and the construction's changes are no
	 * longer sent.
	 */
	public void close() {
		api.getDispatcher().removeElementObserver(sender);
		try {
			server.close();
		} catch (IOException ex) {
			log.info("problem closing socket", ex);
		}
	}

	public void disconnectAll() {
		while (!clients.isEmpty()) {
			CommBundle cb= (CommBundle)clients.elementAt(0);
			cb.close();
			clients.removeElement(cb);
		}		
	}

	private CommBundle acceptClient() {
		Socket sock= null;
		BufferedReader reader = null;
		PrintWriter pw= null;
		while (reader == null) {
			try {
				sock=server.accept();
				OutputStream os= sock.getOutputStream();
				pw = new PrintWriter(new OutputStreamWriter(os,"UTF-8"),
									 true);
				pw.println("Hi. This is Cindy " + Version.fullVersion);
				InputStream is= sock.getInputStream();
				InputStreamReader isr= new InputStreamReader(is, "UTF-8");
				reader= new BufferedReader(isr);
			} catch (IOException ex) {
				log.debug("cannot open socket", ex);
				if (sock == null) {
					break;
				}
				try {
					sock.close();
				} catch (IOException e) {
					log.debug("problem closing socket", e);
				}
				sock = null;
			} catch (java.lang.SecurityException ex) {
				log.debug("no permissions for socket", ex);
				break;
			}
		}
		return CommBundle.create(sock, reader, pw);	
	}
	
	public void sendElements(Vector v) {
		broadcast("append");
		for (int i=0;i<v.size();++i) {
			PGElement pge= (PGElement)v.elementAt(i);
			StringWriter sw= new StringWriter();
			PrintWriter pw= new PrintWriter(sw,true);			
			pge.algorithm.
				writeTo(pw,false, new ScriptWriter(pw), null);
			pw.close();
			broadcast(sw.getBuffer().toString());
		}
		broadcast("end");
	}
}
