/*
 * Starts the program's main class in a child JVM that is headless and uses the test's class path.
 * It collects the trimmed lines of its standard output, requires exit code 0 and then checks that
 * one line holds the expected version string.
 */
package de.telnetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.ui.Version;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The answers of the program to -version and -id, from a program started on its own, since the
 * start ends the process.
 */
public class CindyTest {

  private static List run(String arg) throws Exception {
    // Uses the java executable of the running JVM, so the child runs on the same runtime.
    String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
    ProcessBuilder pb = new ProcessBuilder(java, "-Djava.awt.headless=true", "-cp",
      System.getProperty("java.class.path"), Cindy.class.getName(), arg);
    // Standard error is kept separate, so only standard output lines are collected.
    pb.redirectErrorStream(false);
    Process p = pb.start();
    List lines = new ArrayList();
    BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
    for (String line = in.readLine(); line != null; line = in.readLine()) {
      lines.add(line.trim());
    }
    // Called after the output stream has ended; any nonzero exit fails the test.
    assertEquals(0, p.waitFor());
    return lines;
  }

  @Test
  public void versionPrintsTheFullVersionOfTheDemo() throws Exception {
    List lines = run("-version");
    // The demo marker follows the full version with no separator, and any other output lines are
    // ignored.
    assertTrue(lines.contains(Version.fullVersion + "DEMO"));
  }

  @Test
  public void idPrintsTheShortVersion() throws Exception {
    List lines = run("-id");
    assertTrue(lines.contains(Version.shortVersion));
  }
}
