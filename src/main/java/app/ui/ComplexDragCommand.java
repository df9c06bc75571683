/*
 * Draws a vector field from a script expression. While the EditorMode compiler is active, each
 * evaluate call hands the draw buffer a transform whose callbacks evaluate script arguments at a
 * point. toView binds the dehomogenized coordinates, with the second one negated, to the two
 * variables and also as one complex number to the hash variable, then evaluates args[0]. fromView
 * binds the same complex number and evaluates colorRef.
 */
package app.ui;

import app.geometry.VectorField;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

public class ComplexDragCommand extends VectorField {

    public ComplexDragCommand(CindyScriptCompiler d) {
        super(d);
    }

    public ScriptValue evaluate() {
        EditorMode c=(EditorMode)compiler;
        if (c.active) runDrag();
        return NullValue.INSTANCE;
    }

    public Vector2D vector=new Vector2D();

    /**
     * Scratch values reused by every toView call, so each call overwrites what the previous one
     * bound.
     */
    public Complex tmp=new Complex(), tmp2=new Complex(), tmp3=new Complex();

    private void runDrag() {
        applyParameters();
        ViewTransform trans=new ViewTransform() { 
                public void reset() { }
                public void refresh() { }
                public Vector2D toView(Vec v) {
                    v.dehomogenize();
                    tmp.setReal(v.real1);
                    tmp2.setReal(-v.real2);
                    tmp3.assign(v.real1, -v.real2);
                    firstVariable().setTopCopy(tmp);
                    secondVariable().setTopCopy(tmp2);
                    compiler.symbolTable.hashVariable.setTopCopy(tmp3);
                    final TypedValue f=args[0].evaluate();
                    // Any result that is not complex gives the zero vector. lineStyle is one
                    // shared object, so each call overwrites the values the previous call
                    // returned.
                    if (f.getType()==2) {
                        Complex v2=(Complex)f;
                        lineStyle.xCoord=v2.real;
                        lineStyle.yCoord=v2.imag;
                        return lineStyle;
                    }
                    lineStyle.xCoord=lineStyle.yCoord=0;
                    return lineStyle;
                }
                public ComplexList fromView(Vec v, Vector2D v3) {
                    // Returns null when colorRef is undefined, or when its value is not a list
                    // that is a triple.
                    if (!colorRef.isUndefined()) {
                        compiler.symbolTable.hashVariable
                            .setTopCopy(new Complex(v.real1, -v.real2));
                        final TypedValue f=colorRef.evaluate();
                        if (f.getType()==14)
                            if (((ComplexList)f).isTriple()) return (ComplexList)f;
                    }
                    return null;
                }
            };
        compiler.getDrawBuffer().addMarker(trans, vectorStyle);
    }

}
