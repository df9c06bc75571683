/*
 * A TypedValue exposing an integer type code, which script functions compare against codes such as
 * 2 and 14.
 */
package app.ui;

public interface Expression extends TypedValue {
    public int getType();
}
