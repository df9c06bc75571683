/*
 * Implements a script function that plots its first argument over a sampled range of a curve
 * variable. evaluate binds the variable on a new stack level and evaluates the expression once to
 * learn its type. A number-valued expression goes to drawCurve, which samples across the visible x
 * range of the Euclidean viewport; a pair-valued one goes to plotVectorCurve, which samples a
 * parameter range. Both read the named options through readParameters, draw segments between
 * consecutive valid samples into the draw buffer, and close any style bracket through endStyle.
 * drawCurve also feeds a sliding window of the last four values to plotExtrema, which draws zero,
 * extremum and inflection markers.
 */
package app.geometry;

import app.ui.BoolValue;
import app.ui.DrawContext;
import app.ui.CallStack;
import app.ui.NullValue;
import app.ui.ScriptNode;
import app.ui.ScriptValue;

import app.ui.ComplexList;
import app.ui.EditorMode;
import app.ui.Expression;
import app.ui.ScriptFunction;
import app.ui.Value;
import app.ui.ViewSet;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;
import de.telnetec.ports.EuclideanPort;

import java.util.Vector;

public class CurvePlotter extends ScriptFunction {

    public CurvePlotter(CindyScriptCompiler engine) {
        super(engine);
    }

    /**
     * Current sample value of the curve variable; the loops rewrite its real part at each step and
     * bind a copy of it.
     */
    private Complex currentT = new Complex();
    /**
     * Holds a marker position, so evaluating the function there does not disturb currentT.
     */
    private Complex tempT = new Complex();
    /**
     * Value of the curve variable at the previous sample, copied before currentT moves on; it is
     * the start of each drawn segment.
     */
    private Complex sampleT = new Complex();
    /**
     * Marker fill colors: red for maxima, green for minima, blue for zeros and yellow for
     * inflections. The matching options can overwrite them from a given list.
     */
    private Vec redVec = new Vec(0.8,0.0,0.0);
    private Vec greenVec = new Vec(0.0,0.8,0.0);
    private Vec blueVec = new Vec(0.0,0.0,0.8);
    private Vec yellowVec = new Vec(0.8,0.8,0.0);

    /**
     * Display switches set by readParameters; drawCurve resets showCurve, showZeros,
     * showInflections and showIntegral before reading the options.
     */
    private boolean showCurve=true;
    private boolean showMinima,showMaxima,showZeros,showInflections,showIntegral;
    private boolean hasColorTerm,hasAlphaTerm,hasIntegralTerm,hasIntegralZero;
    /**
     * Expressions kept from options whose value was not a plain constant; they are re-evaluated
     * during sampling, and are NullValue when no such option was given.
     */
    private ScriptNode integralTerm = NullValue.INSTANCE;
    private ScriptNode integralZeroTerm = NullValue.INSTANCE;
    private ScriptNode colorTerm = NullValue.INSTANCE;
    private ScriptNode alphaTerm = NullValue.INSTANCE;
    private Vec integralColor=new Vec(0.8,0.8,0.8);
    /**
     * Reused buffers for segment end points and marker positions; they are refilled before every
     * draw call.
     */
    private Vec scratch1=new Vec();
    private Vec scratch2=new Vec();
    private Vec portStart=new Vec();
    private Vec portStop=new Vec();
    /**
     * rangeStart and rangeEnd bound the sampling loop, while startValue, stopValue and stepCount
     * come from the options; pixelRes scales the step of drawCurve.
     */
    private double rangeStart, rangeEnd, startValue, stopValue, stepCount,pixelRes;
    private boolean hasStart,hasStop,hasSteps;
    /**
     * Last valid sample, the number in drawCurve or the pair in plotVectorCurve; it is the other
     * end of the next segment.
     */
    private Complex lastValue=new Complex();
    private Vec2 lastVec2=new Vec2();

    /**
     * Variable chosen by findCurveVariable; its top stack entry is overwritten at every sample.
     */
    private CallStack curveVariable;
    
