/*
 * Wraps a coordinate iterator and returns each point moved 200 units left in x, keeping y and
 * time. Each next hands the previous result back to the pool before obtaining a new one, so a
 * returned point must not be kept past the following call.
 */
package app.ui;

import java.util.Iterator;

public class OffsetIterator implements Iterator
{

  private Iterator iterator;

  private Coordinates previous;

  private final OffsetTraceHinter owner;

  
  public OffsetIterator(OffsetTraceHinter owner, Iterator iterator)
  {
    this.owner = owner;
    // Placeholder so that the first next has something to recycle.
    previous = Coordinates.obtain( 0,0,0 );
    this.iterator = iterator;
  }
  
  public boolean hasNext()
  {
    return iterator.hasNext();
  }
  
  public Object next()
  {
    Coordinates current = (Coordinates) iterator.next();
    Coordinates.recycle( previous );
    previous = Coordinates.obtain( current.getX() - 200, current.getY(), current.getTime() );
    return previous;
  }
  
  public void remove()
  {
    iterator.remove();
  }
  
}
