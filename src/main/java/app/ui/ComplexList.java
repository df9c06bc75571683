/*
 * Represents script list values as an ArrayList of ScriptValue elements, treated as a vector when
 * every element has type 2 (cast to Complex) and as a matrix when every element is a nested list
 * of type 14 with one common length. Shape tests such as getColumnCount, isAllComplex and
 * isComplexMatrix guard the algebra: transpose, minors, cofactor determinants and adjugates work
 * on the nested lists directly, while inversion, products and factorisations go through 1-based
 * Matrix2D objects and back. Elementwise arithmetic recurses into nested lists and replaces type
 * 11 elements by their getEmptyValue(). Static scratch Complex objects and per-instance Vec/Vec2
 * buffers are reused from call to call.
 */
package app.ui;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A list of values. Lists of Complex numbers also serve as vectors,
 * lists of equally long rows of Complex numbers as matrices.
 */
public class ComplexList extends ArrayList implements ScriptValue, Evaluable, TypedValue {

   /**
    * Copied into vec.kind by negate and toVec, and carried over by inverse().
    */
   public int tag = 0;

   public HashMap properties = null;

   /**
    * properties is created only on first request, and peekAttributes may still return null.
    */
   public HashMap getAttributes() {
      if (properties == null) {
         properties = new HashMap();
      }
      return properties;
   }

   /**
    * Returns the map without creating it, so null means getAttributes was never called on this
    * list.
    */
   public HashMap peekAttributes() {
      return properties;
   }

   /** returns true if the list is non-empty. */
   public boolean isComplex() {
      // Element types are not looked at here; isAllComplex checks them.
      return size() > 0;
   }

   /**
    * An empty list gives true, so multiplyAny and toMatrixColumn accept it as a vector.
    */
   public boolean isAllComplex() {
      for (int i = 0; i < size(); i++) {
         ScriptValue v = (ScriptValue) get(i);
         if (v.getType() != 2)
            return false;
      }
      return true;
   }

   /** tell if the list is a matrix, all elements are numbers,
    *  for instance [ [a,b],[c,d] ] is a matrix but [[a,"x"]] not. */
   public boolean isComplexMatrix() {
      // A -1 covers a non-list row, ragged rows and also the empty list, so the row loop below may
      // assume a rectangular shape.
      int cols = getColumnCount();
      if (cols == -1)
         return false;
      int rows = size();
      for (int i = 0; i < rows; i++) {
         ComplexList row = (ComplexList) get(i);
         for (int j = 0; j < cols; j++) {
            ScriptValue v = (ScriptValue) row.get(j);
            if (v.getType() != 2)
               return false;
         }
      }

      return true;
   }

   /** the number of columns all rows have. <p>
    *  return -1 if the list is not a 2D matrix. */
   public int getColumnCount() {
      // The first row fixes cols and every later row must match it. Example: [[1,2],[3,4]] gives
      // 2, [[1,2],[3]] gives -1, [1,[2]] stops at the first element with -1, and [] gives -1
      // because cols keeps its start value.
      int cols = -1;
      for (int i = 0; i < size(); i++) {
         ScriptValue el = (ScriptValue) get(i);
         if (el.getType() != 14)
            return -1;
         if (cols == -1) {
            cols = ((ComplexList) el).size();
         } else {
            if (cols != ((ComplexList) el).size())
               return -1;
         }
      }
      return cols;
   }

   /** returns the transposed of this matrix. <p>
    *  Returns null if this is not a matrix. */
   public ComplexList transpose() {
      int columnCount = getColumnCount();
      if (columnCount == -1)
         return null;

      int rows = size();

      // Column i of the result gathers element i of each row, so [[a,b,c],[d,e,f]] gives
      // [[a,d],[b,e],[c,f]]. The result holds the same element objects as this list.
      ComplexList transposed = new ComplexList();

      for (int i = 0; i < columnCount; i++) {
         ComplexList column = new ComplexList();

         for (int j = 0; j < rows; j++) {
            ComplexList row = (ComplexList) get(j);
            column.add(row.get(i));
         }

         transposed.add(column);
      }

      return transposed;
   }

   /** returns the adjugate of a square complex matrix, or null. */
   public ComplexList adjugate() {
      int columnCount = getColumnCount();
      if (columnCount == -1)
         return null;

      int rows = size();
      if (!isComplexMatrix() || columnCount != rows)
         return null;

      // Example for [[a,b],[c,d]]: entry (0,1) comes from minor(1,0) = [[b]] and is negated, entry
      // (1,0) from minor(0,1) = [[c]] and is negated, giving [[d,-b],[-c,a]].
      ComplexList adj = new ComplexList();
      for (int i = 0; i < rows; i++) {
         ComplexList row = new ComplexList();
         for (int j = 0; j < columnCount; j++) {
            // Entry (i, j) is built from minor(j, i), with row and column swapped, so the
            // cofactors land already transposed. On positions where i + j is odd, the sign of the
            // value is flipped.
            Complex cm = minor(j, i, rows, columnCount).determinant(rows - 1);
            if ((i + j) % 2 == 1)
               cm.flipSign();
            row.add(cm);
         }
         adj.add(row);
      }

      return adj;
   }

