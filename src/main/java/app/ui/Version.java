/*
 * Holds the short and full version strings in static fields.
 */
package app.ui;

public final class Version {

  public static String shortVersion = "2.0.17-779";
  public static String fullVersion = "2.0.17 build 779 (2007/02/14 21:22)";

}
