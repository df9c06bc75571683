/*
 * Checked exception with a plain and a message-carrying constructor.
 */
package app.ui;

public class DimensionException extends Exception{

  public DimensionException(){
    super();
  }

  public DimensionException(String s){
    super(s);
  }
}