   //== converting lists to and from matrices ================================================

   public Matrix2D toMatrixColumn() {
      // Builds an m x 1 Matrix2D whose indices start at 1, so element i lands at (i+1, 1). An
      // empty list passes isAllComplex and gives a 0 x 1 matrix.
      int m = size();
      if (!isAllComplex()) {
         return null;
      }
      Matrix2D mat = new Matrix2D(m, 1);

      for (int i = 0; i < m; i++) {
         Complex v = (Complex) get(i);
         mat.setValue(i + 1, 1, new ComplexNumber(v.real, v.imag));
      }

      return mat;
   }


   public Matrix2D toMatrix() {
      int columnCount = getColumnCount();
      if (columnCount == -1)
         return null;

      int rows = size();

      // getColumnCount already ran above, but isComplexMatrix additionally checks that every entry
      // has type 2 before the casts to Complex below.
      if (!isComplexMatrix()) {
         return null;
      }

      Matrix2D mat = new Matrix2D(rows, columnCount);

      // Entry (j, i) of the list goes to (j+1, i+1) of the 1-based matrix; the column-outer loop
      // order does not change the result.
      for (int i = 0; i < columnCount; i++) {
         for (int j = 0; j < rows; j++) {
            ComplexList row = (ComplexList) get(j);
            Complex v = (Complex) row.get(i);
            mat.setValue(j + 1, i + 1, new ComplexNumber(v.real, v.imag));
         }
      }

      return mat;
   }


   public static ComplexList fromMatrix(Matrix2D m) {
      // maxIndex is read as the row count and maxIndexY as the column count; each entry becomes a
      // new Complex, so the list shares no objects with the matrix.
      int rows = m.maxIndex;
      int cols = m.maxIndexY;

      ComplexList list = new ComplexList();

      for (int i = 0; i < rows; i++) {
         ComplexList row = new ComplexList();
         for (int j = 0; j < cols; j++) {
            ComplexNumber cn = m.getRe(i + 1, j + 1);
            row.add(new Complex(cn.re, cn.im));
         }
         list.add(row);
      }
      return list;
   }

   public static ComplexList fromColumn(Matrix2D m) {
      // Reads only column 1 and returns a flat list, the counterpart of toMatrixColumn.
      int rows = m.maxIndex;
      ComplexList list = new ComplexList();

      for (int i = 0; i < rows; i++) {
         ComplexNumber cn = m.getRe(i + 1, 1);
         list.add(new Complex(cn.re, cn.im));
      }
      return list;
   }

   public static ComplexList fromVector(DiagonalView m) {
      // Reads entries 1 to lastIndex of the view into a flat list.
      int rows = m.lastIndex;
      ComplexList list = new ComplexList();

      for (int i = 0; i < rows; i++) {
         ComplexNumber cn = m.get(i + 1);
         list.add(new Complex(cn.re, cn.im));
      }
      return list;
   }


   public ComplexList matrixInverse() {
      // A non-numeric or ragged list gives null; a DimensionException is printed to standard error
      // and also ends in null.
      Matrix2D a = toMatrix();
      if (a == null) {
         return null;
      }

      try {
         return fromMatrix(MatrixOps.invert(a));

      } catch (DimensionException e) {
         e.printStackTrace(System.err);
      }
      return null;
   }


   public ScriptValue multiply(ComplexList c) {
      Matrix2D a, b;

      boolean hasVector = false;

      // A flat all-number argument is converted as a column vector and its product returned flat
      // through fromColumn; anything else must convert as a numeric matrix and the product stays
      // nested.
      if (c.isAllComplex()) {
         hasVector = true;
         b = c.toMatrixColumn();
      } else {
         b = c.toMatrix();
      }

      a = toMatrix();

      // Unlike matrixInverse, a failed conversion here gives NullValue.INSTANCE instead of null.
      if (a == null || b == null) {
         return NullValue.INSTANCE;
      }

      try {
         Matrix2D prod = MatrixMath.multiply(a, b);
         if (hasVector) {
            return fromColumn(prod);
         } else {
            return fromMatrix(prod);
         }

      } catch (DimensionException e) {
         e.printStackTrace(System.err);
         return NullValue.INSTANCE;
      }
   }

   public ScriptValue getFirstFactor() {
      Matrix2D a = toMatrix();
      if (a == null) {
         return NullValue.INSTANCE;
      }

      try {
         Decomposition dec = new Decomposition(a);
         // Only column 1 of firstFactor is returned, as a flat list, while getSecondFactor returns
         // the whole secondFactor matrix.
         return fromColumn(dec.firstFactor);

      } catch (DimensionException e) {
         e.printStackTrace(System.err);
         return NullValue.INSTANCE;
      }
   }


