/*
 * A function element that maps homogeneous vectors through a script term held by its TrFunction
 * algorithm, and applies itself to the selected elements on a click. evaluate binds the normalized
 * argument to the variable chosen by findVariable, tries three argument shapes in turn, and turns
 * the script result back into a normalized vector. handleMouse runs a Transform for each selected
 * element, adds the outputs to the dispatcher and selects them. setText compiles text into the
 * term through the dispatcher's script compiler, so setDispatcher must run first or the text is
 * ignored.
 */
package app.geometry;

import app.ui.StyleProperties;

import app.ui.Command;
import app.ui.DrawableElement;
import app.ui.ElementSet;
import app.ui.Container2;
import app.ui.FileOps;
import app.ui.CallStack;
import app.ui.ComplexList;
import app.ui.ScriptNode;
import app.ui.ScriptValue;

import de.telnetec.algorithms.Transform;
import de.telnetec.algorithms.TrFunction;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;
import de.telnetec.ports.Dispatcher;

import java.io.PrintWriter;
import java.util.Vector;

import org.apache.log4j.Logger;

public class FunctionElement extends FunctionBase {

    private static final Logger logger = Logger.getLogger( "de.telnetec.geometry.PGFunction" );
    /**
     * evaluate reuses this vector, so the vector it returns is overwritten by the next call.
     */
    public Vec resultVec = new Vec();
    public Vec tmpVec = new Vec();
    public Vec argVec = new Vec();
    /**
     * The 2D form of the latest argument. Its asList and its real1/real2 parts feed the first and
     * third binding attempts.
     */
    public Vec2 lastArgument = new Vec2();
    public Complex lastResult = new Complex();
    public Complex tmpResult = new Complex();

    private Dispatcher dispatcher;

    public ScriptNode term;
    
    /**
     * With no term it returns resultVec still holding the previous call's result. When all three
     * attempts give an undefined result it returns arg itself.
     */
    public Vec evaluate(Vec arg) {
        argVec.assign(arg).normalize();
        
        term = ((TrFunction) algorithm).getTerm();
        if (term == null) {
            return resultVec;
        }

        // Pick a variable
        CallStack variable = this.findVariable(); 

        // Calculate and return the function value
        lastArgument.setFromVec(argVec);
        // push opens a new top for the variable, and the pop after the attempts restores the value
        // it held before.
        variable.push();
        variable.setTopCopy(lastArgument.asList());
        
        if (term!=null) {
            // try the argument as a 2D list, then as a homogeneous vector, then as a complex number
            ScriptValue r = term.evaluate();
            
            if (r.isUndefined()) {
                // Second attempt: the full homogeneous vector, bound as a list.
                variable.setTopCopy(argVec.asList());
                r = term.evaluate();
            }
            if (r.isUndefined()) {
                // Third attempt: the point as the complex number real1 + real2·i.
                variable.setTopCopy(new Complex(lastArgument.real1, lastArgument.real2 ) );
                r = term.evaluate();
            }
            variable.pop();
            
            if (r.isUndefined()) {
                return arg;
            }
            
            // 2: complex number, 14: list
            if (r.getType()==2) {
                // A complex result x+iy becomes the homogeneous point (x, y, 1).
                resultVec.set(((Complex) r).real, ((Complex) r).imag, 1);
            } else if (r.getType()==14 && ((ComplexList) r).isPair()) {
                // A two-entry list is read as a 2D point and a three-entry list as a homogeneous
                // vector. Any other result leaves resultVec with its old contents before
                // normalizing.
                resultVec.setFromVec2(((ComplexList) r).toVec2());
            } else if (r.getType()==14 && ((ComplexList) r).isTriple()) {
                resultVec.assign(((ComplexList) r).toVec());
            }

            resultVec.normalize();
        } 
        return resultVec;
    }

    public boolean isHelper() {
        return true;
    }

    public void addEventHandler(Container2 h) {
        super.addEventHandler( h );
        h.add(lastResult);
    }
    public void removeEventHandler(Container2 h) {
        super.removeEventHandler( h );
        h.remove(lastResult);
    }

    public boolean isSelectable(PGElement helper) {
        return false;
    }

