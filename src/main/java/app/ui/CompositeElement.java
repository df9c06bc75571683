package app.ui;

/**
 * Combines Component2 and Observer2 into one type and declares nothing further.
 */
public interface CompositeElement extends Component2, Observer2 {

}