   public ScriptValue getSecondFactor() {
      Matrix2D a = toMatrix();
      if (a == null) {
         return NullValue.INSTANCE;
      }

      try {
         Decomposition dec = new Decomposition(a);
         return fromMatrix(dec.secondFactor);

      } catch (DimensionException e) {
         e.printStackTrace(System.err);
         return NullValue.INSTANCE;
      }

   }

   public ScriptValue getDeterminant() {
      Matrix2D a = toMatrix();
      if (a == null) {
         return NullValue.INSTANCE;
      }

      try {
         BasisBuilder dec = new BasisBuilder(a);
         // The result is the product of the diagonal entries (i, i) of dec.matrix for i from 1 to
         // maxIndex, starting from 1 + 0i, so an empty diagonal gives 1. This differs from
         // determinant(int), which expands the nested lists directly.
         Complex result = new Complex(1, 0);
         for (int i = 0; i < dec.matrix.maxIndex; i++) {
            ComplexNumber d = dec.matrix.getRe(i + 1, i + 1);
            result.multiply(d.re, d.im);
         }

         return result;

      } catch (DimensionException e) {
         e.printStackTrace(System.err);
         return NullValue.INSTANCE;
      }
   }


   /** wraps each element in a list of its own. */
   public ComplexList wrapEachElement() {
      // Example: [a,b] gives [[a],[b]], turning a flat list into a one-column matrix; the elements
      // themselves are shared.
      int s = size();
      ComplexList n = new ComplexList();
      for (int i = 0; i < s; i++) {
         ComplexList element = new ComplexList();
         element.add(get(i));
         n.add(element);
      }
      return n;
   }


   public ComplexList wrapSelf() {
      // Example: [a,b] gives [[a,b]]. The new list holds this very list, so later changes to this
      // list show through it.
      ComplexList n = new ComplexList();
      n.add(this);
      return n;
   }

   /** cuts off a row and a column, save in a new list. */
   public ComplexList minor(int row, int column, int rows, int cols) {

      // row and column are 0-based, and rows and cols are passed in instead of read from the list,
      // so callers must supply the true dimensions. Example: minor(0, 1, 2, 2) of [[a,b],[c,d]]
      // keeps only row 1 without column 1, giving a one-entry list built from c.
      ComplexList m = new ComplexList();

      for (int i = 0; i < rows; i++) {
         if (i == row) continue;

         ComplexList nel = new ComplexList();

         for (int j = 0; j < cols; j++) {
            if (j == column) continue;

            ScriptValue vm = (ScriptValue) ((ComplexList) get(i)).get(j);
            nel.add(vm.inverse());
         }

         m.add(nel);
      }

      return m;
   }

   /** calculate the minor of column/row from this matrix. <p>
    *  Numbering the elements from 1 instead of 0 here. */
   public ComplexList cofactorMinor(int row, int column) {
      // The 1-based arguments are shifted to 0-based before the bounds checks, so
      // cofactorMinor(1,1) removes the first row and column; out-of-range indices or a ragged list
      // give null.
      column--;
      row--;

      int columnCount = getColumnCount();
      if (columnCount == -1)
         return null;

      int rows = size();

      if (column < 0 || column >= columnCount)
         return null;

      if (row < 0 || row >= rows)
         return null;

      return minor(row, column, rows, columnCount);
   }


   /** this must be a square matrix.
    *  @param rows the dimension of the matrix, i.e. size(). */
   public Complex determinant(int rows) {
      // Expands along the first column: row i adds element (i,0) times the determinant of
      // minor(i,0), with signs alternating from +. Example: [[a,b],[c,d]] gives a*d - c*b. Each
      // level builds rows minors of size rows-1, so the work grows factorially with rows.
      Complex result = new Complex();
      Complex summand = new Complex();

      // The stored element itself is returned, not a copy, so a caller that changes the result
      // changes that element; adjugate only does this on elements of a freshly built minor.
      if (rows == 1)
         return (Complex) (((ComplexList) get(0)).get(0));

      int sign = 1;
      for (int i = 0; i < rows; i++) {
         summand.setProduct((Complex) ((ComplexList) get(i)).get(0),
               minor(i, 0, rows, rows).determinant(rows - 1)).multiply(sign);
         sign *= -1;
         result.add(summand);
      }

      // result is a local object, and a clone of it is handed back.
      return (Complex) result.clone();
   }

   /**
    * Scratch values used only by multiplyAny and shared by every caller; their contents carry no
    * meaning between calls.
    */
   public static Complex sum = new Complex();
   public static Complex product = new Complex();

