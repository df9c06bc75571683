/*
 * An empty public class with no fields and no methods.
 */
package app.geometry;

public class RangeBoundsAccess {

}
