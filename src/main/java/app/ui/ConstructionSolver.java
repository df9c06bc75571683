package app.ui;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

/**
 * Solver routines working on Vec, Complex and AffineMatrix values.
 */
public final class ConstructionSolver
{
    /**
     * Scratch values reused on every call, so one instance holds no per-call state and must not
     * serve two calls at once.
     */
    private Vec vecA = new Vec();
    private Vec vecB = new Vec();
    private Complex cplxA = new Complex();
    private Complex cplxB = new Complex();    
    private AffineMatrix matA = new AffineMatrix();
    private Vec vecC = new Vec();
    private Vec vecD = new Vec();
    private AffineMatrix matB = new AffineMatrix();
    private Vec vecE = new Vec();
    private Vec vecF = new Vec();

    /**
     * Combines the points a, b, c and d pairwise and passes
     * the results on to solveLinesWith.
     */
    public void solveLines(Vec a, Vec b, Vec c, Vec d, Vec solution, AffineMatrix errorMatrix)
    {
        // The pairs (b,c) and (a,d) feed the first matrix, (a,b) and (c,d) the second.
        vecF.a(b,c);
        vecE.a(a,d); 
        vecC.a(a,b);
        vecD.a(c,d);
        solveLinesWith(vecF,vecE,vecC,vecD,solution, errorMatrix);
    }
    
    /**
     * Sets up matB from (ab, cd) and matA from (f1, f2)
     * and passes them on to applyTransform.
     */
    public void solveLinesWith(Vec ab, Vec cd, Vec f1, Vec f2, Vec s, AffineMatrix pe)
    {
        matB.set(ab,cd);
        matA.set(f1,f2);
        // The scratch matrices are passed as mA and mB, so the changes applyTransform makes to
        // them never touch caller data.
        applyTransform(matB, matA, s, pe);
    }
    

    /**
     * Combines mA and mB using sPoint and stores the result in pErrorMatrix.
     * 
     * !! mA and mB are modified !!
     */
    public void applyTransform(AffineMatrix mA, AffineMatrix mB, Vec sPoint, AffineMatrix pErrorMatrix)
    {
        // Both weights are read from the unmodified matrices, each from the other matrix, before
        // either is multiplied; multiplying first would change what is read.
        vecB.a_3(sPoint);
        vecB.b(mB);
        cplxA.a(sPoint,vecB);
        cplxA.b_5();
        
        vecA.a_3(sPoint);
        vecA.b(mA);
        cplxB.a(sPoint,vecA);
        
        mA.multiply(cplxA);
        mB.multiply(cplxB);
        mA.add(mB);
        mA.symmetrize(); 
        pErrorMatrix.copy(mA);  
        pErrorMatrix.normalize();  
    }

    private Complex cplxC = new Complex();
    private Complex cplxD = new Complex();
    private Complex cplxE = new Complex();
    private Complex cplxF = new Complex();
    
    private Complex cplxG = new Complex();
    private Complex cplxH = new Complex();
    
    private Vec vecG = new Vec();
    private Vec vecH = new Vec();
    private Vec vecI = new Vec();
    
    
    /**
     * Computes two results from a, b, m and v and stores them in p1, p2.
     * 
     * !! vecG, vecH, vecI are changed !! 
     */
    public void solveCircle( Vec a, Vec b, Vec m, Vec v, Vec p1, Vec p2)
    {
        // cplxG and cplxH are both complete before p1 and p2 are written, and both results are
        // built from the same vecH and vecI.
        vecG.h_2();
        cplxC.a(vecG,m,a);
        cplxE.a(vecG,m,b);
        cplxD.a(vecG,v,a);
        cplxF.a(vecG,v,b);
        cplxG.a_3(cplxF).c(cplxE).d_3();
        cplxH.a_3(cplxD).c(cplxC).d_3();
        
        vecH.a_3(a).a(cplxG);
        vecI.a_3(b).a(cplxH);
        p1.a_3(vecH).b(vecI);
        p2.a_3(vecH).c(vecI);
    } 
}
