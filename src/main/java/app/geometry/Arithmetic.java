/*
 * Scripted arithmetic on numbers and lists. Each operation comes in a Complex form, a ComplexList
 * form and a TypedValue form. The TypedValue form reads getType(), casts type 2 to Complex and
 * type 14 to ComplexList, and calls the matching overload. Any other type, or any pairing the
 * dispatcher does not list, yields NullValue.INSTANCE instead of throwing. The unary list forms
 * build a new ComplexList by applying the operation entry by entry. The binary list forms hand the
 * work to static ComplexList helpers.
 */
package app.geometry;

import app.ui.ComplexList;
import app.ui.NullValue;
import app.ui.ScriptValue;
import app.ui.TypedValue;

import app.ui.Value;

import de.telnetec.math.Complex;

public class Arithmetic {
  /**
   * Real and imaginary parts are rounded up separately, so 1.2-1.5i becomes 2-1i.
   */
  public static Complex ceil( Complex comp1 ) {
    return new Complex( Math.ceil( comp1.real ), Math.ceil( comp1.imag ) );
  }

  public static ComplexList ceil( ComplexList list1 ) {
    ComplexList res = new ComplexList();
    for( int i=0; i<list1.size(); i++ ) {
      ScriptValue item = (ScriptValue)list1.get( i );
      // Entries that are not TypedValue become NullValue.INSTANCE, so the result keeps the input's
      // length and each value stays at its index.
      if (item instanceof TypedValue)
       res.add( ceil( item ) );
      else 
       res.add(NullValue.INSTANCE);
    }
    return res;
  }

  /**
   * Dispatches on the type code. A plain number and a list are the only inputs that give a real
   * result; everything else gives NullValue.
   */
  public static TypedValue ceil( TypedValue val1 ) {
    switch( val1.getType() ) {
      case 2:
        return ceil( (Complex)val1 );
      case 14:
        return ceil( (ComplexList)val1 );
      default:
        return NullValue.INSTANCE;
    }
  }

  /**
   * Both parts are rounded down separately, so 1.7-0.2i becomes 1-1i.
   */
  public static Complex floor( Complex comp1 ) {
    return new Complex( Math.floor( comp1.real ), Math.floor( comp1.imag ) );
  }

  public static ComplexList floor( ComplexList list1 ) {
    ComplexList res = new ComplexList();
    for( int i=0; i<list1.size(); i++ ) {
      ScriptValue item = (ScriptValue)list1.get( i );
      // Each entry is floored and appended in order, so the result has exactly as many entries as
      // list1.
      res.add( floor( item ) );
    }
    return res;
  }

  public static TypedValue floor( TypedValue val1 ) {
    switch( val1.getType() ) {
      case 2:
        return floor( (Complex)val1 );
      case 14:
        return floor( (ComplexList)val1 );
      default:
        return NullValue.INSTANCE;
    }
  }

  /**
   * Math.round rounds halves toward positive infinity, so 2.5 gives 3 and -2.5 gives -2. The long
   * results are passed to the Complex constructor.
   */
  public static Complex round( Complex comp1 ) {
    return new Complex( Math.round( comp1.real ), Math.round( comp1.imag ) );
  }

  public static ComplexList round( ComplexList list1 ) {
    ComplexList res = new ComplexList();
    for( int i=0; i<list1.size(); i++ ) {
      ScriptValue item = (ScriptValue)list1.get( i );
      res.add( round( item ) );
    }
    return res;
  }

  public static TypedValue round( TypedValue val1 ) {
    switch( val1.getType() ) {
      case 2:
        return round( (Complex)val1 );
      case 14:
        return round( (ComplexList)val1 );
      default:
        return NullValue.INSTANCE;
    }
  }

  /**
   * Both parts change sign, so 3-2i becomes -3+2i.
   */
  public static Complex negate( Complex comp1 ) {
    return new Complex( -comp1.real, -comp1.imag );
  }

