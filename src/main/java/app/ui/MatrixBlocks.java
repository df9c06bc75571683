/*
 * Assembles a block matrix from Matrix2D pieces, copying real and imaginary parts. The array is
 * indexed [block column][block row]. combine checks that every block in a row shares one height
 * and every block in a column shares one width, throwing DimensionException otherwise. It then
 * sums these into the result size and copies each block at its running offset.
 */
package app.ui;

public class MatrixBlocks {

	/**
	 * Combine a list of matrices into one big block matrix.
	 */
	public static Matrix2D combine(Matrix2D[][] list) throws DimensionException {
		int cols = list.length;
		int rows = list[0].length;
		int y = 0;
		for (int j = 0; j < rows; ++j) {
			int h = list[0][j].height;
			for (int i = 1; i < cols; ++i)
				if (list[i][j].height != h)
					throw new DimensionException("Blocks do not conform");
			y += h;
		}
		int x = 0;
		for (int i = 0; i < cols; ++i) {
			int w = list[i][0].width;
			for (int j = 1; j < rows; ++j)
				if (list[i][j].width != w)
					throw new DimensionException("Blocks do not conform");
			x += w;
		}
		Matrix2D m = new Matrix2D(x, y);
		int xx = 0;
		for (int i = 0; i < cols; ++i) {
			int yy = 0;
			for (int j = 0; j < rows; ++j) {
				Matrix2D p = list[i][j];
				for (int ax = xx; ax < xx + p.width; ++ax)
					for (int ay = yy; ay < yy + p.height; ++ay) {
						m.re[ax][ay] = p.re[ax - xx][ay - yy];
						m.im[ax][ay] = p.im[ax - xx][ay - yy];
					}
				yy += p.height;
			}
			xx += list[i][0].width;
		}
		return m;
	}

	/**
	 * Combine two matrices into one big block matrix.
	 */
	public static Matrix2D combine(Matrix2D a, Matrix2D b)
			throws DimensionException {
		// a comes first along the width and b after it. For example, a of width 2 and b of width
		// 1, both height 3, give a 3 by 3 result.
		Matrix2D[][] list = new Matrix2D[2][1];
		list[0][0] = a;
		list[1][0] = b;
		return combine(list);
	}

}
