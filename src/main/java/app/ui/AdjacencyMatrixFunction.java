package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;

/**
 * adjacencymatrix(): the adjacency matrix of the graph of the current graph algorithm, 1 where an
 * edge joins two vertices and 0 elsewhere, the vertices in the order of the graph.
 */
public class AdjacencyMatrixFunction extends ArgumentFormula {

  public AdjacencyMatrixFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public ScriptValue evaluate() {
    GraphAlgorithm algorithm = compiler.getDispatcher().getSelectedObjectValue();
    if (algorithm == null) {
      return NullValue.INSTANCE;
    }
    Graph graph = algorithm.getGraph();
    int n = graph.vertexCount();
    ComplexList matrix = newList();
    for (int i = 0; i < n; i++) {
      ComplexList row = new ComplexList();
      for (int j = 0; j < n; j++) {
        boolean edge = graph.containsEdge(graph.vertexAt(i), graph.vertexAt(j));
        row.add(new Complex(edge ? 1.0 : 0.0));
      }
      matrix.add(row);
    }
    return matrix;
  }
}
