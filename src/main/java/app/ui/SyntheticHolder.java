package app.ui;

/**
 * Marker type for the public constructor of SchnittpunktMatcher.
 */
public class SyntheticHolder {

}
