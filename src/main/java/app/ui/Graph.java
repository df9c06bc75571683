package app.ui;

import de.telnetec.api.CindyObject;
import de.telnetec.geometry.PGElement;

import java.util.Iterator;
import java.util.Random;
import java.util.Vector;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

/**
 * Keeps vertices as ObjectHandles and the two kinds of edge in separate Vectors. Adding an edge
 * never adds its end vertices and never checks for duplicates.
 */
public class Graph
{

    private static final Logger logger = Logger.getLogger("de.telnetec.api.Graph");

    private Vector vertices;
    private Vector undirectedEdges;
    private Vector directedEdges;
    public GraphAlgorithm owner;

    public Graph(GraphAlgorithm algorithm)
    {
        owner = algorithm;
        vertices = new Vector();
        undirectedEdges = new Vector();
        directedEdges = new Vector();
    }

    /**
     * Only a weighted owner gets a new order. The stored Vector itself is shuffled, so vertexAt
     * positions change afterwards.
     */
    public VertexIterator shuffledVertices()
    {
        if (owner.isWeighted())
        {
            shuffle(vertices);
        }
        return new VertexIterator(vertices);
    }

    /**
     * Shuffles in place by swapping each position j with a random position from j to the end.
     * Empty and one-element vectors are left as they are.
     */
    public static void shuffle(Vector vector)
    {
        int i = vector.size();
        for (int j = 0; j < i; j++)
        {
            // nextInt(i - j) yields 0 to i-j-1, so k stays in range. For size 4 and j = 1, k is 1,
            // 2 or 3.
            int k = j + random.nextInt(i - j);
            Object obj = vector.get(k);
            vector.set(k, vector.get(j));
            vector.set(j, obj);
        }
    }

    /**
     * The lookup relies on ObjectHandle.equals. The new handle is kept only when no equal one is
     * stored, so repeated calls return the same stored handle.
     */
    public ObjectHandle getOrAddVertex(CindyObject object)
    {
        ObjectHandle objecthandle = new ObjectHandle(object);
        int i = vertices.indexOf(objecthandle);
        if (i != -1)
        {
            return (ObjectHandle) vertices.get(i);
        } else
        {
            vertices.add(objecthandle);
            return objecthandle;
        }
    }

    public void addUndirectedEdge(ObjectHandle from, ObjectHandle to, CindyObject object)
    {
        GraphEdge edge = new GraphEdge(from, to, object);
        undirectedEdges.add(edge);
    }

    public void addDirectedEdge(ObjectHandle from, ObjectHandle to, CindyObject object)
    {
        Arrow arrow = new Arrow(from, to, object);
        directedEdges.add(arrow);
    }

    /**
     * Directed edges come first, then undirected ones. Each edge is added in the loop's update
     * clause, after the cast in the body.
     */
    public ItemList collectEdges()
    {
        ItemList q = new ItemList();
        GraphEdge graphedge1;
        for (Iterator iterator = directedEdges.iterator(); iterator.hasNext(); q.add(graphedge1))
        {
            graphedge1 = (GraphEdge) iterator.next();
        }

        GraphEdge graphedge2;
        for (Iterator iterator1 = undirectedEdges.iterator(); iterator1.hasNext(); q.add(graphedge2))
        {
            graphedge2 = (GraphEdge) iterator1.next();
        }

        return q;
    }

    private static Random random = new Random();

    /**
     * Returns null for a graph with no vertices. Otherwise each vertex is equally likely.
     */
    public ObjectHandle randomVertex()
    {
        if (vertices.size() == 0)
        {
            return null;
        } else
        {
            int i = random.nextInt(vertices.size());
            return (ObjectHandle) vertices.get(i);
        }
    }

    /**
     * An undirected edge matches on either end, a directed edge only on its start.
     */
    public ItemList edgesOf(ObjectHandle objecthandle)
    {
        ItemList q = new ItemList();
        GraphEdge graphedge;
        for (Iterator iterator = undirectedEdges.iterator(); iterator.hasNext(); )
        {
            graphedge = (GraphEdge) iterator.next();
            if (graphedge.getFrom().equals(objecthandle) || graphedge.getTo().equals(objecthandle))
            {
                q.add(graphedge);
            }
        }

        GraphEdge graphedge1;
        for (Iterator iterator1 = directedEdges.iterator(); iterator1.hasNext(); )
        {
            graphedge1 = (GraphEdge) iterator1.next();
            if (graphedge1.getFrom().equals(objecthandle))
            {
                q.add(graphedge1);
            }
        }

        // A weighted owner always gets an empty list, so findEdge then returns null.
        if (owner.isWeighted())
        {
            q.clear();
        }
        return q;
    }

    public boolean isEmpty()
    {
        // True only with no vertices and no edges of either kind. Edges can exist without
        // vertices.
        return vertices.isEmpty() && undirectedEdges.isEmpty() && directedEdges.isEmpty();
    }

    /**
     * The vertices in the order they are stored.
     */
    public Iterator vertices()
    {
        return vertices.iterator();
    }

    /**
     * The edges leaving the vertex, as edgesOf gives them.
     */
    public ItemList findChildren(ObjectHandle objecthandle)
    {
        return edgesOf(objecthandle);
    }

    public int vertexCount()
    {
        return vertices.size();
    }

    public ObjectHandle vertexAt(int i)
    {
        // Throws ArrayIndexOutOfBoundsException outside 0 to vertexCount()-1.
        return (ObjectHandle) vertices.get(i);
    }

