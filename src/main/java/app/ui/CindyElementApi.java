/*
 * Joins the ComponentLike and Binding contracts under one type and adds no members.
 */
package app.ui;

public interface CindyElementApi extends ComponentLike, Binding {
}