  public static ComplexList negate( ComplexList list1 ) {
    ComplexList res = new ComplexList();
    for( int i=0; i<list1.size(); i++ ) {
      ScriptValue item = (ScriptValue)list1.get( i );
      res.add( negate( item ) );
    }
    return res;
  }

  public static TypedValue negate( TypedValue val1 ) {
    switch( val1.getType() ) {
      case 2:
        return negate( (Complex)val1 );
      case 14:
        return negate( (ComplexList)val1 );
      default:
        return NullValue.INSTANCE;
    }
  }

  /**
   * The modulus from comp1.abs() becomes a new Complex through the one-argument constructor. For
   * 3+4i that is 5.
   */
  public static Complex abs( Complex comp1 ) {
    return new Complex( comp1.abs() );
  }

  public static ComplexList abs( ComplexList list1 ) {
    ComplexList res = new ComplexList();
    for( int i=0; i<list1.size(); i++ ) {
      ScriptValue item = (ScriptValue)list1.get( i );
      res.add( abs( item ) );
    }
    return res;
  }

  public static TypedValue abs( TypedValue val1 ) {
    switch( val1.getType() ) {
      case 2:
        return abs( (Complex)val1 );
      case 14:
        return abs( (ComplexList)val1 );
      default:
        return NullValue.INSTANCE;
    }
  }

  /**
   * setProduct stores comp1 times comp2 into a freshly created Complex, which is then returned.
   */
  public static TypedValue multiply( Complex comp1, Complex comp2 ) {
    Complex ret = new Complex();
    ret.setProduct( comp1, comp2 );
    return ret;
  }

  public static TypedValue multiply( Complex comp1, ComplexList list1 ) {
    // multiplyInPlace acts on the result of list1.inverse(), not on list1.
    ComplexList ret = (ComplexList)list1.inverse();
    ret.multiplyInPlace( comp1 );
    return ret;
  }

  public static TypedValue multiply( ComplexList list1, ComplexList list2 ) {
    return ComplexList.multiplyAny( list1, list2 );
  }

  /**
   * Multiplication is the only binary operation here that accepts a number together with a list,
   * in either order. Two lists go to ComplexList.multiplyAny.
   */
  public static TypedValue multiply( TypedValue val1, TypedValue val2 ) {
    switch( val1.getType() ) {
      case 2:
        switch( val2.getType() ) {
          case 2:
            return multiply( (Complex)val1, (Complex)val2 );
          case 14:
            return multiply( (Complex)val1, (ComplexList)val2 );
          default:
            return NullValue.INSTANCE;
        }
      case 14:
        switch( val2.getType() ) {
          case 2:
            // The operands are swapped so that the scalar always arrives as the first argument of
            // the mixed overload.
            return multiply( (Complex)val2, (ComplexList)val1 );
          case 14:
            return multiply( (ComplexList)val1, (ComplexList)val2 );
          default:
            return NullValue.INSTANCE;
        }
      default:
        return NullValue.INSTANCE;
    }
  }

  /**
   * setSum writes comp1 plus comp2 into a new Complex.
   */
  public static TypedValue add( Complex comp1, Complex comp2 ) {
    Complex ret = new Complex();
    ret.setSum( comp1, comp2 );
    return ret;
  }

  public static TypedValue add( ComplexList list1, ComplexList list2 ) {
    return ComplexList.addElementwise( list1, list2 );
  }

  /**
   * Only number plus number and list plus list are added. Mixing a number with a list gives
   * NullValue.
   */
  public static TypedValue add( TypedValue val1, TypedValue val2 ) {
    switch( val1.getType() ) {
      case 2:
        switch( val2.getType() ) {
          case 2:
            return add( (Complex)val1, (Complex)val2 );
          default:
            return NullValue.INSTANCE;
        }
      case 14:
        switch( val2.getType() ) {
          case 14:
            return add( (ComplexList)val1, (ComplexList)val2 );
          default:
            return NullValue.INSTANCE;
        }
      default:
        return NullValue.INSTANCE;
    }
  }

