/*
 * A SlotMatcher, marked Anonymizable, that builds a PointSelection action named after the
 * command's identifier.
 */
package app.ui;

import app.geometry.Command;
import app.geometry.PointSelection;

public class ShapeElement extends SlotMatcher implements Anonymizable {
    public ShapeElement( Integer id, int[] signature ) {
        super( id, signature );
    }

    public Action build( Command comm ) {
        return new PointSelection( comm.getIdentifier().getName() );
    }
}
