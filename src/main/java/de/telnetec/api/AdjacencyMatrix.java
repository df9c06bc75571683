/*
 * Draws a graph as a grid of 12-pixel cells. Vertex labels run along the top row and the left
 * column, and each cell shows 1 or 0 for whether an edge joins that column's and row's vertices. A
 * click on a cell goes through handleClick, which removes an existing edge or creates a new one
 * through the dispatcher's selected object. PressHandler is the view that createView hands out: it
 * paints the matrix, reports its size and turns short mouse clicks into handleClick calls.
 * visible, directed and the graph can be changed from outside between repaints.
 */
package de.telnetec.api;

import app.ui.AttributeContext;
import app.ui.AttributeOps;
import app.ui.BooleanParameter;
import app.ui.CinderellaException;
import app.ui.ComponentLike;
import app.ui.OverlayControl;
import app.ui.Fonts;
import app.ui.GraphEdge;
import app.ui.Graph;
import app.ui.InteractionHandler;
import app.ui.ItemList;
import app.ui.Listener;
import app.ui.ObjectHandle;
import app.ui.Undoable;
import app.ui.PlaceholderComponent;
import app.ui.ScriptableElement;
import app.ui.UnsupportedAttributeException;
import app.ui.Value;
import app.ui.VertexIterator;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.ports.Dispatcher;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Grid view of a graph's adjacency matrix; clicking a cell toggles the edge between two vertices.
 */
public class AdjacencyMatrix implements OverlayControl {

   private final static Logger logger = Logger.getLogger(AdjacencyMatrix.class);

   private Graph graph;
   private Dispatcher dispatcher;
   private boolean visible = true;
   private boolean directed = false;
   /**
    * Last marked pixel; while either is -1, no highlight or cross is drawn.
    */
   private int lastX = -1, lastY = -1;
   private int highlightColumn = -1, highlightRow = -1;

   public AdjacencyMatrix(Graph graph, Dispatcher dispatcher) {
      this.graph = graph;
      this.dispatcher = dispatcher;
   }

   /**
    * One header cell plus one cell per vertex, e.g. 3 vertices give 48 pixels; 0 while hidden.
    */
   public int getSize() {
      return visible ? (graph.vertexCount() + 1) * 12 : 0;
   }

   public int getPixelSize() {
      return getSize();
   }

   public void drawMatrix(Graphics2D g2) {
      if (!visible) return;

      g2.setFont(Fonts.textFont);
      // Fills the highlighted cell yellow, shifted one cell past the header, and draws a small red
      // cross at the last point.
      if (lastX > -1 && lastY > -1) {
         g2.setColor(Color.yellow);
         g2.fillRect(highlightColumn * 12 + 12, highlightRow * 12 + 12, 12, 12);
         g2.setColor(Color.red);
         g2.drawLine(lastX - 2, lastY - 2, lastX + 2, lastY + 2);
         g2.drawLine(lastX + 2, lastY - 2, lastX - 2, lastY + 2);
      }
      int size = graph.vertexCount();
      int pixsize = getPixelSize();
      g2.setColor(Color.black);
      // Labels, cells and handleClick's vertexAt lookups line up only if each shuffledVertices
      // call yields the vertices in the same order.
      VertexIterator vi = graph.shuffledVertices();
      for (int x = 1; x <= size; x++) {
         g2.drawLine(0, x * 12, pixsize, x * 12);
         g2.drawLine(x * 12, 0, x * 12, pixsize);
         ObjectHandle oh = vi.nextVertex();
         String label = oh.getLabel();
         // Point vertices get white labels, others black.
         g2.setColor(oh.isPoint() ? Color.white : Color.black);
         g2.drawString(label, x * 12 + 2, 10);
         // The same label appears twice: once in the header row at column x, once in the left
         // column at row x.
         g2.drawString(label, 2, (x + 1) * 12 - 2);
         g2.setColor(Color.black);
      }
      // Column x walks the vertices as oh1 and row y as oh2; y starts at 2, so the first baseline
      // is at 22, inside the first body row.
      int x = 1;
      VertexIterator vi1 = graph.shuffledVertices();
      while (vi1.hasNext()) {
         int y = 2;
         ObjectHandle oh1 = vi1.nextVertex();
         VertexIterator vi2 = graph.shuffledVertices();
         while (vi2.hasNext()) {

            ObjectHandle oh2 = vi2.nextVertex();

            boolean con = false;
            // The cell reads 1 when any edge of the row vertex has the column vertex at its other
            // end; it is drawn white when a matching edge is hidden.
            ItemList l = graph.edgesOf(oh2);
            Color cc = Color.black;
            for (Iterator i = l.edgeIterator(); i.hasNext();) {
               GraphEdge e = (GraphEdge)i.next();
               ObjectHandle o = e.other(oh2);
               if (o.equals(oh1)) {
                  con = true;
                  if (e.isHidden()) cc = Color.white;
               }
            }

            g2.setColor(cc);
            g2.drawString(con ? "1" : "0", x * 12 + 2, y * 12 - 2);
            y++;
         }
         x++;
      }

   }