    public ScriptValue evaluate() {
	// Nothing is drawn unless the compiler, seen as an EditorMode, is active; the function always
	// returns the null value.
	EditorMode te = (EditorMode)compiler;
	if (te.active) {
            curveVariable = findCurveVariable();
            // push gives the variable a new stack level for the sampling writes, and the pop after
            // plotting removes that level again.
            curveVariable.push();

            // One trial evaluation at a fixed value decides the kind of plot; a result that is
            // neither a number nor a pair draws nothing.
            currentT.setReal(14.457);
            curveVariable.setTopCopy(currentT);
            Expression rez = args[0].evaluate();
            // type 2 is a number, type 14 a list
            if (rez.getType()==2)
                drawCurve();
            else if (rez.getType()==14 && ((ComplexList)rez).isPair())
                plotVectorCurve();
            curveVariable.pop();
    	}
    	return NullValue.INSTANCE;
    }

    /**
     * Picks the variable to sample from those in the expression, in this order: one named #, the
     * only variable if there is just one, the first whose current value is undefined, then x, y
     * and t by name, else symbolTable.hashVariable. Example: for a*x with a and x both defined,
     * neither is named #, there are two variables and none is undefined, so x is chosen.
     */
    public CallStack findCurveVariable() {
        Vector variables = new Vector();
        // filter collects the variable nodes of the expression into the vector.
        args[0].filter(variables);
        for(int i=0;i<variables.size();i++) {
            CallStack variable = (CallStack)variables.elementAt(i);
            if("#".equals(((ScriptNode)variable).text))
                return variable;
        }

        if(variables.size()==1)
            return (CallStack)variables.get(0);
        
        for(int i=0;i<variables.size();i++) {
            CallStack variable = (CallStack)variables.elementAt(i);
            if(variable.evaluate().isUndefined())
                return variable;
        }

        for(int i=0;i<variables.size();i++) {
            CallStack variable = (CallStack)variables.elementAt(i);
            if("x".equals(((ScriptNode)variable).text))
                return variable;
        }

        for(int i=0;i<variables.size();i++) {
            CallStack variable = (CallStack)variables.elementAt(i);
            if("y".equals(((ScriptNode)variable).text))
                return variable;
        }

        for(int i=0;i<variables.size();i++) {
            CallStack variable = (CallStack)variables.elementAt(i);
            if("t".equals(((ScriptNode)variable).text))
                return variable;
        }

        return compiler.symbolTable.hashVariable;
    }

    private void drawCurve() {
        double inc,lx,ly,lz;
        // Defaults for each plot are one step per pixel, the curve shown and markers off. NaN in
        // the value history keeps the marker tests false until enough samples exist.
        pixelRes=1.0;
        ly=lx=lz=Double.NaN;
        showZeros=false;
        showInflections=false;
        showIntegral=false;
        showCurve=true;
        inc=1.0;

        // Options are evaluated while the variable is bound to the null value rather than a
        // sample. An alpha or color option that then gives no number or color triple is kept as a
        // term and re-evaluated per sample.
        curveVariable.setTopCopy(NullValue.INSTANCE);

        readParameters();

        // init parameter range, analyze viewport
        EuclideanPort viewport = null;
        ViewSet vs = compiler.getDispatcher().ports;
        // If several Euclidean views exist, the last one sets the range and the step.
        for(int i=0;i<vs.size();i++) {
        	if(isAborted())
        		break; 
            DrawContext vp = vs.getView(i);
            if(vp instanceof EuclideanPort) {
                viewport = (EuclideanPort)vp;
                // Each edge is crossed with the x axis and normalized, and the first real
                // component of the result becomes a range bound.
                portStart.assign(viewport.leftEdge).cross(Vec.X_AXIS).normalize();
                portStop.assign(viewport.rightEdge).cross(Vec.X_AXIS).normalize();
                rangeStart=portStart.real1;
                rangeEnd=portStop.real1;

                // The default is one sample per pixel: a range of -10 to 10 in a view 399 pixels
                // wide gives 20/400 = 0.05, and pxlres 2 doubles the step.
                inc=pixelRes * (rangeEnd-rangeStart) / (viewport.getWidth()+1);
            }
        }
        // start and stop can only narrow the visible range, never widen it.
        if(hasStart)
            rangeStart=Math.max(rangeStart,startValue);
        if(hasStop)
            rangeEnd=Math.min(rangeEnd,stopValue);

        boolean last=false;
        for(double t=rangeStart;t<rangeEnd;t+=inc) {
            sampleT.assign(currentT);
            currentT.setReal(t);
            curveVariable.setTopCopy(currentT);
            Expression rez = args[0].evaluate();
            // Color and alpha terms are re-evaluated here with the variable at the current t.
            applyDynamicStyle();
            // Only real numbers are plotted; any other sample clears last, which splits the curve
            // into separate pieces.
            if(rez.getType()==2 && ((Complex)rez).isReal() && lastValue.getType()==2) {
                Complex c=(Complex)rez;
                Complex prev=lastValue;

                // A segment needs two consecutive valid samples, so the first valid sample after a
                // gap only records its value.
                if(last) {
                    if(showIntegral) {
                        // The integral fill is a segment at the current t from the curve to the
                        // integralzero level, which is 0 by default. It is drawn in its own color,
                        // and the saved color is restored afterwards.
                        ComplexList savedStyle=compiler.getDrawBuffer().getColor();
                        compiler.getDrawBuffer().setColor(integralColor);
                        applyIntegralColor();
                        Complex az=integralZeroValue();
                        // Each end point is t and the negated function value, written as real and
                        // imaginary parts, with 1 as the last entry.
                        scratch1.setComponents(currentT.real,currentT.imag,-c.real,-c.imag,1.0,0.0);
                        scratch2.setComponents(currentT.real,currentT.imag,-az.real,-az.imag,1.0,0.0);
                        compiler.getDrawBuffer().addArrow(scratch1, scratch2,false);
                        compiler.getDrawBuffer().setColor(savedStyle);
                    }
                    if (showCurve) {
                        scratch1.setComponents(currentT.real,currentT.imag,-c.real,-c.imag,1.0,0.0);
                        scratch2.setComponents(sampleT.real,sampleT.imag,-prev.real,-prev.imag,1.0,0.0);
                        compiler.getDrawBuffer().addArrow(scratch1, scratch2,false);
                    }
                }
                last=true;
                lastValue.assign((Complex)rez);
                // Shifts the window of real values, with lz newest, then ly and lx; oldest drops
                // out after this call.
                double oldest=lx;
                lx=ly;
                ly=lz;
                lz=((Complex)rez).real;
                plotExtrema(lz,ly,lx,oldest,inc,currentT.real);
            } else {
                last=false;
            }
        }
        // Closes the style bracket only if an option opened one.
        endStyle();
    }

