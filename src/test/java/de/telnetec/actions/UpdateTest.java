/*
 * Runs the private steps of Update's check through reflection against a local UpdateServer on a
 * free port. buildUpdateUrl turns the configured base URL and a path into a URL,
 * openUpdateConnection and openUpdateStream open it, and readText reads the answer. The server is
 * stopped in finally, so a failing assertion does not leave it running.
 */
package de.telnetec.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import app.ui.Preferences;

import java.io.BufferedInputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;

import org.junit.Test;

import standin.UpdateServer;

/**
 * The update question, asked of the local stand-in of the update server (stubs/standin), which
 * answers that there is no newer version.
 */
public class UpdateTest {

	/**
	 * getDeclaredMethod needs the exact declared parameter types; setAccessible lets the private
	 * method be invoked.
	 */
	private static Object call(Update u, String name, Class[] types, Object[] args) throws Exception {
		Method m = Update.class.getDeclaredMethod(name, types);
		m.setAccessible(true);
		return m.invoke(u, args);
	}

	@Test
	public void theStandInReportsNoNewerVersion() throws Exception {
		Preferences.loadDefaults();
		// Port 0 lets the system pick a free port; getPort reports which one.
		UpdateServer server = UpdateServer.start(0);
		try {
			Preferences.setDefault("cinderella.updates.url", server.getBaseUrl());
			Update update = new Update();
			URL url = (URL) call(update, "buildUpdateUrl", new Class[] { String.class },
				new Object[] { "/update.txt" });
			assertEquals("localhost", url.getHost());
			assertEquals(server.getPort(), url.getPort());
			URLConnection conn = (URLConnection) call(update, "openUpdateConnection",
				new Class[] { URL.class, String.class }, new Object[] { url, "0/0" });
			BufferedInputStream in = (BufferedInputStream) call(update, "openUpdateStream",
				new Class[] { URLConnection.class }, new Object[] { conn });
			assertNotNull(in);
			String text = (String) call(update, "readText",
				new Class[] { BufferedInputStream.class }, new Object[] { in });
			assertFalse(text, text.startsWith("available"));
		} finally {
			server.stop();
		}
	}
}