   /**
    * Maps pixels to indices by dividing by 12 and subtracting the header cell, e.g. (40, 28) gives
    * column 2, row 1. Clicks on the header (index -1) or on the diagonal are ignored, and an index
    * with no vertex is logged and dropped. The result is true in every case.
    */
   public boolean handleClick(Dispatcher dispatcher, int x, int y) {
      int ym = y / 12 - 1;
      int xm = x / 12 - 1;
      if (ym != -1 && xm != -1 && ym != xm) {

         ObjectHandle m, n;
         try {
            m = graph.vertexAt(ym);
            n = graph.vertexAt(xm);
         } catch (Exception ex) {
            logger.debug(ex);
            return true;
         }

         // Looks for the first edge of the row vertex whose other end is the column vertex.
         ItemList l = graph.edgesOf(m);

         boolean con = false;
         GraphEdge e1 = null;

         for (Iterator i = l.edgeIterator(); i.hasNext();) {
            GraphEdge e = (GraphEdge)i.next();
            ObjectHandle o = e.other(m);
            if (o.equals(n)) {
               con = true;
               e1 = e;
               break;
            }
         }

         if (con) {
            logger.debug("trying to delete " + e1);
            // The existing edge is deleted through select, and the algorithm starts anew.
            e1.select(dispatcher);
            dispatcher.getSelectedObjectValue().update();
         } else {
            logger.debug("trying to create " + m.getLabel() + " - " + n.getLabel());
            PGElement c = null;
            // An arc is made when the graph has an edge from n back to m, so both stay apart;
            // otherwise a segment is made.
            if (dispatcher.getSelectedObjectValue().isConnectedVertices(n,m)) c = m.createConnector(dispatcher, n);
           
            else c = m.createSegment(dispatcher, n);
            // Directed mode adds the new element as a directed edge, undirected mode as an edge.
            if (directed)  dispatcher.getSelectedObjectValue().createDirectedEdge(c);
            else  dispatcher.getSelectedObjectValue().createEdge(c);
            dispatcher.getSelectedObjectValue().update();
         }
      }

      return true;

   }

   /**
    * View for the matrix: attribute 167 switches the painting on or off, and its mouse listener
    * feeds clicks to handleClick.
    */
   private class PressHandler implements InteractionHandler {

      private long lastPressTime;
      private int pressX, pressY;
      private Vector attributeList = new Vector(1);
      private boolean showMatrix = true;

      public PressHandler() {
         attributeList.add(matrixAttribute);
      }

      public Vector getAttributeList() {
         return attributeList;
      }

      public void setAttribute(StringPGPair a, StringPGPair b) {
         AttributeOps.apply(this, a, b);
      }

      public void putAttribute(String a, String b) {
         AttributeOps.apply(this, a, b);
      }

      /**
       * Only attribute 167 is known; any other attribute throws UnsupportedAttributeException.
       */
      public void runWith(Undoable a, Value v) throws CinderellaException,
      UnsupportedAttributeException {
         switch (a.getBottom()) {
            case 167:
               showMatrix = v.asBoolean();
               break;
            default:
               throw new UnsupportedAttributeException(this, a, v);
         }
      }

