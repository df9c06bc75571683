package app.ui;

/**
 * One step of the text input's parser: it marks the words of a chain it recognises, attaching
 * the objects that stand for them.
 */
public interface ParserFactory {

    void configure(TextChain chain);
}
