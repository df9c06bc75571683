/*
 * Computes a cross ratio of four arguments. They are either all complex numbers or all point
 * lists; points are first mapped to complex numbers. Any other combination reaches the
 * missing-argument check and yields the null value.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

public class QuadComplexOp extends ArgumentFormula {

    public QuadComplexOp(CindyScriptCompiler compiler) {
	super(compiler);
    }

    /**
     * Scratch values overwritten on every point evaluation, so one instance's results depend only
     * on the current call's arguments.
     */
    public Complex
	tmp1=new Complex(),
	tmp2=new Complex(),
	tmp3=new Complex(),
	tmp4=new Complex();

    public ScriptValue evaluate() {
	Expression a=evaluateArg(args[0]);
	Expression b=evaluateArg(args[1]);
	Expression c=evaluateArg(args[2]);
	Expression d=evaluateArg(args[3]);

	// All four must be of type 2; a single mismatch sends evaluation to the list branch.
	if (a.getType()==2 &&
	    b.getType()==2 &&
	    c.getType()==2 &&
	    d.getType()==2) {

	    Complex tr=newComplex();

	    tr.setCrossRatio(
		 (Complex)a,
		 (Complex)b,
		 (Complex)c,
		 (Complex)d);

	    return tr;
	}

	// Every argument must be a type-14 list and also satisfy isPoint().
	if (a.getType()==14 &&
	    b.getType()==14 &&
	    c.getType()==14 &&
	    d.getType()==14 &&
	    ((ComplexList)a).isPoint() &&
	    ((ComplexList)b).isPoint() &&
	    ((ComplexList)c).isPoint() &&
	    ((ComplexList)d).isPoint()) {
	    
	    Complex tr=newComplex();

	    // turn each point into a complex number built from its vector entries
	    Vec vec=((ComplexList)a).toVec();
	    // Each point becomes assign(real1-imag2, real2+imag1); for example real1=3, imag2=1,
	    // real2=2, imag1=4 gives 2 and 6.
	    tmp1.assign(vec.real1-vec.imag2, vec.real2+vec.imag1);
	    vec=((ComplexList)b).toVec();
	    tmp2.assign(vec.real1-vec.imag2, vec.real2+vec.imag1);
	    vec=((ComplexList)c).toVec();
	    tmp3.assign(vec.real1-vec.imag2, vec.real2+vec.imag1);
	    vec=((ComplexList)d).toVec();
	    tmp4.assign(vec.real1-vec.imag2, vec.real2+vec.imag1);
	    tr.setCrossRatio(tmp1,tmp2,tmp3,tmp4);
	    return tr;	
	}
	// Reached when the arguments are mixed, are non-point lists or are of other types.
	failIfArgumentMissing();
	return NullValue.INSTANCE;
    }
}
