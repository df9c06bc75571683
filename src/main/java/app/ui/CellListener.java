/*
 * Callback told of one cell, given by its column and row.
 */
package app.ui;

public interface CellListener {
	public void onCell(int col, int row);
}
