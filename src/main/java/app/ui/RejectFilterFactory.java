package app.ui;

/**
 * Makes the filter a construction checks the relations it finds with.
 */
public class RejectFilterFactory {

    public static RejectFilter create(Construction construction) {
        return new RejectFilter(construction);
    }
}