    /**
     * Chooses the variable in this order: one named #, the only variable when there is exactly
     * one, the first whose evaluate() returns null, then the first named x, y, z, t and v in that
     * order. It reads the term field, so it depends on evaluate having set it.
     */
    public CallStack findVariable()
    {

        Vector atoms = new Vector();
        term.filter( atoms );

        for( int i=0; i<atoms.size(); i++ ) {
            CallStack va = (CallStack)atoms.elementAt(i);
            if( va.getName().equals("#") ) {
                return va;
            }
        }

        if( atoms.size() == 1 ) {
            return (CallStack)atoms.get(0);
        }

        for( int i=0; i<atoms.size(); i++ ) {
            CallStack va = (CallStack)atoms.elementAt(i);
            if( va.evaluate() == null ) {
                return va;
            }
        }

        for( int i=0; i<atoms.size(); i++ ) {
            CallStack va = (CallStack)atoms.elementAt(i);
            if( va.getName().equals("x") ) {
                return va;
            }
        }
        for( int i=0; i<atoms.size(); i++ ) {
            CallStack va = (CallStack)atoms.elementAt(i);
            if( va.getName().equals("y") ) {
                return va;
            }
        }
        for( int i=0; i<atoms.size(); i++ ) {
            CallStack va = (CallStack)atoms.elementAt(i);
            if( va.getName().equals("z") ) {
                return va;
            }
        }

        for( int i=0; i<atoms.size(); i++ ) {
            CallStack va = (CallStack)atoms.elementAt(i);
            if( va.getName().equals("t") ) {
                return va;
            }
        }
        for( int i=0; i<atoms.size(); i++ ) {
            CallStack va = (CallStack)atoms.elementAt(i);
            if( va.getName().equals("v") ) {
                return va;
            }
        }

        // Fallback when no candidate matched. It uses the dispatcher stored by setDispatcher.
        return ((CindyScriptCompiler)dispatcher.getCompiler("de.telnetec.geometry.formula.CindyScriptCompiler")).symbolTable.hashVariable;
    }

    public boolean handleMouse(Dispatcher dispatcher, int button, int clickCount) {
        logger.debug( "ActionPerformed by " + this );

        // The function is applied to each selected element in turn. Elements that Transform
        // cannot take are skipped.
        ElementSet target	= dispatcher.kernel.getSelectedElements();
        ElementSet start	= new ElementSet();
        ElementSet result	= new ElementSet();

        // Selected elements that the Transform cannot take are skipped without creating anything.
        for( int i = 0; i < target.countAll(); i++ ) {
            start.clear();
            // The function comes first in the input set, followed by the target element.
            start.add( this );
            start.add( target.getByIndex(i) );
            Transform pa = new Transform();
            if( !pa.isApplicable( start ) ) {
                continue;
            }

            // The Transform steps run in a fixed order: inputs, output creation, compute, output
            // update, finish.
            pa.setInputs( start );
            pa.createOutputs();
            pa.compute();
            pa.updateOutputs();
            pa.finish();

            PGElement elems[] = pa.getOutput();

            // Only the first output of each Transform is added to the construction.
            PGElement resultelem = dispatcher.addElement( elems[0] );
            result.add(resultelem);
            if (resultelem == elems[0]) {
                // the created element has not been deleted:
                // copy style from the lead element
                resultelem.setAppearanceValue(new StyleProperties(target.getByIndex(i).getAppearance()));
            }
        }

        // After the loop the new elements become the selection, one null command is recorded, and
        // the views are refreshed once for the whole batch.
        dispatcher.kernel.selectSet(result);
        dispatcher.history.record( (Command) null );
        Dispatcher.viewRefresher.refresh( dispatcher );
        return true;
    }

    public String getTypeName() {
        return "F";
    }

    public DrawableElement createPrimitive(app.ui.Visitor visitor) {
        return visitor.createFor(this);
    }

    public boolean isLocked() {
        return true;
    }

    public void saveTo( PrintWriter out, app.ui.ScriptWriter xml ) {
        super.saveTo( out, xml );
        // The saved line calls setText with the quoted text, so loading recompiles the term.
        out.println( this + ".setText(" + FileOps.quoteString(((TrFunction)algorithm).getText()) + ");" );
    }

    public void setDispatcher( Dispatcher dispatcher ) {
        super.setDispatcher( dispatcher );
        this.dispatcher = dispatcher;
    }

    /**
     * Without a dispatcher or a script compiler nothing changes, and the old term and text are
     * kept.
     */
    public void setText( String text ) {
        if( dispatcher == null || 
            dispatcher.getCompiler("de.telnetec.geometry.formula.CindyScriptCompiler") == null ) {
            return;
        }
        ScriptNode term = (ScriptNode)dispatcher.getCompiler("de.telnetec.geometry.formula.CindyScriptCompiler").createElement( text, "PGFunction" );
        ((TrFunction)algorithm).setTerm( term );
        ((TrFunction)algorithm).setText( text );
    }

    public void setText( StringPGPair t ) {
        setText( t.text );
    }
}