    /**
     * Applies per-sample styling from the color and alpha terms; a result of the wrong type is
     * ignored and the previous style stays.
     */
    private void applyDynamicStyle() {
        if(hasColorTerm) {
            ScriptValue rez = colorTerm.evaluate();
            if(rez.getType()==14 && ((ComplexList)rez).isTriple())
                compiler.getDrawBuffer().setColor(((ComplexList)rez).toVec());
        }
        if(hasAlphaTerm) {
            Expression rez = alphaTerm.evaluate();
            if(rez.getType()==2)
                compiler.getDrawBuffer().setAlpha(((Complex)rez).real);
        }
    }

    /**
     * Puts the integral term's color over integralColor when that term yields a triple.
     */
    private void applyIntegralColor() {
        if(hasIntegralTerm) {
            ScriptValue rez = integralTerm.evaluate();
            if(rez.getType()==14 && ((ComplexList)rez).isTriple())
                compiler.getDrawBuffer().setColor(((ComplexList)rez).toVec());
        }
    }

    /**
     * Level that the integral segments reach; falls back to Complex.ZERO when no term is set or
     * the term does not yield a number.
     */
    private Complex integralZeroValue() {
        if(hasIntegralZero) {
            Expression rez = integralZeroTerm.evaluate();
            if(rez.getType()==2)
                return (Complex)rez;
        }
        return Complex.ZERO;
    }

