package de.telnetec.hardware;

/** The wire of the board, under the name a file's hardware block gives it. */
public class LineSegment extends app.ui.LineSegment {
}
