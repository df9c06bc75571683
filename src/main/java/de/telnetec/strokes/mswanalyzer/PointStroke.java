package de.telnetec.strokes.mswanalyzer;

/** The recogniser of a tap, under the name a group of the gesture tool switch gives. */
public class PointStroke extends app.ui.PointStroke {
}
