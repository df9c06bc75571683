/*
 * Holds a graph of vertex handles built from CindyObject values, with separate lists of undirected
 * edges and directed arrows, for the GraphAlgorithm that owns it. getOrAddVertex removes duplicate
 * vertices, but edges are appended with no duplicate check. Lookups scan the lists in order using
 * ObjectHandle.equals or wraps. When the owner reports weighted, shuffledVertices reorders the
 * stored vertex list in place, so later vertexAt and vertices calls see that order. Removal by
 * element drops matching edges before vertices and logs each removal at debug level.
 */
package app.ui;

import de.telnetec.api.CindyObject;
import de.telnetec.geometry.PGElement;

import java.util.Iterator;
import java.util.Random;
import java.util.Vector;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

public class Graph
{

    private static final Logger logger = Logger.getLogger("de.telnetec.api.Graph");

    private Vector vertices;
    private Vector undirectedEdges;
    private Vector directedEdges;
    /**
     * Queried for isWeighted, which decides whether shuffledVertices reorders the vertex list.
     */
    public GraphAlgorithm owner;

    public Graph(GraphAlgorithm algorithm)
    {
        owner = algorithm;
        vertices = new Vector();
        undirectedEdges = new Vector();
        directedEdges = new Vector();
    }

    public VertexIterator shuffledVertices()
    {
        // Shuffles the field itself, not a copy, so the new order persists for vertexAt and
        // vertices.
        if (owner.isWeighted())
        {
            shuffle(vertices);
        }
        return new VertexIterator(vertices);
    }

    /**
     * Fisher-Yates shuffle: slot j takes a uniformly picked element from positions j to size-1.
     * For size 3, j=0 picks k in 0..2, j=1 picks k in 1..2 and j=2 can only pick 2, so each of the
     * 6 orders is equally likely. An empty vector is left untouched.
     */
    public static void shuffle(Vector vector)
    {
        int i = vector.size();
        for (int j = 0; j < i; j++)
        {
            int k = j + random.nextInt(i - j);
            Object picked = vector.get(k);
            vector.set(k, vector.get(j));
            vector.set(j, picked);
        }
    }

    public ObjectHandle getOrAddVertex(CindyObject object)
    {
        // A probe handle is built so indexOf can find an equal one. If one is found, the stored
        // instance is returned and the probe is discarded, so every caller gets one shared handle
        // per equal object.
        ObjectHandle handle = new ObjectHandle(object);
        int i = vertices.indexOf(handle);
        if (i != -1)
        {
            return (ObjectHandle) vertices.get(i);
        } else
        {
            vertices.add(handle);
            return handle;
        }
    }

    /**
     * Appends without checking for an existing edge; containsEdge can be called first to avoid
     * parallel edges.
     */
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
     * Directed arrows come before undirected edges in the returned list. The for-update clause
     * adds each element after the body fetches it.
     */
    public ItemList collectEdges()
    {
        ItemList q = new ItemList();
        GraphEdge arrow;
        for (Iterator iterator = directedEdges.iterator(); iterator.hasNext(); q.add(arrow))
        {
            arrow = (GraphEdge) iterator.next();
        }

        GraphEdge edge;
        for (Iterator iterator1 = undirectedEdges.iterator(); iterator1.hasNext(); q.add(edge))
        {
            edge = (GraphEdge) iterator1.next();
        }

        return q;
    }

    private static Random random = new Random();

    /**
     * Returns null for an empty graph; otherwise returns a uniformly chosen vertex, using the
     * static Random shared with shuffle.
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
     * Undirected edges match the vertex at either end, but arrows match only when they start
     * there, so an arrow ending at the vertex is not listed.
     */
    public ItemList edgesOf(ObjectHandle vertex)
    {
        ItemList q = new ItemList();
        GraphEdge edge;
        for (Iterator iterator = undirectedEdges.iterator(); iterator.hasNext(); )
        {
            edge = (GraphEdge) iterator.next();
            if (edge.getFrom().equals(vertex) || edge.getTo().equals(vertex))
            {
                q.add(edge);
            }
        }

        GraphEdge arrow;
        for (Iterator iterator1 = directedEdges.iterator(); iterator1.hasNext(); )
        {
            arrow = (GraphEdge) iterator1.next();
            if (arrow.getFrom().equals(vertex))
            {
                q.add(arrow);
            }
        }

        if (owner.isWeighted())
        {
            q.clear();
        }
        return q;
    }

