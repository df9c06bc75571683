package de.telnetec.strokes.mswanalyzer;

/** The recogniser of a loop, under the name a group of the gesture tool switch gives. */
public class CircleMode extends app.ui.CircleMode {
}