   /** returns a Complex if v1 and v2 are the same size and have Complex
    * in them, the Complex is the scalar product.
    * Also handles the cases that one or both lists are matrices.
    * @return NullValue if v1 cannot be multiplied with v2.
    * */
   public static TypedValue multiplyAny(ComplexList v1, ComplexList v2) {
      // Plain sum of v1[i]*v2[i] without conjugation, unlike dotProduct. Example: [1,2] with [3,4]
      // gives 1*3 + 2*4 = 11; two empty lists give 0.
      if (v1 != null && v2 != null &&
         v1.size() == v2.size() && v1.isAllComplex() && v2.isAllComplex()) {
         // sum and product are static and shared by every call. They are reset with assign(0, 0)
         // before each accumulation, and each result entry is taken through clone() before the
         // next reuse.
         sum.assign(0, 0);
         int s = v1.size();
         for (int i = 0; i < s; i++) {
            product.setProduct((Complex) v1.get(i), (Complex) v2.get(i));
            sum.add(product);
         }
         return (Complex) sum.clone();
      }

      // Matrix times column vector: entry i sums row i of v1 times v2. Example: [[1,2],[3,4]] with
      // [5,6] gives [1*5+2*6, 3*5+4*6] = [17,39].
      if (v1.isComplexMatrix() && v2.isAllComplex() &&
         v1.getColumnCount() == v2.size()) {
         int size = v1.size();
         int s = v2.size();
         ComplexList result = new ComplexList();
         for (int i = 0; i < size; i++) {
            sum.assign(0, 0);
            for (int j = 0; j < s; j++) {
               product.setProduct((Complex) ((ComplexList) v1.get(i)).get(j), (Complex) v2.get(j));
               sum.add(product);
            }
            result.add(sum.clone());
         }
         return result;
      }

      // Vector times matrix: entry i sums v1[j]*v2[j][i] over the rows j of v2, so v1 must have as
      // many entries as v2 has rows. Example: [1,1] with [[1,2],[3,4]] gives [4,6].
      if (v2.isComplexMatrix() && v1.isAllComplex() &&
         v1.size() == v2.size()) {
         int colCount = v2.getColumnCount();
         int s = v1.size();
         ComplexList result = new ComplexList();
         for (int i = 0; i < colCount; i++) {
            sum.assign(0, 0);
            for (int j = 0; j < s; j++) {
               product.setProduct((Complex) ((ComplexList) v2.get(j)).get(i), (Complex) v1.get(j));
               sum.add(product);
            }
            result.add(sum.clone());
         }
         return result;
      }
      // Matrix product of an rW x s and an s x colCount matrix. Example: [[1,2]] with [[3],[4]]
      // gives [[11]].
      if (v1.isComplexMatrix() && v2.isComplexMatrix() &&
         v1.getColumnCount() == v2.size()) {
         int colCount = v2.getColumnCount();
         int rW = v1.size();
         int s = v2.size();
         ComplexList result = new ComplexList();
         for (int i = 0; i < rW; i++) {
            ComplexList rC = new ComplexList();
            for (int j = 0; j < colCount; j++) {
               sum.assign(0, 0);
               for (int k = 0; k < s; k++) {
                  product.setProduct((Complex) ((ComplexList) v1.get(i)).get(k), (Complex) ((ComplexList) v2.get(k)).get(j));
                  sum.add(product);
               }
               rC.add(sum.clone());
            }
            result.add(rC);
         }
         return result;
      }

      // Any other shape pairing, including mismatched sizes, ends here.
      return NullValue.INSTANCE;
   }

   public int getType() {
      // 14 is the type code that the other methods test for to recognise nested lists.
      return 14;
   }

   public ScriptValue getRow(int r) {
      // r is 1-based; the list must be rectangular. Example on [[a,b],[c,d]]: getRow(1) gives a
      // new list [a,b] holding the same elements, getRow(0) gives NullValue.
      r--;
      int cols = getColumnCount();
      if (cols == -1)
         return NullValue.INSTANCE;
      if (r >= size() || r < 0) {
         return NullValue.INSTANCE;
      }

      ComplexList cl = new ComplexList();
      for (int i = 0; i < cols; i++) {
         Object v = ((ComplexList) get(r)).get(i);
         cl.add(v);
      }

      return cl;
   }

   public ScriptValue getColumn(int c) {
      // c is 1-based. Example on [[a,b],[c,d]]: getColumn(2) gives [b,d], getColumn(3) gives
      // NullValue.
      c--;
      int cols = getColumnCount();
      if (cols == -1)
         return NullValue.INSTANCE;

      int rows = size();

      if (c >= cols || c < 0) {
         return NullValue.INSTANCE;
      }

      ComplexList cl = new ComplexList();
      for (int i = 0; i < rows; i++) {
         Object v = ((ComplexList) get(i)).get(c);
         cl.add(v);
      }

      return cl;
   }


   public boolean isZero() {
      // Reports false even when every entry is zero.
      return false;
   }

   public boolean isList() {
      return true;
   }