  /**
   * setDifference writes comp1 minus comp2 into a new Complex, so operand order matters.
   */
  public static TypedValue subtract( Complex comp1, Complex comp2 ) {
    Complex ret = new Complex();
    ret.setDifference( comp1, comp2 );
    return ret;
  }

  public static TypedValue subtract( ComplexList list1, ComplexList list2 ) {
    return ComplexList.subtractElementwise( list1, list2 );
  }

  /**
   * Follows the same pairing rules as add: a number and a list together yield NullValue.
   */
  public static TypedValue subtract( TypedValue val1, TypedValue val2 ) {
    switch( val1.getType() ) {
      case 2:
        switch( val2.getType() ) {
          case 2:
            return subtract( (Complex)val1, (Complex)val2 );
          default:
            return NullValue.INSTANCE;
        }
      case 14:
        switch( val2.getType() ) {
          case 14:
            return subtract( (ComplexList)val1, (ComplexList)val2 );
          default:
            return NullValue.INSTANCE;
        }
      default:
        return NullValue.INSTANCE;
    }
  }

  /**
   * For two plain numbers the element-wise product is the ordinary product, computed with
   * setProduct.
   */
  public static TypedValue multiplyElementwise( Complex comp1, Complex comp2 ) {
    Complex ret = new Complex();
    ret.setProduct( comp1, comp2 );
    return ret;
  }

  public static TypedValue multiplyElementwise( ComplexList list1, ComplexList list2 ) {
    return ComplexList.multiplyElementwise( list1, list2 );
  }

  /**
   * Unlike multiply, a number paired with a list is not accepted here and gives NullValue.
   */
  public static TypedValue multiplyElementwise( TypedValue val1, TypedValue val2 ) {
    switch( val1.getType() ) {
      case 2:
        switch( val2.getType() ) {
          case 2:
            return multiplyElementwise( (Complex)val1, (Complex)val2 );
          default:
            return NullValue.INSTANCE;
        }
      case 14:
        switch( val2.getType() ) {
          case 14:
            return multiplyElementwise( (ComplexList)val1, (ComplexList)val2 );
          default:
            return NullValue.INSTANCE;
        }
      default:
        return NullValue.INSTANCE;
    }
  }
  /**
   * The larger of two numbers by real part; lists of equal length entry by entry. Other pairs
   * give NullValue.
   */
  public static TypedValue max( TypedValue val1, TypedValue val2 ) {
    return extremum( val1, val2, true );
  }

  /**
   * The smaller of two numbers by real part; lists of equal length entry by entry.
   */
  public static TypedValue min( TypedValue val1, TypedValue val2 ) {
    return extremum( val1, val2, false );
  }

  /**
   * Only real parts are compared, and a tie goes to the first argument. For example, max(2+5i,
   * 2-1i) returns 2+5i, because 2 >= 2. For lists, entries are paired by index and passed back
   * through extremum, so an unusable pair yields NullValue at that position only.
   */
  private static TypedValue extremum( TypedValue val1, TypedValue val2, boolean larger ) {
    if( val1.getType() == 2 && val2.getType() == 2 ) {
      Complex c1 = (Complex)val1;
      Complex c2 = (Complex)val2;
      boolean first = larger ? c1.real >= c2.real : c1.real <= c2.real;
      // A new Complex built from the chosen operand is returned, not the operand itself.
      return new Complex( first ? c1 : c2 );
    }
    if( val1.getType() == 14 && val2.getType() == 14 ) {
      ComplexList list1 = (ComplexList)val1;
      ComplexList list2 = (ComplexList)val2;
      // Lists of different lengths cannot be paired, so the whole result is NullValue.
      if( list1.size() != list2.size() )
        return NullValue.INSTANCE;
      ComplexList res = new ComplexList();
      for( int i=0; i<list1.size(); i++ )
        res.add( extremum( (TypedValue)list1.get( i ), (TypedValue)list2.get( i ), larger ) );
      return res;
    }
    return NullValue.INSTANCE;
  }
}
