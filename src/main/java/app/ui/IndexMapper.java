/*
 * Maps an integer index to another integer index.
 */
package app.ui;

public interface IndexMapper {
	int mapIndex(int i);
}
