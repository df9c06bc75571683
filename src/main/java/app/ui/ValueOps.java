package app.ui;

import de.telnetec.math.Complex;

import java.util.Comparator;
import java.util.Random;

/**
 * Comparison of script values: exact equality (==), approximate equality (~=) and the order used
 * to sort mixed lists. Also holds the random generator of the script functions.
 */
public class ValueOps {

  /**
   * The generator behind random(), randominteger() and randomnormal(); seedrandom reseeds it.
   */
  public static Random random = new Random();

  /**
   * Orders values by lessThan, so sort() of a list of numbers, strings or lists is ascending.
   */
  public static final Comparator valueComparator = new Comparator() {
    public int compare(Object o1, Object o2) {
      ScriptValue a = (ScriptValue) o1;
      ScriptValue b = (ScriptValue) o2;
      if (lessThan(a, b)) {
        return -1;
      }
      if (lessThan(b, a)) {
        return 1;
      }
      return 0;
    }
  };

  private ValueOps() {
  }

  /**
   * Exact equality: numbers by both parts, strings by text, booleans by value, lists entry by
   * entry, elements by identity. Values of different types are never equal, and two undefined
   * values are equal.
   */
  public static boolean valuesEqual(ScriptValue a, ScriptValue b) {
    if (a == b) {
      return true;
    }
    if (a == null || b == null || a.getType() != b.getType()) {
      return false;
    }
    switch (a.getType()) {
      case 0:
        return a.isUndefined() && b.isUndefined();
      case 1:
        return ((BoolValue) a).value == ((BoolValue) b).value;
      case 2:
        return ((Complex) a).real == ((Complex) b).real && ((Complex) a).imag == ((Complex) b).imag;
      case 13:
        return a.toText().equals(b.toText());
      case 14:
        return ((ComplexList) a).isEqualTo((ComplexList) b);
      default:
        return false;
    }
  }

  /**
   * Approximate equality: numbers whose parts differ by less than Complex.EPSILON match, lists
   * match entry by entry; everything else as valuesEqual.
   */
  public static boolean valuesMatch(ScriptValue a, ScriptValue b) {
    if (a != null && b != null && a.getType() == 2 && b.getType() == 2) {
      Complex c1 = (Complex) a;
      Complex c2 = (Complex) b;
      return Math.abs(c1.real - c2.real) < Complex.EPSILON && Math.abs(c1.imag - c2.imag) < Complex.EPSILON;
    }
    if (a != null && b != null && a.getType() == 14 && b.getType() == 14) {
      return ((ComplexList) a).isEqualToApprox((ComplexList) b);
    }
    return valuesEqual(a, b);
  }

  /**
   * The sort order: values of different types by their type code; numbers by real part and then
   * imaginary part, booleans false before true, strings alphabetically, lists lexicographically
   * and elements by name.
   */
  public static boolean lessThan(ScriptValue a, ScriptValue b) {
    int ta = a.getType();
    int tb = b.getType();
    if (ta != tb) {
      return ta < tb;
    }
    switch (ta) {
      case 1:
        return !((BoolValue) a).value && ((BoolValue) b).value;
      case 2: {
        Complex c1 = (Complex) a;
        Complex c2 = (Complex) b;
        if (c1.real != c2.real) {
          return c1.real < c2.real;
        }
        return c1.imag < c2.imag;
      }
      case 13:
        return a.toText().compareTo(b.toText()) < 0;
      case 11:
      case 14:
        return a.equalsValue(b);
      default:
        return false;
    }
  }
}
