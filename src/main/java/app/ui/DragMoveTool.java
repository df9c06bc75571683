/*
 * Draws a vector field from the simulation's forces. Evaluation applies parameters, then registers
 * a view transform with the draw buffer as a marker and flushes lines. The transform's toView maps
 * a homogeneous point to the force there with y flipped. fromView evaluates the colour expression
 * at a point and accepts the result only as a triple.
 */
package app.ui;

import app.geometry.VectorField;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Vec;

public class DragMoveTool extends VectorField
{

    public double scaleX;
    public double scaleY;
    public int steps;
    /**
     * A single point reused by every toView call, so each call overwrites the previous
     * coordinates.
     */
    public Vector2D dragPoint;

    public DragMoveTool(CindyScriptCompiler cindyscriptcompiler)
    {
        super(cindyscriptcompiler);
        scaleX = 1.0D;
        scaleY = 1.0D;
        steps = 1;
        dragPoint = new Vector2D();
    }

    public ScriptValue evaluate()
    {
        applyParameters();
        ViewTransform viewtransform = new ViewTransform() {

            public Vector2D toView(Vec vec)
            {
                // Dehomogenises the point, for example (4, 6, 2) becomes (2, 3); a zero third
                // coordinate gives an infinite or NaN double, not an exception.
                dragPoint.xCoord = vec.real1 / vec.real3;
                dragPoint.yCoord = vec.real2 / vec.real3;
                // The force is written into lineStyle and that same object is returned, so a
                // caller must use each result before the next toView call.
                compiler.getDispatcher().simulation.forceAt(scaleX, dragPoint, lineStyle);
                lineStyle.yCoord *= -1D;
                return lineStyle;
            }

            public void reset()
            {
            }

            public void refresh()
            {
            }

            public ComplexList fromView(Vec vec, Vector2D mutablepoint)
            {
                if(!colorRef.isUndefined())
                {
                    // The point is bound with its second coordinate negated, matching the y flip
                    // in toView.
                    compiler.symbolTable.hashVariable.setTopCopy(ComplexList.of(vec.real1, -vec.real2));
                    Expression value = colorRef.evaluate();
                    // Type 14 is the list type cast below; anything else, or a list that is not a
                    // triple, yields null.
                    if(value.getType() == 14 && ((ComplexList)value).isTriple())
                        return (ComplexList)value;
                }
                return null;
            }
        };
        compiler.getDrawBuffer().addMarker(viewtransform, vectorStyle);
        flushLines();
        return NullValue.INSTANCE;
    }

}
