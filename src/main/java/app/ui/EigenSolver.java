package app.ui;

/** Iteratively reduces a vector of three numbers and returns a column of the accumulated integer matrix */
public class EigenSolver {
    /**
     * Sums over v1's length, so v2 must have at least as many entries.
     */
    private static double dot(double[] v1, double[] v2){
        double product=0;
        for (int i=0; i<v1.length; i++) product+=v1[i]*v2[i];
        return product;
    }

    private static void scale(double[] v, double s){
        for (int i=0; i<v.length; i++) v[i]*=s;
    }

    /**
     * Strict comparison keeps the lowest index on ties. An empty array returns 0.
     */
    private static int indexOfMax(double[] v) {
        int i_max=0;
        for(int i=1; i<v.length; i++) if(v[i]>v[i_max]) i_max=i;
        return i_max;
    }

    /** Weight used when choosing the row position to swap */
    public static final double TWO_OVER_SQRT3 = 2/Math.sqrt(3);

    /** reduces a matrix with rounded row operations, 
     * returns a 3x3 matrix which is the concatenation of all row-operations that were used to reduce the matrix */
    private static Matrix3 eliminate(double[][] A) {
        // C starts as the identity. Each row operation is applied to it too, so it ends as the
        // product of all operations.
        double[][] C= {{1,0,0},{0,1,0},{0,0,1}};
        int n=A.length;
        // Only the first three rows and two columns are copied, so A is taken to be 3x2.
        double[][] B = new double[3][2];
        for (int i=0; i<3; i++) {
            System.arraycopy(A[i], 0, B[i], 0, 2);
        }
        for (int j_starting=1; j_starting<n; j_starting++){
            for(int j=j_starting-1; j>=0; j--){
                // Rounding keeps every row operation an integer multiple. The quotient is read
                // from B, so it sees the earlier steps already applied to this row.
                double k=Math.round(B[j_starting][j]/B[j][j]);
                // Only columns up to j change, so entries above the diagonal stay as they were.
                for (int i=0; i<=j; i++) B[j_starting][i]-=k*B[j][i]; 
                for (int i=0; i<n; i++) C[j_starting][i]-=k*C[j][i];
            }
        }
        
        // Writes the reduced rows back into the caller's array in place.
        for (int i=0; i<3; i++) {
            System.arraycopy(B[i], 0, A[i], 0, 2);
        }
        return new Matrix3(C);
    }

