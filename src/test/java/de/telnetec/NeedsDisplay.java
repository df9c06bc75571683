package de.telnetec;

/**
 * The JUnit category of the tests that need a display. They run in a surefire execution of their
 * own, with the display when there is one (see pom.xml); without one they skip themselves.
 */
public interface NeedsDisplay {
}
