package app.ui;

/**
 * The names of the kinds of objects the text input knows, for its debug output.
 */
public class IdNames {

    /** "Point", "Line", "Circle", "Segment" or "Triangle"; another value as a number. */
    public static String nameOf(Integer kind) {
        if (Anonymizable.POINT.equals(kind)) {
            return "Point";
        }
        if (Anonymizable.LINE.equals(kind)) {
            return "Line";
        }
        if (Anonymizable.CIRCLE.equals(kind)) {
            return "Circle";
        }
        if (Anonymizable.SEGMENT.equals(kind)) {
            return "Segment";
        }
        if (Anonymizable.TRIANGLE.equals(kind)) {
            return "Triangle";
        }
        return String.valueOf(kind);
    }
}