    /**
     * Removes only edges whose isFor matches. Vertices stay. Iterator.remove avoids
     * ConcurrentModificationException during the loop.
     */
    public void removeEdgesOf(PGElement pgelement)
    {
        for (Iterator iterator = directedEdges.iterator(); iterator.hasNext(); )
        {
            // Only addDirectedEdge fills this Vector, and it adds Arrows only.
            GraphEdge graphedge = (Arrow) iterator.next();
            if (graphedge.isFor(pgelement))
            {
                ((Category) logger).debug((new StringBuffer()).append("removing dir edge ").append(graphedge).toString());
                iterator.remove();
            }
        }

        GraphEdge graphedge1;
        for (Iterator iterator1 = undirectedEdges.iterator(); iterator1.hasNext(); )
        {
            graphedge1 = (GraphEdge) iterator1.next();
            if (graphedge1.isFor(pgelement))
            {
                ((Category) logger).debug((new StringBuffer()).append("removing undir edge ").append(graphedge1).toString());
                iterator1.remove();
            }
        }
    }

    /**
     * Edges touching the element go first, then every handle wrapping it, not just the first one.
     * This way no remaining edge refers to a removed handle.
     */
    public void removeVertex(PGElement pgelement)
    {
        Iterator iterator = directedEdges.iterator();
        do
        {
            if (!iterator.hasNext())
            {
                break;
            }
            GraphEdge graphedge = (Arrow) iterator.next();
            if (graphedge.getFrom().wraps(pgelement) || graphedge.getTo().wraps(pgelement))
            {
                ((Category) logger).debug((new StringBuffer()).append("remove v, removing dir edge ").append(graphedge).toString());
                iterator.remove();
            }
        } while (true);
        GraphEdge graphedge1;
        for (Iterator iterator1 = undirectedEdges.iterator(); iterator1.hasNext(); )
        {
            graphedge1 = (GraphEdge) iterator1.next();
            if (graphedge1.getFrom().wraps(pgelement) || graphedge1.getTo().wraps(pgelement))
            {
                ((Category) logger).debug((new StringBuffer()).append("remove v, removing undir edge  ").append(graphedge1).toString());
                iterator1.remove();
            }
        }

        ObjectHandle objecthandle;
        for (Iterator iterator2 = vertices.iterator(); iterator2.hasNext(); )
        {
            objecthandle = (ObjectHandle) iterator2.next();
            if (objecthandle.wraps(pgelement))
            {
                ((Category) logger).debug((new StringBuffer()).append("remove v, removing ").append(objecthandle).toString());
                iterator2.remove();
            }
        }

    }

    /**
     * Returns the first handle wrapping the element, or null.
     */
    public ObjectHandle findVertex(PGElement pgelement)
    {
        Iterator iterator = vertices.iterator();
        ObjectHandle objecthandle;
        do
        {
            if (!iterator.hasNext())
            {
                break;
            }
            objecthandle = (ObjectHandle) iterator.next();
            if (objecthandle.wraps(pgelement))
            {
                return objecthandle;
            }
        } while (true);
        return null;
    }

    /**
     * A directed edge matches only from the first handle to the second. An undirected edge matches
     * either way round.
     */
    public boolean containsEdge(ObjectHandle objecthandle, ObjectHandle objecthandle1)
    {
        Iterator iterator = directedEdges.iterator();
        do
        {
            if (!iterator.hasNext())
            {
                break;
            }
            Arrow Arrow1 = (Arrow) iterator.next();
            if (Arrow1.getFrom().equals(objecthandle) && Arrow1.getTo().equals(objecthandle1))
            {
                ((Category) logger).debug((new StringBuffer()).append("found directedEdge = ").append(Arrow1).toString());
                return true;
            }
        } while (true);
        GraphEdge graphedge;
        for (Iterator iterator1 = undirectedEdges.iterator(); iterator1.hasNext(); )
        {
            graphedge = (GraphEdge) iterator1.next();
            if (graphedge.getFrom().equals(objecthandle) && graphedge.getTo().equals(objecthandle1) || graphedge.getTo().equals(objecthandle) && graphedge.getFrom().equals(objecthandle1))
            {
                ((Category) logger).debug((new StringBuffer()).append("found edge = ").append(graphedge).toString());
                return true;
            }
        }

        return false;
    }

    /**
     * Searches only edgesOf(objecthandle), so a directed edge into objecthandle is not found.
     */
    public GraphEdge findEdge(ObjectHandle objecthandle, ObjectHandle objecthandle1)
    {
        Iterator iterator = edgesOf(objecthandle).iterator();
        GraphEdge graphedge;
        do
        {
            if (!iterator.hasNext())
            {
                break;
            }
            graphedge = (GraphEdge) iterator.next();
            if (graphedge.other(objecthandle).equals(objecthandle1))
            {
                return graphedge;
            }
        } while (true);
        return null;
    }

    /**
     * A vertex whose getLabel() returns null makes equals throw NullPointerException.
     */
    public ObjectHandle findVertexByName(String s)
    {
        Iterator iterator = vertices.iterator();
        ObjectHandle objecthandle;
        do
        {
            if (!iterator.hasNext())
            {
                break;
            }
            objecthandle = (ObjectHandle) iterator.next();
            if (objecthandle.getLabel().equals(s))
            {
                return objecthandle;
            }
        } while (true);
        return null;
    }
}