   /**
    * Created on first use; negate and toVec2 then overwrite and return this same object on every
    * call.
    */
   private void initVec2() {
      if (vec2 == null) {
         vec2 = new Vec2();
      }
   }

   private void initVec() {
      if (vec == null) {
         vec = new Vec();
      }
   }

   /**
    * Shared by negate and toVec, which both return this object, so a Vec obtained earlier changes
    * when either is called again.
    */
   private Vec vec;

   private Vec2 vec2;

   /**
    * True exactly when isPair or isTriple would be true.
    */
   public boolean isPoint() {
      if (size() == 2) {
         ScriptValue v0 = (ScriptValue) get(0);
         ScriptValue v1 = (ScriptValue) get(1);
         if (v0.getType() == 2 && v1.getType() == 2) {
            return true;
         }
      }

      if (size() == 3) {
         ScriptValue v0 = (ScriptValue) get(0);
         ScriptValue v1 = (ScriptValue) get(1);
         ScriptValue v2 = (ScriptValue) get(2);
         if (v0.getType() == 2 && v1.getType() == 2 && v2.getType() == 2) {
            return true;
         }
      }
      return false;
   }

   /** converts a pair of complex numbers into a Vec2 and a triple into a Vec,
    *  otherwise returns this list. */
   public ScriptValue negate() {
      // The pair case returns the shared vec2 without using tag, while the triple case returns the
      // shared vec with tag copied into its kind.
      if (size() == 2) {
         ScriptValue v0 = (ScriptValue) get(0);
         ScriptValue v1 = (ScriptValue) get(1);
         if (v0.getType() == 2 && v1.getType() == 2) {
            initVec2();
            vec2.setComponents(
               ((Complex) v0).real, ((Complex) v0).imag,
               ((Complex) v1).real, ((Complex) v1).imag);
            return vec2;
         }
      }

      if (size() == 3) {
         ScriptValue v0 = (ScriptValue) get(0);
         ScriptValue v1 = (ScriptValue) get(1);
         ScriptValue v2 = (ScriptValue) get(2);
         if (v0.getType() == 2 && v1.getType() == 2 && v2.getType() == 2) {
            initVec();
            vec.setComponents(((Complex) v0).real, ((Complex) v0).imag,
               ((Complex) v1).real, ((Complex) v1).imag,
               ((Complex) v2).real, ((Complex) v2).imag);
            vec.kind = this.tag;
            return vec;
         }
      }

      return this;
   }

   /** true if the list holds exactly three complex numbers. */
   public boolean isTriple() {
      if (size() == 3) {
         ScriptValue v0 = (ScriptValue) get(0);
         ScriptValue v1 = (ScriptValue) get(1);
         ScriptValue v2 = (ScriptValue) get(2);
         if (v0.getType() == 2 && v1.getType() == 2 && v2.getType() == 2) {
            return true;
         }
      }
      return false;
   }

   public boolean isPair() {
      if (size() == 2) {
         ScriptValue v0 = (ScriptValue) get(0);
         ScriptValue v1 = (ScriptValue) get(1);
         return v0.getType() == 2 && v1.getType() == 2;
      }
      return false;
   }

   /** if this list contains complexes, returns a Vec, (or null). */
   public Vec toVec() {
      // The triple case is tried first; a pair is widened with (1, 0) as third component, so [a,b]
      // gives (a.real, a.imag, b.real, b.imag, 1, 0).
      if (size() == 3) {
         ScriptValue v0 = (ScriptValue) get(0);
         ScriptValue v1 = (ScriptValue) get(1);
         ScriptValue v2 = (ScriptValue) get(2);
         if (v0.getType() == 2 && v1.getType() == 2 && v2.getType() == 2) {
            initVec();

            vec.setComponents(((Complex) v0).real, ((Complex) v0).imag,
               ((Complex) v1).real, ((Complex) v1).imag,
               ((Complex) v2).real, ((Complex) v2).imag);
            vec.kind = this.tag;
            return vec;
         }
      }

      if (size() == 2) {
         ScriptValue v0 = (ScriptValue) get(0);
         ScriptValue v1 = (ScriptValue) get(1);
         if (v0.getType() == 2 && v1.getType() == 2) {
            initVec();
            vec.setComponents(((Complex) v0).real, ((Complex) v0).imag,
               ((Complex) v1).real, ((Complex) v1).imag,
               1, 0);
            vec.kind = this.tag;
            return vec;
         }
      }
      return null;
   }

   /** if this list contains two complexes, returns a Vec2, (or null). */
   public Vec2 toVec2() {
      // Returns the shared vec2 buffer, which later calls overwrite.
      if (size() == 2) {
         ScriptValue v0 = (ScriptValue) get(0);
         ScriptValue v1 = (ScriptValue) get(1);
         if (v0.getType() == 2 && v1.getType() == 2) {
            initVec2();
            vec2.setComponents(
               ((Complex) v0).real, ((Complex) v0).imag,
               ((Complex) v1).real, ((Complex) v1).imag);
            return vec2;
         }
      }
      return null;
   }

