package app.geometry;

import static org.junit.Assert.assertNotNull;

import de.telnetec.algorithms.TrFunction;
import de.telnetec.math.Vec;

import org.junit.Test;

/**
 * The element of a transformation typed as a script.
 */
public class FunctionElementTest {

	@Test
	public void aFunctionWithoutTermYetMapsAPointWithoutFailing() {
		FunctionElement f = new FunctionElement();
		f.algorithm = new TrFunction();
		assertNotNull(f.evaluate(new Vec(1, 2, 1)));
	}
}