      public Object evaluateWith(Undoable a, AttributeContext oc) throws UnsupportedAttributeException {
         switch (a.getBottom()) {
            case 167:
               return showMatrix ? Boolean.TRUE : Boolean.FALSE;
            default:
               throw new UnsupportedAttributeException(this, a, null);
         }
      }

      public ScriptableElement[] getChildren() {
         return getNoElements();
      }

      /**
       * Listeners are ignored.
       */
      public void addListener(Listener l) {
      }

      public void removeListener(Listener l) {
      }

      private ComponentLike painter = new PlaceholderComponent() {
         public void paint(Graphics g) {
            if (showMatrix) AdjacencyMatrix.this.drawMatrix((Graphics2D)g);
         }

         // Square preferred size, since getPixelSize returns getSize for both directions.
         public Dimension getPreferredSize() {
            return new Dimension(AdjacencyMatrix.this.getPixelSize(), AdjacencyMatrix.this.getSize());
         }
      };

      public ComponentLike getEventTarget() {
         return painter;
      }

      /**
       * Records the press time and place so mouseReleased can tell a click from a drag.
       */
      private MouseListener mouseListener = new MouseAdapter() {
         public void mousePressed(MouseEvent e) {
            lastPressTime = System.currentTimeMillis();
            pressX = e.getX();
            pressY = e.getY();
         }

         public void mouseReleased(MouseEvent e) {
            int dx = e.getX() - pressX;
            // From here dx holds the squared horizontal offset, while dy is squared only in the
            // test below.
            dx *= dx;
            int dy = e.getY() - pressY;

            // a short click without much movement counts as a cell toggle
            if (System.currentTimeMillis() - lastPressTime < 500 && dx + dy * dy < 10 * 10) {
               // Uses the release point. For example, a press at (30, 30) and a release at (33,
               // 34) within 500 ms give 9 + 16 = 25, under 100, so the click lands on cell (1, 1):
               // the diagonal, which does nothing.
               AdjacencyMatrix.this.handleClick(getDispatcher(AdjacencyMatrix.this), e.getX(), e.getY());
            }
         }

      }

      ;

      public MouseListener getMouseListener() {
         return mouseListener;
      }

      /**
       * No motion handling; dragging changes nothing.
       */
      private MouseMotionListener mouseMotionListener = new MouseMotionAdapter() {
      }

      ;

      public MouseMotionListener getMouseMotionListener() {
         return mouseMotionListener;
      }

   }

   /**
    * Each call builds a new view with its own showMatrix flag and press state.
    */
   public InteractionHandler createView() {
      return new PressHandler();
   }

   /**
    * Fixed offset of (5, 5); getLocation returns the same point.
    */
   public Point getOrigin() {
      return new Point(5, 5);
   }

   public Point getLocation() {
      return getOrigin();
   }

   /**
    * The anchor is the priority, which is always 0.
    */
   public int getAnchor() {
      return getPriority();
   }

   public void setVisible(boolean state) {
      visible = state;
   }

   public boolean isVisible() {
      return visible;
   }

   /**
    * Makes later cell clicks use createDirectedEdge instead of createEdge.
    */
   public void setDirected(boolean d) {
      directed = d;
   }

   /**
    * Attribute whose bottom code 167 the view's switches test.
    */
   private final static Undoable matrixAttribute = new BooleanParameter(7, 0, 10, 167);

   /**
    * A single shared empty array, returned on every getNoElements call.
    */
   private final static ScriptableElement[] noElements = new ScriptableElement[0];

   public int getPriority() {
      return 0;
   }

   /**
    * Returns an empty <code>ScriptableElement[]</code> an array without elements.
    */
   public static ScriptableElement[] getNoElements() {
      return noElements;
   }

   /**
    * Static accessor the inner view uses to reach the dispatcher given at construction.
    */
   public static Dispatcher getDispatcher(AdjacencyMatrix v) {
      return v.dispatcher;
   }

   /**
    * Replaces the graph read by later paints, size queries and clicks.
    */
   public void setGraph(Graph g) {
      graph = g;
   }
}
