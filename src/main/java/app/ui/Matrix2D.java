package app.ui;

/**
 * <br>
 * 2D Matrizen mit komplexen Koeffizienten.<br>
 * <br>
 * 2D-Arrays von komplexen Zahlen, jeden Eintrag mit ganzzahligen Indizes zu
 * erreichen. Die Indizierung ist abhängig vom Parameter offset.<br>
 * Intern sind zwei 2D-Arrays je für Realteil und Imaginärteil zuständig.
 */

public class Matrix2D {

	public int width;

	public int height;

	public int minIndex;

	public int maxIndex;

	public int rows;

	public int offset;

	public int maxIndexY;

	public int cols;

	public double re[][];

	public double im[][];

	/**
	 * Konstruktor.
	 * 
	 * @param in
	 *            Matrixobjekt aus dem die Daten kopiert werden.
	 */

	public Matrix2D(Matrix2D in) {
		// Both constructors set the global showLabels flag and take offset from the current
		// Settings3.lineWidth. A copy therefore gets the current offset, not in.offset, and takes
		// no cache or dirty state.
		Settings3.showLabels = true;
		offset = Settings3.lineWidth;
		width = in.width;
		height = in.height;
		recompute();
		re = new double[rows][cols];
		im = new double[rows][cols];

		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				re[i][j] = in.re[i][j];
				im[i][j] = in.im[i][j];
			}
		}
	}

	/**
	 * Normaler Konstruktor.
	 * 
	 * @param w
	 *            Erste Dimension (Zeilen)
	 * @param h
	 *            Zweite Dimension (Spalten)
	 */

	public Matrix2D(int w, int h) {
		Settings3.showLabels = true;
		offset = Settings3.lineWidth;
		width = w;
		height = h;
		recompute();
		re = new double[rows][cols];
		im = new double[rows][cols];
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				re[i][j] = 0d;
				im[i][j] = 0d;
			}
		}

	}

	public boolean dirty;
	
	/**
	 * Berechnet die Indexgrenzen und die Arraygrößen.
	 */
	public void recompute() {
		
		// For example, offset 1, width 3 and height 2 give row indices 1..3 and column indices
		// 1..2 over a 3x2 array.
		minIndex = (offset);
		maxIndex = (minIndex + width - 1);
		maxIndexY = (minIndex + height - 1);
		rows = width;
		cols = height;
	}

	/**
	 * Liest ein Element aus, Indizes relativ zu offset.
	 * 
	 * @param i
	 *            Erster Index
	 * @param j
	 *            Zweiter Index
	 * @return Ausgelesenes Element
	 */
	public ComplexNumber getRe(int i, int j) {
		// Returns both real and imaginary parts, not only the real part.
		return new ComplexNumber(re[i - offset][j - offset],
				im[i - offset][j - offset]);
	}

	/**
	 * Liest ein Element aus. Anders als getRe ohne Verschiebung um offset.
	 * 
	 * @param i
	 *            Erster Index
	 * @param j
	 *            Zweiter Index
	 * @return Ausgelesenes Element
	 */
	public ComplexNumber getIm(int i, int j) {
		// Returns both parts too, using zero-based array indices.
		return new ComplexNumber(re[i][j], im[i][j]);
	}

	/**
	 * Fügt ein Element ein, Indizes relativ zu offset.
	 * 
	 * @param i
	 *            Erster Index
	 * @param j
	 *            Zweiter Index
	 * @param elem
	 *            Element
	 */
	public void setValue(int i, int j, ComplexNumber elem) {
		// The dirty flag lets clearCache drop stale derived data. Direct writes to re or im do not
		// set it.
		dirty = true;
		re[i - offset][j - offset] = elem.re;
		im[i - offset][j - offset] = elem.im;
	}

	/**
	 * Fügt ein Element ein, ohne Verschiebung um offset.
	 * 
	 * @param i
	 *            Erster Index
	 * @param j
	 *            Zweiter Index
	 * @param elem
	 *            Element
	 */
	public void setValueRaw(int i, int j, ComplexNumber elem) {
		dirty = true;
		re[i][j] = elem.re;
		im[i][j] = elem.im;
	}

	/**
	 * Bounds are inclusive and offset-relative. With offset 1, rows 2..3 and columns 1..2 copy
	 * re[1..2][0..1] into a 2x2 matrix whose own offset comes from the current global setting.
	 */
	public Matrix2D subMatrix(int rowFrom, int rowTo, int colFrom, int colTo) {
		int w = rowTo - rowFrom + 1;
		int h = colTo - colFrom + 1;
		Matrix2D n = new Matrix2D(w, h);

		for (int i = 0; i < w; i++) {
			for (int j = 0; j < h; j++) {
				n.re[i][j] = re[i + rowFrom - offset][j + colFrom - offset];
				n.im[i][j] = im[i + rowFrom - offset][j + colFrom - offset];
			}
		}

		return n;
	}

	public ComplexDecomposition decomposition;
	public BasisBuilder matrixCache;

	public MatrixLuDecomposition cachedData;

	/**
	 * Caches survive unless a setValue call happened since the last clear.
	 */
	public void clearCache() {
		if (dirty)
		{
			decomposition=null;
			matrixCache=null;
			cachedData=null;
			dirty=false;
		}
	}

}
