/*
 * Abstract base for one step of an exercise, linked to earlier and later steps through two lists.
 * Subclasses supply the satisfaction check, activation, description and preparation. This class
 * keeps the step's name, completion flag, position and two count thresholds, which are read and
 * written by numeric attribute code through runWith and evaluateWith. writeScript serializes the
 * step as a braced script block. isUnlocked and shouldGiveHint both count the next steps whose
 * difficulty is 2 and compare that count with their own threshold.
 */
package app.ui;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.math.Complex;
import de.telnetec.ports.Dispatcher;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

public abstract class ExerciseStep2 implements ScriptableElement {
   private String name="";
   private int index;
   private boolean completed;
   private int posX, posY;
   public Exercise hint;

   /**
    * Both lists hold ExerciseStep2 entries, and loops cast to that type. An entry of any other
    * type makes the cast throw ClassCastException.
    */
   private ArrayList previousSteps=new ArrayList();
   private ArrayList nextSteps=new ArrayList();

   public static final Undoable NAME_ATTR =
 new ExerciseNameAttribute (19, 0, 0, 252);

   public static final Undoable COMPLETES_ATTR = new BooleanParameter(19, 0, 10, 258);
   public static final Undoable REQUIRED_COUNT_ATTR = new RangedProperty (19, 2, 10, 263, 0, 10);
   public static final Undoable HINTS_ATTR = new RangedProperty (19, 2, 0, 264, 0, 10);

   /**
    * The number of difficulty-2 next steps needed before isUnlocked can return true. It is 0 by
    * default, so a fresh step unlocks whenever isAllowed agrees.
    */
   private int requiredCount;
   /**
    * The same kind of threshold as requiredCount, but shouldGiveHint checks it.
    */
   private int hintsNeeded;

   private int difficulty;

   /**
    * Appends the four shared descriptors in a fixed order. Vector keeps duplicates, so calling
    * this twice on one vector adds each descriptor twice.
    */
   public static void addAttributes(Vector v) {
      v.add (NAME_ATTR);
      v.add (COMPLETES_ATTR);
      v.add (HINTS_ATTR);
      v.add (REQUIRED_COUNT_ATTR);
   }


   public ExerciseStep2() {}

   public abstract boolean isSatisfied ();

   public abstract void activate();
   public abstract void deactivate();

   /**
    * Hook that lets a subclass veto unlocking. By default it never vetoes.
    */
   public boolean isAllowed( Dispatcher dispatcher ) {
      return true;
   }

   /**
    * The method is final, so subclasses change the result only through isAllowed. For example,
    * with requiredCount 2 and next steps of difficulty 2, 1 and 2, the count is 2 and 2<=2 holds,
    * so the result is whatever isAllowed returns.
    */
   public final boolean isUnlocked( Dispatcher dispatcher ) {
      int completedFinal=0;
      for( int i=0; i<nextSteps.size(); i++ ) 
	 if( ( (ExerciseStep2) nextSteps.get(i) ).getDifficulty()==2 )
            completedFinal++;

      return requiredCount<=completedFinal && isAllowed(dispatcher);
   }

   public ExerciseStep2(String s) {
      this();
      this.name=s;
   }

   public String getName() {
      return name;
   }

   public abstract String describe();

   /**
    * The result depends on the subclass's describe. For example, a step named A whose description
    * is x and whose difficulty is 2 gives A[x,2].
    */
   public String toString() {
      return name+"["+describe()+","+getDifficulty()+"]";
   }

   /**
    * The steps must run in this order. The header opens the brace and the footer closes it, so
    * moving any write after writeFooter would put it outside the block.
    */
   public void writeScript( PrintWriter pw, ScriptWriter j ) {
      writeHeader(pw);
      ScriptHelper.writeParam(pw, "setX", posX);
      ScriptHelper.writeParam(pw, "setY", posY);
      j.writeAttributes(null, this );
      writeBody(pw);
      writeFooter(pw);
   }

   /**
    * The int cast truncates toward zero, so 3.7 becomes 3 and -3.7 becomes -3. The imaginary part
    * is dropped.
    */
   public void setX( Complex x ) {
      this.setPosX((int)x.real);
   }

   public void setY( Complex y ) {
      this.setPosY((int)y.real);
   }       

   public void writeBody( PrintWriter pw ) {
   }

   private void writeFooter( PrintWriter pw ) {
      pw.println("}");
   }

   /**
    * Prints the class name without its package. For app.ui.Foo, lastIndexOf finds the last dot and
    * Foo remains. A name with no dot gives -1+1=0, which keeps the whole name.
    */
   private void writeHeader( PrintWriter pw ) {
      pw.print("exerciseStep {  ");
      String k=getClass().getName();
      k=k.substring(k.lastIndexOf('.')+1);
      pw.print(k);
      pw.println("();");
   }

   /**
    * Both setters ignore their argument. Step links change only through the add and remove
    * methods.
    */
   public void setNextSteps(Vector v) {}
   public void setPreviousSteps(Vector v) {}

   /**
    * Sets the name for the exercise step
    */
   public void setName(StringPGPair p) {
      name=p.text;
   }

   public void setIndex( int i ) {
      this.index=i;
   }

   public int getIndex() {
      return index;
   }

   public void onDispatch( Dispatcher dispatcher ) {
   }

   public void setRecursive( Boolean b ) {
   }

   public void resetHint( Exercise exercise ) {
   }

