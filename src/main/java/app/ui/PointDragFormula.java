/*
 * When the compiler's EditorMode flag is set, evaluation installs a drag marker on the draw
 * buffer; every path returns the null value. The marker's toView normalizes a vector and publishes
 * its first coordinate and negated second coordinate as both variables and as a two-element list.
 * It then evaluates the first argument into lineStyle. fromView passes a position through colorRef
 * and returns the result only when it is a point.
 */
package app.ui;

import app.geometry.VectorField;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

public class PointDragFormula extends VectorField {
   public PointDragFormula(CindyScriptCompiler c) {
      super(c);
   }

   public Vector2D lastPoint=new Vector2D();

   public ScriptValue evaluate() {
      // The compiler must be an EditorMode, or the cast throws ClassCastException.
      boolean eMode= ((EditorMode)compiler).active;
      if(eMode) {
	 installDragHandler();
      }
      return NullValue.INSTANCE;
   }

   /**
    * These objects are reused on every toView call, so each call overwrites the values the
    * previous call published.
    */
   public Complex dragPosition=new Complex();
   public Complex dragOffset=new Complex();
   public ComplexList dragTargets = new ComplexList();

   private void installDragHandler() {
      applyParameters();
      ViewTransform vt=new ViewTransform() {
	    // Evaluates the script at the given position and maps the result to a 2D vector
	    public Vector2D toView(Vec v) {
	       // normalize changes the caller's vector in place.
	       v.normalize();
	       dragPosition.setReal(v.real1);
	       dragOffset.setReal(-v.real2);
	       dragTargets.clear();
	       dragTargets.add(dragPosition);
	       dragTargets.add(dragOffset);
	       firstVariable().setTopCopy(dragPosition);
	       secondVariable().setTopCopy(dragOffset);
	       compiler.symbolTable.hashVariable.setTopCopy(dragTargets);
	       Expression ev=args[0].evaluate();
	       // A pair list gives (x,y), a type-2 Complex result r gives (1,r), and anything else
	       // gives (0,0). For example, a result of 5 sets lineStyle to (1,5).
	       if(ev.getType()==14 &&
		  ((ComplexList)ev).isPair()) {
		  Vec2 pp=((ComplexList)ev).toVec2();
		  lineStyle.xCoord=pp.real1;
		  lineStyle.yCoord=pp.real2;
	       } else if(ev.getType()==2) {
		  lineStyle.xCoord=1;
		  lineStyle.yCoord=((Complex)ev).real;
	       } else {
		  lineStyle.xCoord=0;
		  lineStyle.yCoord=0;
	       }
	       return lineStyle;
	    }

	    public void reset() {
	    }

	    public void refresh() {
	    }

	    public ComplexList fromView(Vec v, Vector2D mouse) {
	       if(!colorRef.isUndefined()) {
		  ComplexList cmp=ComplexList.of(v.real1,-v.real2);
		  compiler.symbolTable.hashVariable.setTopCopy(cmp);
		  Expression e2=colorRef.evaluate();
		  if(e2.getType()==14) {
		     ComplexList args=(ComplexList)e2;
		     if(args.isPoint()) {
			return args;
		     }
		  }
	       }
	       return null;
	    }
	 };
      compiler.getDrawBuffer().addMarker(vt,vectorStyle);
   }
}