    /** Runs at most 20 reduction steps on the vector.
       * @param v The input vector of three numbers
       * @param digits Precision exponent used in the stop test
       * @return a column of the accumulated matrix, or null if the stop test never succeeds
       */
    public static double[] eigenDecompose(double[] v, int digits) {
        // Assumes three entries: later steps hard-code three rows and two columns.
        int n=v.length;
        double []r= new double[n];
        double []wsubi= new double[n];
        for(int i=0; i<n; i++){
            // r is v at unit length. For v={1,2,2}, the norm is 3 and r={1/3,2/3,2/3}. wsubi holds
            // tail norms {3,2.83,2}.
            r[i]=v[i]/Math.sqrt(dot(v,v));
            double sum=0;
            for (int k=i; k<n; k++) sum+=Math.pow(v[k], 2);
            wsubi[i]=Math.sqrt(sum);
        }
        // After scaling, wsubi[0] is 1. For the example above this gives {1,0.943,0.667}. A zero
        // tail norm makes later divisions give NaN or infinity.
        scale(wsubi, 1/wsubi[0]);

        Matrix3 C= new Matrix3();
        Matrix3 H_prod= new Matrix3();

        /** Initialize the Hs */
        double[][] A = new double[n][n-1];
        // A is n x (n-1). It holds wsubi[i+1]/wsubi[i] on the diagonal, products of r below it and
        // zeros above.
        for (int i=0; i<n; i++) {
            for (int j=0; j<n-1; j++) {
                if(i>j) {
                    A[i][j]=-r[i]*r[j]/wsubi[j]/wsubi[j+1];
                } else if(i==j) {
                    A[i][j]=wsubi[i+1]/wsubi[i];
                } else {
                    A[i][j]=0;
                }
            }
        }

        Matrix3 B = eliminate(A);
        Matrix3 B_transpose_inverse= ((Matrix3)(B.clone())).invert().transpose();
        Matrix3.multiplyVector(r, B_transpose_inverse, r);
        Matrix3.multiply(B, C, C);
        Matrix3.multiply(H_prod, B_transpose_inverse, H_prod);

        // At most 20 swap/rotate/reduce rounds. If the stop test never passes, the method falls
        // through to null.
        for(int l=0; l<20; l++){
            /* Choose the position to swap */
            int alpha = 0;
            double[] l_eigens = {A[0][0],A[1][1]};
            // 4/3*|A11| > 2/sqrt(3)*|A00| means |A11| > 0.866*|A00|. With A00=1 and A11=0.9, 1.2 >
            // 1.155, so alpha becomes 1.
            if(Math.pow(TWO_OVER_SQRT3,2)*Math.abs(l_eigens[1])>Math.pow(TWO_OVER_SQRT3, 1)*Math.abs(l_eigens[0])) alpha=1;

            /* Entries for the rotation, only needed if alpha is not the last position */
            double a_real=0;
            double a_imag=0;
            double a_norm=0;
            double temp_eigen=0;
            // With three entries only alpha 0 gets a rotation. A zero a_norm makes the rotation
            // entries NaN.
            if(alpha<n-2){
                temp_eigen=A[alpha][alpha];
                a_real=A[alpha+1][alpha];
                a_imag=A[alpha+1][alpha+1];
                a_norm=Math.sqrt(Math.pow(a_real, 2)+Math.pow(a_imag, 2)); //Careful with a_norm=0
            }

            /* Swap the values*/
            double temp=r[alpha];
            // r, A's rows, C's rows and H_prod's columns are swapped together so they stay
            // consistent.
            r[alpha]=r[alpha+1];
            r[alpha+1]=temp;
            double[] z=A[alpha].clone();
            A[alpha]=A[alpha+1];
            A[alpha+1]=z;
            C.swapRows(alpha,alpha+1);
            H_prod.swapColumns(alpha,alpha+1);

            /* Construct the rotation matrix applied after the swap*/

            double [][] G= new double[3][2];
            // Only the top-left 2x2 of G is used. It is the rotation built from row alpha after
            // the swap.
            if(alpha<n-2){
                for(int i=0; i<n-1; i++){
                    for(int j=0; j<n-1; j++){
                        if(i==alpha && j==alpha) {
                            G[i][j]=a_real/a_norm;
                        } else if(i==alpha && j==alpha+1) {
                            G[i][j]=-a_imag/a_norm;
                        } else if(i==alpha+1 && j==alpha) {
                            G[i][j]=a_imag/a_norm;
                        } else if(i==alpha+1 && j==alpha+1) {
                            G[i][j]=a_real/a_norm;
                        } else if((i==j && j!=alpha) || (i==j && j!=alpha+1)){
                            G[i][j]=1;
                        } else {
                            G[i][j]=0;}
                    }
                }

                // T = A*G. This zeroes the entry above the diagonal of the swapped row and keeps A
                // lower triangular. Row (3,4) becomes (5,0).
                double[][] T = new double[3][2];
                T[0][0]=A[0][0]*G[0][0]+A[0][1]*G[1][0];
                T[0][1]=A[0][0]*G[0][1]+A[0][1]*G[1][1]; 
                T[1][0]=A[1][0]*G[0][0]+A[1][1]*G[1][0]; 
                T[1][1]=A[1][0]*G[0][1]+A[1][1]*G[1][1]; 
                T[2][0]=A[2][0]*G[0][0]+A[2][1]*G[1][0]; 
                T[2][1]=A[2][0]*G[0][1]+A[2][1]*G[1][1];

                A = T;
            }

            /* Now do the reduction step */
            B = eliminate(A);
            // Same reduction as before the loop, applied to the rotated A.
            B_transpose_inverse= ((Matrix3)(B.clone())).invert().transpose();
            Matrix3.multiplyVector(r, B_transpose_inverse, r);
            Matrix3.multiply(B, C, C);
            Matrix3.multiply(H_prod, B_transpose_inverse, H_prod);

            /* Check for Convergence */

            double[] samples = {r[0], r[1], r[2], A[0][0], A[1][1]};
            // Stops once any r entry or diagonal entry of A is at most 10^(5-digits). digits=15
            // gives 1e-10.
            for (int m=0; m<samples.length; m++) {
                if (Math.abs(samples[m])<= Math.pow(10, -digits+5)) {
                    H_prod.transpose();
                    // Negating absolute values makes indexOfMax pick the r entry closest to zero.
                    // r={0.5,-1e-12,0.3} selects column 1.
                    for (int i=0; i<r.length; i++) {
                        r[i]= -Math.abs(r[i]);
                    }
                    return H_prod.getColumn(indexOfMax(r));
                }
            }
        }
        return null;
    }                   
}
