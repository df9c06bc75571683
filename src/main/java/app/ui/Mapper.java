/*
 * Declares a single mapping from one TextChain to another.
 */
package app.ui;

public interface Mapper {
    public TextChain map(TextChain a);
}