   public boolean isUndefined() {
      return false;
   }


   public ComplexList asList() {
      return this;
   }

   /** lexicographic comparison, true if this list comes before v. */
   public boolean equalsValue(ScriptValue v) {
      // Example: [1,2] against [1,2,3] stops with i == s1 < s2 and gives true; [1,2] against [1,2]
      // gives false; [1,3] against [1,2] stops at i = 1 and returns lessThan(3, 2).
      if (v.getType() != 14) {
         return ValueOps.lessThan(this, v);
      }

      ComplexList l1 = this;
      ComplexList l2 = (ComplexList) v;

      int s1 = l1.size();
      int s2 = l2.size();

      int i = 0;
      while (i < s1 && i < s2) {
         if (ValueOps.valuesEqual((ScriptValue) l1.get(i), (ScriptValue) l2.get(i)) == false) {
            break;
         }
         i++;
      }

      if (i == s1 && i < s2) {
         return true;
      }
      if (i == s2 && i < s1) {
         return false;
      }

      if (i == s1 && i == s2) {
         return false;
      }

      return ValueOps.lessThan((ScriptValue) l1.get(i), (ScriptValue) l2.get(i));
   }

   public String toText() {
      // Nested lists recurse through their own toText, and no spaces are added: [1,[2,3]] prints
      // as [1,[2,3]], an empty list as [].
      StringBuffer buf = new StringBuffer();
      buf.append("[");
      for (int i = 0; i < size(); i++) {
         if (i != 0) {
            buf.append(",");
         }
         ScriptValue e = (ScriptValue) get(i);
         buf.append(e.toText());
      }
      buf.append("]");
      return buf.toString();
   }

   /**
    * Same layout as toText, but each element is rendered through format(ac).
    */
   public String format(AttributeContext ac) {
      StringBuffer buf = new StringBuffer();
      buf.append("["); 
      for (int i = 0; i < size(); i++) {
         if (i != 0) {
            buf.append(",");
         }
         ScriptValue e = (ScriptValue) get(i);
         buf.append(e.format(ac));
      }
      buf.append("]");
      return buf.toString();
   }

   public boolean isEqualTo(ComplexList l2) {
      // Order matters: equal sizes are required, then each pair of positions must satisfy
      // ValueOps.valuesEqual.
      int s1 = size();
      int s2 = l2.size();

      if (s1 != s2) {
         return false;
      }

      if (s1 == 0 && s2 == 0) {
         return true;
      }

      for (int i = 0; i < size(); i++) {
         if (ValueOps.valuesEqual((ScriptValue) get(i), (ScriptValue) l2.get(i)) == false) {
            return false;
         }
      }
      return true;
   }

   public boolean isEqualToApprox(ComplexList l2) {
      // Same walk as isEqualTo, but each pair of positions is checked with ValueOps.valuesMatch.
      int s1 = size();
      int s2 = l2.size();

      if (s1 != s2) {
         return false;
      }

      if (s1 == 0 && s2 == 0) {
         return true;
      }

      for (int i = 0; i < size(); i++) {
         if (ValueOps.valuesMatch((ScriptValue) get(i), (ScriptValue) l2.get(i)) == false) {
            return false;
         }
      }
      return true;
   }

   /**
    * The Complex objects themselves are changed, so any list sharing them, such as a transpose or
    * getRow result, sees the change too; returns this for chaining.
    */
   public ComplexList multiplyInPlace(Complex c) {
      for (int i = 0; i < size(); i++) {
         ScriptValue e = (ScriptValue) get(i);
         // Elements of type 11 are replaced in this list by their value (getEmptyValue()) before scaling, so
         // the list itself is changed as well as its numbers. Nested lists are scaled recursively,
         // and other types are left as they are.
         if (e.getType() == 11) {
            e = ((PGElement) e).getEmptyValue();
            set(i, e);
         }
         if (e.getType() == 14)
            ((ComplexList) e).multiplyInPlace(c);
         if (e.getType() == 2)
            ((Complex) e).multiply(c);
      }
      return this;
   }

   public ComplexList conjugate() {
      // Works in place under the same rules as multiplyInPlace, negating the imaginary part of
      // each number.
      for (int i = 0; i < size(); i++) {
         ScriptValue e = (ScriptValue) get(i);
         if (e.getType() == 11) {
            e = ((PGElement) e).getEmptyValue();
            set(i, e);
         }
         if (e.getType() == 14)
            ((ComplexList) e).conjugate();
         if (e.getType() == 2)
            ((Complex) e).imag *= -1;
      }

      return this;
   }

