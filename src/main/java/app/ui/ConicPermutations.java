/*
 * Turns the first six items of a construction step into matrix rows, one per configuration of
 * eight point triples split into two groups of four. The constructor fills two static tables once,
 * shared by all instances: five fixed configurations and 720 generated from every ordering of the
 * six point indices. encode picks a table by the enabled flag, turns each index triple into a
 * signature of the matching point names and passes both groups to addMatrixRow.
 */
package app.ui;

import java.util.Vector;

import nl.tue.win.riaca.openmath.codec.CodecException;
import nl.tue.win.riaca.openmath.lang.OMApplication;

public abstract class ConicPermutations extends ConstructionStep2 {
  public static int[][][] permutationLines;
  public static int[][][] conicLines;

  /**
   * Creates the step and builds the shared permutation tables.
   */
  public ConicPermutations(GapProver ss, String name, boolean permute) throws FormulaException, CodecException {
    super(ss, name, permute);
    initPermutations();
  }

  /**
   * Adds one matrix row per line configuration.
   * @param m the OpenMath application passed on to each row
   * @param encoder the vector passed on to each row
   * @param s the construction step passed on to each row
   */
  public void encode(OMApplication m, Vector encoder, ConstructionStep2 s) throws CodecException {
    // all 720 permutations when enabled, otherwise the fixed configurations
    int[][][] perms;
    perms = (enabled)?permutationLines:conicLines;

    // Only items 0 to 5 are read, and every index in both tables refers to one of these.
    String[] points = new String[6];
    for (int i = 0; i < 6; i++)
      points[i] = super.items.elementAt(i).toString();

    for (int i = 0; i < perms.length; i++) {
      // add conic
      String[] c1 = new String[4];
      for (int j = 0; j < 4; j++)
        c1[j] = TripleSorter.sortedSignature(points[perms[i][j][0]], points[perms[i][j][1]], points[perms[i][j][2]]);
      // The first four triples of a configuration form c1 and the last four form c2.
      String[] c2 = new String[4];
      for (int j = 0; j < 4; j++)
        c2[j] = TripleSorter.sortedSignature(points[perms[i][j+4][0]], points[perms[i][j+4][1]], points[perms[i][j+4][2]]);
      addMatrixRow(c1,c2,1,m,encoder,s);
    }
  }

  public void initPermutations() {
    // The tables are static, so after the first instance builds them, later ones return here
    // without printing.
    if (permutationLines != null && conicLines != null) return;
    construction.output.print("Creating permutations for conic.... ");
    conicLines = new int[][][]{
            {{0,1,2},{0,3,4},{1,3,5},{2,4,5}, {0,1,3},{0,2,4},{1,2,5},{3,4,5}},
            {{0,1,4},{0,2,3},{1,3,5},{2,4,5}, {0,1,3},{0,2,4},{1,4,5},{2,3,5}},
            {{0,1,4},{1,2,3},{0,3,5},{2,4,5}, {0,1,3},{1,2,4},{0,4,5},{2,3,5}},
            {{0,1,3},{0,4,5},{1,2,5},{2,3,4}, {0,1,5},{0,3,4},{1,2,3},{2,4,5}},
            {{0,1,4},{0,2,5},{1,3,5},{2,3,4}, {0,1,5},{0,2,4},{1,3,4},{2,3,5}},
    };
    int[][] perms = new int[720][6];
    // Remaining values stay ascending, so rows come out in lexicographic order: perms[0] is
    // 0,1,2,3,4,5 and perms[719] is 5,4,3,2,1,0.
    generatePermutations(perms, 0, new int[]{}, new int[]{0,1,2,3,4,5});
    permutationLines = new int[720][8][3];
    for (int i = 0; i < perms.length; i++) {
      int[] p = perms[i];
      // For p = 0,1,2,3,4,5 this gives {0,1,2},{0,4,5},{3,1,5},{3,4,2} then
      // {3,4,5},{3,1,2},{0,4,2},{0,1,5}; each index occurs twice in each group, and the second
      // group is the first with p[0] and p[3] swapped.
      permutationLines[i] = new int[][] {
              {p[0],p[1],p[2]},{p[0],p[4],p[5]},{p[3],p[1],p[5]},{p[3],p[4],p[2]},
              {p[3],p[4],p[5]},{p[3],p[1],p[2]},{p[0],p[4],p[2]},{p[0],p[1],p[5]}};
    }
    construction.output.println("done.");
  }

  /**
   * Returns the next free row of perms, threaded through each recursive call so finished
   * permutations fill consecutive rows.
   */
  private int generatePermutations(int[][] perms, int nextIndex, int[] alreadySelectedValues, int[] remainingValues) {
    if (remainingValues.length == 0) {
      // a complete permutation has been selected
      perms[nextIndex]=alreadySelectedValues;
      nextIndex++;
    } else {
      // copy previous values into the last array
      int[] newAlreadySelectedValues = new int[alreadySelectedValues.length + 1];
      for (int j = 0; j < alreadySelectedValues.length; j++)
        newAlreadySelectedValues[j]=alreadySelectedValues[j];
      for (int i = 0; i < remainingValues.length; i++) {
        newAlreadySelectedValues[newAlreadySelectedValues.length-1] = remainingValues[i];
        int indexSelectedValues = -1;
        int[] newRemainingValues = new int[remainingValues.length-1];
        for (int j = 0; j < remainingValues.length; j++)
          if (j!=i) newRemainingValues[++indexSelectedValues] = remainingValues[j];
        nextIndex = generatePermutations(perms, nextIndex, newAlreadySelectedValues, newRemainingValues);
      }
    }
    return nextIndex;
  }
}
