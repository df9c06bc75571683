package app.ui;

/**
 * Also true for null, because the argument is never read.
 */
public class AlwaysEqual {
	// equal to every object
    public boolean equals(Object other) {
        return true;
    }
}
