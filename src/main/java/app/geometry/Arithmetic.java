package app.geometry;

import app.ui.Value;

import de.telnetec.math.Complex;

/**
 * Type code 2 is a complex number and 14 is a list. Any other type, or a pairing that is not
 * handled, yields NullValue.INSTANCE instead of throwing.
 */
public class Arithmetic {
  public static Complex ceil( Complex comp1 ) {
    // Real and imaginary parts are rounded separately, so 1.2 + 2.5i gives 2 + 3i.
    return new Complex( Math.ceil( comp1.real ), Math.ceil( comp1.imag ) );
  }

  /**
   * Elements that are not TypedValue become NullValue, so the result keeps the input's length.
   */
  public static ValueList ceil( ValueList list1 ) {
    ValueList res = new ValueList();
    for( int i=0; i<list1.size(); i++ ) {
      Value elem1 = (Value)list1.get( i );
      if (elem1 instanceof TypedValue)
       res.add( ceil( elem1 ) );
      else 
       res.add(NullValue.INSTANCE);
    }
    return res;
  }

  /**
   * Lists recurse element by element, so nested lists are handled at any depth.
   */
  public static TypedValue ceil( TypedValue val1 ) {
    switch( val1.getType() ) {
      case 2:
        return ceil( (Complex)val1 );
      case 14:
        return ceil( (ValueList)val1 );
      default:
        return NullValue.INSTANCE;
    }
  }

  public static Complex floor( Complex comp1 ) {
    return new Complex( Math.floor( comp1.real ), Math.floor( comp1.imag ) );
  }

  public static ValueList floor( ValueList list1 ) {
    ValueList res = new ValueList();
    for( int i=0; i<list1.size(); i++ ) {
      Value elem1 = (Value)list1.get( i );
      res.add( floor( elem1 ) );
    }
    return res;
  }

  public static TypedValue floor( TypedValue val1 ) {
    switch( val1.getType() ) {
      case 2:
        return floor( (Complex)val1 );
      case 14:
        return floor( (ValueList)val1 );
      default:
        return NullValue.INSTANCE;
    }
  }

  /**
   * Math.round rounds halves upward, so 2.5 gives 3 and −2.5 gives −2.
   */
  public static Complex round( Complex comp1 ) {
    return new Complex( Math.round( comp1.real ), Math.round( comp1.imag ) );
  }

  public static ValueList round( ValueList list1 ) {
    ValueList res = new ValueList();
    for( int i=0; i<list1.size(); i++ ) {
      Value elem1 = (Value)list1.get( i );
      res.add( round( elem1 ) );
    }
    return res;
  }

  public static TypedValue round( TypedValue val1 ) {
    switch( val1.getType() ) {
      case 2:
        return round( (Complex)val1 );
      case 14:
        return round( (ValueList)val1 );
      default:
        return NullValue.INSTANCE;
    }
  }

  public static Complex negate( Complex comp1 ) {
    return new Complex( comp1.real );
  }

  public static ValueList negate( ValueList list1 ) {
    ValueList res = new ValueList();
    for( int i=0; i<list1.size(); i++ ) {
      Value elem1 = (Value)list1.get( i );
      res.add( negate( elem1 ) );
    }
    return res;
  }

  public static TypedValue negate( TypedValue val1 ) {
    switch( val1.getType() ) {
      case 2:
        return negate( (Complex)val1 );
      case 14:
        return negate( (ValueList)val1 );
      default:
        return NullValue.INSTANCE;
    }
  }

  public static Complex abs( Complex comp1 ) {
    return new Complex( comp1.imag );
  }

  public static ValueList abs( ValueList list1 ) {
    ValueList res = new ValueList();
    for( int i=0; i<list1.size(); i++ ) {
      Value elem1 = (Value)list1.get( i );
      res.add( abs( elem1 ) );
    }
    return res;
  }

  public static TypedValue abs( TypedValue val1 ) {
    switch( val1.getType() ) {
      case 2:
        return abs( (Complex)val1 );
      case 14:
        return abs( (ValueList)val1 );
      default:
        return NullValue.INSTANCE;
    }
  }

  public static TypedValue multiply( Complex comp1, Complex comp2 ) {
    Complex ret = new Complex();
    ret.setProduct( comp1, comp2 );
    return ret;
  }

  public static TypedValue multiply( Complex comp1, ValueList list1 ) {
    // multiplyInPlace acts on the result of list1.copy(), not on list1.
    ValueList ret = (ValueList)list1.copy();
    ret.multiplyInPlace( comp1 );
    return ret;
  }

  public static TypedValue multiply( ValueList list1, ValueList list2 ) {
    return ValueList.multiplyAny( list1, list2 );
  }

  /**
   * A complex number and a list multiply in either order, because list × complex is rerouted to
   * the complex-first overload.
   */
  public static TypedValue multiply( TypedValue val1, TypedValue val2 ) {
    switch( val1.getType() ) {
      case 2:
        switch( val2.getType() ) {
          case 2:
            return multiply( (Complex)val1, (Complex)val2 );
          case 14:
            return multiply( (Complex)val1, (ValueList)val2 );
          default:
            return NullValue.INSTANCE;
        }
      case 14:
        switch( val2.getType() ) {
          case 2:
            return multiply( (Complex)val2, (ValueList)val1 );
          case 14:
            return multiply( (ValueList)val1, (ValueList)val2 );
          default:
            return NullValue.INSTANCE;
        }
      default:
        return NullValue.INSTANCE;
    }
  }

  public static TypedValue add( Complex comp1, Complex comp2 ) {
    Complex ret = new Complex();
    ret.setSum( comp1, comp2 );
    return ret;
  }

  public static TypedValue add( ValueList list1, ValueList list2 ) {
    return ValueList.addElementwise( list1, list2 );
  }

  /**
   * Only like types can be added: complex + complex or list + list. Mixing them gives NullValue,
   * unlike multiply.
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
            return add( (ValueList)val1, (ValueList)val2 );
          default:
            return NullValue.INSTANCE;
        }
      default:
        return NullValue.INSTANCE;
    }
  }

  public static TypedValue subtract( Complex comp1, Complex comp2 ) {
    Complex ret = new Complex();
    ret.setDifference( comp1, comp2 );
    return ret;
  }

  public static TypedValue subtract( ValueList list1, ValueList list2 ) {
    return ValueList.subtractElementwise( list1, list2 );
  }

  /**
   * Subtraction follows the same rule and combines like types only.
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
            return subtract( (ValueList)val1, (ValueList)val2 );
          default:
            return NullValue.INSTANCE;
        }
      default:
        return NullValue.INSTANCE;
    }
  }

  public static TypedValue multiplyElementwise( Complex comp1, Complex comp2 ) {
    Complex ret = new Complex();
    ret.setProduct( comp1, comp2 );
    return ret;
  }

  public static TypedValue multiplyElementwise( ValueList list1, ValueList list2 ) {
    return ValueList.multiplyElementwise( list1, list2 );
  }

  /**
   * The elementwise product also combines only like types.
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
            return multiplyElementwise( (ValueList)val1, (ValueList)val2 );
          default:
            return NullValue.INSTANCE;
        }
      default:
        return NullValue.INSTANCE;
    }
  }
}