   public static ScriptValue addElementwise(ComplexList l1, ComplexList l2) {
      // A size mismatch makes the whole result NullValue; an undefined or mismatched pair puts
      // NullValue only at that position. Example: [1,[2]] with [3,[4]] gives [4,[6]], while
      // [1,[2]] with [3,4] gives [4,NullValue].
      if (l1.size() != l2.size()) {
         return NullValue.INSTANCE;
      }
      ComplexList list = new ComplexList();
      for (int i = 0; i < l1.size(); i++) {
         ScriptValue a = (ScriptValue) l1.get(i);
         ScriptValue b = (ScriptValue) l2.get(i);

         // Unlike the in-place methods, the value of an element is only used locally and is not written
         // back into l1 or l2.
         if (a.getType() == 11)
            a = ((PGElement) a).getEmptyValue();
         if (b.getType() == 11)
            b = ((PGElement) b).getEmptyValue();

         if (a.isUndefined() || b.isUndefined()) {
            list.add(NullValue.INSTANCE);
            continue;
         }
         if (a.getType() == 2 && b.getType() == 2) {
            Complex c = new Complex();
            c.setSum((Complex) a, (Complex) b);
            list.add(c);
         } else
            if (a.getType() == 14 && b.getType() == 14) {
               list.add(addElementwise((ComplexList) a, (ComplexList) b));
            } else {
               list.add(NullValue.INSTANCE);
            }
      }
      return list;
   }


   /**
    * Same rules as addElementwise, computing l1[i] - l2[i] through setDifference.
    */
   public static ScriptValue subtractElementwise(ComplexList l1, ComplexList l2) {
      if (l1.size() != l2.size()) {
         return NullValue.INSTANCE;
      }
      ComplexList list = new ComplexList();
      for (int i = 0; i < l1.size(); i++) {
         ScriptValue a = (ScriptValue) l1.get(i);
         ScriptValue b = (ScriptValue) l2.get(i);

         if (a.getType() == 11)
            a = ((PGElement) a).getEmptyValue();
         if (b.getType() == 11)
            b = ((PGElement) b).getEmptyValue();

         if (a.isUndefined() || b.isUndefined()) {
            list.add(NullValue.INSTANCE);
            continue;
         }
         if (a.getType() == 2 && b.getType() == 2) {
            Complex c = new Complex();
            c.setDifference((Complex) a, (Complex) b);
            list.add(c);
         } else
            if (a.getType() == 14 && b.getType() == 14) {
               list.add(subtractElementwise((ComplexList) a, (ComplexList) b));
            } else {
               list.add(NullValue.INSTANCE);
            }
      }
      return list;
   }

   /**
    * Entry-by-entry product under the rules of addElementwise, not a matrix product.
    */
   public static ScriptValue multiplyElementwise(ComplexList l1, ComplexList l2) {
      if (l1.size() != l2.size()) {
         return NullValue.INSTANCE;
      }
      ComplexList list = new ComplexList();
      for (int i = 0; i < l1.size(); i++) {
         ScriptValue a = (ScriptValue) l1.get(i);
         ScriptValue b = (ScriptValue) l2.get(i);

         if (a.getType() == 11)
            a = ((PGElement) a).getEmptyValue();
         if (b.getType() == 11)
            b = ((PGElement) b).getEmptyValue();

         if (a.isUndefined() || b.isUndefined()) {
            list.add(NullValue.INSTANCE);
            continue;
         }
         if (a.getType() == 2 && b.getType() == 2) {
            Complex c = new Complex();
            c.setProduct((Complex) a, (Complex) b);
            list.add(c);
         } else
            if (a.getType() == 14 && b.getType() == 14) {
               list.add(multiplyElementwise((ComplexList) a, (ComplexList) b));
            } else {
               list.add(NullValue.INSTANCE);
            }
      }
      return list;
   }

   /**
    * Scratch value for the number case of dotProduct, shared by every caller.
    */
   public static Complex temp = new Complex();

   /**
    * The second argument is conjugated through its negated imaginary part. Example: [1+i] with
    * [1+i] gives (1+i)(1-i) = 2. A pair of elements that are neither both numbers nor both lists
    * makes the whole result NullValue, while the elementwise methods put NullValue only at that
    * position.
    */
   public static ScriptValue dotProduct(ComplexList l1, ComplexList l2) {
      if (l1.size() != l2.size()) {
         return NullValue.INSTANCE;
      }
      // c starts at zero; nested lists add their own dotProduct result through addValue, as
      // undefined entries add NullValue.
      Complex c = new Complex(0);

      for (int i = 0; i < l1.size(); i++) {
         ScriptValue a = (ScriptValue) l1.get(i);
         ScriptValue b = (ScriptValue) l2.get(i);

         if (a.getType() == 11)
            a = ((PGElement) a).getEmptyValue();
         if (b.getType() == 11)
            b = ((PGElement) b).getEmptyValue();

         if (a.isUndefined() || b.isUndefined()) {
            c.addValue(NullValue.INSTANCE);
            continue;
         }
         if (a.getType() == 2 && b.getType() == 2) {
            // multiplies a with the conjugate of b
            temp.assign(((Complex) b).real, -((Complex) b).imag)
               .multiply((Complex) a);
            c.add(temp);
         } else
            if (a.getType() == 14 && b.getType() == 14) {
               c.addValue(dotProduct((ComplexList) a, (ComplexList) b));
            } else {
               return NullValue.INSTANCE;
            }
      }
      return c;
   }

