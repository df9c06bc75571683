package app.ui;

/**
 * The kinds of objects the text input speaks of, as the parser, its rule sets and the script
 * builder tag them. Several names stand for one kind: the kind a name convention gives (an
 * uppercase name is a point, a single lowercase letter a line, a key K1 a circle) and the kinds a
 * constraint expects.
 */
public interface Anonymizable {

    Integer POINT = Integer.valueOf(1);
    Integer LINE = Integer.valueOf(2);
    Integer CIRCLE = Integer.valueOf(3);
    Integer SEGMENT = Integer.valueOf(4);
    Integer TRIANGLE = Integer.valueOf(5);

    /** Circles are the conics the text input knows. */
    Integer CONIC = CIRCLE;

    Integer POINT_ID = POINT;
    Integer POINT_TYPE = POINT;

    /** The kind of an object named by an uppercase letter, a single letter or a key. */
    Integer UPPERCASE_NAME = POINT;
    Integer SINGLE_LETTER = LINE;
    Integer KEY_IDENTITY = CIRCLE;

    /** The kind an "on" constraint puts on something, and the two kinds it may be put on. */
    Integer TYPE_BASE = POINT;
    Integer TYPE_ALT1 = LINE;
    Integer TYPE_ALT2 = CIRCLE;
}