   public abstract void prepare();

   public void setCompleted( boolean b ) {
      completed=b;
   }

   /**
    * Unboxing a null Boolean throws NullPointerException.
    */
   public void setCompletesExercise( Boolean b ) {
      setCompleted(b.booleanValue());
   }

   public boolean isCompleted() {
      return completed;
   }

   public void setHint(Exercise hint) {
      this.hint=hint;
   }

   /**
    * Accepts every element by default. allowsElement delegates here, so overriding this method
    * changes both answers.
    */
   public boolean acceptsElement(PGElement element) {
      return true;
   }

   /** Whether the element may be removed from the construction. */
   public boolean allowsElement(PGElement element) {
      return acceptsElement(element);
   }

   public int getPosX() {
      return posX;
   }

   public int getPosY() {
      return posY;
   }

   public void setPosX(int posX) {
      this.posX = posX;
   }

   public void setPosY(int posY) {
      this.posY = posY;
   }

   public void addPreviousStep(ExerciseStep2 exerciseStep) {
      previousSteps.add(exerciseStep);
   }

   /**
    * Duplicates are kept. A step added twice counts twice in isUnlocked and shouldGiveHint, and
    * removeNextStep removes only its first occurrence.
    */
   public void addNextStep(ExerciseStep2 exerciseStep) {
      nextSteps.add(exerciseStep);
   }

   public boolean hasPreviousStep(ExerciseStep2 es) {
      return previousSteps.contains(es);
   }

   public void setAttribute(StringPGPair at, StringPGPair value) {
      AttributeHelper.setAttribute(this, at, value);
   }

   /**
    * Dispatches on the attribute's bottom code. The Value conversions may throw
    * CinderellaException, and any unmatched code falls through to UnsupportedAttributeException.
    * Code 258 assigns completed directly instead of calling setCompleted.
    */
   public void runWith(Undoable at, Value value) throws CinderellaException, UnsupportedAttributeException {
      switch(at.getBottom()) {
	 case 252: name=value.asString();return;
	 case 258:
	    completed=value.asBoolean(); return;
         case 263:
            requiredCount=value.asInt(); return;
         case 264:
            hintsNeeded=value.asInt(); return;
      }
      throw new UnsupportedAttributeException(this, at, value);
   }

   /**
    * Mirrors runWith's codes and returns boxed values. The AttributeContext is not used.
    */
   public Object evaluateWith(Undoable at, AttributeContext ec) throws UnsupportedAttributeException {
      switch(at.getBottom()) {
	 case 252: return name;
	 case 258: return completed?Boolean.TRUE:Boolean.FALSE;
         case 263: return new Integer(requiredCount);
         case 264: return new Integer(hintsNeeded);
      }
      throw new UnsupportedAttributeException(this, at, null);
   }

   public ScriptableElement[] getChildren() {
      return ScriptableElement.EMPTY;
   }

   public void removeListener(Listener listener) {
   }

   public void addListener(Listener listener) {
   }

   public void putAttribute(String name2, String value) {
      AttributeHelper.setAttribute(this,name2,value);
   }

   /**
    * Returns null when there are no next steps. Otherwise it returns the earliest step still in
    * the list.
    */
   public ExerciseStep2 getFirstNextStep() {
      if( nextSteps.isEmpty() ) return null;
      return (ExerciseStep2)nextSteps.get(0);
   }

   public int getDifficulty() {
      return difficulty;
   }

   public void setDifficulty(int difficulty) {
      this.difficulty=difficulty;
   }

   /**
    * Both getters return the live lists, so a caller's changes alter this step's links.
    */
   public Collection getPreviousSteps() {
      return previousSteps;
   }

   public Collection getNextSteps() {
      return nextSteps;
   }

   public void removePreviousStep(ExerciseStep2 exerciseStep) {
      previousSteps.remove(exerciseStep);
   }

   public void removeNextStep(ExerciseStep2 exerciseStep) {
      nextSteps.remove(exerciseStep);
   }
   
   /**
    * Prints a trace line to standard output on every call. Steps of difficulty 2 or 3 never get a
    * hint. Otherwise the same count as in isUnlocked is compared with hintsNeeded, so with
    * hintsNeeded 0 the answer depends only on isHintAllowed.
    */
   public boolean shouldGiveHint() {
      System.out.println("Will give a hint? "+this);
      if( getDifficulty()==3 || getDifficulty()==2 )
         return false;
      
      int completedFinal=0;
      for( int i=0; i<nextSteps.size(); i++ ) 
         if( ( (ExerciseStep2) nextSteps.get(i) ).getDifficulty()==2 )
            completedFinal++;

      return hintsNeeded<=completedFinal && isHintAllowed();
   }

   public boolean isHintAllowed() {
      return true;
   }

   /**
    * Sends a text of this step to the exercise's listeners as a line of its own; an empty text is
    * not sent.
    */
   protected void showText(String text) {
      if (hint == null || text == null || text.length() == 0) {
         return;
      }
      // Text is sent unchanged if it already ends in a newline. For example, Ready is sent with
      // AppFactory.LINE_SEPARATOR appended, while Done followed by a newline is sent as is.
      hint.showWarning(text.endsWith("\n") ? text : text.concat(AppFactory.LINE_SEPARATOR));
   }

   public void onStart() {
   }
   public boolean isOptional() {
      return false;
   }

   public abstract Vector getAttributeList();
}
