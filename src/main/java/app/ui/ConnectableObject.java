/*
 * Ordered, labelled element that holds word nodes and gives items to a script builder.
 */
package app.ui;

import java.util.Collection;

public interface ConnectableObject extends Comparable {
   void addElement(WordNode node);

   WordNode getElement();

   int count();

   Collection collectFor(ScriptBuilder builder);

   int getIndex();

   String getLabel();
}
