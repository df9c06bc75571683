/*
 * Tree node contract: key, parent, name and children, plus checks on whether another node or a
 * text constraint is accepted.
 */
package app.ui;

import app.geometry.Command;

import java.util.Collection;

public interface Node
{
  Integer getKey();  
  
  Node getParent();
  
  String getName();

  Collection getChildren();
  
  void attach( ScriptBuilder scriptbuilder, Command command );
  boolean accepts( Node node );
  
  boolean isValid();
  boolean isAllowed( TextConstraint textconstraint );
}
