/*
 * Collects, for each stroke, the set of construction elements found under its points.
 * visit(ElementSequence) must come first: it creates a fresh set, publishes it as the "Through"
 * property and remembers the scene. Each later visit(Coordinates) adds the elements at that point,
 * and getTraversedObjs reads the set back.
 */
package app.ui;

import de.telnetec.geometry.PGElement;

import org.apache.log4j.Logger;

/**
 * Retrieves the traversed objects of Path or Stroke.
 */
public class TraversedObjsDistiller extends ObservedElement {
   /**
    * Logging channel.
    */
   private static final Logger log = Logger.getLogger("de.telnetec.strokes.distiller.TraversedObjsD");

   private ElementSet traversed;

   private DrawContext scene;

   private ElementList list = new ElementList();

   public TraversedObjsDistiller() {
   }

   public String getLabel() {
      return "Through";
   }

   public void visit(ElementSequence sequence) {
      traversed = new ElementSet();
      sequence.setProperty("Through", traversed);
      scene = sequence.getConstruction();
   }

   /**
    * The shared list is cleared first, and nothing is added when no scene is known. Each element
    * is added once however many points hit it, and the whole set is logged after every point.
    */
   public void visit(Coordinates p) {
      list.clear();
      if (scene == null)
         return;
      scene.collectAt(list, p.getX(), p.getY());
      for (int i = 0; i < list.getSize(); ++i) {
         DrawableElement w = list.get(i);
         PGElement e = w.element;
         if (traversed.contains(e))
            continue;

         traversed.add(e);
      }
      for (int i = 0; i < traversed.countAll(); ++i) {
         log.debug("" + i + traversed.getByIndex(i));
      }
   }

   public static ElementSet getTraversedObjs(ElementSequence sequence) {
      return (ElementSet) sequence.getProperty("Through");
   }
}
