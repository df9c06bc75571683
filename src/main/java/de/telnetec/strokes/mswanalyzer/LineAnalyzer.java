package de.telnetec.strokes.mswanalyzer;

/** The recogniser of a straight stroke, under the name a group of the gesture tool switch gives. */
public class LineAnalyzer extends app.ui.LineAnalyzer {
}
