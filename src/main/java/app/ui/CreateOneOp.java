/*
 * Describes one operation creating a single element of the given type. It exposes that type as a
 * one-item list, produces a command handle labelled with the index, type and element text, and
 * decides which items a script builder must collect.
 */
package app.ui;

import app.geometry.Command;

import java.util.Collection;
import java.util.Vector;

public class CreateOneOp extends BaseElement implements Anonymizable {

    /**
     * Always holds exactly the one type passed to the constructor, matching size() returning 1.
     */
    public Vector types=new Vector(1);
    public Integer type;
    
    public CreateOneOp(int subtype, Integer type) {
	super(subtype);
	this.type=type;
	types.add(type);
    }

    public Vector getItems() { return types;}
    public int size() { return 1;}

    public String getLabel() {
	return "CreOneType ("+getIndex()+", "+IdNames.nameOf(type)+")";
    }

    /**
     * The handle's identifier combines the index, the type and the element's current text, so
     * renaming the element changes later handles.
     */
    public Command createHandle() {
	Command handle=new Command(this);
	handle.setIdentifier(new OperationNode(getIndex(), type, typeName()));
	return handle;
    }

    private String typeName() {
	return getElement().getText();
    }

    /**
     * The builder is asked for an id under the element's text. If none is found, collection is
     * left to the superclass; otherwise the result is a one-item collection holding the builder
     * itself.
     */
    public Collection collectFor(ScriptBuilder builder) {
	if (builder.findIdByName(typeName())==null)
	    return super.collectFor(builder);

	Vector tr=new Vector(1);
	tr.add(builder);
	return tr;
    }

}
