package app.ui;

import de.telnetec.geometry.PGElement;

import java.util.Iterator;

/**
 * Provides the distance attribute of vertices and an appropriate vertex mode.
 */
public abstract class DistanceAttributes extends GraphAlgorithm {
   /** Gets the vertex mode which makes use of the distance attribute */
   public int getVertexMode() {
      // Vertex mode 1 is the mode that shows the distance attribute.
      return 1;
   }

   /** Sets the distance attribute of vertex v. */
   public static void setDistance(ObjectHandle v, int d) {
      // Distances are stored as decimal strings.
      v.setAttribute("dist", d + "");
   }

   /** Gets the value of the distance attribute of vertex v. */
   public static int getDistance(ObjectHandle v) {
      // Throws NumberFormatException when the attribute is missing or not an integer.
      return Integer.parseInt(v.getAttribute("dist"));
   }

   public String getAttributeDefault(String key) {
      // 1073741823 marks a vertex that has no distance yet; labelFor shows it as ∞.
      if (key.equals("dist"))
         return 1073741823 + "";
      else
         return super.getAttributeDefault(key);
   }

   /**
    * Builds a script expression, not literal text. For label A it gives: A.label+"
    * ("+if(attribute(A,"dist")=="1073741823","∞",attribute(A,"dist"))+")"
    */
   public String labelFor(PGElement obj) {
      String n = obj.getLabel();
      String e = n;

      String del = "attribute(";
      String comma = ",";
      String attr = "\"dist\"";
      String curE = del + e + comma + attr + ")";
      String defE = "\"" + getAttributeDefault("dist") + "\"";

      String infty = "\u221e";
      e = "if(" + curE + "==" + defE + ",\"" + infty + "\"," + curE + ")";

      return n + ".label+\" (\"+" + e + "+\")\"";
   }

   /** Creates a vertex representation based on the given one. */
   public PGElement createVertex(PGElement obj) {
      PGElement negative = super.createVertex(obj);
      negative.setUserAttribute("dist", getAttributeDefault("dist"));
      return negative;
   }

   /** Resets the distance of all vertices and sets the start vertex's distance to 0. */
   public void dumpGraph() {
      Iterator it = graph.vertices();
      while (it.hasNext()) {
         ObjectHandle v = (ObjectHandle) it.next();

         setDistance(v, 1073741823);
      }

      if (findStart(graph) != null) {
         setDistance(findStart(graph), 0);
      }
   }
}
