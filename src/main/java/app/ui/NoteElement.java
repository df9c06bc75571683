package app.ui;

/**
 * A text element that stands for a map of points, such as a function typed as a script: it is
 * shown as its text, and the tools that take a transformation take it as one.
 */
public abstract class NoteElement extends TextElementBase implements Transformation {
}
