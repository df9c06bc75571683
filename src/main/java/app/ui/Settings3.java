/*
 * Global display defaults held in mutable static fields, read and changed from anywhere.
 */
package app.ui;

public class Settings3 {
	public static int lineWidth = 1;
	public static boolean showLabels = false;
	public static boolean useAntialiasing = true;
	public static int fontSize = 12;
	public static int decimalPlaces = 3;
	public static int maxHistory = 80;
}
