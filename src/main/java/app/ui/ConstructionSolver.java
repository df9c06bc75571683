package app.ui;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

/**
 * Solver routines working on Vec, Complex and Matrix values.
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
    private Matrix matA = new Matrix();
    private Vec vecC = new Vec();
    private Vec vecD = new Vec();
    private Matrix matB = new Matrix();
    private Vec vecE = new Vec();
    private Vec vecF = new Vec();

    /**
     * Combines the points a, b, c and d pairwise and passes
     * the results on to solveLinesWith.
     */
    public void solveLines(Vec a, Vec b, Vec c, Vec d, Vec solution, Matrix errorMatrix)
    {
        // The pairs (b,c) and (a,d) feed the first matrix, (a,b) and (c,d) the second.
        vecF.cross(b,c);
        vecE.cross(a,d); 
        vecC.cross(a,b);
        vecD.cross(c,d);
        solveLinesWith(vecF,vecE,vecC,vecD,solution, errorMatrix);
    }
    
    /**
     * Sets up matB from (ab, cd) and matA from (f1, f2)
     * and passes them on to applyTransform.
     */
    public void solveLinesWith(Vec ab, Vec cd, Vec f1, Vec f2, Vec s, Matrix pe)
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
    public void applyTransform(Matrix mA, Matrix mB, Vec sPoint, Matrix pErrorMatrix)
    {
        // Both weights are read from the unmodified matrices, each from the other matrix, before
        // either is multiplied; multiplying first would change what is read.
        vecB.assign(sPoint);
        vecB.transform(mB);
        cplxA.setDot(sPoint,vecB);
        cplxA.flipSign();
        
        vecA.assign(sPoint);
        vecA.transform(mA);
        cplxB.setDot(sPoint,vecA);
        
        mA.multiply(cplxA);
        mB.multiply(cplxB);
        mA.add(mB);
        mA.symmetrize(); 
        pErrorMatrix.assign(mA);  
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
        vecG.setDefault();
        cplxC.setDeterminant(vecG,m,a);
        cplxE.setDeterminant(vecG,m,b);
        cplxD.setDeterminant(vecG,v,a);
        cplxF.setDeterminant(vecG,v,b);
        cplxG.assign(cplxF).multiply(cplxE).sqrt();
        cplxH.assign(cplxD).multiply(cplxC).sqrt();
        
        vecH.assign(a).scale(cplxG);
        vecI.assign(b).scale(cplxH);
        p1.assign(vecH).add(vecI);
        p2.assign(vecH).subtract(vecI);
    } 
}