    /**
     * cz is the newest value, then cy, cx and oldest; step is the sampling step and x the newest t.
     */
    private void plotExtrema(double cz, double cy, double cx, double oldest, double step,double x) {
        // Line width 3 applies to any marker drawn in this call.
        if(showZeros || showMinima || showMaxima || showInflections) {
            compiler.getDrawBuffer().setLineWidth(3.0);
        }
        // A zero lies between the last two samples when their signs differ or one of them is 0.
        // Linear interpolation places it at x + step*cz/(cy-cz): for example, cy = -1, cz = 1 and
        // step 0.1 give x - 0.05, halfway back.
        if(showZeros && cz*cy<=0) {
            compiler.getDrawBuffer().setFillColor(blueVec);
            scratch1.setComponents(x+step*(cz/(cy-cz)),0.0,0.0,0.0,1.0,0.0);
            compiler.getDrawBuffer().drawPoint(scratch1);
        }
        // A change in the sign of the slope over the last three samples marks an extremum.
        if(((showMinima || showMaxima) && (cz-cy)*(cy-cx)<=0)) {
            // Vertex of the parabola through the samples at x-2step, x-step and x. Example: values
            // 4, 1, 0 at t = 0, 1, 2 (step 1, x 2) give mx = 2 - 1 + 0.5*4/2 = 2, the minimum of
            // (t-2)^2.
            double mx=x-step+step*0.5*(cx-cz)/(cx-2*cy+cz);
            tempT.setReal(mx);
            curveVariable.setTopCopy(tempT);
            // The function is evaluated again at mx so the marker sits on the curve. This rebinds
            // the variable, which the next loop step binds to its own t.
            ScriptValue rez = args[0].evaluate();
            scratch1.setComponents(mx,0.0,-((Complex)rez).real,0.0,1.0,0.0);
            // A negative second difference (cz + cx < 2cy) means the curve is concave there, so
            // the point is a maximum.
            if(cz+cx<2*cy && showMaxima) {  // maximum
                compiler.getDrawBuffer().setFillColor(redVec);
                compiler.getDrawBuffer().drawPoint(scratch1);
            }
            if(cz+cx>2*cy && showMinima) {  // minimum
                compiler.getDrawBuffer().setFillColor(greenVec);
                compiler.getDrawBuffer().drawPoint(scratch1);
            }
        }
        // Marks an inflection when the second differences centred at x-step and at x-2step differ
        // in sign, placing it halfway between them at x - 1.5 step.
        if(showInflections && (cz-2*cy+cx)*(cy-2*cx+oldest)<=0) {
            double mx=x-1.5*step;
            tempT.setReal(mx);
            curveVariable.setTopCopy(tempT);
            ScriptValue rez = args[0].evaluate();
            scratch1.setComponents(mx,0.0,-((Complex)rez).real,0.0,1.0,0.0);
            compiler.getDrawBuffer().setFillColor(yellowVec);
            compiler.getDrawBuffer().drawPoint(scratch1);
        }
    }

    // parametric curve
    private void plotVectorCurve() {
        // Defaults run t from 0 to 100 in steps of 0.1, which is 1000 samples.
        double inc=0.1;
        curveVariable.setTopCopy(NullValue.INSTANCE);
        readParameters();
        rangeStart=0.0;
        rangeEnd=100.0;
        // Unlike in drawCurve, start and stop replace the range outright.
        if(hasStart)
            rangeStart=startValue;
        if(hasStop)
            rangeEnd=stopValue;
        // steps splits the range evenly: start 0, stop 10 and steps 50 give an inc of 0.2.
        if(hasSteps)
            inc=(rangeEnd-rangeStart)/stepCount;

        boolean last=false;
        for(double t=rangeStart;t<rangeEnd;t+=inc) {
            sampleT.assign(currentT);
            currentT.setReal(t);
            curveVariable.setTopCopy(currentT);
            Expression rez = args[0].evaluate();
            applyDynamicStyle();
            // A sample that is not a pair is skipped without clearing last, so the next pair joins
            // the last valid one.
            if(rez.getType()==14 && ((ComplexList)rez).isPair()) {
                Vec2 c=((ComplexList)rez).toVec2();
                Vec2 prev=lastVec2;
                if(last) {
                    // Each point (x, y) is written as real and imaginary parts of x and of the
                    // negated y, with 1 as the last entry.
                    scratch1.setComponents(c.real1,c.imag1,-c.real2,-c.imag2,1.0,0.0);
                    scratch2.setComponents(prev.real1,prev.imag1,-prev.real2,-prev.imag2,1.0,0.0);
                    compiler.getDrawBuffer().addArrow(scratch1, scratch2,false);
                }
                last=true;
                lastVec2.setFromVec2(c);
            }
        }
        endStyle();
    }

    /**
     * True once beginDrawing has been called in the current pass, so endStyle knows to close it.
     */
    private boolean styled;

