package app.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * A watch over four flags sets its fourth flag once the first three reach their conditions.
 */
public class ObserverGroupTest {

	@Test
	public void quadWatchSetsItsFourthFlag() {
		ObservableFlag snap = new ObservableFlag("snap", false);
		ObservableFlag axes = new ObservableFlag("axes", false);
		ObservableFlag triangles = new ObservableFlag("triangles", false);
		ObservableFlag mesh = new ObservableFlag("mesh", false);
		ObserverGroup group = new ObserverGroup(snap);
		group.addQuadWatch(snap, true, axes, false, triangles, false, mesh, true);

		snap.setValue(true);

		assertTrue(mesh.value);
		assertFalse(triangles.value);
	}
}