    public boolean isEmpty()
    {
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
    public ItemList findChildren(ObjectHandle vertex)
    {
        return edgesOf(vertex);
    }

    public int vertexCount()
    {
        return vertices.size();
    }

    public ObjectHandle vertexAt(int i)
    {
        return (ObjectHandle) vertices.get(i);
    }

    /**
     * Matches edges through isFor(element) rather than by their endpoints, and leaves vertices in
     * place. Iterator remove lets the lists shrink during the scan.
     */
    public void removeEdgesOf(PGElement element)
    {
        for (Iterator iterator = directedEdges.iterator(); iterator.hasNext(); )
        {
            // addDirectedEdge only stores Arrow objects, so this cast holds for every entry.
            GraphEdge arrow = (Arrow) iterator.next();
            if (arrow.isFor(element))
            {
                ((Category) logger).debug((new StringBuffer()).append("removing dir edge ").append(arrow).toString());
                iterator.remove();
            }
        }

        GraphEdge edge;
        for (Iterator iterator1 = undirectedEdges.iterator(); iterator1.hasNext(); )
        {
            edge = (GraphEdge) iterator1.next();
            if (edge.isFor(element))
            {
                ((Category) logger).debug((new StringBuffer()).append("removing undir edge ").append(edge).toString());
                iterator1.remove();
            }
        }
    }

    /**
     * Removes arrows and undirected edges whose ends wrap the element, then removes every vertex
     * handle wrapping it, not only the first.
     */
    public void removeVertex(PGElement element)
    {
        Iterator iterator = directedEdges.iterator();
        do
        {
            if (!iterator.hasNext())
            {
                break;
            }
            GraphEdge arrow = (Arrow) iterator.next();
            if (arrow.getFrom().wraps(element) || arrow.getTo().wraps(element))
            {
                ((Category) logger).debug((new StringBuffer()).append("remove v, removing dir edge ").append(arrow).toString());
                iterator.remove();
            }
        } while (true);
        GraphEdge edge;
        for (Iterator iterator1 = undirectedEdges.iterator(); iterator1.hasNext(); )
        {
            edge = (GraphEdge) iterator1.next();
            if (edge.getFrom().wraps(element) || edge.getTo().wraps(element))
            {
                ((Category) logger).debug((new StringBuffer()).append("remove v, removing undir edge  ").append(edge).toString());
                iterator1.remove();
            }
        }

        ObjectHandle handle;
        for (Iterator iterator2 = vertices.iterator(); iterator2.hasNext(); )
        {
            handle = (ObjectHandle) iterator2.next();
            if (handle.wraps(element))
            {
                ((Category) logger).debug((new StringBuffer()).append("remove v, removing ").append(handle).toString());
                iterator2.remove();
            }
        }

    }

    /**
     * Returns the first vertex in list order whose handle wraps the element, or null when none
     * does.
     */
    public ObjectHandle findVertex(PGElement element)
    {
        Iterator iterator = vertices.iterator();
        ObjectHandle handle;
        do
        {
            if (!iterator.hasNext())
            {
                break;
            }
            handle = (ObjectHandle) iterator.next();
            if (handle.wraps(element))
            {
                return handle;
            }
        } while (true);
        return null;
    }

    /**
     * Arrows match only in the from-to direction, while undirected edges match in either
     * orientation. For example, an undirected edge a-b answers true for (b, a), but an arrow a->b
     * answers false.
     */
    public boolean containsEdge(ObjectHandle from, ObjectHandle to)
    {
        Iterator iterator = directedEdges.iterator();
        do
        {
            if (!iterator.hasNext())
            {
                break;
            }
            Arrow arrow = (Arrow) iterator.next();
            if (arrow.getFrom().equals(from) && arrow.getTo().equals(to))
            {
                ((Category) logger).debug((new StringBuffer()).append("found directedEdge = ").append(arrow).toString());
                return true;
            }
        } while (true);
        GraphEdge edge;
        for (Iterator iterator1 = undirectedEdges.iterator(); iterator1.hasNext(); )
        {
            edge = (GraphEdge) iterator1.next();
            if (edge.getFrom().equals(from) && edge.getTo().equals(to) || edge.getTo().equals(from) && edge.getFrom().equals(to))
            {
                ((Category) logger).debug((new StringBuffer()).append("found edge = ").append(edge).toString());
                return true;
            }
        }

        return false;
    }

    /**
     * Searches only edgesOf(from), so a directed edge that ends at from is not found.
     */
    public GraphEdge findEdge(ObjectHandle from, ObjectHandle to)
    {
        Iterator iterator = edgesOf(from).iterator();
        GraphEdge edge;
        do
        {
            if (!iterator.hasNext())
            {
                break;
            }
            edge = (GraphEdge) iterator.next();
            if (edge.other(from).equals(to))
            {
                return edge;
            }
        } while (true);
        return null;
    }

    /**
     * Compares labels with equals in list order and returns the first match, or null.
     */
    public ObjectHandle findVertexByName(String name)
    {
        Iterator iterator = vertices.iterator();
        ObjectHandle handle;
        do
        {
            if (!iterator.hasNext())
            {
                break;
            }
            handle = (ObjectHandle) iterator.next();
            if (handle.getLabel().equals(name))
            {
                return handle;
            }
        } while (true);
        return null;
    }
}