    /**
     * Reads the named options, evaluating each option's expression once. beginDrawing is called
     * before the first option that changes the draw buffer.
     */
    private void readParameters() {
		styled=false;
        hasColorTerm=false;
        hasAlphaTerm=false;
	    for (int i=0; i<getParameters().size(); ++i) {
		    Parameter parameter = (Parameter)getParameters().get(i);
		    String name = parameter.getName();

		    Expression v = parameter.args[0].evaluate();

		    if ("size".equals(name) && v.getType()==2) {
                styled=ensureStyled(styled);
                compiler.getDrawBuffer().setPointSize(((Complex)v).real);
            }
            if ("alpha".equals(name)) {
                if(v.getType()==2) {
                    styled=ensureStyled(styled);
                    compiler.getDrawBuffer().setAlpha(((Complex)v).real);
                } else if(!parameter.args[0].isUndefined()) {
                    styled=ensureStyled(styled);
                    alphaTerm = parameter.args[0];
                    hasAlphaTerm = true;
                }
            }
            if ("color".equals(name)) {
                if(v.getType()==14 && ((ComplexList)v).isTriple()) {
                    styled=ensureStyled(styled);
                    compiler.getDrawBuffer().setColor((ComplexList)v);
                } else if(!parameter.args[0].isUndefined()) {
                    styled=ensureStyled(styled);
                    colorTerm = parameter.args[0];
                    hasColorTerm = true;
                }
            }
            if ("start".equals(name) && v.getType()==2) {
                startValue=((Complex)v).real;
                hasStart=true;
            }
            if ("stop".equals(name) && v.getType()==2) {
                stopValue=((Complex)v).real;
                hasStop=true;
            }
            if ("steps".equals(name) && v.getType()==2) {
                stepCount=((Complex)v).real;
                hasSteps=true;
            }
            if ("pxlres".equals(name) && v.getType()==2)
                pixelRes=((Complex)v).real;
            if ("curve".equals(name) && v.getType()==1)
                showCurve=((BoolValue)v).value;
            if ("extrema".equals(name) && v.getType()==1) {
                showMinima=((BoolValue)v).value;
                showMaxima=((BoolValue)v).value;
            }
            // A color list for extrema turns on both maxima and minima and sets both marker
            // colors.
            if ("extrema".equals(name) && v.getType()==14) {
                showMinima=true;
                showMaxima=true;
                greenVec.setFromList((ComplexList)v);
                redVec.setFromList((ComplexList)v);
            }
            if ("maxima".equals(name) && v.getType()==1) {
                showMaxima=((BoolValue)v).value;
            }
            if ("maxima".equals(name) && v.getType()==14) {
                showMaxima=true;
                redVec.setFromList((ComplexList)v);
            }
            if ("minima".equals(name) && v.getType()==1) {
                showMinima=((BoolValue)v).value;
            }
            if ("minima".equals(name) && v.getType()==14) {
                showMinima=true;
                greenVec.setFromList((ComplexList)v);
            }
            if ("zeros".equals(name) && v.getType()==1) {
                showZeros=((BoolValue)v).value;
            }
            if ("zeros".equals(name) && v.getType()==14) {
                showZeros=true;
                blueVec.setFromList((ComplexList)v);
            }
            if ("inflections".equals(name) && v.getType()==1) {
                showInflections=((BoolValue)v).value;
            }
            if ("inflections".equals(name) && v.getType()==14) {
                showInflections=true;
                yellowVec.setFromList((ComplexList)v);
            }
            // integral accepts a boolean, a color triple, or another defined expression, which
            // becomes a color term evaluated at each integral segment.
            if ("integral".equals(name) && v.getType()==1) {
                showIntegral=((BoolValue)v).value;
            } else if ("integral".equals(name)) {
                if(v.getType()==14 && ((ComplexList)v).isTriple()) {
                    integralColor.setFromList((ComplexList)v);
                    showIntegral=true;
                } else if(!parameter.args[0].isUndefined()) {
                    integralTerm=parameter.args[0];
                    hasIntegralTerm=true;
                    showIntegral=true;
                }
            }
            // A defined integralzero expression is kept as a term and evaluated at each integral
            // segment.
            if ("integralzero".equals(name) && !parameter.args[0].isUndefined()) {
                integralZeroTerm=parameter.args[0];
                hasIntegralZero=true;
            }
	    }
    }

    /**
     * Calls beginDrawing only for the first styled option, and returns true so that the caller's
     * flag stays set.
     */
    private boolean ensureStyled(boolean v) {
        if (!v)
            compiler.getDrawBuffer().beginDrawing();
        return true;
    }

    private void endStyle() {
        if (styled) {
            compiler.getDrawBuffer().endDrawing();
        }
    }

}