   /**
    * Same rules as addElementwise, computing l1[i] / l2[i] through setQuotient.
    */
   public static ScriptValue divideElementwise(ComplexList l1, ComplexList l2) {
      if (l1.size() != l2.size()) {
         return NullValue.INSTANCE;
      }
      ComplexList list = new ComplexList();
      for (int i = 0; i < l1.size(); i++) {
         ScriptValue a = (ScriptValue) l1.get(i);
         ScriptValue b = (ScriptValue) l2.get(i);

         if (a.getType() == 11)
            a = ((PGElement) a).getEmptyValue();
         if (b.getType() == 11)
            b = ((PGElement) b).getEmptyValue();

         if (a.isUndefined() || b.isUndefined()) {
            list.add(NullValue.INSTANCE);
            continue;
         }
         if (a.getType() == 2 && b.getType() == 2) {
            Complex c = new Complex();
            c.setQuotient((Complex) a, (Complex) b);
            list.add(c);
         } else
            if (a.getType() == 14 && b.getType() == 14) {
               list.add(divideElementwise((ComplexList) a, (ComplexList) b));
            } else {
               list.add(NullValue.INSTANCE);
            }
      }
      return list;
   }

   /**
    * In-place division under the same rules as multiplyInPlace, so shared Complex objects change
    * too.
    */
   public ComplexList divideInPlace(Complex c) {
      for (int i = 0; i < size(); i++) {
         ScriptValue e = (ScriptValue) get(i);

         if (e.getType() == 11) {
            e = ((PGElement) e).getEmptyValue();
            set(i, e);
         }
         if (e.getType() == 14) {
            ((ComplexList) e).divideInPlace(c);
         }
         if (e.getType() == 2) {
            ((Complex) e).divide(c);
         }
      }
      return this;

   }

   /**
    * Numbers add normSquared(), nested lists recurse, and other types add nothing. An empty list
    * gives 0.
    */
   public double sumOfNorms() {
      double sum = 0;

      for (int j = 0; j < size(); j++) {
         ScriptValue v = (ScriptValue) get(j);

         switch (v.getType()) {
            case 2:
               sum += ((Complex) v).normSquared();
               break;
            case 14:
               sum += ((ComplexList) v).sumOfNorms();
               break;
         }

      }

      return sum;
   }

   /** deep copy of this list, keeping the tag. */
   public ScriptValue inverse() {
      // Each element is copied through its own inverse(), so nested lists are copied all the way
      // down; minor() builds its lists through this.
      ComplexList c = new ComplexList();
      for (int i = 0; i < size(); i++) {
         c.add(((ScriptValue) get(i)).inverse());
      }
      c.tag = tag;
      return c;
   }

   public void setValues(double x, double y, double z) {
      // Replaces the whole contents with three numbers built from the real values x, y and z.
      clear();
      add(new Complex(x));
      add(new Complex(y));
      add(new Complex(z));
   }

   public void setFromVec(Vec v) {
      // Copies the three complex components of v into a fresh triple; v.kind is not copied into
      // tag.
      clear();
      add(new Complex(v.real1, v.imag1));
      add(new Complex(v.real2, v.imag2));
      add(new Complex(v.real3, v.imag3));
   }

   /** writes this pair or triple into v; pairs with large coordinates give (3000, 3000, 1). */
   public void setVector(Vec v) {
      // Example: [1+2i, 3+4i] writes (1, 2, -3, -4, 1, 0), so the second entry is written negated;
      // if any coordinate reaches 3000 in absolute value, v is set with set(3000, 3000, 1)
      // instead.
      if (isPair()) {
         Vec2 v2 = toVec2();
         if (Math.abs( v2.real1) < 3000 && Math.abs( v2.imag1) < 3000 &&
             Math.abs( v2.real2) < 3000 && Math.abs( v2.imag2) < 3000) {
            v.setComponents(  v2.real1,  v2.imag1,   -v2.real2,   -v2.imag2,   1, 0);
         } else {
            v.set( 3000,  3000,   1);
         }
      } else
         if (isTriple()) {
            // Goes through toVec, which also overwrites the shared vec buffer and sets its kind
            // from tag.
            v.assign(toVec());
         }

   }

   public static ComplexList of(double x, double y) {
      // Builds a two-element list from real values x and y.
      ComplexList list = new ComplexList();
      list.add(new Complex(x));
      list.add(new Complex(y));
      return list;
   }

}
