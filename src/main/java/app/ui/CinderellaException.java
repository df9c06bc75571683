/*
 * Checked exception that carries only a message string.
 */
package app.ui;

public class CinderellaException extends Exception {

    public CinderellaException(String s) {
        super(s);
    }
}
