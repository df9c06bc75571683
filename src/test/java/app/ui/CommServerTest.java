/*
 * Connects two dispatchers in one JVM over a loopback socket and checks what crosses it: an added
 * point, a move, the whole construction sent on request, and a chat line. Setup opens a server on
 * the shared side, connects a client socket to it, hands lines arriving on that socket to the
 * joined side's API, and waits until the server lists the client; teardown closes the connection
 * and both servers. Delivery happens on other threads, so each check polls every 50 ms for about
 * five seconds before it asserts.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import de.telnetec.algorithms.FreePoint;
import de.telnetec.api.Main;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Two constructions in one program, connected over loopback as the Connect action connects two
 * programs: what is added, moved or said in the one reaches the other.
 */
public class CommServerTest {

	private Dispatcher shared;
	private Dispatcher joined;
	private CommBundle connection;

	@Before
	public void connect() throws Exception {
		// the program reads its settings before it builds a construction
		Preferences.loadDefaults();
		// The distinct prefixes keep the two dispatchers apart, and nanoTime keeps their names
		// apart from those of other tests in the same run.
		shared = new Dispatcher("share-a-" + System.nanoTime());
		joined = new Dispatcher("share-b-" + System.nanoTime());
		CommServer server = shared.openServer();
		// The port is read back from the server's socket, so the test fixes no port number of its
		// own.
		Socket socket = new Socket("localhost", server.getSocket().getLocalPort());
		// Both directions use UTF-8, and the writer flushes after each println because autoflush
		// is true.
		connection = CommBundle.create(socket,
				new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8")),
				new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF-8"), true));
		new SocketCommandHandler("test-listen", connection, Main.getApi(joined.kernelID)).start();
		joined.openServer().attach(connection);
		// Waits at most 100 × 50 ms = 5 s for the server to register the client; the assertion
		// below fails if it never does.
		for (int i = 0; i < 100 && server.clients.isEmpty(); i++) {
			Thread.sleep(50);
		}
		assertEquals(1, server.clients.size());
	}

	@After
	public void disconnect() {
		// The client connection is closed first, then the shared server drops its clients, and
		// then both servers are closed.
		connection.close();
		shared.getServer().disconnectAll();
		shared.getServer().close();
		joined.getServer().close();
	}

	private static PGPoint point(Dispatcher dispatcher, double x, double y) {
		// The free point is built step by step: it gets the kernel's geometry, its output is
		// created and bound to (x, y, 1), it is computed and finished, and only then is it added
		// to the dispatcher, whose returned element is the one cast.
		FreePoint free = new FreePoint();
		free.setGeometry(dispatcher.kernel.getGeometry());
		free.createOutputs();
		free.bindElement(free.getOutput()[0], new Vec(x, y, 1.0));
		free.refresh();
		free.compute();
		free.updateOutputs();
		free.finish();
		return (PGPoint) dispatcher.addElement(free.getOutput()[0]);
	}

	/**
	 * Returns null if no element of that name appears within about five seconds; the callers
	 * assert on the result.
	 */
	private static PGElement await(Dispatcher dispatcher, String name) throws InterruptedException {
		for (int i = 0; i < 100 && dispatcher.kernel.findElement(name) == null; i++) {
			Thread.sleep(50);
		}
		return dispatcher.kernel.findElement(name);
	}

	/**
	 * Polls until the dehomogenized coordinates match within 1e-9, then asserts regardless, so a
	 * timeout reports the last values seen.
	 */
	private static void assertAt(double x, double y, PGElement point) throws InterruptedException {
		Vec c = null;
		for (int i = 0; i < 100; i++) {
			c = new Vec();
			c.assign(((PGPoint) point).coords);
			c.dehomogenize();
			if (Math.abs(c.real1 - x) < 1e-9 && Math.abs(c.real2 - y) < 1e-9) {
				break;
			}
			Thread.sleep(50);
		}
		assertEquals(x, c.real1, 1e-9);
		assertEquals(y, c.real2, 1e-9);
	}

	@Test
	public void anAddedPointAppearsInTheConnectedConstruction() throws Exception {
		PGPoint p = point(shared, 1.0, 2.0);
		PGElement copy = await(joined, p.name);
		assertNotNull(p.name + " reached the other construction", copy);
		assertTrue(copy instanceof PGPoint);
		assertAt(1.0, 2.0, copy);
		// nothing is sent back: each construction holds the one point
		Thread.sleep(300);
		assertEquals(1, points(shared));
		assertEquals(1, points(joined));
	}

	/**
	 * Only PGPoint elements are counted, so the line and other elements of a construction do not
	 * change the result.
	 */
	private static int points(Dispatcher dispatcher) {
		int n = 0;
		for (int i = 0; i < dispatcher.kernel.elements.size(); i++) {
			if (dispatcher.kernel.elements.elementAt(i) instanceof PGPoint) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void aMovedPointMovesInTheConnectedConstruction() throws Exception {
		PGPoint p = point(shared, 1.0, 2.0);
		PGElement copy = await(joined, p.name);
		assertNotNull(copy);
		// what the move tool sends while a point is dragged
		CommServer server = shared.getServer();
		// The message is "move", then the point's name, then six values; the expected place (4,
		// -3) is what the first, third and fifth values give as homogeneous coordinates (4, -3,
		// 1).
		server.broadcast("move");
		server.broadcast(p.name);
		String[] coords = {"4.0", "0.0", "-3.0", "0.0", "1.0", "0.0"};
		for (int i = 0; i < coords.length; i++) {
			server.broadcast(coords[i]);
		}
		assertAt(4.0, -3.0, copy);
	}

	@Test
	public void anotherProgramAsksForTheConstructionAndGetsIt() throws Exception {
		PGPoint p = point(shared, 1.0, 2.0);
		assertNotNull(await(joined, p.name));
		// A second, raw client; the five-second read timeout makes a readLine that receives
		// nothing fail instead of hanging the test.
		Socket socket = new Socket("localhost", shared.getServer().getSocket().getLocalPort());
		socket.setSoTimeout(5000);
		BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
		PrintWriter out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF-8"), true);
		// The server's greeting is expected as the first line.
		assertTrue(in.readLine().startsWith("Hi. This is Cindy"));
		out.println("sync");
		String line = in.readLine();
		// lines the construction sends while the point is being shared may come first
		while (line != null && !line.equals("construction")) {
			line = in.readLine();
		}
		assertEquals("construction", line);
		StringBuffer text = new StringBuffer();
		// A null line means the stream ended before the end marker, and the assertion that follows
		// then fails.
		for (line = in.readLine(); line != null && !line.equals("end construction"); line = in.readLine()) {
			text.append(line).append('\n');
		}
		assertEquals("end construction", line);
		// The dump is expected to name the FreePoint algorithm and the point added above.
		assertTrue(text.toString(), text.indexOf("FreePoint") >= 0 && text.indexOf(p.name) >= 0);
		socket.close();
	}

	@Test
	public void aChatLineReachesTheOtherSide() throws Exception {
		// A chat is the word "message" followed by its text; the joined side is expected to show
		// the text in its status line.
		shared.getServer().broadcast("message");
		shared.getServer().broadcast("hello over there");
		for (int i = 0; i < 100 && !"hello over there".equals(joined.statusLine.getValue()); i++) {
			Thread.sleep(50);
		}
		assertEquals("hello over there", joined.statusLine.getValue());
	}
}
